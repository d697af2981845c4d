/*
 * Builds one guide fragment per drawable id. Each fragment receives the id and a flag marking the
 * final page through its argument bundle.
 */
package com.garlelor.ui.adapter.guide;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garlelor.ui.fragment.base.BaseFragment;
import com.garlelor.ui.fragment.guide.GuideFragment;

public class GuidePagerAdapter extends FragmentPagerAdapter {


    private int[] drawableArray;

    public GuidePagerAdapter(int[] drawableArray, FragmentManager supportFragmentManager) {
        super(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.drawableArray = drawableArray;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        // The position indexes the array directly, so the pager must never ask for a position
        // beyond getCount.
        bundle.putInt("imgData", drawableArray[position]);
        // With three drawables, only position 2 gets isLastPage true.
        bundle.putBoolean("isLastPage", position == getCount() - 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages.
        return drawableArray != null ? drawableArray.length : 0;
    }
}
