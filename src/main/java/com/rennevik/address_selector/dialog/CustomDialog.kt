/*
 * A dialog assembled in code from a Builder. It shows a white rounded panel holding an optional
 * centered title and an optional custom view. The panel sits in a transparent window whose
 * gravity, width and height come from the builder. The dialog keeps the builder itself and reads
 * it only in onCreate.
 */
package com.rennevik.address_selector.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.rennevik.address_selector.ext.getDp

/**
 * 通用弹框：标题 + 自定义内容，宽度、高度比例、位置和圆角由 Builder 设置
 */
class CustomDialog private constructor(context: Context, private val builder: Builder) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The feature request has to precede setContentView, or Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // 顶部两角圆角，底部两角按 bottomWithRoundCorner
        val radius = 12f.getDp().toFloat()
        val bottom = if (builder.bottomRound) radius else 0f
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so the last four values round the bottom only when bottomRound is true.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, bottom, bottom, bottom, bottom)
        }
        if (!builder.title.isNullOrEmpty()) {
            val tvTitle = TextView(context)
            tvTitle.text = builder.title
            tvTitle.gravity = Gravity.CENTER
            tvTitle.setTextColor(Color.parseColor("#333333"))
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tvTitle.setPadding(0, 15f.getDp(), 0, 10f.getDp())
            root.addView(tvTitle)
        }
        builder.inflater?.let {
            // root is passed as parent and the inflater may attach to it, so the view is detached
            // first; otherwise addView would throw for a view that already has a parent. Height 0
            // with weight 1 makes it take all space below the title.
            val view = it.inflate(LayoutInflater.from(context), root)
            (view.parent as? ViewGroup)?.removeView(view)
            root.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        setContentView(root)

        val window = window ?: return
        // A transparent window lets the panel's rounded corners show instead of the default dialog
        // background.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(builder.gravity)
        val metrics = context.resources.displayMetrics
        window.setLayout(
            if (builder.fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (builder.heightRatio > 0) (metrics.heightPixels * builder.heightRatio).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /** 生成自定义内容 */
    fun interface CustomViewInflater {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): View
    }

    /**
     * Defaults: no title, no custom view, wrapped width and height, rounded bottom, centered.
     */
    class Builder(private val context: Context) {
        internal var title: CharSequence? = null
        internal var inflater: CustomViewInflater? = null
        internal var fullWidth = false
        internal var heightRatio = 0f
        internal var bottomRound = true
        internal var gravity = Gravity.CENTER

        fun title(title: CharSequence) = apply { this.title = title }

        fun customView(inflater: CustomViewInflater) = apply { this.inflater = inflater }

        fun fullScreenWidth(fullWidth: Boolean) = apply { this.fullWidth = fullWidth }

        fun ratioScreenHeight(ratio: Float) = apply { this.heightRatio = ratio }

        fun bottomWithRoundCorner(round: Boolean) = apply { this.bottomRound = round }

        fun gravity(gravity: Int) = apply { this.gravity = gravity }

        fun build() = CustomDialog(context, this)
    }
}
