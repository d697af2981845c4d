/*
 * Handles WeChat SDK callbacks for login and sharing. Each launch or new intent is passed to the
 * SDK's handleIntent, which calls back onReq or onResp. A successful login response's code is
 * exchanged over HTTP for an access token (message 1), and that token and openid then fetch the
 * user's profile (message 4). The profile JSON is passed to LoginCheckActivity, and this activity
 * finishes. Failed or cancelled logins and share responses just finish. The static handler reaches
 * the activity only through a weak reference.
 */
package com.garlelor.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garlelor.ui.activity.login.LoginCheckActivity;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.ToastUtils;
import com.garlelor.utils.WeChatNetworkUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static String TAG = "MicroMsg.WXEntryActivity";
	private Context context = this;
	/**
	 * 微信API
	 */
	private IWXAPI api;
	private static MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// The handler is static and replaced on each onCreate, so the nested handler's reference
		// to handler sends the second request through this instance.
		handler = new MyHandler(WXEntryActivity.this);
		try {
			Intent intent = getIntent();
			api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A reused instance gets later callbacks here instead of in onCreate, so the new intent
		// must also go through the SDK.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.e(TAG, req.toString());
	}

	/**
	 * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogUtil.e(TAG, resp.toString());
		switch (resp.getType()) {
		// 微信登录
		case ConstantsAPI.COMMAND_SENDAUTH:
			final SendAuth.Resp response = (SendAuth.Resp) resp;
			// Only ERR_OK carries a usable code; any other errCode closes the screen without a
			// network call.
			if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
				// 用户取消或拒绝授权：没有 code，直接关闭
				finish();
				break;
			}
			String url = String
					.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
							"YOUR_WX_APP_ID",
							"YOUR_WX_APP_SECRET", response.code);
			// The what value 1 routes the token reply to case 1 of MyHandler.
			WeChatNetworkUtil.sendWxAPI(handler, url, 1);
			break;
		// 微信分享
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			finish();
			break;
		}
	}

	private static class MyHandler extends Handler {

		private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

		public MyHandler(WXEntryActivity activity) {
			wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle data = msg.getData();
			switch (what) {
			case 1:
				try {
					// getString throws JSONException when a key is missing, so a reply without
					// openid, access_token, refresh_token or scope ends in the catch branch.
					JSONObject object = new JSONObject(data.getString("result"));
					String openId = object.getString("openid");
					String access_token = object.getString("access_token");
					object.getString("refresh_token");
					object.getString("scope");
					String url = String
							.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
									access_token, openId);
					// The what value 4 routes the profile reply to case 4, which ends the flow.
					WeChatNetworkUtil.sendWxAPI(handler, url, 4);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
					// 换取 access_token 失败（微信回错误）：提示并关闭
					ToastUtils.shortTip("微信登录失败");
					wxEntryActivityWeakReference.get().finish();
				}
				break;
			case 4:
				Intent intent = new Intent(
						wxEntryActivityWeakReference.get(),
						LoginCheckActivity.class);
				// The raw profile JSON string is forwarded unparsed under the extra key data.
				intent.putExtra("data", data.getString("result"));
				wxEntryActivityWeakReference.get().startActivity(intent);
				wxEntryActivityWeakReference.get().finish();
				break;
			case 5:
				byte[] byteArray = data.getByteArray("imgdata");
				if (byteArray != null) {
					BitmapFactory.decodeByteArray(byteArray, 0,
							byteArray.length);
				} else {
					ToastUtils.shortTip("头像图片获取失败");
				}
				break;
			}
		}
	}
}
