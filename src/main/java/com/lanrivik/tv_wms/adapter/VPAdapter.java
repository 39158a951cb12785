/*
 * Pager adapter over the activity's own page list, so refilling that list and calling
 * notifyDataSetChanged changes the pages. As a FragmentPagerAdapter it keeps the fragment it
 * already made for a position, which goes on receiving the events of later loads.
 */
package com.lanrivik.tv_wms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanrivik.tv_wms.basic.LazyLoadFragment;

import java.util.ArrayList;

public class VPAdapter extends FragmentPagerAdapter {

    private ArrayList<LazyLoadFragment> list;

    public VPAdapter(FragmentManager fm, ArrayList<LazyLoadFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
