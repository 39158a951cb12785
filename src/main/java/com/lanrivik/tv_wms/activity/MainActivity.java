/*
 * Drives a dashboard screen that loads one JSON report through ReportVals, turns its sections into
 * ranking lists, top-seven column chart data and two pie charts, and shares them with fragments by
 * posting MsgEvent objects on EventBus. A successful load comes back through onResult, which
 * rebuilds the ViewPager's page list: a home page first, then one page for each recognised section
 * key. Every section parser writes into the shared mList, mNum and msgEvent fields, so each
 * parser's data must be used before the next one runs. A failed load is retried up to three times,
 * three seconds apart, through the handler. A run of five quick presses on a hidden button or the
 * D-pad down key opens the IP settings screen.
 */
package com.lanrivik.tv_wms.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lanrivik.tv_wms.R;
import com.lanrivik.tv_wms.adapter.VPAdapter;
import com.lanrivik.tv_wms.basic.BaseActivity;
import com.lanrivik.tv_wms.basic.LazyLoadFragment;
import com.lanrivik.tv_wms.entity.ColumnEntity;
import com.lanrivik.tv_wms.entity.MainEntity;
import com.lanrivik.tv_wms.entity.MsgEvent;
import com.lanrivik.tv_wms.fragment.BuHuoFragment;
import com.lanrivik.tv_wms.fragment.FuHeFragment;
import com.lanrivik.tv_wms.fragment.HomeFragment;
import com.lanrivik.tv_wms.fragment.JXQFragment;
import com.lanrivik.tv_wms.fragment.JianHuoFragment;
import com.lanrivik.tv_wms.fragment.ShangJiaFragment;
import com.lanrivik.tv_wms.fragment.ShouHuoFragment;
import com.lanrivik.tv_wms.fragment.WwchRwFragment;
import com.lanrivik.tv_wms.fragment.YanShouFragment;
import com.lanrivik.tv_wms.interfaces.OnLoadData;
import com.lanrivik.tv_wms.net.ReportVals;
import com.lanrivik.tv_wms.utils.DecimalUtil;
import com.lanrivik.tv_wms.utils.IpHelper;
import com.lanrivik.tv_wms.utils.TimerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements OnLoadData {

    /**
     * Passed to every fragment through its instance factory, so the fragments can act on the pager
     * themselves.
     */
    public ViewPager vpMain;
    /**
     * One timer object shared by every fragment that is created; it is shut down once, in
     * onDestroy.
     */
    public TimerUtils timerUtils;
    private MainEntity mainEntity;

    /**
     * Colour resource ids for the two pie slices; index 0 and 1 are picked per slice in onResultDd
     * and onResultCk.
     */
    int[] pieCkColor = {R.color.pie_ck_color_1, R.color.pie_ck_color_2};
    int[] pieDdColor = {R.color.pie_dd_color_1, R.color.pie_dd_color_2};

    private long lastClickTime;
    private ReportVals reportVals;

    private DecimalUtil decimalUtil;
    private Random random;

    /**
     * Chart lists for each section, kept for the whole activity; insertColumnData clears and
     * refills them, and the same list objects are handed to mainEntity.
     */
    private ArrayList<Column> mFhColumns;
    private ArrayList<AxisValue> mFhXValues;
    private ArrayList<Column> mBhColumns;
    private ArrayList<AxisValue> mBhXValues;
    private ArrayList<Column> mJhColumns;
    private ArrayList<AxisValue> mJhXValues;
    private ArrayList<Column> mSjColumns;
    private ArrayList<AxisValue> mSjXValues;
    private ArrayList<Column> mShColumns;
    private ArrayList<AxisValue> mShXValues;
    private ArrayList<Column> mYsColumns;
    private ArrayList<AxisValue> mYsXValues;

    private ArrayList<SliceValue> mDdPieValues;
    private ArrayList<SliceValue> mCkPieValues;
    /**
     * Scratch list shared by every section parser: each parse clears it and refills it, and the
     * same instance is attached to msgEvent before posting.
     */
    private ArrayList<ColumnEntity> mList;

    /**
     * A single event object reused for every post, so a field set by one parse, such as msg or
     * pSleepTime, stays on later posts unless it is written again.
     */
    private MsgEvent msgEvent;
    /**
     * The same list object is given to VPAdapter, so clearing and refilling it and then calling
     * notifyDataSetChanged changes the pages shown.
     */
    private ArrayList<LazyLoadFragment> mFragments = new ArrayList<>();
    private VPAdapter vpAdapter;
    private SimpleDateFormat formatter;
    private Date currentTime;
    /**
     * Axis labels for the padding columns, looked up by column position in insertColumnData.
     */
    private String[] xValue = {"第一名", "第二名", "第三名", "第四名", "第五名", "第六名", "第七名"};

    /**
     * Number of hidden-button presses in the current run, each within 0.5 s of the one before.
     */
    private int count = 0;

    private PowerManager.WakeLock wakeLock = null;//屏幕常亮设置
    private long firstClickTime = 0;
    /**
     * Failed loads since the last success; reset in onResult and capped at three retries by the
     * handler.
     */
    private int loadErrorNumber = 0;
    private int handler_msg = 33;
    private boolean isFirst = true;
    private String mGs= "";

    /**
     * Receives the delayed message scheduled in onError and repeats the main data request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == handler_msg) {
                // Stops retrying after three tries: the count goes 0, 1, 2, 3, and a fourth
                // failure schedules a message that does nothing until a load succeeds and resets
                // the count.
                if (loadErrorNumber < 3) {
                    loadErrorNumber++;
                    reportVals.getMainVal(true);
                }
            }
        }
    };


    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Stores a default server address and port only when none has been saved yet.
        if (IpHelper.getHttp().isEmpty()) {
            IpHelper.saveHttp("http://203.0.113.10:7711");
            IpHelper.save("203.0.113.10", "7711");
        }
        decimalUtil = new DecimalUtil();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // The lock is only acquired with a ten-minute timeout, in onResume and on each page
        // change, so the screen stays on while pages keep turning.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        mFhColumns = new ArrayList<>();
        mFhXValues = new ArrayList<>();

        mBhColumns = new ArrayList<>();
        mBhXValues = new ArrayList<>();

        mJhColumns = new ArrayList<>();
        mJhXValues = new ArrayList<>();

        mSjColumns = new ArrayList<>();
        mSjXValues = new ArrayList<>();

        mShColumns = new ArrayList<>();
        mShXValues = new ArrayList<>();

        mYsColumns = new ArrayList<>();
        mYsXValues = new ArrayList<>();

        mDdPieValues = new ArrayList<>();
        mCkPieValues = new ArrayList<>();

        mList = new ArrayList<>();

        reportVals = new ReportVals(this);
        msgEvent = new MsgEvent();
        mainEntity = new MainEntity();
        random = new Random();

        vpMain = findViewById(R.id.vp_main);
        timerUtils = new TimerUtils();
        mFragments.clear();
        // At start only the home page exists; the other pages are added when the first report
        // arrives.
        mFragments.add(HomeFragment.instance(timerUtils, vpMain));
        if (vpAdapter == null)
            vpAdapter = new VPAdapter(getSupportFragmentManager(), mFragments);
        vpMain.setAdapter(vpAdapter);
        vpMain.setCurrentItem(0);
        // The limit equals the page count, so every page is kept alive rather than rebuilt when it
        // scrolls off screen.
        vpMain.setOffscreenPageLimit(mFragments.size());

        findViewById(R.id.tv_setting_ip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSetting();
            }
        });
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Each page flip starts the ten-minute timeout again.
                wakeLock.acquire(10 * 60 * 1000L); //十分钟

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        EventBus.getDefault().register(this);
        // The event has its first-create flag set; when it reaches onEventMainThread it starts the
        // first data request.
        EventBus.getDefault().post(new MsgEvent(true));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad down counts as a press of the hidden settings button; the key still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            startSetting();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 配置秘钥，以当前时间点为依据，0.5秒之内连续点击隐藏按钮5次，即可进入配置页面
     */
    private void startSetting() {
        // Example: presses at 0, 300, 600, 900 and 1200 ms count 1 to 5, and the fifth opens
        // settings. The 0.5 s limit is measured between one press and the next, not over the whole
        // run. A gap of 600 ms sets the count back to 1.
        if (firstClickTime > 0) {
            lastClickTime = System.currentTimeMillis();
            if ((lastClickTime - firstClickTime) < 500) {
                count++;
                if (count == 5) {
                    startActivity(new Intent(this, IpSettingActivity.class));
                    count = 0;
                    firstClickTime = 0;
                } else {
                    //如果<500 先记录下这次点的时候再继续记
                    firstClickTime = lastClickTime;
                }
            } else {
                //如果大于0.5s就直接重置 并将这次点击记为第一次
                count = 1;
                // This press becomes the start of a new run.
                firstClickTime = lastClickTime;
            }
        } else {
            count++;
            firstClickTime = System.currentTimeMillis();
        }
    }

    @Subscribe
    public void onEventMainThread(MsgEvent msg) {
        // The flag is cleared on the event object itself, so this request runs only once for that
        // object.
        if (msg.isMainFirstCreate) {
            msg.isMainFirstCreate = false;
            reportVals.getMainVal(true);
        }
        // A refresh requested by a fragment reloads the report with false instead of true.
        if (msg.SEND_DATA_TYPE == msgEvent.PH_MAIN) {
            reportVals.getMainVal(false);
        }

    }

    @Override
    public void onResult(JSONArray array) throws JSONException {
        // Rebuilds the page list from scratch on every successful load, with home always first.
        mFragments.clear();
        mFragments.add(HomeFragment.instance(timerUtils, vpMain));
        loadErrorNumber = 0;
        msgEvent.msg = "";
        // Load-finished time shown by the fragments.
        msgEvent.pLRTime = getTime();//信息加载完成的时间
        JSONObject json = array.getJSONObject(0);
        // Reads gs from the first entry of the main array; if it is missing, a JSONException is
        // thrown before any page is built.
        mGs= json.getJSONArray("main").getJSONObject(0).getString("gs");
        msgEvent.pGs=mGs;

        Iterator<String> keys = json.keys();
        // fragentNumber is the 1-based position of a section page. number counts all the keys that
        // get no page before any page is made, so every page is passed the same total. Example with
        // keys main, fh, dd, bh (length 4): number is 2; fh becomes page 1 and bh page 2, both are
        // passed 2, and bh is the last page.
        int fragentNumber = 0;
        int number = 0;
        for (Iterator<String> all = json.keys(); all.hasNext(); ) {
            if (!Arrays.asList("fh", "bh", "jh", "sj", "sh", "ys", "jxq", "wwch").contains(all.next()))
                number++;
        }
        while (keys.hasNext()) {
            fragentNumber++;
            String key = keys.next();
            // Each case parses its section first, which also posts that section's event, then adds
            // its page. Pages follow the order in which keys() returns the keys.
            switch (key) {
                case "fh":
                    onResultFh(json.getJSONArray(key));
                    mFragments.add(FuHeFragment.instance(fragentNumber, json.length() - number, timerUtils, vpMain));
                    break;
                case "bh":
                    onResultBh(json.getJSONArray(key));
                    mFragments.add(BuHuoFragment.instance(fragentNumber, json.length() - number, timerUtils, vpMain));
                    break;
                case "jh":
                    onResultJh(json.getJSONArray(key));
                    mFragments.add(JianHuoFragment.instance(fragentNumber, json.length() - number, timerUtils, vpMain));
                    break;
                case "sj":
                    onResultSj(json.getJSONArray(key));
                    mFragments.add(ShangJiaFragment.instance(fragentNumber, json.length() - number, timerUtils, vpMain));
                    break;
                case "sh":
                    resultRank(json.getJSONArray(key), msgEvent.PH_SH);
                    mFragments.add(ShouHuoFragment.instance(fragentNumber, json.length() - number, timerUtils, vpMain));
                    break;
                case "ys":
                    resultRank(json.getJSONArray(key), msgEvent.PH_YS);
                    mFragments.add(YanShouFragment.instance(fragentNumber, json.length() - number, timerUtils, vpMain));
                    break;
                case "jxq":
                    resultJXQ(json.getJSONArray(key));
                    mFragments.add(JXQFragment.instance(fragentNumber, json.length() - number, timerUtils, vpMain));
                    break;
                case "wwch":
                    //未完成车辆
                    log(json.getJSONArray(key).toString());
                    resultRank(json.getJSONArray(key), msgEvent.PH_WWCH);
                    mFragments.add(WwchRwFragment.instance(fragentNumber, json.length() - number, timerUtils, vpMain));
                    break;
                // Catches main, dd, ck and any other key. It undoes the page increment so that
                // page numbers stay consecutive.
                default:
                    fragentNumber--;
                    break;
            }
        }

        //首次加载结束启动轮头切换
        if (isFirst) {
            EventBus.getDefault().post(new MsgEvent(true));
            isFirst = false;
        }


        //刷新fragment的adapter适配的数据
        vpAdapter.notifyDataSetChanged();

        vpMain.setOffscreenPageLimit(mFragments.size());

        // dd and ck are parsed after the loop and are required; if either is missing, a
        // JSONException goes back to the caller, after the pages were already replaced.
        onResultDd(json.getJSONArray("dd"));
        onResultCk(json.getJSONArray("ck"));


        // This sleep value from main overwrites whatever pSleepTime the last section parser left
        // on msgEvent.
        msgEvent.pSleepTime = array.getJSONObject(0).getJSONArray("main").getJSONObject(0).getInt("sleep");
        msgEvent.pMainEntity = mainEntity;//包含了订单和仓库数据
        msgEvent.pGs=mGs;
        // The last post of a load carries mainEntity with both pie data sets and the per-section
        // totals.
        msgEvent.GET_DATA_TYPE = msgEvent.PH_MAIN;
        EventBus.getDefault().post(msgEvent);

    }

    @Override
    public void onError(String error) {
        // Posts the error text to every page with no rows, then schedules a retry that the handler
        // runs three seconds later.
        msgEvent.GET_DATA_TYPE = msgEvent.ALL;
        msgEvent.mList = new ArrayList<>();
        msgEvent.msg = error;
        EventBus.getDefault().post(msgEvent);
        handler.sendEmptyMessageDelayed(handler_msg, 3000);
    }

    /**
     * 对订单的数据的解析
     */
    public void onResultDd(JSONArray array) throws JSONException {
        // dd is expected to hold two arrays: the first object of index 0 gives ydd, the first
        // object of index 1 gives wdd. Both are strings that must parse as floats, or
        // NumberFormatException is thrown.
        mainEntity.setYdd(array.getJSONArray(0).getJSONObject(0).getString("djsh"));
        mainEntity.setWdd(array.getJSONArray(1).getJSONObject(0).getString("djsh"));

        // Slices are created once and then updated in place, so the pie chart keeps the same
        // SliceValue objects from one refresh to the next.
        if (mainEntity.getPieDdValues() == null) {
            mDdPieValues.clear();
            mDdPieValues.add(new SliceValue(Float.parseFloat(mainEntity.getYdd()), getResources().getColor(pieDdColor[1])));
            mDdPieValues.add(new SliceValue(Float.parseFloat(mainEntity.getWdd()), getResources().getColor(pieDdColor[0])));
            mainEntity.setPieDdValues(mDdPieValues);
        } else {
            mainEntity.getPieDdValues().get(0).setValue(Float.parseFloat(mainEntity.getYdd()));
            mainEntity.getPieDdValues().get(1).setValue(Float.parseFloat(mainEntity.getWdd()));
        }

        mainEntity.setYddKh(array.getJSONArray(0).getJSONObject(0).getString("khsh"));
        mainEntity.setWddKh(array.getJSONArray(1).getJSONObject(0).getString("khsh"));

    }

    /**
     * 对仓库的数据的解析
     */
    public void onResultCk(JSONArray array) throws JSONException {
        // The order is the reverse of onResultDd: index 0 holds wjz and index 1 holds yjz.
        mainEntity.setWjz(array.getJSONArray(0).getJSONObject(0).getString("num"));
        mainEntity.setYjz(array.getJSONArray(1).getJSONObject(0).getString("num"));
        if (mainEntity.getPieCkValues() == null) {
            mCkPieValues.clear();
            mCkPieValues.add(new SliceValue(Float.parseFloat(mainEntity.getWjz()), getResources().getColor(pieCkColor[0])));
            mCkPieValues.add(new SliceValue(Float.parseFloat(mainEntity.getYjz()), getResources().getColor(pieCkColor[1])));
            mainEntity.setPieCkValues(mCkPieValues);
        } else {
            mainEntity.getPieCkValues().get(0).setValue(Float.parseFloat(mainEntity.getWjz()));
            mainEntity.getPieCkValues().get(1).setValue(Float.parseFloat(mainEntity.getYjz()));
        }

        mainEntity.setWjzKh(array.getJSONArray(0).getJSONObject(0).getString("khsh"));
        mainEntity.setYjzKh(array.getJSONArray(1).getJSONObject(0).getString("khsh"));
    }

    public void onResultFh(JSONArray response) {

        // The order matters: resultRank fills mList and mNum, insertColumnData reads mList, and
        // mNum is read last. Swapping the steps would store the previous section's data.
        resultRank(response, msgEvent.PH_FH);
        insertColumnData(mFhColumns, mFhXValues);

        mainEntity.setFhNum(mNum);
        mainEntity.setFhColumns(mFhColumns);
        mainEntity.setFhXValues(mFhXValues);

    }

    public void onResultBh(JSONArray response) {

        resultRank(response, msgEvent.PH_BH);
        insertColumnData(mBhColumns, mBhXValues);

        mainEntity.setBhNum(mNum);
        mainEntity.setBhColumns(mBhColumns);
        mainEntity.setBhXValues(mBhXValues);
    }

    public void onResultJh(JSONArray response) {

        resultRank(response, msgEvent.PH_JH);
        insertColumnData(mJhColumns, mJhXValues);

        mainEntity.setJhNum(mNum);
        mainEntity.setJhColumns(mJhColumns);
        mainEntity.setJhXValues(mJhXValues);
    }

    public void onResultSj(JSONArray response) {

        resultRank(response, msgEvent.PH_SJ);
        insertColumnData(mSjColumns, mSjXValues);

        mainEntity.setSjNum(mNum);
        mainEntity.setSjColumns(mSjColumns);
        mainEntity.setSjXValues(mSjXValues);

    }


    /**
     * Expects the same shape as the ranking sections: index 0 holds a sleep object, index 1 holds
     * the items. Each item gives name, xq and ph strings, and no chart or total is built.
     */
    private void resultJXQ(JSONArray response) {
        try {
            mList.clear();
            JSONArray array = response.getJSONArray(1);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                mList.add(new ColumnEntity(obj.getString("name").trim(), obj.getString("xq").trim(), obj.getString("ph")));
            }
        } catch (JSONException e) {
            log(Log.getStackTraceString(e));
            msgEvent.msg = "数据解析失败";
        }
        try {
            // A missing sleep value falls back to 3.
            msgEvent.pSleepTime = response.getJSONArray(0).getJSONObject(0).getInt("sleep");
        } catch (JSONException e) {
            msgEvent.pSleepTime = 3;
        }
        msgEvent.GET_DATA_TYPE = msgEvent.PH_JXQ;
        msgEvent.mList = mList;
        EventBus.getDefault().post(msgEvent);
    }

    /**
     * Sums num through decimalUtil into mNum and gives each entry a random opaque colour: red 100
     * to 254, green and blue 50 to 254. If a parse error happens partway, the entries read so far
     * are kept, msg is set, and the event is still posted.
     */
    private void resultRank(JSONArray response, int PH_TYPE) {
        try {
            mList.clear();
            mNum = 0;
            JSONArray array = response.getJSONArray(1);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                mNum = decimalUtil.add(mNum, obj.getLong("num"));
                mList.add(new ColumnEntity(Color.argb(255, random.nextInt(155) + 100, random.nextInt(205) + 50, random.nextInt(205) + 50), obj.getString("name").trim(), obj.getInt("num")));
            }
        } catch (JSONException e) {
            log(Log.getStackTraceString(e));
            msgEvent.msg = "数据解析失败";
        }
        try {
            msgEvent.pSleepTime = response.getJSONArray(0).getJSONObject(0).getInt("sleep");
        } catch (JSONException e) {
            msgEvent.pSleepTime = 3;
        }
        msgEvent.GET_DATA_TYPE = PH_TYPE;
        msgEvent.mList = mList;
        msgEvent.pGs = mGs;
        EventBus.getDefault().post(msgEvent);
    }

    private void insertColumnData(ArrayList<Column> Columns, ArrayList<AxisValue> XValues) {
        Columns.clear();
        XValues.clear();
        // Uses at most seven entries, in response order. With ten entries only the first seven
        // become columns. With three entries there are three data columns and four padding
        // columns.
        int m = mList.size() > 7 ? 7 : mList.size();
        for (int i = 0; i < m; i++) {
            //柱状图数据
            List<SubcolumnValue> values = new ArrayList<>();
            values.add(new SubcolumnValue(mList.get(i).getNum(), mList.get(i).getColor()));

            //给每一列设置信息
            Column column = new Column(values);
            column.setHasLabels(true);//显示数字内容
            column.setHasLabelsOnlyForSelected(false);
            Columns.add(column);

            //x轴标识
            XValues.add(new AxisValue(i).setLabel(mList.get(i).getName()));
        }

        //不足7列时用空列补齐
        while (Columns.size() != 7) {
            //柱状图数据
            List<SubcolumnValue> values = new ArrayList<>();
            // Padding column with value 0 and colour 0, so it draws nothing.
            values.add(new SubcolumnValue(0, 0));

            //给每一列设置信息
            Column column = new Column(values);
            column.setHasLabels(true);//显示数字内容
            column.setHasLabelsOnlyForSelected(false);
            Columns.add(column);
            //x轴标识
            XValues.add(new AxisValue(Columns.size() - 1).setLabel(xValue[Columns.size() - 1]));
        }
    }

    /**
     * The section total that resultRank writes and the onResult section methods read right after
     * it.
     */
    private float mNum = 0;

    @SuppressLint("SimpleDateFormat")
    private String getTime() {
        currentTime = new Date();
        // Output has the form year-month-day hour:minute:second, in the device's default time
        // zone.
        if (formatter == null)
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the shared fragment timer, gives up the wake lock if its timeouts have not already
        // released it, and clears pending retry messages so that no request starts after the
        // activity is gone.
        timerUtils.TimerDestory();
        if (wakeLock.isHeld())
            wakeLock.release();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen acquires the lock with a new ten-minute timeout.
        wakeLock.acquire(10 * 60 * 1000L); //十分钟
    }


}
