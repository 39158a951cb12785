/*
 * Builds the loading dialog that HttpHelper shows while a request runs.
 */
package com.lanrivik.tv_wms.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {

    public Dialog create(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
