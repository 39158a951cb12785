/*
 * Callback for a data request that receives either a numeric error code with a message or the
 * resulting JSON array.
 */
package com.lanrivik.tv_wms.interfaces;

import org.json.JSONArray;
import org.json.JSONException;

public interface OnDataResultListener {

    void onError(int errorCode, String errorMsg);

    void onResultMain(JSONArray jsonArray) throws JSONException;
}
