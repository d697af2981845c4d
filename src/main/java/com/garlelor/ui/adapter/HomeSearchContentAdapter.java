/*
 * Supplies one search-result list fragment per tab title, each given the same search text as its
 * "data" argument. It keeps a map from position to live fragment, filled in instantiateItem and
 * cleared in destroyItem, so refreshSearch can push new text to the fragments that currently
 * exist.
 */
package com.garlelor.ui.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garlelor.ui.fragment.base.BaseListFragment;
import com.garlelor.ui.fragment.search.ListEnterpriseFragment;
import com.garlelor.ui.fragment.search.ListExpertsFragment;
import com.garlelor.ui.fragment.search.ListIndustryFragment;
import com.garlelor.ui.fragment.search.ListPolicyFragment;
import com.garlelor.ui.fragment.search.ListProjectFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeSearchContentAdapter extends FragmentStatePagerAdapter {
    private List<String> mDataList;

    /**
     * Holds only fragments the pager has instantiated and not yet destroyed. Positions with no
     * entry receive the current text through their arguments when they are created.
     */
    private Map<Integer, BaseListFragment> fragmentMap;

    private String strContent;

    public HomeSearchContentAdapter(FragmentManager fragmentManager, List<String> dataList, String content) {
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mDataList = dataList;
        // The initial capacity is the tab count, and mDataList must already be set at this point
        // because getCount reads it.
        fragmentMap = new HashMap<>(getCount());
        strContent = content;
    }

    @Override
    public Fragment getItem(int position) {
        BaseListFragment fragment;
        // Positions 0 to 3 have fixed fragment types, and every position from 4 up gets the
        // enterprise list, so titles beyond the fifth repeat that fragment.
        switch (position) {
            case 0:
                fragment = new ListProjectFragment();
                break;
            case 1:
                fragment = new ListPolicyFragment();
                break;
            case 2:
                fragment = new ListIndustryFragment();
                break;
            case 3:
                fragment = new ListExpertsFragment();
                break;
            default:
                fragment = new ListEnterpriseFragment();
                break;
        }

        Bundle bundle = new Bundle();
        // Each new fragment takes its search text from its arguments under the key "data", so tabs
        // created after refreshSearch use the updated strContent.
        bundle.putString("data", strContent);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class can return an existing or restored fragment without calling getItem, so
        // the map is filled here rather than in getItem.
        BaseListFragment fragment = (BaseListFragment) super.instantiateItem(container, position);
        fragmentMap.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Dropping the entry keeps refreshSearch from reaching a fragment the pager has destroyed.
        fragmentMap.remove(position);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    public void refreshSearch(String searchText) {
        strContent = searchText;//之后新建的标签页也按新内容搜索
        // Fragments that are detached or being removed are skipped; only the remaining live tabs
        // run the new search.
        for (BaseListFragment fragment : fragmentMap.values()) {
            if (!fragment.isDetached() && !fragment.isRemoving()) {
                fragment.refreshSearch(searchText);
            }
        }
    }

}
