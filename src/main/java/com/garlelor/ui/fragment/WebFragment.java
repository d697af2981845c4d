/*
 * Hosts an H5 page in a WebView and registers itself as the page's "bridge" object, so page
 * scripts can open native screens, show share dialogs, save images, start a scan and handle token
 * expiry. initView reads the target URL and options from the fragment arguments, appends token and
 * label query parameters, configures the WebView and its clients, then loads the page. Native
 * results go back to the page through callJs, which evaluates named JavaScript callbacks. File
 * choosers and the camera share the pending-callback fields and imageUri, which onActivityResult
 * completes and then clears. Loading indicators are forwarded to the host activity.
 */
package com.garlelor.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.net.H5ApiMethods;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpKeyList;
import com.zxh.net.util.SpUtils;
import com.garlelor.AppManager;
import com.garlelor.R;
import com.garlelor.dialog.ShareImgDialog;
import com.garlelor.dialog.ShareLabelMsgDialog;
import com.garlelor.dialog.ShareMsgDialog;
import com.garlelor.event.HindeTabBarEvent;
import com.garlelor.event.ShowTabBarEvent;
import com.garlelor.event.UpdatePersonalInfoEvent;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.interfaces.BaseLoadingCallBack;
import com.garlelor.interfaces.ShareImgCallBack;
import com.garlelor.net.params.ShareImgParams;
import com.garlelor.net.response.ShareInfoBean;
import com.garlelor.net.response.WebShareAddCustomerBean;
import com.garlelor.net.response.WebShareBean;
import com.garlelor.net.response.WebShareLabelBean;
import com.garlelor.net.response.WebSharedLabelContent;
import com.garlelor.ui.activity.ScanActivity;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.activity.customer.CustomerCreatActivity;
import com.garlelor.ui.activity.customer.CustomerDetailActivity;
import com.garlelor.ui.activity.login.VfnCodeLoginActivity;
import com.garlelor.ui.activity.mine.MineQrCodeActivity;
import com.garlelor.ui.activity.settlement.SettlementActivity;
import com.garlelor.ui.fragment.base.BaseFragment;
import com.garlelor.utils.AsyncPermissionUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.ToastUtils;
import com.garlelor.utils.WeChatShareUtil;
import com.garlelor.utils.WebViewUtil;
import com.garlelor.utils.ZzlFileUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseLoadingCallBack is implemented only by forwarding to the host activity's own implementation,
 * so nested callbacks can call showLoading and hideLoading on the fragment itself.
 */
public class WebFragment extends BaseFragment implements BaseLoadingCallBack {
    @Override
    protected int getRootLayout() {
        // initView looks up rl_back, tv_back, tv_title, wbMain and progressBar in this layout, so
        // the layout must contain those ids.
        return R.layout.fragment_webview;
    }

    private WebView mWbMain;
    private ProgressBar progressBar;
    private View mBackView;
    private TextView mBackImg;
    private TextView mBackTitle;
    /**
     * Set in initView only when the host activity implements BaseLoadingCallBack; showLoading and
     * hideLoading use it without a null check, so the host must implement it before any loading is
     * shown.
     */
    private BaseLoadingCallBack loadingCallBack;
    /**
     * The three dialogs are created lazily on first use and then reused, with later calls
     * refreshing their content through setShareInfo or setData.
     */
    private ShareMsgDialog shareMsgDialog;
    private ShareImgDialog shareImgDialog;
    private ShareLabelMsgDialog shareLabelMsgDialog;
    /**
     * Holds the most recently parsed share payload; each share call from the page overwrites it.
     */
    private WebShareBean shareBean;
    /**
     * Kept after showSelectLabel so that the 10012 result in onActivityResult can merge the chosen
     * labels into it and refresh the label dialog.
     */
    private WebShareLabelBean shareLabelBean;
    /**
     * Only one pending callback of each kind is held; onActivityResult must invoke it and set it
     * to null, or the page's file input keeps waiting for an answer.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filesPathCallback;
    /**
     * imageUri is where the camera writes its photo; onActivityResult hands it to the page when a
     * camera result carries no data Intent.
     */
    Uri imageUri;
    /**
     * Created once per fragment instance and reused, so every capture writes to the same cache
     * file.
     */
    File mCameraFile;
    /**
     * Request codes for startActivityForResult; onActivityResult also handles the literal code
     * 10012, which has no constant here.
     */
    static final int REQUEST_CODE_CAMERA = 1;
    static final int REQUEST_CODE_FILE = 2;
    static final int REQUEST_CODE_CAMERA_KF = 3;
    static final int REQUEST_SCAN_CODE = 0;
    /**
     * Filled by a successful requestImg response and kept, so a later requestImg(null) shows the
     * previous poster list again.
     */
    private List<String> shareImgUrlList;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The host context is used as an activity throughout (runOnUiThread, setResult, finish),
        // so this fragment must be attached to an activity.
        if (context instanceof BaseLoadingCallBack) {
            this.loadingCallBack = (BaseLoadingCallBack) context;
        }

        mBackView = rootView.findViewById(R.id.rl_back);
        mBackImg = rootView.findViewById(R.id.tv_back);
        mBackTitle = rootView.findViewById(R.id.tv_title);
        // The back button walks back through WebView history first and only finishes the host
        // activity when there is no history left.
        mBackImg.setOnClickListener((view) ->{
            if (canGoBack()) {
                goBack();// 返回上一页面
            }else{
                getActivity().finish();
            }
        });

        mWbMain = rootView.findViewById(R.id.wbMain);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Each @JavascriptInterface method below becomes callable from page scripts as
        // bridge.methodName(...); such calls arrive off the main thread, which is why most UI work
        // below is posted through runOnUiThread.
        mWbMain.addJavascriptInterface(this, "bridge");
        // The WebView stays hidden until onPageFinished shows it; INVISIBLE, set last, keeps its
        // layout space while hidden.
        mWbMain.setVisibility(View.GONE);
        mWbMain.setVisibility(View.INVISIBLE);
        Bundle arguments = getArguments();

        // The "data" argument is required: it is dereferenced below without a null check, and its
        // host also decides which links stay inside this WebView.
        String url = arguments.getString("data");

        String backTitle = arguments.getString("backTitle","");

        // The back bar appears only when a non-empty backTitle argument is given.
        if(!TextUtils.isEmpty(backTitle)){
            mBackView.setVisibility(View.VISIBLE);
            mBackTitle.setText(backTitle);
        }else{
            mBackView.setVisibility(View.GONE);
        }
        boolean isNeedToken = arguments.getBoolean("needToken",false);
        if(isNeedToken){
            if(url.contains("?")) {
                url+="&token=" + SpUtils.getString("access_token");
            }else{
                url+="?token=" + SpUtils.getString("access_token");
            }
        }

        String code = arguments.getString("code");
        String name = arguments.getString("name");

        // Integer.valueOf parses the code, so a non-numeric code throws NumberFormatException, and
        // leading zeros are dropped: code "007" with name "X" appends
        // "firstLabelCode=7&firstLabelName=X". The name is appended without encoding.
        if(!TextUtils.isEmpty(code)) {
            if(url.contains("?")) {
                url+="&firstLabelCode=" + Integer.valueOf(code) + "&firstLabelName=" + name;
            }else{
                url+="?firstLabelCode=" + Integer.valueOf(code) + "&firstLabelName=" + name;
            }
        }
        // 只记录原始地址，不把 token 写进日志
        Log.e(TAG, "url：" + arguments.getString("data"));

        WebSettings webSettings = mWbMain.getSettings();
        // JavaScript must be enabled for the page to reach the bridge object registered above.
        webSettings.setJavaScriptEnabled(true);

        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        //不使用WebView可以双击缩放的方法
        webSettings.setUseWideViewPort(false);
        //支持缩放
        webSettings.setSupportZoom(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.supportMultipleWindows();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Overwritten by the later setMixedContentMode calls, so the mode the page ends up with is
        // MIXED_CONTENT_NEVER_ALLOW.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);// 设置可使用localStorage


        //设置缓存
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAppCacheEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 安卓5.0以上开始支持混合模式：https 页面不加载 http 内容
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        } else {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The platform WebView debugging switch is looked up by reflection; any lookup or invoke
        // failure is swallowed, so page loading continues either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> clazz = Class.forName("android.webkit.webView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, true);
                }
            } catch (Exception e) {
            }
        }

        mWbMain.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.d("WebViewClient",url);
                if (url.startsWith("http://") || url.startsWith("https://")) { //加载的url是http/https协议地址
                    // 其他站点交给浏览器打开：带 bridge 的页面只加载本页与本应用 H5 的域名
                    String host = Uri.parse(url).getHost();
                    if (!TextUtils.equals(host, Uri.parse(arguments.getString("data")).getHost())
                            && !TextUtils.equals(host, Uri.parse(H5ApiMethods.getBaseH5Host()).getHost())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    webView.loadUrl(url);
                    return true;
                }
                if(url.contains("alipays://platformapi")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.shortTip("请先安装支付宝");
                    }
                    return true;
                }
                return false; //默认返回false。 返回false表示不拦截url,由当前webView对象加载
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // 证书校验失败时一律取消加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the WebView that initView hid; this runs for every finished page, so the
                // view stays visible after the first load.
                mWbMain.setVisibility(View.VISIBLE);
            }
        });

        mWbMain.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once progress reaches 100 and otherwise shown with the current
                // value, so a new navigation makes it reappear.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                filePathCallback = valueCallback;
                if (acceptType != null) {
                    openCustomServiceProcess(acceptType);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filesPathCallback = filePathCallback;
                if(fileChooserParams != null && fileChooserParams.getAcceptTypes() !=null) {
                    String acceptType = fileChooserParams.getAcceptTypes()[0];
                    openCustomServiceProcess(acceptType);
                }
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants geolocation to every requesting origin; the final false means the grant
                // is not remembered, so the prompt callback runs again on later requests.
                callback.invoke(origin, true, false);
            }

        });
        mWbMain.requestFocus();
        // Cached SSL decisions are cleared before the first load; the URL loaded is the one with
        // the token and label parameters appended.
        mWbMain.clearSslPreferences();
        mWbMain.loadUrl(url);
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    public void onVisible() {
        // The immersion bar is set up every time the fragment becomes visible, so it is set again
        // after returning from other screens.
        ImmersionBar.with(context)
                .fitsSystemWindows(true)
                .init();
    }

    @JavascriptInterface
    public void onBackClick() {
        // Shares onBackPressed's rule: go back in page history, or finish the host with
        // RESULT_CANCELED when there is none.
        context.runOnUiThread(() -> {
            onBackPressed();
        });
    }

    @JavascriptInterface
    public void save2File(String pictureUrl) {
        context.runOnUiThread(() -> {
            // Downloading and saving the picture are left entirely to ZzlFileUtil.
            ZzlFileUtil.saveImgToLocal(context, pictureUrl);
        });
    }

    @JavascriptInterface
    public void phonecall(String phone) {
        context.runOnUiThread(() -> {
            // ACTION_DIAL only opens the dialer with the number filled in; no call is placed, so
            // no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }

    @JavascriptInterface
    public String zzlLocationHandler() {
        // The string is returned straight to the calling script: the stored last_city, or the
        // fixed default when none is stored.
        return SpUtils.getString("last_city","北京市");
    }

    //调用js函数，并获得回调参数
    private void callJs(String s) {
        // evaluateJavascript must run on the main thread; every caller here runs on it (dialog
        // callbacks, onActivityResult, runnables posted with runOnUiThread). The callback gets the
        // script's result JSON-encoded, which is the text "null" when the function returns
        // nothing, so the toast appears only for real return values.
        mWbMain.evaluateJavascript(s, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!value.equals("null")) {
                    Toast.makeText(context, "JS返回的随机数的值为" + value, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @JavascriptInterface
    public void zzlShareTitleHandler(String strResult) {
        initShareMsgDialog(strResult);
    }

    @JavascriptInterface
    public void ShareView(String strResult) {
        initShareMsgDialog(strResult);
    }

    /**
     * The page's JSON is parsed into WebShareBean. The first call builds the dialog and later
     * calls only refresh its share info. The dialog's share-image request is answered by the page
     * through zzlShareViewBack rather than by a native poster request.
     */
    private void initShareMsgDialog(String strResult) {
        context.runOnUiThread(() -> {
            LogUtil.e(TAG, strResult);
            Gson gson = new Gson();
            shareBean = gson.fromJson(strResult, WebShareBean.class);
            if (shareMsgDialog == null) {
                shareMsgDialog = new ShareMsgDialog(context, shareBean.getShareInfoBean(), new ShareImgCallBack() {
                    @Override
                    public void requestShareImg(ShareInfoBean shareInfoBean) {
                        callJs("javascript:zzlShareViewBack()");
                    }
                });
            } else {
                shareMsgDialog.setShareInfo(shareBean.getShareInfoBean());
            }
            shareMsgDialog.showDialog();
        });
    }

    @JavascriptInterface
    public void showSelectLabel(String strResult) {
        context.runOnUiThread(() -> {
            LogUtil.e(TAG, strResult);
            Gson gson = new Gson();
            shareLabelBean = gson.fromJson(strResult, WebShareLabelBean.class);
            // The label selection page is the bean's own strResult, or SELECT_LABEL_H5_URL when
            // that is empty; the 10012 branch of onActivityResult repeats this rule after merging
            // labels.
            String webViewUrl = TextUtils.isEmpty(shareLabelBean.getStrResult()) ? H5ApiMethods.SELECT_LABEL_H5_URL : shareLabelBean.getStrResult();
            shareLabelBean.setWebViewUrl(webViewUrl);
            if (shareLabelMsgDialog == null) {
                shareLabelMsgDialog = new ShareLabelMsgDialog(context, shareLabelBean.getShareInfoBean(), new ShareImgCallBack() {
                    @Override
                    public void requestShareImg(ShareInfoBean shareInfoBean) {
                        // The label dialog's share request goes to requestImg, which asks the
                        // server to generate poster images.
                        requestImg(shareInfoBean);
                    }
                });
            } else {
                shareLabelMsgDialog.setShareInfo(shareLabelBean.getShareInfoBean());
            }
            shareLabelMsgDialog.showDialog();
        });
    }

    @JavascriptInterface
    public void finishSelectLabel(String strResult) {
        // The raw JSON is returned under the "data" extra with RESULT_OK before the host finishes;
        // this is the key that the 10012 branch of onActivityResult reads.
        context.runOnUiThread(() -> {
            LogUtil.e(TAG, strResult);
            Intent intent = new Intent();
            intent.putExtra("data", strResult);
            WebFragment.this.context.setResult(Activity.RESULT_OK, intent);
            WebFragment.this.context.finish();
        });
    }

    @JavascriptInterface
    public void zzlSharePicHandler(String strResult) {
        context.runOnUiThread(() -> {
            LogUtil.e(TAG, strResult);
            Gson gson = new Gson();
            shareBean = gson.fromJson(strResult, WebShareBean.class);
            // The single picture from the payload becomes a one-item list, and the raw JSON is
            // also passed to the dialog as share data.
            List<String> imgList = new ArrayList<>();
            imgList.add(shareBean.getPic());
            if (shareImgDialog == null) {
                shareImgDialog = new ShareImgDialog(context);
            }
            shareImgDialog.setData(imgList);
            shareImgDialog.setShareData(strResult);
            shareImgDialog.showDialog();
        });
    }

    @JavascriptInterface
    public void refreshPersonal() {
        // The three tab bar and personal info notifications are posted straight from the bridge
        // thread; EventBus delivers each one according to the subscriber's thread mode.
        EventBus.getDefault().post(new UpdatePersonalInfoEvent());
    }

    @JavascriptInterface
    public void outTabbar() {
        EventBus.getDefault().post(new HindeTabBarEvent());
    }

    @JavascriptInterface
    public void arouseTabbar() {
        EventBus.getDefault().post(new ShowTabBarEvent());
    }


    @JavascriptInterface
    public void zzlPayHandler(String strResult) {
        Intent intent = new Intent(context, SettlementActivity.class);
        // The page's JSON is passed unparsed to SettlementActivity under the "msg" extra.
        intent.putExtra("msg", strResult);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void zzlShowAttachment(String strResult) {
        try {
            // getString throws JSONException when "url" is missing; that is caught and printed, so
            // nothing opens. The attachment opens in a new WebActivity without a token.
            JSONObject jsonObject = new JSONObject(strResult);
            String attachmentUrl = jsonObject.getString("url");
            if (!TextUtils.isEmpty(attachmentUrl)) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("data", attachmentUrl);
                intent.putExtra("backTitle", "附件");
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void zzlJumpWeixin(String strResult) {
        WeChatShareUtil.shareReport(strResult);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")));
        } catch (Exception ex) {
        }
    }

    @JavascriptInterface
    public void zzlShareTimeline(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(url)) {
                // The share is reported only when a non-empty "url" is present, and then that URL
                // is shared to the friend circle.
                WeChatShareUtil.shareReport(strResult);
                WeChatShareUtil.share2WeChatFriendCircle(context, url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void zzlShareSavePic(String strResult) {
        // A payload such as {"urls":"a.jpg,b.jpg"} is split on commas into two URLs. After the
        // storage permission is granted, a loading indicator is shown and saveImgsToLocal starts
        // at index 0; its callback hides the indicator and notifies the page through
        // zzlShareSavePicBack. Denial only shows a toast.
        context.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(strResult);
                String urls = jsonObject.getString("urls");
                if (!TextUtils.isEmpty(urls)) {
                    String[] urlArray = urls.split(",");
                    AsyncPermissionUtil.asyncPermission(WebFragment.this.context, new AsyncCallBack<String>() {
                        @Override
                        public void onFail(String msg) {
                            ToastUtils.shortTip("请授予APP相册读写权限");
                        }

                        @Override
                        public void onSuccess(String s) {
                            WebFragment.this.showLoading("处理中", false);
                            // 方法内部完成图片文件获取
                            ZzlFileUtil.saveImgsToLocal(WebFragment.this.context, urlArray, 0, new ShareImgCallBack() {
                                @Override
                                public void requestShareImg(ShareInfoBean shareInfoBean) {
                                    WebFragment.this.hideLoading();
                                    callJs("javascript:zzlShareSavePicBack()");
                                }
                            });
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void zzlJumpH5(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String path = jsonObject.getString("path");
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent(context, WebActivity.class);
                // The path is appended to the H5 base host, so path "/order" opens the base host
                // plus "/order", always with the token added.
                intent.putExtra("data", H5ApiMethods.getBaseH5Host() + path);
                intent.putExtra("needToken", true);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void zzlJumpUrl(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(url)) {
                // 按地址的主机判断：token 只带给本应用的域名
                String host = "." + Uri.parse(url).getHost();
                if (host.endsWith(".talent.example")) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("data", url);
                    intent.putExtra("needToken", true);
                    intent.putExtra("backTitle", "招聘平台");
                    context.startActivity(intent);
                } else if (host.endsWith(".shop.example")) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("data", url);
                    intent.putExtra("needToken", true);
                    intent.putExtra("backTitle", "商城");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("data", url);
                    // Other URLs get the token only when they start with the H5 base host followed
                    // by "/", so a host that merely begins with the same text, followed by "."
                    // instead, does not receive it.
                    intent.putExtra("needToken", url.startsWith(H5ApiMethods.getBaseH5Host() + "/"));
                    context.startActivity(intent);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void zzlQrcode() {
        // Opens the user's own QR code screen; the bridge call carries no arguments.
        Intent intent = new Intent(context, MineQrCodeActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void zzlCustomerDetailDynamic(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            // A missing "cusId" throws JSONException, which is caught so nothing opens; otherwise
            // the detail screen opens with index 1.
            String cusId = jsonObject.getString("cusId");
            if (!TextUtils.isEmpty(cusId)) {
                Intent intent = new Intent(context, CustomerDetailActivity.class);
                intent.putExtra("userID", cusId);
                intent.putExtra("index", 1);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void zzlAddCustomer(String strResult) {
        // Each field is forwarded as an extra only when present: tel, company and job are also
        // skipped when they hold the text "null", while name is only checked for emptiness.
        Gson gson = new Gson();
        WebShareAddCustomerBean webShareAddCustomerBean = gson.fromJson(strResult, WebShareAddCustomerBean.class);
        String tel = webShareAddCustomerBean.getTel();
        String name = webShareAddCustomerBean.getName();
        Integer gender = webShareAddCustomerBean.getGender();
        String company = webShareAddCustomerBean.getCompany();
        String job = webShareAddCustomerBean.getJob();
        Intent intent = new Intent(context, CustomerCreatActivity.class);
        if (!TextUtils.isEmpty(tel) && !tel.equals("null")) {
            intent.putExtra("cusTel", tel);
        }
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("cusName", name);
        }
        // Only gender values 1 and 2 are forwarded; any other number leaves the extra unset.
        if (gender.intValue() == 1 || gender.intValue() == 2) {
            intent.putExtra("gender", gender);
        }

        if (!TextUtils.isEmpty(company) && !company.equals("null")) {
            intent.putExtra("company", company);
        }
        if (!TextUtils.isEmpty(job) && !job.equals("null")) {
            intent.putExtra("job", job);
        }
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void zzlScanCodeHandler(String strResult) {
        // The page's argument is not used; the scan result returns through onActivityResult with
        // REQUEST_SCAN_CODE and is passed to the page's zzlScanCodeHandlerBack.
        context.runOnUiThread(() -> {
            Intent intent = new Intent(context, ScanActivity.class);
            intent.putExtra("needFinish", true);
            startActivityForResult(intent, REQUEST_SCAN_CODE);
        });
    }

    /**
     * 跳转到登陆界面
     */
    @JavascriptInterface
    public void zzlTokenExpired() {
        context.runOnUiThread(() -> {
            // Stored keys and the network header are cleared first, and every tracked activity is
            // closed, so the login screen starts in a new task without the old credentials.
            SpUtils.clear(SpKeyList.getStrList());
            NetUtils.removeNetHeader();
            AppManager.getInstance().removeAllActivity();
            Intent intent = new Intent(context, VfnCodeLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }

    @JavascriptInterface
    public void zzlTokenExpiredZJYC() {
        context.runOnUiThread(() -> {

        });
    }

    @JavascriptInterface
    public void zzlTokenExpiredTSNP() {
        context.runOnUiThread(() -> {

        });
    }

    /**
     * 分享图片
     */
    private void requestImg(ShareInfoBean data) {
        // With data, the poster API is called and a successful, non-empty result list is stored
        // and shown; a server failure shows the server's message when there is one, and a
        // transport failure or exception shows a network error. With null data, the last stored
        // list is shown again.
        if (data != null) {
            showLoading("图片生成中", false);
            Kalle.post(ApiMethods.BASE_URL + "/iomsApi/posters/generatePostsList")
                    .body(new ShareImgParams(data.getDescription(), data.getOtherParam(), data.getTitle(), data.getType()).getNetRequestBody())
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            // Loading is hidden before any branch, so every response path
                            // dismisses the indicator started above.
                            hideLoading();
                            if (response.isSucceed()) {
                                String result = response.succeed();
                                LogUtil.e(TAG, "获取分享图片成功得结果：" + result);
                                Gson gson = new Gson();
                                BaseResponse<List<String>> baseResponse = gson.fromJson(result, new TypeToken<BaseResponse<List<String>>>() {
                                }.getType());
                                if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                    shareImgUrlList = baseResponse.getResult();
                                    showShareImgDialog();
                                } else {
                                    if (baseResponse.isMsgNotEmpty()) {
                                        TipToast.showTip(baseResponse.getMsg());
                                    }
                                }
                            } else {
                                LogUtil.e(TAG, "获取分享图片失败得结果：" + response.failed());
                                TipToast.showTip("网络错误");
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                            hideLoading();
                            LogUtil.e(TAG, "获取分享图片失败得结果：" + e.getMessage());
                            TipToast.showTip("网络错误");
                        }
                    });
        } else {
            showShareImgDialog();
        }
    }

    /**
     * Nothing is shown when no poster list has been stored yet or the stored list is empty.
     */
    private void showShareImgDialog() {
        if (shareImgUrlList != null) {
            if (shareImgUrlList.size() > 0) {
                if (shareImgDialog == null) {
                    shareImgDialog = new ShareImgDialog(context);
                }
                shareImgDialog.setData(shareImgUrlList);
                shareImgDialog.showDialog();
            }
        }
    }

    /**
     * 按类型选择文件，camera/* 时调起相机
     */

    private void openCustomServiceProcess(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        if (!TextUtils.isEmpty(acceptType)) {
            i.setType(acceptType);
            if (acceptType.equals("image/*")) {
                //相册去获取图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                }
            } else if (acceptType.equals("camera/*")) {
                //调相机上传图片
                sendCameraIntent(REQUEST_CODE_CAMERA);
                return;
            }
        } else {
            i.setType("*/*");
        }

        startActivityForResult(Intent.createChooser(i, "请选择文件"), REQUEST_CODE_FILE);
    }

    private void sendCameraIntent(int requestCode) {
        if (mCameraFile == null) {
            mCameraFile = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        }
        mCameraFile.getParentFile().mkdirs();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // From Android N, the file is shared through a FileProvider whose authority is the package
        // name plus ".fileprovider", which must match a provider declared for the app; the grant
        // flags let the camera app write to it. Earlier versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".fileprovider",
                    mCameraFile);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        } else {
            imageUri = Uri.fromFile(mCameraFile);
        }
        if (requestCode == REQUEST_CODE_CAMERA_KF) {
            captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        // With EXTRA_OUTPUT the camera writes the photo to imageUri and may return no data Intent,
        // which is why onActivityResult falls back to imageUri for camera results.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(captureIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The scan result is passed to the page as a quoted JavaScript string literal.
                case REQUEST_SCAN_CODE:
                    String scanResult = data.getStringExtra("scanResult");
                    if (!TextUtils.isEmpty(scanResult)) {
                        // 扫码内容作为 JS 字符串字面量传入，避免脚本注入
                        callJs("javascript:zzlScanCodeHandlerBack(" + JSONObject.quote(scanResult) + ")");
                    }
                    break;
                case REQUEST_CODE_FILE:
                case REQUEST_CODE_CAMERA:
                    // The single-Uri callback gets the returned Uri or Uri.EMPTY; it does not use
                    // imageUri, so a camera result without data gives Uri.EMPTY.
                    if (null != filePathCallback) {
                        Uri result = data == null ? null : data.getData();
                        if (result != null) {
                            filePathCallback.onReceiveValue(result);
                        } else {
                            filePathCallback.onReceiveValue(Uri.EMPTY);
                        }
                        filePathCallback = null;
                    }
                    if (null != filesPathCallback) {
                        Uri[] results = null;
                        //Check if response is a multiple file, as:
                        //<input type="file" multiple />
                        if (data != null) {
                            String dataString = data.getDataString();
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                int count = clipData.getItemCount();
                                results = new Uri[count];
                                for (int i = 0; i < count; i++) {
                                    results[i] = clipData.getItemAt(i).getUri();
                                }
                            }
                            if (dataString != null)
                                results = new Uri[]{Uri.parse(dataString)};
                        } else if (requestCode == REQUEST_CODE_CAMERA) {
                            results = new Uri[]{imageUri};
                        }

                        // A null result is sent as an empty array, so the page always gets an
                        // answer.
                        if (null == results) {
                            filesPathCallback.onReceiveValue(new Uri[0]);
                        } else {
                            filesPathCallback.onReceiveValue(results);
                        }
                        filesPathCallback = null;
                    }
                    break;
                // The label page's result JSON is merged into the current label bean, the page URL
                // is recomputed as in showSelectLabel, and the dialog is refreshed; it is ignored
                // when no label dialog has been opened yet.
                case 10012:
                    String strResult = data.getStringExtra("data");
                    LogUtil.e(TAG, strResult);
                    Gson gson = new Gson();
                    if(shareLabelBean !=null && shareLabelMsgDialog != null){
                        WebSharedLabelContent result = gson.fromJson(strResult, WebSharedLabelContent.class);
                        shareLabelBean.getFromSharedLabels(result);
                        String webViewUrl = TextUtils.isEmpty(shareLabelBean.getStrResult()) ? H5ApiMethods.SELECT_LABEL_H5_URL : shareLabelBean.getStrResult();
                        shareLabelBean.setWebViewUrl(webViewUrl);
                        shareLabelMsgDialog.setShareInfo(shareLabelBean.getShareInfoBean());
                        shareLabelMsgDialog.showDialog();
                    }
                    break;
            }
        } else {
            // On cancel, pending choosers get empty values so the page's file input is released;
            // REQUEST_CODE_CAMERA_KF is handled only here, and cancelled scan or label results are
            // ignored.
            switch (requestCode) {
                case REQUEST_CODE_FILE:
                case REQUEST_CODE_CAMERA:
                case REQUEST_CODE_CAMERA_KF:
                    if (null != filePathCallback) {
                        filePathCallback.onReceiveValue(Uri.EMPTY);
                        filePathCallback = null;
                    }
                    if (null != filesPathCallback) {
                        filesPathCallback.onReceiveValue(new Uri[0]);
                        filesPathCallback = null;
                    }
                    break;
            }
        }
    }

    /**
     * RESULT_CANCELED here sets a plain back exit apart from finishSelectLabel, which finishes
     * with RESULT_OK and data.
     */
    public void onBackPressed() {
        if (mWbMain.canGoBack()) {
            mWbMain.goBack();
        } else {
            context.setResult(Activity.RESULT_CANCELED);
            context.finish();
        }
    }

    public boolean canGoBack() {
        return mWbMain.canGoBack();
    }

    public void goBack() {
        mWbMain.goBack();
    }

    @Override
    public void onDestroy() {
        // The cache is cleared and the bridge removed before super.onDestroy, so no page script
        // can reach this fragment after it is destroyed.
        WebViewUtil.clearCache(context);
        mWbMain.removeJavascriptInterface("bridge");
        super.onDestroy();
    }

    @Override
    public void showLoading(String msg, boolean closeable) {
        // Both loading methods forward to the host activity and depend on loadingCallBack having
        // been set in initView.
        loadingCallBack.showLoading(msg, closeable);
    }

    @Override
    public void hideLoading() {
        loadingCallBack.hideLoading();
    }
}
