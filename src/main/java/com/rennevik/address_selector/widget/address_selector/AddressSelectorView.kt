/*
 * Four-level region picker built in code: a row of four tabs above a list. The region data is
 * parsed once from a raw JSON resource. showLevel fills the list with the children of the previous
 * level's choice and refreshes the tabs, and onItemSelected records a pick, clears deeper picks
 * when it changes, and moves down a level. Picking a street calls the listener, if one is set,
 * with all four choices.
 */
package com.rennevik.address_selector.widget.address_selector

import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlelor.R
import com.google.gson.Gson
import com.rennevik.address_selector.db.entity.Area
import com.rennevik.address_selector.db.entity.City
import com.rennevik.address_selector.db.entity.Division
import com.rennevik.address_selector.db.entity.Province
import com.rennevik.address_selector.db.entity.Street
import com.rennevik.address_selector.ext.getDp
import java.io.InputStreamReader

/**
 * 地区选择：省 → 市 → 区 → 街道，逐级选择；点上方已选的一级可回到该级重选。
 * 数据来自随包的 res/raw/address_region.json
 */
class AddressSelectorView(context: FragmentActivity) : LinearLayout(context) {

    /**
     * Gson fills these lists from the JSON keys of the same names.
     */
    private class Region(val province: List<Province>, val city: List<City>, val area: List<Area>, val street: List<Street>)

    /**
     * Read and parsed on the constructing thread, once per view instance.
     */
    private val region = InputStreamReader(resources.openRawResource(R.raw.address_region), Charsets.UTF_8)
        .use { Gson().fromJson(it, Region::class.java) }
    private val tabs = ArrayList<TextView>()
    /**
     * Slot i holds the pick at level i; deeper slots stay null until chosen.
     */
    private val selected = arrayOfNulls<Division>(4)
    private val adapter = AddressAdapter { onItemSelected(it) }
    private var level = 0
    private var listener: ((Province, City, Area, Street) -> Unit)? = null

    init {
        orientation = VERTICAL
        val tabBar = LinearLayout(context)
        for (i in 0 until 4) {
            val tab = TextView(context)
            tab.setPadding(15f.getDp(), 10f.getDp(), 0, 10f.getDp())
            tab.setOnClickListener { showLevel(i) }
            tabBar.addView(tab)
            tabs.add(tab)
        }
        addView(tabBar)
        val rvAddress = RecyclerView(context)
        rvAddress.layoutManager = LinearLayoutManager(context)
        rvAddress.adapter = adapter
        addView(rvAddress, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        showLevel(0)
    }

    fun setOnSelectCompletedListener(listener: (Province, City, Area, Street) -> Unit) {
        this.listener = listener
    }

    /** 显示第 index 级（0 省、1 市、2 区、3 街道）：上一级已选才可进入 */
    private fun showLevel(index: Int) {
        // Level 0 has no parent; for the others, an unpicked previous level makes the method
        // return with nothing changed.
        val parent = if (index == 0) null else selected[index - 1]?.code ?: return
        level = index
        adapter.setData(
            when (index) {
                0 -> region.province
                1 -> region.city.filter { it.provinceCode == parent }
                2 -> region.area.filter { it.cityCode == parent }
                else -> region.street.filter { it.areaCode == parent }
            }, selected[index]
        )
        for (i in tabs.indices) {
            tabs[i].text = selected[i]?.name ?: "请选择"
            // A tab shows only once the level above it has a pick.
            tabs[i].visibility = if (i == 0 || selected[i - 1] != null) VISIBLE else GONE
            tabs[i].setTextColor(Color.parseColor(if (i == index) "#FC414E" else "#333333"))
        }
    }

    private fun onItemSelected(item: Division) {
        // Choosing the same item again keeps deeper picks; a different one, e.g. a new city,
        // clears city, area and street before it is stored.
        if (selected[level] != item) {
            // 换了这一级，下面几级要重选
            for (i in level until selected.size) selected[i] = null
            selected[level] = item
        }
        if (level < 3) {
            showLevel(level + 1)
        } else {
            // At the street level the list stays and the tabs refresh; the casts hold because each
            // slot was filled on the way down.
            showLevel(level)
            listener?.invoke(selected[0] as Province, selected[1] as City, selected[2] as Area, selected[3] as Street)
        }
    }
}
