/*
 * Loads the paged transaction record list and shows it through TransactionAdapter. initView sets
 * the request path, tag and empty state, and getNetParams and getNetBody both carry the page
 * number and page size. decodeNetData parses each response before initNetData updates the list.
 * The first response creates the adapter, later refreshes replace its data and load-more responses
 * append to it. Tapping a row opens TransactionDetailActivity with that record.
 */
package com.garlelor.ui.activity.wallet

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestBody
import com.zxh.net.bean.BaseResponse
import com.garlelor.R
import com.garlelor.constant.gone
import com.garlelor.constant.invisibile
import com.garlelor.constant.visible
import com.garlelor.net.params.TransactionRecordParams
import com.garlelor.net.response.TransactionRecordBean
import com.garlelor.net.response.TransactionRecordResponse
import com.garlelor.ui.fragment.base.BaseListFragment
import com.garlelor.utils.TipToast

class TransactionListFragment : BaseListFragment<TransactionRecordResponse>() {
    private var adapter: TransactionAdapter? = null

    override fun initView() {
        super.initView()
        strNetUrl = "/iomsApi/order/transactionRecord"
        strNetTag = "交易记录"
        isGet = true
        setEmptyText("您暂无交易记录哦",R.drawable.icon_order_empty)
        resetRecycleView(10, 10, "#F8F8F8")
    }

    override fun getNetBody(curPage: Int, pageSize: Int, strTitle: String?): RequestBody {
        return TransactionRecordParams(curPage, pageSize).netRequestBody
    }

    override fun getNetParams(curPage: Int, pageSize: Int, strTitle: String?): Params {
        return Params.newBuilder()
                .add("pageNum", curPage)
                .add("pageSize", pageSize)
                .build()
    }



    override fun initNetData(result: TransactionRecordResponse, isLoadMore: Boolean) {
        // Advanced on every decoded response, so the next request asks for the following page.
        curPage++
        if (adapter == null) {
            adapter = TransactionAdapter(context, result.records)
            rvList.layoutManager = LinearLayoutManager(context)
            rvList.adapter = adapter
            //设置点击监听
            adapter!!.setOnItemClickListener { adapter, view, position ->
                val intent = Intent(activity, TransactionDetailActivity::class.java)
                // Passed as a Parcelable under "record", the key TransactionDetailActivity reads.
                intent.putExtra("record", adapter.getItem(position) as TransactionRecordBean)
                startActivity(intent)
            }
            //列表为空的情况
            if (result.records == null || result.records.isEmpty()){
                tvEmpty.visible()
                rvList.invisibile()
            }else{
                tvEmpty.gone()
                rvList.visible()
            }
        } else {
            if (!isLoadMore) {
                adapter!!.setNewData(result.records)
                //列表为空的情况
                if (result.records == null || result.records.isEmpty()){
                    tvEmpty.visible()
                    rvList.invisibile()
                }else{
                    tvEmpty.gone()
                    rvList.visible()
                }
            } else {
                // Load-more appends without touching the empty state, so an empty later page keeps
                // the list visible.
                adapter!!.addData(result.records)
            }
        }
    }

    override fun decodeNetData(strResult: String?, isLoadMore: Boolean) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson can build the
        // nested TransactionRecordResponse instead of a plain map.
        val type = object : TypeToken<BaseResponse<TransactionRecordResponse>>() {}.type
        val response = Gson().fromJson<BaseResponse<TransactionRecordResponse>>(strResult, type)
        // Only a successful response with data reaches initNetData. A failure shows the server
        // message if there is one and otherwise does nothing.
        if (response.isDataNotEmpty() && response.isSuccess()) {
            initNetData(response.result, isLoadMore)
        } else if (response.isMsgNotEmpty()) {
            TipToast.showTip(response.msg)
        }
    }

}
