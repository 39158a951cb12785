/*
 * Builds one HttpHelper per instance and uses it to request the main-page data: it sets the
 * endpoint path and a JSON parameter, sets whether the loading dialog shows, and fires the
 * request. Results and errors go to the listener given at construction.
 */
package com.lanrivik.tv_wms.net;

import com.lanrivik.tv_wms.entity.MsgEvent;
import com.lanrivik.tv_wms.interfaces.OnLoadData;
import com.lanrivik.tv_wms.utils.HttpHelper;

public class ReportVals {

    private final HttpHelper httpHelper;
    private OnLoadData onLoadDataListener;
    private MsgEvent msgEvent;

    public ReportVals(OnLoadData onLoadDataListener) {
        httpHelper = new HttpHelper();
        msgEvent = new MsgEvent();
        this.onLoadDataListener = onLoadDataListener;
    }


    /**
     * 获取主页数据
     *
     * @param isShow 是否显示加载框
     */
    public void getMainVal(boolean isShow) {
        String url = "/jk/jxkb.ashx";
        // HttpHelper sends this JSON URL-encoded in a "param" header, not as a form body.
        String param = "{\"type\":\"主页\"}";
        httpHelper.setParam(url, param, onLoadDataListener);
        httpHelper.setShowLoading(isShow);
        httpHelper.loadJson();
    }

}
