/*
 * Runs a checkout screen for one order. It reads the order and product details from the launching
 * intent, either as separate extras or as one JSON string, shows them, and then fetches the order
 * and the user's coin balance from the server. The three payment checkboxes act as a radio group
 * that sets payChannel and the pay button label. Tapping pay either asks the server for a pay
 * order and hands its orderString to the Alipay or WeChat SDK, or submits a coin payment directly.
 * Alipay runs on a background HandlerThread and posts its result to the main-thread handler, while
 * WeChat results arrive later as a local broadcast that this screen registers in initView and
 * unregisters in onDestroy.
 */
package com.garlelor.ui.activity.settlement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.garlelor.R
import com.garlelor.net.params.PaySubmitParams
import com.garlelor.net.response.CoinBalanceBean
import com.garlelor.net.response.OrderBean
import com.garlelor.net.response.PayOrderResponse
import com.garlelor.ui.activity.WebActivity
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.activity.wallet.MyWalletActivity
import com.garlelor.utils.LogUtil
import com.garlelor.utils.TipToast
import com.garlelor.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_settlement.*

import org.json.JSONException
import org.json.JSONObject

class SettlementActivity : BaseActivity() {

    /**
     * Order code sent with every request. Payment starts only when it is non-empty, and it comes
     * from either the "orderId" extra or the "orderId" field of the "msg" JSON.
     */
    private var orderId: String? = null
    private var productCover: String? = null
    private var productName: String? = null
    /**
     * Yuan price behind every label. Coin amounts are shown and compared as ten times this value,
     * so 12.5 becomes 125.0 coins. It stays 0.0 when the extra is missing.
     */
    private var productPrice: Double = 0.0
    private var unit: String? = null

    /**
     * Background thread and its handler for the blocking Alipay call. Both are created on the
     * first Alipay payment, reused after that, and the thread is quit in onDestroy.
     */
    private var handlerThread: HandlerThread? = null
    private var aliHandler: Handler? = null
    /**
     * Bound to the looper of the thread that constructs the activity, so the !! assumes that
     * thread has one. Alipay results come back through it for UI work.
     */
    private val mHandler = Handler(Looper.myLooper()!!)

    /**
     * Selected channel: 2 for the WeChat box (the default, matching the initial button label), 1
     * for Alipay and 4 for coins. Only the checkbox listeners change it.
     */
    private var payChannel: Int = 2

    /**
     * Created and registered on the first WeChat payment, then reused.
     */
    private var api: IWXAPI? = null

    override fun getRootLayout(): Int {
        return R.layout.activity_settlement
    }

    override fun initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init()

        // receiver and intentFilter are property initializers, so they already exist here even
        // though they are declared further down. The receiver stays registered until onDestroy.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver, intentFilter)

        img_back.setOnClickListener { finish() }
        txt_go_wallet.setOnClickListener { startActivity(Intent(this, MyWalletActivity::class.java)) }

        // The three listeners form a radio group by hand: checking one box unchecks the other two.
        // That fires their listeners with isChecked false, which do nothing. Unchecking a box
        // leaves payChannel at its last value, so the button still pays with the previously chosen
        // channel.
        cb_wecha.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cb_alipay.isChecked = false
                cb_coinpay.isChecked = false
                txt_pay.text = "微信支付 $productPrice"
                payChannel = 2
            }
        }

        cb_alipay.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cb_wecha.isChecked = false
                cb_coinpay.isChecked = false
                txt_pay.text = "支付宝支付 $productPrice"
                payChannel = 1
            }
        }

        cb_coinpay.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cb_wecha.isChecked = false
                cb_alipay.isChecked = false
                // With a price of 12.5, the label ends in 125.0.
                txt_pay.text = "资源币支付 ${productPrice * 10}"
                payChannel = 4
            }
        }

        // Does nothing until an order id is known. WeChat and Alipay first need a pay order
        // created by the server, while coins are charged in a single request.
        txt_pay.setOnClickListener {
            if (!TextUtils.isEmpty(orderId)) {
                when (payChannel) {
                    2 -> requestCreatePayOrder(true, orderId!!, payChannel)
                    1 -> requestCreatePayOrder(true, orderId!!, payChannel)
                    4 -> startCoinPay(true, orderId!!, payChannel)
                }
            }
        }

        tvUserAgreement.setOnClickListener {
            // Assigning to intent replaces the activity's own intent property, so later reads of
            // intent in this activity see this web page intent rather than the launch intent.
            intent = Intent(context, WebActivity::class.java)
            intent.putExtra("data", "https://apis.example/apis/iomsApi/memberService.html")
            startActivity(intent)
        }
    }

    override fun initData() {

        // A missing or empty "msg" selects the separate extras; otherwise msg is parsed as JSON
        // with the same keys.
        val msg = intent.getStringExtra("msg")
        if (TextUtils.isEmpty(msg)) {
            orderId = intent.getStringExtra("orderId")
            productCover = intent.getStringExtra("productCover")
            productName = intent.getStringExtra("productName")
            // Falls back to 0.0 when the extra is absent, which makes every price and coin label
            // show zero.
            productPrice = intent.getDoubleExtra("productPrice", 0.toDouble())
            unit = intent.getStringExtra("unit")
            Glide.with(context).load(productCover).into(img_product)
            txt_product_name.text = productName
            txt_product_price.text = "¥$productPrice"
            txt_coin_count.text = "${productPrice * 10}资源币"
            txt_pay.text = "微信支付 $productPrice"
        } else {
            try {
                val jsonObject = JSONObject(msg)
                orderId = jsonObject.optString("orderId")
                productCover = jsonObject.optString("productCover")
                productName = jsonObject.optString("productName")
                // optDouble yields NaN when the key is absent, and that NaN then appears in every
                // price label.
                productPrice = jsonObject.optDouble("productPrice")
                Glide.with(context).load(productCover).into(img_product)
                txt_product_name.text = productName
                txt_product_price.text = "¥$productPrice"
                txt_coin_count.text = "${productPrice * 10}资源币"
                txt_pay.text = "微信支付 $productPrice"
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // Runs only when an order id was found by either launch form.
        if (!TextUtils.isEmpty(orderId)) {
            requestOrderData(true, orderId!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the balance, without a loading dialog, each time the screen comes back to the
        // front, for example after returning from the wallet screen.
        requestCoinBalance(false)
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver)

        if (handlerThread != null) {
            // quit discards any queued Alipay task that has not started yet.
            handlerThread!!.quit()
        }
    }


    private val receiver = WxPayReceiver()
    private inner class WxPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without a code defaults to -2. Like any code other than ERR_OK, it
            // counts as failure and leaves the screen open.
            val code = intent.getIntExtra("code", -2)
            if (code != BaseResp.ErrCode.ERR_OK) {
                ToastUtils.shortTip("支付异常")
            } else {
                ToastUtils.shortTip("支付成功")
                finish()
            }
        }
    }

    /**
     * Matches local broadcasts whose action is "wxpay".
     */
    private val intentFilter = IntentFilter("wxpay")


    /**
     * Decides whether coin payment is offered. The coin box is shown only when the balance
     * strictly exceeds ten times the price; otherwise the wallet link and a shortfall text with
     * the balance and coin name are shown. With a price of 12.5, a balance of exactly 125 hides
     * the box.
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
                            val responseStr = response.succeed()
                            LogUtil.e(TAG, "获取我的钱包页成功的结果：$responseStr")

                            val baseResponse: BaseResponse<CoinBalanceBean> = Gson().fromJson(responseStr, CoinBalanceResponseType().type)
                            // The result is used only when the response reports success and
                            // carries data; otherwise the server message is shown if there is one.
                            if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                                val coinBalanceBean = baseResponse.result

                                if (coinBalanceBean.balance > productPrice * 10) {//资源币价格为人民币价格的10倍
                                    txt_go_wallet.visibility = View.GONE
                                    txt_wallet_count.visibility = View.GONE
                                    cb_coinpay.visibility = View.VISIBLE
                                } else {
                                    txt_go_wallet.visibility = View.VISIBLE
                                    txt_wallet_count.visibility = View.VISIBLE
                                    cb_coinpay.visibility = View.GONE
                                    txt_wallet_count.text = "余额不足：剩余${coinBalanceBean.balance}${coinBalanceBean.coinName}"
                                }
                            } else {
                                if (baseResponse.isMsgNotEmpty) {
                                    TipToast.showTip(baseResponse.msg)
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "获取我的钱包页失败的结果：" + response.failed())
                            TipToast.showTip("网络错误")
                        }
                    }

                    override fun onException(e: java.lang.Exception) {
                        super.onException(e)
                        hideLoading()
                        LogUtil.e(TAG, "获取我的钱包页失败的结果：" + e.message)
                        TipToast.showTip("网络错误")
                    }
                })
    }

    /**
     * Loads the order by its code. Image and name are refreshed from the server result, while the
     * price, coin and button labels are rebuilt from the locally held productPrice.
     */
    private fun requestOrderData(needShowLoading: Boolean, orderCode: String) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }

        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/order/" + orderCode)
                .perform(object : SimpleCallback<String>() {
                    override fun onResponse(response: SimpleResponse<String, String>) {
                        hideLoading()
                        if (response.isSucceed) {
                            val responseStr = response.succeed()
                            LogUtil.e(TAG, "获取订单详情成功的结果：$responseStr")

                            val baseResponse: BaseResponse<OrderBean> = Gson().fromJson(responseStr, OrderDataResponseType().type)
                            if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                                val orderBean = baseResponse.result

                                Glide.with(context).load(orderBean.goodsImg).into(img_product)
                                txt_product_name.text = orderBean.goodsName
                                txt_product_price.text = "¥$productPrice"
                                txt_coin_count.text = "${productPrice * 10}资源币"
                                txt_pay.text = "微信支付 $productPrice"
                            } else {
                                if (baseResponse.isMsgNotEmpty) {
                                    TipToast.showTip(baseResponse.msg)
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "获取订单详情失败的结果：" + response.failed())
                            TipToast.showTip("网络错误")
                        }
                    }

                    override fun onException(e: java.lang.Exception) {
                        super.onException(e)
                        hideLoading()
                        LogUtil.e(TAG, "获取订单详情失败的结果：" + e.message)
                        TipToast.showTip("网络错误")
                    }
                })
    }

    /**
     * Posts orderCode and payChannel as JSON to have the server create a pay order. Its
     * orderString then goes to Alipay for channel 1 or WeChat for channel 2; any other channel
     * gets no action after the response.
     */
    private fun requestCreatePayOrder(needShowLoading: Boolean, orderCode: String, payChannel: Int) {
        if (payChannel == 0) {
            ToastUtils.shortTip("请选择支付方式")
            return
        }

        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }

        val jsonObject = JsonObject()
        jsonObject.addProperty("orderCode", orderCode)
        jsonObject.addProperty("payChannel", payChannel)
        // Produces a body such as {"orderCode":"A1","payChannel":1}.
        val body = Gson().toJson(jsonObject)
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/order/createPayOrder")
                .body(JsonBody(body))
                .perform(object : SimpleCallback<String>() {
                    override fun onResponse(response: SimpleResponse<String, String>) {
                        hideLoading()
                        if (response.isSucceed) {
                            val responseStr = response.succeed()
                            LogUtil.e(TAG, "获取支付选择页成功的结果：$responseStr")

                            val baseResponse: BaseResponse<PayOrderResponse> = Gson().fromJson(responseStr, PayOrderResponseType().type)
                            if (baseResponse.isDataNotEmpty && baseResponse.isSuccess) {
                                // This is the payChannel parameter captured when the request was
                                // sent, so changing the checkbox while the request is pending does
                                // not redirect the payment.
                                when (payChannel) {
                                    1 -> startAliPay(baseResponse.result.orderString)
                                    2 -> startWeChatPay(baseResponse.result.orderString)
                                }
                            } else {
                                if (baseResponse.isMsgNotEmpty) {
                                    TipToast.showTip(baseResponse.msg)
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "获取支付选择页失败的结果：" + response.failed())
                            TipToast.showTip("网络错误")
                        }
                    }

                    override fun onException(e: java.lang.Exception) {
                        super.onException(e)
                        hideLoading()
                        LogUtil.e(TAG, "获取我的钱包页失败的结果：" + e.message)
                        TipToast.showTip("网络错误")
                    }
                })
    }

    /**
     * Charges the order in coins with one call. Only isSuccess is checked, since no result data is
     * read, and success shows a toast and finishes the screen.
     */
    private fun startCoinPay(needShowLoading: Boolean, orderCode: String, payChannel: Int) {
        if (needShowLoading) {
            showLoading("玩命加载中", false)
        }

        val paySubmitParams = PaySubmitParams(orderCode, payChannel)
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/order/coinPay")
                .body(paySubmitParams.netRequestBody)
                .perform(object : SimpleCallback<String>() {
                    override fun onResponse(response: SimpleResponse<String, String>) {
                        hideLoading()
                        if (response.isSucceed) {
                            val responseStr = response.succeed()
                            LogUtil.e(TAG, "获取资源币支付成功的结果：$responseStr")

                            val baseResponse: BaseResponse<Any> = Gson().fromJson(responseStr, CoinPaySubmitResponseType().type)
                            if (baseResponse.isSuccess) {
                                ToastUtils.shortTip("支付成功")
                                finish()
                            } else {
                                if (baseResponse.isMsgNotEmpty) {
                                    TipToast.showTip(baseResponse.msg)
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "获取资源币支付失败的结果：" + response.failed())
                            TipToast.showTip("网络错误")
                        }
                    }

                    override fun onException(e: java.lang.Exception) {
                        super.onException(e)
                        hideLoading()
                        LogUtil.e(TAG, "获取我的钱包页失败的结果：" + e.message)
                        TipToast.showTip("网络错误")
                    }
                })
    }

    private fun startAliPay(orderInfo: String) {
        // Check-then-create is done only on the main thread, which is where the pay button click
        // leads here.
        if (handlerThread == null) {//再次支付时沿用同一个线程，onDestroy 时退出
            handlerThread = HandlerThread("alipay")
            handlerThread!!.start()
            aliHandler = Handler(handlerThread!!.looper)
        }

        // payV2 blocks until the Alipay flow returns, so it runs on the background looper instead
        // of the main thread.
        aliHandler!!.post {
            val alipay = PayTask(this@SettlementActivity)
            val result = alipay.payV2(orderInfo, true)
            LogUtil.e(TAG, "支付宝的结果：" + result["resultStatus"])

            // The toast and finish must run on the main thread, so the result is passed back
            // through mHandler.
            mHandler.post {
                // "9000" is Alipay's success status
                if (result["resultStatus"] == "9000") {
                    ToastUtils.shortTip("支付成功")
                    finish()
                } else {
                    ToastUtils.shortTip("支付失败")
                }
            }
        }
    }

    /**
     * Creates the WeChat API once, then builds a PayReq from the server's orderString JSON. The
     * prepayId, packages, nonceStr, timeStamp and paySign fields map to request fields, while
     * appId and partnerId are fixed values. sendReq only hands the request to the WeChat app; the
     * outcome arrives later through WxPayReceiver.
     */
    private fun startWeChatPay(orderString: String) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
            api!!.registerApp("YOUR_WECHAT_APP_ID")
        }

        // Without the WeChat app installed, only a prompt to install it is shown and no request is
        // sent.
        if (api != null && api!!.isWXAppInstalled) {
            try {
                val payJsonObject = JSONObject(orderString)
                val payReq = PayReq()
                payReq.appId = "YOUR_WECHAT_APP_ID"
                payReq.prepayId = payJsonObject.optString("prepayId")
                // The server JSON key is "packages", not "package".
                payReq.packageValue = payJsonObject.optString("packages")
                payReq.nonceStr = payJsonObject.optString("nonceStr")
                payReq.timeStamp = payJsonObject.optString("timeStamp")
                payReq.sign = payJsonObject.optString("paySign")
                payReq.partnerId = "YOUR_WECHAT_PARTNER_ID"
                val result = api!!.sendReq(payReq)
                LogUtil.e(TAG, "获取微信支付的结果：$result")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            ToastUtils.shortTip("请安装微信客户端后，进行支付")
        }
    }
}
