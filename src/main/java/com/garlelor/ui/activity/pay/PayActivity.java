/*
 * Lets the user pick one of two payment channels for an order passed in by intent, asks the server
 * to create a pay order for that channel, and hands the returned order string to the matching SDK.
 * The two check boxes keep payChannel in step: 2 for WeChat, 1 for Alipay, and 0 when neither is
 * checked. The submit button reads that value. WeChat results come back as a local "wxpay"
 * broadcast caught by WxPayReceiver. Alipay runs on a background HandlerThread and posts its
 * result back through mHandler. The receiver is registered in initView and unregistered, together
 * with quitting the thread, in onDestroy.
 */
package com.garlelor.ui.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.net.response.PayOrderResponse;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    /**
     * Starts at 2, matching the WeChat label that initData shows before any box is touched; 0
     * means no channel and blocks the request.
     */
    private int payChannel = 2;
    private IWXAPI api;
    private WxPayReceiver receiver = new WxPayReceiver();
    private IntentFilter intentFilter = new IntentFilter("wxpay");
    private ImageView backImg;
    private View weChatRl;
    private CheckBox weChatCB;
    private View aliPayRl;
    private CheckBox aliPayCB;
    private TextView submitTxt;
    private HandlerThread handlerThread;
    private Handler aliHandler;
    /**
     * Bound to the looper of the thread constructing the activity, normally the main thread, so
     * Alipay results posted here can show toasts and call finish.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    private String orderId;
    private double goodsPrice;

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init();
        // Registered before any payment can start, so a WeChat result broadcast is not missed;
        // paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);

        backImg = findViewById(R.id.header_back_img);

        weChatRl = findViewById(R.id.rl_wecha);
        weChatCB = findViewById(R.id.check_wechat);

        aliPayRl = findViewById(R.id.rl_alipay);
        aliPayCB = findViewById(R.id.check_alipay);

        submitTxt = findViewById(R.id.tv_submit);

        weChatCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the other box fires its listener with false, but that listener
                    // sees this box already checked and leaves payChannel alone, so the value set
                    // below stands.
                    aliPayCB.setChecked(false);

                    submitTxt.setText("微信支付 " + goodsPrice);
                    payChannel = 2;
                } else {
                    // Clears the channel only when neither box is left checked; tapping the
                    // checked box off leaves 0, and submit then shows the choose-a-method tip.
                    if (!aliPayCB.isChecked()) {
                        payChannel = 0;
                    }
                }
            }
        });

        aliPayCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weChatCB.setChecked(false);

                    submitTxt.setText("支付宝支付 " + goodsPrice);
                    payChannel = 1;
                } else {
                    if (!weChatCB.isChecked()) {
                        payChannel = 0;
                    }
                }
            }
        });

        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current channel; the check for 0 happens inside
                // requestCreatePayOrder.
                requestCreatePayOrder(true, orderId, payChannel);
            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // Defaults to 0.0 when the extra is absent; the price only feeds the button label, where
        // double concatenation turns 12.5 into "12.5" and 10 into "10.0".
        goodsPrice = intent.getDoubleExtra("goodsPrice", 0.00D);

        Log.d("PayActivity", "----orderId--" + orderId + "----goodsPrice------" + goodsPrice);
        // Uses submitTxt, so it relies on initView having looked up the views first.
        submitTxt.setText("微信支付 " + goodsPrice);
    }

    private void startWeChatPay(String orderString) {
        // The API object is created and registered once, then reused for later payments from this
        // activity.
        if (api == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            // 将该app注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
        }

        if (null != api && api.isWXAppInstalled()) {
            try {
                // Missing keys make optString return empty strings, so they still reach sendReq;
                // only text that is not valid JSON ends in the catch block.
                JSONObject json = new JSONObject(orderString);
                PayReq request = new PayReq();

                request.appId = "YOUR_WECHAT_APP_ID";
                request.prepayId = json.optString("prepayId");
                request.packageValue = json.optString("packages");
                request.nonceStr = json.optString("nonceStr");
                request.timeStamp = json.optString("timeStamp");
                request.sign = json.optString("paySign");
                request.partnerId = "YOUR_WECHAT_PARTNER_ID";

                // The returned flag only says whether the request was handed off; the payment
                // outcome arrives later through the "wxpay" broadcast.
                boolean sendReq = api.sendReq(request);
                LogUtil.e(TAG, "获取微信支付的结果：" + sendReq);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.shortTip("请安装微信客户端后，进行支付");
        }
    }

    private void startAliPay(String orderInfo) {
        // 创建支付任务
        if (handlerThread == null) {//再次支付时沿用同一个线程，onDestroy 时退出
            handlerThread = new HandlerThread("alipay");
            handlerThread.start();
            aliHandler = new Handler(handlerThread.getLooper());
        }
        // payV2 blocks until the user finishes paying, so it runs on the alipay thread rather than
        // the caller's thread.
        aliHandler.post(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(PayActivity.this);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                LogUtil.e(TAG, "支付宝的结果：" + result.get("resultStatus"));

                // Toasts and finish must run on the UI thread, hence the repost through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a resultStatus of "9000" counts as success here; every other
                        // status, including a user cancel, shows the failure toast and keeps the
                        // page open.
                        if (result.get("resultStatus").equals("9000")) {
                            ToastUtils.shortTip("支付成功");
                            finish();
                        } else {
                            ToastUtils.shortTip("支付失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initView; quitting the thread also drops any queued Alipay
        // task that has not started.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Inner class so a successful result can finish this activity directly.
     */
    private class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 0 表示支付成功，其余情况（包括没有 intent）都按异常处理
            int payCode = intent != null ? intent.getIntExtra("code", -2) : -2;
            if (payCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.shortTip("支付成功");
                finish();
            } else {
                ToastUtils.shortTip("支付异常");
            }
        }
    }

    /**
     * 获取支付选择页信息
     */
    private void requestCreatePayOrder(boolean showLoading, String orderCode, int payChannel) {
        // Rejects the unselected state before any loading indicator or request is started.
        if (payChannel == 0) {
            ToastUtils.shortTip("请选择支付方式");

            return;
        }

        if (showLoading) {
            showLoading("玩命加载中",false);
        }

        // Builds a body such as {"orderCode":"A1","payChannel":1} for an Alipay request.
        JsonObject object = new JsonObject();
        object.addProperty("orderCode", orderCode);
        object.addProperty("payChannel", payChannel);

        Gson gson = new Gson();
        String jsonStr = gson.toJson(object);

        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/order/createPayOrder").body(new JsonBody(jsonStr)).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // Hides the loader first, so every response path clears it.
                hideLoading();

                if (response.isSucceed()) {
                    String jsonResult = response.succeed();

                    LogUtil.e(TAG, "获取支付选择页成功的结果：" + (jsonResult));
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseResponse<PayOrderResponse>>() {
                    }.getType();
                    BaseResponse<PayOrderResponse> baseResponse = gson.fromJson(jsonResult, type);
                    // Both checks must pass before the order string is used; otherwise the server
                    // message is shown only when it is non-empty, and nothing is shown when it is
                    // empty.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        // Reads the payChannel parameter captured when the request was sent, not
                        // the field, so changing the selection while waiting does not switch the
                        // SDK used.
                        if (payChannel == 2) {
                            startWeChatPay(baseResponse.getResult().orderString);
                        } else if (payChannel == 1) {
                            startAliPay(baseResponse.getResult().orderString);
                        }
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    }
                } else {
                    LogUtil.e(TAG, "获取支付选择页失败的结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // A thrown exception clears the loader the same way and shows the same generic
                // network error toast as a failed response.
                hideLoading();

                LogUtil.e(TAG, "获取我的钱包页失败的结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }
}
