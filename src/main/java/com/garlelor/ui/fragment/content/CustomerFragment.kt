/*
 * Loads the signed-in user's customer home screen and shows it as an alphabet-indexed list. The
 * list comes from one POST to the home endpoint. initView wires the index layout, adapter, search
 * button and add dialog. initData starts the request. A successful response fills three places: a
 * "newest" header section, the main list backed by mDatas, and a row of category labels built by
 * refreshTitleContainer. showLoading and hideLoading pass through to the host when it implements
 * BaseLoadingCallBack, and they keep requestCount in step.
 */
package com.garlelor.ui.fragment.content

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.java.cncity.CnCityDict
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.rennevik.address_selector.ext.getDp
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.constant.getEColor
import com.garlelor.dialog.CustomerCreatDialog
import com.garlelor.interfaces.BaseLoadingCallBack
import com.garlelor.net.response.CategoryEntity
import com.garlelor.net.response.CustomerEntity
import com.garlelor.net.response.CustomerResponse
import com.garlelor.ui.activity.customer.ContactsListActivity
import com.garlelor.ui.activity.customer.CustomerAdapter
import com.garlelor.ui.activity.customer.CustomerCreatActivity
import com.garlelor.ui.activity.customer.CustomerSearchActivity
import com.garlelor.ui.fragment.base.BaseFragment
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast

import kotlinx.android.synthetic.main.fragment_customer_page.*

import me.yokeyword.indexablerv.SimpleHeaderAdapter

class CustomerFragment : BaseFragment(){
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each successful response
     * rather than replaced.
     */
    private val mDatas: MutableList<CustomerEntity> = mutableListOf()
    private lateinit var adapter: CustomerAdapter
    private var dialog: CustomerCreatDialog? = null
    /**
     * Goes up in showLoading and down in hideLoading.
     */
    private var requestCount = 0

    /**
     * Stays null when the host context does not implement BaseLoadingCallBack, in which case the
     * loading calls only change requestCount.
     */
    private var loadingCallBack: BaseLoadingCallBack? = null

    override fun initView() {
        if(context is BaseLoadingCallBack){
            loadingCallBack = context as BaseLoadingCallBack
        }
        indexableLayout.setLayoutManager(LinearLayoutManager(context))
        //设置拼音、汉字转换器
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance()))
        //设置列表是数字、字母模式还是拼音检索模式
        indexableLayout.setCompareMode(0)
        adapter = CustomerAdapter(context)
        indexableLayout.setAdapter(adapter)
        indexableLayout.setOverlayStyle_Center()
         fl_search.setOnClickListener {
             val intent = Intent(context, CustomerSearchActivity::class.java)
             context!!.startActivity(intent)
         }

        // The dialog and its listener are built on the first click only; later clicks reuse the
        // same instance.
        fl_add.setOnClickListener {
            if(dialog == null) {
                dialog = CustomerCreatDialog(context)
                dialog?.setActionListener(object : CustomerCreatDialog.OnActionListener {
                    // Cancelling needs no action here.
                    override fun onCancel() {

                    }

                    override fun onAdd() {
                        //添加
                        val intent = Intent(context, CustomerCreatActivity::class.java)
                        startActivity(intent)
                    }

                    override fun onImport() {
                        //导入
                        val intent = Intent(context, ContactsListActivity::class.java)
                        startActivity(intent)
                    }
                })
            }
            dialog?.showDialog()

        }
    }

    override fun initData() {
        // The first load shows the loading indicator and sends a null id.
        requestCustomerList(true, null)
    }

    @SuppressLint("SetTextI18n")
    private fun requestCustomerList(loadingFlag: Boolean, id: Int?){

        if(loadingFlag) {
            showLoading("玩命加载中", false)
        }
        val jsonParam = JsonObject()
        jsonParam.addProperty("id", id)
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/basic/myMain")
                .body(JsonBody(Gson().toJson(jsonParam)))
                .perform(object : SimpleCallback<String>() {
                    // Called on every completed request, so hideLoading runs first in both the
                    // success and failure branches.
                    override fun onResponse(response: SimpleResponse<String, String>) {
                        hideLoading()
                        if (response.isSucceed) {
                            //获取对象
                            val strResult = response.succeed()
                            LogUtil.e(TAG, "获取我的客户首页成功的结果：$strResult")
                            // TypeToken keeps the generic CustomerResponse type, which a plain
                            // class literal would lose to erasure.
                            val baseResponse = Gson().fromJson<BaseResponse<CustomerResponse>>(strResult,
                                    object : TypeToken<BaseResponse<CustomerResponse>>() {
                                    }.type)
                            if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                                val newest = baseResponse.result.newest
                                // The header section is added only when there is at least one
                                // newest customer.
                                if(newest != null && newest.isNotEmpty()){
                                    val headerAdapter = SimpleHeaderAdapter(adapter, "新", "最新客户", baseResponse.result.newest)
                                    indexableLayout.addHeaderAdapter(headerAdapter)
                                }
                                mDatas.clear()
                                // When "my" is null or empty, mDatas stays cleared and the adapter
                                // receives an empty list.
                                if (baseResponse.result.my != null && baseResponse.result.my.isNotEmpty()) {
                                    mDatas.addAll(baseResponse.result.my)
                                }
                                adapter.setDatas(mDatas)
                                refreshTitleContainer(baseResponse.result.classifyCount)
                            } else if (baseResponse.isMsgNotEmpty) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }else {

                            LogUtil.e(TAG, "获取我的客户首页失败的结果：" + response.failed())
                            TipToast.showTip("网络错误")
                        }
                    }

                    // Transport errors also hide the loading indicator, so it does not stay on
                    // screen.
                    override fun onException(e: Exception) {
                        super.onException(e)
                        hideLoading()
                        LogUtil.e(TAG, "获取城市列表失败的结果：" + e.message)
                        TipToast.showTip("网络错误")
                    }

                })

    }


    /**
     * Rebuilds the label row from scratch. removeAllViews runs first so repeated responses do not
     * stack labels, and a null or empty list leaves the row empty. Each label reads "title（count）"
     * with full-width parentheses; for example, title A with count 3 gives "A（3）". Labels are
     * 48.5dp tall. The first has a 20dp left margin and each later one has 12dp. One Typeface
     * instance is shared by all labels.
     */
    private fun refreshTitleContainer(classifyCount: List<CategoryEntity>?) {
        ll_title_contain.removeAllViews()
        if(classifyCount != null && classifyCount.isNotEmpty()){
            val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

            classifyCount.forEachIndexed { index, bean ->
                // 每个标题使用各自的布局参数，避免共用对象导致边距被覆盖
                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        48.5f.getDp()
                )
                val textView = TextView(context)
                textView.text = "${bean.title}（${bean.count}）"
                textView.gravity = Gravity.CENTER_VERTICAL
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
                // context!! requires the fragment to still be attached when the response arrives.
                textView.setTextColor(context!!.getEColor(R.color.color_1f1f1f))
                textView.typeface = typeface
                params.setMargins(if(index==0) 20.0f.getDp() else 12.0f.getDp(), 0, 0, 0)
                textView.layoutParams = params
                ll_title_contain.addView(textView)
            }


        }
    }
    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_page
    }

    /**
     * Counts every show so the number of pending hides can be tracked.
     */
    fun showLoading(msg: String, cancelable: Boolean) {
        requestCount++
        loadingCallBack?.showLoading(msg, cancelable)
    }

    fun hideLoading() {
        loadingCallBack?.hideLoading()
        requestCount--
    }

}
