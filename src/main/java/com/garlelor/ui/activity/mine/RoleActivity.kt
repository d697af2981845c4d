/*
 * Shows the user's roles and lets them pick which one becomes the default login. initData fetches
 * every role and sorts it by userType into a personal list (1) and an enterprise list (2). It then
 * marks the personal button and builds one tappable row per enterprise, with the current default
 * highlighted. currentRole tracks the choice as the user taps. Submit posts that role to the
 * server; on success it saves userType locally, posts an UpdatePersonalInfoEvent and closes the
 * screen.
 */
package com.garlelor.ui.activity.mine

import android.util.TypedValue
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.zxh.net.util.SpUtils
import com.garlelor.R
import com.garlelor.constant.gone
import com.garlelor.constant.getEColor
import com.garlelor.constant.visible
import com.garlelor.event.UpdatePersonalInfoEvent
import com.garlelor.net.response.RoleResponse
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_role.*
import org.greenrobot.eventbus.EventBus

/**
 * 选择公司
 */
class RoleActivity : BaseActivity() {

    /**
     * Starts null. Loading sets it to the role flagged defaultLogin == 1, and taps replace it. If
     * it is still null at submit, an empty JSON object is sent.
     */
    private var currentRole: RoleResponse? = null

    /**
     * Holds the generated enterprise rows in the same order as enterpriseList, so an index passed
     * to freshSelect matches that enterprise's position.
     */
    private val textList = mutableListOf<TextView>()

    private val enterpriseList = mutableListOf<RoleResponse>()

    /**
     * Only the first entry is ever used, both for highlighting and when the personal button is
     * tapped.
     */
    private val personnalList = mutableListOf<RoleResponse>()

    override fun initView() {
        ImmersionBar.with(context)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_FFFFFF)
            .init()

        val listener = View.OnClickListener {
            when (it.id) {
                R.id.img_back -> {
                    finish()
                }
                R.id.tv_personnal -> {
                    // With no personal roles, currentRole becomes null, so a later submit sends an
                    // empty body.
                    currentRole = if (personnalList.isNotEmpty()) personnalList[0] else null
                    // An index larger than any row position, so every enterprise row is drawn
                    // unselected (with fewer than 100000 rows).
                    freshSelect(99999)
                    tv_personnal.setSelect(true)
                }
                R.id.tv_submit -> {
                    // Sends whatever role is currently selected; the screen only closes if the
                    // server reports success.
                    requestUpdatedefaultuserData(currentRole, true)
                }
            }
        }
        img_back.setOnClickListener(listener)
        tv_personnal.setOnClickListener(listener)
        tv_submit.setOnClickListener(listener)

    }

    override fun initData() {
        requestRoleListData(true)
    }

    private fun requestRoleListData(needShowLoading: Boolean) {
        // 开始loading，请求数据
        if (needShowLoading) showLoading("玩命加载中", false)
        // Results are appended to personnalList and enterpriseList, which are never cleared here.
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/user/FindAllByUcUniqueCode")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val result = response.succeed()
                        LogUtil.e(TAG, "获取用户切换公司列表成功的结果：$result")
                        val baseResponse = Gson().fromJson<BaseResponse<List<RoleResponse>>>(
                            result,
                            object :
                                TypeToken<BaseResponse<List<RoleResponse>>>() {}.type
                        )
                        // The lists are filled only when the call succeeds and has data; otherwise
                        // the server message, if any, is shown.
                        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                            val dataList = baseResponse.result
                            for (role in dataList) {
                                // If several roles have defaultLogin == 1, the last one in the
                                // list wins.
                                if (role.defaultLogin == 1)
                                    currentRole = role
                                // Roles whose userType is neither 1 nor 2 join no list, but can
                                // still become currentRole through defaultLogin.
                                if (role.userType == 1) personnalList.add(
                                    role
                                ) else if (role.userType == 2) enterpriseList.add(role)
                            }
                            freshEnterprise(enterpriseList)
                            freshPersonnal(personnalList)
                        } else {
                            // A failed reply with an empty msg shows no feedback.
                            if (baseResponse.isMsgNotEmpty())
                                TipToast.showTip(baseResponse.msg)
                        }

                    } else {
                        val error = response.failed()
                        LogUtil.e(TAG, "获取用户切换公司列表失败的结果：$error")
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    // The loading dialog is hidden on both paths, so a failed or exceptional
                    // request never leaves it on screen.
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取用户切换公司列表失败的结果：" + e.message)
                    TipToast.showTip("网络错误")
                }
            })

    }

    /**
     * 设置默认登录的用户
     * @param role RoleResponse 当前设置为选中的用户
     */
    private fun requestUpdatedefaultuserData(role: RoleResponse?, needShowLoading: Boolean) {
        if (needShowLoading) showLoading("玩命加载中", false)
        // The body carries ucUniqueCode and userId only for a non-null role; otherwise it
        // serializes to {}.
        val jsonObject = JsonObject()
        if (role != null) {
            jsonObject.addProperty("ucUniqueCode", role.ucUniqueCode)
            jsonObject.addProperty("userId", role.userId)
        }

        val params = Gson().toJson(jsonObject)

        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/user/updateDefaultUser")
            .body(JsonBody(params))
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val result = response.succeed()
                        LogUtil.e(TAG, "设置选中的默认用户成功的结果：$result")
                        val baseResponse = Gson().fromJson<BaseResponse<String>>(
                            result,
                            object :
                                TypeToken<BaseResponse<String>>() {}.type
                        )
                        // Success needs a non-empty result as well as the success flag.
                        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                            ToastUtils.shortTip("切换成功")
                            // A null role falls back to storing 1, the personal userType.
                            SpUtils.putInt("userType", role?.userType ?: 1)
                            // Listeners are told the profile changed before the screen finishes.
                            EventBus.getDefault().post(UpdatePersonalInfoEvent())
                            finish()
                        } else {
                            if (baseResponse.isMsgNotEmpty())
                                TipToast.showTip(baseResponse.msg)
                        }

                    } else {
                        val error = response.failed()
                        LogUtil.e(TAG, "设置选中的默认用户失败的结果：$error")
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "设置选中的默认用户失败的结果：" + e.message)
                    TipToast.showTip("网络错误")
                }
            })
    }

    private fun freshPersonnal(personnalList: List<RoleResponse>) {
        if (personnalList.isNotEmpty()) {
            // The personal button looks selected only when the first personal role is the
            // server-side default.
            tv_personnal.setSelect(personnalList[0].defaultLogin == 1)
        } else {
            tv_personnal.setSelect(false)
        }

    }

    private fun freshEnterprise(enterpriseList: List<RoleResponse>) {
        // With no enterprises, the header and container are hidden, and textList stays empty, so
        // freshSelect changes nothing.
        if (enterpriseList.isEmpty()) {
            // 没有企业
            tv_container_tip.gone()
            ll_container.gone()
        } else {
            tv_container_tip.visible()
            ll_container.visible()
            // 生成数据
            for (i in enterpriseList.indices) {
                val enterprise = enterpriseList[i]
                val textView = TextView(this)
                val isSelect = enterprise.defaultLogin == 1
                // Each row is 48dp high with an 18dp top margin. Both are converted with the
                // system display metrics; for example, 48dp at density 2.0 gives 96 px.
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        48f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                )
                params.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    18f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                textView.gravity = Gravity.CENTER
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                textView.text = enterprise.company
                textView.setSelect(isSelect)
                // Each listener keeps its own i and enterprise from this loop pass, so tapping row
                // 2 selects enterpriseList[2], highlights only that row, and clears the personal
                // button.
                textView.setOnClickListener {
                    currentRole = enterprise
                    freshSelect(i)
                    tv_personnal.setSelect(false)
                }
                ll_container.addView(textView, params)
                textList.add(textView)
            }
        }
    }

    /**
     * Switches a view between the selected style (red-gradient shape, white text) and the
     * unselected style (light-grey shape, grey text). This styling is the only visual sign of
     * which role is chosen.
     */
    private fun TextView.setSelect(isSelect: Boolean) {
        if (isSelect) {
            background = this@RoleActivity.context.getDrawable(R.drawable.shape_fa5662_ff2736_8dp)
            setTextColor(this@RoleActivity.context.getEColor(R.color.color_ffffff))
        } else {
            background = this@RoleActivity.context.getDrawable(R.drawable.shape_f3f5f6_8dp)
            setTextColor(this@RoleActivity.context.getEColor(R.color.color_848484))
        }
    }

    /**
     * Touches only the enterprise rows; callers set the personal button themselves, so both steps
     * are needed to keep exactly one option highlighted.
     */
    private fun freshSelect(index: Int) {
        for (i in textList.indices) {
            textList[i].setSelect(i == index)
        }
    }

    /**
     * The layout that supplies the views used above, such as ll_container and tv_personnal.
     */
    override fun getRootLayout(): Int {
        return R.layout.activity_role
    }
}
