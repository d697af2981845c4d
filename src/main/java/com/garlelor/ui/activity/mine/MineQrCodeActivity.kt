/*
 * Lets the user attach a QR-code string to their account, see it as a rendered code, and remove
 * it. On start, initView reads the string stored under "wx_code" in SpUtils and shows either the
 * add panel (flAddQrCode) or the display panel (rlShowQrCode). Tapping the add panel asks for
 * camera and storage permissions and opens a single-image picker. It then decodes a QR code from
 * the chosen picture, checks it against the two accepted prefixes and uploads it. A confirmed
 * upload renders the code and stores the string. A confirmed delete restores the add panel and
 * blanks the stored string. The stored "wx_code" value is the state shared between startup and the
 * network callbacks, and the panel visibility is switched to match it after every confirmed server
 * change.
 */
package com.garlelor.ui.activity.mine

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.XXPermissions
import com.king.zxing.util.CodeUtils
import com.rennevik.address_selector.ext.showToast
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.zxh.net.bean.BaseResponse
import com.zxh.net.net.ApiMethods
import com.zxh.net.util.SpUtils
import com.garlelor.R
import com.garlelor.constant.gone
import com.garlelor.constant.visible
import com.garlelor.interfaces.AsyncCallBack
import com.garlelor.net.params.WxCodeParams
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.utils.AsyncPermissionUtil
import com.garlelor.utils.FastClickUtil
import com.garlelor.utils.LogUtil
import com.garlelor.utils.PathUtil
import com.garlelor.utils.TipToast
import com.garlelor.view.WeChatPresenter

class MineQrCodeActivity : BaseActivity() {

    /**
     * Created on the first click inside the listener and then reused. All bound views share one
     * instance, so a rapid second tap on any of them can be rejected.
     */
    private var fastClickUtil: FastClickUtil? = null

    /**
     * Decoded QR text must start with this prefix or the next one, or it is refused with a toast
     * and never uploaded.
     */
    val wechatQrcodeHeader = "https://u.wechat.com/"//二维码的开头
    val workerWechatQrcodeHeader = "https://work.weixin.qq.com/"//企业二维码的开头

    override fun initView() {
        ImmersionBar.with(context)
            .navigationBarColor(R.color.color_FFFFFF)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_FFFFFF)
            .init()
        //初始化信息
        val wxCode = SpUtils.getString("wx_code")
        // deleteWxContent writes an empty string rather than removing the key, so both a never-set
        // value and a deleted value take this branch.
        if (wxCode.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvQCodeSave).isEnabled = false
            findViewById<FrameLayout>(R.id.flAddQrCode).visible()
            findViewById<RelativeLayout>(R.id.rlShowQrCode).gone()
        } else {
            findViewById<FrameLayout>(R.id.flAddQrCode).gone()
            findViewById<RelativeLayout>(R.id.rlShowQrCode).visible()
            findViewById<TextView>(R.id.tvQCodeSave).isEnabled = true
            // Renders the stored string as a bitmap. initWxContent also writes the same value back
            // to "wx_code", which leaves the stored value unchanged.
            initWxContent(wxCode)
        }
    }

    override fun getRootLayout(): Int = R.layout.activity_mine_qr_code

    override fun initData() {
        findViewById<TextView>(R.id.tvMineQrCodeBack).setOnClickListener(listener)
        findViewById<TextView>(R.id.tvQCodeSave).setOnClickListener(listener)
        findViewById<FrameLayout>(R.id.flAddQrCode).setOnClickListener(listener)
        findViewById<ImageView>(R.id.ivDeleteQrCode).setOnClickListener(listener)

    }

    /**
     * Every click first passes FastClickUtil.isClickAllowed. A rejected click is dropped with no
     * feedback, and an allowed click is dispatched by view id.
     */
    private val listener = View.OnClickListener { view ->
        if (fastClickUtil == null) fastClickUtil = FastClickUtil()
        if (fastClickUtil!!.isClickAllowed()) {
            when (view.id) {
                R.id.tvMineQrCodeBack, R.id.tvTitleLeftOther -> finish()//返回

                // Requests camera plus both storage permissions together. onSuccess opens the
                // picker with a camera tile. onFail tries a picker without the camera, or shows a
                // toast.
                R.id.flAddQrCode -> AsyncPermissionUtil.asyncPermission(
                    context,
                    object : AsyncCallBack<String> {
                        override fun onSuccess(data: String) {
                            // Picker limited to one still image from a four-column grid, with GIFs
                            // filtered out and the camera tile shown. The callback below only ever
                            // reads the first item.
                            ImagePicker.withMulti(WeChatPresenter())
                                .setMaxCount(1)
                                .setColumnCount(4)
                                .mimeTypes(MimeType.ofImage())
                                .filterMimeTypes(MimeType.GIF)
                                .showCamera(true)
                                .setPreview(true)
                                .setPreviewVideo(true)
                                .setVideoSinglePick(true)
                                .setSinglePickImageOrVideoType(true)
                                .setSinglePickWithAutoComplete(false)
                                .setOriginal(true)
                                .setDefaultOriginal(false)
                                .setSelectMode(0)
                                .pick(context, object : OnImagePickCompleteListener {
                                    override fun onImagePickComplete(items: java.util.ArrayList<ImageItem>?) {
                                        // A null or empty selection (for example, the user backed
                                        // out) ends here silently.
                                        if (items != null && items.size > 0) {
                                            var imagePath = items[0].path
                                            // When the picked item has no file path, PathUtil
                                            // resolves one from its content uri. If that also
                                            // yields null or empty, nothing further happens and no
                                            // toast is shown.
                                            if (imagePath == null)
                                                imagePath = PathUtil.getPath(context, items[0].uri)
                                            if (imagePath != null && imagePath.isNotEmpty()) {
                                                // parseQRCode reads the image file at this path. A
                                                // null or empty result means no code was found and
                                                // gives the invalid-picture toast.
                                                val decodeString = CodeUtils.parseQRCode(imagePath)
                                                if (decodeString != null && decodeString.isNotEmpty()) {
                                                    // Example: text starting with the first prefix is
                                                    // uploaded, while a code holding any other text
                                                    // gives the need-code toast and the UI stays
                                                    // unchanged.
                                                    if (decodeString.startsWith(wechatQrcodeHeader) || decodeString.startsWith(
                                                            workerWechatQrcodeHeader
                                                        )
                                                    )
                                                        // The UI is not changed here. The panels switch only
                                                        // inside uploadWxContent after the server confirms.
                                                        uploadWxContent(decodeString)
                                                    else {
                                                        showToast(
                                                            (this@MineQrCodeActivity),
                                                            context.getString(R.string.str_need_wechat_qrcode)
                                                        )
                                                    }
                                                } else {
                                                    showToast(
                                                        (this@MineQrCodeActivity),
                                                        context.getString(R.string.str_qrcode_picture_invalid)
                                                    )
                                                }

                                            }
                                        }
                                    }

                                })
                        }

                        // onFail is reached whenever any of the three permissions is refused. The
                        // fallback needs both storage permissions, so a denied storage permission
                        // always ends in the toast below even if the camera was granted.
                        override fun onFail(msg: String) {
                            //只拒绝了拍照：存储已授予，仍可从图库选（不带拍照）
                            if (XXPermissions.isGranted(
                                    context,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            ) {
                                // Same pick, decode, prefix-check and upload chain as in
                                // onSuccess, differing only in showCamera(false). Changes to one
                                // copy need to be mirrored in the other.
                                ImagePicker.withMulti(WeChatPresenter())
                                    .setMaxCount(1)
                                    .setColumnCount(4)
                                    .mimeTypes(MimeType.ofImage())
                                    .filterMimeTypes(MimeType.GIF)
                                    .showCamera(false)
                                    .setPreview(true)
                                    .setPreviewVideo(true)
                                    .setVideoSinglePick(true)
                                    .setSinglePickImageOrVideoType(true)
                                    .setSinglePickWithAutoComplete(false)
                                    .setOriginal(true)
                                    .setDefaultOriginal(false)
                                    .setSelectMode(0)
                                    .pick(context, object : OnImagePickCompleteListener {
                                        override fun onImagePickComplete(items: java.util.ArrayList<ImageItem>?) {
                                            if (items != null && items.size > 0) {
                                                var imagePath = items[0].path
                                                if (imagePath == null)
                                                    imagePath = PathUtil.getPath(context, items[0].uri)
                                                if (imagePath != null && imagePath.isNotEmpty()) {
                                                    val decodeString =
                                                        CodeUtils.parseQRCode(imagePath)
                                                    if (decodeString != null && decodeString.isNotEmpty()) {
                                                        if (decodeString.startsWith(
                                                                wechatQrcodeHeader
                                                            ) || decodeString.startsWith(
                                                                workerWechatQrcodeHeader
                                                            )
                                                        )
                                                            uploadWxContent(decodeString)
                                                        else {
                                                            showToast(
                                                                (this@MineQrCodeActivity),
                                                                context.getString(R.string.str_need_wechat_qrcode)
                                                            )
                                                        }
                                                    } else {
                                                        showToast(
                                                            (this@MineQrCodeActivity),
                                                            context.getString(R.string.str_qrcode_picture_invalid)
                                                        )
                                                    }

                                                }
                                            }
                                        }
                                    })
                            } else {
                                // Reached when either storage permission is missing. No picker is
                                // opened.
                                showToast(
                                    (this@MineQrCodeActivity),
                                    "拍照和存储权限不足，无法获取图库"
                                )
                            }
                        }

                    },
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

                // Sends the delete request immediately, with no confirmation step. The UI is reset
                // only if the server reports success.
                R.id.ivDeleteQrCode -> deleteWxContent()//删除二维码信息
            }
        }
    }

    /**
     * 上传微信二维码Data
     */
    private fun uploadWxContent(strContent: String) {
        // The loading indicator is shown before the request. Every callback path below calls
        // hideLoading, so none leaves it on screen.
        showLoading("玩命上传中", false)
        // POST whose body is built from the decoded text by WxCodeParams.getNetRequestBody.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/pb/updateWxCode")
            .body(WxCodeParams(strContent).getNetRequestBody())
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    // A response that is not isSucceed carries its body in failed() instead of
                    // succeed(). That case is logged and reported as a network error.
                    if (response.isSucceed) {
                        val succeed = response.succeed()
                        LogUtil.e(TAG, "上传微信二维码成功得结果：$succeed")
                        // The anonymous TypeToken subclass keeps the generic BaseResponse<Boolean>
                        // type at runtime, so Gson can build the wrapper with a Boolean data
                        // field.
                        val uploadWireResultsBean =
                            Gson().fromJson<BaseResponse<Boolean>>(succeed,
                                object : TypeToken<BaseResponse<Boolean>>() {}.type)
                        // Both a non-empty data field and isSuccess are required. Otherwise the
                        // server's msg is shown if there is one, and if there is none the response
                        // ends with no visible feedback.
                        if (uploadWireResultsBean.isDataNotEmpty() && uploadWireResultsBean.isSuccess) {
                            findViewById<FrameLayout>(R.id.flAddQrCode).gone()
                            findViewById<RelativeLayout>(R.id.rlShowQrCode).visible()
                            findViewById<TextView>(R.id.tvQCodeSave).isEnabled = true
                            // Switches to the display panel, then draws the uploaded string and
                            // stores it under "wx_code", so the next initView opens on the display
                            // panel.
                            initWxContent(strContent)
                        } else if (uploadWireResultsBean.isMsgNotEmpty()) {
                            TipToast.showTip(uploadWireResultsBean.msg)
                        }
                    } else {
                        LogUtil.e(TAG, "上传微信二维码失败得结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }
                }

                // super.onException runs first, then the indicator is hidden. Exceptions therefore
                // get the same "网络错误" tip as unsuccessful responses.
                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "上传微信二维码失败得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }
            })
    }

    /**
     * 删除微信二维码
     */
    private fun deleteWxContent() {
        showLoading("玩命删除中", false)
        // GET with no body. The server is expected to identify the record to clear without any
        // parameter from this screen.
        Kalle.get(ApiMethods.BASE_URL + "/iomsApi/pb/updateWxCodeIsNull")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val succeed = response.succeed()
                        LogUtil.e(TAG, "删除微信二维码成功得结果：$succeed")
                        val deleteResultsBean =
                            Gson().fromJson<BaseResponse<Boolean>>(succeed,
                                object : TypeToken<BaseResponse<Boolean>>() {}.type)
                        // Same success rule as the upload: data must be non-empty and isSuccess
                        // true before local state changes.
                        if (deleteResultsBean.isDataNotEmpty() && deleteResultsBean.isSuccess) {
                            findViewById<TextView>(R.id.tvQCodeSave).isEnabled = false
                            findViewById<FrameLayout>(R.id.flAddQrCode).visible()
                            findViewById<RelativeLayout>(R.id.rlShowQrCode).gone()
                            // Clearing to an empty string keeps initView's isNullOrEmpty check
                            // consistent, so a restart also shows the add panel.
                            SpUtils.putString("wx_code", "")
                        } else if (deleteResultsBean.isMsgNotEmpty()) {
                            TipToast.showTip(deleteResultsBean.msg)
                        }
                    } else {
                        LogUtil.e(TAG, "删除微信二维码失败得结果：${response.failed()}")
                        TipToast.showTip("网络错误")
                    }
                }

                // Mirrors the upload's exception handling: the indicator is hidden and a generic
                // network tip is shown, with the panels and stored value left as they were.
                override fun onException(e: Exception) {
                    super.onException(e)
                    hideLoading()
                    LogUtil.e(TAG, "删除微信二维码失败得结果：${e.message}")
                    TipToast.showTip("网络错误")
                }
            })

    }

    /**
     * 生成微信二维码
     */
    private fun initWxContent(strContent: String) {
        // getDimension returns pixels for the current density, and toInt truncates. For example, a
        // dimension resolving to 378.0 px gives a 378-pixel square bitmap.
        val codeBitmap =
            CodeUtils.createQRCode(strContent, context.resources.getDimension(R.dimen.s_126dp).toInt())
        findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(codeBitmap)
        // Storing here keeps "wx_code" in step with what is drawn. Both the upload path and
        // startup pass through this method.
        SpUtils.putString("wx_code", strContent)
    }
}
