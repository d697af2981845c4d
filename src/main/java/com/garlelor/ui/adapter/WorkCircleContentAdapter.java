/*
 * Supplies the work-circle tab pages. The page count follows the size of the title list. Positions
 * 0 to 3 map to four fixed fragment classes, and getItem returns null for any other position, so
 * the title list is expected to hold at most four entries.
 */
package com.garlelor.ui.adapter;

import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garlelor.net.response.WorkCircleTitleBean;
import com.garlelor.ui.fragment.workcircle.FamousEnterprisesFragment;
import com.garlelor.ui.fragment.workcircle.GoodCourseFragment;
import com.garlelor.ui.fragment.workcircle.TalentShowFragment;
import com.garlelor.ui.fragment.workcircle.WorkCircleContentFragment;

import java.util.List;

public class WorkCircleContentAdapter extends FragmentStatePagerAdapter {
    private List<WorkCircleTitleBean> mDataList;


    public WorkCircleContentAdapter(FragmentManager fm, List<WorkCircleTitleBean> list) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the setUserVisibleHint callbacks on the pages,
        // instead of limiting only the current page to the resumed state.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mDataList = list;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new FamousEnterprisesFragment();
                break;

            case 1:
                fragment = new WorkCircleContentFragment();
                break;

            case 2:
                fragment = new TalentShowFragment();
                break;

            case 3:
                fragment = new GoodCourseFragment();
                break;

            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is never called.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Returning null writes no fragment state into the pager's saved state, so after recreation
     * the pages are built again through getItem.
     */
    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

}
