/*
 * Loads a customer's activity timeline from the server and lists it in a RecyclerView. initView
 * reads userID from the arguments built by newInstance, and initData sends a GET with it as
 * customerCode. On a successful, non-empty response, the parsed list is stored in mDatas and a new
 * TimelineAdapter is attached; that adapter copies mDatas when it is constructed. Failures show a
 * toast instead.
 */
package com.garlelor.ui.activity.customer

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.net.response.TimelineEntity
import com.garlelor.ui.fragment.base.BaseFragment
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import kotlinx.android.synthetic.main.fragment_customer_timeline.view.*

class CustomerTimelineFragment : BaseFragment() {
    override fun getRootLayout(): Int {
        return R.layout.fragment_customer_timeline
    }

    private var mAdapter: TimelineAdapter? = null

    // Read from the arguments in initView, and requestTimeline sends whatever value it holds, so
    // it relies on initView having set it by then.
    var userID: String? = null
    private var mDatas: List<TimelineEntity> = ArrayList()
    override fun initData() {
        requestTimeline()
    }

    override fun initView() {
        userID = arguments?.getString("userID")
    }

    private fun requestTimeline() {
        var params = JsonObject()
        if (!TextUtils.isEmpty(userID)) {
            params.addProperty("customerCode",userID)
        }
        Gson().toJson(params)
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/clientele/app/customer/timeline")
            .param("customerCode", userID)
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    if (response.isSucceed()) {
                        val body = response.succeed()
                        LogUtil.e(TAG, "获取客户基本信息成功的结果：${body}")
                        val typeToken =
                                object : TypeToken<BaseResponse<List<TimelineEntity>>>() {}.type
                        val baseResponse = Gson().fromJson<BaseResponse<List<TimelineEntity>>>(
                                body,
                                typeToken
                        )
                        // Both checks on BaseResponse must pass. Otherwise only a non-empty server
                        // message is shown, and nothing is shown when the message is empty too.
                        if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                            // A null or empty list returns without attaching an adapter, so the
                            // list keeps whatever it showed before.
                            if (baseResponse.result == null || baseResponse.result.isEmpty()) {
                                return
                            }
                            mDatas = baseResponse.result
                            // The adapter snapshots mDatas at construction, so mDatas must be
                            // assigned first, and a later change to mDatas alone would not reach
                            // this adapter.
                            mAdapter = TimelineAdapter()
                            // Safe calls mean a response arriving after the fragment's view is
                            // gone does nothing.
                            view?.recy?.layoutManager = LinearLayoutManager(activity)
                            view?.recy?.adapter = mAdapter
                        } else if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.msg)
                        }
                    } else {
                        // A non-success result logs the failure body and shows a generic network
                        // error.
                        LogUtil.e(TAG, "获取客户基本信息失败的结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }
                }

                // An exception during the request also ends in the generic network error toast.
                override fun onException(e: Exception) {
                    super.onException(e)
                    LogUtil.e(TAG, "获取城市列表失败的结果：${e.message}")
                    TipToast.showTip("网络错误")
                }
            })
    }

    // Declared inner so it can read mDatas and the fragment's context.
    private inner class TimelineAdapter :
            RecyclerView.Adapter<TimelineAdapter.VH>() {
        private val items = mutableListOf<TimelineEntity>()

        init {
            items.clear()
            items.addAll(mDatas)
        }

        override
        fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(LayoutInflater.from(context).inflate(R.layout.item_timeline, parent, false))
        }

        override
        fun getItemCount(): Int {
            return items.size
        }

        override
        fun onBindViewHolder(holder: VH, position: Int) {
            holder.timeTv.text = items[position].startTime
            when {
                // Type 5 shows the title alone, type 4 shows a course progress, and any other type
                // shows a browse duration in seconds.
                items[position].type==5 -> {
                    holder.contentTv.text=items[position].title
                }
                items[position].type==4 -> {
                    var duration = items[position].duration

                    // This is integer division: a duration of 4550 gives 45, shown as 45%, and a
                    // null duration gives 0.
                    var progress = (duration ?: 0) / 100

                    holder.contentTv.text="学习了《"+items[position].title+"》课程，学习进度"+progress+"%"
                }
                else -> {
                    holder.contentTv.text = "浏览了《" + items[position].title + "》，浏览时长" + items[position].duration + "秒"
                }
            }

        }

        inner class VH(itemView: View) :
                RecyclerView.ViewHolder(itemView) {
            val timeTv: TextView
            val contentTv: TextView

            init {
                timeTv = itemView.findViewById(R.id.timeline_time)
                contentTv = itemView.findViewById(R.id.timeline_content)
            }
        }

    }

    companion object {
        /**
         * Stores userID under the same key that initView reads back.
         */
        fun newInstance(userID: String): CustomerTimelineFragment {
            val args = Bundle()
            args.putString("userID", userID)
            val fragment = CustomerTimelineFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
