/*
 * Shows the acceptance ranking as a list that scrolls one row per timer tick and then moves the
 * shared ViewPager on. The factory sets the page index, the shared timer and the pager. lazyLoad
 * restarts at row 0 and starts the countdown, onResultTime ticks reach doActionHandler, and
 * onTimeEnd turns the page. onEventMainThread refills mList in place for the adapter and stores
 * the interval and step for the next countdown. The page at maxPosition posts MsgEvent(true) both
 * from initView and from lazyLoad, and wraps to page 0 when its countdown ends.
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

/*验收任务详情*/
public class YanShouFragment extends LazyLoadFragment implements OnTimeResultListener {
    private RecyclerView rvDetails;
    private TextView tvGs, tvTime, tvError, tvLRTime;
    private MsgEvent event;
    private int mPosition = 0;//当前序号
    private int mMaxPosition = 0;//最大序号
    private ArrayList<ColumnEntity> mList = new ArrayList<>();
    private int handlerPosition = 0;//自动移动的view
    private DetailsAdapter mAdapter;
    private int mSleep = 3;//移动间隔时间
    private int mMultiple = 1;//移动的view
    private String mLastTime = "";//上次刷新时间
    /**
     * True only for the page at maxPosition. It gates the event posts and the wrap to page 0.
     */
    private boolean isSendInternet = false;

    private ViewPager vp;
    private TimerUtils timerUtils;
    /**
     * The values live in plain fields on the returned instance, not in fragment arguments.
     */
    public static YanShouFragment instance(int position, int maxPosition, TimerUtils timerUtils, ViewPager vp) {
        YanShouFragment fragment = new YanShouFragment();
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
        // The post happens before any view is looked up, so a reply delivered at once on this
        // thread would arrive before tvGs and the other views are set.
        if (isSendInternet) {
            event = new MsgEvent(true);
            EventBus.getDefault().post(event);
        }
        rvDetails = findViewById(R.id.rv_details);
        tvGs = findViewById(R.id.tv_details_gs);
        TextView tvTitle = findViewById(R.id.tv_details_title);
        TextView tvGroup = findViewById(R.id.tv_details_name);
        TextView tvEnd = findViewById(R.id.tv_details_num);
        tvError = findViewById(R.id.tv_error_tips);
        tvLRTime = findViewById(R.id.tv_last_refresh_time);
        tvTime = findViewById(R.id.tv_main_time);
        tvGroup.setText("验收人");
        tvTitle.setText("验收排行榜");
        // The adapter keeps a reference to mList, so updates must refill this list rather than
        // replace it.
        mAdapter = new DetailsAdapter(getContext(), mList, decimalUtil);
        rvDetails.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDetails.setAdapter(mAdapter);
        // Row width is two fifths of the display, for example 768 px on a 1920 px wide screen.
        mAdapter.setItemWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() * 2 / 5);
        // When mShouldScroll is set, the next scroll state change clears it and moves again to
        // mToPosition.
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
        // Only the page at maxPosition posts on each visit. It has already posted once in
        // initView.
        if (isSendInternet) {
            event = new MsgEvent(true);
            EventBus.getDefault().post(event);
        }
        // Each visit resets the row counter and pending target and jumps to row 0 before counting
        // starts.
        handlerPosition = 0;
        mToPosition = 0;
        rvDetails.scrollToPosition(0);
        // The values are passed at this moment, so an update that arrives during the visit applies
        // only from the next visit.
        timerUtils.startTiming(mSleep, mList.size(), mMultiple, this);
    }

    /**
     * Runs on the posting thread because no thread mode is given. It updates views, so posts must
     * come from the main thread.
     */
    @Subscribe
    public void onEventMainThread(MsgEvent event) {
        // Takes only events of this page's type or ALL.
        if (event.GET_DATA_TYPE == event.PH_YS || event.GET_DATA_TYPE == event.ALL) {
            mList.clear();
            mList.addAll(event.mList);
            mAdapter.notifyDataSetChanged();

            // mSleep and mMultiple feed the next startTiming call in lazyLoad.
            mSleep = event.pSleepTime;
            mMultiple = event.pMultiple;
            mLastTime = event.pLRTime;
            tvGs.setText(event.pGs);
            // A non-empty msg shows the error block, and an empty one hides it along with the
            // refresh label. msg must not be null.
            if (!event.msg.isEmpty()) {
                showError(event.msg);
            } else {
                tvError.setVisibility(View.GONE);
                tvLRTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each tick shows its value and sends message 1 so the list scrolls one more row.
     */
    @Override
    public void onResultTime(int time) {
        tvTime.setText(time + "");
        doActionHandler.sendEmptyMessage(1);
    }

    /**
     * Turns the pager to mPosition + 1, or to 0 from the last page. With maxPosition 3, page 2
     * goes to 3 and page 3 goes to 0.
     */
    @Override
    public void onTimeEnd() {
        //向主界面发送翻页指令
        vp.setCurrentItem(isSendInternet?0:mPosition+1);
    }

    /**
     * The error view is made visible, and the refresh label shows only if a last-refresh time is
     * known.
     */
    private void showError(String error) {
        if (tvError.getVisibility() == View.GONE) {
            tvError.setVisibility(View.VISIBLE);
        }
        // An empty mLastTime means no refresh time to show, so only the error text remains.
        if (mLastTime.isEmpty()) {
            tvLRTime.setVisibility(View.GONE);
        } else {
            tvLRTime.setVisibility(View.VISIBLE);
            tvLRTime.setText("上次刷新时间：" + mLastTime);
        }
        tvError.setText(error);
    }

    /**
     * Bound to the Looper of the thread that builds the fragment. Message 1 moves the list one
     * row.
     */
    @SuppressLint("HandlerLeak")
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With 4 rows, successive ticks target rows 1, 2 and 3. From the fourth tick on
            // handlerPosition is not below the size, so nothing scrolls.
            if (msg.what == 1) {
                handlerPosition++;
                if (mList.size() > handlerPosition) {
                    smoothMoveToPosition(rvDetails, handlerPosition);
                }
            }
        }


    };

    /**
     * Pending ticks are dropped so that none scrolls the list after the page is hidden.
     */
    @Override
    protected void stopLoad() {
        super.stopLoad();
        if (doActionHandler != null) {
            doActionHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Aligns position with the top of the list by one of three routes, based on the laid-out
     * children. It needs at least one child to be laid out.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Example: with rows 2 to 6 laid out, target 1 uses smoothScrollToPosition, target 4
        // scrolls by the top of child index 2, and target 8 is stored in mToPosition and scrolled
        // to.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Position minus firstItem is the child index because laid-out children are
            // contiguous. Scrolling by that child's top puts it at the top edge.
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
     * Read by the scroll listener. When it is true, the next scroll state change moves to
     * mToPosition again.
     */
    private boolean mShouldScroll;
    private int mToPosition;

}
