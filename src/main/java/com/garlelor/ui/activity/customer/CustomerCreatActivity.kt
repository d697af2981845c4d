/*
 * Shows a form that either quickly creates a customer or, when started with a "userID" extra,
 * loads and edits that customer's basic details. initView reads the extras, presets the fields,
 * wires the clicks and builds the date dialog. initData then fetches existing details in edit
 * mode, and refreshView fills them into the form. Tapping tv_next checks that name and main phone
 * are filled in and posts a create or an update; both requests report to creatListener, which uses
 * userID to tell them apart. A successful save opens CustomerCreateDetailActivity with request
 * code 100, and a RESULT_OK from it closes this screen.
 */
package com.garlelor.ui.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.rennevik.address_selector.ext.getDp
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.constant.gone
import com.garlelor.constant.joinToString
import com.garlelor.constant.visible
import com.garlelor.dialog.CustomerFollowDialog
import com.garlelor.dialog.CustomerFollowSucDialog
import com.garlelor.dialog.SelectDateDialog
import com.garlelor.net.response.CustomerBasicResponse
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_customer_creat.*
import java.util.Calendar

class CustomerCreatActivity : BaseActivity() {

    var userID: String? = null //非必传，用户id
    var cusTel: String? = null //非必传，客户电话
    var cusName: String? = null //非必传，客户名称
    var gender: Int? = null //非必传，性别 1：男，2为女
    var company: String? = null //非必传，公司
    var job: String? = null //非必传，职位
    var phoneNum = 1//当前是第几个电话，主电话编号为1
    /**
     * Keys are row numbers from 2 upward, as given by addPhoneView. The main phone in ed_phone is
     * never stored here and is sent on its own as cuTelZ.
     */
    var phoneList: HashMap<Int, String> = HashMap()// 所有添加的电话
    /**
     * Built once by initSelectDateDialog. The tv_birthday click dereferences it with !!, so that
     * method must run before any click.
     */
    var dateDialog: SelectDateDialog? = null
    /**
     * Starts as the current time and is replaced by each pick. It is handed back to the dialog as
     * the initial selection when the dialog is opened again.
     */
    var birthdayDate: Calendar = Calendar.getInstance()

    override fun getRootLayout(): Int = R.layout.activity_customer_creat

    override fun initView() {
        ImmersionBar.with(context)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.color_ffffff).init()
        // A non-null userID switches the screen to edit mode, which changes the title, shows a
        // save button and hides the tip.
        userID = intent.getStringExtra("userID")
        cusTel = intent.getStringExtra("cusTel")
        cusName = intent.getStringExtra("cusName")
        // getIntExtra returns -1 when the extra is absent, so gender is never null here and
        // neither checkbox below is preset in that case.
        gender = intent.getIntExtra("gender", -1)
        company = intent.getStringExtra("company")
        job = intent.getStringExtra("job")
        tv_title.text = "快速创建客户"
        if (userID != null) {
            tv_title.text = "客户基本信息"
            tv_next.text = "保存"
            tv_next.visible()
            tv_tip.gone()
        }
        if (cusTel != null) ed_phone.setText(cusTel)
        if (cusName != null) ed_name.setText(cusName)
        // The two listeners keep the boxes opposite. Setting one box also flips its partner, so
        // every programmatic set below touches both boxes.
        cb_male.setOnCheckedChangeListener { compoundButton, isMale ->
            cb_female.isChecked = !isMale
        }
        cb_female.setOnCheckedChangeListener { compoundButton, isFeMale ->
            cb_male.isChecked = !isFeMale
        }
        if (gender != null && gender == 1) {
            cb_male.isChecked = true
            cb_female.isChecked = false
        }
        if (gender != null && gender == 2) {
            cb_male.isChecked = false
            cb_female.isChecked = true
        }
        // One listener serves all four clickable views and dispatches on the view id.
        var viewClick = View.OnClickListener { v ->
            when (v.id) {
                R.id.tv_add -> addPhoneView(null)
                R.id.fl_back -> finish()
                // The dialog opens at the last picked date, and the result arrives through the
                // listener set in initSelectDateDialog.
                R.id.tv_birthday -> dateDialog!!.rangeBirthday().showDialog(birthdayDate, false, "出生日期", false, null);
                R.id.tv_next -> {
                    // Only name and main phone are required. Sex is sent as cb_male.isChecked, so
                    // an unchecked male box is submitted as female.
                    if (checkRequiredField()) {
                        // The same form posts an update that carries the existing id, instead of a
                        // create.
                        if (userID != null) {
                            requestUpdateCustomer(
                                true,
                                userID!!,
                                ed_name.text.toString(),
                                ed_phone.text.toString(),
                                getPhoneListStr(),
                                cb_male.isChecked, ed_id.text.toString(),
                                tv_birthday.text.toString(),
                                ed_age.text.toString()
                            )
                        } else {
                            requestCreateCustomer(
                                true,
                                ed_name.text.toString(),
                                ed_phone.text.toString(),
                                getPhoneListStr(),
                                cb_male.isChecked, ed_id.text.toString(),
                                tv_birthday.text.toString(),
                                ed_age.text.toString()
                            )
                        }
                    } else {
                        ToastUtils.shortTip("请输入必填项")
                    }
                }
            }
        }
        fl_back.setOnClickListener(viewClick)
        tv_add.setOnClickListener(viewClick)
        tv_next.setOnClickListener(viewClick)
        tv_birthday.setOnClickListener(viewClick)
        // This runs at the end of initView but before any click can be delivered, so dateDialog
        // exists by the time tv_birthday is tapped.
        initSelectDateDialog()

    }

    override fun initData() {
        // The property is copied to a local val so the null check smart-casts, because the
        // property itself is a mutable var.
        val userID = this.userID
        if (userID != null) {
            requestBasicCustomer(true, userID)
        }
    }

    private fun initSelectDateDialog() {
        if (dateDialog == null) {
            dateDialog = SelectDateDialog(context)
            // The dialog's second callback argument is ignored; only the picked calendar is used.
            dateDialog!!.setSelectCompleteListener { calendar, _ ->
                birthdayDate = calendar
                var monthStr = ""
                // Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded to two
                // digits, so month index 2 and day 5 become 03 and 05.
                val month = birthdayDate.get(Calendar.MONTH) + 1
                monthStr = if (month >= 10) {
                    "${month}"
                } else {
                    "0${month}"
                }
                val day = birthdayDate.get(Calendar.DAY_OF_MONTH)
                var dayStr = ""
                dayStr = if (day >= 10) {
                    "${day}"
                } else {
                    "0${day}"
                }
                // The text is written as year-month-day, and this exact text is later sent as
                // cuBirthday.
                tv_birthday.text = "${birthdayDate.get(Calendar.YEAR)}-${monthStr}-${dayStr}"

            }
        }

    }

    /**
     * Fills the form from the basic-info response in edit mode. It appends one row for each extra
     * phone rather than replacing existing rows.
     */
    private fun refreshView(detail: CustomerBasicResponse) {
        ed_name.setText(detail.cuName)
        ed_phone.setText(detail.cuTelZ)
        ed_id.setText(detail.cuCard)
        tv_birthday.text = detail.cuBirthday
        ed_age.setText(if (detail.cuAge != null) "${detail.cuAge}" else "")
        // Maps the server sex codes back onto the checkboxes. 22601 is the value the save requests
        // send for a checked male box, and 22602 is sent otherwise.
        if (detail.cuSex != null && detail.cuSex == 22601) {
            cb_male.isChecked = true
            cb_female.isChecked = false
        } else if (detail.cuSex != null && detail.cuSex == 22602) {
            cb_female.isChecked = true
            cb_male.isChecked = false
        } else {
            cb_female.isChecked = false
            cb_male.isChecked = false
        }
        // cuTel holds the extra phones as one string split on commas. Each piece gets its own row,
        // and addPhoneView stores it in phoneList.
        if (!TextUtils.isEmpty(detail.cuTel)) {
            val phones = detail.cuTel?.split(",")
            if (phones != null) {
                for (phone in phones) {
                    addPhoneView(phone)
                }
            }
        }
    }

    private fun checkRequiredField(): Boolean {
        // Only raw lengths are compared, so input made only of spaces passes the check.
        if (ed_name.text.length > 0 && ed_phone.text.length > 0) {
            return true
        }
        return false
    }

    private fun addPhoneView(phone: String?) {
        // The counter is incremented before use, so the first extra row is numbered 2 after the
        // main phone's 1. Nothing ever decrements it.
        phoneNum += 1
        // The number is captured for each row, so each TextWatcher below writes only to its own
        // key in phoneList.
        val index = phoneNum
        // The row is inflated without a parent, so its params are set by hand: full width, 74dp
        // high and a 14dp top margin.
        var layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            74f.getDp()
        )
        layoutParams.setMargins(0, 14f.getDp(), 0, 0)
        var linearLayout =
            layoutInflater.inflate(R.layout.view_customer_phone, null)
        linearLayout!!.layoutParams = layoutParams
        linearLayout.findViewById<TextView>(R.id.tv_phone_other).text = "手机号" + phoneNum
        if (phone != null) {//与首次创建不同，需要有初始值
            linearLayout.findViewById<EditText>(R.id.ed_phone_other).setText(phone)
            // The entry is stored directly because the watcher is attached after setText and would
            // not see this first value.
            phoneList[index] = phone
        }
        linearLayout.findViewById<EditText>(R.id.ed_phone_other).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Every edit overwrites this row's entry. Clearing the field leaves an empty string,
            // which getPhoneListStr skips.
            override fun afterTextChanged(strContent: Editable) {
                phoneList[index] = strContent.toString()
            }
        })
        ll_container_phone.addView(linearLayout)
    }

    /**
     * Collects the non-empty extra numbers from phoneList and joins them into the one string sent
     * as cuTel. With no extra rows the list is empty.
     */
    private fun getPhoneListStr(): String {
        var phones = ArrayList<String>()
        for (i in phoneList) {
            val nunber = i.value
            if (nunber != null && nunber.isNotEmpty()) {
                phones.add(nunber)
            }
        }
        return phones.joinToString()
    }

    private fun showFollowDialog(text: String, userID: String) {
        var customerFollowDialog = CustomerFollowDialog(this, text)
        // The follow request is sent only when the dialog's action is taken. The id used is the
        // one the server returned with the duplicate code, not this screen's field.
        customerFollowDialog.setActionListener {
            requestFollowCustomer(true, userID)
        }
        customerFollowDialog.showDialog()
    }

    private fun showFollowSucDialog() {
        var customerFollowDialog = CustomerFollowSucDialog(this)
        customerFollowDialog.showDialog()
        // Handler() binds to the calling thread's looper, which is the main thread here, so the
        // dismiss runs on the UI thread after 2000 ms.
        Handler().postDelayed(
            {
                customerFollowDialog.dismissDialog()
            },
            2000
        )
    }

    /**
     * 获取客户基本信息
     */
    private fun requestBasicCustomer(showDialog: Boolean, userID: String?) {
        // A null or empty id returns before the loading dialog is shown, so there is nothing left
        // to hide.
        if (userID == null || TextUtils.isEmpty(userID)) {
            return
        }
        if (showDialog) {
            showLoading("玩命加载中", false)
        }
        var jsStr = JsonObject().apply {
            addProperty("id", userID)
        }
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/basic/info").body(
            JsonBody(
                Gson().toJson(
                    jsStr
                )
            )
        ).perform(object : SimpleCallback<String>() {
            override fun onResponse(response: SimpleResponse<String, String>) {
                hideLoading()
                if (response.isSucceed) {
                    val succeed: String = response.succeed()
                    LogUtil.e(TAG, "获取用户基本信息成功的结果：$succeed")
                    // The parse type comes from CustomerBasicResponseType because the target
                    // BaseResponse is generic.
                    val baseResponse: BaseResponse<CustomerBasicResponse> = Gson().fromJson(
                        succeed,
                        CustomerBasicResponseType().type
                    )
                    // result is dereferenced with !!, which relies on the isDataNotEmpty check
                    // passing first.
                    if (baseResponse.isSuccess && baseResponse.isDataNotEmpty()) {
                        refreshView(baseResponse.result!!)
                    } else {
                        ToastUtils.shortTip(baseResponse.msg)
                    }
                } else {
                    val failed = response.failed()
                    LogUtil.e(TAG, "获取用户基本信息失败的结果：${failed}")
                    TipToast.showTip("网络错误")
                }
            }

            // The loading dialog is also hidden here, because onResponse is not reached when the
            // request throws.
            override fun onException(e: Exception) {
                super.onException(e)
                hideLoading()
                LogUtil.e(TAG, "获取用户基本信息失败的结果：${e.message}")
                TipToast.showTip("网络错误")
            }
        })
    }

    private fun requestCreateCustomer(
        showDialog: Boolean,
        name: String?,
        phone: String?,
        phoneList: String,
        isMale: Boolean,
        idCard: String?,
        birthDay: String?,
        age: String?
    ) {
        // Repeats the required-field check. On failure it returns without a message and before the
        // loading dialog appears.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            return
        }
        if (showDialog) {
            showLoading("玩命加载中", false)
        }
        var jsStr = JsonObject().apply {
            addProperty("cuName", name)
            // cuAge is left out when the age field is blank and otherwise converted to an Int.
            if (!TextUtils.isEmpty(age)) {
                addProperty("cuAge", age!!.toInt())
            }
            // Birthday and ID card are sent exactly as typed, even when they are empty.
            addProperty("cuBirthday", birthDay)
            addProperty("cuCard", idCard)
            if (isMale) {
                addProperty("cuSex", 22601)// 是否是男，控件问题，只能选一边
            } else {
                addProperty("cuSex", 22602)// 是否是男，控件问题，只能选一边
            }
            // The main phone goes in cuTelZ and the joined extras go in cuTel, which matches how
            // refreshView reads them back.
            addProperty("cuTelZ", phone)
            addProperty("cuTel", phoneList)
        }
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/basic/create").body(
            JsonBody(
                Gson().toJson(
                    jsStr
                )
            )
        ).perform(creatListener)
    }


    /**
     * Builds the same body as requestCreateCustomer plus the customer id, posts it to the update
     * path, and shares creatListener with create.
     */
    private fun requestUpdateCustomer(
        showDialog: Boolean,
        useId: String,
        name: String?,
        phone: String?,
        phoneList: String,
        isMale: Boolean,
        idCard: String?,
        birthDay: String?,
        age: String?
    ) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            return
        }
        if (showDialog) {
            showLoading("玩命加载中", false)
        }
        var jsStr = JsonObject().apply {
            addProperty("id", useId)
            addProperty("cuName", name)
            if (!TextUtils.isEmpty(age)) {
                addProperty("cuAge", age!!.toInt())
            }
            addProperty("cuBirthday", birthDay)
            addProperty("cuCard", idCard)
            if (isMale) {
                addProperty("cuSex", 22601)// 是否是男，控件问题，只能选一边
            } else {
                addProperty("cuSex", 22602)// 是否是男，控件问题，只能选一边
            }
            addProperty("cuTelZ", phone)
            addProperty("cuTel", phoneList)
        }
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/basic/update").body(
            JsonBody(
                Gson().toJson(
                    jsStr
                )
            )
        ).perform(creatListener)
    }

    /**
     * Shared by create and update. It tells the two apart by whether this activity's userID is
     * set, not by anything in the response.
     */
    private val creatListener = object : SimpleCallback<String>() {
        override fun onResponse(response: SimpleResponse<String, String>) {
            hideLoading()
            if (response.isSucceed) {
                val succeed: String = response.succeed()
                LogUtil.e(TAG, "创建用户成功的结果：$succeed")
                val baseResponse: BaseResponse<String> = Gson().fromJson(
                    succeed,
                    CreateCustomerResponseType().type
                )
                // The code is compared as a string. "200" means the save worked, four known codes
                // signal a duplicate phone or ID card, and any other code shows the server's msg.
                val baseCode = baseResponse.code
                when (baseCode) {
                    "200" -> {
                        // On update the existing id is forwarded. On create the new id comes from
                        // result and isCreate is set to true. company and job are passed on only
                        // when the caller supplied them.
                        if (userID != null) {
                            TipToast.showTip("更新用户成功")
                            var intent = Intent(context, CustomerCreateDetailActivity::class.java)
                            intent.putExtra("userID", userID)
                            if (company != null) {
                                intent.putExtra("company", company)
                            }
                            if (job != null) {
                                intent.putExtra("job", job)
                            }
                            // Request code 100 is matched in onActivityResult, which closes this
                            // screen when the detail screen returns RESULT_OK.
                            startActivityForResult(intent, 100)
                        } else {
                            TipToast.showTip("创建用户成功")
                            var intent = Intent(context, CustomerCreateDetailActivity::class.java)
                            intent.putExtra("userID", baseResponse.result)
                            intent.putExtra("isCreate", true)
                            if (company != null) {
                                intent.putExtra("company", company)
                            }
                            if (job != null) {
                                intent.putExtra("job", job)
                            }
                            startActivityForResult(intent, 100);
                        }

                    }
                    "10072001" -> {
                        // 当前手机号已被客户库识别，已有人员进行跟进，是否申请跟进？（弹窗）
                        showFollowDialog("该手机号已被客户库识别，已有人员进行跟进，是否申请跟进？", baseResponse.result)
                    }
                    "10072002" -> {
                        // 主手机号与您的客户库中的客户手机号重复！
                        TipToast.showTip("主手机号与您的客户库中的客户手机号重复！")
                    }
                    "10072011" -> {
                        // 该身份证已被客户库识别，已有人员进行跟进，是否申请跟进？（弹窗）
                        showFollowDialog("该身份证已被客户库识别，已有人员进行跟进，是否申请跟进？", baseResponse.result)
                    }
                    "10072012" -> {
                        // 该身份证与您的客户库中的客户身份证重复！
                        TipToast.showTip("该身份证与您的客户库中的客户身份证重复！")
                    }
                    else -> {
                        TipToast.showTip(baseResponse.msg)
                    }
                }
            } else {
                val failed = response.failed()
                LogUtil.e(TAG, "创建用户失败的结果：${failed}")
                // Any non-success transport response shows the same network error toast as an
                // exception.
                TipToast.showTip("网络错误")
            }
        }

        // The loading dialog is hidden here too, so a failed request never leaves the spinner
        // showing.
        override fun onException(e: Exception) {
            super.onException(e)
            hideLoading()
            LogUtil.e(TAG, "创建用户失败的结果：${e.message}")
            TipToast.showTip("网络错误")
        }
    }

    private fun requestFollowCustomer(
        showDialog: Boolean,
        userID: String
    ) {
        // An empty id returns before the loading dialog is shown.
        if (TextUtils.isEmpty(userID)) {
            return
        }
        if (showDialog) {
            showLoading("玩命加载中", false)
        }
        var jsStr = JsonObject().apply {
            addProperty("id", userID)
        }
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/follow/apply/create").body(
            JsonBody(
                Gson().toJson(
                    jsStr
                )
            )
        ).perform(object : SimpleCallback<String>() {
            override fun onResponse(response: SimpleResponse<String, String>) {
                hideLoading()
                if (response.isSucceed) {
                    val succeed: String = response.succeed()
                    LogUtil.e(TAG, "跟进用户成功的结果：$succeed")
                    // The body is read only for code and msg, and result is never used.
                    val baseResponse: BaseResponse<Any> = Gson().fromJson(
                        succeed,
                        FollowCustomerResponseType().type
                    )
                    // TextUtils.equals accepts a null code, and that case falls through to the msg
                    // toast.
                    if (TextUtils.equals("200", baseResponse.code)) {
                        showFollowSucDialog()
                    } else {
                        ToastUtils.shortTip(baseResponse.msg)
                    }
                } else {
                    val failed = response.failed()
                    LogUtil.e(TAG, "跟进用户失败的结果：${failed}")
                    TipToast.showTip("网络错误")
                }
            }

            override fun onException(e: Exception) {
                super.onException(e)
                hideLoading()
                LogUtil.e(TAG, "跟进用户失败的结果：${e.message}")
                TipToast.showTip("网络错误")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the detail screen launched with code 100 returning RESULT_OK finishes this
        // activity. Any other result leaves the form open, with its fields and phone rows intact.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            finish()
        }
    }
}
