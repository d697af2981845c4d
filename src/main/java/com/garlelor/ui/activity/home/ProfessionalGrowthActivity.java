/*
 * Shows a static professional-growth screen whose behaviour is a back control. initView sets a
 * white status bar with dark icons and finds the back TextView. initData gives that view a click
 * listener that finishes the activity.
 */
package com.garlelor.ui.activity.home;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;

public class ProfessionalGrowthActivity extends BaseActivity {

    private TextView mTvProGrowthBack;
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_professional_growth;
    }

    @Override
    protected void initView() {
        //设置  ImmersionBar
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        // initData calls setOnClickListener on this field, so it relies on the view being found
        // here first.
        mTvProGrowthBack = findViewById(R.id.tvProGrowthBack);
    }

    @Override
    protected void initData() {
        /**--------------返回--------------*/
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FastClickUtil is created on the first click and the same instance is reused
                // for every later click.
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Finishing needs isClickAllowed to return true and the clicked view to be the
                // back control. The listener is attached only to that view, so the id test always
                // matches here.
                if (fastClickUtil.isClickAllowed() && v.getId() == R.id.tvProGrowthBack) {
                    ProfessionalGrowthActivity.this.finish();
                }
            }
        };
        mTvProGrowthBack.setOnClickListener(onClickListener);
    }
}
