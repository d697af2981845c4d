/*
 * Shows a search results screen: the query from the launching intent fills the input box and seeds
 * a tabbed ViewPager whose tab titles come from a string array resource. A MagicIndicator
 * navigator follows the pager, with scaling title views and a fixed-width underline, and tapping a
 * title switches pages. Pressing Enter with non-blank text hides the keyboard, asks the pager
 * adapter to refresh with the new text and posts a SearchNewDataEvent on the default EventBus. The
 * cancel button closes the screen.
 */
package com.garlelor.ui.activity.home;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.event.SearchNewDataEvent;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.adapter.HomeSearchContentAdapter;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.OffcnDeviceUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.view.ExpressionInputFilter;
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

import org.greenrobot.eventbus.EventBus;

/**
 * @class describe 搜索Demo演示界面
 */
public class SearchDetailsDemoActivity extends BaseActivity {
    private EditText mEtSearchInputBox;
    private TextView mTvSearchDetailsCancel;
    private MagicIndicator mMiSearchNavigation;
    private ViewPager mVpSearchDetails;

    /**
     * Created once in initViewPager and null until then, which is why the Enter handler checks it
     * before refreshing.
     */
    private HomeSearchContentAdapter vpAdapter;
    /**
     * Tab titles read from the resource array; the same list drives the pager adapter and the
     * navigator's count and labels.
     */
    private List<String> titleDataList;
    /**
     * Created lazily on the first click and reused, so every click through the shared listener is
     * checked against the same instance.
     */
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_search_details_demo;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        mEtSearchInputBox = findViewById(R.id.etSearchInputBox);
        mTvSearchDetailsCancel = findViewById(R.id.tvSearchDetailsCancel);
        mMiSearchNavigation = findViewById(R.id.miSearchNavigation);
        mVpSearchDetails = findViewById(R.id.vpSearchDetails);

        //设置标题数据
        titleDataList = Arrays.asList(context.getResources().getStringArray(R.array.home_search_title_array));

        //获取搜索内容
        String data = getIntent().getStringExtra("data");
        // The text is set before initViewPager so the adapter is built with this initial query,
        // read back from the box; a missing extra yields null, which leaves the box empty.
        mEtSearchInputBox.setText(data);
        //初始化ViewPager
        initViewPager();
    }

    @Override
    protected void initData() {
        // One listener serves all clickable views and dispatches by id; clicks rejected by
        // isClickAllowed are dropped before the switch.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil) {
                    fastClickUtil = new FastClickUtil();
                }
                if (!fastClickUtil.isClickAllowed()) {
                    return;
                }
                // Only the cancel view is handled; any other id falls through with no effect.
                switch (v.getId()) {
                    case R.id.tvSearchDetailsCancel:
                        finish();
                        break;
                }
            }
        };
        mTvSearchDetailsCancel.setOnClickListener(onClickListener);

        //过滤表情输入，并限制长度为10
        InputFilter[] filters = {
                new ExpressionInputFilter(context.getString(R.string.str_not_support_input_emoji)), new InputFilter.LengthFilter(10)
        };
        // setFilters replaces any filters already on the box; the emoji filter runs first, then
        // LengthFilter caps the text at 10 characters, so pasting 15 characters keeps only the
        // first 10.
        mEtSearchInputBox.setFilters(filters);
        // Enter starts a search only on ACTION_DOWN, so the matching key-up does not fire a second
        // search; blank input shows a tip and returns false, leaving the key event unconsumed.
        mEtSearchInputBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //输入键盘监听
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //回车事件触发
                    String searchText = mEtSearchInputBox.getText().toString();
                    // The trim only decides whether the text is blank; the untrimmed text is what
                    // gets passed on, so " abc " is searched with its spaces.
                    if (!TextUtils.isEmpty(searchText.trim())) {
                        //隐藏输入法
                        OffcnDeviceUtil.hideSoftKeyboard(context, mEtSearchInputBox);
                        //刷新数据
                        if (null != vpAdapter) {
                            vpAdapter.refreshSearch(searchText);
                        }
                        // Posted even when vpAdapter is null, so subscribers receive the new query
                        // either way.
                        EventBus.getDefault().post(new SearchNewDataEvent(searchText));
                        return true;
                    } else {
                        TipToast.showTip("请输入搜索内容");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds the adapter and navigator only while the indicator has no navigator yet, so a
     * repeated call does nothing.
     */
    private void initViewPager() {
        if (mMiSearchNavigation.getNavigator() == null) {
            vpAdapter = new HomeSearchContentAdapter(this.getSupportFragmentManager(), titleDataList, mEtSearchInputBox.getText().toString());
            mVpSearchDetails.setAdapter(vpAdapter);
            //标题间距及指示器尺寸
            final int commonListPadding_10 = (int) context.getResources().getDimension(R.dimen.s_10dp);
            final int IndicatorViewWidth = (int) context.getResources().getDimension(R.dimen.s_13dp);
            final int IndicatorViewHeight = (int) context.getResources().getDimension(R.dimen.s_2dp);
            CommonNavigator commonNavigator = new CommonNavigator(context);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return titleDataList == null ? 0 : titleDataList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                    scaleTransitionPagerTitleView.setText(titleDataList.get(index));
                    // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being
                    // scaled a second time.
                    scaleTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.s_15sp));
                    scaleTransitionPagerTitleView.setSelectBold(true);
                    scaleTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_999999));
                    scaleTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_333230));
                    scaleTransitionPagerTitleView.setMinScale(0.86f);
                    scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // index is the captured tab position, so each title moves the pager
                            // straight to its own page.
                            mVpSearchDetails.setCurrentItem(index);
                        }
                    });
                    //设置左右间距
                    scaleTransitionPagerTitleView.setPadding(commonListPadding_10, 0, commonListPadding_10, 0);

                    return scaleTransitionPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(context.getResources().getColor(R.color.color_BE965B));
                    //指示器下划线于底部的高度
                    indicator.setYOffset(0);
                    //指示器的高度
                    indicator.setLineHeight(IndicatorViewHeight);
                    //指示器的宽度
                    indicator.setLineWidth(IndicatorViewWidth);
                    // MODE_EXACTLY draws the line at the width set above, the s_13dp dimension,
                    // rather than the title's width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    return indicator;
                }
            });
            // Binding after the navigator is attached lets the indicator follow the pager's
            // scrolling and page changes.
            mMiSearchNavigation.setNavigator(commonNavigator);
            //设置ViewPager绑定事件
            ViewPagerHelper.bind(mMiSearchNavigation, mVpSearchDetails);
        }
    }
}
