/*
 * Shows the shelving leaderboard as one page of a rotating ViewPager. Matching MsgEvent bus events
 * update the rows, timing and error state. When the page is shown, lazyLoad resets the list to row
 * 0 and starts the shared TimerUtils. Every tick writes the timer's value to the header and posts
 * a message that scrolls one row further, and the timer's end moves the pager to the next page.
 * Only the last page posts MsgEvent(true) when shown and loops the pager back to the first slot.
 * Scroll progress is kept in handlerPosition, mToPosition and mShouldScroll.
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
 * 上架排行榜
 */
public class ShangJiaFragment extends LazyLoadFragment implements OnTimeResultListener {
    private RecyclerView rvDetails;

    private TextView tvGs, tvTime, tvError, tvLRTime;

    private int mPosition = 0;
    private int mMaxPosition = 0;

    private DetailsAdapter mAdapter;
    private ArrayList<ColumnEntity> mList = new ArrayList<>();

    /**
     * Row targeted by the latest tick. lazyLoad sets it to 0 and each tick increases it before
     * scrolling, so the first move goes to row 1.
     */
    private int handlerPosition = 0;
    /**
     * Settings given to startTiming; they stay at 3 and 1 until an accepted event supplies new
     * values.
     */
    private int mSleep = 3;
    private int mMultiple = 1;
    /**
     * Refresh time from the latest event. When empty, showError hides the refresh-time label.
     */
    private String mLastTime = "";

    private TimerUtils timerUtils;
    private MsgEvent event;

    private ViewPager vp;
    /**
     * True when this page is the last slot, or when setSendInternet says so. It controls the
     * MsgEvent(true) post in lazyLoad and the wrap to item 0 in onTimeEnd.
     */
    private boolean isSendInternet = false;

    /**
     * Creates the page for slot position; with maxPosition 4, only position 4 becomes the last
     * page.
     */
    public static ShangJiaFragment instance(int position, int maxPosition, TimerUtils timer, ViewPager viewPager) {
        ShangJiaFragment f = new ShangJiaFragment();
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
        TextView tvTitle = findViewById(R.id.tv_details_title);
        TextView tvName = findViewById(R.id.tv_details_name);
        TextView tvNum = findViewById(R.id.tv_details_num);
        tvError = findViewById(R.id.tv_error_tips);
        tvLRTime = findViewById(R.id.tv_last_refresh_time);
        tvTime = findViewById(R.id.tv_main_time);

        tvName.setText("上架人");
        tvTitle.setText("上架排行榜");

        // The adapter keeps a hold of mList, so the event handler refills this list in place
        // instead of assigning a new one.
        mAdapter = new DetailsAdapter(getContext(), mList, decimalUtil);
        rvDetails.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDetails.setAdapter(mAdapter);

        // Rows take two fifths of the display width: a 1280 px display gives 512 px.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mAdapter.setItemWidth((width * 2 / 5));

        // Completes a jump that had to scroll a far row into view first. smoothMoveToPosition sets
        // mShouldScroll, and this listener calls it once more on the next scroll-state change so
        // the row lands at the top.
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

        // Each show restarts the auto-scroll from the first row.
        handlerPosition = 0;
        mToPosition = 0;
        rvDetails.scrollToPosition(0);
        // Timing is fixed at show time from the current row count and settings; later events apply
        // from the next show.
        timerUtils.startTiming(mSleep, mList.size(), mMultiple, this);
    }

    @Subscribe
    public void onEventMainThread(MsgEvent event) {
        // Acts only on events for this page's type or for ALL.
        if (event.GET_DATA_TYPE == event.PH_SJ || event.GET_DATA_TYPE == event.ALL) {
            // Refills in place so the adapter, which holds this list, shows the new rows.
            mList.clear();
            mList.addAll(event.mList);
            mAdapter.notifyDataSetChanged();

            mSleep = event.pSleepTime;
            mMultiple = event.pMultiple;
            // Set before showError, which builds the refresh-time label from it.
            mLastTime = event.pLRTime;

            tvGs.setText(event.pGs);

            // A non-empty message makes the error views visible; an empty one hides both.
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
        // Writes the timer's value to the header, then asks the handler for the next row.
        tvTime.setText(time + "");
        doActionHandler.sendEmptyMessage(1);
    }

    @Override
    public void onTimeEnd() {
        // The last page goes back to slot 0 and any other page to position + 1: with maxPosition
        // 4, slot 3 goes to 4 and slot 4 goes to 0.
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
                    // Increments before the bound check: with 2 rows, only the first tick scrolls
                    // (to row 1) and later ticks are ignored until the next show.
                    handlerPosition++;
                    if (mList.size() > handlerPosition) {
                        smoothMoveToPosition(rvDetails, handlerPosition);
                    }
                    break;
            }
        }
    };

    private void showError(String info) {
        // Turns the error view on; the label below is on only when a last time is known.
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
            // Clears queued ticks so scrolling stops with the page.
            doActionHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Flags that mToPosition still needs its second, aligning step, which the scroll listener runs
     * once.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * Brings row position to the top of the list, picking a route by comparing it with the first
     * and last visible rows.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Example: with rows 10 to 15 visible, target 7 scrolls directly, target 12 uses the
        // offset scroll and target 20 uses the two-step route.
        if (position < firstItem) {
            // 如果跳转位置在第一个位置之前，就smoothScrollToPosition可以直接跳转
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollToPosition根本不会动，此时调用smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                // movePosition is the target's index among the visible children, so its top is the
                // distance to scroll.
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
     * Overrides the last-page flag from instance, changing whether lazyLoad posts MsgEvent(true)
     * and whether onTimeEnd wraps to 0.
     */
    public void setSendInternet(boolean isSendInternet) {
        this.isSendInternet = isSendInternet;
    }
}
