/*
 * Hosts one WebFragment that fills the layout, passes the intent extras to it, and forwards back
 * presses and activity results to it, so the page behaviour lives in the fragment.
 */
package com.garlelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.fragment.WebFragment;

/**
 * H5页面容器：WebFragment 读取 intent 的参数
 * data 地址，needToken 拼接token，backTitle 显示返回栏标题，code/name 预选标签
 */
public class WebActivity extends BaseActivity {
    private WebFragment webFragment;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        webFragment = new WebFragment();
        Bundle arguments = getIntent().getExtras();
        // Null extras are replaced by an empty Bundle so the fragment always reads from non-null
        // arguments.
        webFragment.setArguments(arguments == null ? new Bundle() : arguments);
        // commitNow attaches the fragment synchronously, so it is in place before any back press
        // or result is forwarded to it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flWeb, webFragment)
                .commitNow();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so whether the activity closes is left to the fragment.
        webFragment.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //页面内弹框（如选择标签）以 Activity 发起的请求，结果交给 WebFragment
        webFragment.onActivityResult(requestCode, resultCode, data);
    }
}
