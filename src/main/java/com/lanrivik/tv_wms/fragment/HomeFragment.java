/*
 * Shows the summary dashboard of the rotating pager: four column charts, two pie charts, daily
 * totals and order and outbound counts, all filled from PH_MAIN events. The first successful event
 * builds each chart's data objects and starts the countdown. Later events only swap values inside
 * the data already attached to each chart. On later visits lazyLoad restarts the countdown, and
 * onResultTime shows the remaining count. onTimeEnd always moves the pager to page 1.
 */
package com.lanrivik.tv_wms.fragment;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanrivik.tv_wms.R;
import com.lanrivik.tv_wms.basic.LazyLoadFragment;
import com.lanrivik.tv_wms.entity.MainEntity;
import com.lanrivik.tv_wms.entity.MsgEvent;
import com.lanrivik.tv_wms.interfaces.OnTimeResultListener;
import com.lanrivik.tv_wms.utils.TimerUtils;

import java.util.ArrayList;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends LazyLoadFragment implements OnTimeResultListener {

    private TextView tvGs, tvTime;
    private ColumnChartView chartSj, chartBh, chartJh, chartFh;
    private PieChartView pieDd, pieCk;

    /**
     * Reused while building. clumnData is rebuilt for each of the four charts and pieData for both
     * pies, so after the first load each points only at the last data built. Later updates read
     * the data back from the charts instead.
     */
    private ColumnChartData clumnData;
    private PieChartData pieData;
    private TextView tvWdd, tvYdd, tvWddKh, tvYddKh;
    private TextView tvWJz, tvYJz, tvWJzKh, tvYJzKh;
    private TextView tvFhHz, tvBhHz, tvJhHz, tvSjHz;//今日汇总

    /**
     * Stays true until the first PH_MAIN event without a message has been applied. It chooses
     * between building and updating chart data and decides which method starts the countdown.
     */
    private boolean isFirstLoad = true;
    private TimerUtils timerUtils;
    private ViewPager vp;
    /**
     * Countdown length; 10 until an event supplies pSleepTime.
     */
    private int mSleep = 10;


    public static HomeFragment instance(TimerUtils timerUtils, ViewPager vp) {
        HomeFragment mFragment = new HomeFragment();
        mFragment.timerUtils = timerUtils;
        mFragment.vp = vp;
        return mFragment;
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        tvGs = findViewById(R.id.tv_main_gs);
        chartSj = findViewById(R.id.chart_sj);
        chartBh = findViewById(R.id.chart_bh);
        chartJh = findViewById(R.id.chart_jh);
        chartFh = findViewById(R.id.chart_fh);
        pieDd = findViewById(R.id.pie_dd);
        pieCk = findViewById(R.id.pie_ck);

        tvTime = findViewById(R.id.tv_main_time);

        tvWdd = findViewById(R.id.tv_dd_wdd_num);
        tvYdd = findViewById(R.id.tv_dd_ydd_num);
        tvWddKh = findViewById(R.id.tv_dd_wdd_kh_num);
        tvYddKh = findViewById(R.id.tv_dd_ydd_kh_num);

        tvWJz = findViewById(R.id.tv_ck_wjz_num);
        tvYJz = findViewById(R.id.tv_ck_yjz_num);
        tvWJzKh = findViewById(R.id.tv_ck_wjz_kh_num);
        tvYJzKh = findViewById(R.id.tv_ck_yjz_kh_num);

        tvFhHz = findViewById(R.id.tv_fh_hz);
        tvBhHz = findViewById(R.id.tv_bh_hz);
        tvJhHz = findViewById(R.id.tv_jh_hz);
        tvSjHz = findViewById(R.id.tv_sj_hz);


    }


    @Override
    protected void lazyLoad() {

        // On the first visit nothing starts here. onEventMsg starts the countdown once data has
        // arrived, so the page does not move on before showing anything.
        if (!isFirstLoad) {
            tvTime.setText(mSleep + "");
            timerUtils.startTiming(mSleep, this);
        }

    }


    private void generateClumnData(ColumnChartView chart, ArrayList<Column> columns, ArrayList<AxisValue> xAxisValues) {

        // The first call builds the data with a white-labelled X axis and no Y axis and attaches
        // it. Later calls change the columns and X labels of the data already on the chart, which
        // relies on the first branch having run for that chart, and attach it again so the chart
        // recalculates its viewport for the new values.
        if (isFirstLoad) {

            clumnData = new ColumnChartData(columns);
            Axis axisX = new Axis(xAxisValues);
            axisX.setHasSeparationLine(false);
            axisX.setTextColor(getResources().getColor(R.color.white));
            clumnData.setAxisXBottom(axisX);//x轴刻度名
            clumnData.setAxisYLeft(null);

            //设置不能缩放
            chart.setZoomEnabled(false);
            chart.setColumnChartData(clumnData);
            //设置可以选择
            chart.setValueSelectionEnabled(true);
            //启动数据动画
            chart.startDataAnimation();
        } else {

            chart.getColumnChartData().setColumns(columns);
            chart.getColumnChartData().getAxisXBottom().setValues(xAxisValues);
            chart.setColumnChartData(chart.getColumnChartData());

        }


    }


    /**
     * Outbound pie: a solid pie with no labels, no centre circle and no gaps between slices.
     */
    private void generatePieCkData(ArrayList<SliceValue> values) {


        //如果第一次加载就一次性初始化数据，如果不是，那么只更新数据即可
        if (isFirstLoad) {
            pieData = new PieChartData(values);

            //是否显示label的值
            pieData.setHasLabels(false);
            pieData.setHasLabelsOnlyForSelected(false);
            pieData.setHasLabelsOutside(false);
            //不显示中心圆
            pieData.setHasCenterCircle(false);

            pieData.setSlicesSpacing(0);

            pieCk.setPieChartData(pieData);

        } else {
            pieCk.getPieChartData().setValues(values);
            // The centre setting is applied again on each update, matching the first-load value.
            pieCk.getPieChartData().setHasCenterCircle(false);
            // Attaching the data again makes the chart size the slices by the new total.
            pieCk.setPieChartData(pieCk.getPieChartData());
        }


    }


    /**
     * Order pie drawn as a ring with a centre circle scaled 0.4 and a circle fill ratio of 1.
     * Slices can be selected.
     */
    private void generatePieDdData(ArrayList<SliceValue> values) {

        if (isFirstLoad) {
            pieData = new PieChartData(values);
            pieData.setHasLabels(false);
            pieData.setHasLabelsOnlyForSelected(false);
            pieData.setHasLabelsOutside(false);
            //环形图
            pieData.setHasCenterCircle(true);
            pieData.setCenterCircleScale(0.4f);

            pieData.setSlicesSpacing(0);

            pieDd.setValueSelectionEnabled(true);
            pieDd.setCircleFillRatio(1f);
            pieDd.setPieChartData(pieData);

        } else {
            pieDd.getPieChartData().setValues(values);
            pieDd.getPieChartData().setHasCenterCircle(true);
            pieDd.setPieChartData(pieDd.getPieChartData());

        }
    }

    @Override
    @Subscribe
    public void onEventMsg(MsgEvent event) {

        // Only PH_MAIN events are applied here; ALL and the ranking types are ignored.
        if (event.GET_DATA_TYPE == event.PH_MAIN) {
            // A message means no usable data. The message is toasted and isFirstLoad stays true,
            // so the next successful event still builds the charts and starts the countdown.
            if (event.msg.isEmpty()) {
                MainEntity entity = event.pMainEntity;

                tvGs.setText(event.pGs);
                mSleep = event.pSleepTime;

                tvFhHz.setText("今日复核汇总：" + entity.getFhNum());
                tvBhHz.setText("今日补货汇总：" + entity.getBhNum());
                tvJhHz.setText("今日拣货汇总：" + entity.getJhNum());
                tvSjHz.setText("今日上架核汇总：" + entity.getSjNum());

                //生成汇总
                generateClumnData(chartFh, entity.getFhColumns(), entity.getFhXValues());
                generateClumnData(chartBh, entity.getBhColumns(), entity.getBhXValues());
                generateClumnData(chartJh, entity.getJhColumns(), entity.getJhXValues());
                generateClumnData(chartSj, entity.getSjColumns(), entity.getSjXValues());

                generatePieCkData(entity.getPieCkValues());
                generatePieDdData(entity.getPieDdValues());

                tvWdd.setText(entity.getWdd());
                tvYdd.setText(entity.getYdd());
                tvWddKh.setText(entity.getWddKh());
                tvYddKh.setText(entity.getYddKh());
                tvWJz.setText(entity.getWjz());
                tvYJz.setText(entity.getYjz());
                tvWJzKh.setText(entity.getWjzKh());
                tvYJzKh.setText(entity.getYjzKh());
                //只有第一次的时候，才会去开始倒计时，之后就不需要去触发了
                if (isFirstLoad) {
                    tvTime.setText(mSleep + "");
                    timerUtils.startTiming(mSleep, this);

                }
                isFirstLoad = false;
            } else {
                toast(event.msg);
            }

        }
    }

    @Override
    public void onResultTime(int times) {
        // At 0 the text 跳转 is shown instead of the number.
        tvTime.setText(times == 0 ? "跳转" : times + "");
    }

    @Override
    public void onTimeEnd() {
        // Always switches to page 1, whatever page index this fragment has.
        vp.setCurrentItem(1);
    }
}
