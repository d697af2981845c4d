/*
 * Hosts the order list screen: a MagicIndicator tab strip bound to a ViewPager of five order
 * fragments, each filtered by status, plus a search box that overlays a separate hidden search
 * fragment. initView builds the fragments and their tab labels in matching order, wires the
 * navigator, and forwards every ViewPager page event to the indicator so the tab highlight follows
 * the pager. initData then reads an orderStatus extra to open a given tab, so it depends on
 * initView having already assigned mViewPager. Every edit in the search box goes through
 * reqeustSearch, which shows or hides the overlay and passes the text on to the search fragment.
 */
package com.garlelor.ui.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.garlelor.R;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.fragment.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class OrderListActivity extends BaseActivity {
    /**
     * Parallel to mTagList: the label at index i belongs to the fragment at index i, and the
     * navigator reads labels by pager index, so both lists must be appended in the same order.
     */
    private List<BaseListFragment> mFragmentList = new ArrayList();
    private List<String> mTagList = new ArrayList();
    private OrderListPagerAdapter mOrderListPagerAdapter;//来做适配器
    private MagicIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Kept outside the pager; it is committed hidden into its own container and shown only while
     * the search box holds non-blank text.
     */
    private OrderTotalFragment mSearchFragment;
    /**
     * Status code from the launching intent, or -1 when the extra is absent.
     */
    private int selectStatus;

    private View backImg;
    private EditText searchEdit;
    private ImageView closeImg;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init();
        mSearchFragment = OrderTotalFragment.newInstance(false);
        // Adding it hidden at start keeps the tabbed list visible until the user types.
        getSupportFragmentManager().beginTransaction().add(R.id.search_fragment,mSearchFragment).hide(mSearchFragment).commit();
        // The order of these adds fixes the pager indices that initData relies on: 0 all, 1
        // unpaid, 2 completed, 3 cancelled, 4 closed.
        mFragmentList.add(OrderTotalFragment.newInstance(true));
        mTagList.add("全部");
        mFragmentList.add(new OrderUnpayFragment());
        mTagList.add("待支付");
        mFragmentList.add(new OrderCompletedFragment());
        mTagList.add("已完成");
        mFragmentList.add(new OrderCancleFragment());
        mTagList.add("已取消");
        mFragmentList.add(new OrderCloseFragment());
        mTagList.add("交易关闭");

        mOrderListPagerAdapter = new OrderListPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mIndicator = findViewById(R.id.order_tab);
        mViewPager = findViewById(R.id.order_fragment);
        // With five pages, keeping four on each side retains every page's fragment, so switching
        // tabs does not recreate the lists.
        mViewPager.setOffscreenPageLimit(4);
        mIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Null-guarded, but the pager adapter is created above before setAdapter runs, so
                // this returns the count of the five fragments.
                return mOrderListPagerAdapter == null ? 0 : mOrderListPagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                OrderListTitleView titleView = new OrderListTitleView(context);
                // The label comes from mTagList at the same index the pager uses for the fragment.
                titleView.setText(mTagList.get(index));
                titleView.setNormalColor(Color.parseColor("#1F1F1F"));
                titleView.setSelectedColor(Color.parseColor("#666666"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only pages the ViewPager; the indicator then updates through the
                        // page-change listener below.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setColors(Color.parseColor("#FC414E"));
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        mViewPager.setAdapter(mOrderListPagerAdapter);
        // The indicator is not linked to the pager directly, so each callback is forwarded to keep
        // the tab highlight and line in step with swipes and with setCurrentItem calls.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mIndicator.onPageScrollStateChanged(state);
            }
        });

        backImg = findViewById(R.id.order_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = findViewById(R.id.order_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear done by closeImg, so emptying the box
                // also hides the search overlay.
                reqeustSearch(s.toString());
            }
        });
        closeImg = findViewById(R.id.order_search_close_img);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which takes the blank branch of
                // reqeustSearch.
                searchEdit.setText("");
            }
        });
    }

    @Override
    protected void initData() {
        selectStatus = getIntent().getIntExtra("orderStatus", -1);
        // Maps status codes to tab indices. For example, orderStatus 2 opens tab 3. Status 3 and
        // the -1 default have no case, so the pager stays on tab 0.
        switch (selectStatus) {
            case 0:
                mViewPager.setCurrentItem(1);
                break;
            case 1:
                mViewPager.setCurrentItem(2);
                break;
            case 2:
                mViewPager.setCurrentItem(3);
                break;
            case 4:
                mViewPager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    private void reqeustSearch(String text) {
        // Blank means empty after trim, so input of only spaces takes the hide path.
        if (!text.trim().isEmpty()) {
            closeImg.setVisibility(View.VISIBLE);
            // The isHidden checks keep it from committing a show or hide transaction that would
            // change nothing.
            if (mSearchFragment.isHidden()) {
                getSupportFragmentManager().beginTransaction().show(mSearchFragment).commit();
            }
        } else {
            closeImg.setVisibility(View.INVISIBLE);
            if (!mSearchFragment.isHidden()) {
                getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commit();
            }
            // Drops focus and the keyboard once the box is blank.
            clearFocus();
        }
        // Runs on both branches, so the search fragment also receives blank or whitespace-only
        // text, untrimmed as typed.
        mSearchFragment.refreshSearch(text);
    }

    private void clearFocus() {
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active, using the search box's
        // window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    searchEdit.getWindowToken(), 0);
        }
    }

}
