/*
 * Decodes a QR code from the first image picked from the album and passes its text to the owning
 * ScanActivity; on failure it shows a toast and restarts the camera, on success it stops the
 * camera first.
 */
package com.garlelor.ui.activity

import com.king.zxing.util.CodeUtils
import com.rennevik.address_selector.ext.showToast
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.garlelor.R
import com.garlelor.utils.PathUtil

/** 从相册中选取二维码后 进行解析*/
internal class AlbumQrCodePickListener(private val activity: ScanActivity) : OnImagePickCompleteListener {
    override fun onImagePickComplete(list: ArrayList<ImageItem>?) {
        if(list!=null&&list.size>0){
            // Uses the item's own path, falling back to resolving its uri when path is null.
            val imagePath= if(list[0].path==null){
                PathUtil.getPath(activity.context, list[0].uri)
            }else list[0].path
            // An unresolved or empty path returns silently, without a toast or camera change.
            if(imagePath==null||imagePath.length<= 0){
                return
            }
            val qrCodeContent =CodeUtils.parseQRCode(imagePath)
            if (qrCodeContent==null||qrCodeContent.length<= 0) {
                showToast(activity, activity.context.getString(R.string.str_qrcode_picture_invalid))
                activity.mCameraScan?.startCamera()
            } else {
                activity.mCameraScan?.stopCamera()
                activity.resolveQrcodeContent(qrCodeContent)
            }
        }
    }

}
