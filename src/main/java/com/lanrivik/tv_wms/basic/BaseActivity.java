/*
 * Base for every screen: a support FragmentActivity that, as each screen starts, hands itself and
 * the application context to AppManager for HttpHelper and SPUtils, and gives subclasses a title,
 * toast and log helper.
 */
package com.lanrivik.tv_wms.basic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.lanrivik.tv_wms.utils.AppManager;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.activity = this;
        AppManager.context = getApplicationContext();
    }

    public void setToolBar(String title) {
        setTitle(title);
    }

    public void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    public void log(String s) {
        Log.e("act", s);
    }
}
