/*
 * Shows the receiving ranking as a list that auto-scrolls one row per timer tick and then turns
 * the shared ViewPager to the next page. The factory stores the page index, the shared TimerUtils
 * and the ViewPager. lazyLoad puts the list back at row 0 and starts the countdown. Each
 * onResultTime tick reaches doActionHandler and moves one row down, and onTimeEnd turns the page.
 * Rows and settings arrive through onEventMainThread, which refills mList in place so the adapter
 * built in initView keeps reading the same list.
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

/*收货任务详情*/
public class ShouHuoFragment extends LazyLoadFragment implements OnTimeResultListener {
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
     * True only for the page whose position equals maxPosition. It decides whether lazyLoad posts
     * MsgEvent(true) and whether onTimeEnd wraps back to page 0.
     */
    private boolean isSendInternet = false;

    private ViewPager vp;
    private TimerUtils timerUtils;
    /**
     * The values go into plain fields, not into fragment arguments, so they exist only on the
     * instance this method returns.
     */
    public static ShouHuoFragment instance(int position, int maxPosition, TimerUtils timerUtils,ViewPager vp) {
        ShouHuoFragment fragment = new ShouHuoFragment();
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
        rvDetails = findViewById(R.id.rv_details);
        tvGs = findViewById(R.id.tv_details_gs);
        TextView tvTitle = findViewById(R.id.tv_details_title);
        TextView tvName = findViewById(R.id.tv_details_name);
        TextView tvEnd = findViewById(R.id.tv_details_num);
        tvError = findViewById(R.id.tv_error_tips);
        tvLRTime = findViewById(R.id.tv_last_refresh_time);
        tvTime = findViewById(R.id.tv_main_time);
        tvName.setText("收货人");
        tvTitle.setText("收货排行榜");
        // The adapter holds mList itself, which is why onEventMainThread clears and refills that
        // list instead of assigning a new one.
        mAdapter = new DetailsAdapter(getContext(), mList, decimalUtil);
        rvDetails.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDetails.setAdapter(mAdapter);
        // Each row is two fifths of the display width, for example 768 px on a 1920 px wide
        // screen.
        mAdapter.setItemWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() * 2 / 5);
        // When mShouldScroll is set, the next scroll state change runs smoothMoveToPosition again
        // for mToPosition. The flag is cleared first so that the follow-up move does not repeat
        // itself.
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
        // Only the page at maxPosition posts this event when it becomes visible.
        if (isSendInternet) {
            event = new MsgEvent(true);
            EventBus.getDefault().post(event);
        }

        // Every visit starts from row 0. The tick counter and the pending target are reset before
        // the timer starts, so progress from an earlier visit is not carried over.
        handlerPosition = 0;
        mToPosition = 0;
        rvDetails.scrollToPosition(0);
        // The timer receives mSleep, the row count and mMultiple by value. Data or settings that
        // arrive later take effect only on the next visit.
        timerUtils.startTiming(mSleep, mList.size(), mMultiple, this);
    }


    /**
     * Subscribed without a thread mode, so it runs on the posting thread. It updates views, so the
     * event must be posted from the main thread.
     */
    @Subscribe
    public void onEventMainThread(MsgEvent event) {
        // Acts only on events for this page's type or for ALL, and ignores data for other pages.
        if (event.GET_DATA_TYPE == event.PH_SH || event.GET_DATA_TYPE == event.ALL) {//和收货页面数据有关的动作
            mList.clear();
            mList.addAll(event.mList);
            mAdapter.notifyDataSetChanged();

            // mSleep and mMultiple are kept for the next lazyLoad.
            mSleep = event.pSleepTime;
            mMultiple = event.pMultiple;
            mLastTime = event.pLRTime;
            tvGs.setText(event.pGs);
            // A non-empty msg shows the error block, and an empty one hides both the error and the
            // last-refresh label. msg must not be null, because isEmpty is called on it.
            if (!event.msg.isEmpty()) {
                showError(event.msg);
            } else {
                tvError.setVisibility(View.GONE);
                tvLRTime.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Called on each timer tick with the time to show. The tick also sends message 1, so the list
     * moves one row on the handler's thread.
     */
    @Override
    public void onResultTime(int time) {
        tvTime.setText(time + "");
        doActionHandler.sendEmptyMessage(1);
    }

    /**
     * At the end of the countdown the pager moves to the next index, or back to 0 from the last
     * page. With maxPosition 2, page 1 goes to 2 and page 2 goes to 0.
     */
    @Override
    public void onTimeEnd() {
        //向主界面发送翻页指令
        vp.setCurrentItem(isSendInternet?0:mPosition+1);
    }

    /**
     * Shows the error view if it is hidden, and the refresh label only when a last-refresh time is
     * known, so the error can appear on its own.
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

    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick moves one row further, and once handlerPosition reaches the list size the
            // ticks stop scrolling. With 5 rows, ticks move to rows 1, 2, 3 and 4, and the fifth
            // tick does nothing.
            if (msg.what == 1) {
                handlerPosition++;
                if (mList.size() > handlerPosition) {
                    smoothMoveToPosition(rvDetails, handlerPosition);
                }
            }
        }


    };

    /**
     * Drops queued tick messages so that a tick sent just before the page is hidden does not
     * scroll it afterwards.
     */
    @Override
    protected void stopLoad() {
        super.stopLoad();
        if (doActionHandler != null) {
            doActionHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Brings position to the top of the list by one of three routes, chosen by where the position
     * lies relative to the laid-out children. It reads the first and last child, so at least one
     * child must be laid out.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Example: with rows 3 to 7 laid out, target 2 uses smoothScrollToPosition, target 5
        // scrolls by the top of child index 2, and target 9 is stored in mToPosition and scrolled
        // to.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // The child index is the layout position minus firstItem because laid-out children are
            // contiguous. Scrolling by that child's top offset puts it at the top edge.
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
     * Read by the scroll listener: when it is true, the next scroll state change moves to
     * mToPosition again.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * Lets the host change the last-page role after creation. The change applies from the next
     * lazyLoad and onTimeEnd.
     */
    public void setSendInternet(boolean sendInternet) {
        isSendInternet = sendInternet;
    }
}
