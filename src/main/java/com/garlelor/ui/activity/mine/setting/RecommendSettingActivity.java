/*
 * A switch page for personalised recommendations, stored under "set_recommend" with false as the
 * default. The note below the switch describes what toggling it would do.
 */
package com.garlelor.ui.activity.mine.setting;

import android.widget.CompoundButton;

import com.zxh.net.util.SpUtils;

/**
 * Describe 个性化推荐设置页面
 */
public class RecommendSettingActivity extends SelectSettingActivity {
    @Override
    protected void initData() {
        super.initData();
        // If the stored value is true, setCbStatus changes the checkbox state and so triggers
        // cbCheckedChanged, which writes the same value and note again.
        setSelectDes(SpUtils.getBoolean("set_recommend", false) ? "注：关闭后，将不再享受个性化推荐服务" : "注：开启后，将为您推荐高匹配度的信息");
        setCbStatus(SpUtils.getBoolean("set_recommend", false));
    }

    @Override
    String initPageTitle() {
        return "个性化推荐设置";
    }

    @Override
    String initSelectContent() {
        return "个性化推荐服务";
    }

    @Override
    void cbCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SpUtils.putBoolean("set_recommend", isChecked);
        setSelectDes(isChecked ? "注：关闭后，将不再享受个性化推荐服务" : "注：开启后，将为您推荐高匹配度的信息");
    }
}
