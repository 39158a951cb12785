/*
 * Callback through which HttpHelper hands back either the Msg_info JSON array or an error text.
 */
package com.lanrivik.tv_wms.interfaces;

import org.json.JSONArray;
import org.json.JSONException;

public interface OnLoadData {
    void onResult(JSONArray jsonArray) throws JSONException;

    void onError(String error);
}
