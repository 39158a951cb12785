/*
 * Sends a POST through OkHttpUtils to an address taken from IpHelper plus a path, with the JSON
 * parameter URL-encoded in a "param" header, and reports back through OnLoadData. Callers call
 * setParam, optionally setShowLoading, then loadJson. The client and form builder are created on
 * the first loadJson and reused afterwards. A reply whose Msg_code is "0" yields its Msg_info
 * array, and every other outcome becomes an error text. A progress dialog on AppManager.activity
 * can cover the request from send to reply.
 */
package com.lanrivik.tv_wms.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.lanrivik.tv_wms.interfaces.OnLoadData;
import com.lanrivik.tv_wms.view.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class HttpHelper {

    private Dialog cusdialog;
    private String param;
    private OnLoadData onLoadData;
    private OkHttpClient okHttpClient;
    /**
     * Defaults to true, so the dialog shows unless setShowLoading(false) is called.
     */
    private boolean isShowing = true;
    private PostFormBuilder builder;
    private String url;
    private JSONObject object;
    private String code;
    private ConnectivityManager mConnectivityManager;
    /**
     * Read again on every network check, so each request sees the current connection.
     */
    private NetworkInfo mNetworkInfo;
    private String mIp = "";

    /**
     * 设置参数
     *
     * @param url
     * @param param
     * @param onLoadData
     */
    public void setParam(String url, String param, OnLoadData onLoadData) {
        this.url = url;
        this.param = param;
        this.onLoadData = onLoadData;
    }

    /**
     * 设置是否显示加载框
     *
     * @param isShowing
     */
    public HttpHelper setShowLoading(boolean isShowing) {
        this.isShowing = isShowing;
        // Returning this lets the call be chained.
        return this;
    }

    public void loadJson() {
        /**
         * 1.判断网络
         */
        if (!isNetworkConnected(AppManager.activity)) {
            // With no network, or with AppManager.activity unset, the error goes straight to the
            // listener and no dialog or request is made.
            onLoadData.onError("你的网络已经石沉大海~");
            return;
        }
        /**
         * 2.创建okhttp对象
         */
        if (okHttpClient == null) {
            // Connect and read timeouts are 60 seconds each. initClient installs this client
            // globally for OkHttpUtils, and the post builder made here is reused on later calls
            // with its url overwritten.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .build();
            OkHttpUtils.initClient(okHttpClient);
            builder = OkHttpUtils.post();
        }
        /**
         * 3.构造post对象
         */
        if (url == null) {
            // This toast and the one below need AppManager.context to be set.
            toast("没有链接");
            return;
        }
        // The address is read again on every call, so a newly saved IP takes effect on the next
        // request.
        getIp();
        builder.url(mIp
                + url);
        // The url is set before this check, but with an empty address nothing is sent.
        if (mIp.isEmpty()) {
            toast("请先设置IP地址");
            return;
        }
        log(mIp
                + url);

        /**
         * 4.配置参数
         */
        if (param != null) {
            log("参数" + param);
            // URL-encoding turns non-ASCII characters, such as the Chinese type value, into
            // percent escapes that can travel in a header.
            builder.addHeader("param", URLEncoder.encode(param));
        }
        /**
         * 5.请求
         */
        if (isShowing) {
            // Both callbacks dismiss the dialog, so it shows until the reply or the failure
            // arrives.
            showDialog();
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Every transport failure maps to one fixed message.
                onLoadData.onError("您和服务器的连接中断了~");
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                log("返回数据" + response);
                // The dialog is dismissed before parsing, so a parse failure cannot leave it on
                // screen.
                dismissDialog();
                try {
                    object = new JSONObject(response);
                    code = object.getString("Msg_code");
                    // For example, {"Msg_code":"0","Msg_info":[...]} passes the array to onResult,
                    // "404" reports that the interface was not found, and any other code such as
                    // "500" reports a server fault.
                    switch (code) {
                        case "0":
                            onLoadData.onResult(object.getJSONArray("Msg_info"));
                            break;
                        case "404":
                            onLoadData.onError("没有找到接口文件~");
                            break;
                        default:
                            onLoadData.onError("服务器IIS故障请检查~");
                            break;
                    }
                } catch (Exception e) {
                    // Missing keys, wrong types and exceptions thrown inside onResult itself all
                    // land here and are reported as a parse error.
                    log(Log.getStackTraceString(e));
                    onLoadData.onError("数组解析错误");
                }
            }
        });


    }

    private String getIp() {
        mIp = IpHelper.getHttp();
        return mIp;
    }

    /**
     * 网络连接判断.
     */
    private boolean isNetworkConnected(Context context) {
        // A null context counts as no connection.
        if (context != null) {
            if (mConnectivityManager == null) {
                mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

            }
            mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 消失进度框
     */
    private void dismissDialog() {
        try {
            if (cusdialog != null) {
                if (cusdialog.isShowing())
                    cusdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 显示进度框
     */
    private void showDialog() {
        try {
            // The dialog is built once against AppManager.activity and shown again on later
            // requests; any failure is only printed.
            if (cusdialog == null) {
                CustomProgressDialog dialog = new CustomProgressDialog();
                cusdialog = dialog.create(AppManager.activity, "");
            }
            cusdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void toast(String msg) {
        Toast.makeText(AppManager.context, msg, Toast.LENGTH_SHORT).show();
    }

    private void log(String msg) {
        // Logs at error level under the tag "http".
        Log.e("http", msg);
    }

}
