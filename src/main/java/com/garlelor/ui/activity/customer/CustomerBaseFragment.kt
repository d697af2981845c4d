/*
 * Fragment that shows a customer's basic profile fields. newInstance stores the customer ID in the
 * arguments, and initView reads it back. initView also uses the host as the loading callback when
 * the host is a BaseActivity. The caller pushes data in through setData, which stores the detail
 * and renders it through freshView only once the view exists. An OK result for request 100
 * finishes the host context.
 */
package com.garlelor.ui.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.garlelor.R
import com.garlelor.interfaces.BaseLoadingCallBack
import com.garlelor.net.response.CustomerDetailResponse
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.fragment.base.BaseFragment

/**
 * 客户详情基本信息
 */
class CustomerBaseFragment : BaseFragment() {

    /**
     * 加载回调
     */
    var loadingCallBack: BaseLoadingCallBack? = null

    /**
     * 当前页面总共的请求数
     */
    var requestCount: Int = 0

    /**
     * 传递进来的客户 ID
     */
    var userID:String? = null

    /**
     * 详情
     */
    private var detail:CustomerDetailResponse? = null

    override fun getRootLayout() = R.layout.fragment_customer_base

    override fun initView() {
        // Any other host leaves loadingCallBack null.
        if (context is BaseActivity) {
            loadingCallBack = context as BaseActivity
        }

        // Same key that newInstance writes; this is null when the fragment was built without
        // arguments.
        userID = arguments?.getString("userID")

        view!!.findViewById<TextView>(R.id.tv_edit).setOnClickListener { view ->
            when (view.id) {
            }
        }
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must pass: any other request code, or a cancelled result, leaves the host
        // open.
        if(resultCode == Activity.RESULT_OK && requestCode == 100){
            context.finish()
        }
    }


    fun setData(detail: CustomerDetailResponse){
        this.detail = detail
        // freshView dereferences view with !!, so before the view exists the detail is only
        // stored.
        if (view != null) freshView()
    }

    private fun freshView(){
        // A null detail or field shows the label alone; the ?: "" keeps a literal "null" out of
        // the text.
        view!!.findViewById<TextView>(R.id.tv_category).text = "客户分类：" + (detail?.category ?: "")
        view!!.findViewById<TextView>(R.id.tv_perfection).text = "客户信息完善程度：" + (detail?.perfection ?: "")
        // The "%" is always appended, so 80 shows as the label plus "80%", and a missing value
        // shows only "%".
        view!!.findViewById<TextView>(R.id.tv_familiarity).text = "客户熟悉程度：" + (detail?.familiarity ?: "") + "%"

        view!!.findViewById<TextView>(R.id.tv_cuVisageName).text = "${detail?.details?.cuVisageName ?: ""}"
        view!!.findViewById<TextView>(R.id.tv_backgroundName).text = "${detail?.details?.backgroundName ?: ""}"
        view!!.findViewById<TextView>(R.id.tv_marriageName).text = "${detail?.details?.marriageName ?: ""}"
        view!!.findViewById<TextView>(R.id.tv_email).text = "${detail?.details?.cuEmail ?: ""}"
        // Height and weight are set only when present, so a null keeps the layout's existing text;
        // 170 shows "170cm".
        detail?.details?.cuHigh?.let {
            view!!.findViewById<TextView>(R.id.tv_high).text = "$it" + "cm"
        }
        detail?.details?.cuWeight?.let {
            view!!.findViewById<TextView>(R.id.tv_weight).text = "$it" + "kg"
        }
    }

    companion object{
        /**
         * Passing the ID through arguments lets it survive the system recreating the fragment.
         */
        fun newInstance(userID:String):CustomerBaseFragment{
            val args = Bundle()
            args.putString("userID",userID)
            val fragment = CustomerBaseFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
