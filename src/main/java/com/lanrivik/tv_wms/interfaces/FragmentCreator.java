/*
 * Declares one factory method that returns a support-library Fragment when it is called.
 */
package com.lanrivik.tv_wms.interfaces;

import android.support.v4.app.Fragment;

public interface FragmentCreator {
    /**
     * 创建Fragment的接口
     */
    Fragment createFragment();
}
