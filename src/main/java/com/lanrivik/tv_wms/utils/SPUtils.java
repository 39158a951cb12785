/*
 * Static shortcuts over SharedPreferences through AppManager.context. Most keys live in the
 * "LoginUser" file, while setDJBH writes two fixed keys into "DJBH". Every write uses commit, so
 * it is stored synchronously before the method returns.
 */
package com.lanrivik.tv_wms.utils;

import android.content.Context;

public class SPUtils {

    public static void setDJBH(String djbh,String msg){
        // Both values are written in a single commit.
        AppManager.context.getSharedPreferences("DJBH",Context.MODE_PRIVATE).edit().putString("jh_djbh",djbh).putString("jh_msg",msg).commit();
    }
    public static void setShare(String key, String token) {
        AppManager.context.getSharedPreferences("LoginUser",Context.MODE_PRIVATE).edit().putString(key,token).commit();
    }

    public static void setShare(String key, boolean value) {
        AppManager.context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static String getShare(String value) {
        // The argument is the key, and a missing key returns an empty string.
        return AppManager.context.getSharedPreferences("LoginUser",Context.MODE_PRIVATE).getString(value,"");
    }

    public static void setInt(String key, int i) {
        AppManager.context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).edit().putInt(key, i).commit();
    }

    public static int getInt(String key) {
        // A missing key returns 0.
        return AppManager.context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getInt(key, 0);
    }


    public static boolean getBooleanShare(String key) {
        // A missing key returns false.
        return AppManager.context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getBoolean(key,false);
    }


}
