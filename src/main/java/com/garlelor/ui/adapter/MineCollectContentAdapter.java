/*
 * Maps the tabs of a collection screen to fragments. Positions 0, 1 and 2 get fixed fragment
 * types, and every later position gets the course collection fragment. The tab count follows the
 * size of the supplied type list and is zero when that list is null.
 */
package com.garlelor.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garlelor.ui.fragment.mycollect.CollectConsultFragment;
import com.garlelor.ui.fragment.mycollect.CollectCourseFragment;
import com.garlelor.ui.fragment.mycollect.CollectNotificationFragment;
import com.garlelor.ui.fragment.mycollect.CollectProjectFragment;

import java.util.List;

public class MineCollectContentAdapter extends FragmentStatePagerAdapter {

    private List<String> mDataList;

    public MineCollectContentAdapter(FragmentManager fragmentManager, List<String> typeList) {
        // With BEHAVIOR_SET_USER_VISIBLE_HINT the pager reports page visibility to fragments
        // through setUserVisibleHint.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mDataList = typeList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // The pager calls getItem when it needs a fragment for a position it has no instance of,
        // and each call here returns a new instance.
        switch (position) {
            case 0:
                fragment = new CollectProjectFragment();
                break;
            case 1:
                fragment = new CollectNotificationFragment();
                break;
            case 2:
                fragment = new CollectConsultFragment();
                break;
            default :
                fragment = new CollectCourseFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }
}
