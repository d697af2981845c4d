/*
 * Lets the user view and edit their profile: nickname, signature, gender, birthday and avatar.
 * initView starts an asynchronous fetch of the profile, and a successful reply fills the views,
 * reveals the form and builds the netParams snapshot. Edits made through dialogs and interface
 * callbacks only change the displayed TextViews. The confirm button copies the current view text
 * and the avatar path into netParams and posts them. Choosing a new avatar goes through the image
 * picker or capture, then an upload, whose returned path replaces strAvatarPath for the next
 * submit.
 */
package com.garlelor.ui.activity.mine.setting;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.cloud.resource.interfaces.RequestAuthCallBack;
import com.cloud.resource.interfaces.RequestPictureCallBack;
import com.cloud.resource.view.roundImage.RoundImageView;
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
import com.zxh.net.util.SpUtils;
import com.garlelor.R;
import com.garlelor.dialog.AuthDialog;
import com.garlelor.dialog.ChangePortraitDialog;
import com.garlelor.dialog.EditorNicknameDialog;
import com.garlelor.dialog.GenderDialog;
import com.garlelor.dialog.SelectDateDialog;
import com.garlelor.event.UpdatePersonalInfoEvent;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.interfaces.ChangePersonalInfoCallBack;
import com.garlelor.net.params.PersonalInfoParams;
import com.garlelor.net.response.PersonalInfoResponse;
import com.garlelor.ui.activity.base.BaseSelectImgActivity;
import com.garlelor.utils.AsyncPermissionUtil;
import com.garlelor.utils.CaptureUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.ToastUtils;
import com.garlelor.view.matisse.GifSizeFilter;
import com.garlelor.view.matisse.Glide4Engine;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * The overridden interface methods (requestPicture, requestCapture, requestAuth, changeNickName,
 * changeSignName) are the entry points other components use to reach this screen.
 * onPressPictureSuccess and onPressPictureFail are the base class's hooks for picked images.
 */
public class PersonalInfoActivity extends BaseSelectImgActivity implements RequestPictureCallBack, ChangePersonalInfoCallBack, RequestAuthCallBack {
    @Override
    protected int getRootLayout() {
        return R.layout.activity_personal_info;
    }

    private TextView mTvPersonalInfoBack, mTvEditorNickname, mTvBirthdayContent, tvPersonalConfirm, tvGenderContent, tvSignName;
    private RoundImageView mRivMyIcon;


    /**
     * Remote avatar path that gets submitted. It is set from the loaded profile and replaced by
     * the upload result. It is never the local file that is shown after an upload.
     */
    private String strAvatarPath;
    private SelectDateDialog selectDateDialog;
    /**
     * Stays null until the birthday field is first tapped or a date is picked, then keeps the last
     * chosen date so the picker reopens on it. It is not parsed from the loaded birthday text, so
     * the first open starts at the current date.
     */
    private Calendar birthdayDate;
    private EditorNicknameDialog editorNicknameDialog;
    private GenderDialog genderDialog;
    private View llPersonalInfoRoot;
    private TextView tvUserType;
    /**
     * Null until a profile load returns a non-null result. Until then the confirm button does
     * nothing.
     */
    private PersonalInfoParams netParams;

    @Override
    protected void initView() {
        // Dark status-bar icons on a white bar, so they stay visible against the white header.
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        mTvPersonalInfoBack = findViewById(R.id.tvPersonalInfoBack);
        tvPersonalConfirm = findViewById(R.id.tvPersonalConfirm);
        llPersonalInfoRoot = findViewById(R.id.llPersonalInfoRoot);
        mTvEditorNickname = findViewById(R.id.tvEditorNickname);
        mRivMyIcon = findViewById(R.id.rivMyIcon);
        mTvBirthdayContent = findViewById(R.id.tvBirthdayContent);
        tvSignName = findViewById(R.id.tvSignName);
        tvGenderContent = findViewById(R.id.tvGenderContent);
        tvUserType = findViewById(R.id.tvUserType);
        // The fetch is asynchronous. The content root and confirm button are only made visible in
        // initPersonalInfo once a non-null profile arrives.
        requestPersonalInfoData();
    }

    @Override
    protected void initData() {
        // One listener serves every clickable view and dispatches on the view id. Each dialog is
        // created on first use and reused after that, so its listeners are registered only once.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvPersonalInfoBack:
                        finish();
                        break;
                    case R.id.tvBirthdayContent:
                        if (birthdayDate == null) {
                            birthdayDate = Calendar.getInstance();
                        }
                        initSelectDateDialog();
                        // The clicked view's id is passed as the flag. It comes back as flagId in
                        // onCompleteClick, where it selects which field receives the date.
                        selectDateDialog.rangeBirthday()
                                .showDialog(birthdayDate, false, "出生日期", false, v.getId());
                        break;
                    case R.id.tvEditorNickname:
                        if (editorNicknameDialog == null) {
                            editorNicknameDialog = new EditorNicknameDialog(context);
                        }
                        // The same dialog instance edits both the nickname and the signature. The
                        // first argument picks the mode: false here, true for the signature.
                        editorNicknameDialog.showDialog(false, mTvEditorNickname.getText().toString(), "请输入昵称", "编辑昵称");
                        break;
                    case R.id.rivMyIcon:
                        if (changePortraitDialog == null) {
                            changePortraitDialog = new ChangePortraitDialog(context);
                        }
                        changePortraitDialog.showDialog();
                        break;
                    case R.id.tvPersonalConfirm:
                        // Every field is overwritten from what the views currently show, so the
                        // request carries exactly the displayed values plus the latest uploaded
                        // avatar path.
                        if (netParams != null) {
                            netParams.setAvatarPath(strAvatarPath);
                            netParams.setBirthday(mTvBirthdayContent.getText().toString());
                            netParams.setGender(tvGenderContent.getText().toString());
                            netParams.setNickname(mTvEditorNickname.getText().toString());
                            netParams.setPersonalSign(tvSignName.getText().toString());
                            requestNetSubmitData(netParams);
                        }
                        break;
                    case R.id.tvSignName:
                        if (editorNicknameDialog == null) {
                            editorNicknameDialog = new EditorNicknameDialog(context);
                        }
                        editorNicknameDialog.showDialog(true, tvSignName.getText().toString(), "请输入签名", "编辑签名");
                        break;
                    case R.id.tvGenderContent:
                        if (genderDialog == null) {
                            genderDialog = new GenderDialog(context);
                            // Registered only when the dialog is first created. The chosen gender
                            // text goes straight into the view and is sent on confirm.
                            genderDialog.setOnGenderChangedListener(new GenderDialog.OnGenderChangedListener() {
                                @Override
                                public void onGenderChange(String gender) {
                                    tvGenderContent.setText(gender);
                                }
                            });
                        }
                        genderDialog.showDialog();
                        break;
                }
            }
        };
        mTvPersonalInfoBack.setOnClickListener(clickListener);
        mTvBirthdayContent.setOnClickListener(clickListener);
        mTvEditorNickname.setOnClickListener(clickListener);
        mRivMyIcon.setOnClickListener(clickListener);
        tvPersonalConfirm.setOnClickListener(clickListener);
        tvSignName.setOnClickListener(clickListener);
        tvGenderContent.setOnClickListener(clickListener);
        tvUserType.setOnClickListener(clickListener);
    }

    private void requestPersonalInfoData() {
        // The loading indicator is non-cancelable. Both onResponse and onException hide it, so it
        // clears whichever way the request ends.
        showLoading("玩命加载中", false);
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/user/obtainPersonalInfo")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        // isSucceed only reports transport-level success. The body is then checked
                        // separately for both a non-empty result and the server's own success
                        // flag.
                        if (response.isSucceed()) {
                            String strResult = response.succeed();
                            LogUtil.e(TAG, "获取个人信息成功得结果：" + strResult);
                            // The anonymous TypeToken subclass keeps the generic argument, so Gson
                            // builds a PersonalInfoResponse inside the BaseResponse instead of a
                            // generic map.
                            BaseResponse<PersonalInfoResponse> baseResponse = new Gson().fromJson(strResult, new TypeToken<BaseResponse<PersonalInfoResponse>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initPersonalInfo(baseResponse.getResult());
                            } else {
                                // If the server refuses without a message, nothing is shown and
                                // the form stays hidden.
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "获取个人信息失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取个人信息败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * A null profile changes nothing: the views stay hidden and netParams stays null, which keeps
     * the confirm action inert.
     */
    private void initPersonalInfo(PersonalInfoResponse personalInfoResponse) {
        if (personalInfoResponse != null) {
            // Writes the loaded profile into shared preferences before the views are filled, so
            // the stored copy matches what the screen shows.
            personalInfoResponse.saveIntoSp();
            tvPersonalConfirm.setVisibility(View.VISIBLE);
            llPersonalInfoRoot.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(personalInfoResponse.getAvatarPath())
                    .into(mRivMyIcon);
            mTvEditorNickname.setText(personalInfoResponse.getNickname());
            tvSignName.setText(personalInfoResponse.getPersonalSign());
            tvGenderContent.setText(personalInfoResponse.getGender());
            mTvBirthdayContent.setText(personalInfoResponse.getBirthday());
            // Only a userType of 1 gets the first label. Every other value, including 0 or an
            // unexpected code, falls through to the second label.
            tvUserType.setText(personalInfoResponse.getUserType() == 1 ? "普通用户" : "企业用户");
            strAvatarPath = personalInfoResponse.getAvatarPath();
            // Built from the response, so any field that confirm does not overwrite is sent back
            // with its loaded value.
            netParams = new PersonalInfoParams(personalInfoResponse);
            // The study URL from the profile is cached under the "studyUrl" key. It is stored here
            // rather than shown on this screen.
            SpUtils.putString("studyUrl", personalInfoResponse.getStudyUrl());
        }
    }

    /**
     * 个人信息提交
     */
    private void requestNetSubmitData(PersonalInfoParams requestEntity) {
        showLoading("数据上传中", false);
        // Posts the whole parameter set as the request body. Nickname, signature, gender, birthday
        // and avatar path all travel together to this one endpoint.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/user/modifyNickname")
                .body(requestEntity.getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String strResult = response.succeed();
                            LogUtil.e(TAG, "提交个人信息成功得结果：" + strResult);
                            BaseResponse<Boolean> baseResponse = new Gson().fromJson(strResult, new TypeToken<BaseResponse<Boolean>>() {
                            }.getType());
                            // On success, other subscribers are told through EventBus to refresh
                            // their profile display, then this screen closes. On failure it stays
                            // open with the edits intact so the user can retry.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                //更新成功
                                EventBus.getDefault().post(new UpdatePersonalInfoEvent());
                                finish();
                                TipToast.showTip("提交成功");
                            } else {
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "提交个人信息失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "提交个人信息失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 初始化时间选择器
     */
    private void initSelectDateDialog() {
        // Creates the dialog and attaches its listener once. Later calls only return, so the
        // existing listener keeps writing to the same fields.
        if (selectDateDialog == null) {
            selectDateDialog = new SelectDateDialog(context);
            selectDateDialog.setSelectCompleteListener(new SelectDateDialog.onSelectCompleteListener() {
                @Override
                public void onCompleteClick(Calendar calendar, Object flagId) {
                    // The flag is typed as Object, so it is checked before unboxing. Only the
                    // birthday field's id is handled, and any other flag is ignored.
                    if (flagId instanceof Integer) {
                        int id = (int) flagId;
                        switch (id) {
                            case R.id.tvBirthdayContent:
                                //出生日期
                                birthdayDate = calendar;
                                String monthStr, dayStr;
                                // Calendar.MONTH counts from 0, so 1 is added. Month and day are
                                // zero-padded to two digits, giving yyyy-MM-dd. For example, March
                                // 7 1995 has MONTH 2, so month becomes 3 and the text is
                                // "1995-03-07".
                                int month = birthdayDate.get(Calendar.MONTH) + 1;
                                monthStr = month >= 10 ? String.valueOf(month) : "0" + month;

                                int day = birthdayDate.get(Calendar.DATE);
                                dayStr = day >= 10 ? String.valueOf(day) : "0" + day;
                                mTvBirthdayContent.setText(birthdayDate.get(Calendar.YEAR) + "-" + monthStr + "-" + dayStr);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 修改头像
     */
    public void requestUpdateHeadIcon(String strFilePath) {
        // Uploads the local file as the multipart part named "file". The server's result string
        // becomes the new strAvatarPath, and that path only reaches the profile when the user
        // later confirms.
        showLoading("上传中", false);
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/qiniu/upload")
                .file("file", new File(strFilePath))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String strResult = response.succeed();
                            LogUtil.e(TAG, "个人头像图片上传数据获取成功得结果：" + strResult);
                            BaseResponse<String> baseResponse = new Gson().fromJson(strResult, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                strAvatarPath = baseResponse.getResult();
                                // Shows the local file that was just uploaded rather than the
                                // returned remote path, so the image appears without another
                                // download.
                                Glide.with(context)
                                        .load(strFilePath)
                                        .into(mRivMyIcon);
                            } else {
                                if (!TextUtils.isEmpty(baseResponse.getMsg())) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }

                        } else {
                            LogUtil.e(TAG, "个人头像图片上传失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "个人头像图片上传失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }


    @Override
    protected void onPressPictureSuccess() {
        // Only the first pending path is uploaded. Removing it from the list keeps a later
        // callback from uploading the same image again.
        if (needShowFileList != null && needShowFileList.size() > 0) {
            requestUpdateHeadIcon(needShowFileList.remove(0));
        }
    }

    @Override
    protected void onPressPictureFail() {

    }

    @Override
    public void requestPicture() {
        // All three permissions must already be granted before the picker opens here. Otherwise an
        // AuthDialog opens with flag 2, the same value requestAuth handles as its picture branch.
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED)) {
            // Even with all permissions granted, the picker is launched through the async
            // permission helper. onSuccess then opens a single-image, image-only picker.
            AsyncPermissionUtil.asyncPermission(context, new AsyncCallBack<String>() {
                @Override
                public void onSuccess(String strSuccessTip) {
                    Matisse.from(context)
                            .choose(MimeType.ofImage(), true)
                            .showSingleMediaType(true)
                            .countable(false)
                            .capture(false)
                            .captureStrategy(CaptureUtil.getCaptureStrategy(context))
                            .maxSelectable(1)
                            .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(1f)
                            .imageEngine(new Glide4Engine())
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            .autoHideToolbarOnSingleTap(true)
                            .forResult(10010);
                }

                @Override
                public void onFail(String strFailTip) {
                    // When storage access is permanently denied, the picker still opens but
                    // without the capture strategy. Any other failure only shows a toast.
                    if (XXPermissions.isPermanentDenied(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Matisse.from(context)
                                .choose(MimeType.ofImage(), true)
                                .showSingleMediaType(true)
                                .countable(false)
                                .maxSelectable(1)
                                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(1f)
                                .imageEngine(new Glide4Engine())
                                .originalEnable(true)
                                .maxOriginalSize(10)
                                .autoHideToolbarOnSingleTap(true)
                                .forResult(10010);
                    } else {
                        ToastUtils.shortTip("摄像头或存储权限不足，暂无法获取图片～");
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // Flag 2 corresponds to the picture branch in requestAuth.
            new AuthDialog(context, 2).showDialog();
        }
    }

    @Override
    public void requestCapture() {
        // Capture uses the same three-permission check as requestPicture. Flag 1 corresponds to
        // the camera branch in requestAuth.
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED)) {
            startCapture();
        } else {
            new AuthDialog(context, 1).showDialog();
        }
    }

    /**
     * The two checks are independent ifs. Only the values 1 (capture) and 2 (picture) do anything,
     * and other values are ignored.
     */
    @Override
    public void requestAuth(int authFlag) {
        if (authFlag == 1) {
            //camera
            startCapture();
        }
        // Repeats the requestPicture permission flow, including the same picker settings and the
        // same fallback when storage access is permanently denied.
        if (authFlag == 2) {
            //Picture
            AsyncPermissionUtil.asyncPermission(context, new AsyncCallBack<String>() {
                @Override
                public void onSuccess(String strSuccessTip) {
                    Matisse.from(context)
                            .choose(MimeType.ofImage(), true)
                            .showSingleMediaType(true)
                            .countable(false)
                            .capture(false)
                            .captureStrategy(CaptureUtil.getCaptureStrategy(context))
                            .maxSelectable(1)
                            .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(1f)
                            .imageEngine(new Glide4Engine())
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            .autoHideToolbarOnSingleTap(true)
                            .forResult(10010);
                }

                @Override
                public void onFail(String strFailTip) {
                    if (XXPermissions.isPermanentDenied(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Matisse.from(context)
                                .choose(MimeType.ofImage(), true)
                                .showSingleMediaType(true)
                                .countable(false)
                                .maxSelectable(1)
                                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(1f)
                                .imageEngine(new Glide4Engine())
                                .originalEnable(true)
                                .maxOriginalSize(10)
                                .autoHideToolbarOnSingleTap(true)
                                .forResult(10010);
                    } else {
                        ToastUtils.shortTip("摄像头或存储权限不足，暂无法获取图片～");
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    /**
     * Created on the first avatar tap and reused for later taps.
     */
    private ChangePortraitDialog changePortraitDialog;

    /**
     * Only updates the displayed nickname. The change reaches the server only when confirm copies
     * it into netParams.
     */
    @Override
    public void changeNickName(String nickName) {
        mTvEditorNickname.setText(nickName);
    }

    /**
     * Same as the nickname: the signature is held in the view until confirm sends it.
     */
    @Override
    public void changeSignName(String signName) {
        tvSignName.setText(signName);
    }
}
