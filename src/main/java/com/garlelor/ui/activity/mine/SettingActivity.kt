/*
 * Runs the account settings screen: it shows the stored user role and the cache size, and sends
 * each settings row to a sub-screen, a dialog or a web page. refreshCacheSize both fills the
 * cache-size text and attaches one shared click listener to every row, so rows respond only after
 * it has run. Each onResume re-reads the role label and asks the server for the user's company
 * list. A userType 2 entry in that list sets hasEnterprise, which the role row uses to choose
 * between RoleActivity and the enterprise onboarding page. Taps on the title are counted, with a
 * delayed handler message resetting the count, to open DevSelectActivity.
 */
package com.garlelor.ui.activity.mine

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.zxh.net.net.H5ApiMethods
import com.zxh.net.util.SpUtils
import com.garlelor.R
import com.garlelor.dialog.ClearCacheDialog
import com.garlelor.dialog.ExitLoginDialog
import com.garlelor.net.response.RoleResponse
import com.garlelor.ui.activity.WebActivity
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.activity.mine.setting.AccountCancellationActivity
import com.garlelor.ui.activity.mine.setting.BeianActivity
import com.garlelor.ui.activity.mine.setting.BindingAccountActivity
import com.garlelor.ui.activity.mine.setting.PwdSettingActivity
import com.garlelor.ui.activity.mine.setting.RecommendSettingActivity
import com.garlelor.ui.activity.mine.setting.SendMsgSettingActivity
import com.garlelor.ui.activity.mine.setting.ShareSettingActivity
import com.garlelor.utils.DataCleanManager
import com.garlelor.utils.FastClickUtil
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils

class SettingActivity : BaseActivity() {

    /**
     * Both dialogs are created on the first click that needs them and reused afterwards.
     */
    private var exitLoginDialog: ExitLoginDialog? = null//退出登录弹窗
    private var clearCacheDialog: ClearCacheDialog? = null//清理缓存的弹窗
    override fun getRootLayout(): Int = R.layout.activity_mine_setting

    override fun initView() {
        ImmersionBar.with(context)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_FFFFFF).init();
    }

    override fun initData() {
        refreshCacheSize()
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume, so a role changed in RoleActivity shows once the user comes back.
        val tvRole = findViewById<TextView>(R.id.tvRole)
        // A stored userType of 1, or no value since the default is 1, gives the regular-user
        // label; any other value gives the enterprise label.
        tvRole.text = if (SpUtils.getInt(
                "userType",
                1
            ) == 1
        ) "普通用户" else "企业用户"
        // Repeated on each resume so hasEnterprise can become true after the user finishes
        // onboarding in the web page and returns.
        requestRoleListData(true)
    }

    /**
     * Counts consecutive taps on the title; MSG_CLEAR sets it back to 0.
     */
    private var clickCount = 0

    companion object {
        private const val MSG_CLEAR = 100
    }

    /**
     * Bound to the main looper, so the reset runs on the UI thread that also changes clickCount in
     * the title listener, and needs no locking.
     */
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                MSG_CLEAR -> {
                    clickCount = 0
                }
            }
        }
    }

    /**
     * Created on the first click and shared by every row, so its isClickAllowed check applies
     * across the whole screen.
     */
    private var fastClickUtil: FastClickUtil? = null

    /**
     * Also called from the clear-cache dialog's dismiss listener; each call builds a new listener
     * and sets it again on every view, replacing the earlier one.
     */
    private fun refreshCacheSize() {
        // If computing the size throws, the error is only printed and the text keeps its previous
        // value.
        try {
            findViewById<TextView>(R.id.tvClearCacheContext).text =
                DataCleanManager.getTotalCacheSize(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val listener = View.OnClickListener {
            if (fastClickUtil == null) {
                fastClickUtil = FastClickUtil();
            }
            // Clicks the throttle rejects are dropped with no feedback.
            if (fastClickUtil!!.isClickAllowed()) {
                when (it.id) {
                    R.id.tvExit -> {
                        //退出登录
                        if (exitLoginDialog == null) {
                            exitLoginDialog = ExitLoginDialog(context)
                        }
                        exitLoginDialog!!.showDialog()
                    }

                    R.id.tvSetingBack -> {
                        finish()
                    }

                    R.id.rlBindingAccount -> {
                        //绑定第三方账号
                        val intent = Intent(context, BindingAccountActivity::class.java)
                        context.startActivity(intent)
                    }
                    R.id.rlPwdSeting -> {
                        //密码设置
                        val intent = Intent(context, PwdSettingActivity::class.java)
                        context.startActivity(intent)
                    }
                    R.id.rlSendMsgSeting -> {
                        //推送消息设置
                        val intent = Intent(context, SendMsgSettingActivity::class.java)
                        context.startActivity(intent)
                    }
                    R.id.rlRecommendSeting -> {
                        //个性化推荐设置
                        val intent = Intent(context, RecommendSettingActivity::class.java)
                        context.startActivity(intent)
                    }
                    R.id.rlCleanCache -> {
                        //清理缓存
                        if (clearCacheDialog == null) {
                            clearCacheDialog = ClearCacheDialog(context)
                            // Set only once, when the dialog is created, so that every later
                            // dismissal recomputes the displayed cache size.
                            clearCacheDialog!!.setOnDismissListener { refreshCacheSize() }
                        }
                        clearCacheDialog!!.showDialog()
                    }
                    R.id.rlAccountCancellation -> {
                        //注销账户
                        val intent = Intent(context, AccountCancellationActivity::class.java)
                        context.startActivity(intent)
                    }
                    R.id.rlBeian -> {
                        //备案
                        val intent = Intent(context, BeianActivity::class.java)
                        context.startActivity(intent)
                    }
                    R.id.rlRole -> {
                        //用户类型
                        if (!hasEnterprise && SpUtils.getInt(
                                "userType",
                                1
                            ) != 2
                        ) {
                            ToastUtils.shortTip("您还不是企业用户\n入驻后就可以切换企业用户模式啦～")
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("data", H5ApiMethods.BASE_H5_ZYT + "/pages/qiyeruzhu/index?o=1");
                            intent.putExtra("needToken", true)
                            startActivity(intent);

                        } else {
                            startActivity(Intent(context, RoleActivity::class.java))
                        }
                    }
                    R.id.rlShare -> {
                        startActivity(Intent(context, ShareSettingActivity::class.java))
                    }

                    else -> {

                    }
                }
            }
        }
        findViewById<TextView>(R.id.tvSetingBack).setOnClickListener(listener)
        findViewById<TextView>(R.id.tvExit).setOnClickListener(listener)
        findViewById<RelativeLayout>(R.id.rlBindingAccount).setOnClickListener(listener)
        //密码设置
        findViewById<RelativeLayout>(R.id.rlPwdSeting).setOnClickListener(listener)
        //推送消息
        findViewById<RelativeLayout>(R.id.rlSendMsgSeting).setOnClickListener(listener)
        //个性化推荐设置
        findViewById<RelativeLayout>(R.id.rlRecommendSeting).setOnClickListener(listener)
        //清理缓存
        findViewById<RelativeLayout>(R.id.rlCleanCache).setOnClickListener(listener)
        //注销账号
        findViewById<RelativeLayout>(R.id.rlAccountCancellation).setOnClickListener(listener)
        findViewById<RelativeLayout>(R.id.rlBeian).setOnClickListener(listener)
        findViewById<RelativeLayout>(R.id.rlRole).setOnClickListener(listener)
        findViewById<RelativeLayout>(R.id.rlShare).setOnClickListener(listener)
        // 连续点击标题进入环境切换页面，间隔过长则重新计数
        findViewById<TextView>(R.id.txSetting).setOnClickListener {
            // Removing the pending reset on every tap restarts the 1500 ms window from this tap,
            // so only taps spaced closer than that keep counting.
            handler.removeMessages(MSG_CLEAR)
            // Traced from 0: taps one to five raise the count to 5, and a sixth tap within the
            // window opens DevSelectActivity without posting a new reset.
            if (clickCount >= 5) {
                startActivity(Intent(context, DevSelectActivity::class.java))
            } else {
                clickCount++;
                val message = Message.obtain()
                message.what = MSG_CLEAR
                handler.sendMessageDelayed(message, 1500)
            }

        }

    }

    /**
     * Starts false and is only ever set to true, by the role-list response.
     */
    private var hasEnterprise = false;

    /**
     * 获取用户切换公司列表
     */
    private fun requestRoleListData(needShowLoading: Boolean) {
        // onResume always passes true, so each resume shows the loading indicator.
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/user/FindAllByUcUniqueCode")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    // Hidden before any check, so every server response clears the indicator
                    // whether it succeeded or not.
                    hideLoading()
                    if (response.isSucceed) {
                        val jsonResult = response.succeed()
                        LogUtil.e(
                            TAG,
                            "获取用户切换公司列表成功的结果：${jsonResult}"
                        )
                        // The TypeToken keeps the generic List<RoleResponse> type, which Gson
                        // needs to build RoleResponse items instead of untyped maps.
                        val type = object : TypeToken<BaseResponse<List<RoleResponse>>>() {}.type
                        var baseResponse: BaseResponse<List<RoleResponse>> = Gson().fromJson(
                            jsonResult,
                            type
                        )
                        // An empty or unsuccessful result leaves hasEnterprise as it was.
                        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                            baseResponse.result.forEach {
                                if (it.userType == 2) {
                                    hasEnterprise = true
                                    // forEach is inline, so this return leaves onResponse at the
                                    // first enterprise entry; nothing follows it in the method.
                                    return
                                }
                            }
                        } else {
                            // A failed result with an empty message shows nothing.
                            if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }
                    } else {
                        LogUtil.e(
                            TAG,
                            "获取用户切换公司列表失败的结果：${response.failed()}"
                        )
                        // A non-success HTTP response shows only a generic network error; the
                        // failure detail goes to the log.
                        TipToast.showTip("网络错误")
                    }
                }

                // Transport exceptions also hide the indicator, so a failed request never leaves
                // the loading view showing.
                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(
                        TAG,
                        "获取用户切换公司列表失败的结果：${e.message}"
                    )
                    TipToast.showTip("网络错误")
                }
            })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending MSG_CLEAR so the handler holds no queued message for this activity
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null)
    }


    private fun getDevDes(): String {
        // Stored values 3, 2 and 1 map to their own labels; the default 0, and any other value,
        // falls through to the online label.
        return when (SpUtils.getInt("devmode", 0)) {
            3 -> "测试"
            2 -> "开发"
            1 -> "预发"
            else -> "线上"
        }
    }
}
