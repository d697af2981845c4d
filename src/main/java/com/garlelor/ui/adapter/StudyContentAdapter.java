/*
 * Gives each study tab a new course fragment, with one tab per entry in the title list and zero
 * tabs when that list is null.
 */
package com.garlelor.ui.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garlelor.net.response.WorkCircleTitleBean;
import com.garlelor.ui.fragment.workcircle.GoodCourseFragment;

import java.util.List;

public class StudyContentAdapter extends FragmentStatePagerAdapter {

    private List<WorkCircleTitleBean> mDataList;

    public StudyContentAdapter(FragmentManager fragmentManager, List<WorkCircleTitleBean> typeList) {
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mDataList = typeList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Both branches create the same fragment type, so every tab shows the same fragment class
        // whatever its position.
        switch (position) {
            case 0:
                fragment = new GoodCourseFragment();
                break;
            default ://其余标签同样是职场好课
                fragment = new GoodCourseFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Parcelable saveState() {
        // Returning null skips saving the pages' fragment states and their fragment list, so the
        // adapter passes no saved state back to the pager.
        return null;
    }
}
