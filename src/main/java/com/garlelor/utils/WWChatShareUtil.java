/*
 * Sends links, plain text and images to enterprise WeChat through its SDK, and tags each message
 * with this app's fixed package, name, app ID and agent ID. Every share method first calls
 * checkWeChatShare, which creates and registers one static IWWAPI on first use and reuses it after
 * that. When a link carries a report id, shareWeb replaces that id with a fresh identifier from
 * getRandomString in both the shared URL and the report URL. It posts a share record to the server
 * asynchronously and sends the link without waiting for the reply. Images are loaded by Glide and
 * sent only once the bitmap is ready.
 */
package com.garlelor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaText;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.net.response.ShareInfoBean;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * description: 企业微信分享工具类
 */
public class WWChatShareUtil {

    //应用ID
    private static final String APPID = "YOUR_WEWORK_APP_ID";
    //应用包名
    private static final String PACKAGE = "com.garlelor";
    //应用名称
    private static final String PACKAGENAME = "示例应用";
    //应用schema
    private static final String SCHEMA = "YOUR_WEWORK_SCHEMA";
    //应用AgentId
    private static final String AGENTID ="YOUR_WEWORK_AGENT_ID";

    /**
     * Shared by every share method; it stays null until the first checkWeChatShare call creates
     * and registers it.
     */
    private static IWWAPI iwwapi;

    /**
     * Creates the API lazily with the first caller's Context and registers the schema once; later
     * calls keep that instance even when a different Context is passed. It must run before any
     * sendMessage, because iwwapi is null until then.
     */
    private static void checkWeChatShare(Context context){
        if(iwwapi == null){
            iwwapi = WWAPIFactory.createWWAPI(context);
            // 将该app注册到企业微信
            iwwapi.registerApp(SCHEMA);
        }
    }

    /**
     * 生成随机的的字符串
     * @param length  长度
     * @return 当前时间戳加上随机字符
     */
    public static String getRandomString(int length){
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // The result is the current millisecond timestamp followed by length random characters.
        // With length 10 and a 13-digit timestamp the result has 23 characters; a length of zero
        // or less leaves only the timestamp.
        String time = String.valueOf(System.currentTimeMillis());
        sb.append(time);
        String s ="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i=0;i<length;i++){
            // nextInt(36) yields 0 to 35, so index 10 picks 'A' and index 35 picks 'Z'.
            char ch = s.charAt(random.nextInt(s.length()));
            sb.append(ch);
        }
        return sb.toString();

    }

    /**
     * 企业微信链接分享
     * @param context
     * @param url  卡片缩略图链接
     * @param webpageUrl  未使用
     * @param title  卡片显示标题
     * @param description 卡片描述
     * @param  shareBean 分享信息的bean
     */
    public static void shareWeb(Context context, String url, String webpageUrl, String title, String description,ShareInfoBean shareBean){
        checkWeChatShare(context);
        String shareUrlRs = shareBean.getUrl();
        // Without a non-empty report id, the bean URL is shared unchanged and no report is posted.
        if(shareBean.getReportId() != null && !shareBean.getReportId().isEmpty()){
            String randomString = getRandomString(10);
            // String.replace swaps every occurrence. With report id ABC, a URL ending in id=ABC
            // ends in id= followed by the new identifier. The report URL gets the same value, so
            // the server record matches the shared link.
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
            // The report title here is the bean's display title, or an empty string when it has
            // none.
            if (shareBean.getTitle() != null) {
                reportParams.addProperty("title", shareBean.getTitle());
            } else {
                reportParams.addProperty("title", "");
            }
            reportParams.addProperty("type", shareBean.getReportType());
            String param = new Gson().toJson(reportParams);
            // The POST runs asynchronously and both callbacks are empty, so the link below is sent
            // whatever the server replies and even if the request fails.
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
        //初始化一个WWMediaLink并填写url链接,链接标题,链接描述
        WWMediaLink link = new WWMediaLink();
        // The thumbnail comes from the url argument, while the page address is the bean URL after
        // any identifier swap.
        link.thumbUrl = url;
        link.webpageUrl = shareUrlRs;
        link.title = title;
        link.description = description;
        link.appPkg = PACKAGE;
        link.appName = PACKAGENAME;
        link.appId = APPID;
        link.agentId = AGENTID;
        //调用api接口，发送数据到企业微信
        iwwapi.sendMessage(link);
    }

    /**
     * 企业微信分享 文字
     * @param context
     * @param textTitle
     */
    public static void shareText(Context context, String textTitle){
        checkWeChatShare(context);
        // The text is sent with the same app identity fields as the link and image shares.
        WWMediaText text = new WWMediaText(textTitle);
        text.appPkg = PACKAGE;
        text.appName = PACKAGENAME;
        text.appId = APPID;
        text.agentId = AGENTID;
        //调用api接口，发送数据到企业微信
        iwwapi.sendMessage(text);
    }

    /**
     * 企业微信分享  图片
     * @param context
     * @param shareTitle
     * @param url
     */
    public static void sharePic(Context context, String shareTitle, String url){
        // Glide loads asynchronously and only onResourceReady sends, so a failed load shares
        // nothing.
        checkWeChatShare(context);
        // 加载url对应的图片
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Encodes at JPEG quality 100 with no size reduction, and the whole byte
                        // array becomes the image file named shareTitle.
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] imgBytes = baos.toByteArray();
                        WWMediaImage image = new WWMediaImage();
                        image.fileName = shareTitle;
                        image.fileData = imgBytes;
                        image.appPkg = PACKAGE;
                        image.appName = PACKAGENAME;
                        image.appId = APPID;
                        image.agentId = AGENTID;
                        //调用api接口，发送数据到企业微信
                        iwwapi.sendMessage(image);
                    }
                });
    }
}
