/*
 * Builds share info for a course video from intent extras and shows a share dialog, closing the
 * activity when the dialog's callback fires.
 */
package com.garlelor.ui.activity

import com.zxh.net.net.H5ApiMethods
import com.garlelor.R
import com.garlelor.dialog.ShareViedeoDialog
import com.garlelor.net.response.ShareInfoBean
import com.garlelor.ui.activity.base.BaseActivity

class ShareActivity : BaseActivity() {
    override fun getRootLayout(): Int {

        return R.layout.activity_share
    }

    override fun initView() {

    }

    override fun initData() {
        val cover=intent.getStringExtra("cover")
        val title=intent.getStringExtra("title")
        val totalPages=intent.getStringExtra("totalPages")
        val courseId=intent.getStringExtra("courseId")
        val videoId=intent.getStringExtra("videoId")
        var bean = ShareInfoBean()
        bean.setIsToMiniprogram(0)
        bean.setTitle(title)
        bean.setThumbImg(cover)
        // Any of these extras may be null; Kotlin string concatenation then inserts the text
        // "null" into the description and url.
        bean.setDescription(totalPages+"节小课已开课！赶快学习吧。")
        bean.setUrl(H5ApiMethods.BASE_H5_URL1+"/pages/sharePage/wxStudyVideoShare?id="+courseId+"&videoid="+videoId)
        // The callback passed here finishes the activity, so ending the share flow also leaves
        // this screen.
        ShareViedeoDialog(context, bean) {
            finish()
        }.showDialog()
    }
}
