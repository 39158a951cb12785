/*
 * Shows the replenishment ranking as one page of a rotating ViewPager and steps through its rows
 * on a timer. Rows, tick interval, multiple, header text and a status message arrive through
 * onEventMsg, which refills the shared list. Each time the page becomes visible, lazyLoad resets
 * the scroll and hands the current row count and timing values to TimerUtils. Only the last page
 * also posts a request event. Every onResultTime tick queues one scroll step through
 * doActionHandler, and onTimeEnd moves the pager on to the next page or back to page 0.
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

public class BuHuoFragment extends LazyLoadFragment implements OnTimeResultListener {

    private RecyclerView rvDetails;

    private TextView tvGs, tvError, tvLRTime, tvTime;

    private DetailsAdapter mAdapter;

    private MsgEvent event;
    private boolean mShouldScroll;
    private int mToPosition;
    private TimerUtils timerUtils;
    private ViewPager vp;
    private int mPosition = 0;
    private int mMaxPosition = 0;
    private ArrayList<ColumnEntity> mList;
    /**
     * Index of the row the next tick scrolls to. lazyLoad resets it to 0 and it is incremented
     * before each scroll, so the first tick moves to row 1, not row 0.
     */
    private int handlerPosition = 0;
    /**
     * True when this page is the last one in the pager. It decides both whether lazyLoad posts a
     * request and whether onTimeEnd wraps to page 0.
     */
    private boolean isSendInternet = false;
    /**
     * Tick interval and multiple passed to startTiming. They keep these defaults until an event
     * supplies pSleepTime and pMultiple, and new values only take effect at the next lazyLoad.
     */
    private int mSleep = 3;
    private int mMultiple = 1;
    private String mLastTime = "";

    /**
     * Fields are set directly on the new instance. Position equal to maxPosition marks the last
     * page; for example, Position 3 with maxPosition 3 sets isSendInternet.
     */
    public static BuHuoFragment instance(int Position, int maxPosition, TimerUtils timerUtils, ViewPager vp) {
        BuHuoFragment mFragment = new BuHuoFragment();
        mFragment.timerUtils = timerUtils;
        mFragment.vp = vp;
        mFragment.isSendInternet = Position == maxPosition;
        mFragment.mPosition = Position;
        mFragment.mMaxPosition = maxPosition;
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

        tvName.setText("补货人");
        tvTitle.setText("补货排行榜");

        mList = new ArrayList<>();
        mAdapter = new DetailsAdapter(getContext(), mList, decimalUtil);
        rvDetails.setLayoutManager(new LinearLayoutManager(getContext()));

        rvDetails.setAdapter(mAdapter);
        // Each row item gets two fifths of the display width; for example, a 1920 px wide display
        // gives 1920 * 2 / 5 = 768.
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


        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void lazyLoad() {

        //最后一页时发送请求事件
        if (isSendInternet) {
            event = new MsgEvent(true);
            EventBus.getDefault().post(event);
        }

        // Every visit restarts from the top. The row counter and pending target go back to 0
        // before the timer starts, so progress from an earlier visit does not carry over.
        handlerPosition = 0;
        mToPosition = 0;
        rvDetails.scrollToPosition(0);
        // The row count is the list as it stands at this moment; rows delivered later are only
        // counted on the next visit.
        timerUtils.startTiming(mSleep, mList.size(), mMultiple, this);
    }

    @Override
    @Subscribe
    public void onEventMsg(MsgEvent e) {

        // Only data of this page's kind (PH_BH) or data meant for every page (ALL) is taken; any
        // other type is ignored.
        if (e.GET_DATA_TYPE == e.PH_BH || e.GET_DATA_TYPE == e.ALL) {
            // The list is cleared and refilled in place rather than reassigned, so it stays the
            // same instance that initView passed to the adapter.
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
        // Each tick queues message 1, and handleMessage turns that into one scroll step.
        doActionHandler.sendEmptyMessage(1);

    }


    @Override
    public void onTimeEnd() {
        // The last page wraps to page 0. Any other page goes to mPosition + 1; for example, page 2
        // moves to page 3.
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
        // The refresh line shows only when a last refresh time is known.
        if (mLastTime.isEmpty()) {
            tvLRTime.setVisibility(View.GONE);
        } else {
            tvLRTime.setVisibility(View.VISIBLE);
            tvLRTime.setText("上次刷新时间：" + mLastTime);
        }
        tvError.setText(msg);

    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        // Drops queued scroll steps, so ticks posted before the page stopped cannot scroll it
        // afterwards.
        if (doActionHandler != null) {
            doActionHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * When the target is already laid out, scrolls so it lands at the top; otherwise lets the
     * RecyclerView scroll it into view. With visible rows 3 to 7, position 5 gives movePosition 2,
     * and the view scrolls by that child's top offset. Position 9 goes to smoothScrollToPosition
     * and is stored in mToPosition with mShouldScroll set, so the scroll listener lifts it to the
     * top.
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
            // Guards the child index, because visible children are indexed from 0 to
            // getChildCount() - 1.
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
     * Lets the owner change the last-page flag after construction. This changes both the request
     * posting in lazyLoad and the wrap in onTimeEnd.
     */
    public void setSendInternet(boolean sendInternet) {
        isSendInternet = sendInternet;
    }

}
