/*
 * Static holder for an Activity and a Context that HttpHelper and SPUtils read, so both must be
 * assigned before those helpers run.
 */
package com.lanrivik.tv_wms.utils;

import android.app.Activity;
import android.content.Context;

public class AppManager {
    public static Activity activity;
    public static Context context;
}
