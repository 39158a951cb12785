/*
 * Shows the review ranking as one page of a rotating ViewPager and scrolls through it one row per
 * timer tick. onEventMsg replaces the rows, timing values and status text whenever review data or
 * data for every page arrives. lazyLoad runs on each visit: it returns the list to the top and
 * starts TimerUtils with the current row count. On the last page it also posts a request event
 * first. Ticks arrive in onResultTime and are turned into scroll steps by doActionHandler, and
 * onTimeEnd hands the pager to the following page or back to page 0.
 */
package com.lanrivik.tv_wms.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrivik.tv_wms.R;
import com.lanrivik.tv_wms.adapter.DetailsAdapter;
import com.lanrivik.tv_wms.basic.LazyLoadFragment;
import com.lanrivik.tv_wms.entity.ColumnEntity;
import com.lanrivik.tv_wms.entity.MsgEvent;
import com.lanrivik.tv_wms.interfaces.OnTimeResultListener;
import com.lanrivik.tv_wms.utils.TimerUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FuHeFragment extends LazyLoadFragment implements OnTimeResultListener {

    private RecyclerView rvDetails;
    private TextView tvGs;
    private TextView tvError;
    private TextView tvLRTime;
    private TextView tvTime;

    private DetailsAdapter mAdapter;

    private MsgEvent event;
    private boolean mShouldScroll;
    private int mToPosition;
    private TimerUtils timerUtils;
    private ViewPager vp;
    private int mPosition = 0;
    /**
     * Created at construction, so the list exists before initView gives it to the adapter and
     * before any event refills it.
     */
    private ArrayList<ColumnEntity> mList = new ArrayList<>();
    /**
     * Next row to scroll to. It is 0 after lazyLoad and incremented before each step, so row 0 is
     * never a tick target.
     */
    private int handlerPosition = 0;
    /**
     * Used by the next startTiming call; events overwrite them, but a timer already running keeps
     * the old values.
     */
    private int mSleep = 3;
    private int mMultiple = 1;
    private String mLastTime = "";
    private boolean isSendInternet = false;

    public static FuHeFragment instance(int Position, int maxPosition, TimerUtils timerUtils, ViewPager vp) {
        FuHeFragment mFragment = new FuHeFragment();
        mFragment.timerUtils = timerUtils;
        mFragment.vp = vp;
        // The page whose Position equals maxPosition is treated as last. For example, Position 4
        // of 4 posts requests and wraps to page 0 when its time ends.
        mFragment.isSendInternet = Position == maxPosition;
        mFragment.mPosition = Position;
        return mFragment;
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_details;
    }

    @Override
    protected void initView() {

        rvDetails = findViewById(R.id.rv_details);
        tvGs = findViewById(R.id.tv_details_gs);
        TextView tvTitle = findViewById(R.id.tv_details_title);
        TextView tvName = findViewById(R.id.tv_details_name);
        TextView tvNum = findViewById(R.id.tv_details_num);
        tvError = findViewById(R.id.tv_error_tips);
        tvLRTime = findViewById(R.id.tv_last_refresh_time);
        tvTime = findViewById(R.id.tv_main_time);

        tvName.setText("复核人");
        tvTitle.setText("复核排行榜");

        mAdapter = new DetailsAdapter(getContext(), mList, decimalUtil);
        rvDetails.setLayoutManager(new LinearLayoutManager(getContext()));

        rvDetails.setAdapter(mAdapter);
        // Rows are two fifths of the display width; on a 1280 px wide display that is 512.
        mAdapter.setItemWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() * 2 / 5);


        rvDetails.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(recyclerView, mToPosition);
                }
            }
        });

    }


    @Override
    protected void lazyLoad() {


        //最后一页时发送请求事件
        if (isSendInternet) {
            event = new MsgEvent(true);
            EventBus.getDefault().post(event);
        }

        // Resets the counter and pending target and jumps to the top before starting the timer, so
        // each visit scrolls the ranking from the beginning.
        handlerPosition = 0;
        mToPosition = 0;
        rvDetails.scrollToPosition(0);
        timerUtils.startTiming(mSleep, mList.size(), mMultiple, this);


    }

    @Override
    @Subscribe
    public void onEventMsg(MsgEvent e) {

        //如果为复核，那么就直接显示
        if (e.GET_DATA_TYPE == e.PH_FH || e.GET_DATA_TYPE == e.ALL) {
            // The list is refilled rather than replaced, keeping the same instance that was given
            // to the adapter.
            mList.clear();
            mList.addAll(e.mList);
            mAdapter.notifyDataSetChanged();
            mSleep = e.pSleepTime;
            mMultiple = e.pMultiple;
            mLastTime = e.pLRTime;
            tvGs.setText(e.pGs);
            //根据 msg 显示提示内容
            if (!e.msg.isEmpty()) {
                showError(e.msg);
            } else {
                tvError.setVisibility(View.GONE);
                tvLRTime.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResultTime(int times) {
        tvTime.setText(times + "");
        // One scroll step is queued per tick.
        doActionHandler.sendEmptyMessage(1);

    }


    @Override
    protected void stopLoad() {
        super.stopLoad();
        // Pending scroll steps are discarded, so the list stops moving once the page is stopped.
        if (doActionHandler != null) {
            doActionHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTimeEnd() {
        // Non-last pages advance by one; for example, page 1 goes to page 2. The last page returns
        // to page 0.
        vp.setCurrentItem(isSendInternet ? 0 : mPosition + 1);
    }

    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                handlerPosition++;

                //做滚动操作
                if (mList.size() > handlerPosition) {
                    smoothMoveToPosition(rvDetails, handlerPosition);


                }
            }
        }
    };


    /**
     * 展示错误
     */
    private void showError(String msg) {
        if (tvError.getVisibility() == View.GONE) {
            tvError.setVisibility(View.VISIBLE);
        }
        // The refresh line shows only when mLastTime is not empty.
        if (mLastTime.isEmpty()) {
            tvLRTime.setVisibility(View.GONE);
        } else {
            tvLRTime.setVisibility(View.VISIBLE);
            tvLRTime.setText("上次刷新时间：" + mLastTime);
        }
        tvError.setText(msg);

    }

    /**
     * Three cases by visible range. If the target is above the first visible row, it scrolls
     * there. If it is within the visible range, it scrolls by that child's top so the row reaches
     * the top. If it is below, it scrolls there, records mToPosition and sets mShouldScroll, so the
     * scroll listener moves it to the top. For example, with rows 0 to 4 visible, position 2
     * scrolls by child 2's top offset.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Keeps the child index inside 0 to getChildCount() - 1.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mToPosition = position;
            mShouldScroll = true;
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Overrides the last-page flag chosen in instance, which affects both request posting and the
     * target in onTimeEnd.
     */
    public void setSendInternet(boolean sendInternet) {
        isSendInternet = sendInternet;
    }

}
