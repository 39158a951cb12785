/*
 * Shows the near-expiry reminder list as one page of a rotating ViewPager. Rows come from MsgEvent
 * bus events and are auto-scrolled one row per timer tick, and the pager moves on when the timer
 * ends. instance hands in the shared TimerUtils and ViewPager. Each time the page is shown,
 * lazyLoad resets scrolling and starts the timer with the current row count. The timer's tick
 * callback drives doActionHandler and its end callback drives onTimeEnd. Scroll state
 * (handlerPosition, mToPosition, mShouldScroll) is shared between the handler, the scroll listener
 * and smoothMoveToPosition.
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
import com.lanrivik.tv_wms.adapter.JXQDetailsAdapter;
import com.lanrivik.tv_wms.basic.LazyLoadFragment;
import com.lanrivik.tv_wms.entity.ColumnEntity;
import com.lanrivik.tv_wms.entity.MsgEvent;
import com.lanrivik.tv_wms.interfaces.OnTimeResultListener;
import com.lanrivik.tv_wms.utils.TimerUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 效期
 */
public class JXQFragment extends LazyLoadFragment implements OnTimeResultListener {
    private RecyclerView rvDetails;
    private TextView tvGs, tvTime, tvError, tvLRTime;

    private int mPosition = 0;
    private int mMaxPosition = 0;

    private JXQDetailsAdapter mAdapter;
    private ArrayList<ColumnEntity> mList = new ArrayList<>();

    /**
     * Index of the row the auto-scroll last aimed at. It is reset to 0 on each show and increased
     * before use, so the first tick moves to row 1.
     */
    private int handlerPosition = 0;
    /**
     * Timer settings passed to startTiming on the next show. The defaults 3 and 1 hold until an
     * accepted MsgEvent replaces them.
     */
    private int mSleep = 3;
    private int mMultiple = 1;
    /**
     * Last refresh time from the latest accepted event. An empty value keeps the refresh-time
     * label hidden in showError.
     */
    private String mLastTime = "";
    private TimerUtils timerUtils;
    private MsgEvent event;

    private ViewPager vp;
    /**
     * True only for the page whose position equals maxPosition. That page posts MsgEvent(true)
     * when shown and sends the pager back to item 0 when its timer ends.
     */
    private boolean isSendInternet = false;

    /**
     * Builds the page for pager slot position, with maxPosition marking the last slot: position 2
     * with maxPosition 2 makes this the last page.
     */
    public static JXQFragment instance(int position, int maxPosition, TimerUtils timer, ViewPager viewPager) {
        JXQFragment f = new JXQFragment();
        f.timerUtils = timer;
        f.vp = viewPager;
        f.isSendInternet = position == maxPosition;
        f.mPosition = position;
        f.mMaxPosition = maxPosition;
        return f;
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

        tvNum.setText("批号/效期");
        tvName.setText("品名");
        tvTitle.setText("近效期提醒");

        // The adapter is built on mList itself, so event updates change this list in place rather
        // than replacing it.
        mAdapter = new JXQDetailsAdapter(getContext(), mList, decimalUtil);
        rvDetails.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDetails.setAdapter(mAdapter);
        // Finishes a two-step jump. When smoothMoveToPosition must first scroll a far row into
        // view, it sets mShouldScroll, and the next scroll-state change calls it again to line
        // that row up at the top.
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
        // Restarts the auto-scroll from the top each time the page is shown.
        handlerPosition = 0;
        mToPosition = 0;
        rvDetails.scrollToPosition(0);
        // Uses the row count and timing from the last accepted event, so an event that arrives
        // later only affects the next show.
        timerUtils.startTiming(mSleep, mList.size(), mMultiple, this);
    }

    @Subscribe
    public void onEventMainThread(MsgEvent event) {
        // Accepts only events for this page's type or for all pages; others are ignored.
        if (event.GET_DATA_TYPE == event.PH_JXQ || event.GET_DATA_TYPE == event.ALL) {
            // Refills in place so the adapter, which holds this same list, sees the new rows.
            mList.clear();
            mList.addAll(event.mList);
            mAdapter.notifyDataSetChanged();

            mSleep = event.pSleepTime;
            mMultiple = event.pMultiple;
            // Stored before showError runs so the label shows this event's time.
            mLastTime = event.pLRTime;

            tvGs.setText(event.pGs);

            // A non-empty message shows the error and refresh-time views; an empty one hides both.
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
        // Each timer tick advances the list by one row through the handler.
        doActionHandler.sendEmptyMessage(1);
    }

    @Override
    public void onTimeEnd() {
        // The last page wraps to 0 and the others go to the next slot: with maxPosition 2, slot 1
        // goes to 2 and slot 2 goes to 0.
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
                    // Increments, then checks the bound: with 3 rows, ticks aim at rows 1 and 2,
                    // and later ticks do nothing until lazyLoad resets the counter.
                    handlerPosition++;
                    if (mList.size() > handlerPosition) {
                        smoothMoveToPosition(rvDetails, handlerPosition);
                    }
                    break;
            }
        }
    };

    private void showError(String info) {
        // Makes the error view visible; the refresh-time label shows only when there is a last
        // time.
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
        return R.layout.activity_jxq;
    }


    @Override
    protected void stopLoad() {
        super.stopLoad();

        if (doActionHandler != null) {
            // Drops queued ticks so no scroll runs after the page stops.
            doActionHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Set when a target row lay below the visible rows. The scroll listener consumes it once to
     * finish the move to mToPosition.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * Scrolls so that row position ends at the top of the list, taking one of three routes based
     * on where it sits among the visible children.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Example: with rows 4 to 9 on screen, target 2 takes this branch, target 6 the next one
        // and target 12 the last one.
        if (position < firstItem) {
            // 如果跳转位置在第一个位置之前，就smoothScrollToPosition可以直接跳转
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollToPosition根本不会动，此时调用smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                // The child at offset movePosition is the target row, so scrolling by its top puts
                // that row at the list's top edge.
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
}
