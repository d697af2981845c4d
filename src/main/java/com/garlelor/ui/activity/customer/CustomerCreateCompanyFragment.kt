/*
 * Shows and saves a customer's work unit and job title: it loads the saved record, fills two text
 * fields, and saves them back by creating or updating. The arguments given at construction come
 * first, then initData fetches the stored record into baseEntity, and freshView fills only the
 * fields the arguments left empty. The save button sends an update when baseEntity has an id and a
 * create otherwise. After a successful create the new id is stored, so later clicks update. Every
 * request calls showLoading before sending and hideLoading when its callback finishes.
 */
package com.garlelor.ui.activity.customer

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.interfaces.BaseLoadingCallBack
import com.garlelor.net.response.CustomerCompanyEntity
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.fragment.base.BaseFragment
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_customer_create_company.*

class CustomerCreateCompanyFragment : BaseFragment() {
    // Set in initView only when the host is a BaseActivity; while null, hideLoading only lowers
    // the counter.
    var loadingCallBack : BaseLoadingCallBack? = null
    // Goes up once per request that calls showLoading(true) and down once in that request's
    // callback; nothing here reads it.
    var requestCount = 0
    var userID : String? = null
    // Null when no non-empty value was passed to newInstance; freshView reads that null as "fill
    // from the server".
    var company : String? = null
    var job : String? = null
    // Null until the info request returns data or a create succeeds; a non-null id here turns the
    // next save into an update.
    var baseEntity : CustomerCompanyEntity? = null

    companion object {
        fun newInstance(userID: String, company : String, job : String): CustomerCreateCompanyFragment {
            val bundle = Bundle()
            bundle.putString("userID", userID)
            // Empty strings are left out of the bundle, so initView reads them back as null rather
            // than "".
            if (company.length > 0){
                bundle.putString("company", company)
            }
            if (job.length > 0){
                bundle.putString("job", job)
            }
            val fragment = CustomerCreateCompanyFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun initView() {
        // The host activity also serves as the loading callback that hideLoading notifies.
        if (context is BaseActivity){
            loadingCallBack = context as BaseActivity
        }
        userID = arguments?.getString("userID")
        company = arguments?.getString("company")
        job = arguments?.getString("job")

        tv_confirm.setText("保存")

        // Arguments fill the fields first, so freshView will not overwrite them with server values
        // later.
        company?.apply {
            et_company.setText(this)
        }
        job?.apply {
            et_job.setText(this)
        }

        tv_confirm.setOnClickListener {
            when(it.id){
                R.id.tv_confirm->{
                    // With no userID a click does nothing; with an existing record id it updates
                    // and returns early, so the create call below runs only when there is no id
                    // yet.
                    userID?.apply {
                        baseEntity?.id?.apply {
                            requestUpdateBase(true)
                            return@setOnClickListener
                        }
                        requestCreateBase(true)
                    }
                }
                else->{

                }
            }
        }
    }

    override fun initData() {
        requestCustomer(true, userID)
    }

    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_create_company
    }

    // apply returns its receiver, so run runs only when company or job is null. For example,
    // company "A" and unit "B" leaves "A" in the field, while a null company shows "B".
    private fun freshView(){
        company?.apply {

        }?: run {
            baseEntity?.let {
                it.unit?.apply {
                    et_company.setText(this)
                }
            }
        }

        job?.apply {

        }?: run {
            baseEntity?.let {
                it.jobs?.apply {
                    et_job.setText(this)
                }
            }
        }
    }

    private fun requestCustomer(needShowLoading : Boolean =  false, userID : String? = ""){
        if (needShowLoading){
            showLoading("玩命加载中", false)
        }
        var jsonObject = JsonObject()
        // toInt needs a numeric userID, because the server is sent the id as a number.
        jsonObject.addProperty("id", userID?.toInt())
        Kalle.post("${ApiMethods.BASE_URL}/iomsApi/clientele/app/practiceAssets/info")
                .body(JsonBody(Gson().toJson(jsonObject)))
                .perform(object : SimpleCallback<String>() {
                    override fun onResponse(response: SimpleResponse<String?, String?>) {
                        // Hidden before the success check, so the count drops whether the call
                        // succeeded or failed.
                        hideLoading()
                        if (response.isSucceed) {
                            var respData = response.succeed()
                            LogUtil.e(TAG, "获取客户基本信息成功的结果：${respData}")

                            var respObj = Gson().fromJson<BaseResponse<CustomerCompanyEntity>>(respData, object : TypeToken<BaseResponse<CustomerCompanyEntity>>() {}.type)

                            // The record is stored only when the request succeeded and returned
                            // data; otherwise the fields keep what they show.
                            if (respObj.isSuccess() && respObj.isDataNotEmpty()){
                                baseEntity = respObj.result
                                // The callback can arrive after the fragment's view is gone, and
                                // freshView touches the synthetic views, so it is skipped then.
                                if (view != null) freshView()
                            }

                        } else {
                            LogUtil.e(TAG, "获取客户基本信息失败的结果：${response.failed()}")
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

    private fun requestCreateBase(needShowLoading : Boolean =  false){
        if (needShowLoading){
            showLoading("玩命加载中", false)
        }
        var jsonObject = JsonObject()
        // The current text is sent as it is, so empty fields are saved as empty strings.
        jsonObject.addProperty("unit", et_company.getText().toString())
        jsonObject.addProperty("jobs", et_job.getText().toString())
        jsonObject.addProperty("scCuId", userID)
        var reqParam = Gson().toJson(jsonObject)

        Kalle.post("${ApiMethods.BASE_URL}/iomsApi/clientele/app/practiceAssets/create")
                .body(JsonBody(reqParam))
                .perform(object : SimpleCallback<String>() {
                    override fun onResponse(response: SimpleResponse<String?, String?>) {
                        hideLoading()
                        if (response.isSucceed) {
                            var respData = response.succeed()
                            LogUtil.e(TAG, "创建基础信息成功的结果：${respData}")

                            var respObj = Gson().fromJson<BaseResponse<String>>(respData, object : TypeToken<BaseResponse<String>>() {}.type)

                            if (respObj.isSuccess()){
                                // The result is read as the new record id, and a non-numeric
                                // result becomes a null id. An entity is created when the info
                                // request returned nothing, so the next click sends an update.
                                // With a null id the next click creates again.
                                baseEntity = (baseEntity ?: CustomerCompanyEntity()).apply { id = respObj.result?.toIntOrNull() }
                                ToastUtils.shortTip("保存成功")
                            }else{
                                ToastUtils.shortTip("保存失败")
                            }
                        } else {
                            LogUtil.e(TAG, "创建基础信息失败的结果：${response.failed()}")
                            TipToast.showTip("网络错误")
                        }
                    }

                    override fun onException(e: Exception) {
                        super.onException(e)
                        hideLoading()
                        LogUtil.e(TAG, "创建基础信息失败的结果：${e.message}")
                        TipToast.showTip("网络错误")
                    }
                })
    }

    private fun requestUpdateBase(needShowLoading : Boolean =  false){
        if (needShowLoading){
            showLoading("玩命加载中", false)
        }
        var jsonObject = JsonObject()
        jsonObject.addProperty("unit", et_company.getText().toString())
        jsonObject.addProperty("jobs", et_job.getText().toString())
        jsonObject.addProperty("scCuId", userID)
        // The id comes from baseEntity; the click handler only calls this method when that id is
        // non-null.
        jsonObject.addProperty("id", baseEntity?.id)
        var reqParam = Gson().toJson(jsonObject)

        Kalle.post("${ApiMethods.BASE_URL}/iomsApi/clientele/app/practiceAssets/update")
                .body(JsonBody(reqParam))
                .perform(object : SimpleCallback<String>() {
                    override fun onResponse(response: SimpleResponse<String?, String?>) {
                        hideLoading()
                        if (response.isSucceed) {
                            var respData = response.succeed()
                            LogUtil.e(TAG, "更新基础信息成功的结果：${respData}")

                            var respObj = Gson().fromJson<BaseResponse<String>>(respData, object : TypeToken<BaseResponse<String>>() {}.type)

                            // An update leaves baseEntity unchanged, so the stored id stays valid
                            // for further saves.
                            if (respObj.isSuccess()){
                                ToastUtils.shortTip("保存成功")
                            }else{
                                ToastUtils.shortTip("保存失败")
                            }
                        } else {
                            LogUtil.e(TAG, "更新基础信息失败的结果：${response.failed()}")
                            TipToast.showTip("网络错误")
                        }
                    }

                    override fun onException(e: Exception) {
                        super.onException(e)
                        hideLoading()
                        LogUtil.e(TAG, "更新基础信息失败的结果：${e.message}")
                        TipToast.showTip("网络错误")
                    }
                })
    }

    //只记录进行中的请求数，不显示提示框
    fun showLoading(msg: String, cancelable: Boolean) {
        // No dialog is shown here and the message and cancelable arguments are ignored; this only
        // counts the request.
        requestCount++
    }

    //关闭加载提示框
    fun hideLoading() {
        // Asks the host to hide its indicator on every call, even when other requests are still
        // counted as running.
        loadingCallBack?.hideLoading()
        requestCount--
    }
}
