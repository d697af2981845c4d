/*
 * Vertical letter index. setLetterPositions supplies each first letter's list position, onDraw
 * spreads the sorted letters evenly down the view, and a touch's height picks a letter whose first
 * item mLayoutManager scrolls to the top.
 */
package com.rennevik.address_selector.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 字母索引条：按下或滑到某个字母，列表滚到该字母的第一项
 */
class SideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Assigned by the caller; while null, touches are still consumed but nothing scrolls.
     */
    var mLayoutManager: LinearLayoutManager? = null

    // 首字母 → 该字母第一项在列表中的位置
    private var letterPositions: Map<String, Int> = emptyMap()
    private var letters: List<String> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setLetterPositions(letterPositions: Map<String, Int>) {
        this.letterPositions = HashMap(letterPositions)
        letters = letterPositions.keys.sorted()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        // Each letter gets an equal slice, e.g. 260 px and 26 letters give 10 px each, with the
        // baseline near the slice's middle.
        val itemHeight = height.toFloat() / letters.size
        for (i in letters.indices) {
            canvas.drawText(letters[i], width / 2f, itemHeight * i + (itemHeight + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty() || height == 0) return false
        // Touch y 135 of 260 with 26 letters gives index 13; coerceIn clamps drags beyond either
        // edge to the first or last letter.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        mLayoutManager?.scrollToPositionWithOffset(letterPositions[letters[index]] ?: 0, 0)
        return true
    }
}
