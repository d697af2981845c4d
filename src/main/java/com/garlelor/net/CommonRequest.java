/*
 * Sends the stored push client id to the server's device binding endpoint as a JSON POST and does
 * not wait for the result. The id is read from SpUtils under the key "gt_client_id". When it is
 * empty nothing is sent; otherwise the outcome is only logged, so callers get no success or
 * failure signal.
 */
package com.garlelor.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.SpUtils;
import com.garlelor.utils.LogUtil;

public class CommonRequest {
    /**
     * cid绑定
     * */
    public static void deviceIdBinding(){
        String strCid = SpUtils.getString("gt_client_id");
        // A null or empty id returns before any network call is made.
        if (TextUtils.isEmpty(strCid)) {
            return;
        }
        // The body is a single-field JSON object, e.g. {"equipment":"abc"} for the id abc.
        JsonObject bindingParams = new JsonObject();
        bindingParams.addProperty("equipment",strCid);
        Gson gson = new Gson();
        String bindingParamsString = gson.toJson(bindingParams);
        // Both callbacks below only log, so a failed binding is neither retried nor reported to
        // the caller.
        Kalle.post(ApiMethods.BASE_URL+"/sso/deviceIdBinding")
                .body(new JsonBody(bindingParamsString))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            LogUtil.e("CommonRequest", "cid绑定成功得结果："+response.succeed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        LogUtil.e("CommonRequest", "cid绑定失败得结果："+e.getMessage());
                    }
                });
    }
}
