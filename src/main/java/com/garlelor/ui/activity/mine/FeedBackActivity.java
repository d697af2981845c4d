/*
 * Collects a feedback description, with a 200-character counter, and at most one image, then posts
 * them to the feedback endpoint. Images come from the Matisse gallery picker or from the camera
 * after permission checks. The base class hands the chosen path back through
 * onPressPictureSuccess, which uploads it and keeps the server-returned URL in strPictureUrl. That
 * URL is shared state: the text watcher, the submit click handler and the upload callback all read
 * or set it to decide whether submitting is allowed, so feedback needs either text or an uploaded
 * image. A successful submission closes the screen.
 */
package com.garlelor.ui.activity.mine;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.cloud.resource.interfaces.RequestAuthCallBack;
import com.cloud.resource.interfaces.RequestPictureCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.dialog.AuthDialog;
import com.garlelor.dialog.FeedBackDialog;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.net.params.FeedBackParams;
import com.garlelor.ui.activity.base.BaseSelectImgActivity;
import com.garlelor.utils.AsyncPermissionUtil;
import com.garlelor.utils.CaptureUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.ToastUtils;
import com.garlelor.view.matisse.GifSizeFilter;
import com.garlelor.view.matisse.Glide4Engine;

import java.io.File;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseSelectImgActivity implements RequestPictureCallBack, RequestAuthCallBack {

    private ImageView ivPicture;
    private TextView mTvFeedBack;
    private TextView tvFeedBackSubmit;
    private EditText edEnterDescription;
    private TextView tvSignatureCount;

    /**
     * Created on the first tap on the picture and reused afterwards, so repeated taps show the
     * same dialog instance.
     */
    private FeedBackDialog selectPictureDialog;

    /**
     * Kept in a field so onDestroy can detach the same listener instance that initData attached.
     */
    private TextWatcher textWatcher;
    /**
     * Remote URL from the last successful upload, null until then; this, not the local file path,
     * is what gets submitted.
     */
    private String strPictureUrl;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {

        // White status bar with dark status icons so the icons stay visible on the white
        // background.
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        ivPicture = findViewById(R.id.ivPicture);
        mTvFeedBack = findViewById(R.id.tvFeedBack);
        tvFeedBackSubmit = findViewById(R.id.tvFeedBackSubmit);
        edEnterDescription = findViewById(R.id.edEnterDescription);
        tvSignatureCount = findViewById(R.id.tvSignatureCount);

        // One listener serves the picture, back and submit views and dispatches on the clicked
        // view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.ivPicture:
                        if (selectPictureDialog == null) {
                            selectPictureDialog = new FeedBackDialog(context);
                        }

                        selectPictureDialog.showDialog();
                        break;
                    case R.id.tvFeedBack:
                        finish();
                        break;
                    case R.id.tvFeedBackSubmit:
                        String strDescription = edEnterDescription.getText().toString();

                        // Both empty means there is nothing to send, so the click is ignored and
                        // no request is made; text alone, an image alone or both go through.
                        if (TextUtils.isEmpty(strDescription) && TextUtils.isEmpty(strPictureUrl)) {
                            return;
                        }

                        // strPictureUrl is still null here when only text was entered, and it is
                        // passed on as is to FeedBackParams.
                        requestNetSubmitFeedBackData(strDescription, strPictureUrl);
                        break;
                }
            }
        };

        ivPicture.setOnClickListener(onClickListener);
        tvFeedBackSubmit.setOnClickListener(onClickListener);
        mTvFeedBack.setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String strInfo = s.toString();

                // Mirrors the submit check: the button is enabled when there is text or an
                // uploaded image URL, so clearing all text after an upload keeps it enabled.
                if (TextUtils.isEmpty(strInfo) && TextUtils.isEmpty(strPictureUrl)) {//只有图片也可提交
                    tvFeedBackSubmit.setEnabled(false);
                } else {
                    tvFeedBackSubmit.setEnabled(true);
                }

                // Shows how much of a 200-character budget is left, e.g. 15 typed characters
                // display "185字内".
                tvSignatureCount.setText((200 - strInfo.length()) + "字内");
            }
        };
        edEnterDescription.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onPressPictureSuccess() {
        // Takes and removes the first path, so each call uploads one file and any later paths
        // remain in needShowFileList.
        if (needShowFileList != null && needShowFileList.size() > 0) {
            //上传图片并且显示
            requestUploadPicture(needShowFileList.remove(0));
        }
    }

    /**
     * Nothing happens when picking fails; the preview, strPictureUrl and the button state stay as
     * they were.
     */
    @Override
    protected void onPressPictureFail() {

    }

    /**
     * Opens the single-image gallery picker. When the camera and both storage permissions are
     * already held it still goes through AsyncPermissionUtil, whose success callback opens the
     * picker; otherwise it shows AuthDialog with flag 2, the value requestAuth uses for this same
     * gallery path.
     */
    @Override
    public void requestPicture() {

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //已经获取权限
            AsyncPermissionUtil.asyncPermission(context, new AsyncCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    //同意授予权限
                    Matisse.from(context)
                            .choose(MimeType.ofImage(), true) // 选择 mime 的类型
                            .showSingleMediaType(true)
                            .countable(false)           //true:选中后显示数字;false:选中后显示对号
                            .capture(false)             //不开启相机
                            .captureStrategy(CaptureUtil.getCaptureStrategy(context))//exp:拍照保存路径
                            .maxSelectable(1)//最大选择数量为1
                            .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//选择方向
                            .thumbnailScale(1.0f) //缩略图的比例
                            .imageEngine(new Glide4Engine())    //使用的图片加载引擎
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            .autoHideToolbarOnSingleTap(true)
                            .forResult(10010);//设置作为标记的请求码
                }

                // If the request fails but both storage permissions are held, the picker still
                // opens, without the capture settings, because choosing from the gallery needs
                // only storage.
                @Override
                public void onFail(String msg) {
                    //拒绝授予权限
                    if (XXPermissions.isGranted(context,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //只拒绝了拍照：存储已授予，仍可从图库选
                        Matisse.from(context)
                                .choose(MimeType.ofImage(), true) // 选择 mime 的类型
                                .showSingleMediaType(true)
                                .countable(false)           //true:选中后显示数字;false:选中后显示对号
                                .maxSelectable(1)//最大选择数量为1
                                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//选择方向
                                .thumbnailScale(1.0f) //缩略图的比例
                                .imageEngine(new Glide4Engine())    //使用的图片加载引擎
                                .originalEnable(true)
                                .maxOriginalSize(10)
                                .autoHideToolbarOnSingleTap(true)
                                .forResult(10010);//设置作为标记的请求码
                    } else {
                        // Storage missing as well: no picker opens and the user only sees this
                        // toast.
                        ToastUtils.shortTip("摄像头或存储权限不足，暂无法获取图片～");
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {

            new AuthDialog(context, 2).showDialog();
        }
    }

    /**
     * Starts the camera directly when the camera and both storage permissions are held; otherwise
     * shows AuthDialog with flag 1, the value requestAuth maps to startCapture.
     */
    @Override
    public void requestCapture() {

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            startCapture();
        } else {

            new AuthDialog(context, 1).showDialog();
        }
    }

    /**
     * Dispatches on the flag: 1 starts the camera, 2 requests the three permissions and opens the
     * gallery picker exactly as requestPicture does, and any other value does nothing.
     */
    @Override
    public void requestAuth(int nFlag) {

        if (nFlag == 1) {

            startCapture();
        }

        if (nFlag == 2) {

            AsyncPermissionUtil.asyncPermission(context, new AsyncCallBack<String>() {
                @Override
                public void onSuccess(String s) {

                    //同意授予权限
                    Matisse.from(context)
                            .choose(MimeType.ofImage(), true) // 选择 mime 的类型
                            .showSingleMediaType(true)
                            .countable(false)           //true:选中后显示数字;false:选中后显示对号
                            .capture(false)             //不开启相机
                            .captureStrategy(CaptureUtil.getCaptureStrategy(context))//exp:拍照保存路径
                            .maxSelectable(1)//最大选择数量为1
                            .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//选择方向
                            .thumbnailScale(1.0f) //缩略图的比例
                            .imageEngine(new Glide4Engine())    //使用的图片加载引擎
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            .autoHideToolbarOnSingleTap(true)
                            .forResult(10010);//设置作为标记的请求码
                }

                @Override
                public void onFail(String msg) {
                    //拒绝授予权限
                    if (XXPermissions.isGranted(context,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //只拒绝了拍照：存储已授予，仍可从图库选
                        Matisse.from(context)
                                .choose(MimeType.ofImage(), true) // 选择 mime 的类型
                                .showSingleMediaType(true)
                                .countable(false)           //true:选中后显示数字;false:选中后显示对号
                                .maxSelectable(1)//最大选择数量为1
                                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//选择方向
                                .thumbnailScale(1.0f) //缩略图的比例
                                .imageEngine(new Glide4Engine())    //使用的图片加载引擎
                                .originalEnable(true)
                                .maxOriginalSize(10)
                                .autoHideToolbarOnSingleTap(true)
                                .forResult(10010);//设置作为标记的请求码
                    } else {
                        ToastUtils.shortTip("摄像头或存储权限不足，暂无法获取图片～");
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * 调取上传图片的网络请求
     *
     * @param filePath
     */
    public void requestUploadPicture(String filePath) {
        // Every path of both callbacks below calls hideLoading, so the indicator never stays up
        // after a response or an exception.
        showLoading("上传中", false);

        String strUrl = ApiMethods.BASE_URL + "/iomsApi/qiniu/upload";

        // Sends the file as a multipart part named "file"; the body comes back as a raw string and
        // is parsed with Gson below.
        Kalle.post(strUrl)
                .file("file", new File(filePath))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();

                            LogUtil.e(TAG, "意见反馈图片上传数据获取成功得结果：" + result);

                            BaseResponse<String> mBaseResponse = new Gson().fromJson(result,
                                    new TypeToken<BaseResponse<String>>() {
                                    }.getType());

                            // Only a success status with non-empty data changes state: the
                            // returned string becomes strPictureUrl, the preview is shown, and
                            // submit is enabled even with an empty description.
                            if (mBaseResponse.isDataNotEmpty() && mBaseResponse.isSuccess()) {
                                strPictureUrl = mBaseResponse.getResult();
                                // The preview loads from filePath on the device, not from the
                                // uploaded URL, so it appears without another download.
                                Glide.with(context)
                                        .load(filePath)
                                        .into(ivPicture);
                                tvFeedBackSubmit.setEnabled(true);
                            } else {
                                // A business failure leaves strPictureUrl and the preview
                                // unchanged and shows the server message only when there is one.
                                if (!TextUtils.isEmpty(mBaseResponse.getMsg())) {
                                    TipToast.showTip(mBaseResponse.getMsg());
                                }
                            }
                        } else {
                            // A failed HTTP result is logged and shown as a generic network error.
                            String failed = response.failed();
                            LogUtil.e(TAG, "意见反馈图片上传失败得结果：" + failed);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Runs the same cleanup as a failed response, so the loading indicator is
                        // dismissed and the user is told.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "意见反馈图片上传失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 提交意见反馈信息
     *
     * @param strDescription
     * @param strPictureWall
     */
    private void requestNetSubmitFeedBackData(String strDescription, String strPictureWall) {

        showLoading("玩命加载中", false);

        String strUrl = ApiMethods.BASE_URL + "/iomsApi/ideaback/createIdeaback";

        // The description may be empty and the picture URL null, since the click handler lets
        // either one alone through.
        FeedBackParams mParams = new FeedBackParams(strDescription, strPictureWall);

        Kalle.post(strUrl)
                .body(mParams.getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "提交意见成功得结果：" + result);

                            BaseResponse<Boolean> mBaseResponse = new Gson()
                                    .fromJson(result, new TypeToken<BaseResponse<Boolean>>() {
                                    }.getType());

                            // Success needs both a success status and non-empty data; the activity
                            // then closes and a confirmation toast is shown.
                            if (mBaseResponse.isDataNotEmpty() && mBaseResponse.isSuccess()) {
                                finish();

                                TipToast.showTip("提交成功");
                            } else {
                                // Otherwise the screen stays open with the input kept, so the user
                                // can retry; the server message is shown only if present.
                                if (mBaseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(mBaseResponse.getMsg());
                                }
                            }
                        } else {
                            String failed = response.failed();
                            LogUtil.e(TAG, "提交意见失败得结果：" + failed);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Same cleanup as a failed response, so the loading indicator does not
                        // remain.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "提交意见失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so it no longer updates this activity's views after destruction.
        edEnterDescription.removeTextChangedListener(textWatcher);
    }
}
