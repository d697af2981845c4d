/*
 * Shows one customer's details: a header filled from a network lookup, and a two-tab pager holding
 * a base-info fragment and a timeline fragment. initView reads the customer id from the intent,
 * wires the header buttons, builds the fragments and binds a MagicIndicator tab bar to the
 * ViewPager. initData may then switch to the timeline tab. Every onResume posts the id to the info
 * endpoint; a successful reply is stored in detail, drawn by freshView and passed to the base-info
 * fragment. The copy and call buttons read the phone number from detail, so they depend on a reply
 * having arrived.
 */
package com.garlelor.ui.activity.customer

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.constant.getEDrawable
import com.garlelor.net.response.CustomerDetailResponse
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.activity.order.OrderListTitleView
import com.garlelor.ui.fragment.base.BaseFragment
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 客户详情
 */
class CustomerDetailActivity : BaseActivity() {
    /**
     * Customer id taken from the launching intent's "userID" extra; it is used for the fragments,
     * the edit screen and every info request.
     */
    var userID: String? = null
    /**
     * Last successfully loaded customer, null until the first reply passes both success checks in
     * requestCustomer.
     */
    var detail: CustomerDetailResponse? = null
    lateinit var createBaseFragment: CustomerBaseFragment
    lateinit var createTimelineFragment: CustomerTimelineFragment
    /**
     * Pages of the ViewPager, parallel to mTagList: entry i is shown under title mTagList[i].
     */
    var mFragmentList = mutableListOf<BaseFragment>()
    var mTagList: MutableList<String> = ArrayList()
    override fun getRootLayout(): Int {
        return R.layout.activity_customer_detail
    }

    override fun initView() {
        ImmersionBar.with(context)
            .fitsSystemWindows(true)
            //标题的颜色是深色
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.color_ffffff)
            .init()
        userID = intent.getStringExtra("userID")
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "客户详情"
        //点击事件
        val listener = View.OnClickListener {
            // One listener serves all four header views and dispatches on the clicked view's id.
            when (it.id) {
                R.id.fl_back -> {
                    finish()
                }
                R.id.fl_copy -> {
                    detail?.cuTelZ
                    val cm: ClipboardManager =
                        getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("phone", detail?.cuTelZ))
                    ToastUtils.shortTip("复制成功")
                }
                R.id.fl_call -> {
                    // Goes through the permission check because callPhone uses ACTION_CALL, which
                    // needs CALL_PHONE.
                    checkPermission() //拨打电话
                }
                R.id.tv_edit -> {
                    //跳转至编辑页面
                    val intent = Intent(context, CustomerCreatActivity::class.java)
                    intent.putExtra("userID", userID) //客户ID
                    // No result handler is needed to see edits, because onResume refetches the
                    // customer when this screen returns to the front.
                    startActivityForResult(intent, 100)
                }
            }
        }
        //设置点击事件
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(listener)
        findViewById<FrameLayout>(R.id.fl_copy).setOnClickListener(listener)
        findViewById<FrameLayout>(R.id.fl_call).setOnClickListener(listener)
        findViewById<TextView>(R.id.tv_edit).setOnClickListener(listener)

        //重建时沿用 FragmentManager 恢复的页签
        createBaseFragment = supportFragmentManager.fragments.filterIsInstance<CustomerBaseFragment>().firstOrNull()
            ?: CustomerBaseFragment.newInstance(userID!!)
        mFragmentList.add(createBaseFragment) //基本信息
        createTimelineFragment = supportFragmentManager.fragments.filterIsInstance<CustomerTimelineFragment>().firstOrNull()
            ?: CustomerTimelineFragment.newInstance(userID!!)
        mFragmentList.add(createTimelineFragment) //动态时间轴
        mTagList.add("基础信息")
        mTagList.add("动态时间轴")
        val adapter = CustomerCreateDetailAdapter(supportFragmentManager, mFragmentList)
        findViewById<ViewPager>(R.id.view_pager).setOffscreenPageLimit(4)
        // The tab bar is driven by its own adapter, which takes its page count from the ViewPager
        // adapter, so titles and pages stay in step.
        val commonNavigator = CommonNavigator(this)
        // The selected tab is scrolled to a quarter of the bar's width from the left.
        commonNavigator.scrollPivotX = 0.25f //设置滑动参考点占屏幕百分比
        //监听页面切换
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return adapter.count
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = OrderListTitleView(context)
                simplePagerTitleView.text = mTagList[index]
                simplePagerTitleView.normalColor = Color.parseColor("#1F1F1F")
                simplePagerTitleView.selectedColor = Color.parseColor("#666666")
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                // Tapping a title moves the pager; the indicator then follows through the
                // page-change listener below.
                simplePagerTitleView.setOnClickListener { view: View? ->
                    findViewById<ViewPager>(R.id.view_pager).currentItem = index //切换
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the underline at a fixed length rather than the title's
                // width, lifted 3dp by yOffset.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.setColors(Color.parseColor("#FC414E"))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.view_indicator).navigator = commonNavigator
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        //绑定
        findViewById<ViewPager>(R.id.view_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    findViewById<MagicIndicator>(R.id.view_indicator)
                        .onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    findViewById<MagicIndicator>(R.id.view_indicator).onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    findViewById<MagicIndicator>(R.id.view_indicator).onPageScrollStateChanged(state)
                }
            })
    }

    override fun initData() {
        //启动时，根据index的不同，显示不同的界面
        val index = intent.getIntExtra("index", 0)
        // Any positive "index" opens the timeline tab: for example, index 3 still selects page 1,
        // while 0 or a missing extra stays on base info.
        if (index > 0) {
            findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the header and base-info tab reload after
        // returning from another screen.
        requestCustomer(true, userID) //请求获取客户详情接口
    }

    /**
     * 刷新页面
     */
    fun freshView() {
        findViewById<TextView>(R.id.tv_name).text = detail?.cuName
        //头像设置文字
        findViewById<TextView>(R.id.tv_avator).text = detail?.cuName?.firstOrNull()?.toString() ?: ""
        //识别状态
        if (detail?.isRecognition == 0) {
            findViewById<TextView>(R.id.tv_status).text = "未识别"
        } else {
            findViewById<TextView>(R.id.tv_status).text = "已识别"
        }
        // Code 22601 shows 男 with the male icon and 22602 shows 女 with the female icon; any other
        // value, including null, clears both text and icon.
        when (detail?.cuSex) {
            //设置性别和图片
            22601 -> {
                findViewById<TextView>(R.id.tv_sex).text = "男"
                findViewById<TextView>(R.id.tv_sex).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    context.getEDrawable(R.drawable.icon_customer_male),
                    null
                )
            }
            22602 -> {
                findViewById<TextView>(R.id.tv_sex).text = "女"
                findViewById<TextView>(R.id.tv_sex).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    context.getEDrawable(R.drawable.icon_customer_female),
                    null
                )
            }
            else -> {
                findViewById<TextView>(R.id.tv_sex).text = ""
                /**
                 * 解决 设置drawable 空白区域依然存在的问题
                 */
                findViewById<TextView>(R.id.tv_sex).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }
        }
        //设置年龄
        detail?.cuAge?.let {
            findViewById<TextView>(R.id.tv_age).text = "$it" + "岁"
        }
        findViewById<TextView>(R.id.tv_phone).text = "手机号 ${detail?.cuTelZ}"

        // For example, source 4 gives "客户来源：员工创建"; unknown or null sources leave the label empty.
        findViewById<TextView>(R.id.tv_source).text = "客户来源：${getSource(detail?.cuSource)}"
    }

    /**
     * 处理来源
     */
    private fun getSource(source: Int?): String {
        // Values 1 to 5 map to fixed labels; anything else, including null, falls through to an
        // empty string.
        when (source) {
            1 -> return "平台推送"
            2 -> return "企业创建"
            3 -> return "企业导入"
            4 -> return "员工创建"
            5 -> return "员工导入"
        }
        return ""
    }

    /**
     * Android 6.0 之后需要动态申请权限
     */
    private fun checkPermission() {
        val permission: String = Manifest.permission.CALL_PHONE
        // 判断有没有这个权限
        if (XXPermissions.isGranted(context, permission)) {
            //直接拨打电话
            callPhone()
        } else {
            // 申请这个权限
            XXPermissions.with(context)
                .permission(permission)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // Dials only if CALL_PHONE is among the permissions actually granted; on
                        // denial nothing is dialled.
                        if (permissions.contains(Manifest.permission.CALL_PHONE)) {
                            //直接拨打电话
                            callPhone()
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        super.onDenied(permissions, never)
                    }
                })
        }
    }

    /**
     * 拨打电话
     */
    private fun callPhone() {
        // Returns silently when no customer has loaded yet or it has no phone, so tapping call
        // before the reply does nothing.
        if (detail == null || detail?.cuTelZ == null) return
        val phone = detail!!.cuTelZ
        val uri: Uri =
            Uri.parse("tel:$phone")
        // ACTION_CALL dials immediately without showing the dialer, which is why checkPermission
        // must hold CALL_PHONE first.
        val phoneIntent = Intent(Intent.ACTION_CALL, uri)
        phoneIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(phoneIntent)
    }

    /**
     * 获取客户基本信息
     */
    private fun requestCustomer(needShowLoading: Boolean, userID: String?) {
        if (needShowLoading) showLoading("玩命加载中", false)
        val json = JsonObject()
        // The body is {"id": n} with the id as a number: userID "42" is sent as {"id":42}. The id
        // must be numeric, because toInt throws otherwise.
        json.addProperty("id", userID?.toInt())
        val jsonStr = Gson().toJson(json)
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/info")
            .body(JsonBody(jsonStr))
            .perform(object : SimpleCallback<String?>() {
                override fun onResponse(response: SimpleResponse<String?, String?>) {
                    // The loading dialog is hidden on every path, both here and in onException.
                    hideLoading()
                    if (response.isSucceed) {
                        val json = response.succeed()
                        LogUtil.e(TAG, "获取客户基本信息成功的结果：$json")
                        val data = Gson().fromJson<BaseResponse<CustomerDetailResponse>>(
                            json,
                            object : TypeToken<BaseResponse<CustomerDetailResponse>>() {}.type
                        )
                        // The data is applied only when the body has a result and reports success;
                        // otherwise the server message is shown if there is one, and nothing is
                        // shown if not.
                        if (data.isDataNotEmpty() && data.isSuccess()) {
                            //返回成功
                            detail = data.result
                            freshView() //刷新页面
                            //基础信息的更新
                            createBaseFragment.setData(data.result)
                        } else if (data.isMsgNotEmpty()) {
                            TipToast.showTip(data.msg)
                        }
                    } else {
                        LogUtil.e(TAG, "获取客户基本信息失败的结果：${response.failed()}")
                        // Non-success HTTP replies and exceptions both show the same generic
                        // network-error tip.
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取客户基本信息失败的结果：${e.message}")
                    TipToast.showTip("网络错误")
                }
            })
    }
}
