/*
 * Base screen for a single on/off setting. Subclasses supply the title and label, receive each
 * checkbox change, and can set the note text and the initial checked state. The setters use views
 * looked up in initView, so they must be called after it.
 */
package com.garlelor.ui.activity.mine.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.FastClickUtil;

/**
 * Describe 开关类设置页基类
 */
public abstract class SelectSettingActivity extends BaseActivity {
    private FastClickUtil fastClickUtil;
    private TextView mTvSetBack, mTvSetTitle, mTvSetContent, mTvSetDes;
    private CheckBox cbSelect;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_select_setting;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        cbSelect = findViewById(R.id.cbSelect);
        mTvSetBack = findViewById(R.id.tvSetBack);
        mTvSetTitle = findViewById(R.id.tvSetTitle);
        mTvSetContent = findViewById(R.id.tvSetContent);
        mTvSetDes = findViewById(R.id.tvSetDes);
        // The title and label are set once here from the subclass hooks.
        mTvSetTitle.setText(initPageTitle());
        mTvSetContent.setText(initSelectContent());
    }

    @Override
    protected void initData() {
        //监听点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                if (fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        case R.id.tvSetBack:
                            finish();
                            break;
                    }
                }
            }
        };

        mTvSetBack.setOnClickListener(onClickListener);
        // The listener is registered here, so a subclass that calls setCbStatus after
        // super.initData gets cbCheckedChanged whenever the state actually changes.
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbCheckedChanged(buttonView, isChecked);
            }
        });
    }

    abstract String initPageTitle();

    abstract String initSelectContent();

    abstract void cbCheckedChanged(CompoundButton buttonView, boolean isChecked);

    /**
     * An empty or null note is ignored, and the previous text stays.
     */
    void setSelectDes(String des) {
        if (!TextUtils.isEmpty(des)) {
            mTvSetDes.setText(des);
        }
    }

    void setCbStatus(boolean status) {
        cbSelect.setChecked(status);
    }
}
