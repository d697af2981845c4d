/*
 * Shows a recharge screen with three parts: a grid of coin packages loaded from the server, the
 * user's current coin balance, and a submit action. initData fetches the package list once into
 * payList, and the grid's PayAdapter renders that list. Tapping a cell stores it in selectWallet
 * and marks it as the only selected entry. The balance is fetched again on every onResume. Submit
 * posts the selected package to createOrder and passes the returned order code and price on to
 * PayActivity.
 */
package com.garlelor.ui.activity.wallet

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.net.response.CoinBalanceBean
import com.garlelor.net.response.CreateOrderResponse
import com.garlelor.net.response.WalletBean
import com.garlelor.ui.activity.WebActivity
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.activity.pay.PayActivity
import com.garlelor.utils.LogUtil
import com.garlelor.utils.OffcnDeviceUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils
import com.garlelor.widget.MyGridView

class MyWalletActivity : BaseActivity() {

    /**
     * Backing list shared by the grid click handler, PayAdapter and requestNetData. Each entry's
     * isSelect flag decides how its cell is drawn.
     */
    private val payList = ArrayList<WalletBean>()
    private val payAdapter = PayAdapter()
    /**
     * The package used on submit. It stays null until a grid cell is tapped, and while it is null,
     * submit shows a tip instead of creating an order.
     */
    private var selectWallet: WalletBean? = null

    override fun getRootLayout(): Int {
        return R.layout.activity_wallet_mine
    }

    override fun initView() {
        ImmersionBar.with(context)
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .statusBarColor(R.color.color_00000000).init()

        // ImmersionBar is set not to fit system windows and gives a transparent status bar, so the
        // layout draws beneath the status bar. This spacer view is therefore given exactly the
        // status bar's height. The cast assumes vStatus sits inside a RelativeLayout; any other
        // parent would throw ClassCastException.
        var params = findViewById<View>(R.id.vStatus).layoutParams as RelativeLayout.LayoutParams
        params.height = OffcnDeviceUtil.getStatusHeight(context)
        findViewById<View>(R.id.vStatus).layoutParams = params

        // The spacing setters take pixels, so 17dp and 14dp are converted with the system display
        // metrics and truncated. At a density of 2.0 that gives 34px horizontal and 28px vertical
        // spacing.
        findViewById<MyGridView>(R.id.gird_pay).setHorizontalSpacing(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                17f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        findViewById<MyGridView>(R.id.gird_pay).setVerticalSpacing(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        findViewById<MyGridView>(R.id.gird_pay).adapter = payAdapter
        findViewById<MyGridView>(R.id.gird_pay).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                selectWallet = payList.get(position)
                // Keeps a single selection. Tapping position 2 in a four-item list sets isSelect
                // true only for index 2 and false for 0, 1 and 3. notifyDataSetChanged then
                // redraws every cell.
                for (index in 0..payList.size - 1) {
                    payList.get(index).isSelect = index == position
                }
                payAdapter.notifyDataSetChanged()
            }

        // One listener is shared by all four clickable views and dispatches on the view id.
        val listener = View.OnClickListener { v ->
            when (v.id) {
                R.id.img_back -> {
                    finish()
                }
                R.id.txt_submit -> {
                    // also returns the non-null wallet, so the elvis branch runs only when nothing
                    // is selected. The order uses the fixed values 1, 2 and 2 for goods count,
                    // goods type and order type. It adds the selected package's code, and its cny
                    // value as the order amount.
                    selectWallet?.also {
                        requestCreateOrder(
                            true, 1,
                            2,
                            it.goodsUniqueCode,
                            selectWallet!!.cny,
                            2
                        )
                    } ?: let {
                        ToastUtils.shortTip("请选择充值金额")
                    }

                }
                R.id.tv_transaction -> {
                    startActivity(Intent(context, TransactionListActivity::class.java))
                }

                // Opens the recharge agreement page by passing its address to WebActivity under
                // the "data" extra.
                R.id.tvRechargeAgreement -> {
                    val intent = Intent(context, WebActivity::class.java)
                    intent.putExtra(
                        "data",
                        "https://agreement.example/apis/iomsApi/recharge.html"
                    )
                    startActivity(intent)
                }
            }
        }

        findViewById<FrameLayout>(R.id.img_back).setOnClickListener(listener)
        findViewById<TextView>(R.id.tv_transaction).setOnClickListener(listener)
        findViewById<TextView>(R.id.txt_submit).setOnClickListener(listener)
        findViewById<TextView>(R.id.tvRechargeAgreement).setOnClickListener(listener)
    }

    /**
     * The package list loads once per activity creation; fetching the balance is left to onResume.
     */
    override fun initData() {
        requestNetData(true)
    }

    /**
     * Runs on first display and on every return to this screen, for example coming back from
     * PayActivity, so the shown balance is refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        requestCoinBalance(true)
    }

    /**
     * Fetches the package list. Only a response that reports success and carries non-empty data
     * replaces payList. A failed business result shows its msg if there is one and leaves the grid
     * unchanged. A transport failure or an exception hides the loading dialog and shows a generic
     * network error tip.
     */
    private fun requestNetData(needShowLoading: Boolean) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/order/getGoodsList")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val data: String? = response.succeed()
                        LogUtil.e(TAG, "获取我的钱包页成功的结果：" + data)
                        val objList: BaseResponse<List<WalletBean>> =
                            Gson().fromJson(data, object : TypeToken<BaseResponse<List<WalletBean>>>() {}.type)
                        if (objList.isDataNotEmpty && objList.isSuccess) {
                            // Clearing first means a repeated load replaces the entries instead of
                            // appending duplicates.
                            payList.clear()
                            for (i in objList.result) {
                                payList.add(i)
                            }
                            payAdapter.notifyDataSetChanged()
                        } else if (objList.isMsgNotEmpty) {
                            TipToast.showTip(objList.msg)
                        }
                    } else {
                        LogUtil.e(TAG, "获取我的钱包页失败的结果：" + response.failed())
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取我的钱包页失败的结果：" + e.message)
                    TipToast.showTip("网络错误")
                }
            })
    }

    /**
     * Fetches the coin balance and renders it into txt_count as the balance followed by the coin
     * name. Errors are handled the same way as in requestNetData.
     */
    private fun requestCoinBalance(needShowLoading: Boolean) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/order/coinBalance")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val data: String? = response.succeed()
                        LogUtil.e(TAG, "获取我的钱包页成功的结果：" + data)
                        val baseResponse: BaseResponse<CoinBalanceBean> =
                            Gson().fromJson(data, object : TypeToken<BaseResponse<CoinBalanceBean>>() {}.type)
                        if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                            val balance = baseResponse.result.balance
                            val coinName = baseResponse.result.coinName
                            val stringBuilder = StringBuilder()
                            stringBuilder.append(balance).append(coinName)
                            // Balance digits at 30sp, coin name at 12sp
                            val spannableString = SpannableStringBuilder(stringBuilder.toString())
                            // The split point is balance.toString().length, which matches the text
                            // that append(balance) wrote, so the number and the name get separate
                            // spans. For balance 128 and coin name "coin", the text "128coin" gets
                            // characters 0–3 at the large size and 3–7 at the small one.
                            // AbsoluteSizeSpan is given pixels here, which is why the sp values
                            // are converted first.
                            spannableString.setSpan(
                                AbsoluteSizeSpan(
                                    TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_SP,
                                        30f,
                                        Resources.getSystem().displayMetrics
                                    ).toInt()
                                ),
                                0,
                                balance.toString().length,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                            );
                            // With SPAN_EXCLUSIVE_INCLUSIVE, this span also covers any text later
                            // inserted at its end.
                            spannableString.setSpan(
                                AbsoluteSizeSpan(
                                    TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_SP,
                                        12f,
                                        Resources.getSystem().displayMetrics
                                    ).toInt()
                                ),
                                balance.toString().length,
                                spannableString.length,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                            findViewById<TextView>(R.id.txt_count).text = spannableString
                        } else if (baseResponse.isMsgNotEmpty) {
                            TipToast.showTip(baseResponse.msg)
                        }
                    } else {
                        LogUtil.e(TAG, "获取我的钱包页失败的结果：" + response.failed())
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取我的钱包页失败的结果：" + e.message)
                    TipToast.showTip("网络错误")
                }
            })
    }

    /**
     * Builds the order body as a JsonObject, serializes it with Gson and posts it as a JSON body.
     * On a successful, non-empty result it opens PayActivity with the order code under "orderId"
     * and the price under "goodsPrice". Otherwise it shows the server msg or a network error tip,
     * like the other requests.
     */
    private fun requestCreateOrder(
        needShowLoading: Boolean, goodsNum: Int,
        goodsType: Int,
        goodsUniqueCode: String,
        orderAmount: Double,
        orderType: Int
    ) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }
        var param = JsonObject()
        param.addProperty("goodsNum", goodsNum)
        param.addProperty("goodsType", goodsType)
        param.addProperty("goodsUniqueCode", goodsUniqueCode)
        param.addProperty("orderAmount", orderAmount)
        param.addProperty("orderType", orderType)

        var json = Gson().toJson(param)
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/order/createOrder")
            .body(JsonBody(json))
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val data: String? = response.succeed()
                        LogUtil.e(TAG, "获取我的钱包页成功的结果：" + data)
                        val baseResponse: BaseResponse<CreateOrderResponse> =
                            Gson().fromJson(data, object : TypeToken<BaseResponse<CreateOrderResponse>>() {}.type)
                        if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                            val intent = Intent(context, PayActivity::class.java)
                            intent.putExtra("orderId", baseResponse.result.orderCode)
                            intent.putExtra("goodsPrice", baseResponse.result.price)
                            startActivity(intent)
                        } else if (baseResponse.isMsgNotEmpty) {
                            TipToast.showTip(baseResponse.msg)
                        }
                    } else {
                        LogUtil.e(TAG, "获取我的钱包页失败的结果：" + response.failed())
                        TipToast.showTip("网络错误")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "获取我的钱包页失败的结果：" + e.message)
                    TipToast.showTip("网络错误")
                }
            })
    }

    /**
     * Adapter over payList. As an inner class it reads the activity's list and context directly,
     * so calling notifyDataSetChanged after changing payList is what refreshes the grid.
     */
    inner class PayAdapter : BaseAdapter() {


        override fun getCount(): Int {
            return payList.size
        }

        override fun getItem(position: Int): Any {
            return payList.get(position)
        }

        /**
         * Ids are simply positions, so they do not stay tied to an entry across a list reload.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Uses the view-holder pattern. A new cell is inflated and tagged with its ViewHolder only
         * when no recycled view is supplied; otherwise the holder is read back from the view's
         * tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var viewHolder: ViewHolder? = null
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_mine, null)
                viewHolder = ViewHolder(convertView)
                convertView.setTag(viewHolder)
            } else {
                viewHolder = convertView.tag as ViewHolder
            }

            val payBean = payList.get(position)
            // cny is a Double, so a value of 6 shows as "¥ 6.0". The second line shows coinPrice
            // and coinName separated by a space.
            viewHolder.countPay.text = "¥ " + payBean.cny
            viewHolder.countRes.text = "${payBean.coinPrice} ${payBean.coinName}"

            // Both branches set the background, both text colors and the check mark's visibility,
            // so a recycled cell never keeps the previous item's selected look.
            if (payBean.isSelect) {
                viewHolder.contentView.setBackground(context.getDrawable(R.drawable.shape_wallet_item_select))
                viewHolder.countPay.setTextColor(Color.parseColor("#FC414E"))
                viewHolder.countRes.setTextColor(Color.parseColor("#FC414E"))
                viewHolder.checkTag.setVisibility(View.VISIBLE)
            } else {
                viewHolder.contentView.setBackground(context.getDrawable(R.drawable.shape_wallet_item_default))
                viewHolder.countPay.setTextColor(Color.parseColor("#1F1F1F"))
                viewHolder.countRes.setTextColor(Color.parseColor("#1F1F1F"))
                viewHolder.checkTag.setVisibility(View.INVISIBLE)
            }
            return convertView!!
        }

        /**
         * Looks up the four child views once at inflation, so recycled cells skip repeated
         * findViewById calls.
         */
        inner class ViewHolder(convertView: View) {

            var contentView: View = convertView.findViewById(R.id.ll_content)
            var countRes: TextView = convertView.findViewById(R.id.txt_count_res)
            var countPay: TextView = convertView.findViewById(R.id.txt_count_pay)
            var checkTag: ImageView = convertView.findViewById(R.id.img_checked)

        }

    }
}
