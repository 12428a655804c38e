/*
 * FragmentPagerAdapter over a replaceable list of fragments.
 */
package com.torbetra.app.ui.pager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvelor.android.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<BaseFragment> fragments){
        // Keeps the caller's list itself, so later changes to it show up in the pager; a null list
        // makes getCount throw.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
