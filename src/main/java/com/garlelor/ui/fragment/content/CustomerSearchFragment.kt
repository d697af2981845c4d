/*
 * Pages customer search results from the mySearch endpoint on top of BaseListFragment. refreshData
 * stores the keyword and starts a new search. getNetBody then sends the keyword, page and page
 * size in the request body. decodeNetData parses the reply and forwards it to initNetData.
 * initNetData builds the adapter on the first result, replaces the rows on a refresh and appends
 * them on load-more.
 */
package com.garlelor.ui.fragment.content

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestBody
import com.zxh.net.bean.BaseResponse
import com.garlelor.R
import com.garlelor.net.params.CustomerSearchParams
import com.garlelor.net.response.CustomerSearchResponse
import com.garlelor.ui.activity.customer.CustomerDetailActivity
import com.garlelor.ui.fragment.base.BaseListFragment
import com.garlelor.utils.TipToast

class CustomerSearchFragment : BaseListFragment<CustomerSearchResponse>() {

    private var searchWords = ""
    private var searchAdapter: CustomerSearchAdapter? = null
    override fun initView() {
        super.initView()
        // arguments!! requires creation through newInstance or with an arguments bundle; needInit
        // defaults to true when absent.
        isNeedInit = arguments!!.getBoolean("needInit", true)
        strNetUrl = "/iomsApi/clientele/app/basic/mySearch"
        strNetTag = "客户搜索"
        isGet = false
        setEmptyText("没有找到对应的客户", R.drawable.icon_order_empty)
        resetRecycleView(0, 0, "#F8F8F8")
    }

    /**
     * The keyword is stored before refreshSearch because getNetBody reads searchWords when it
     * builds the body.
     */
    fun refreshData(searchWords: String) {
        this.searchWords = searchWords
        refreshSearch("客户搜索")
    }

    /**
     * No query parameters; everything is sent in the body from getNetBody.
     */
    override fun getNetParams(curPage: Int, pageSize: Int, strTitle: String?): Params? {
        return null
    }

    override fun getNetBody(curPage: Int, pageSize: Int, strTitle: String?): RequestBody? {
        return CustomerSearchParams(searchWords, curPage, pageSize).getNetRequestBody()
    }

    override fun initNetData(result: CustomerSearchResponse, isLoadMore: Boolean) {
        // Each successful page advances curPage so the next load-more asks for the following page.
        curPage++
        if(searchAdapter == null){
            searchAdapter = CustomerSearchAdapter(context, result.content)
            rvList.layoutManager = LinearLayoutManager(context)
            rvList.adapter = searchAdapter
            searchAdapter?.setOnItemClickListener { _, _, position ->
                val intent = Intent(activity, CustomerDetailActivity::class.java)
                // 取适配器当前数据，刷新或加载更多后仍对应点击的条目
                intent.putExtra("userID", searchAdapter!!.data[position].id.toString())
                startActivity(intent)
            }
            // The empty view is switched only on the first result and on refreshes. Load-more
            // pages never change it.
            if(result.content!= null && result.content.isNotEmpty()) {
                tvEmpty.visibility = View.GONE
                rvList.visibility = View.VISIBLE
            }else{
                tvEmpty.visibility = View.VISIBLE
                rvList.visibility = View.INVISIBLE
            }
        }else{
            if(!isLoadMore) {
                searchAdapter!!.setNewData(result.content)
                if(result.content!= null && result.content.isNotEmpty()) {
                    tvEmpty.visibility = View.GONE
                    rvList.visibility = View.VISIBLE
                }else{
                    tvEmpty.visibility = View.VISIBLE
                    rvList.visibility = View.INVISIBLE
                }
            }else{
                searchAdapter!!.addData(result.content)
            }
        }
    }

    /**
     * Only a successful response with data reaches initNetData. Otherwise any server message is
     * shown as a toast and the list stays as it was.
     */
    override fun decodeNetData(strResult: String, isLoadMore: Boolean) {
        val baseResponse = Gson().fromJson<BaseResponse<CustomerSearchResponse>>(strResult,
                object : TypeToken<BaseResponse<CustomerSearchResponse>>() {}.type)
        if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
            initNetData(baseResponse.result, isLoadMore)
        } else if (baseResponse.isMsgNotEmpty) {
            TipToast.showTip(baseResponse.msg)
        }
    }

    companion object {
        /**
         * needInit is carried in the arguments bundle that initView reads back.
         */
        fun newInstance(needInit: Boolean): CustomerSearchFragment {
            val customerSearchFragment = CustomerSearchFragment()
            val bundle = Bundle()
            bundle.putBoolean("needInit", needInit)
            customerSearchFragment.arguments = bundle
            return customerSearchFragment
        }
    }
}
