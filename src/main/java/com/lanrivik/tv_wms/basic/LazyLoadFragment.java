/*
 * Base fragment that defers data loading until the fragment is both created and visible to the
 * user, as happens inside a ViewPager. onCreateView inflates the subclass layout, registers with
 * the default EventBus, calls initView, and then may trigger lazyLoad at once. setUserVisibleHint
 * can arrive before or after the view exists, so both paths go through isCanLoadData, which the
 * isInit and isLoad flags gate. When the page becomes hidden after loading, stopLoad clears
 * pending Handler work. onDestroyView unregisters from EventBus and resets both flags, so a
 * recreated view loads again.
 */
package com.lanrivik.tv_wms.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanrivik.tv_wms.entity.MsgEvent;
import com.lanrivik.tv_wms.utils.DecimalUtil;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class LazyLoadFragment extends Fragment implements CustomAdapt {

    // 根布局视图
    public View fragmentview;

    // 声明该碎片 所在的 Activity 对象
    public Activity activity;

    // 上下文
    public Context context;

    /**
     * Subclasses assign this; stopLoad removes all its pending callbacks and messages.
     */
    public Handler handler;

    public DecimalUtil decimalUtil;

    /**
     * 解决与ViewPager共用时，setUserVisibleHint()比onCreateView()方法先调用
     */
    protected boolean isInit = false;
    /**
     * 标记是否已加载过
     */
    protected boolean isLoad = false;

    /**
     * 初始化当前Fragment的View视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        decimalUtil = new DecimalUtil();
        // EventBus refuses to register a class with no @Subscribe method; onEventMsg below gives
        // every subclass one. This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        fragmentview = inflater.inflate(setContentView(), container, false);
        // The flag is set before initView and isCanLoadData so that a visibility hint that came
        // earlier can now start loading.
        isInit = true;
        initView();
        isCanLoadData();
        return fragmentview;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * lazyLoad runs each time the page becomes visible, not just the first time; isLoad only
     * decides whether hiding the page should call stopLoad.
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else {
            //界面不可见但是加载过了
            if (isLoad) {
                stopLoad();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        isInit = false;
        isLoad = false;
    }

    protected View getContentView() {
        return fragmentview;
    }

    /**
     * This works only between onCreateView and the view's teardown; before that, fragmentview is
     * null and the call throws NullPointerException.
     */
    protected <T extends View> T findViewById(int viewId) {
        return getContentView().findViewById(viewId);
    }

    //初始化布局
    protected abstract int setContentView();

    //懒加载
    protected abstract void lazyLoad();

    //停止加载
    protected void stopLoad() {
        // A null handler is skipped, so subclasses that never post messages can rely on the
        // default stopLoad.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        System.runFinalization();
        System.gc();
    }

    //初始化控件
    protected abstract void initView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.runFinalization();
        System.gc();
    }

    //清理掉fragment页面引用的所有的图片
    private void unbindDrawables(View view) {
        if (view == null) {
            Log.e("life", "view==null");
        } else {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * An empty default that subclasses override to receive MsgEvent posts.
     */
    @Subscribe
    public void onEventMsg(MsgEvent e) {

    }

    public void toast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }

    public void log(String s) {
        Log.e("frag", s);
    }

    @Override
    public float getSizeInDp() {

        // With isBaseOnWidth false, AutoSize scales this screen against a design height of 540 dp.
        return 540;
    }

    @Override
    public boolean isBaseOnWidth() {

        return false;
    }
}
