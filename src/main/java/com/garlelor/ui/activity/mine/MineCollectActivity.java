/*
 * Shows the user's collections as swipeable pages with a tab strip above them. One string array
 * supplies both the pages for MineCollectContentAdapter and the tab titles, so a tab index and a
 * page index always match. ViewPagerHelper.bind keeps the strip in step with swipes, and tapping a
 * tab moves the pager. The back button closes the screen, throttled by FastClickUtil.
 */
package com.garlelor.ui.activity.mine;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.MineCollectContentAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.view.ScaleTransitionPagerTitleView;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 我的收藏的界面
 */
public class MineCollectActivity extends BaseActivity {

    private TextView tvMineCollectBack;
    private MagicIndicator miMyCollectNavigation;
    private ViewPager vpMyCollectDetails;

    /**
     * Tab titles in display order; set in initView before initViewPager reads them for the adapter
     * and the tab count.
     */
    private List<String> titleDataList;
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_mine_collect;
    }

    @Override
    protected void initView() {

        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        tvMineCollectBack = findViewById(R.id.tvMineCollectBack);
        miMyCollectNavigation = findViewById(R.id.miMyCollectNavigation);
        vpMyCollectDetails = findViewById(R.id.vpMyCollectDetails);

        // Arrays.asList gives a fixed-size list backed by the resource array, and its order is the
        // tab and page order.
        titleDataList = Arrays.asList(context.getResources().getStringArray(R.array.mine_collect_title_array));

        // Called only after the indicator and pager views have been found, since it uses both.
        initViewPager();
    }

    @Override
    protected void initData() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Created on the first click and reused, so its timing state survives across
                // clicks.
                if (fastClickUtil == null) {

                    fastClickUtil = new FastClickUtil();
                }

                // A click that isClickAllowed rejects is dropped, so a rapid double tap reaches
                // finish only once.
                if (fastClickUtil.isClickAllowed()) {

                    switch (v.getId()) {

                        case R.id.tvMineCollectBack:
                            finish();
                            break;
                    }
                }
            }
        };

        tvMineCollectBack.setOnClickListener(onClickListener);
    }

    /**
     * 初始化页面上的ViewPager
     */
    private void initViewPager() {

        // Builds the adapter and navigator only while the indicator has none, so a second call
        // neither creates another adapter nor binds again.
        if (miMyCollectNavigation.getNavigator() == null) {

            MineCollectContentAdapter mineCollectContentAdapter = new MineCollectContentAdapter(getSupportFragmentManager(),
                    titleDataList);

            vpMyCollectDetails.setAdapter(mineCollectContentAdapter);

            // getDimension returns pixels as a float and the casts truncate, e.g. 27.5 becomes 27.
            final int dp_10 = (int) context.getResources().getDimension(R.dimen.s_10dp);
            final int dp_13 = (int) context.getResources().getDimension(R.dimen.s_13dp);
            final int dp_2 = (int) context.getResources().getDimension(R.dimen.s_2dp);

            CommonNavigator commonNavigator = new CommonNavigator(context);

            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // A null title list yields no tabs instead of a NullPointerException.
                    return titleDataList == null ? 0 : titleDataList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {

                    // A new title view per index, with 15sp text given in pixels, bold when
                    // selected, grey when not and dark when selected.
                    ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);

                    scaleTransitionPagerTitleView.setText(titleDataList.get(index));
                    scaleTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.getResources().getDimension(R.dimen.s_15sp));
                    scaleTransitionPagerTitleView.setSelectBold(true);

                    scaleTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_999999));
                    scaleTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_333230));
                    scaleTransitionPagerTitleView.setMinScale(0.86f);
                    scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // index is final and captured, so each tab moves the pager to its own
                            // page.
                            vpMyCollectDetails.setCurrentItem(index);
                        }
                    });
                    // 10dp horizontal padding on each title keeps neighbouring tabs apart.
                    scaleTransitionPagerTitleView.setPadding(dp_10, 0, dp_10, 0);
                    return scaleTransitionPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {

                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    // A single color, a 2dp line, and no vertical offset for the underline.
                    linePagerIndicator.setColors(context.getResources().getColor(R.color.color_FA5662));
                    linePagerIndicator.setYOffset(0);
                    linePagerIndicator.setLineHeight(dp_2);
                    linePagerIndicator.setLineWidth(dp_13);
                    // MODE_EXACTLY makes the line use the fixed 13dp width set above rather than
                    // following the width of the title.
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    return linePagerIndicator;
                }
            });
            miMyCollectNavigation.setNavigator(commonNavigator);
            // Bound after setNavigator, so the pager's scroll and selection events drive the
            // indicator that is now in place.
            ViewPagerHelper.bind(miMyCollectNavigation, vpMyCollectDetails);
        }
    }
}
