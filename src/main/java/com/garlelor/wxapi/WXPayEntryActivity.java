/*
 * Receives WeChat payment results and forwards them to the rest of the app as a local broadcast
 * with action wxpay and an int extra code. The activity then closes. If SDK setup or intent
 * handling throws, it closes at once.
 */
package com.garlelor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
	 * 微信API
	 */
	private IWXAPI api;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The third argument true asks the SDK to check the app signature.
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		try {
			api.handleIntent(intent, WXPayEntryActivity.this);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
        try{
            // The code is mapped as follows: null or ERR_COMM gives -1, ERR_USER_CANCEL gives -2,
            // and ERR_OK gives 0. Any other errCode keeps -500.
            int errorCode = -500;
            if(resp== null){
                errorCode  = -1;
            }else if(resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                errorCode = -1;
            }else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                errorCode = -2;
            }else if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
                errorCode = 0;
            }

            if(resp!=null){
            	Log.i("lsp","code:"+resp.errCode+" errStr:"+resp.errStr);
            }
            Intent intent=new Intent("wxpay");
            intent.putExtra("code",errorCode);
            // A local broadcast reaches only receivers in this process that are registered for
            // wxpay.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }catch (Exception e){

        }
        // finish sits outside the try, so the screen closes even if building or sending the
        // broadcast throws.
        finish();
	}
}
