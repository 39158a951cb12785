/*
 * Shows the summary of unfinished tasks as a list that auto-scrolls one row per timer tick before
 * the shared ViewPager turns the page. The factory fixes the page index and the shared timer and
 * pager. lazyLoad returns the list to row 0 and starts the countdown, each onResultTime tick
 * drives doActionHandler one row down, and onTimeEnd moves the pager. onEventMainThread refills
 * mList, which is the same list the adapter holds, and stores the interval and step for the next
 * countdown. The page at maxPosition posts MsgEvent(true) both when its view is built and each
 * time it is lazily loaded.
 */
package com.lanrivik.tv_wms.fragment;

import android.annotation.SuppressLint;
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

/*未完成任务*/
public class WwchRwFragment extends LazyLoadFragment implements OnTimeResultListener {
    private RecyclerView rvDetails;
    private TextView tvGs, tvTime, tvError, tvLRTime;
    private MsgEvent event;
    private int mPosition = 0;//当前序号
    private int mMaxPosition = 0;//最大序号
    private ArrayList<ColumnEntity> mList = new ArrayList<>();
    private int handlerPosition = 0;//自动移动的view
    private DetailsAdapter mAdapter;
    private int mSleep = 3;//翻页间隔时间
    private int mMultiple = 1;//移动的view
    private String mLastTime = "";//上次刷新时间
    /**
     * True only when position equals maxPosition. It controls both event posts and whether
     * onTimeEnd wraps to page 0.
     */
    private boolean isSendInternet = false;

    private ViewPager vp;
    private TimerUtils timerUtils;
    /**
     * The values go into plain fields, not into fragment arguments, so they exist only on the
     * instance returned here.
     */
    public static WwchRwFragment instance(int position, int maxPosition, TimerUtils timerUtils, ViewPager vp) {
        WwchRwFragment fragment = new WwchRwFragment();
        fragment.timerUtils = timerUtils;
        fragment.vp=vp;
        fragment.isSendInternet = position==maxPosition;
        fragment.mPosition = position;
        fragment.mMaxPosition = maxPosition;
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_details;
    }

    @Override
    protected void initView() {
        // This post runs before the views are looked up, so any handler that replies at once on
        // this thread would reach onEventMainThread before tvGs and the other views are assigned.
        if (isSendInternet) {
            event = new MsgEvent(true);
            EventBus.getDefault().post(event);
        }
        rvDetails = findViewById(R.id.rv_details);
        tvGs = findViewById(R.id.tv_details_gs);
        TextView tvTitle = findViewById(R.id.tv_details_title);
        TextView tvGroup = findViewById(R.id.tv_details_name);
        TextView tvNum = findViewById(R.id.tv_details_num);
        tvError = findViewById(R.id.tv_error_tips);
        tvLRTime = findViewById(R.id.tv_last_refresh_time);
        tvTime = findViewById(R.id.tv_main_time);
        tvNum.setText("数量");
        tvGroup.setText("任务名");
        tvTitle.setText("未完成任务汇总");
        // The adapter is given mList itself. Updates therefore refill this list in place and then
        // notify the adapter.
        mAdapter = new DetailsAdapter(getContext(), mList, decimalUtil);
        rvDetails.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDetails.setAdapter(mAdapter);
        // Rows are two fifths of the display width, for example 768 px on a 1920 px wide screen.
        mAdapter.setItemWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() * 2 / 5);
        // When mShouldScroll is set, a scroll state change clears it and then moves again to
        // mToPosition. Clearing it first keeps the second move from looping.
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
        // Only the page at maxPosition posts on each visit, in addition to the post in initView.
        if (isSendInternet) {
            event = new MsgEvent(true);
            EventBus.getDefault().post(event);
        }
        // The row counter and the pending target restart at 0 and the list jumps to the top, so
        // each visit scrolls from the first row.
        handlerPosition = 0;
        mToPosition = 0;
        rvDetails.scrollToPosition(0);
        // The countdown takes mSleep, the current row count and mMultiple as values. An update
        // that arrives during a visit changes them only for the next visit.
        timerUtils.startTiming(mSleep, mList.size(), mMultiple, this);
    }

    /**
     * With no thread mode given, it runs on the posting thread. Because it sets view text, events
     * must be posted on the main thread.
     */
    @Subscribe
    public void onEventMainThread(MsgEvent event) {
        // Handles only events of this page's type or ALL.
        if (event.GET_DATA_TYPE == event.PH_WWCH || event.GET_DATA_TYPE == event.ALL) {
            mList.clear();
            mList.addAll(event.mList);
            log("未完成任务" + mList.size());
            mAdapter.notifyDataSetChanged();

            // Interval and step are stored for the next call to startTiming. They do not change a
            // countdown that is already running.
            mSleep = event.pSleepTime;
            mMultiple = event.pMultiple;
            mLastTime = event.pLRTime;
            tvGs.setText(event.pGs);
            // An empty msg hides the error and the last-refresh label, and any other text shows
            // them. msg must not be null.
            if (!event.msg.isEmpty()) {
                showError(event.msg);
            } else {
                tvError.setVisibility(View.GONE);
                tvLRTime.setVisibility(View.GONE);
            }
        }
    }


    /*
     * 切换页面的计时
     * */
    @Override
    public void onResultTime(int time) {
        // Shows the tick value and sends message 1, so every tick scrolls one row further.
        tvTime.setText(time + "");
        doActionHandler.sendEmptyMessage(1);
    }

    /*
     * 计时结束
     * */
    @Override
    public void onTimeEnd() {
        //向主界面发送翻页指令
        vp.setCurrentItem(isSendInternet?0:mPosition+1);
    }

    /**
     * Makes the error view visible if it is hidden, and hides the refresh label when mLastTime is
     * empty, so only the error text shows.
     */
    private void showError(String error) {
        if (tvError.getVisibility() == View.GONE) {
            tvError.setVisibility(View.VISIBLE);
        }
        if (mLastTime.isEmpty()) {
            tvLRTime.setVisibility(View.GONE);
        } else {
            tvLRTime.setVisibility(View.VISIBLE);
            tvLRTime.setText("上次刷新时间：" + mLastTime);
        }
        tvError.setText(error);
    }

    /*
     * 自动移动的handler
     * */
    @SuppressLint("HandlerLeak")
    private Handler doActionHandler = new Handler() {
        // The handler is bound to the Looper of the thread that builds the fragment. Only message
        // 1 is acted on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handlerPosition goes up once per tick and scrolls only while it is below the row
            // count. With 3 rows, ticks target rows 1 and 2, and later ticks do nothing.
            if (msg.what == 1) {
                handlerPosition++;
                if (mList.size() > handlerPosition) {
                    smoothMoveToPosition(rvDetails, handlerPosition);
                }
            }
        }


    };

    /**
     * Removes every pending tick so that none scrolls this page after it is hidden.
     */
    @Override
    protected void stopLoad() {
        super.stopLoad();
        if (doActionHandler != null) {
            doActionHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Aligns position with the top of the list. Which route it takes depends on the first and last
     * laid-out children, so at least one child must be laid out.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Example: with rows 4 to 8 laid out, target 3 uses smoothScrollToPosition, target 6
        // scrolls by the top of child index 2, and target 10 is stored and scrolled to.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Children are laid out in order, so position minus firstItem is the child index. That
            // child's top is the distance to scroll so it sits at the top edge.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mToPosition = position;
            mShouldScroll = true;
            // 记住目标项位置
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Checked by the scroll listener. mToPosition below holds the target it moves to.
     */
    private boolean mShouldScroll;
    private int mToPosition;
}
