/*
 * Converts dp to px with system display metrics, truncating, so 1.5f at density 3 gives 4; also
 * shows short toasts.
 */
package com.rennevik.address_selector.ext

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.Toast

/**
 * dp 转 px
 */
fun Float.getDp(): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics).toInt()

fun showToast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
