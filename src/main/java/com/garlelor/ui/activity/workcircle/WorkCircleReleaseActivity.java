/*
 * Lets the user write a text post with up to nine pictures, upload each picture, and then publish
 * the text together with the upload results. Two lists hold the picture state: needShowImgList
 * feeds the grid with local paths plus a trailing empty string that stands for the add cell, and
 * needUploadImgList holds the server result for each real picture at the same position. When the
 * base class reports pictures through onPressPictureSuccess, the files in needShowFileList are
 * uploaded one at a time. Drag, swipe and remove actions edit both lists in step, and the confirm
 * button sends the release request only when text and at least one uploaded picture exist.
 */
package com.garlelor.ui.activity.workcircle;

import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.cloud.resource.interfaces.RequestPictureCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.dialog.FeedBackDialog;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.net.params.WorkCircleReleaseParams;
import com.garlelor.net.response.UploadImgBean;
import com.garlelor.ui.activity.base.BaseSelectImgActivity;
import com.garlelor.ui.adapter.workcircle.SelectImgAdapter;
import com.garlelor.utils.AsyncPermissionUtil;
import com.garlelor.utils.CaptureUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.TipToast;
import com.garlelor.utils.ToastUtils;
import com.garlelor.view.matisse.GifSizeFilter;
import com.garlelor.view.matisse.Glide4Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements RequestPictureCallBack so that requestPicture opens the gallery picker and
 * requestCapture opens the camera flow of the base class.
 */
public class WorkCircleReleaseActivity extends BaseSelectImgActivity implements RequestPictureCallBack {

    private TextView mTvReleaseBack;
    private TextView mTvReleaseConfirm;
    private EditText mEdReleaseEnterDescription;
    private TextView mTvReleaseSignatureCount;
    private SelectImgAdapter imgAdapter;
    private RecyclerView rvImgList;
    private FeedBackDialog editDataDialog;
    private TextWatcher textWatcher;
    /**
     * Grid data: one local path per picture, followed by "" as the add cell while fewer than
     * PICTURE_MAX_COUNT pictures are present, so its size is the picture count or the count plus
     * one.
     */
    private List<String> needShowImgList;
    /**
     * Server results for the pictures that uploaded successfully, kept in the same order as the
     * non-empty entries of needShowImgList. Its size is the number of real pictures, which the
     * drag callback uses to tell pictures apart from the add cell.
     */
    private List<String> needUploadImgList;



    @Override
    protected void initView() {
        // White status bar with dark icons so the status text stays readable.
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();

        mTvReleaseBack = findViewById(R.id.tvReleaseBack);
        mTvReleaseConfirm = findViewById(R.id.tvReleaseConfirm);
        mEdReleaseEnterDescription = findViewById(R.id.edReleaseEnterDescription);
        mTvReleaseSignatureCount = findViewById(R.id.tvReleaseSignatureCount);
        rvImgList = findViewById(R.id.rvImgList);

        // Sets the limit inherited from the base class before the lists are sized from it; the
        // grid never holds more than nine entries.
        PICTURE_MAX_COUNT = 9;
        needShowImgList = new ArrayList<>(PICTURE_MAX_COUNT);
        needUploadImgList = new ArrayList<>(PICTURE_MAX_COUNT);

        // Starts with the add cell only, so an empty grid still shows something to tap.
        needShowImgList.add("");
        imgAdapter = new SelectImgAdapter(context, needShowImgList);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(imgAdapter){//拖动、侧滑同步改动上传地址（与显示图片按位置对应），末尾的添加按钮不参与
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only positions below the picture count can be dragged or swiped; the add cell at
                // the end gets no movement flags.
                return viewHolder.getBindingAdapterPosition() < needUploadImgList.size() ? super.getMovementFlags(recyclerView, viewHolder) : makeMovementFlags(0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Refuses to drop a picture onto the add cell, so the placeholder stays last.
                if(target.getBindingAdapterPosition() >= needUploadImgList.size()){
                    return false;
                }
                // Applies the same move to the upload list before the adapter reorders the
                // display, keeping both lists aligned. For example, moving position 0 to 2 turns
                // results [a,b,c] into [b,c,a].
                needUploadImgList.add(target.getBindingAdapterPosition(), needUploadImgList.remove(source.getBindingAdapterPosition()));
                return super.onMove(recyclerView, source, target);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Drops the upload result first, while the holder's position still points at the
                // swiped picture.
                needUploadImgList.remove(viewHolder.getBindingAdapterPosition());
                super.onSwiped(viewHolder, direction);
                // When the last displayed entry is a real picture, as after swiping one out of a
                // full grid of nine, the add cell is missing and is appended again.
                if(!TextUtils.isEmpty(needShowImgList.get(needShowImgList.size()-1))){
                    needShowImgList.add("");
                    imgAdapter.notifyItemInserted(needShowImgList.size()-1);
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(rvImgList);
        itemDragAndSwipeCallback.setDragMoveFlags(ItemTouchHelper.LEFT |  ItemTouchHelper.RIGHT |  ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        imgAdapter.enableSwipeItem();
        imgAdapter.enableDragItem(itemTouchHelper);
        // Three columns, so a full set of nine pictures fills three rows.
        rvImgList.setLayoutManager(new GridLayoutManager(context, 3));
        rvImgList.setHasFixedSize(true);
        rvImgList.setAdapter(imgAdapter);
        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the last cell reacts to taps; it is either the add cell or, when nine
                // pictures are shown, the ninth picture.
                if(position == needShowImgList.size()-1){
                    String lastShowImgUrl = needShowImgList.get(needShowImgList.size()-1);
                    // The grid is full when it has nine entries and the last one is a picture
                    // rather than the add cell; then only a tip is shown instead of the picker
                    // dialog.
                    if(needShowImgList.size()>=PICTURE_MAX_COUNT && !TextUtils.isEmpty(lastShowImgUrl)) {
                        TipToast.showTip("图片数量已达上限");
                    } else {
                        // The dialog is created once and reused for later taps.
                        if (editDataDialog == null) {
                            editDataDialog = new FeedBackDialog(context);
                        }
                        editDataDialog.showDialog();
                    }
                }
            }
        });

        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.ivRemoveImg){
                    // Removes the picture from both lists at the same position so they stay
                    // aligned.
                    needShowImgList.remove(position);
                    needUploadImgList.remove(position);
                    imgAdapter.notifyItemRemoved(position);
                    // Removing from a full grid leaves no add cell, so one is appended, for
                    // example nine pictures become eight pictures plus "".
                    if(!TextUtils.isEmpty(needShowImgList.get(needShowImgList.size()-1))){
                        needShowImgList.add("");
                        imgAdapter.notifyItemInserted(needShowImgList.size()-1);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tvReleaseBack:
                        finish();
                        break;

                    case R.id.tvReleaseConfirm:
                        // Publishing needs non-empty text and at least one picture whose upload
                        // succeeded; pictures that failed to upload do not count.
                        if(TextUtils.isEmpty(mEdReleaseEnterDescription.getText().toString())){
                            TipToast.showTip("请输入文本内容");
                            return;
                        }
                        if(needUploadImgList.size()==0){
                            TipToast.showTip("请添加图片内容");
                            return;
                        }
                        requestReleaseNetData();
                        break;
                }
            }
        };
        mTvReleaseBack.setOnClickListener(onClickListener);
        mTvReleaseConfirm.setOnClickListener(onClickListener);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the confirm button disabled while the text box is empty and updates the
                // counter after every edit.
                String content = s.toString();
                if(TextUtils.isEmpty(content)){
                    mTvReleaseConfirm.setEnabled(false);
                } else {
                    mTvReleaseConfirm.setEnabled(true);
                }
                // Shows how many of 200 characters remain, for example 35 typed characters give
                // "165字内".
                mTvReleaseSignatureCount.setText((200-content.length()) +"字内");
            }
        };
        mEdReleaseEnterDescription.addTextChangedListener(textWatcher);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_work_circle_release;
    }

    @Override
    protected void onPressPictureSuccess() {
        // Starts the sequential upload chain at the first selected file; nothing happens when no
        // files were handed over.
        if(needShowFileList != null && needShowFileList.size()>0){
            uploadPicture(0);
        }
    }

    @Override
    protected void onPressPictureFail() {

    }

    @Override
    public void requestPicture() {
        // Works out how many more pictures may be picked from the grid size, subtracting the add
        // cell when present.
        String lastShowImgUrl = needShowImgList.get(needShowImgList.size()-1);
        // With the add cell present the size counts it, so the base is 10; for example three
        // pictures give size 4 and 10 - 4 = 6 free slots, while a full grid of nine gives 9 - 9 =
        // 0.
        int selectCount = (TextUtils.isEmpty(lastShowImgUrl)) ? (PICTURE_MAX_COUNT+1) : PICTURE_MAX_COUNT;
        selectCount = selectCount - needShowImgList.size();
        // Copied into an effectively final variable so the anonymous permission callback can use
        // it.
        int finalSelectCount = selectCount;
        AsyncPermissionUtil.asyncPermission(context, new AsyncCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // All three permissions granted: the picker also offers a camera button, limited
                // to the free slots and returning under request code 10010.
                Matisse.from(context)
                        .choose(MimeType.ofImage(), true)
                        .showSingleMediaType(true)
                        .countable(false)
                        .capture(true)//是否显示相机按钮
                        .captureStrategy(CaptureUtil.getCaptureStrategy(context))
                        .maxSelectable(finalSelectCount)//选择数据
                        .addFilter(new GifSizeFilter(320,320, 5*1024*1024))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(1.0f)
                        .imageEngine(new Glide4Engine())
                        .originalEnable(true)
                        .maxOriginalSize(10)
                        .autoHideToolbarOnSingleTap(true)
                        .forResult(10010);
            }

            @Override
            public void onFail(String errorMsg) {
                // When the request fails but both storage permissions are granted, the same picker
                // opens without the camera button, so the gallery stays usable without camera
                // access.
                if (XXPermissions.isGranted(context, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)){//只拒绝了相机：仍可从相册选择
                    Matisse.from(context)
                            .choose(MimeType.ofImage(), true)
                            .showSingleMediaType(true)
                            .countable(false)
                            .maxSelectable(finalSelectCount)//选择数据
                            .addFilter(new GifSizeFilter(320,320, 5*1024*1024))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(1.0f)
                            .imageEngine(new Glide4Engine())
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            .autoHideToolbarOnSingleTap(true)
                            .forResult(10010);
                } else {
                    // Without storage access no picker can be opened, so only a hint is shown.
                    ToastUtils.shortTip("摄像头或存储权限不足，暂无法获取图片～");
                }

            }
        }, Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void requestCapture() {
        startCapture();
    }

    /**
     * Uploads one file as a multipart "file" part; number is the zero-based position in the
     * current batch and only feeds the loading text, for example 0 shows "上传第1张".
     */
    private void requestUploadPicture(int number, String picturePath){
        showLoading("上传第"+(number+1)+"张", false);

        Kalle.post(ApiMethods.BASE_URL+"/iomsApi/qiniu/upload")
                .file("file", new File(picturePath))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "图片上传数据获取成功得结果：" + result);
                            BaseResponse<String> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            // On success the server result is stored first and then the local path
                            // is shown, so both lists grow together.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                needUploadImgList.add(baseResponse.getResult());
                                String lastShowImgUrl = needShowImgList.get(needShowImgList.size()-1);
                                // The add cell is replaced by the new picture; the uploadPicture
                                // call at the end of the batch appends a fresh add cell when room
                                // remains.
                                if(TextUtils.isEmpty(lastShowImgUrl)){
                                    needShowImgList.remove(needShowImgList.size()-1);
                                    needShowImgList.add(picturePath);
                                } else {
                                    needShowImgList.add(picturePath);
                                }
                                // Every outcome, success, server error, HTTP failure or exception,
                                // moves on to the next file, so one bad upload skips that picture
                                // without stopping the batch.
                                uploadPicture(number+1);
                            } else {
                                if (!TextUtils.isEmpty(baseResponse.getMsg())){
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                                uploadPicture(number+1);
                            }
                        } else {
                            LogUtil.e(TAG, "图片上传失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                            uploadPicture(number+1);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        LogUtil.e(TAG, "图片上传失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                        uploadPicture(number+1);
                    }
                });
    }

    /**
     * Takes files from the front of needShowFileList, so each call uploads the next file and the
     * list empties as the batch proceeds.
     */
    private void uploadPicture(int number){
        if(needShowFileList.size()>0){
            requestUploadPicture(number, needShowFileList.remove(0));
        } else {
            hideLoading();
            // After the batch, an add cell is appended only when fewer than nine entries exist and
            // the last one is a picture. For example, two pictures plus one new upload give three
            // entries, and "" makes four; eight pictures plus one upload give nine, and no add
            // cell is added.
            if(needShowImgList.size()<PICTURE_MAX_COUNT && !TextUtils.isEmpty(needShowImgList.get(needShowImgList.size()-1))){
                needShowImgList.add("");
            }
            // The grid is refreshed once per batch, after all list changes are finished.
            imgAdapter.notifyDataSetChanged();
        }
    }

    private void requestReleaseNetData(){
        showLoading("数据上传中", false);

        // Sends the text and the upload results converted to UploadImgBean items, in the order
        // they appear in the grid.
        WorkCircleReleaseParams workCircleReleaseParams = new WorkCircleReleaseParams(mEdReleaseEnterDescription.getText().toString(), UploadImgBean.stringList2ImgBeanList(needUploadImgList), 2, 1);
        RequestBody requestBody = workCircleReleaseParams.getNetRequestBody();
        Kalle.post(ApiMethods.BASE_URL+"/iomsApi/business/create")
                .body(requestBody)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Hides the loading dialog before any branch, so it closes on success, on
                        // a server error and on an HTTP failure alike.
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "发布图片信息成功得结果：" + result);
                            final BaseResponse<Integer> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<Integer>>() {
                            }.getType());
                            // The screen closes only when the server reports success with data;
                            // otherwise it stays open with its text and pictures so the user can
                            // try again.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                finish();
                            } else {
                                if(baseResponse.isMsgNotEmpty()){
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "发布图片信息失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }
                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        // A network exception also closes the loading dialog and keeps the screen
                        // open.
                        hideLoading();
                        LogUtil.e(TAG, "发布图片信息失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }
}
