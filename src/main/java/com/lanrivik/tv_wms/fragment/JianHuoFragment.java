/*
 * Shows the picking leaderboard as one page of a rotating ViewPager, with rows sized to two fifths
 * of the screen width. Matching MsgEvent bus events refill the rows and set the timing and error
 * state. lazyLoad, run when the page is shown, resets the list to the top and starts the shared
 * TimerUtils. Each tick then updates the header countdown and scrolls one row through
 * doActionHandler, and the timer's end moves the pager to the next page. handlerPosition,
 * mToPosition and mShouldScroll carry scroll progress between the handler, the scroll listener and
 * smoothMoveToPosition.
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

/**
 * 捡货排行榜
 */

public class JianHuoFragment extends LazyLoadFragment implements OnTimeResultListener {
    private RecyclerView rvDetails;
    private TextView tvGs, tvName, tvTitle, tvTime, tvNum, tvError, tvLRTime;

    private int mPosition = 0;
    private int mMaxPosition = 0;

    private DetailsAdapter mAdapter;
    private ArrayList<ColumnEntity> mList = new ArrayList<>();

    /**
     * Row targeted by the last tick. It is reset to 0 in lazyLoad and increased before use, so row
     * 0 is never re-targeted.
     */
    private int handlerPosition = 0;
    /**
     * Tick spacing and multiple handed to startTiming. They start at 3 and 1 and are replaced only
     * by an accepted event.
     */
    private int mSleep = 3;
    private int mMultiple = 1;
    /**
     * Refresh time from the latest event. When empty, showError leaves the refresh-time label
     * hidden.
     */
    private String mLastTime = "";
    private TimerUtils timerUtils;
    private MsgEvent event;

    private ViewPager vp;
    /**
     * Computed as position == maxPosition in instance and can be changed by setSendInternet. It
     * decides whether showing the page posts MsgEvent(true) and where the pager goes when the
     * timer ends.
     */
    private boolean isSendInternet = false;

    /**
     * Creates the page for pager slot position and keeps the shared timer and pager used by
     * lazyLoad and onTimeEnd.
     */
    public static JianHuoFragment instance(int position, int maxPosition, TimerUtils timer, ViewPager viewPager) {
        JianHuoFragment f = new JianHuoFragment();
        f.timerUtils = timer;
        f.vp = viewPager;
        f.isSendInternet = position == maxPosition;
        f.mPosition = position;
        f.mMaxPosition = maxPosition;
        return f;
    }

    @Override
    protected void initView() {
        tvGs = findViewById(R.id.tv_details_gs);
        rvDetails = findViewById(R.id.rv_details);
        tvTitle = findViewById(R.id.tv_details_title);
        tvName = findViewById(R.id.tv_details_name);
        tvNum = findViewById(R.id.tv_details_num);
        tvError = findViewById(R.id.tv_error_tips);
        tvLRTime = findViewById(R.id.tv_last_refresh_time);
        tvTime = findViewById(R.id.tv_main_time);

        tvName.setText("拣货人");
        tvTitle.setText("拣货排行榜");

        // mList is passed to the adapter, so onEventMsg must refill this same list rather than
        // assign a new one.
        mAdapter = new DetailsAdapter(getContext(), mList, decimalUtil);
        rvDetails.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDetails.setAdapter(mAdapter);

        // Rows are given two fifths of the display width: a 1920 px display gives 768 px.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mAdapter.setItemWidth((width * 2 / 5));

        // The second half of a long jump. smoothMoveToPosition sets mShouldScroll before scrolling
        // a far row into view, and the next scroll-state change calls it again so the row is
        // aligned to the top.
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

    //告诉页面可见时的处理
    @Override
    protected void lazyLoad() {
        if (isSendInternet) {
            event = new MsgEvent(true);
            EventBus.getDefault().post(event);
        }

        // Every show starts the auto-scroll again from row 0.
        handlerPosition = 0;
        mToPosition = 0;
        rvDetails.scrollToPosition(0);
        // Starts timing with the row count and settings known now; an event arriving afterwards is
        // used only from the next show.
        timerUtils.startTiming(mSleep, mList.size(), mMultiple, this);
    }

    @Override
    @Subscribe
    public void onEventMsg(MsgEvent event) {
        // Ignores events meant for other pages; only this page's type or ALL is applied.
        if (event.GET_DATA_TYPE == event.PH_JH || event.GET_DATA_TYPE == event.ALL) {
            // Clears and refills the shared list so the adapter picks up the new rows.
            mList.clear();
            mList.addAll(event.mList);
            mAdapter.notifyDataSetChanged();

            mSleep = event.pSleepTime;
            mMultiple = event.pMultiple;
            // Must be set before showError, which reads it for the refresh-time label.
            mLastTime = event.pLRTime;

            tvGs.setText(event.pGs);

            // A non-empty message turns the error views on; an empty message hides both.
            if (!event.msg.isEmpty()) {
                showError(event.msg);
            } else {
                tvError.setVisibility(View.GONE);
                tvLRTime.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResultTime(int time) {
        // Shows the timer's value in the header before advancing the list.
        tvTime.setText(time + "");
        doActionHandler.sendEmptyMessage(1);
    }

    @Override
    public void onTimeEnd() {
        // With maxPosition 3, slot 2 moves to slot 3, and slot 3, being the last page, goes back
        // to 0.
        vp.setCurrentItem(isSendInternet ? 0 : this.mPosition + 1);
    }

    /**
     * 页面处理主函数
     */
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Increments first, then checks the bound: with 4 rows, ticks aim at rows 1, 2
                    // and 3, and any further ticks are ignored until the next show.
                    handlerPosition++;
                    if (mList.size() > handlerPosition) {
                        smoothMoveToPosition(rvDetails, handlerPosition);
                    }
                    break;
            }
        }
    };

    private void showError(String info) {
        // Shows the error view, and the refresh-time label only if a last time is known.
        if (tvError.getVisibility() == View.GONE) {
            tvError.setVisibility(View.VISIBLE);
        }
        if (mLastTime.isEmpty()) {
            tvLRTime.setVisibility(View.GONE);
        } else {
            tvLRTime.setVisibility(View.VISIBLE);
            tvLRTime.setText("上次刷新时间：" + mLastTime);
        }
        tvError.setText(info);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_details;
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();

        if (doActionHandler != null) {
            // Removes pending ticks so a stopped page does not keep scrolling.
            doActionHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Marks a pending second step of a jump to mToPosition. The scroll listener clears it and runs
     * that step once.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * Moves row position to the top of the list: a row above the view scrolls straight to it, a
     * visible row is scrolled by its top offset, and a row below is first brought into view.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Example: if rows 3 to 8 are visible, target 1 goes here, target 5 goes to the visible
        // case and target 10 to the two-step case.
        if (position < firstItem) {
            // 如果跳转位置在第一个位置之前，就smoothScrollToPosition可以直接跳转
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollToPosition根本不会动，此时调用smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                // Offset from the first visible row picks the target child, and its top is exactly
                // the distance to scroll.
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            // 再通过onScrollStateChanged控制再次调用smoothMoveToPosition，执行上一个判断中的方法
            mToPosition = position;
            mShouldScroll = true;
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Overrides the last-page flag set by instance; it decides whether lazyLoad posts
     * MsgEvent(true) and whether onTimeEnd wraps to 0.
     */
    public void setSendInternet(boolean isSendInternet) {
        this.isSendInternet = isSendInternet;
    }
}
