/*
 * Builds a two-tab customer detail screen. initView reads the customer id, company, job and create
 * flag from the launching intent, reuses or creates a base-info fragment and a company fragment,
 * and pages them in a ViewPager whose tab strip is a MagicIndicator CommonNavigator. A page-change
 * listener forwards ViewPager events to the indicator, and tapping a title moves the pager.
 * initData then fetches configuration lists over HTTP, sorts them by configId into four fields and
 * hands them to the base fragment. The callback reads the lateinit createBaseFragment, so it
 * relies on initView having assigned it first.
 */
package com.garlelor.ui.activity.customer

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.net.response.ChildConfigEntity
import com.garlelor.net.response.ConfigEntity
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.activity.order.OrderListTitleView
import com.garlelor.ui.fragment.base.BaseFragment
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast

import kotlinx.android.synthetic.main.activity_customer_create_detail.*

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class CustomerCreateDetailActivity:BaseActivity(){
   lateinit var mCustomerDetailAdapter: CustomerCreateDetailAdapter
    var mFragmentList: MutableList<BaseFragment> = arrayListOf()
    var mTagList: MutableList<String> = arrayListOf()
    /**
     * Read from the intent in initView; the fragment lookups below apply !! to it, so launching
     * without a "userID" extra throws when a fragment has to be created.
     */
    var userID: String? = null
    var company: String? = null
    var job: String? = null
    var isCreate: Boolean = false
    lateinit var createBaseFragment: CustomerCreateBaseFragment
    lateinit var createCompanyFragment: CustomerCreateCompanyFragment
    /**
     * These four lists stay null until the config request succeeds, and each stays null if its
     * configId is absent from the response; they are passed to initSelectData as they are.
     */
    var politicalList: List<ChildConfigEntity>? = null   //政治面貌
    var educationList: List<ChildConfigEntity>? = null   //教育程度
    var maritalList: List<ChildConfigEntity>? = null     //婚姻状况
    var nationalityList: List<ChildConfigEntity>? = null  //民族

    override fun getRootLayout(): Int {
        return R.layout.activity_customer_create_detail
    }

    override fun initView() {
        ImmersionBar.with(context)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.color_ffffff)
            .init()
        userID = intent.getStringExtra("userID")
        company = intent.getStringExtra("company")
        job = intent.getStringExtra("job")
        isCreate = intent.getBooleanExtra("isCreate", false)
        // 重建时沿用 FragmentManager 恢复的页签
        createBaseFragment = supportFragmentManager.fragments.filterIsInstance<CustomerCreateBaseFragment>().firstOrNull()
            ?: CustomerCreateBaseFragment.newInstance(userID!!, isCreate)
        // A missing company or job extra becomes an empty string rather than null.
        createCompanyFragment = supportFragmentManager.fragments.filterIsInstance<CustomerCreateCompanyFragment>().firstOrNull()
            ?: CustomerCreateCompanyFragment.newInstance(userID!!, company ?: "", job ?: "")

        // 将Fragment 加入到list中
        mFragmentList.add(createBaseFragment)
        // List order defines page order: position 0 is the base-info fragment and position 1 is
        // the company fragment.
        mFragmentList.add(createCompanyFragment)

        // Titles are looked up by page position in getTitleView, so this list must stay parallel
        // to mFragmentList and be at least as long.
        mTagList.add("基础信息")
        mTagList.add("执业与资产")


        mCustomerDetailAdapter = CustomerCreateDetailAdapter(supportFragmentManager, mFragmentList)
        // With only two pages, this limit keeps both fragments attached, so swiping between them
        // never tears either one down.
        view_pager.offscreenPageLimit = 4

        // 初始化界面Tab背景色
        view_indicator.setBackgroundColor(Color.parseColor("#FFFFFF"))

        // 初始化CommonNavigator，设置数据
        var commonNavigator = CommonNavigator(this)
        commonNavigator.scrollPivotX = 0.25f // 滑动距离

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count follows the pager adapter, so adding a fragment without a matching
                // title would make mTagList[index] throw.
                return mCustomerDetailAdapter.count
            }

            // 获取item
            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                var commonPagerTitleView = OrderListTitleView(context)
                commonPagerTitleView.text = mTagList[index]
                commonPagerTitleView.normalColor = Color.parseColor("#1F1F1F") // 未选中颜色
                commonPagerTitleView.selectedColor =
                    Color.parseColor("#666666") // 选中颜色
                commonPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)

                // 选中事件
                commonPagerTitleView.setOnClickListener {
                    // Only the pager is moved here; the indicator's selection updates through the
                    // onPageSelected forwarding below.
                    view_pager.currentItem = index
                }

                return commonPagerTitleView
            }

            // 滑动的指示器
            override fun getIndicator(context: Context): IPagerIndicator {
                var indicator = LinePagerIndicator(context)
                indicator.mode =
                    LinePagerIndicator.MODE_EXACTLY // 滑动样式
                // The 3dp offset is converted to pixels for the current screen; at a density of
                // 2.0 it becomes 6px.
                indicator.yOffset =
                    UIUtil.dip2px(context, 3.0).toFloat() // 滑动 距离到滑块的距离

                indicator.setColors(Color.parseColor("#FC414E")) // 滑动的颜色

                return indicator
            }

        }

        view_indicator.navigator = commonNavigator

        // 绑定ViewPage
        view_pager.adapter = mCustomerDetailAdapter
        // The ViewPager does not drive the MagicIndicator by itself, so all three events are
        // forwarded; without this, the line would not follow swipes and the selected title would
        // not change.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                view_indicator.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                view_indicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                view_indicator.onPageScrollStateChanged(state)
            }

        })

        tv_title.text = "客户详细信息"
        fl_back.setOnClickListener {
            finish()
        }

    }

    override fun initData() {
        // The first load always shows the loading dialog.
        requestCommonQuery(true)
    }

    // 获取配置项
    private fun requestCommonQuery(needShowLoading: Boolean) {

        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }

        // A GET to the module query endpoint with status=8; the body arrives as a raw string and
        // is parsed by hand below.
        var url = ApiMethods.BASE_URL + "/iomsApi/module/queryall"
        Kalle.get(url)
            .param("status", 8)
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    // Dismissed before any branching, so every response path closes the dialog;
                    // onException does the same for transport errors.
                    hideLoading()
                    if (response.isSucceed) {
                        val result = response.succeed()
                        LogUtil.e(TAG, "获取配置项成功的结果：$result")
                        // The TypeToken keeps the nested generic type, so the items are parsed as
                        // ConfigEntity objects rather than generic maps.
                        val commonQueryResponse = Gson().fromJson<BaseResponse<List<ConfigEntity>>>(
                            result,
                            object : TypeToken<BaseResponse<List<ConfigEntity>>>() {}.type
                        )
                        // The HTTP call can succeed while the server still reports failure; in
                        // that case its message is shown and the fragment is left untouched.
                        if (!commonQueryResponse.isSuccess) {
                            TipToast.showTip(commonQueryResponse.msg)
                            return
                        }
                        var resultList: List<ConfigEntity> = commonQueryResponse.result
                        for (childConfigEntity in resultList) {
                            // Only configIds 227 to 230 are used and all others are ignored. A
                            // repeated id overwrites the earlier list. For example, a response
                            // holding only 227 and 230 sets politicalList and maritalList and
                            // leaves the other two unchanged.
                            when (childConfigEntity.configId) {
                                227 -> {//政治面貌
                                    politicalList = childConfigEntity.childList
                                }
                                228 -> {//教育程度
                                    educationList = childConfigEntity.childList
                                }
                                229 -> {//民族
                                    nationalityList = childConfigEntity.childList
                                }
                                230 -> {//婚姻状况
                                    maritalList = childConfigEntity.childList
                                }
                            }
                        }

                        // 配置项赋值
                        createBaseFragment.initSelectData(
                            politicalList,
                            educationList,
                            maritalList,
                            nationalityList
                        )
                    } else {
                        // This is the branch for an HTTP-level failure; the raw failure value is
                        // logged and a generic network error is shown.
                        LogUtil.e(TAG, "获取配置项失败的结果：" + response.failed())
                        TipToast.showTip("网络错误")
                    }
                }

                // Transport errors land here instead of in onResponse, so the loading dialog is
                // also hidden here.
                override fun onException(e: java.lang.Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取配置项失败的结果：" + e.message)
                    TipToast.showTip("网络错误")
                }
            })

    }

}
