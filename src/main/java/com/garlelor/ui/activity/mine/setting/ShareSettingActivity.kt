/*
 * Shows a single switch that controls whether shared content carries the user's contact
 * information, built on SelectSettingActivity's layout and hooks. On start it reads the current
 * setting with a GET to /sso/ucApp and sets the switch from it. Each toggle sends the new value
 * with a POST to the same path, then sets the switch from the value the server returns. Both
 * requests show a loading dialog first and hide it on response or exception. Failures are logged
 * and shown as a toast.
 */
package com.garlelor.ui.activity.mine.setting

import android.widget.CompoundButton
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.net.response.UcAppResponse
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast

class ShareSettingActivity : SelectSettingActivity() {

    override fun initData() {
        super.initData()
        setSelectDes("注：开启后，分享出去的内容将自动携带您的联系信息")
        requestUcappData(true)
    }

    /**
     * Runs on every change of the switch and sends the new state at once: checked becomes 1,
     * unchecked becomes 0.
     */
    override fun cbCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        //更新人雷达配置信息
        updateUcappData(true, if (isChecked) 1 else 0)
    }

    /**
     * 获取用户app雷达配置信息获取
     * needShowLoading 显示加载框
     */
    private fun requestUcappData(needShowLoading: Boolean) {
        // The dialog shown here is hidden in both onResponse and onException, so either outcome
        // closes it.
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }

        Kalle.get(ApiMethods.BASE_URL + "/sso/ucApp").perform(object : SimpleCallback<String>() {
            override fun onResponse(response: SimpleResponse<String, String>) {

                //隐藏加载框
                hideLoading()
                if (response.isSucceed()) {
                    var result = response.succeed()
                    LogUtil.e(TAG, "获取用户app雷达配置信息成功的结果：$result")

                    // The GET reply carries the setting as a Boolean result. The POST reply below
                    // carries a UcAppResponse with an integer radarFlag instead.
                    var ucappInfo: BaseResponse<Boolean> = Gson().fromJson(result, object : TypeToken<BaseResponse<Boolean>>() {}.type)
                    // The result is used only when it is non-empty and marked as a success.
                    // Otherwise the server message is toasted if there is one, and if not, nothing
                    // is shown.
                    if (ucappInfo.isDataNotEmpty() && ucappInfo.isSuccess()) {

                        //设置rb开关信息
                        setCbStatus(ucappInfo.result!!)

                    } else {

                        //toast 提示 msg
                        if (ucappInfo.isMsgNotEmpty()) {
                            TipToast.showTip(ucappInfo.msg)
                        }
                    }

                } else {
                    // A failed response logs the failure body and shows a generic network-error
                    // toast. The switch is left as it was.
                    LogUtil.e(TAG, "获取用户app雷达配置信息失败的结果：" + response.failed())
                    //toast提示
                    TipToast.showTip("网络错误")
                }
            }

            override fun onException(e: Exception) {
                super.onException(e)

                //关闭加载框
                hideLoading()

                LogUtil.e(TAG, "获取用户app雷达配置信息失败的结果：" + e.message)
                TipToast.showTip("网络错误")
            }
        })
    }

    //更新雷达配置数据
    private fun updateUcappData(needShowLoading: Boolean, radarFlag: Int) {

        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }

        // The body is a JSON object with one integer field. For example, turning the switch on
        // sends radarFlag 1.
        var jsonObject = JsonObject()
        jsonObject.addProperty("radarFlag", radarFlag)

        var jsonString = Gson().toJson(jsonObject)

        Kalle.post(ApiMethods.BASE_URL + "/sso/ucApp").body(JsonBody(jsonString)).perform(object : SimpleCallback<String>() {
            override fun onResponse(response: SimpleResponse<String, String>) {

                //关闭指示框
                hideLoading()
                if (response.isSucceed()) {

                    var result = response.succeed()
                    LogUtil.e(TAG, "获取用户app雷达配置信息成功的结果：$result")
                    var ucappResponse: BaseResponse<UcAppResponse> = Gson().fromJson(result, object : TypeToken<BaseResponse<UcAppResponse>>() {}.type)
                    // On failure the switch is not reset, so it keeps the position the user just
                    // chose.
                    if (ucappResponse.isDataNotEmpty() && ucappResponse.isSuccess()) {

                        // The flag the server returns sets the switch: 0 unchecks it, 1 checks it,
                        // and any other value leaves it unchanged.
                        if (ucappResponse.result!!.radarFlag == 0) {
                            setCbStatus(false)
                        } else if (ucappResponse.result!!.radarFlag == 1) {
                            setCbStatus(true)
                        }

                    } else if (ucappResponse.isMsgNotEmpty()) {

                        //toast 提示 msg
                        TipToast.showTip(ucappResponse.msg)
                    }

                } else {
                    LogUtil.e(TAG, "获取用户app雷达配置信息失败的结果：" + response.failed())

                    //toast提示
                    TipToast.showTip("网络错误")
                }

            }

            override fun onException(e: Exception) {
                super.onException(e)

                //关闭指示框
                hideLoading()

                //toast提示
                LogUtil.e(TAG, "获取用户app雷达配置信息失败的结果：" + e.message)
                TipToast.showTip("网络错误")
            }
        })
    }

    /**
     * These two overrides supply the page title and the switch label that SelectSettingActivity
     * displays.
     */
    override fun initPageTitle(): String {
        return "分享时个人雷达信息设置"
    }

    override fun initSelectContent(): String {
        return "个人信息分享时开启"
    }
}
