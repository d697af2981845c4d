/*
 * Reads a QR code with the camera or from a picked album image and returns the decoded text to the
 * caller. initData creates the scanner, and the camera starts only after camera permission is
 * granted. A scan result stops the camera and goes to resolveQrcodeContent, which puts the text in
 * a RESULT_OK intent under "scanResult". The album button asks for storage permission before
 * opening a single-image picker.
 */
package com.garlelor.ui.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.zxing.Result
import com.gyf.immersionbar.ImmersionBar
import com.king.zxing.CameraScan
import com.king.zxing.StandInCameraScan
import com.rennevik.address_selector.ext.showToast
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.garlelor.R
import com.garlelor.interfaces.AsyncCallBack
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.utils.AsyncPermissionUtil
import com.garlelor.utils.FastClickUtil
import com.garlelor.view.WeChatPresenter

/**
 * 扫一扫：相机扫码，或从相册选二维码图片解析；扫到的内容以 scanResult 回传给调用方
 */
class ScanActivity : BaseActivity(), CameraScan.OnScanResultCallback {

    //相机扫码（本机没有相机，用相机设备的替身）
    var mCameraScan: CameraScan? = null
    /**
     * Lazily created on the first click and shared by the back and album buttons.
     */
    private var fastClickUtil: FastClickUtil? = null

    override fun getRootLayout(): Int = R.layout.activity_scan

    override fun initView() {
        ImmersionBar.with(context)
            .statusBarDarkFont(false)
            .statusBarColor(R.color.color_000000)
            .init()
        findViewById<TextView>(R.id.tvScanBack).setOnClickListener(listener)
        findViewById<TextView>(R.id.tvScanAlbum).setOnClickListener(listener)
    }

    override fun initData() {
        // The result callback is registered before permission is requested, so it is already in
        // place when startCamera runs.
        mCameraScan = StandInCameraScan().setOnScanResultCallback(this)
        AsyncPermissionUtil.asyncPermission(context, object : AsyncCallBack<String> {
            override fun onSuccess(data: String) {
                mCameraScan?.startCamera()
            }

            override fun onFail(msg: String) {
                // Without this permission the camera is never started, but the album button can
                // still be used.
                showToast(context, "相机权限不足，无法扫码")
            }
        }, Manifest.permission.CAMERA)
    }

    private val listener = View.OnClickListener { view ->
        if (fastClickUtil == null) fastClickUtil = FastClickUtil()
        if (fastClickUtil!!.isClickAllowed()) {
            when (view.id) {
                R.id.tvScanBack -> finish()
                R.id.tvScanAlbum -> requestAuth()
            }
        }
    }

    /**
     * 申请存储权限后打开相册，选中的图片交给 AlbumQrCodePickListener 解析
     */
    private fun requestAuth() {
        AsyncPermissionUtil.asyncPermission(context, object : AsyncCallBack<String> {
            override fun onSuccess(data: String) {
                // Allows at most one image, images only, with GIFs excluded. The chosen image goes
                // to AlbumQrCodePickListener together with this activity.
                ImagePicker.withMulti(WeChatPresenter())
                    .setMaxCount(1)
                    .mimeTypes(MimeType.ofImage())
                    .filterMimeTypes(MimeType.GIF)
                    .pick(context, AlbumQrCodePickListener(this@ScanActivity))
            }

            override fun onFail(msg: String) {
                showToast(context, "存储权限不足，无法打开相册")
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onScanResultCallback(result: Result): Boolean {
        // The camera is stopped and not restarted here, even if the activity stays open.
        mCameraScan?.stopCamera()
        resolveQrcodeContent(result.text)
        return true
    }

    /**
     * 扫码结果回传给调用方
     */
    fun resolveQrcodeContent(content: String) {
        val data = Intent()
        data.putExtra("scanResult", content)
        setResult(RESULT_OK, data)
        // The result is set either way. Unless the launching intent sets "needFinish" to true, the
        // activity stays open and the caller receives the result only when it later finishes.
        if (intent.getBooleanExtra("needFinish", false)) {
            finish()
        }
    }

    override fun onDestroy() {
        // Uses a safe call because mCameraScan is assigned only in initData.
        mCameraScan?.release()
        super.onDestroy()
    }
}
