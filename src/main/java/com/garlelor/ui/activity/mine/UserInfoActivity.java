/*
 * Hosts a MineFragment as a standalone screen by placing a new instance into flUserInfo during
 * initView.
 */
package com.garlelor.ui.activity.mine;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.fragment.content.MineFragment;

public class UserInfoActivity extends BaseActivity {
    @Override
    protected void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MineFragment mineFragment = new MineFragment();
        transaction.replace(R.id.flUserInfo, mineFragment);//重建时换掉恢复的那个
        // commitNow applies the replace synchronously, so the fragment is attached before initView
        // returns.
        transaction.commitNow();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_user_info;
    }
}
