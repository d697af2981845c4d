/*
 * Runs the home tab. On first layout it applies a skin choice from the fragment arguments, starts
 * six GET requests (skin code, quick-entry tags, personal info, notice marquee, banner, and
 * recommended projects for the current city), and then runs the location-permission flow. Every
 * request raises a shared counter through showLoading and lowers it through hideLoading, and the
 * pull-to-refresh spinner is finished once the counter drops to zero. The city lives in SpUtils
 * under last_city: GPS fixes, server lookups and onResume all route through it, so the city label
 * and the recommended projects follow the stored value. Taps open native screens or WebActivity
 * pages, or switch tabs by posting MainPageEvent.
 */
package com.garlelor.ui.fragment.content

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.zxh.net.net.H5ApiMethods
import com.zxh.net.util.SpUtils
import com.garlelor.R
import com.garlelor.constant.gone
import com.garlelor.constant.visible
import com.garlelor.dialog.LocationDialog
import com.garlelor.event.ReadMsgEvent
import com.garlelor.event.UpdatePersonalInfoEvent
import com.garlelor.event.main.MainPageEvent
import com.garlelor.event.main.MainPageIndex
import com.garlelor.interfaces.AsyncCallBack
import com.garlelor.interfaces.BaseLoadingCallBack
import com.garlelor.net.params.WebH5Params
import com.garlelor.net.response.BannerResponse
import com.garlelor.net.response.GetCityResponse
import com.garlelor.net.response.HomeBroadcastResponse
import com.garlelor.net.response.PersonalInfoResponse
import com.garlelor.net.response.RecomProjectResponse
import com.garlelor.net.response.RoleResponse
import com.garlelor.net.response.TagBean
import com.garlelor.ui.activity.MainActivity
import com.garlelor.ui.activity.ScanActivity
import com.garlelor.ui.activity.SettleEnterpriseSuccessActivity
import com.garlelor.ui.activity.SettledEnterpriseActivity
import com.garlelor.ui.activity.WebActivity
import com.garlelor.ui.activity.address.CityListActivity
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.activity.home.IndustryAnalysisActivity
import com.garlelor.ui.activity.home.MessageActivity
import com.garlelor.ui.activity.home.ProfessionalGrowthActivity
import com.garlelor.ui.activity.home.ProfessionalServiceActivity
import com.garlelor.ui.activity.mine.ContactCustomerActivity
import com.garlelor.ui.activity.mine.RoleActivity
import com.garlelor.ui.activity.mine.UserInfoActivity
import com.garlelor.ui.fragment.base.BaseFragment
import com.garlelor.utils.FlutterUtils
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils
import com.garlelor.view.marquee.MarqueeView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页
 */
class HomePageFragment : BaseFragment(), BaseLoadingCallBack {
    /**
     * Mirror of the items handed to the notice marquee. The marquee click handler indexes it by
     * position, so it is only replaced together with startWithList in initBroadcastInfo, which
     * keeps the positions aligned.
     */
    private val broadcastList = mutableListOf<HomeBroadcastResponse>()
    /**
     * Built on the first non-empty banner result and kept afterwards. Because of this, the adapter
     * and the click delegate are attached once, and later refreshes only call setData with the new
     * list.
     */
    private var bannerAdapter: BGABanner.Adapter<ImageView, BannerResponse>? = null
    /**
     * Set to true by requestRoleListData when any returned role has userType 2. The swap button
     * reads it to choose between the enterprise sign-up page and RoleActivity. Until the role list
     * arrives (it is requested on every onResume), it stays at its initial false.
     */
    private var hasEnterprise = false
    /**
     * Host activity's loading callback, or null when the host does not implement
     * BaseLoadingCallBack. Only hideLoading forwards to it; showLoading only counts.
     */
    private var loadingCallBack: BaseLoadingCallBack? = null
    /**
     * Raised by the personal-info and read-message events and cleared at the start of
     * initPersonalInfo. While it is true, onResume requests personal info again.
     */
    private var needRefreshPersonalInfo = false
    /**
     * City shown in the header and sent with the recommended-project request. It starts from the
     * stored last_city, with a fixed fallback name. onResume compares it with storage to pick up a
     * value that changed while the fragment was paused.
     */
    private var currentCity = SpUtils.getString("last_city", "北京市")

    /**
     * Stored userType as of the last quick-entry load. onResume reloads the tags when storage
     * differs, e.g. this field holds 1 and storage later holds 2.
     */
    private var currentUserType = SpUtils.getInt("userType", 1)
    /**
     * Created on the first location request and reused afterwards. Its listener stops location
     * after every callback, so each startLocation produces a single result.
     */
    private var mLocationClient: AMapLocationClient? = null

    override fun getRootLayout(): Int {
        return R.layout.fragment_home_page
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {
        // Captured before any request runs, since every response and exception path calls
        // hideLoading, and hideLoading forwards to this callback.
        loadingCallBack = if (context is BaseLoadingCallBack) context as BaseLoadingCallBack else null
        // Shows the stored city at once. It is replaced later only if a GPS fix or the server
        // lookup reports a different, non-empty city.
        requireView().findViewById<TextView>(R.id.tvCity).text = currentCity
        // skinType must be present in arguments, which newInstance always supplies. Applying it
        // before the requests means the icon set is right before any data arrives.
        reSetUI(arguments!!.getInt("skinType", 1))
        // Each of these six loads calls showLoading, raising requestCount to 6. The count falls
        // back as answers or exceptions come in. The location check runs last and may add a
        // seventh request through requestGetCityData.
        requestSkin()
        requestListV3Data()
        requestPersonalInfoData()
        requestBroadcastInfoData()
        requestNetBannerData()
        requestNetRecommendedProjectData()
        checkLocationPermission()
    }

    override fun initData() {
        // Pull-to-refresh repeats five of the start-up loads but not the skin request or the
        // location flow. The spinner stops when hideLoading sees the counter reach zero, i.e.
        // after the slowest of the five answers.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlHomeRoot)
            .setOnRefreshListener {
                requestListV3Data()
                requestPersonalInfoData()
                requestBroadcastInfoData()
                requestNetBannerData()
                requestNetRecommendedProjectData()
            }
        // pos is the marquee index. It lines up with broadcastList because initBroadcastInfo fills
        // broadcastList and the marquee from the same list in the same call.
        requireView().findViewById<MarqueeView<*>>(R.id.mvNotice).setOnItemClickListener { pos, textView ->
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("data", broadcastList[pos].redirectUrl)
            intent.putExtra("needToken", true)
            context.startActivity(intent)
        }
        // One listener shared by every header and shortcut view registered at the end of this
        // method, dispatched by view id. A view registered without a matching branch here would
        // simply do nothing when tapped.
        val onClickListener = View.OnClickListener {
            when (it.id) {
                R.id.imgLocalClose -> {
                    // Storing 0 makes later permission checks skip both the consent dialog and
                    // this tip, and go straight to the server city lookup.
                    SpUtils.putInt("show_location_tip", 0)
                    requireView().findViewById<View>(R.id.llLocalTip).visibility = View.GONE
                }
                R.id.ivHomeHead,
                R.id.llUserInfo -> {
                    startActivity(
                        Intent(
                            context,
                            UserInfoActivity::class.java
                        )
                    )
                }
                R.id.ivProjectExclusive -> {//跳转独家项目
                    // Project shortcuts do not open a page directly. They first ask the link
                    // endpoint for a URL under their code and open it only on success, so a failed
                    // request opens nothing and just shows a toast.
                    requestNetProjectExclusiveData("DJXMLB")
                }
                R.id.ivProjectInvitation -> { //跳转招标公告
                    requestNetProjectInvitationData("ZBGGLB")
                }
                R.id.ivProjectVip -> {//跳转项目VIP
                    requestNetProjectVipData("VIPLB")
                }
                R.id.swap -> { //身份切换
                    // Users who have no enterprise role and whose stored userType is not 2 get a
                    // toast and the enterprise sign-up H5 page. Everyone else goes to
                    // RoleActivity. hasEnterprise is only accurate once the role list from
                    // onResume has arrived.
                    if (!hasEnterprise && SpUtils.getInt("userType", 1) != 2) {
                        ToastUtils.shortTip("您还不是企业用户\n入驻后就可以切换企业用户模式啦～")
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra(
                            "data",
                            H5ApiMethods.BASE_H5_ZYT + "/pages/qiyeruzhu/index?o=1"
                        )
                        intent.putExtra("needToken", true)
                        startActivity(intent)
                    } else {
                        startActivity(
                            Intent(context, RoleActivity::class.java)
                        )
                    }
                }
                R.id.tvCity -> {
                    startActivity(
                        Intent(context, CityListActivity::class.java)
                    )
                }
                R.id.tvHomeMsg -> {
                    startActivity(
                        Intent(context, MessageActivity::class.java)
                    )
                }
                R.id.tvHomeScan -> { //扫描
                    val intent = Intent(context, ScanActivity::class.java)
                    intent.putExtra("needFinish", true)
                    // Request code 100 is matched in onActivityResult, which opens the scanned
                    // text in WebActivity.
                    startActivityForResult(intent, 100)
                }
                R.id.tvHomeSearch -> {//搜索
                    val intent = Intent(context, WebActivity::class.java)
                    intent.putExtra("data", H5ApiMethods.BASE_H5_ZYT + "/pages/zyt/searchText?o=1")
                    intent.putExtra("needToken", true)
                    context.startActivity(intent)
                }
                R.id.tvLiterChannel -> {
                    startActivity(
                        Intent(context, ProfessionalGrowthActivity::class.java)
                    )
                }
                R.id.tvLocation -> {
                    startActivity(
                        Intent(context, CityListActivity::class.java)
                    )
                }
                R.id.tvMainExtension -> { //数字海报
                    val intent = Intent(context, WebActivity::class.java)
                    // The poster and card-template pages use BASE_H5_URL, whereas the search and
                    // sign-up pages use BASE_H5_ZYT.
                    intent.putExtra("data", H5ApiMethods.BASE_H5_URL + "/poster?o=1")
                    intent.putExtra("needToken", true)
                    startActivity(intent)
                }
                R.id.tvManagement -> {
                    startActivity(
                        Intent(context, IndustryAnalysisActivity::class.java)
                    )
                }
                R.id.tvMarketing -> {//名片模板
                    val intent = Intent(context, WebActivity::class.java)
                    intent.putExtra("data", H5ApiMethods.BASE_H5_URL + "/cardTemplate?o=1")
                    intent.putExtra("needToken", true)
                    startActivity(intent)
                }
                R.id.tvNewMediaGainCourse -> {
                    // Tab changes are not made here. A MainPageEvent is posted, and its receiver
                    // chooses the page. tvStudy and the 0002/0006 tag codes use the same
                    // mechanism.
                    EventBus.getDefault().post(MainPageEvent(MainPageIndex.MainCustomer))
                }
                R.id.tvRecruitTalents -> {
                    startActivity(
                        Intent(context, ContactCustomerActivity::class.java)
                    )
                }
                R.id.tvRequstLocal -> { //请求定位权限
                    // Requests permission directly, skipping the consent LocationDialog that
                    // checkLocationPermission shows only on the first run.
                    reqeustLocationPermission()
                }
                R.id.tvResource -> {
                    // The URL comes from this view's tag, and the cast requires the tag to be a
                    // String. Unlike the other web shortcuts, the page is opened without the
                    // needToken extra.
                    val tag = requireView().findViewById<TextView>(R.id.tvResource).tag as String

                    val intent = Intent(context, WebActivity::class.java)

                    intent.putExtra("data", tag)
                    context.startActivity(intent)
                }
                R.id.tvStudy -> {
                    EventBus.getDefault().post(MainPageEvent(MainPageIndex.MainStudy))
                }
                R.id.tvWorkbench -> { //入驻企业
                    startActivity(
                        if (SpUtils.getInt("companyApplyState", -1) == -1) {
                            Intent(context, SettledEnterpriseActivity::class.java)
                        } else {
                            Intent(context, SettleEnterpriseSuccessActivity::class.java)
                        }
                    )
                }
            }
        }
        // Each view must exist in the layout with the stated type, since findViewById results are
        // used without null checks. Note that tvHomeScan, tvHomeMsg and tvLocation are ImageViews
        // and tvHomeSearch is a RelativeLayout, despite their prefixes.
        requireView().findViewById<ImageView>(R.id.ivHomeHead).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvMainExtension).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvMarketing).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvResource).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvManagement).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvStudy).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvRecruitTalents).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvLiterChannel).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvWorkbench).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayout>(R.id.llUserInfo).setOnClickListener(onClickListener)
        requireView().findViewById<RelativeLayout>(R.id.tvHomeSearch).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.tvHomeMsg).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayout>(R.id.swap).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.tvLocation).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvCity).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.ivProjectVip).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.ivProjectExclusive).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.ivProjectInvitation).setOnClickListener(onClickListener)

        requireView().findViewById<ImageView>(R.id.tvHomeScan).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvNewMediaGainCourse).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvRequstLocal).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.imgLocalClose).setOnClickListener(onClickListener)
    }

    override fun onVisible() {
        // Runs on each visibility change, so the statusBarView placeholder is resized to the
        // status bar height whenever this page comes back on screen.
        ImmersionBar.with(context).statusBarView(R.id.statusBarView).init()
    }

    /**
     * 检查定位权限，第一步首先弹框
     */
    private fun checkLocationPermission() {
        // Background location became a separate permission in Android 10 (Q), so it is only
        // requested from that version on. Older versions get just the fine and coarse permissions.
        var permissionList = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION"
        )
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissionList = arrayOf(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
            )
        }
        // When permission is missing, show_location_tip acts as a state flag. 10 (never stored)
        // shows the consent dialog once and moves the flag to 1. 1 shows the inline tip with a
        // request button. 0, written when that tip is closed, falls back to the server lookup. Any
        // other value does nothing.
        if (!XXPermissions.isGranted(context, *permissionList)) { //权限未通过
            when (SpUtils.getInt("show_location_tip", 10)) {
                0 -> {
                    requestGetCityData(null, null)
                }
                10 -> {
                    // Written before the dialog is shown, so the dialog appears at most once even
                    // if the user leaves without answering it.
                    SpUtils.putInt("show_location_tip", 1)
                    val locationDialog = LocationDialog(context)
                    locationDialog.setOnSelectChangedListener(object : LocationDialog.OnSelectChangedListener {
                        override fun onSelectChanged(agree: Boolean) {
                            locationDialog.dismiss()
                            if (agree) {
                                reqeustLocationPermission()
                            } else {
                                // Declining falls back to the server lookup without coordinates,
                                // so a city is still resolved.
                                requestGetCityData(null, null)
                            }
                        }
                    })
                    locationDialog.showDialog()
                }
                1 -> {
                    requireView().findViewById<View>(R.id.llLocalTip).visibility = View.VISIBLE
                }
                else -> {}
            }
        }
        else { //权限已经通过,如果没有拿到定位信息,重新去获取一次
            // With permission already granted, a fix is taken only when no city has been stored
            // yet. Otherwise the stored city stays until a lookup reports a different one.
            if (TextUtils.isEmpty(SpUtils.getString("last_city"))) {
                reqeustLocation()
            }
        }
    }

    /**
     * 请求获取定位权限
     */
    fun reqeustLocationPermission() {
        // Builds the same permission set as checkLocationPermission. onDenied compares its denied
        // list against this array's size, so the two must agree for each Android version.
        var permissionList = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION"
        )
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
            permissionList=arrayOf(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")
        }
        XXPermissions.with(context)
            .permission(*permissionList)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // A fix starts, and the inline tip is hidden, only when both foreground
                    // permissions are among those granted. A grant of background location alone
                    // does neither.
                    if (permissions.contains("android.permission.ACCESS_FINE_LOCATION")&&permissions.contains(
                            "android.permission.ACCESS_COARSE_LOCATION"
                        )
                    ) {
                        reqeustLocation()
                        requireView().findViewById<View>(R.id.llLocalTip).visibility=View.GONE
                    }

                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // The server fallback runs only when every requested permission was denied,
                    // e.g. 3 of 3 on Android 10 and later. If only background is denied (1 of 3),
                    // nothing runs here, and onGranted handles the fix.
                    if (permissionList.size == permissions.size) {
                        requestGetCityData(null, null)
                    }
                }

            })
    }


    /**
     * 开始定位
     */
    private fun reqeustLocation() {
        //隐私合规调用
        AMapLocationClient.updatePrivacyShow(context, true, true);
        // Both privacy flags are set before the client is built. Construction sits inside the try
        // because the AMapLocationClient constructor can throw.
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {

            // The client and its listener are created once. Later calls reuse them and only call
            // startLocation again.
            if (mLocationClient == null) {
                mLocationClient = AMapLocationClient(context.applicationContext)
                val locationListener = AMapLocationListener { location ->
                    mLocationClient!!.stopLocation()
                    // errorCode 0 marks a successful fix, whose city goes through updateLastCity.
                    // A null location or any error code falls back to the server lookup without
                    // coordinates.
                    if (location != null && location.errorCode == 0) {
                        //解析定位结果
                        updateLastCity(location.city)
                    } else {
                        requestGetCityData(null, null)
                    }
                }
                mLocationClient!!.setLocationListener(locationListener)
            }
            // If a fix is already running, calling startLocation again still ends with a single
            // callback, because the listener stops the client each time.
            mLocationClient!!.startLocation()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception while creating or starting the client also ends in the server lookup,
            // so a city is resolved even without GPS.
            requestGetCityData(null, null)
        }
    }

    /**
     * Builds one quick-entry cell from a TagBean. A width of 0 with weight 1 makes the cells in a
     * row share its width equally, e.g. five cells each take one fifth. The bean is kept in the
     * view tag and read back in the click handler.
     */
    private fun getTagView(tag:TagBean):View{
        val view =LayoutInflater.from(context).inflate(R.layout.item_home_tag,null)
        val imgTag = view.findViewById<ImageView>(R.id.imgTag)
        val txtTag = view.findViewById<TextView>(R.id.txtTag)
        view.layoutParams= LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT,1.0f)
        Glide.with(context).load(tag.imgPath).into(imgTag)
        txtTag.text = tag.name
        view.tag = tag

        view.setOnClickListener {
            val tagBean:TagBean = it.tag as TagBean
            // jumpType 1 treats url as a web address. Any other jumpType treats url as a code from
            // the fixed table below, and codes not listed there do nothing.
            if (tagBean.jumpType == 1) {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("data", tagBean.url)
                intent.putExtra("needToken", true)
                // backTitle carries the tag name only when iconShow is 1. Otherwise an empty
                // string is passed.
                if (tagBean.iconShow == 1){
                    intent.putExtra("backTitle", tagBean.name)
                }else{
                    intent.putExtra("backTitle", "")
                }
                context.startActivity(intent)
            } else {
                // Codes map to native screens or tab switches. 0001 follows the same
                // companyApplyState rule as tvWorkbench, and 0002 and 0006 post the same events as
                // tvStudy and tvNewMediaGainCourse.
                when(tagBean.url) {
                    "0001" -> {
                        val intent = when (SpUtils.getInt(
                            "companyApplyState",
                            -1
                        )) {
                            -1 -> {
                                Intent(
                                    context,
                                    SettledEnterpriseActivity::class.java
                                )
                            }
                            else -> {
                                Intent(
                                    context,
                                    SettleEnterpriseSuccessActivity::class.java
                                )
                            }
                        }
                        context.startActivity(intent)
                    }
                    "0002" -> {
                        EventBus.getDefault().post(MainPageEvent(MainPageIndex.MainStudy))
                    }
                    "0003" -> {
                        startActivity(Intent(context, ContactCustomerActivity::class.java))
                    }
                    "0004" -> {
                        startActivity(
                            Intent(context, IndustryAnalysisActivity::class.java)
                        )
                    }
                    "0005" -> {
                        startActivity(
                            Intent(context, ProfessionalGrowthActivity::class.java)
                        )
                    }
                    "0006" -> {
                        EventBus.getDefault().post(MainPageEvent(MainPageIndex.MainCustomer))
                    }
                    "0007" -> {
                        startActivity(
                            Intent(context, ProfessionalServiceActivity::class.java)
                        )
                    }
                }
            }
        }
        return view
    }

    /** 重置UI
     * skinType = 1 时显示皮肤背景并使用白色图标
     */
    private fun reSetUI(skinType: Int) {
        // Only skinType 1 shows the ll_skin background and selects the white scan, message and
        // location icons, the red badge text and the image notice background. Every other value
        // gets the plain icons and the plain drawables. The text colours for the role switch,
        // names and city are white in both cases.
        val resources = context.resources
        requireView().findViewById<LinearLayout>(R.id.ll_skin).visibility = if (skinType==1) View.VISIBLE else View.GONE

        //切换身份
        requireView().findViewById<TextView>(R.id.swapText).setTextColor(resources.getColor(R.color.color_ffffff))
        // Labels are set here rather than left to the layout, so they are the same for either
        // skin.
        requireView().findViewById<TextView>(R.id.swapText).text = "身份切换"

        //搜索
        requireView().findViewById<TextView>(R.id.tvHomeSearchText).setTextColor(resources.getColor(R.color.color_989898))
        requireView().findViewById<TextView>(R.id.tvHomeSearchText).text = "请输入产品或者项目名称"

        //头像区域和公司名称
        requireView().findViewById<TextView>(R.id.tvHomeUserName).setTextColor(resources.getColor(R.color.color_ffffff))
        requireView().findViewById<TextView>(R.id.tvHomeCompanyName).setTextColor(resources.getColor(R.color.color_ffffff))

        //扫描和消息
        requireView().findViewById<ImageView>(R.id.tvHomeScan).setImageDrawable(resources.getDrawable(if (skinType==1) R.drawable.icon_home_scan_white else R.drawable.icon_home_scan))
        requireView().findViewById<ImageView>(R.id.tvHomeMsg).setImageDrawable(resources.getDrawable(if (skinType==1) R.drawable.icon_home_msg_white else R.drawable.icon_home_msg))
        // The unread badge keeps the same white circle background for either skin; only its text
        // colour depends on skinType.
        requireView().findViewById<TextView>(R.id.tvUnReadCount).setTextColor(resources.getColor(if (skinType==1) R.color.color_ff5049 else R.color.color_fc414e))
        requireView().findViewById<TextView>(R.id.tvUnReadCount).setBackground(resources.getDrawable(R.drawable.shape_white_circle_15dp))

        //定位
        requireView().findViewById<ImageView>(R.id.tvLocation).setImageDrawable(resources.getDrawable(if (skinType==1) R.drawable.icon_home_local_white else R.drawable.icon_home_local))
        requireView().findViewById<TextView>(R.id.tvCity).setTextColor(resources.getColor(R.color.color_ffffff))

        //子项目区域背景
        requireView().findViewById<LinearLayout>(R.id.ll_recomend_content).setBackground(resources.getDrawable(if (skinType==1) R.drawable.shape_f4b48f_bg_ffffff_8dp else R.drawable.shape_f1f1f1_bg_ffffff_8dp))

        //公告背景
        requireView().findViewById<LinearLayout>(R.id.ll_notice).setBackground(resources.getDrawable(if (skinType==1) R.drawable.icon_home_notice else R.drawable.shape_ffffff_8dp))
    }


    private fun requestSkin(){
        // Counted like every other request, so it delays the end of the refresh spinner, even
        // though its result never touches the views.
        showLoading("玩命加载中", false)
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/quickEntry/getSkin")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "获取getskin得结果：$responseResult")
                        val baseResponse: BaseResponse<Int>? =
                            Gson().fromJson<BaseResponse<Int>>(
                                responseResult,
                                object : TypeToken<BaseResponse<Int>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            // The skin code is stored for SpUtils readers and, as a string,
                            // through FlutterUtils. This fragment keeps the skinType it was
                            // created with and does not call reSetUI again.
                            SpUtils.putInt(
                                "skin_type",
                                baseResponse.result
                            )

                            FlutterUtils.putString("skin_type","${baseResponse.result}")

                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }

                    } else {
                        LogUtil.e(TAG, "获取getskin失败的结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取getskin失败的结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }

    /**
     * Refreshes hasEnterprise from the user's role list. It is called with true on every onResume,
     * and it updates only that field, so it needs no destroyed-view check.
     */
    private fun requestRoleListData(needShowLoading: Boolean) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/user/FindAllByUcUniqueCode")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "获取用户切换公司列表成功的结果：${responseResult}")
                        val baseResponse: BaseResponse<MutableList<RoleResponse>>? =
                            Gson().fromJson<BaseResponse<MutableList<RoleResponse>>>(
                                responseResult,
                                object : TypeToken<BaseResponse<MutableList<RoleResponse>>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            (baseResponse.result).forEach {
                                // hasEnterprise becomes true when any entry has userType 2.
                                // Entries with other types leave the field as it was.
                                if (it.userType == 2) {
                                    hasEnterprise = true
                                    return@forEach
                                }
                            }

                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }
                    } else {
                        LogUtil.e(TAG, "获取用户切换公司列表失败的结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取用户切换公司列表失败的结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }

    private fun requestListV3Data() {
        showLoading("玩命加载中", false)
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/quickEntry/getListV3")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    // Answers can arrive after the view is gone. The check comes after hideLoading
                    // so that the counter still drops, but no views are touched.
                    if (view == null) return // 页面已销毁，不再更新
                    if (response.isSucceed) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "获取getlistv3得结果：$responseResult")
                        val baseResponse: BaseResponse<MutableList<TagBean>>? =
                            Gson().fromJson<BaseResponse<MutableList<TagBean>>>(
                                responseResult,
                                object : TypeToken<BaseResponse<MutableList<TagBean>>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            // More than five tags are split across two rows: indexes 0–4 go to the
                            // top row and the rest to the bottom, e.g. 8 tags give 5 + 3. With
                            // five or fewer, only the top row is rebuilt.
                            if (baseResponse.result.size>5) { // 第一行放5个，其余放第二行
                                requireView().findViewById<LinearLayout>(R.id.llTopContent).removeAllViews()
                                for (i in 0 until 5){
                                    requireView().findViewById<LinearLayout>(R.id.llTopContent).addView(getTagView(baseResponse.result[i]))
                                }
                                requireView().findViewById<LinearLayout>(R.id.llBottomContent).removeAllViews()
                                for (i in 5 until baseResponse.result.size){
                                    requireView().findViewById<LinearLayout>(R.id.llBottomContent).addView(getTagView(baseResponse.result[i]))
                                }
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.llTopContent).removeAllViews()
                                for (i in 0 until baseResponse.result.size){
                                    requireView().findViewById<LinearLayout>(R.id.llTopContent).addView(getTagView(baseResponse.result[i]))
                                }

                            }

                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }

                    } else {
                        LogUtil.e(TAG, "获取个人信息失败得结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取getlistv3得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })

    }
    /**
     * 请求个人信息
     */
    private fun requestPersonalInfoData() {
        showLoading("玩命加载中", false)
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/user/obtainPersonalInfo")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (view == null) return // 页面已销毁，不再更新
                    if (response.isSucceed) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "获取个人信息成功得结果：${responseResult}")
                        val baseResponse: BaseResponse<PersonalInfoResponse>? =
                            Gson().fromJson<BaseResponse<PersonalInfoResponse>>(
                                responseResult,
                                object : TypeToken<BaseResponse<PersonalInfoResponse>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            // Only a successful response with data reaches initPersonalInfo. An
                            // unsuccessful one shows the server message when it has one.
                            initPersonalInfo(baseResponse.result)
                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }

                    } else {
                        LogUtil.e(TAG, "获取个人信息失败得结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取个人信息败得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }

    /**
     * 初始化个人数据
     */
    private fun initPersonalInfo(personalInfoResponse: PersonalInfoResponse) {
        // Cleared first, so an event arriving after this point sets the flag again and triggers
        // another reload on the next onResume.
        needRefreshPersonalInfo = false
        SpUtils.putInt("userType", personalInfoResponse.userType)
        SpUtils.putString("studyUrl", personalInfoResponse.studyUrl)
        (requireActivity() as MainActivity).resetUserType(personalInfoResponse.userType)
        // saveIntoSp must run before the reads below, because avatar, nickname, job name and
        // company are taken from SpUtils rather than from the response object.
        personalInfoResponse.saveIntoSp()
        Glide.with(context)
            .load(SpUtils.getString("avatarPath"))
            .apply(RequestOptions.circleCropTransform())
            .into(requireView().findViewById<ImageView>(R.id.ivHomeHead))
        requireView().findViewById<TextView>(R.id.tvHomeUserName).text =
            SpUtils.getString("nickname") + " " + SpUtils.getString("jobName")
        // userType 1 hides the company line. Any other type shows the company read from storage.
        if (personalInfoResponse.userType==1) {
            requireView().findViewById<TextView>(R.id.tvHomeCompanyName).gone()
        } else {
            requireView().findViewById<TextView>(R.id.tvHomeCompanyName).visible()
            requireView().findViewById<TextView>(R.id.tvHomeCompanyName).text =
                SpUtils.getString("company")
        }
        // The badge is capped by rewriting the response field, e.g. 150 unread shows 99 and 7
        // shows 7. A count of zero or less hides the badge.
        if (personalInfoResponse.unreadMsgCount!! > 0) {
            if (personalInfoResponse.unreadMsgCount!!>99){
                personalInfoResponse.unreadMsgCount = 99
            }
            requireView().findViewById<TextView>(R.id.tvUnReadCount).text =
                "${personalInfoResponse.unreadMsgCount}"
            requireView().findViewById<TextView>(R.id.tvUnReadCount).visible()
        } else {
            requireView().findViewById<TextView>(R.id.tvUnReadCount).gone()
        }
    }

    /**
     * 请求H5VIP地址
     * @param engrTypeCode VIP业务类型编码
     */
    private fun requestNetProjectVipData(engrTypeCode: String) {
        showLoading("玩命加载中", false)
        // The link endpoint turns a business code into a page URL, and on success the URL opens
        // through initProjectVip. The exclusive, tender and look-all requests follow the same
        // shape, each with its own code and opener.
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/link/val")
            .params(WebH5Params(engrTypeCode).netParams)
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>?) {
                    hideLoading()
                    if (view == null) return // 页面已销毁，不再更新
                    // The response is nullable in this override, so success is tested with a safe
                    // call, and the failure log is skipped when no response object exists.
                    if (response?.isSucceed == true) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "获取推荐项目VIP成功得结果：${responseResult}")
                        val baseResponse: BaseResponse<String>? =
                            Gson().fromJson<BaseResponse<String>>(
                                responseResult,
                                object : TypeToken<BaseResponse<String>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            initProjectVip(baseResponse.result)
                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }

                    } else {
                        if (response!=null) {
                            LogUtil.e(TAG, "获取推荐项目VIP失败得结果：${response.failed()}")
                        }
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取推荐项目VIP败得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }


    /**
     * 打开VIP项目页面
     */
    private fun initProjectVip(url: String) {
        // Opens the resolved URL with needToken set. initProjectExclusive, initProjectInvitation
        // and initProjectMore do exactly the same with their own URLs.
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("data", url)
        intent.putExtra("needToken", true)
        startActivity(intent)
    }

    /**
     * 更新上一次打开的城市
     */
    private fun updateLastCity(city: String) {
        // Updates only on a non-empty city that differs from the stored one, so repeated reports
        // send no new request. Example: stored X and reported X changes nothing. Reported Y makes
        // the label, the field and storage all Y and reloads projects.
        val lastCity = SpUtils.getString("last_city", "北京市")
        if (!TextUtils.isEmpty(city)
            && !TextUtils.equals(city, lastCity)
        ) {
            requireView().findViewById<TextView>(R.id.tvCity).text = city
            currentCity = city
            SpUtils.putString("last_city", city)
            // Runs after currentCity is assigned, because the project request reads that field.
            requestNetRecommendedProjectData()
        }
    }



    /**
     * 根据经纬度获取城市
     */
    fun requestGetCityData(lat: String?, lon: String?) {
        // Coordinates are added only when both lat and lon are non-empty. Every call in this file
        // passes null for both, so the server chooses the city without them.
        showLoading("玩命加载中", false)
        val params = Params.newBuilder()
        lat?.let {
            if (it.isNotEmpty() && !TextUtils.isEmpty(lon)) {
                params.add("lat", lat)
                params.add("lon", lon)
            }
        }
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/resourcethrough/app/getCity")
            .params(params.build())
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>?) {
                    hideLoading()
                    if (view == null) return // 页面已销毁，不再更新
                    if (response?.isSucceed == true) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "经纬度获取城市成功的结果：${responseResult}")
                        val baseResponse: BaseResponse<GetCityResponse>? =
                            Gson().fromJson<BaseResponse<GetCityResponse>>(
                                responseResult,
                                object : TypeToken<BaseResponse<GetCityResponse>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            // The server's city goes through updateLastCity, so it is ignored when
                            // it is empty or equal to the stored city.
                            updateLastCity(baseResponse.result.city)
                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }
                    } else {
                        if (response != null) {
                            LogUtil.e(TAG, "经纬度获取城市失败的结果：${response.failed()}")
                        }
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取H5通独家项目败得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }


    /**
     * 请求H5独家项目地址
     * @param engrTypeCode 独家项目业务类型编码
     */
    private fun requestNetProjectExclusiveData(engrTypeCode: String) {
        // Same flow as requestNetProjectVipData with the exclusive-project code. A successful URL
        // opens through initProjectExclusive.
        showLoading("玩命加载中", false)
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/link/val")
            .params(WebH5Params(engrTypeCode).netParams)
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>?) {
                    hideLoading()
                    if (view == null) return // 页面已销毁，不再更新
                    if (response?.isSucceed == true) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "获取H5独家项目成功得结果：${responseResult}")
                        val baseResponse: BaseResponse<String>? =
                            Gson().fromJson<BaseResponse<String>>(
                                responseResult,
                                object : TypeToken<BaseResponse<String>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            initProjectExclusive(baseResponse.result)
                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }
                    } else {
                        if (response != null) {
                            LogUtil.e(TAG, "获取H5独家项目失败得结果：${response.failed()}")
                        }
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取H5通独家项目败得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }

    /**
     * 打开独家项目页面
     */
    private fun initProjectExclusive(url: String) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("data", url)
        intent.putExtra("needToken", true)
        startActivity(intent)
    }

    /**
     * 请求H5招标公告地址
     * @param engrTypeCode 招标公告类型编码
     */
    private fun requestNetProjectInvitationData(engrTypeCode: String) {
        // Same flow as requestNetProjectVipData with the tender-notice code. A successful URL
        // opens through initProjectInvitation.
        showLoading("玩命加载中", false)
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/link/val")
            .params(WebH5Params(engrTypeCode).netParams)
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>?) {
                    hideLoading()
                    if (view == null) return // 页面已销毁，不再更新
                    if (response?.isSucceed == true) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "获取H5招标公告成功得结果：${responseResult}")
                        val baseResponse: BaseResponse<String>? =
                            Gson().fromJson<BaseResponse<String>>(
                                responseResult,
                                object : TypeToken<BaseResponse<String>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            initProjectInvitation(baseResponse.result)
                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }

                    } else {
                        if (response!=null) {
                            LogUtil.e(TAG, "获取H5招标公告失败得结果：${response.failed()}")
                        }
                        TipToast.showTip("网络错误")

                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取H5招标公告失败得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }

    /**
     * 打开招标公告页面
     */
    private fun initProjectInvitation(url: String) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("data", url)
        intent.putExtra("needToken", true)
        startActivity(intent)
    }


    /**
     * 获取推荐项目数据
     */
    private fun requestNetRecommendedProjectData() {
        showLoading("玩命加载中", false)
        val params = Params.newBuilder()
        // Sends currentCity, so callers must update that field before reloading. updateLastCity
        // and onResume both assign it first.
        params.add("city", currentCity)
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/resourcethrough/app/home/project")
            .params(params.build())
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>?) {
                    hideLoading()
                    if (view == null) return // 页面已销毁，不再更新
                    if (response?.isSucceed == true) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "获取推荐项目成功得结果：${responseResult}")
                        val baseResponse: BaseResponse<MutableList<RecomProjectResponse>>? =
                            Gson().fromJson<BaseResponse<MutableList<RecomProjectResponse>>>(
                                responseResult,
                                object : TypeToken<BaseResponse<MutableList<RecomProjectResponse>>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            initRecommendedProject(baseResponse.result)
                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }

                    } else if (response != null) {

                        // Unlike the VIP, exclusive and tender requests, a null response here
                        // shows no toast; only a non-null failure is logged and reported.
                        LogUtil.e(TAG, "获取推荐项目失败得结果：${response.failed()}")
                        TipToast.showTip("网络错误")

                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取推荐项目败得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }


    /**
     * 初始化推荐项目
     */
    private fun initRecommendedProject(recomProjectResponse: MutableList<RecomProjectResponse>) {
        // Fills at most two cards. Index 0 is used whenever the list is non-empty, and index 1
        // only when there are two or more entries; otherwise the second card is hidden. An empty
        // list hides the whole section, and entries beyond the second are not shown.
        if (recomProjectResponse.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llHomeRecommendProject).visible()
            requireView().findViewById<TextView>(R.id.tvFirstRecommendTitle)
                .text = recomProjectResponse[0].engrName
            requireView().findViewById<TextView>(R.id.tvFirstRecommendDes)
                .text = recomProjectResponse[0].engrDes
            requireView().findViewById<TextView>(R.id.tvFirstRecommendTime)
                .text = recomProjectResponse[0].createTime
            requireView().findViewById<TextView>(R.id.tvFirstRecommendTag1)
                .text = recomProjectResponse[0].engrUseName
            requireView().findViewById<TextView>(R.id.tvFirstRecommendTag2)
                .text = recomProjectResponse[0].capitalSourceName
            requireView().findViewById<TextView>(R.id.tvFirstRecommendTag3)
                .text = recomProjectResponse[0].stageName
            // The description line is hidden when it is null or empty, so cards without text do
            // not keep an empty gap.
            if (!recomProjectResponse[0].engrDes.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvFirstRecommendDes).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvFirstRecommendDes).visibility =
                    View.GONE
            }
            // Business names are joined with two trailing spaces each, e.g. [A, B] becomes "A  B
            // ". With no names, the tag text keeps whatever it showed before.
            if (!recomProjectResponse[0].businessNames.isNullOrEmpty()) {
                val firstBusinessStr = StringBuilder()
                recomProjectResponse[0].businessNames.forEach {
                    firstBusinessStr.append(it)
                    firstBusinessStr.append("  ")
                }
                requireView().findViewById<TextView>(R.id.tvFirstRecommendTag)
                    .text = firstBusinessStr.toString()
            }
            // Listeners are reattached on every result and capture this list, so a tap after a
            // refresh uses the newest response.
            requireView().findViewById<LinearLayout>(R.id.llFirstRecommend).setOnClickListener {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("data", recomProjectResponse[0].redirectUrl)
                intent.putExtra("needToken", true)
                startActivity(intent)
            }
            requireView().findViewById<FrameLayout>(R.id.flLookAtAll).setOnClickListener {
                // The look-all button resolves its URL through the link endpoint with its own
                // code, like the project shortcuts in the header.
                requestNetProjectMoreData("GKXMLB")
            }
            if (recomProjectResponse.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.llSecondRecommend).visible()
                requireView().findViewById<TextView>(R.id.tvSecondRecommendTitle)
                    .text = recomProjectResponse[1].engrName
                requireView().findViewById<TextView>(R.id.tvSecondRecommendDes)
                    .text = recomProjectResponse[1].engrDes
                requireView().findViewById<TextView>(R.id.tvSecondRecommendTime)
                    .text = recomProjectResponse[1].createTime
                requireView().findViewById<TextView>(R.id.tvSecondRecommendTag1)
                    .text = recomProjectResponse[1].engrUseName
                requireView().findViewById<TextView>(R.id.tvSecondRecommendTag2)
                    .text = recomProjectResponse[1].capitalSourceName
                requireView().findViewById<TextView>(R.id.tvSecondRecommendTag3)
                    .text = recomProjectResponse[1].stageName
                if (!recomProjectResponse[1].engrDes.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvSecondRecommendDes).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tvSecondRecommendDes).visibility =
                        View.GONE
                }
                if (!recomProjectResponse[1].businessNames.isNullOrEmpty()) {
                    val secondBusinessStr = StringBuilder()
                    recomProjectResponse[1].businessNames.forEach {
                        secondBusinessStr.append(it)
                        secondBusinessStr.append("  ")
                    }
                    requireView().findViewById<TextView>(R.id.tvSecondRecommendTag)
                        .text = secondBusinessStr.toString()
                }
                // Same click rule as the first card, reading the second entry's redirectUrl.
                requireView().findViewById<LinearLayout>(R.id.llSecondRecommend)
                    .setOnClickListener {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("data", recomProjectResponse[1].redirectUrl)
                        intent.putExtra("needToken", true)
                        startActivity(intent)
                    }
            } else {
                requireView().findViewById<LinearLayout>(R.id.llSecondRecommend).gone()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llHomeRecommendProject).gone()
        }
    }

    /**
     * 请求H5更多推荐项目地址
     * @param engrTypeCode 更多业务类型编码
     */
    private fun requestNetProjectMoreData(engrTypeCode: String) {
        // Same flow as requestNetProjectVipData for the look-all code. A null response shows no
        // toast here.
        showLoading("玩命加载中", false)
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/link/val")
            .params(WebH5Params(engrTypeCode).netParams)
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>?) {
                    hideLoading()
                    if (view == null) return // 页面已销毁，不再更新
                    if (response?.isSucceed == true) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "获取推荐项目更多成功得结果：${responseResult}")
                        val baseResponse: BaseResponse<String>? =
                            Gson().fromJson<BaseResponse<String>>(
                                responseResult,
                                object : TypeToken<BaseResponse<String>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            initProjectMore(baseResponse.result)
                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }

                    } else if (response!=null) {
                        LogUtil.e(TAG, "获取推荐项目更多失败得结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }
                }

                // The exception is nullable in this override, so its message is read with a safe
                // call.
                override fun onException(e: Exception?) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取推荐项目更多败得结果：${e?.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }

    /**
     * 打开更多推荐项目页面
     */
    private fun initProjectMore(url: String) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("data", url)
        intent.putExtra("needToken", true)
        startActivity(intent)
    }

    /**
     * 请求广播信息
     */
    private fun requestBroadcastInfoData() {
        showLoading("玩命加载中", false)
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/home/getList")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (view == null) return // 页面已销毁，不再更新
                    if (response.isSucceed) { //数据获取成功
                        val responseResult = response.succeed()
                        LogUtil.e(TAG, "获取广播信息成功得结果：${responseResult}")
                        val baseResponse: BaseResponse<MutableList<HomeBroadcastResponse>>? =
                            Gson().fromJson<BaseResponse<MutableList<HomeBroadcastResponse>>>(
                                responseResult,
                                object : TypeToken<BaseResponse<MutableList<HomeBroadcastResponse>>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                           // The parsed list goes straight to initBroadcastInfo, which replaces
                           // the marquee contents.
                           initBroadcastInfo(baseResponse.result)
                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }

                    } else {
                        LogUtil.e(TAG, "获取广播信息失败得结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取广播信息败得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }

    /**
     * 初始化广播数据
     */
    private fun initBroadcastInfo(homeBroadcastResponse: MutableList<HomeBroadcastResponse>?) {
        // A null list leaves the marquee and broadcastList untouched. Otherwise both are replaced
        // from the same list, keeping click positions valid.
        if (homeBroadcastResponse != null) {
            broadcastList.clear()
            broadcastList.addAll(homeBroadcastResponse)
            requireView().findViewById<MarqueeView<HomeBroadcastResponse>>(R.id.mvNotice)
                .startWithList(broadcastList)
        }
    }

    override fun onStart() {
        super.onStart()
        // Flipping is paired with onStop, so the marquee only animates between start and stop.
        requireView().findViewById<MarqueeView<*>>(R.id.mvNotice).startFlipping()
    }


    override fun onResume() {
        super.onResume()
        // Picks up a last_city value that changed while this fragment was paused, updates the
        // label and reloads projects for that city.
        if (!TextUtils.equals(currentCity, SpUtils.getString("last_city", "北京市"))) {
            currentCity = SpUtils.getString("last_city", "北京市")
            requireView().findViewById<TextView>(R.id.tvCity).text = currentCity
            requestNetRecommendedProjectData()
        }
        // Personal info reloads only after one of the two subscribed events has set the flag.
        if (needRefreshPersonalInfo) {
            requestPersonalInfoData()
        }

        // A changed userType reloads the quick-entry tags, and currentUserType is updated first so
        // the next resume does not reload them again.
        val userType = SpUtils.getInt("userType", 1)
        if (currentUserType != userType) {
            currentUserType = userType
            requestListV3Data()
        }

        // The role list is fetched on every resume, which keeps hasEnterprise current for the swap
        // button.
        requestRoleListData(true)
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<MarqueeView<*>>(R.id.mvNotice).stopFlipping()
    }

    /**
     * 首页Banner
     */
    fun requestNetBannerData() {
        showLoading("玩命加载中", false)
        // When the server asks for a token refresh, the host BaseActivity refreshes the token and
        // this method runs again; a failed refresh is silently dropped. The cast requires the host
        // to be a BaseActivity.
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/advertising/queryAllList")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (view == null) return // 页面已销毁，不再更新
                    if (response.isSucceed) { //数据获取成功
                        val bannerResult = response.succeed()
                        LogUtil.e(TAG, "获取首页Banner成功得结果：${bannerResult}")
                        val baseResponse: BaseResponse<MutableList<BannerResponse>>? =
                            Gson().fromJson<BaseResponse<MutableList<BannerResponse>>>(
                                bannerResult,
                                object : TypeToken<BaseResponse<MutableList<BannerResponse>>>() {}.type
                            )
                        if (baseResponse?.isDataNotEmpty == true && baseResponse.isSuccess) {
                            initBanner(baseResponse.result)
                        } else if (baseResponse?.needRefreshToken()==true) {
                            // 刷新token后重新请求Banner
                            (context as BaseActivity).requestRefreshToken(
                                object : AsyncCallBack<String> {
                                    override fun onSuccess(data: String) {
                                        // The retry goes through the full method again, including
                                        // its own showLoading and hideLoading pair.
                                        requestNetBannerData()
                                    }

                                    override fun onFail(msg: String) {}
                                }
                            )
                        } else {
                            if (baseResponse?.isMsgNotEmpty == true) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }

                    } else {
                        LogUtil.e(TAG, "获取首页Banner失败得结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取首页Banner失败得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }

            })
    }

    /**
     * 初始化Banner
     */
    private fun initBanner(bannerResult: MutableList<BannerResponse>?) {
        // A null or empty result keeps the banner pages that are already shown.
        if (bannerResult.isNullOrEmpty()) {
            return
        }
        // The adapter and the click delegate are attached only once. Later calls fall through to
        // setData.
        if (bannerAdapter == null) {
            bannerAdapter = BGABanner.Adapter {
                                banner: BGABanner?,
                                itemView: ImageView?,
                                model: BannerResponse?,
                                position: Int ->
                                Glide.with(itemView!!.context)
                                    .load(model!!.pictureUrl)
                                    .apply(
                                        RequestOptions()
                                            .placeholder(R.drawable.shape_holder)
                                            .error(R.drawable.shape_holder)
                                            .dontAnimate()
                                            .centerCrop()
                                    ).into(itemView)
            }
            requireView().findViewById<BGABanner>(R.id.bgaHomeBanner)
                .setAdapter(bannerAdapter)
            requireView().findViewById<BGABanner>(R.id.bgaHomeBanner)
                .setDelegate(object : BGABanner.Delegate<ImageView, BannerResponse> {
                    override fun onBannerItemClick(
                        banner: BGABanner?,
                        itemView: ImageView?,
                        model: BannerResponse?,
                        position: Int
                    ) {
                        // Pages without a jumpUrl are not clickable, and banner pages are opened
                        // without the needToken extra.
                        if (!TextUtils.isEmpty(model!!.jumpUrl)) {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("data", model.jumpUrl)
                            context.startActivity(intent)
                        }
                    }
                })
        }
        // Passing null as the second argument supplies no tip texts, only the page models.
        requireView().findViewById<BGABanner>(R.id.bgaHomeBanner)
            .setData(bannerResult, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the scan started with request code 100 is handled. A
        // cancelled scan or null data opens nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            data?.let {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("data", it.getStringExtra("scanResult"))
                // 扫出的地址只有是本应用的 H5 页面才带 token
                intent.putExtra("needToken", it.getStringExtra("scanResult")?.startsWith(H5ApiMethods.getBaseH5Host() + "/") == true)
                context.startActivity(intent)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPersonalInfoEvent(event: UpdatePersonalInfoEvent?) {
        // Only marks the flag. The actual reload waits until the next onResume.
        needRefreshPersonalInfo = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshReadMsgInfoEvent(event: ReadMsgEvent?) {
        // The unread count arrives with personal info, so a read-message event uses the same flag
        // to refresh the badge on the next resume.
        needRefreshPersonalInfo = true
    }

    /**
     * Number of requests this page has started and not yet answered.
     */
    private var requestCount = 0
    /**
     * Only counts. The host's loading UI is never shown from here, so msg and isClickCancel are
     * not used.
     */
    override fun showLoading(msg: String?, isClickCancel: Boolean) {
        requestCount++
    }

    /**
     * Forwards to the host, then finishes the pull-to-refresh once no requests remain. For
     * example, five refresh requests raise the count to 5, and the spinner stops on the fifth
     * answer. view may be null after destruction, hence the safe calls.
     */
    override fun hideLoading() {
        loadingCallBack?.hideLoading()
        requestCount--
        if (requestCount <= 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.srlHomeRoot)
                ?.finishRefresh()
        }
    }
    override fun onDestroy() {
        // Stops any fix still in progress, so no location callback arrives after the fragment is
        // destroyed.
        super.onDestroy()
        //关闭定位
        mLocationClient?.stopLocation()
    }

    companion object {
        /**
         * Supplies the skinType argument that initView reads with a non-null assertion on
         * arguments.
         */
        fun newInstance(skinType: Int): HomePageFragment {
            val homePageFragment = HomePageFragment()
            val bundle = Bundle()
            bundle.putInt("skinType", skinType)
            homePageFragment.arguments = bundle
            return homePageFragment
        }
    }
}
