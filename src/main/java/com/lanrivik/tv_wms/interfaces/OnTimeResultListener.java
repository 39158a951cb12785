/*
 * Callback that TimerUtils calls with each remaining count and once more when the countdown
 * reaches zero.
 */
package com.lanrivik.tv_wms.interfaces;

public interface OnTimeResultListener {
    void onTimeEnd();

    void onResultTime(int second);
}
