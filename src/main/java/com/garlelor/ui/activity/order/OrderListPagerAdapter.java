/*
 * Pages a fixed list of order fragments in a ViewPager, returning the same instances from the list
 * on every getItem call.
 */
package com.garlelor.ui.activity.order;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garlelor.ui.fragment.base.BaseListFragment;

import java.util.List;

/**
 * 我的订单：各状态订单页
 */
public class OrderListPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseListFragment> mFragmentList;

    public OrderListPagerAdapter(FragmentManager fragmentManager, List<BaseListFragment> fragmentList) {
        // This behaviour makes the pager call setUserVisibleHint on page changes, which
        // BaseFragment relies on to dispatch onVisible.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
