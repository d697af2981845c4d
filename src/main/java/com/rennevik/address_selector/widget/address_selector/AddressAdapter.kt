/*
 * Shows Division rows as plain TextViews built in code. setData sorts the list and redraws it.
 * onBindViewHolder decides whether to print a row's letter by comparing it with the previous row,
 * which relies on that sort keeping equal letters together.
 */
package com.rennevik.address_selector.widget.address_selector

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.promeg.pinyinhelper.Pinyin
import com.rennevik.address_selector.db.entity.Division
import com.rennevik.address_selector.ext.getDp

/**
 * Converts the whole name to pinyin with "/" between syllables and keeps only its first character,
 * so the result is the leading letter of the first syllable.
 */
fun String.getPinYinFirstCap(): String {
    return Pinyin.toPinyin(this, "/").first().toString()
}

/** 地区列表：每组首字母只在第一项前显示，选中项标红 */
internal class AddressAdapter(private val onSelect: (Division) -> Unit) :
    RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

    private var items: List<Division> = emptyList()
    private var current: Division? = null

    fun setData(list: List<Division>, current: Division?) {
        // sortedBy is stable, so names sharing a letter keep their incoming order.
        items = list.sortedBy { it.name.getPinYinFirstCap() }
        this.current = current
        notifyDataSetChanged()
    }

    class ViewHolder(val tvName: TextView) : RecyclerView.ViewHolder(tvName)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val tvName = TextView(parent.context)
        tvName.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 44f.getDp())
        tvName.gravity = Gravity.CENTER_VERTICAL
        tvName.setPadding(15f.getDp(), 0, 15f.getDp(), 0)
        return ViewHolder(tvName)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val cap = item.name.getPinYinFirstCap()
        // For sorted letters A, A, B, the rows show "A", blank, "B".
        val showCap = position == 0 || items[position - 1].name.getPinYinFirstCap() != cap
        holder.tvName.text = (if (showCap) cap else "  ") + "    " + item.name
        holder.tvName.setTextColor(if (item == current) Color.parseColor("#FC414E") else Color.parseColor("#333333"))
        // Set on every bind, so a recycled holder reports the Division it currently shows.
        holder.tvName.setOnClickListener { onSelect(item) }
    }

    override fun getItemCount() = items.size
}
