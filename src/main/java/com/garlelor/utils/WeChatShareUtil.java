/*
 * Shares web links, images and mini program cards to WeChat, either to a chat (WXSceneSession) or
 * to Moments (WXSceneTimeline). All sends go through one static IWXAPI that checkWeChatShare
 * creates and registers on first use. Link and mini program shares that carry a report id replace
 * it with a fresh identifier from getRandomString and post a share record to the server, the same
 * record shareReport builds from a JSON string. Thumbnails and images are fetched asynchronously
 * with Glide, and the request is built and sent inside the load callback. compressImage and
 * dealCompressImage shrink thumbnails by lowering JPEG quality, and buildTransaction tags each
 * request.
 */
package com.garlelor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.net.response.ShareInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatShareUtil {

    /**
     * Used both to create the API and to register it in checkWeChatShare.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Null until checkWeChatShare runs; every sendReq goes through this one shared instance.
     */
    private static IWXAPI weChatApi;

    /**
     * 生成随机的的字符串
     * @param length  长度
     * @return 当前时间戳加上随机字符
     */
    public static String getRandomString(int length){
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // The result is the timestamp digits followed by length characters from the 36 digits and
        // capital letters. Length 10 with a 13-digit timestamp gives 23 characters, and length 0
        // gives only the timestamp.
        String time = String.valueOf(System.currentTimeMillis());
        sb.append(time);
        String s ="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i=0;i<length;i++){
            char ch = s.charAt(random.nextInt(s.length()));
            sb.append(ch);
        }
        return sb.toString();

    }

    /**
     * 分享链接到微信
     */
    public static void share2WeChat(Context context, ShareInfoBean shareInfo){
        // Registers the API first so that the branch without a thumbnail, further down, can send
        // at once.
        checkWeChatShare(context);
        String shareUrlRs = shareInfo.getUrl();
        // Only a non-empty report id triggers the rewrite and the report; otherwise the bean URL
        // is shared as it is.
        if(shareInfo.getReportId() != null && !shareInfo.getReportId().isEmpty()){
            String randomString = getRandomString(10);
            // Every occurrence is replaced. With report id ABC, a URL ending in id=ABC ends in id=
            // followed by the new identifier, and the report URL below receives the same
            // identifier.
            shareUrlRs = shareUrlRs.replace( shareInfo.getReportId(),randomString);
            String reportUrlRs = shareInfo.getReportUrl().replace( shareInfo.getReportId(),randomString);
            JsonObject reportParams = new JsonObject();
            if (randomString != null) {
                reportParams.addProperty("shareIdentifier", randomString);
            } else
            {
                reportParams.addProperty("shareIdentifier", "");
            }
            if (reportUrlRs != null) {
                reportParams.addProperty("url", reportUrlRs);
            } else {
                reportParams.addProperty("url", "");
            }
            // The report title prefers the dedicated report title, then the display title, then an
            // empty string. The message title below uses the display title only.
            if (shareInfo.getReportTitle() != null) {
                reportParams.addProperty("title", shareInfo.getReportTitle());
            } else if (shareInfo.getTitle() != null) {
                reportParams.addProperty("title", shareInfo.getTitle());
            } else {
                reportParams.addProperty("title", "");
            }
            reportParams.addProperty("type", shareInfo.getReportType());
            String param = new Gson().toJson(reportParams);
            // Sent asynchronously with empty callbacks, so the WeChat share goes ahead no matter
            // how the report request ends.
            Kalle.post(ApiMethods.BASE_URL + "/iomsApi/report/app/shareReport")
                    .body(new JsonBody(param))
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {

                        }
                        @Override
                        public void onException(Exception e) {
                        }
                    });
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrlRs;
        // The web page object becomes the message's media, and the title and description are shown
        // on the card.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDescription();
        Log.e("WeChatShareUtil"," The Bitmap thumbImg is: "+shareInfo.getThumbImg());
        // With a thumbnail URL the send waits for Glide; a null or empty URL sends straight away
        // without a thumbnail. All three paths build the same chat-scene request.
        if (!TextUtils.isEmpty(shareInfo.getThumbImg())) {
            Glide.with(context)
                    .asBitmap()
                    .load(shareInfo.getThumbImg())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Re-encodes the bitmap as JPEG toward 32 KB and decodes it back into
                            // a Bitmap for setThumbImage. The pixel size stays the same and only
                            // the quality drops.
                            msg.setThumbImage(dealCompressImage(resource, 32));
                            // 构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // buildTransaction returns webpage followed by the current
                            // milliseconds, so each request gets its own tag.
                            req.transaction = buildTransaction("webpage"); // 不可缺少
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            // 调用api接口发送数据到微信
                            weChatApi.sendReq(req);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // If the thumbnail fails to load, the link is still shared, only
                            // without thumbnail data.
                            msg.thumbData = null;
                            // 构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage"); // 不可缺少
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            // 调用api接口发送数据到微信
                            weChatApi.sendReq(req);
                        }
                    });
        } else {
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage"); // 不可缺少
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // 调用api接口发送数据到微信
            weChatApi.sendReq(req);
        }
    }

    /**
     * 上报分享记录
     */
    public static void shareReport(String shareJson) {
        // Posts a share record described by a JSON string and sends nothing to WeChat.
        try {
            // getString and getInt throw JSONException when a key is missing or has the wrong
            // type. The catch below then handles it, and no report is posted.
            JSONObject jsonObject = new JSONObject(shareJson);
            String shareIdentifier = jsonObject.getString("shareIdentifier");
            String shareUrlRs = jsonObject.getString("shareUrl");
            int shareType = jsonObject.getInt("shareType");
            String shareTitle = jsonObject.getString("shareTitle");
            if(shareTitle == null){
                shareTitle = jsonObject.getString("Stitle");
            }
            // An empty identifier leaves nothing to swap, so no report is posted.
            if(shareIdentifier != null && !shareIdentifier.isEmpty()) {
                String randomString = getRandomString(10);
                // The identifier already in shareUrl is replaced by a fresh one, and only the
                // rewritten URL is reported. For example, identifier ABC in a URL ending in id=ABC
                // becomes id= followed by the new string.
                String reportUrlRs = shareUrlRs.replace(shareIdentifier, randomString);
                JsonObject reportParams = new JsonObject();
                if (randomString != null) {
                    reportParams.addProperty("shareIdentifier", randomString);
                } else {
                    reportParams.addProperty("shareIdentifier", "");
                }
                if (reportUrlRs != null) {
                    reportParams.addProperty("url", reportUrlRs);
                } else {
                    reportParams.addProperty("url", "");
                }
                if (shareTitle != null) {
                    reportParams.addProperty("title", shareTitle);
                } else {
                    reportParams.addProperty("title", "");
                }
                // shareType is sent as a number, taken unchanged from the JSON.
                reportParams.addProperty("type", shareType);
                String param = new Gson().toJson(reportParams);
                Kalle.post(ApiMethods.BASE_URL + "/iomsApi/report/app/shareReport")
                        .body(new JsonBody(param))
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {

                            }

                            @Override
                            public void onException(Exception e) {

                            }
                        });
            }
        }catch (JSONException e){
            // Parsing failures are only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 分享链接到微信朋友圈
     */
    public static void share2WeChatFriendCircle(Context context, ShareInfoBean shareInfo){
        // Works like the link version of share2WeChat, except that every request targets
        // WXSceneTimeline and the thumbnail URL is not logged.
        checkWeChatShare(context);
        String shareUrlRs = shareInfo.getUrl();
        if(shareInfo.getReportId() != null && !shareInfo.getReportId().isEmpty()){
            String randomString = getRandomString(10);
            // The same identifier goes into both the shared URL and the report URL, so the report
            // matches the shared link.
            shareUrlRs = shareUrlRs.replace( shareInfo.getReportId(),randomString);
            String reportUrlRs = shareInfo.getReportUrl().replace( shareInfo.getReportId(),randomString);
            JsonObject reportParams = new JsonObject();
            if (randomString != null) {
                reportParams.addProperty("shareIdentifier", randomString);
            } else
            {
                reportParams.addProperty("shareIdentifier", "");
            }
            if (reportUrlRs != null) {
                reportParams.addProperty("url", reportUrlRs);
            } else {
                reportParams.addProperty("url", "");
            }
            // Title preference for the report: report title, then display title, then an empty
            // string.
            if (shareInfo.getReportTitle() != null) {
                reportParams.addProperty("title", shareInfo.getReportTitle());
            } else if (shareInfo.getTitle() != null) {
                reportParams.addProperty("title", shareInfo.getTitle());
            } else {
                reportParams.addProperty("title", "");
            }
            reportParams.addProperty("type", shareInfo.getReportType());
            String param = new Gson().toJson(reportParams);
            Kalle.post(ApiMethods.BASE_URL + "/iomsApi/report/app/shareReport")
                    .body(new JsonBody(param))
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {

                        }
                        @Override
                        public void onException(Exception e) {
                        }
                    });
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrlRs;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDescription();
        if (!TextUtils.isEmpty(shareInfo.getThumbImg())) {
            Glide.with(context)
                    .asBitmap()
                    .load(shareInfo.getThumbImg())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The thumbnail limit is 32 KB, as for chat link shares.
                            msg.setThumbImage(dealCompressImage(resource, 32));
                            // 构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage"); // 不可缺少
                            req.message = msg;
                            // Moments scene. The failure path and the path without a thumbnail
                            // below use it too.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            // 调用api接口发送数据到微信
                            weChatApi.sendReq(req);
                        }
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            msg.thumbData = null;
                            // 构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage"); // 不可缺少
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            // 调用api接口发送数据到微信
                            weChatApi.sendReq(req);
                        }
                    });
        } else {
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage"); // 不可缺少
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            // 调用api接口发送数据到微信
            weChatApi.sendReq(req);
        }
    }

    /**
     * Shares a whole image to a chat. The API is created only inside the load callback, and a
     * failed load sends nothing because onLoadFailed only calls the parent.
     */
    public static void share2WeChat(Context context, String url) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        checkWeChatShare(context);
                        // The loaded bitmap itself is the media object and gets no compression,
                        // unlike the link thumbnails.
                        WXImageObject imgObj = new WXImageObject(resource);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Tagged as img followed by the current milliseconds.
                        req.transaction = buildTransaction("img"); // 不可缺少
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        // 调用api接口发送数据到微信
                        weChatApi.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }

    /**
     * Same image flow as share2WeChat with a URL, but the request targets Moments.
     */
    public static void share2WeChatFriendCircle(Context context, String url) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        checkWeChatShare(context);
                        WXImageObject imgObj = new WXImageObject(resource);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img"); // 不可缺少
                        req.message = msg;
                        // Moments scene instead of the chat scene used by the single-image chat
                        // share.
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        // 调用api接口发送数据到微信
                        weChatApi.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }

    /**
     * All the work, including the share report, happens only after the thumbnail loads. If the
     * load fails, neither the report nor the share is sent.
     */
    public static void share2MiniProgram(Context context,ShareInfoBean shareBean) {
        Glide.with(context)
                .asBitmap()
                .load(shareBean.getThumbImg())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        checkWeChatShare(context);
                        // For mini programs the report id is swapped inside the page path, not the
                        // web URL, and the report URL gets the same identifier.
                        String shareUrlRs = shareBean.getPath();
                        if(shareBean.getReportId() != null && !shareBean.getReportId().isEmpty()){
                            String randomString = getRandomString(10);
                            shareUrlRs = shareUrlRs.replace( shareBean.getReportId(),randomString);
                            String reportUrlRs = shareBean.getReportUrl().replace( shareBean.getReportId(),randomString);
                            JsonObject reportParams = new JsonObject();
                            if (randomString != null) {
                                reportParams.addProperty("shareIdentifier", randomString);
                            } else
                            {
                                reportParams.addProperty("shareIdentifier", "");
                            }
                            if (reportUrlRs != null) {
                                reportParams.addProperty("url", reportUrlRs);
                            } else {
                                reportParams.addProperty("url", "");
                            }
                            if (shareBean.getReportTitle() != null) {
                                reportParams.addProperty("title", shareBean.getReportTitle());
                            } else if(shareBean.getTitle() != null){
                                reportParams.addProperty("title", shareBean.getTitle());
                            } else{
                                reportParams.addProperty("title", "");
                            }
                            reportParams.addProperty("type", shareBean.getReportType());
                            String param = new Gson().toJson(reportParams);
                            Kalle.post(ApiMethods.BASE_URL + "/iomsApi/report/app/shareReport")
                                    .body(new JsonBody(param))
                                    .perform(new SimpleCallback<String>() {
                                        @Override
                                        public void onResponse(SimpleResponse<String, String> response) {

                                        }
                                        @Override
                                        public void onException(Exception e) {

                                        }
                                    });
                        }
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = shareBean.getUrl(); // 低版本微信打开此小程序
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //正式版:0，测试版:1，体验版:2
                        miniProgramObj.userName = shareBean.getUserName(); // 小程序原始id ，格式是 gh_xxxxxxxxxxxx
                        // The path carries the rewritten page path, while webpageUrl keeps the
                        // bean URL unchanged.
                        miniProgramObj.path= shareUrlRs;
                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = shareBean.getTitle();
                        msg.description = shareBean.getDescription();
                        // The thumbnail limit here is 128 KB, and the bytes are stored directly in
                        // thumbData rather than passed through setThumbImage.
                        msg.thumbData = compressImage(resource, 128);
                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("miniProgram"); // 不可缺少
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        // 调用api接口发送数据到微信
                        weChatApi.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }

    /**
     * Creates the API once with the first caller's Context, passing false as the SDK's
     * signature-check flag. registerApp then binds the app ID, and later calls reuse the same
     * instance.
     */
    private static void checkWeChatShare(Context context) {
        if (weChatApi == null) {
            weChatApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
            weChatApi.registerApp(WECHAT_APP_ID);
        }
    }

    /**
     * Puts the type in front of the current millisecond time, so img gives img followed by the
     * digits; a null type gives the digits alone. Two calls with the same type in the same
     * millisecond produce equal values.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * First encodes at JPEG quality 100. While the size in whole KB exceeds maxSize, it re-encodes
     * at 90, then 80, and so on down to 0.
     */
    public static byte[] compressImage(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int options = 90;
        // 逐步降低质量，直到不超过maxSize（KB）或质量已降到0
        while (output.toByteArray().length / 1024 > maxSize && options >= 0) {
            // Clears the previous attempt so each check measures a single encoding.
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 10;
        }
        return output.toByteArray();
    }

    /**
     * Decodes the compressed JPEG bytes back into a new Bitmap. The width and height stay the
     * same, so the returned bitmap keeps the JPEG quality loss but not the byte limit.
     */
    public static Bitmap dealCompressImage(Bitmap bitmap, int maxSize) {
        ByteArrayInputStream output = new ByteArrayInputStream(compressImage(bitmap, maxSize));
        return BitmapFactory.decodeStream(output, null,null);
    }
}
