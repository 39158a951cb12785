/*
 * Counts down on a Handler bound to the constructing thread's looper. A runnable decrements recLen
 * once per tick, reports each remaining count through onResultTime, and calls onTimeEnd when it
 * reaches zero. The first run is posted at construction with the default one-second delay, so
 * startTiming only changes the counter, interval and listener that the already-scheduled runnable
 * reads. TimerDestory removes all pending callbacks.
 */
package com.lanrivik.tv_wms.utils;

import android.os.Handler;

import com.lanrivik.tv_wms.interfaces.OnTimeResultListener;

public class TimerUtils {

    private int recLen = 10;
    private Handler handler;
    private Runnable runnable;
    private OnTimeResultListener onTimeEndListener;
    private int mMultiple = 1;//执行间隔（秒）
    private int firstSleep = 1;

    public TimerUtils() {
        handler = new Handler();
        initRunnable();
    }

    public void startTiming(int sleep, OnTimeResultListener onTimeEndListener) {
        firstSleep = 1;
        mMultiple = 1;
        // Zero becomes 1, so the next tick ends at once. With sleep = 3, ticks report 2 and 1, and
        // the third calls onTimeEnd.
        recLen = sleep == 0 ? 1 : sleep;
        this.onTimeEndListener = onTimeEndListener;
    }

    public void startTiming(int firstSleep, int sleep, int multiple, OnTimeResultListener onTimeEndListener) {
        this.firstSleep = firstSleep;
        recLen = sleep == 0 ? 1 : sleep;
        mMultiple = multiple;
        this.onTimeEndListener = onTimeEndListener;
    }

    private void initRunnable() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // After the end, one more tick takes recLen to -1 silently, and later ticks report
                // nothing.
                if (recLen >= 0) {
                    recLen--;
                    if (recLen == 0) {
                        if (onTimeEndListener != null) {
                            onTimeEndListener.onTimeEnd();
                        }
                        handler.removeCallbacks(runnable);
                    } else if (recLen > 0) {
                        if (onTimeEndListener != null) {
                            onTimeEndListener.onResultTime(recLen);
                        }
                    }
                }
                if (firstSleep != 0) {
                    // The first repost waits firstSleep seconds, then firstSleep is cleared so
                    // every later tick waits mMultiple seconds.
                    handler.postDelayed(this, firstSleep * 1000);//开始计时第一次的时间基数
                    firstSleep = 0;
                } else {
                    handler.postDelayed(this, mMultiple * 1000);//每隔mMultiple秒执行一次
                }
            }
        };
        // This uses firstSleep as it stands at construction, which is 1 second.
        handler.postDelayed(runnable, firstSleep * 1000);
    }

    public void TimerDestory() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                recLen = 0;
            }
        }
    }
}
