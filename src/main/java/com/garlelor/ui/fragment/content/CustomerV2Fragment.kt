/*
 * Shows the user's customer screen: a row of category tabs, a header with a record count, and a
 * paged list with pull-to-refresh and load-more. initData starts freshDefaultList, which calls
 * requestCustomer; that request fetches the newest customers and the category counts, then starts
 * requestCustomerList for the first page of the full list. Tapping a tab sets categoryId, which
 * decides whether a refresh takes that two-request path or only the paged list request.
 * customerList backs the adapter, and curPage, newCount and totalCount carry paging and header
 * state between requests. requestCount pairs each showLoading with a hideLoading, so the refresh
 * and load-more indicators stop only when no request is still open.
 */
package com.garlelor.ui.fragment.content

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.rennevik.address_selector.ext.getDp
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.zxh.net.net.H5ApiMethods
import com.garlelor.R
import com.garlelor.constant.getEColor
import com.garlelor.constant.gone
import com.garlelor.constant.invisibile
import com.garlelor.constant.visible
import com.garlelor.dialog.CustomerCategoryDialog
import com.garlelor.dialog.CustomerCreatDialog
import com.garlelor.dialog.CustomerFollowSucDialog
import com.garlelor.interfaces.BaseLoadingCallBack
import com.garlelor.net.response.CategoryEntity
import com.garlelor.net.response.CustomerEntity
import com.garlelor.net.response.CustomerListResponse
import com.garlelor.net.response.CustomerResponse
import com.garlelor.ui.activity.WebActivity
import com.garlelor.ui.activity.customer.CustomerCreatActivity
import com.garlelor.ui.activity.customer.CustomerDetailActivity
import com.garlelor.ui.activity.customer.CustomerListAdapter
import com.garlelor.ui.activity.customer.CustomerSearchActivity
import com.garlelor.ui.fragment.base.BaseFragment
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils

class CustomerV2Fragment : BaseFragment() {
    /**
     * Assigned in initView and used by both response handlers, so no request may finish before
     * initView has run.
     */
    private lateinit var adapter: CustomerListAdapter
    /**
     * Sent as "pageSize" on every list request. Only curPage changes between pages.
     */
    private val pageSize = 10
    /**
     * The next page to request, starting at 1. It goes up only after a page comes back with data,
     * so a failed or empty load-more asks for the same page again.
     */
    private var curPage = 1
    /**
     * The list the adapter holds. It is cleared and refilled in place so the adapter always keeps
     * the same instance.
     */
    private val customerList = ArrayList<CustomerEntity>()
    /**
     * Built on the first tap of fl_add and reused for later taps.
     */
    private var dialog: CustomerCreatDialog? = null
    /**
     * Null means the default "all" view. Any other value is the tapped tab's id, sent as "id" on
     * list requests; it also picks the refresh path and the empty-view text.
     */
    private var categoryId: String? = null
    /**
     * Open requests counted by showLoading and hideLoading. When it falls to 0 or below, the
     * refresh and load-more animations are finished.
     */
    private var requestCount = 0
    /**
     * Set only when the host context implements BaseLoadingCallBack. Otherwise loading calls only
     * change requestCount.
     */
    private var loadingCallBack: BaseLoadingCallBack? = null
    private var headerText: TextView? = null
    /**
     * newCount is the size of the newest block and totalCount is the server's totalElements. The
     * header shows their sum, so 3 newest and 25 total show 28.
     */
    private var newCount: Int = 0
    private var totalCount: Int = 0

    override fun initView() {
        // The loading dialog belongs to the host activity, so it is used only when the context
        // provides it.
        if (context is BaseLoadingCallBack) {
            loadingCallBack = context as BaseLoadingCallBack
        }
        // Points the immersion bar at top_view so the content lays out below the status bar.
        // onVisible does this again whenever the fragment is shown.
        ImmersionBar.with(context).statusBarView(view!!.findViewById(R.id.top_view)).init()
        val listener = View.OnClickListener { v: View ->
            when (v.id) {
                R.id.fl_search -> {
                    val intent = Intent(context, CustomerSearchActivity::class.java)
                    context.startActivity(intent)
                }
                R.id.fl_dynamic -> {
                    val intentWeb = Intent(context, WebActivity::class.java)
                    intentWeb.putExtra("data", H5ApiMethods.BASE_H5_VISITS + "/pages/customerDynamics/dynamics")
                    intentWeb.putExtra("needToken", true)
                    intentWeb.putExtra("backTitle", "客户动态")
                    context.startActivity(intentWeb)
                }
                R.id.fl_tip -> {
                    val categoryDialog = CustomerCategoryDialog(context)
                    categoryDialog.showDialog()
                }
                R.id.fl_add -> {
                    // The dialog and its listener are made once. Choosing create in it opens
                    // CustomerCreatActivity with no extras, unlike onSupplement below.
                    if (dialog == null) {
                        dialog = CustomerCreatDialog(context)
                        dialog!!.setActionListener(object : CustomerCreatDialog.OnActionListener {
                            override fun onCreat() {
                                startActivity(Intent(context, CustomerCreatActivity::class.java))
                            }
                        })
                    }
                    dialog!!.showDialog()
                }
                R.id.tv_add -> startActivity(Intent(context, CustomerCreatActivity::class.java))
            }
        }
        view!!.findViewById<FrameLayout>(R.id.fl_search).setOnClickListener(listener)
        view!!.findViewById<FrameLayout>(R.id.fl_dynamic).setOnClickListener(listener)
        view!!.findViewById<FrameLayout>(R.id.fl_add).setOnClickListener(listener)
        view!!.findViewById<TextView>(R.id.tv_add).setOnClickListener(listener)
        view!!.findViewById<FrameLayout>(R.id.fl_tip).setOnClickListener(listener)
        // Pull-to-refresh follows the current tab: in the default view it reloads the newest block
        // and the first page, and in a category it reloads only that category's first page.
        view!!.findViewById<SmartRefreshLayout>(R.id.rf_list).setOnRefreshListener {
            if (categoryId == null) {
                freshDefaultList()
            } else {
                freshList()
            }
        }
        // Load-more asks for curPage, which the last non-empty response has already moved forward.
        view!!.findViewById<SmartRefreshLayout>(R.id.rf_list).setOnLoadMoreListener {
            requestCustomerList(true)
        }
        // 头部布局
        val headerView = layoutInflater.inflate(R.layout.item_index_customer, null)
        headerText = headerView.findViewById<TextView>(R.id.tv_index)
        val customerAdapterListener: CustomerListAdapter.OnclickListener = object : CustomerListAdapter.OnclickListener {
            override fun onSupplement(entity: CustomerEntity) {
                val intent = Intent(context, CustomerCreatActivity::class.java)
                // Supplement and detail both pass the customer id as a string under "userID".
                // Supplement opens the create screen with that id.
                intent.putExtra("userID", entity.id.toString())
                startActivity(intent)
            }

            override fun onDetail(entity: CustomerEntity) {
                val intentDetail = Intent(context, CustomerDetailActivity::class.java)
                intentDetail.putExtra("userID", entity.id.toString())
                context.startActivity(intentDetail)
            }

            override fun onCall(entity: CustomerEntity) {
                checkPermission(entity)
            }
        }
        adapter = CustomerListAdapter(context, customerList, customerAdapterListener)
        adapter.addHeaderView(headerView)
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    /**
     * Calls straight away when CALL_PHONE is already granted. Otherwise it asks first, and calls
     * only if the granted list includes CALL_PHONE. A denial does nothing beyond the library's
     * default handling.
     */
    private fun checkPermission(entity: CustomerEntity) {
        if (XXPermissions.isGranted(context, Manifest.permission.CALL_PHONE)) {
            callPhone(entity)
        } else {
            XXPermissions.with(context)
                    .permission(Permission.CALL_PHONE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String?>, all: Boolean) {
                            if (permissions.contains(Permission.CALL_PHONE)) {
                                callPhone(entity)
                            }
                        }

                        override fun onDenied(permissions: List<String?>, never: Boolean) {
                            super.onDenied(permissions, never)
                        }
                    })
        }
    }

    @SuppressLint("MissingPermission")
    private fun callPhone(entity: CustomerEntity) {
        // ACTION_CALL dials right away instead of opening the dialer, which is why checkPermission
        // must run first. The number is entity.cuTelZ placed after "tel:".
        val phoneIntent = Intent(
                Intent.ACTION_CALL, Uri.parse("tel:" + entity.cuTelZ)
        )
        phoneIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(phoneIntent)
    }

    override fun initData() {
        freshDefaultList()
    }

    override fun onVisible() {
        ImmersionBar.with(context).statusBarView(view!!.findViewById(R.id.top_view)).init()
    }

    /**
     * Resets the list, the paging state and both counts, then starts the two-request chain with a
     * null id. It does not change categoryId.
     */
    fun freshDefaultList() {
        customerList.clear()
        curPage = 1
        newCount = 0
        totalCount = 0
        requestCustomer(true, null)
    }

    /**
     * Same reset as freshDefaultList, but it asks only for the current category's first page,
     * filtered by categoryId.
     */
    private fun freshList() {
        customerList.clear()
        curPage = 1
        newCount = 0
        totalCount = 0
        requestCustomerList(true)
    }

    private fun freshHeader() {
        headerText?.text = "${(newCount + totalCount)}条客户数据"
    }

    /**
     * Fetches the newest customers and the category counts. The response handler and the exception
     * handler both start requestCustomerList before calling hideLoading.
     */
    private fun requestCustomer(needShowLoading: Boolean, id: Int?) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }
        val params = JsonObject()
        params.addProperty("id", id)

        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/basic/myMain")
                .body(JsonBody(Gson().toJson(params)))
                .perform(object : SimpleCallback<String?>() {
                    override fun onResponse(response: SimpleResponse<String?, String?>) {
                        // Called before hideLoading on purpose. Its showLoading lifts requestCount
                        // from 1 to 2, and hideLoading brings it back to 1, so the refresh
                        // animation keeps going until the list response also ends. Swapping the
                        // two calls would stop the animation early.
                        requestCustomerList(true)
                        hideLoading()
                        // Returns if the view has already been destroyed, since the code below
                        // looks up views and adapters from it.
                        if (view == null) return
                        if (response.isSucceed) {
                            val result = response.succeed()!!
                            LogUtil.e(TAG, "获取我的客户首页成功的结果：$result")
                            val type = object : TypeToken<BaseResponse<CustomerResponse?>>() {}.type
                            val baseResponse = Gson().fromJson<BaseResponse<CustomerResponse?>>(result, type)
                            if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                                // The newest customers are marked isNew and replace the list
                                // contents. The page-1 list request started above runs
                                // asynchronously, so its rows are usually appended after these;
                                // requestCustomerList does not clear the list in the default view.
                                if (baseResponse.result!!.newest != null && baseResponse.result!!.newest!!.isNotEmpty()) {
                                    newCount = baseResponse.result!!.newest!!.size
                                    freshHeader()
                                    for (item in baseResponse.result!!.newest!!) {
                                        item.isNew = true
                                    }
                                    customerList.clear()
                                    customerList.addAll(baseResponse.result!!.newest!!)
                                    adapter.notifyDataSetChanged()
                                }
                                // Called on any successful response, even one with no newest
                                // customers, so the tabs are rebuilt on every default refresh.
                                refreshTitleContainer(baseResponse.result!!.classifyCount)
                            } else if (baseResponse.isMsgNotEmpty) {
                                TipToast.showTip(baseResponse.msg!!)
                            }
                        } else {
                            LogUtil.e(TAG, "获取我的客户首页失败的结果：" + response.failed())
                            TipToast.showTip("网络错误")
                        }
                    }

                    override fun onException(e: java.lang.Exception) {
                        super.onException(e)
                        requestCustomerList(true)
                        hideLoading()
                        LogUtil.e(TAG, "获取我的客户首页失败的结果：" + e.message)
                        TipToast.showTip("网络错误")
                    }
                })
    }

    /**
     * Loads page curPage, filtered by categoryId when one is set. Rows are added to customerList,
     * and the empty view is shown only when page 1 is empty.
     */
    private fun requestCustomerList(needShowLoading: Boolean) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }
        val params = JsonObject()
        // With no category selected, no "id" goes in the body, so the request covers all
        // customers.
        if (categoryId != null) {
            params.addProperty("id", categoryId)
        }
        params.addProperty("current", curPage)
        params.addProperty("pageSize", pageSize)

        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/clientele/app/basic/myMain/list")
                .body(JsonBody(Gson().toJson(params)))
                .perform(object : SimpleCallback<String?>() {
                    override fun onResponse(response: SimpleResponse<String?, String?>) {
                        hideLoading()
                        if (view == null) return
                        if (response.isSucceed) {
                            val result = response.succeed()!!
                            LogUtil.e(TAG, "获取用户列表成功的结果：$result")
                            val type = object : TypeToken<BaseResponse<CustomerListResponse?>>() {}.type
                            val baseResponse = Gson().fromJson<BaseResponse<CustomerListResponse?>>(result, type)
                            if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                                if (baseResponse.result!!.content != null && baseResponse.result!!.content!!.isNotEmpty()) {
                                    totalCount = baseResponse.result!!.totalElements
                                    freshHeader()
                                    // In a category, page 1 replaces what is there. In the default
                                    // view, page 1 is appended after the newest block that
                                    // requestCustomer added.
                                    if (curPage == 1 && categoryId != null) {
                                        customerList.clear()
                                    }
                                    showEmptyView(false)
                                    // Moves forward only on data: after page 1 with 10 rows
                                    // curPage is 2, and the next load-more asks for page 2.
                                    curPage++
                                    customerList.addAll(baseResponse.result!!.content!!)
                                    adapter.notifyDataSetChanged()
                                } else {
                                    // An empty page 1 shows the empty view. An empty later page
                                    // leaves the list as it is; hideLoading still stops the
                                    // load-more animation.
                                    if (curPage == 1) {
                                        showEmptyView(true)
                                    }
                                }
                            } else if (baseResponse.isMsgNotEmpty) {
                                ToastUtils.shortTip(baseResponse.msg)
                            }
                        } else {
                            LogUtil.e(TAG, "获取用户列表失败的结果：" + response.failed())
                            TipToast.showTip("网络错误")
                        }
                    }

                    override fun onException(e: java.lang.Exception) {
                        super.onException(e)
                        hideLoading()
                        LogUtil.e(TAG, "获取用户列表失败的结果：" + e.message)
                        TipToast.showTip("网络错误")
                    }
                })
    }

    /**
     * Rebuilds the tab row from the category list. It puts an "all" entry at index 0 of the list
     * it is given, so the list and the child views share the same indexes, and the click handlers
     * depend on that.
     */
    private fun refreshTitleContainer(list: MutableList<CategoryEntity>?) {
        view!!.findViewById<LinearLayout>(R.id.ll_title_contain).removeAllViews()
        if (list != null && list.isNotEmpty()) {
            val boldPf = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            val mediumPf = Typeface.create("sans-seri", Typeface.NORMAL)
            // One params object is changed for each tab and then copied into that tab's own
            // LayoutParams. The copy stops the tabs from sharing margins.
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 48.5f.getDp())
            // 添加全部
            val allCategory = CategoryEntity()
            allCategory.title = "全部"
            allCategory.isSelect = true
            list.add(0, allCategory)
            for ((index, item) in list.withIndex()) {
                val tv = TextView(context)
                // Only the "all" tab has no count in full-width brackets after its title.
                if (index == 0) {
                    tv.text = item.title
                } else {
                    tv.text = item.title + "（" + item.count + "）"
                }
                tv.gravity = Gravity.CENTER_VERTICAL
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                if (item.isSelect) {
                    tv.setTextColor(context.getEColor(R.color.color_1f1f1f))
                    tv.typeface = boldPf
                } else {
                    tv.setTextColor(context.getEColor(R.color.color_bcbcbc))
                    tv.typeface = mediumPf
                }
                // The first tab gets a 20dp left margin and the rest get 12dp.
                if (index == 0) {
                    params.setMargins(20f.getDp(), 0, 0, 0)
                } else {
                    params.setMargins(12f.getDp(), 0, 0, 0)
                }
                tv.layoutParams = LinearLayout.LayoutParams(params)
                // Sets categoryId from the tapped item on every tap. Tapping the tab that is
                // already selected starts no request and leaves the styles as they are.
                tv.setOnClickListener {
                    categoryId = item.id
                    if (!item.isSelect) {
                        // Index 0 takes the default path, and any other tab loads only its own
                        // list.
                        if (index == 0) {
                            freshDefaultList()
                        } else {
                            freshList()
                        }
                        // Marks only the tapped entry as selected and restyles each child view at
                        // the same index. This works because the views were added in list order
                        // after removeAllViews.
                        for (i in list.indices) {
                            if (i == index) {
                                list[i].isSelect = true
                                val titleView = view!!.findViewById<LinearLayout>(R.id.ll_title_contain)[i] as TextView
                                titleView.setTextColor(context.getEColor(R.color.color_1f1f1f));
                                (view!!.findViewById<LinearLayout>(R.id.ll_title_contain)[i] as TextView).typeface = boldPf
                            } else {
                                list[i].isSelect = false
                                val titleView = view!!.findViewById<LinearLayout>(R.id.ll_title_contain)[i] as TextView
                                titleView.setTextColor(context.getEColor(R.color.color_bcbcbc));
                                (view!!.findViewById<LinearLayout>(R.id.ll_title_contain)[i] as TextView).typeface = mediumPf
                            }
                        }
                    }
                }
                view!!.findViewById<LinearLayout>(R.id.ll_title_contain).addView(tv)
            }
        }
    }

    /**
     * Shown in the default view, the empty text comes with a visible add button. Shown in a
     * category, the add button is hidden but still takes up space. Hiding the empty view hides
     * both and brings the list back.
     */
    fun showEmptyView(show: Boolean) {
        if (show) {
            view!!.findViewById<TextView>(R.id.tv_empty).visible()
            if (categoryId == null) {
                view!!.findViewById<TextView>(R.id.tv_empty).text = "您还没有客户哦~ \n快快添加开展业务吧"
                view!!.findViewById<TextView>(R.id.tv_add).visible()
            } else {
                view!!.findViewById<TextView>(R.id.tv_empty).text = "您还没有该类客户哦~"
                view!!.findViewById<TextView>(R.id.tv_add).invisibile()
            }
            view!!.findViewById<RecyclerView>(R.id.rv_list).gone()
        } else {
            view!!.findViewById<TextView>(R.id.tv_empty).gone()
            view!!.findViewById<TextView>(R.id.tv_add).gone()
            view!!.findViewById<RecyclerView>(R.id.rv_list).visible()
        }
    }

    private fun showFollowSucDialog() {
        val followSucDialog = CustomerFollowSucDialog(context)
        followSucDialog.showDialog()
        // The Handler uses the calling thread's looper and closes the dialog 2000 ms after it
        // opens.
        Handler().postDelayed({ followSucDialog.dismissDialog() }, 2000L)
    }

    /**
     * Each call adds one to requestCount, even with no loading callback, so every call needs a
     * matching hideLoading.
     */
    fun showLoading(msg: String, cancelable: Boolean) {
        requestCount++
        if (loadingCallBack != null) {
            loadingCallBack!!.showLoading(msg, cancelable)
        }
    }

    fun hideLoading() {
        if (loadingCallBack != null) {
            loadingCallBack!!.hideLoading()
        }
        // Drops the count after the dialog is hidden. The indicators are finished only when no
        // request is open and the view still exists.
        requestCount--
        if (requestCount <= 0 && view != null) {
            view!!.findViewById<SmartRefreshLayout>(R.id.rf_list).finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.rf_list).finishLoadMore()
        }
    }

    companion object {
        /**
         * Attaches an empty arguments Bundle. Nothing in this class reads it.
         */
        fun newInstance(): CustomerV2Fragment {
            val args = Bundle()
            val fragment = CustomerV2Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The layout inflated as the root view. initView looks up every view ID it uses in this
     * layout.
     */
    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_page_v2
    }
}
