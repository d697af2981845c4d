/*
 * Shorthand extensions that set a view's visibility or read colors, drawables and dimensions from
 * a context's resources.
 */
package com.garlelor.constant

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisibile() {
    this.visibility = View.INVISIBLE
}

fun Context.getEColor(colorId: Int): Int {
    return resources.getColor(colorId)
}

fun Context.getEDrawable(drawableId: Int): Drawable? {
    return getDrawable(drawableId)
}

/**
 * Returns the size in pixels as a float, not rounded to an integer.
 */
fun Context.getEDimen(dimenId: Int): Float {
    return resources.getDimension(dimenId)
}
