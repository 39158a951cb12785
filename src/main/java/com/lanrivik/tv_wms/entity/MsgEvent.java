/*
 * An EventBus message that tells listeners which kinboard data type is wanted or sent, and can
 * carry a ColumnEntity list, a MainEntity and a few settings. Each type code is an instance field
 * rather than a static constant.
 */
package com.lanrivik.tv_wms.entity;

import java.util.ArrayList;

public class MsgEvent {

    private int EMPTY = -1;
    public int ALL = -2;

    // 拣货看板 mList、pMainEntity 分别为 点击各看板所承接的数据类（承接 列表点击 数据）、承接首页点击后 各项数据
    public ArrayList<ColumnEntity> mList;
    public MainEntity pMainEntity;

    // 拣货看板各类(获取数据类型)
    public int PH_MAIN = 0;
    public int PH_FH = 1;
    public int PH_BH = 2;
    public int PH_JH = 3;
    public int PH_SJ = 4;
    public int PH_SH = 5;
    public int PH_YS = 6;
    public int PH_JXQ = 7;
    public int PH_WWCH = 8;

    /**
     * Both type fields start at EMPTY, which is -1, so a receiver can tell that no type was set.
     */
    public int GET_DATA_TYPE = EMPTY;
    public int SEND_DATA_TYPE = EMPTY;

    public String msg = "";

    public boolean isMainFirstCreate = false;

    public int pSleepTime = 3;
    public int pMultiple = 3;


    public String pLRTime = "";

    // 公司
    public String pGs = "";

    public MsgEvent() {
    }

    // 构造函数
    public MsgEvent(int GET_DATA_TYPE){
        // The argument is stored in SEND_DATA_TYPE; GET_DATA_TYPE stays EMPTY.
        SEND_DATA_TYPE = GET_DATA_TYPE;
    }

    public MsgEvent(boolean isMainFirstCreate){

        this.isMainFirstCreate = isMainFirstCreate;
    }
}
