/*
 * Shows and saves a customer's basic profile: four picker values plus addresses, phone, email,
 * height, weight and register text. initView wires the four pickers through one shared
 * SelectDialog and a confirm button. initData then posts the customer id to the detail endpoint,
 * stores a successful reply in baseEntity and copies it into the form with freshView. On confirm,
 * the form and the four selected ids are posted to create when baseEntity has no id and to update
 * otherwise, and a successful create writes the returned id back. Picker option lists come from
 * the host through initSelectData, and each request is wrapped in showLoading and hideLoading.
 */
package com.garlelor.ui.activity.customer

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.dialog.SelectDialog
import com.garlelor.interfaces.BaseLoadingCallBack
import com.garlelor.net.response.ChildConfigEntity
import com.garlelor.net.response.CustomerBaseEntity
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.fragment.base.BaseFragment
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils

class CustomerCreateBaseFragment : BaseFragment() {
    /**
     * Set in initView only when the host context is a BaseActivity; otherwise it stays null and
     * hideLoading does not reach any host loading view.
     */
    var loadingCallBack: BaseLoadingCallBack? = null
    var userID: String? = null
    var isCreate: Boolean = false

    /**
     * Incremented by showLoading and decremented by hideLoading, so it tracks requests that were
     * started with needShowLoading true and have not yet finished.
     */
    var requestCount = 0

    /**
     * Option lists come from initSelectData. Each paired ID holds the configId last chosen in the
     * picker or loaded by freshView, and it is sent as it stands, possibly null, by create and
     * update.
     */
    var politicalList: List<ChildConfigEntity>? = null
    var politicalID: Int? = null
    var maritalList: List<ChildConfigEntity>? = null
    var maritalID: Int? = null
    var educationList: List<ChildConfigEntity>? = null
    var educationID: Int? = null
    var nationalityList: List<ChildConfigEntity>? = null
    var nationalityID: Int? = null

    companion object {
        /**
         * Puts userID and isCreate into the arguments Bundle, which initView reads back. Fragment
         * arguments survive recreation, so use this instead of the bare constructor.
         */
        fun newInstance(userID: String, isCreate: Boolean): CustomerCreateBaseFragment {
            val bundle = Bundle()
            bundle.putString("userID", userID)
            bundle.putBoolean("isCreate", isCreate)
            val fragment = CustomerCreateBaseFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        if (context is BaseActivity) {
            loadingCallBack = context as BaseLoadingCallBack
        }
        // Without arguments, userID stays null and the confirm button does nothing, while isCreate
        // falls back to false.
        userID = arguments?.getString("userID")
        isCreate = arguments != null && arguments!!.getBoolean("isCreate", false)
        view!!.findViewById<TextView>(R.id.tv_confirm).text = "保存"
        if (isCreate) {
            view!!.findViewById<TextView>(R.id.tv_confirm).text = "保存"
        }
        dialog = SelectDialog(context)
        // One listener serves all four pickers. The key passed to refreshData comes back here, so
        // the chosen entry's configId goes into the matching ID field and its name into the
        // matching label. Unknown keys are ignored.
        dialog.setActionListener { key: String?, entity: ChildConfigEntity ->
            when (key) {
                "education" -> {
                    educationID = entity.configId
                    view!!.findViewById<TextView>(R.id.tv_education).text = entity.name
                }
                "political" -> {
                    politicalID = entity.configId
                    view!!.findViewById<TextView>(R.id.tv_political).text = entity.name
                }
                "nationality" -> {

                    nationalityID = entity.configId
                    view!!.findViewById<TextView>(R.id.tv_nationality).text = entity.name
                }
                "marital" -> {
                    maritalID = entity.configId
                    view!!.findViewById<TextView>(R.id.tv_marital).text = entity.name
                }
            }

        }
        // Each picker marks as checked the options whose configId equals the value stored in the
        // loaded baseEntity, then passes the list and its key to the dialog. With no loaded record
        // nothing is marked, and a null list is passed on as null.
        val listener = View.OnClickListener {
            when (it.id) {
                R.id.tv_political -> {
                    val selectedId = baseEntity?.cuVisage
                    politicalList?.forEach {
                        if (it.configId == selectedId) {
                            it.isCheck = true
                        }
                    }
                    dialog.refreshData("political", politicalList)
                    dialog.showDialog()
                }
                R.id.tv_nationality -> {
                    val selectedId = baseEntity?.nationality
                    nationalityList?.forEach {
                        if (it.configId == selectedId) {
                            it.isCheck = true
                        }
                    }
                    dialog.refreshData("nationality", nationalityList)
                    dialog.showDialog()
                }
                R.id.tv_marital -> {
                    val selectedId = baseEntity?.marriage
                    maritalList?.forEach {
                        if (it.configId == selectedId) {
                            it.isCheck = true
                        }
                    }
                    dialog.refreshData("marital", maritalList)
                    dialog.showDialog()
                }
                R.id.tv_education -> {
                    val selectedId = baseEntity?.background
                    educationList?.forEach {
                        if (it.configId == selectedId) {
                            it.isCheck = true
                        }
                    }
                    dialog.refreshData("education", educationList)
                    dialog.showDialog()
                }
                // Create or update is chosen by whether baseEntity has an id. For example, when
                // the detail fetch returned no record it goes to create, and after a create whose
                // reply yields id 42, the next tap goes to update.
                R.id.tv_confirm -> {
                    if (userID != null) {
                        if (baseEntity?.id == null) {
                            requestCreateBase(true)
                        } else {
                            requestUpdateBase(true)
                        }
                    }

                }
            }
        }

        view!!.findViewById<TextView>(R.id.tv_political).setOnClickListener(listener)
        view!!.findViewById<TextView>(R.id.tv_marital).setOnClickListener(listener)
        view!!.findViewById<TextView>(R.id.tv_education).setOnClickListener(listener)
        view!!.findViewById<TextView>(R.id.tv_nationality).setOnClickListener(listener)
        view!!.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(listener)

    }

    /**
     * Created in initView. Because the property is lateinit, any use before initView throws.
     */
    lateinit var dialog: SelectDialog
    override fun initData() {
        // Starts the detail fetch with the userID read in initView; the form is filled only when
        // the reply arrives.
        requestCustomer(true, userID)
    }

    /**
     * Null until the detail fetch succeeds with data. Its id decides create versus update, and a
     * successful create fills that id in.
     */
    var baseEntity: CustomerBaseEntity? = null

    /**
     * The host must call this before the pickers can offer options. The lists are kept by
     * reference, so the isCheck flags set on a tap also change the caller's entries.
     */
    fun initSelectData(
        politicalList: List<ChildConfigEntity>?,
        educationList: List<ChildConfigEntity>?,
        maritalList: List<ChildConfigEntity>?,
        nationalityList: List<ChildConfigEntity>?
    ) {
        this.politicalList = politicalList
        this.educationList = educationList
        this.maritalList = maritalList
        this.nationalityList = nationalityList
    }

    /**
     * Copies the record's four config ids into the ID fields first, so a save without touching a
     * picker resends the stored values. Text fields the record lacks keep their current text,
     * except the phone, which is cleared, and picker labels fall back to the prompt text.
     */
    private fun freshView() {
        politicalID = baseEntity?.cuVisage
        maritalID = baseEntity?.marriage
        educationID = baseEntity?.background
        nationalityID = baseEntity?.nationality

        baseEntity?.familyAddress?.let {
            view!!.findViewById<EditText>(R.id.et_family_address).setText(it)
        }
        view!!.findViewById<EditText>(R.id.et_tel).setText((baseEntity?.fixPhone) ?: "")
        view!!.findViewById<TextView>(R.id.tv_political).text =
            baseEntity?.cuVisageName ?: "请输入"
        view!!.findViewById<TextView>(R.id.tv_marital).text =
            baseEntity?.marriageName ?: "请输入"
        view!!.findViewById<TextView>(R.id.tv_education).text =
            baseEntity?.backgroundName ?: "请输入"
        baseEntity?.cuEmail?.let {
            view!!.findViewById<EditText>(R.id.et_email).setText(it)
        }
        // Height and weight are shown through toString, and a save sends the field text back as a
        // string.
        baseEntity?.cuHigh?.let {
            view!!.findViewById<EditText>(R.id.et_height).setText(it.toString())
        }
        baseEntity?.cuWeight?.let {
            view!!.findViewById<EditText>(R.id.et_weight).setText(it.toString())
        }
        view!!.findViewById<TextView>(R.id.tv_nationality).text =
            baseEntity?.nationalityName ?: "请输入"
        baseEntity?.cuRegister?.let {
            view!!.findViewById<EditText>(R.id.et_register).setText(it)
        }
        baseEntity?.contactAddress?.let {
            view!!.findViewById<EditText>(R.id.et_contact_address).setText(it)
        }
    }

    /**
     * 获取客户基本信息
     */
    private fun requestCustomer(needShowLoading: Boolean, clienId: String?) {
        // showLoading here only counts the request. The response path and the exception path each
        // call hideLoading to balance it.
        if (needShowLoading) showLoading("玩命加载中", false)
        val jsonObj = JsonObject()
        // userID must be numeric text, because toInt throws NumberFormatException on anything else
        // before the request is sent. A null userID adds no number for id.
        jsonObj.addProperty("id", clienId?.toInt())
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/detail/info")
            .body(JsonBody(Gson().toJson(jsonObj)))
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val responseStr = response.succeed()
                        LogUtil.e(TAG, "获取客户基本信息成功的结果：${responseStr}")
                        val baseResponse: BaseResponse<CustomerBaseEntity> =
                            Gson().fromJson(responseStr, CustomerBaseEntityResponseType().type)
                        // The transport, the body's success flag and a non-empty result must all
                        // hold before baseEntity is replaced. Otherwise the old record stays and
                        // no message is shown.
                        if (baseResponse.isSuccess && baseResponse.isDataNotEmpty) {
                            baseEntity = baseResponse.result
                            // The view may be gone when the reply arrives, so the form is
                            // refreshed only if the view still exists; baseEntity is kept either
                            // way.
                            if (view != null) freshView()
                        }
                    } else {
                        LogUtil.e(TAG, "获取客户基本信息失败的结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }

                }

                // Request failures end here, and hideLoading keeps the request count balanced.
                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取客户基本信息失败的结果：${e.message}")
                    TipToast.showTip("网络错误")
                }
            })
    }


    private fun requestCreateBase(needShowLoading: Boolean) {
        if (needShowLoading) showLoading("玩命加载中", false)
        val jsonObj = JsonObject()
        // Picker ids go in as numbers, null if never loaded or chosen. Every text field, height
        // and weight included, goes in as raw field text, so an empty field sends an empty string.
        jsonObj.addProperty("background", educationID)
        jsonObj.addProperty(
            "contactAddress",
            view!!.findViewById<EditText>(R.id.et_contact_address).text.toString()
        )
        jsonObj.addProperty(
            "cuEmail",
            view!!.findViewById<EditText>(R.id.et_email).text.toString()
        )
        jsonObj.addProperty(
            "cuHigh",
            view!!.findViewById<EditText>(R.id.et_height).text.toString()
        )
        jsonObj.addProperty(
            "cuRegister",
            view!!.findViewById<EditText>(R.id.et_register).text.toString()
        )
        jsonObj.addProperty("cuVisage", politicalID)
        jsonObj.addProperty(
            "cuWeight",
            view!!.findViewById<EditText>(R.id.et_weight).text.toString()
        )
        jsonObj.addProperty(
            "familyAddress",
            view!!.findViewById<EditText>(R.id.et_family_address).text.toString()
        )
        jsonObj.addProperty(
            "fixPhone",
            view!!.findViewById<EditText>(R.id.et_tel).text.toString()
        )
        jsonObj.addProperty("marriage", maritalID)
        jsonObj.addProperty("nationality", nationalityID)
        // scCuId ties the record to the customer; create sends no id property.
        jsonObj.addProperty("scCuId", userID)
        val jsonStr = Gson().toJson(jsonObj)
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/detail/create")
            .body(JsonBody(jsonStr))
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val responseStr = response.succeed()
                        LogUtil.e(TAG, "创建基础信息成功的结果：${responseStr}")
                        val baseResponse: BaseResponse<Any> =
                            Gson().fromJson(responseStr, CreateCustomerBaseResponseType().type)
                        if (baseResponse.isSuccess) {
                            // Keeps the local record, or makes one, and sets its id from the
                            // result's text when that text parses as an Int, e.g. "42" gives 42,
                            // so the next confirm goes to update. Text that does not parse sets id
                            // to null, and the next confirm creates again.
                            baseEntity = (baseEntity ?: CustomerBaseEntity()).apply { id = baseResponse.result?.toString()?.toIntOrNull() }
                            ToastUtils.shortTip("保存成功")
                        } else {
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

    private fun requestUpdateBase(needShowLoading: Boolean) {
        if (needShowLoading) showLoading("玩命加载中", false)
        val jsonObj = JsonObject()
        jsonObj.addProperty("background", educationID)
        jsonObj.addProperty(
            "contactAddress",
            view!!.findViewById<EditText>(R.id.et_contact_address).text.toString()
        )
        jsonObj.addProperty(
            "cuEmail",
            view!!.findViewById<EditText>(R.id.et_email).text.toString()
        )
        jsonObj.addProperty(
            "cuHigh",
            view!!.findViewById<EditText>(R.id.et_height).text.toString()
        )
        jsonObj.addProperty(
            "cuRegister",
            view!!.findViewById<EditText>(R.id.et_register).text.toString()
        )
        jsonObj.addProperty("cuVisage", politicalID)
        jsonObj.addProperty(
            "cuWeight",
            view!!.findViewById<EditText>(R.id.et_weight).text.toString()
        )
        jsonObj.addProperty(
            "familyAddress",
            view!!.findViewById<EditText>(R.id.et_family_address).text.toString()
        )
        jsonObj.addProperty(
            "fixPhone",
            view!!.findViewById<EditText>(R.id.et_tel).text.toString()
        )
        jsonObj.addProperty("marriage", maritalID)
        jsonObj.addProperty("nationality", nationalityID)
        jsonObj.addProperty("scCuId", userID)
        // Same payload as create, plus the id of the loaded or created record.
        jsonObj.addProperty("id", baseEntity?.id)
        val jsonStr = Gson().toJson(jsonObj)
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/detail/update")
            .body(JsonBody(jsonStr))
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val responseStr = response.succeed()
                        LogUtil.e(TAG, "更新基础信息成功的结果：${responseStr}")
                        val baseResponse: BaseResponse<Any?> =
                            Gson().fromJson(responseStr, UpdateCustomerBaseResponseType().type)
                        // Only a toast shows the outcome. baseEntity is left unchanged, so its
                        // stored config ids still drive the picker check marks.
                        if (baseResponse.isSuccess) {
                            ToastUtils.shortTip("保存成功")
                        } else {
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

    /**
     * 只计数进行中的请求
     */
    fun showLoading(msg: String, cancelable: Boolean) {
        requestCount++
    }

    /**
     * Called once for each finished request, from both the response and exception paths. It asks
     * the host to hide its loading view every time, even while other requests are still counted.
     */
    fun hideLoading() {
        loadingCallBack?.hideLoading()
        requestCount--
    }

    /**
     * The layout must contain every view id looked up with view!! in this class, or those lookups
     * fail at runtime.
     */
    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_create_base
    }

}
