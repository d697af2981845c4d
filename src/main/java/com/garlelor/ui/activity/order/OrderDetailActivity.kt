/*
 * Shows one order's details, fetched by the order code passed in the launching intent, and offers
 * the actions allowed for that order's status. Each time the screen resumes, requestOrderData
 * downloads the order, and freshView stores it in orderBean and then shows, hides, fills and wires
 * each section from orderStatus. The action buttons open SettlementActivity for payment, or call
 * the cancel, create-order and delete endpoints. A successful cancel reloads the detail so the
 * screen follows the new status. All four requests follow one pattern: an optional loading dialog,
 * an asynchronous Kalle call, Gson parsing into BaseResponse, and toasts on failure.
 */
package com.garlelor.ui.activity.order

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleBodyRequest
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.constant.getEColor
import com.garlelor.dialog.ConfirmDialog
import com.garlelor.net.response.CreateOrderResponse
import com.garlelor.net.response.OrderBean
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.activity.settlement.SettlementActivity
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils

import java.util.concurrent.TimeUnit

/**
 * Holds no order data until the first successful detail load, so every handler that reads
 * orderBean depends on freshView having run.
 */
class OrderDetailActivity : BaseActivity() {

    /**
     * Read from the intent extra "orderCode" in initData. When it is null or empty, onResume sends
     * no request and the layout keeps its defaults.
     */
    private var orderCode: String? = null

    /**
     * Assigned only in freshView. Reading it earlier throws UninitializedPropertyAccessException,
     * which is why the views whose handlers read it are made visible only by freshView.
     */
    private lateinit var orderBean:OrderBean

    /**
     * Created on the first tap of the cancel button and then reused for every later tap, together
     * with the listener attached at creation.
     */
    private var confirmDialog: ConfirmDialog? = null

    /**
     * Sets up the status bar and the title, and attaches one shared click listener to the back,
     * pay and rebuy views. Data-dependent content is left to freshView.
     */
    override fun initView() {
        // Gives a white status bar with dark icons so they stay readable on the light background.
        ImmersionBar.with(context).statusBarDarkFont(true)
            .statusBarColor(R.color.color_FFFFFF)
            .init()

        val title = findViewById<TextView>(R.id.txt_title)
        title.text = "订单详情"
        // Dispatches on the clicked view's id, so the three views below share one handler.
        val listener = View.OnClickListener { view ->

            when (view.id) {

                R.id.img_back -> finish()

                // freshView makes txt_pay visible only for status 0, so orderBean is already
                // loaded when this branch runs.
                R.id.txt_pay -> {
                    // Uses the same five extra keys as the status-0 right button and the
                    // create-order success path.
                    val intent = Intent(context, SettlementActivity::class.java)
                    intent.putExtra("orderId", orderBean.orderCode)
                    intent.putExtra("productCover", orderBean.goodsImg)
                    intent.putExtra("productName", orderBean.goodsName)
                    intent.putExtra("productPrice", orderBean.paidPrice)
                    intent.putExtra("unit", orderBean.unit)

                    startActivity(intent)
                }

                // txt_rebuy is visible only for status 2. The new order reuses the old quantity,
                // goods type and code, and sends totalPrice as the order amount with order type 1.
                R.id.txt_rebuy -> {
                    requestCreateOrder(true, orderBean.goodsNum, orderBean.goodsType, orderBean.goodsUniqueCode,orderBean.totalPrice,1)
                }
            }

        }


        val img_back = findViewById<FrameLayout>(R.id.img_back)
        img_back.setOnClickListener(listener)


        val txt_pay = findViewById<TextView>(R.id.txt_pay)
        txt_pay.setOnClickListener(listener)

        val txt_rebuy = findViewById<TextView>(R.id.txt_rebuy)
        txt_rebuy.setOnClickListener(listener)

    }

    /**
     * Only captures the order code. The actual load happens in onResume.
     */
    override fun initData() {

        orderCode = intent.getStringExtra("orderCode")

    }

    override fun getRootLayout(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * Reloading on every resume, and not only once, makes the screen show the current status again
     * after the user returns from SettlementActivity or another screen.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(orderCode)) {
            requestOrderData(true, orderCode!!)
        }
    }

    /**
     * Downloads one order and, on a successful and non-empty response, hands it to freshView.
     * Server errors show the server's message only when it is non-empty. Transport failures and
     * exceptions show a generic network error.
     */
    private fun requestOrderData(isDialogLoading: Boolean, orderCode: String?) {

        if (isDialogLoading) {
            showLoading("玩命加载中", false)
        }

        // The order code goes into the URL path, not into a query or body.
        val request = Kalle.get(ApiMethods.BASE_URL + "/iomsApi/order/${orderCode}")
        request.perform(object : SimpleCallback<String>() {
            override fun onResponse(response: SimpleResponse<String, String>) {
                // Called on every outcome, including when no loading dialog was shown because
                // isDialogLoading was false.
                hideLoading()
                if (response.isSucceed) {
                    val result = response.succeed()
                    LogUtil.e(TAG, "获取订单详情页成功的结果：${result}")
                    val baseResponse: BaseResponse<*> =
                        Gson().fromJson<BaseResponse<*>>(
                            result,
                            OrderDataResponseType().type
                        )


                    // The cast to OrderBean relies on the type token given to Gson above. Both
                    // flags must hold, so a success response with empty data updates nothing and
                    // shows no toast.
                    if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                        freshView(baseResponse.getResult() as OrderBean)
                    } else {
                        if (baseResponse.isMsgNotEmpty) {
                            TipToast.showTip(baseResponse.msg)
                        }
                    }
                } else {
                    LogUtil.e(TAG, "获取订单详情页失败的结果：${response.failed()}")
                    TipToast.showTip("网络错误")
                }
            }

            override fun onException(e: Exception) {
                super.onException(e)
                hideLoading()
                LogUtil.e(TAG, "获取订单详情页失败的结果：${e.message}")
                TipToast.showTip("网络错误")
            }
        })
    }

    /**
     * Posts a JSON body of the form {"orderCode": code}. If the server returns true, it shows a
     * toast and reloads the order so freshView switches the screen to the cancelled layout. A
     * false result changes nothing and shows nothing.
     */
    private fun requestOrderCancle(isDialogLoading: Boolean, orderCode: String) {

        if (isDialogLoading) {
            showLoading("玩命加载中", false)
        }

        // Gson builds the body, so the order code is escaped as a JSON string.
        var params = JsonObject()
        params.addProperty("orderCode", orderCode)
        var jsonStr = Gson().toJson(params)

        val request: SimpleBodyRequest.Api = Kalle.post(ApiMethods.BASE_URL + "/iomsApi/order/cancelOrder")
            .body(JsonBody(jsonStr))
        request.perform(object : SimpleCallback<String>() {
            override fun onResponse(response: SimpleResponse<String, String>) {
                hideLoading()
                if (response.isSucceed) {
                    val result = response.succeed()
                    LogUtil.e(TAG, "取消订单接口成功的结果：${result}")
                    val baseResponse: BaseResponse<*> =
                        Gson().fromJson<BaseResponse<*>>(
                            result,
                            OrderCancelResponseType().type
                        )


                    if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                        // Cast relies on OrderCancelResponseType describing a Boolean result.
                        if (baseResponse.getResult() as Boolean) {
                            ToastUtils.shortTip("取消成功")

                            // Reloading, instead of editing orderBean locally, takes the new
                            // status from the server.
                            requestOrderData(true, orderCode)
                        }
                    } else {
                        if (baseResponse.isMsgNotEmpty) {
                            TipToast.showTip(baseResponse.msg)
                        }
                    }
                } else {
                    LogUtil.e(TAG, "取消订单接口失败的结果：${response.failed()}")
                    TipToast.showTip("网络错误")
                }
            }

            override fun onException(e: Exception) {
                super.onException(e)
                hideLoading()
                LogUtil.e(TAG, "取消订单接口失败的结果：${e.message}")
                TipToast.showTip("网络错误")
            }
        })
    }

    /**
     * Rebuilds the whole screen from one order. It may run many times, once per resume or after a
     * cancel, so each branch sets both the visible and the hidden state of its views rather than
     * relying on the layout defaults.
     */
    private fun freshView(orderBean: OrderBean) {

        // Stored first so that click handlers attached below and in initView read this order.
        this.orderBean = orderBean

        //0未完成;1已完成;2已取消;3退款中;4交易关闭
        if (orderBean.orderStatus == 0) {
            val tv_tip = findViewById<TextView>(R.id.tv_tip)
            tv_tip.visibility = View.VISIBLE

            val tv_orderState = findViewById<TextView>(R.id.tv_orderState)
            tv_orderState.visibility = View.GONE

            val tv_pay_tip = findViewById<TextView>(R.id.tv_pay_tip)
            tv_pay_tip.text = "需付款"


            val fl_creatTime = findViewById<FrameLayout>(R.id.fl_creatTime)
            fl_creatTime.visibility = View.VISIBLE

            val tv_creatTime = findViewById<TextView>(R.id.tv_creatTime)
            tv_creatTime.text = orderBean.createTime


            val fl_paytTime = findViewById<FrameLayout>(R.id.fl_paytTime)
            fl_paytTime.visibility = View.GONE

            val txt_pay = findViewById<TextView>(R.id.txt_pay)
            txt_pay.visibility = View.VISIBLE
        } else {
            val tv_tip = findViewById<TextView>(R.id.tv_tip)
            tv_tip.visibility = View.GONE

            val tv_orderState = findViewById<TextView>(R.id.tv_orderState)
            tv_orderState.visibility = View.VISIBLE

            val tv_pay_tip = findViewById<TextView>(R.id.tv_pay_tip)
            tv_pay_tip.text = "实际付款"


            val fl_creatTime = findViewById<FrameLayout>(R.id.fl_creatTime)
            fl_creatTime.visibility = View.GONE

            val fl_paytTime = findViewById<FrameLayout>(R.id.fl_paytTime)
            fl_paytTime.visibility = View.VISIBLE

            val tv_paytTime = findViewById<TextView>(R.id.tv_paytTime)
            tv_paytTime.text = orderBean.payDateTime

            val txt_pay = findViewById<TextView>(R.id.txt_pay)
            txt_pay.visibility = View.GONE
        }


        // Only cancelled orders (status 2) expose the rebuy view.
        if(orderBean.orderStatus == 2){
            val txt_rebuy = findViewById<TextView>(R.id.txt_rebuy)
            txt_rebuy.visibility = View.VISIBLE
        }else{
            val txt_rebuy = findViewById<TextView>(R.id.txt_rebuy)
            txt_rebuy.visibility = View.GONE
        }


        val textView = findViewById<TextView>(R.id.tv_orderCode)
        textView.text = "订单:" + orderBean.orderCode

        // For status 0 the countdown row replaces the status label. For example, orderTimeExpire =
        // 90061000 ms shows "1天1时1分".
        if (orderBean.orderStatus == 0) {
            val ll_time = findViewById<LinearLayout>(R.id.ll_time)
            ll_time.visibility = View.VISIBLE
            val tv_orderState = findViewById<TextView>(R.id.tv_orderState)
            tv_orderState.visibility = View.GONE

            val tv_time = findViewById<TextView>(R.id.tv_time)
            tv_time.text = getTime(orderBean.orderTimeExpire)
        } else {
            val ll_time = findViewById<LinearLayout>(R.id.ll_time)
            ll_time.visibility = View.GONE
            val tv_orderState = findViewById<TextView>(R.id.tv_orderState)
            tv_orderState.visibility = View.VISIBLE
            // Values outside 0 to 4 give an empty label through getStateDes.
            tv_orderState.text = getStateDes(orderBean.orderStatus)
        }


        val txt_goodsName = findViewById<TextView>(R.id.txt_goodsName)
        txt_goodsName.text = orderBean.goodsName

        // Builds the combined count and price line in txt_goodsNum.
        showPrice(orderBean)

        val img_goods = findViewById<ImageView>(R.id.img_goods)
        Glide.with(context).load(orderBean.goodsImg).into(img_goods)

        // Closed orders (status 4) show the refund line in place of view_tap.
        if (orderBean.orderStatus != 4) {
            findViewById<View>(R.id.view_tap).visibility = View.VISIBLE
            val txt_refund = findViewById<TextView>(R.id.tv_refund)
            txt_refund.visibility = View.GONE
        } else {
            findViewById<View>(R.id.view_tap).visibility = View.GONE
            val txt_refund = findViewById<TextView>(R.id.tv_refund)
            txt_refund.visibility = View.VISIBLE
        }

        // Filled for every status, even when the line was just hidden.
        val txt_refund = findViewById<TextView>(R.id.tv_refund)
        showRefund(txt_refund)


        // 已完成的：
        if (orderBean.orderStatus == 1) {
            val ll_operate = findViewById<LinearLayout>(R.id.ll_operate)
            ll_operate.visibility = View.GONE

            val line_operate = findViewById<View>(R.id.line_operate)
            line_operate.visibility = View.GONE
        } else {

            val ll_operate = findViewById<LinearLayout>(R.id.ll_operate)
            ll_operate.visibility = View.VISIBLE

            val line_operate = findViewById<View>(R.id.line_operate)
            line_operate.visibility = View.VISIBLE

        }

        // Both helpers set text, colours, visibility and click handlers from orderStatus. Their
        // returned labels are not used here.
        val txt_leftBtn = findViewById<TextView>(R.id.txt_leftBtn)
        setLeftBtnDes(txt_leftBtn, orderBean)

        val txt_rightBtn = findViewById<TextView>(R.id.txt_rightBtn)
        setRightBtnDes(txt_rightBtn, orderBean)

        val tv_totalPrice = findViewById<TextView>(R.id.tv_totalPrice)
        // totalPrice is a Double, so 12.0 prints as "¥12.0", not "¥12".
        tv_totalPrice.text = "¥" + orderBean.totalPrice.toString()

        val tv_pay = findViewById<TextView>(R.id.tv_pay)
        tv_pay.text = "¥" + orderBean.paidPrice.toString()

        val tv_orderCode_des = findViewById<TextView>(R.id.tv_orderCode_des)
        tv_orderCode_des.text = orderBean.orderCode

        val tv_mobile = findViewById<TextView>(R.id.tv_mobile)
        tv_mobile.text = orderBean.mobile

        val tv_goodsNumDes = findViewById<TextView>(R.id.tv_goodsNumDes)
        // Concatenation turns the count into text. Passing an Int straight to setText would make
        // it look up a string resource with that id.
        tv_goodsNumDes.text = "" + orderBean.goodsNum


        // The validity period is shown only for completed orders.
        if(orderBean.orderStatus == 1) {
            val fl_service_time = findViewById<FrameLayout>(R.id.fl_service_time)
            fl_service_time.visibility = View.VISIBLE
            val tv_service_time = findViewById<TextView>(R.id.tv_service_time)

            tv_service_time.text = orderBean.termOfValidity

        }else{
            val fl_service_time = findViewById<FrameLayout>(R.id.fl_service_time)
            fl_service_time.visibility = View.GONE
        }


    }

    /**
     * Builds "共N件商品" followed by the price part, with the currency sign at 10sp and the amount at
     * 16sp, both in red. Both price prefixes are seven characters long (space, three characters,
     * space, ¥, space), so offset 5 from the end of first always points at ¥.
     */
    private fun showPrice(orderBean:OrderBean) {

        var first = "共" + orderBean.goodsNum + "件商品"
        var priceText = ""
        //0未完成;1已完成;2已取消;3退款中;4交易关闭
        if (orderBean.orderStatus == 0) {
            priceText = " 需付款 ¥ "
        } else {
            priceText = " 实付款 ¥ "
        }


        // paidPrice is appended by string concatenation, in its default toString form.
        priceText = priceText + orderBean.paidPrice

        val builder = SpannableStringBuilder()
        builder.append(first)
        builder.append(priceText)
        // Worked example: goodsNum = 2 gives first = "共2件商品" with length 5, so ¥ sits at index 10.
        // The red span runs from 10 to the end.
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FC414E")),
            first.length + 5,
            (first + priceText).length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // Covers only the ¥ character, index first.length + 5.
        builder.setSpan(
            AbsoluteSizeSpan(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    10f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ),
            first.length + 5,
            first.length + 6,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        // Starts at the space after ¥ and covers the amount to the end of the text.
        builder.setSpan(
            AbsoluteSizeSpan(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    16f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ),
            first.length + 6,
            (first + priceText).length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        val txt_goodsNum = findViewById<TextView>(R.id.txt_goodsNum)
        txt_goodsNum.text = builder
    }


    /**
     * Writes the refund line into the given view, with ¥ at 10sp and the rest at 16sp.
     */
    private fun showRefund(txt_refund: TextView) {
        // The prefix is six characters: 实, 退, 款, space, ¥, space. Index 4 is ¥.
        var first = "实退款 ¥ "

        var refundAmount = "349"
        first = first + refundAmount


        val builder = SpannableStringBuilder()
        builder.append(first)
        // The range 4 to 5 sizes only the ¥ sign.
        builder.setSpan(
            AbsoluteSizeSpan(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    10f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ),
            4,
            5,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        // Starts at the space after ¥ and runs to builder.length, so it adapts to the length of
        // the appended amount.
        builder.setSpan(
            AbsoluteSizeSpan(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    16f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ),
            5,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        txt_refund.text = builder
    }


    /**
     * 显示剩余时间
     */
    private fun getTime(time: Long): String {
        // Computes whole days, then the hours left after removing those days, then the minutes
        // left after removing all whole hours. Seconds and milliseconds are dropped. For example,
        // 90061000 ms gives days 1, hours 25 - 24 = 1 and minutes 1501 - 1500 = 1, so the result
        // is "1天1时1分".
        return TimeUnit.MILLISECONDS.toDays(time).toString() + "天" +
                (TimeUnit.MILLISECONDS.toHours(time) -
                        TimeUnit.DAYS.toHours(
                            TimeUnit.MILLISECONDS.toDays(
                                time
                            )
                        )) + "时" +
                (TimeUnit.MILLISECONDS.toMinutes(time) -
                        TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(
                                time
                            )
                        )) + "分"
    }


    /**
     * Configures the left action button from orderStatus and returns that status's label. Status 0
     * becomes a cancel button behind a confirmation dialog, status 1 an invoice-details button
     * with no handler set here, and every other status hides it with INVISIBLE, which keeps its
     * space in the row.
     */
    private fun setLeftBtnDes(leftText: TextView, orderBean:OrderBean): String {
        var state = ""
        //0未完成;1已完成;2已取消;3退款中;4交易关闭
        when (orderBean.orderStatus) {
            0 -> {
                leftText.visibility = View.VISIBLE
                state = "未完成"
                leftText.text = "取消订单"
                leftText.background = context.resources.getDrawable(R.drawable.shape_order_dedede_12)
                leftText.setTextColor(context.getEColor(R.color.color_1f1f1f))

                // Replaced on each freshView call while the status is 0, so a new listener binds
                // the newest orderBean.
                leftText.setOnClickListener {
                    // 需要弹出一个框
                    if(confirmDialog == null){

                        confirmDialog = ConfirmDialog(context)
                        // The dialog is built only once, so this callback keeps the orderBean from
                        // the first build. A true result only dismisses the dialog, and a false
                        // result sends the cancel request.
                        confirmDialog!!.setOnSelectChangedListener {

                            if(it){
                                confirmDialog!!.dismissDialog()
                            }else{
                                var orderCode = orderBean.orderCode
                                requestOrderCancle(true,orderCode)
                            }

                        }
                    }
                    // Shown on every tap, whether the dialog was just created or reused.
                    confirmDialog!!.showDialog("确定取消订单吗？","确定","取消")
                }
            }
            1 -> {
                leftText.visibility = View.VISIBLE
                state = "已完成"
                leftText.text = "发票详情"
                leftText.background = context.resources.getDrawable(R.drawable.shape_order_dedede_12)
                leftText.setTextColor(context.getEColor(R.color.color_1f1f1f))
            }
            2 -> {
                leftText.visibility = View.INVISIBLE
                state = "已取消"
            }
            3 -> {
                leftText.visibility = View.INVISIBLE
                state = "退款中"
            }
            4 -> {
                leftText.visibility = View.INVISIBLE
                state = "交易关闭"
            }
            else -> leftText.visibility = View.INVISIBLE
        }
        return state
    }

    /**
     * Configures the right action button. Status 0 opens settlement, status 2 recreates the order,
     * status 4 deletes it, and statuses 1 and 3 get a label and style but no handler set here.
     * Unknown statuses hide it with INVISIBLE.
     */
    private fun setRightBtnDes(rightText: TextView, orderBean:OrderBean): String {
        var state = ""
        //0未完成;1已完成;2已取消;3退款中;4交易关闭
        when (orderBean.orderStatus) {
            0 -> {
                rightText.visibility = View.VISIBLE
                state = "未完成"
                rightText.text = "去支付"
                rightText.background = context.resources.getDrawable(R.drawable.shape_order_fc414e_12)
                rightText.setTextColor(context.getEColor(R.color.color_FC414E))

                rightText.setOnClickListener {
                    val intent = Intent(context, SettlementActivity::class.java)
                    intent.putExtra("orderId", orderBean.orderCode)
                    intent.putExtra("productCover", orderBean.goodsImg)
                    intent.putExtra("productName", orderBean.goodsName)
                    intent.putExtra("productPrice", orderBean.paidPrice)
                    intent.putExtra("unit", orderBean.unit)

                    // Request code 100 matches the one used after creating an order. The result
                    // itself is not handled here, and the refresh comes from onResume.
                    startActivityForResult(intent, 100)
                }

            }
            1 -> {
                rightText.visibility = View.VISIBLE
                state = "已完成"
                rightText.text = "申请售后"
                rightText.background = context.resources.getDrawable(R.drawable.shape_order_dedede_12)
                rightText.setTextColor(context.getEColor(R.color.color_1f1f1f))
            }
            2 -> {
                rightText.visibility = View.VISIBLE
                state = "已取消"
                rightText.text = "再次购买"
                rightText.background = context.resources.getDrawable(R.drawable.shape_order_fc414e_12)
                rightText.setTextColor(context.getEColor(R.color.color_FC414E))

                rightText.setOnClickListener {
                    // Same request as the rebuy view in initView, with order type 1 and totalPrice
                    // as the amount.
                    requestCreateOrder(true, orderBean.goodsNum, orderBean.goodsType, orderBean.goodsUniqueCode, orderBean.totalPrice, 1)
                }
            }
            3 -> {
                rightText.visibility = View.VISIBLE
                state = "退款中"
                rightText.text = "取消退款"
                rightText.background = context.resources.getDrawable(R.drawable.shape_order_dedede_12)
                rightText.setTextColor(context.getEColor(R.color.color_1f1f1f))
            }
            4 -> {
                rightText.visibility = View.VISIBLE
                state = "交易关闭"
                rightText.text = "删除订单"
                rightText.background = context.resources.getDrawable(R.drawable.shape_order_dedede_12)
                rightText.setTextColor(context.getEColor(R.color.color_1f1f1f))

                rightText.setOnClickListener {
                    // 删除订单
                    var orderCode = orderBean.orderCode
                    // Sends the delete request directly, without a confirmation dialog.
                    requestOrderDelete(true,orderCode)
                }
            }
            else -> rightText.visibility = View.INVISIBLE
        }
        return state
    }


    /**
     * 准备创建订单
     */
    private fun requestCreateOrder(isShowDialog:Boolean,goodsNum:Int,goodsType:Int,goodsUniqueCode:String,orderAmount:Double,orderType:Int) {

        if (isShowDialog) {
            showLoading("玩命加载中", false)
        }

        var params = JsonObject()
        params.addProperty("goodsNum", goodsNum)
        params.addProperty("goodsType", goodsType)
        params.addProperty("goodsUniqueCode", goodsUniqueCode)
        params.addProperty("orderAmount", orderAmount)
        params.addProperty("orderType", orderType)
        // Gson serialises orderAmount as a JSON number and goodsUniqueCode as a string.
        var jsonStr = Gson().toJson(params)
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/order/createOrder")
            .body(JsonBody(jsonStr))
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val result = response.succeed()
                        LogUtil.e(TAG, "创建订单成功的结果：${result}")
                        val baseResponse: BaseResponse<*> =
                            Gson().fromJson<BaseResponse<*>>(
                                result,
                                CreateOrderResponseType().type
                            )
                        if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                            // Cast relies on CreateOrderResponseType. The new order's price, not
                            // the old paidPrice, goes into the productPrice extra.
                            val createOrderResponse = baseResponse.getResult() as CreateOrderResponse
                            val intent = Intent(context, SettlementActivity::class.java)
                            intent.putExtra("orderId", createOrderResponse.orderCode)
                            intent.putExtra("productCover", createOrderResponse.goodsImg)
                            intent.putExtra("productName", createOrderResponse.goodsName)
                            intent.putExtra("productPrice", createOrderResponse.price)
                            intent.putExtra("unit", createOrderResponse.unit)

                            startActivityForResult(intent, 100)
                        } else {
                            if (baseResponse.isMsgNotEmpty) {
                                TipToast.showTip(baseResponse.msg)
                            }
                        }
                    } else {
                        LogUtil.e(TAG, "创建订单失败的结果：${response.failed()}")
                        // Transport failures here show an order-creation message instead of the
                        // generic network error used in the other requests.
                        TipToast.showTip("创建订单失败")
                    }
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "创建订单失败的结果：${e.message}")
                    TipToast.showTip("网络错误")
                }
            })

    }

    /**
     * Sends an HTTP DELETE whose JSON body wraps the single code in an array, {"ids": [code]}. On
     * a true result it only shows a toast: the screen is neither reloaded nor closed here.
     */
    private fun requestOrderDelete(isDialogLoading: Boolean,orderCode: String) {

        if (isDialogLoading) {
            showLoading("玩命加载中", false)
        }

        var orderCodes = JsonArray()
        orderCodes.add(orderCode)

        var params = JsonObject()
        params.add("ids", orderCodes)
        var jsonStr = Gson().toJson(params)


        val request: SimpleBodyRequest.Api = Kalle.delete(ApiMethods.BASE_URL + "/iomsApi/order/appOrder")
            .body(JsonBody(jsonStr))
        request.perform(object : SimpleCallback<String>() {
            override fun onResponse(response: SimpleResponse<String, String>) {
                hideLoading()
                if (response.isSucceed) {
                    val result = response.succeed()
                    LogUtil.e(TAG, "删除订单接口成功的结果：${result}")
                    val baseResponse: BaseResponse<*> =
                        Gson().fromJson<BaseResponse<*>>(
                            result,
                            OrderDeleteResponseType().type
                        )
                    if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                        // Cast relies on OrderDeleteResponseType describing a Boolean result. A
                        // false result shows nothing.
                        if (baseResponse.getResult() as Boolean) {
                            ToastUtils.shortTip("订单删除成功")
                        }
                    } else {
                        if (baseResponse.isMsgNotEmpty) {
                            TipToast.showTip(baseResponse.msg)
                        }
                    }
                } else {
                    LogUtil.e(TAG, "删除订单接口失败的结果：${response.failed()}")
                    TipToast.showTip("订单删除失败")
                }
            }

            override fun onException(e: Exception) {
                super.onException(e)
                hideLoading()
                LogUtil.e(TAG, "删除订单接口失败的结果：${e.message}")
                TipToast.showTip("网络错误")
            }
        })

    }

    /**
     * Maps statuses 0 to 4 to their labels. Any other value falls through the when and returns the
     * empty string.
     */
    private fun getStateDes(orderState: Int): String {
        var state = ""
        //0未完成;1已完成;2已取消;3退款中;4交易关闭;
        when (orderState) {
            0 -> state = "未完成"
            1 -> state = "已完成"
            2 -> state = "已取消"
            3 -> state = "退款中"
            4 -> state = "交易关闭"
        }
        return state
    }


}
