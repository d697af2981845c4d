package com.rennevik.address_selector.ext

import android.content.res.Resources
import android.util.TypedValue

/** dp 转 px */
fun Float.getDp(): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics).toInt()
