/*
 * Serves a fixed fragment list to a ViewPager by position, with the page count equal to the list
 * size. FragmentStatePagerAdapter may destroy off-screen pages and save their state.
 */
package com.garlelor.ui.activity.customer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.garlelor.ui.fragment.base.BaseFragment

/**
 * 客户详情界面
 */
class CustomerCreateDetailAdapter(fm: FragmentManager, fragments: MutableList<BaseFragment>) : FragmentStatePagerAdapter(fm) {
    var fragments: List<BaseFragment> = fragments

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
