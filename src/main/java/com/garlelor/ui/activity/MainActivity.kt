/*
 * Hosts the app's main screen: a bottom tab bar whose taps swap pages inside R.id.flMain. Each tab
 * other than study creates its fragment on the first tap, keeps it in fragmentMap under its tag,
 * and afterwards only hides or shows it, while curFragment records the page on screen for back
 * handling and activity results. Startup checks for a new version, refreshes the token when it is
 * near expiry, and then opens the home tab by simulating its click. onResume picks the visible
 * tabs from the stored userType, and EventBus handlers let other screens switch tabs, hide the
 * bar, control the screen timeout or close this screen on logout.
 */
package com.garlelor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.zxh.net.net.H5ApiMethods
import com.zxh.net.util.SpUtils
import com.garlelor.R
import com.garlelor.constant.gone
import com.garlelor.constant.getEColor
import com.garlelor.constant.visible
import com.garlelor.dialog.VersionDialog
import com.garlelor.event.HindeTabBarEvent
import com.garlelor.event.IdleTimerDisabledEvent
import com.garlelor.event.IdleTimerEnabledEvent
import com.garlelor.event.LogoutSuccessEvent
import com.garlelor.event.ShowTabBarEvent
import com.garlelor.event.main.MainPageEvent
import com.garlelor.event.main.MainPageIndex
import com.garlelor.interfaces.AsyncCallBack
import com.garlelor.net.response.CheckResponse
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.fragment.WebFragment
import com.garlelor.ui.fragment.content.CustomerV2Fragment
import com.garlelor.ui.fragment.content.HomePageFragment
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keys for fragmentMap and the tags passed to changeBottomStatus; each tab click handler uses
 * exactly one of them.
 */
private const val TAG_STUDY = "study"
private const val TAG_ZWTX = "Zwtx"
private const val TAG_HOME = "home"
private const val TAG_CUSTOMER = "customer"
private const val TAG_EXPAND = "expand"
private const val TAG_ZYT = "zyt"

class MainActivity : BaseActivity() {
    /**
     * One fragment per tab tag, added on the first visit and kept for the activity's lifetime, so
     * switching back to a tab keeps that page's state; changeBottomStatus restyles only the tabs
     * whose key is already in this map.
     */
    private val fragmentMap = HashMap<String, Fragment>(5)

    /**
     * 皮肤颜色,区分白色和黑色皮肤,0白色,1位黑色
     */
    private val skinType: Int = SpUtils.getInt("skin_type", 0)

    /**
     * The page currently shown in flMain, or null before the first tab is opened; each tab handler
     * hides it before showing its own page, and onBackPressed and onActivityResult act on it.
     */
    private var curFragment: Fragment? = null

    override fun getRootLayout(): Int {
        return R.layout.activity_main
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Every tab handler below except study runs the same steps in order: begin a transaction,
     * style the status bar for that page, hide the previous page, add or show its own fragment,
     * set curFragment, commit, then restyle the tab bar.
     */
    override fun initView() {
        //状态栏的问题
        ImmersionBar.with(context)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color_00000000)
            .init()

        // skinType 1 gets icon_bottom_bg; any other value, including the default 0, gets the shape
        // drawable.
        findViewById<LinearLayout>(R.id.llBottom).background =
            resources.getDrawable(if (skinType == 1) R.drawable.icon_bottom_bg else R.drawable.shape_top_595757_fffffff)

        //底部导航条设置监听事件
        findViewById<FrameLayout>(com.garlelor.R.id.flMainHome).setOnClickListener {
            // The status bar is restyled on every switch because each page sets its own; on home
            // the font is dark unless skinType is 1.
            val transaction = supportFragmentManager.beginTransaction()
            //设置状态栏字体颜色
            ImmersionBar.with(context)
                .fitsSystemWindows(false)
                .statusBarDarkFont(skinType != 1)
                .statusBarColor(R.color.color_00000000)
                .init()

            var fragment = fragmentMap[TAG_HOME]
            // The previous page is hidden only when a different tab was showing; re-tapping the
            // current tab, or the very first tap when curFragment is still null, skips this step.
            if (curFragment != fragment && curFragment != null) {
                var studyFragment = fragmentMap[TAG_STUDY]
                if (null != studyFragment && curFragment == studyFragment) {
                    //是学习中心
                    transaction.remove(studyFragment)
                } else {
                    // hide keeps the fragment and its views attached, so showing it again restores
                    // the page as it was left.
                    transaction.hide(curFragment!!)
                }
            }
            // First visit: create the page, add it to flMain and record it, so later taps reach
            // the show branch instead.
            if (null == fragment) {
                fragment =
                    HomePageFragment.newInstance(skinType)
                transaction.add(
                    R.id.flMain,
                    fragment
                )
                fragmentMap[TAG_HOME] = fragment
            } else {
                transaction.show(fragment)
            }
            curFragment = fragment
            // commitAllowingStateLoss does not throw if the activity has already saved its state,
            // which matters because this handler is also run through callOnClick from the token
            // callback and from onPageChangeEvent; the switch may then be lost if the activity is
            // restored.
            transaction.commitAllowingStateLoss()
            // Called after the map update, so on a first visit the new tag is already among the
            // keys being restyled.
            changeBottomStatus(TAG_HOME)
        }
        findViewById<FrameLayout>(com.garlelor.R.id.flMainExpand).setOnClickListener {
            val transaction = supportFragmentManager.beginTransaction()
            ImmersionBar.with(context).fitsSystemWindows(false).statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff).init()

            var fragment = fragmentMap[TAG_EXPAND]
            if (curFragment != fragment && curFragment != null) {
                var studyFragment = fragmentMap[TAG_STUDY]
                if (null != studyFragment && curFragment == studyFragment) {
                    //是学习中心
                    transaction.remove(studyFragment)
                } else {
                    transaction.hide(curFragment!!)
                }
            }
            if (null == fragment) {
                fragment =
                    WebFragment()
                // Arguments must be attached before the transaction adds the fragment; "data"
                // carries the page URL, and every web tab here sets "needToken" to true.
                val bundle = Bundle()
                bundle.putString("data", H5ApiMethods.BASE_H5_URL1 + "/pages/expand/expand?o=1")
                bundle.putBoolean("needToken", true)
                fragment!!.arguments = bundle
                transaction.add(
                    R.id.flMain,
                    fragment!!
                )
                fragmentMap[TAG_EXPAND] = fragment!!
            } else {
                transaction.show(fragment!!)
            }
            curFragment = fragment
            transaction.commitAllowingStateLoss()
            changeBottomStatus(TAG_EXPAND)
        }
        // The customer tab is the only native content page besides home; resetUserType also
        // reaches into this fragment to refresh its list.
        findViewById<FrameLayout>(R.id.flMainCustomer).setOnClickListener {
            val transaction = supportFragmentManager.beginTransaction()
            ImmersionBar.with(context).fitsSystemWindows(false).statusBarDarkFont(true)
                .navigationBarColor(R.color.color_ffffff).init()

            var fragment = fragmentMap[TAG_CUSTOMER]
            if (curFragment != fragment && curFragment != null) {
                var studyFragment = fragmentMap[TAG_STUDY]
                if (null != studyFragment && curFragment == studyFragment) {
                    //是学习中心
                    transaction.remove(studyFragment)
                } else {
                    transaction.hide(curFragment!!)
                }
            }
            if (null == fragment) {
                fragment =
                    CustomerV2Fragment.newInstance()
                transaction.add(
                    R.id.flMain,
                    fragment!!
                )
                fragmentMap[TAG_CUSTOMER] = fragment!!
            } else {
                transaction.show(fragment!!)
            }
            curFragment = fragment
            transaction.commitAllowingStateLoss()
            changeBottomStatus(TAG_CUSTOMER)
        }
        findViewById<FrameLayout>(R.id.flMainZyt).setOnClickListener {
            val transaction = supportFragmentManager.beginTransaction()
            ImmersionBar.with(context).fitsSystemWindows(false).statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.color_ffffff).init()

            var fragment = fragmentMap[TAG_ZYT]
            if (curFragment != fragment && curFragment != null) {
                var studyFragment = fragmentMap[TAG_STUDY]
                if (null != studyFragment && curFragment == studyFragment) {
                    //是学习中心
                    transaction.remove(studyFragment)
                } else {
                    transaction.hide(curFragment!!)
                }
            }
            if (null == fragment) {
                fragment =
                    WebFragment()
                val bundle = Bundle()
                // This tab uses the BASE_H5_ZYT base instead of BASE_H5_URL1, and its page query
                // also carries noback=1.
                bundle.putString("data", H5ApiMethods.BASE_H5_ZYT + "/pages/zyt/index?o=1&noback=1")
                bundle.putBoolean("needToken", true)
                fragment!!.arguments = bundle
                transaction.add(
                    R.id.flMain,
                    fragment!!
                )
                fragmentMap[TAG_ZYT] = fragment!!
            } else {
                transaction.show(fragment!!)
            }
            curFragment = fragment
            transaction.commitAllowingStateLoss()
            changeBottomStatus(TAG_ZYT)
        }
        findViewById<FrameLayout>(com.garlelor.R.id.flMainZwtx).setOnClickListener {
            val transaction = supportFragmentManager.beginTransaction()
            ImmersionBar.with(context).fitsSystemWindows(false).statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff).init()

            var fragment = fragmentMap[TAG_ZWTX]
            if (curFragment != fragment && curFragment != null) {
                var studyFragment = fragmentMap[TAG_STUDY]
                if (null != studyFragment && curFragment == studyFragment) {
                    //是学习中心
                    transaction.remove(studyFragment)
                } else {
                    transaction.hide(curFragment!!)
                }
            }
            if (null == fragment) {
                fragment =
                    WebFragment()
                val bundle = Bundle()
                // Same pattern as the expand tab, but with the zwtx path; resetUserType shows this
                // tab only when userType is 1.
                bundle.putString("data", H5ApiMethods.BASE_H5_URL1 + "/pages/zwtx/index?o=1&noback=1")
                bundle.putBoolean("needToken", true)
                fragment!!.arguments = bundle
                transaction.add(
                    R.id.flMain,
                    fragment!!
                )
                fragmentMap[TAG_ZWTX] = fragment!!
            } else {
                transaction.show(fragment!!)
            }
            curFragment = fragment
            transaction.commitAllowingStateLoss()
            changeBottomStatus(TAG_ZWTX)
        }
        findViewById<FrameLayout>(R.id.flMainStudy).setOnClickListener {
            // Study opens a separate WebActivity rather than a fragment, so curFragment and the
            // tab styles stay as they were; when "studyUrl" is empty or missing the tap does
            // nothing.
            if (!TextUtils.isEmpty(SpUtils.getString("studyUrl"))) {
                var intent = Intent(context, WebActivity::class.java)
                intent.putExtra("data", SpUtils.getString("studyUrl"))
                intent.putExtra("needToken", true)
                intent.putExtra("backTitle", "铸就英才")
                context.startActivity(intent)
            }
        }
    }

    /**
     * The version check is fired first and runs asynchronously with a loading dialog; the home tab
     * is then opened either straight away or after the token refresh.
     */
    override fun initData() {
        //自动检查版本更新
        requestCheckVersion(true)
        val currentTime = System.currentTimeMillis()
        // -1 when no expiry is stored, which makes timeLeft negative and so always takes the
        // refresh branch.
        val tokenExpires: Long = SpUtils.getLong("token_expires", -1)
        val timeLeft = tokenExpires - currentTime
        // The threshold is 1000*60*30 = 1,800,000 ms; an expiry 20 minutes away gives timeLeft
        // 1,200,000, which is within it, so the token is refreshed first; an already expired token
        // gives a negative value and is refreshed too.
        if (timeLeft <= 1000 * 60 * 30) {
            //Toke过期前半小时内,重新请求接口刷新下token
            requestRefreshToken(object : AsyncCallBack<String> {
                override fun onSuccess(data: String) {
                    findViewById<FrameLayout>(R.id.flMainHome).callOnClick()
                }

                override fun onFail(msg: String) {
                }
            })
        } else {
            // callOnClick runs the flMainHome listener directly, reusing the same tab-switch path
            // as a user tap.
            findViewById<FrameLayout>(R.id.flMainHome).callOnClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a userType change made on another screen updates the tabs
        // when the user returns; 1 is used when nothing is stored.
        resetUserType(SpUtils.getInt("userType", 1))
    }

    /**
     * userType 1 shows Zwtx and hides Expand and Customer; any other value does the reverse and
     * also refreshes the customer page if it exists. Only the tab buttons change here; curFragment
     * and the shown page stay the same.
     */
    fun resetUserType(userType: Int) {
        if (userType == 1) {
            //招引推显示
            findViewById<FrameLayout>(R.id.flMainExpand).gone()
            findViewById<FrameLayout>(R.id.flMainCustomer).gone()
            findViewById<FrameLayout>(R.id.flMainZwtx).visible()
        } else {
            //招引推隐藏
            findViewById<FrameLayout>(R.id.flMainExpand).visible()
            findViewById<FrameLayout>(R.id.flMainCustomer).visible()
            // The cast holds because only CustomerV2Fragment instances are ever stored under
            // TAG_CUSTOMER.
            if (fragmentMap[TAG_CUSTOMER] != null) {
                //如果有客户页面,刷新客户页面
                (fragmentMap.get(TAG_CUSTOMER) as CustomerV2Fragment).freshDefaultList()
            }
            findViewById<FrameLayout>(R.id.flMainZwtx).gone()
        }
    }

    /**
     * Posts the app's version to the check endpoint, then shows VersionDialog when the server
     * returns a result; hideLoading runs in both the response and the exception callbacks, so the
     * loading dialog is closed on every outcome.
     */
    private fun requestCheckVersion(needShowLoading: Boolean) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }
        // The version name and code are sent as literals rather than read from the installed
        // package, so the server compares against these fixed values.
        val param = JsonObject()
        //版本号
        param.addProperty("version", "2.8.0")
        //版本code
        param.addProperty("versionCode", 42)
        //发送请求
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/appVersion/check/latest/Android")
            .body(JsonBody(Gson().toJson(param)))
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        // The body is kept as a raw string and parsed here with Gson rather than
                        // by Kalle.
                        val result = response.succeed()
                        LogUtil.e(TAG, "获取APP检查更新成功的结果：$result")
                        //解析成功的操作
                        val version = Gson().fromJson<BaseResponse<CheckResponse>>(
                            result,
                            CheckVersionResponseType().type
                        )

                        //检查是否有
                        if (version.isSuccess && version.isDataNotEmpty) {
                            //有版本的检查
                            VersionDialog(
                                context,
                                version.result
                            ).showDialog()
                        }
                    } else {
                        //网络访问失败
                        val error = response.failed()
                        // An unsuccessful response is only logged and toasted; the check is not
                        // retried.
                        LogUtil.e(TAG, "获取APP检查更新失败的结果：$error")
                        TipToast.showTip("网络错误")
                    }
                }

                // Exceptions take this path instead of onResponse, so the loading dialog is hidden
                // here as well.
                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    //网络访问失败
                    LogUtil.e(TAG, "获取APP检查更新失败的结果：" + e.message)
                    TipToast.showTip("网络错误")
                }
            })
    }

    /**
     * super is never called, so Back never finishes this screen: a web page with history steps
     * back inside the WebView; otherwise the task is moved to the background. With false,
     * moveTaskToBack acts only when this activity is the root of its task.
     */
    override fun onBackPressed() {
        when (curFragment) {
            is WebFragment -> {
                if ((curFragment as WebFragment).canGoBack()) {
                    (curFragment as WebFragment).goBack()
                } else {
                    //保持后台运行
                    moveTaskToBack(false)
                }
            }

            else -> moveTaskToBack(false)
        }
    }

    /**
     * 底部Tab切换字体颜色
     */
    private fun changeBottomStatus(tag: String) {
        // Walks only the tags already in fragmentMap and marks just the one equal to tag as
        // selected. Example: after visiting home and then customer, the keys are home and
        // customer, so this calls changeHomeStatus(false) and changeCustomerStatus(true); tabs
        // never opened keep their layout defaults.
        var keys = fragmentMap.keys
        var isSelect: Boolean
        for (key in keys) {
            // TextUtils.equals also accepts nulls, so it returns true only for an exact string
            // match.
            isSelect = TextUtils.equals(key, tag)
            when (key) {
                TAG_HOME -> {
                    changeHomeStatus(isSelect)
                }

                TAG_ZYT -> {
                    changeZytStatus(isSelect)
                }

                TAG_ZWTX -> {
                    changeZwtxStatus(isSelect)
                }

                TAG_EXPAND -> {
                    changeExpandStatus(isSelect)
                }

                TAG_CUSTOMER -> {
                    changeCustomerStatus(isSelect)
                }

                TAG_STUDY -> {
                    changeStudyStatus(isSelect)
                }
            }
        }
    }

    /**
     * 切换首页按钮事件
     */
    private fun changeHomeStatus(isSelect: Boolean) {
        // The home tab swaps between two views instead of recolouring: selected shows the image
        // and hides the text, unselected does the opposite.
        if (isSelect) {
            findViewById<ImageView>(R.id.ivMainHome).visible()
            findViewById<TextView>(R.id.tvMainHome).gone()
        } else {
            findViewById<ImageView>(R.id.ivMainHome).gone()
            findViewById<TextView>(R.id.tvMainHome).visible()
        }
    }

    /**
     * 切换拓展按钮显示
     */
    private fun changeExpandStatus(isSelect: Boolean) {
        // The other tab buttons are restyled through changeStatus: the _select icon with
        // color_fe441b when selected, the _normal icon with color_595757 otherwise.
        if (isSelect) {
            changeStatus(
                findViewById<TextView>(R.id.tvMainExpand),
                R.drawable.icon_expand_select,
                R.color.color_fe441b
            )
        } else {
            changeStatus(
                findViewById<TextView>(R.id.tvMainExpand),
                R.drawable.icon_expand_normal,
                R.color.color_595757
            )
        }
    }

    /**
     * 切换职引截送按钮显示
     */
    private fun changeZytStatus(isSelect: Boolean) {
        if (isSelect) {
            changeStatus(
                findViewById<TextView>(R.id.tvMainZyt),
                R.drawable.icon_zyt_select,
                R.color.color_fe441b
            )
        } else {
            changeStatus(
                findViewById<TextView>(R.id.tvMainZyt),
                R.drawable.icon_zyt_normal,
                R.color.color_595757
            )
        }
    }

    /**
     * 切换招引推按钮显示
     */
    private fun changeZwtxStatus(isSelect: Boolean) {
        if (isSelect) {
            changeStatus(
                findViewById<TextView>(R.id.tvMainZwtx),
                R.drawable.icon_zwtx_select,
                R.color.color_fe441b
            )
        } else {
            changeStatus(
                findViewById<TextView>(R.id.tvMainZwtx),
                R.drawable.icon_zwtx_normal,
                R.color.color_595757
            )
        }
    }

    /**
     * 切换学习按钮显示
     */
    private fun changeStudyStatus(isSelect: Boolean) {
        if (isSelect) {
            changeStatus(
                findViewById<TextView>(R.id.tvMainStudy),
                R.drawable.icon_study_select,
                R.color.color_fe441b
            )
        } else {
            changeStatus(
                findViewById<TextView>(R.id.tvMainStudy),
                R.drawable.icon_study_normal,
                R.color.color_595757
            )
        }
    }

    /**
     * 切换客户按钮显示
     */
    private fun changeCustomerStatus(isSelect: Boolean) {
        if (isSelect) {
            changeStatus(
                findViewById<TextView>(R.id.tvMainCustomer),
                R.drawable.icon_customer_select,
                R.color.color_fe441b
            )
        } else {
            changeStatus(
                findViewById<TextView>(R.id.tvMainCustomer),
                R.drawable.icon_customer_normal,
                R.color.color_595757
            )
        }
    }

    /**
     * The icon is set as the top compound drawable at its intrinsic size; the left, right and
     * bottom slots are set to null.
     */
    private fun changeStatus(tv: TextView, drawableId: Int, colorId: Int) {
        tv.setCompoundDrawablesWithIntrinsicBounds(null, context.getDrawable(drawableId), null, null)
        tv.setTextColor(context.getEColor(colorId))
    }

    /**
     * Removes every child of the decor view before the normal finish; onLogoutSuccess also ends
     * the screen through this override.
     */
    override fun finish() {
        val content = window.decorView as ViewGroup
        content.removeAllViews()
        super.finish()
    }

    override fun onDestroy() {
        // The analytics SDK is called before the activity's own teardown in super.onDestroy.
        MobclickAgent.onKillProcess(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to the page on screen; hidden tab fragments are not notified.
        curFragment?.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutSuccess(event: LogoutSuccessEvent?) {
        finish()
    }

    /**
     * Hides the whole bottom bar; ShowTabBarEvent makes it visible again. The page in flMain stays
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideTabbar(event: HindeTabBarEvent?) {
        findViewById<LinearLayout>(R.id.llBottom).gone()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowTabbar(event: ShowTabBarEvent?) {
        findViewById<LinearLayout>(R.id.llBottom).visible()
    }

    /**
     * Clearing FLAG_KEEP_SCREEN_ON lets the screen turn off after the normal timeout;
     * IdleTimerDisabledEvent below sets it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun idleTimerEnabled(event: IdleTimerEnabledEvent?) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun idleTimerDisabled(event: IdleTimerDisabledEvent?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * 切换底部显示事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageChangeEvent(event: MainPageEvent?) {
        if (event == null) {
            return
        }
        // Each index simulates a tap on the matching tab, so the switch runs through the same
        // listener as a user tap; MainStudy therefore opens WebActivity instead of changing the
        // page.
        val index = event.pageIndex
        when (index) {
            MainPageIndex.MainHome -> {
                findViewById<FrameLayout>(R.id.flMainHome).callOnClick()
            }
            MainPageIndex.MainCustomer -> {
                findViewById<FrameLayout>(R.id.flMainCustomer).callOnClick()
            }
            MainPageIndex.MainStudy ->{
                findViewById<FrameLayout>(R.id.flMainStudy).callOnClick()
            }
        }
    }
}
