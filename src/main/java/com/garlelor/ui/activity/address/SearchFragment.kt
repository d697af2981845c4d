/*
 * Shows a searchable list of cities and records the one the user picks. The host passes the full
 * list through bindDatas and each search string through bindQueryText, in either order. A query
 * that arrives first is kept lowercased in mQueryText and applied once the data is bound.
 * Filtering goes through the adapter's Filter, which scans all of mDatas, swaps the matches into
 * the adapter's items and toggles a no-result label. Tapping a row saves its cityName under
 * "last_city" via SpUtils and calls finish on context.
 */
package com.garlelor.ui.activity.address

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zxh.net.util.SpUtils
import com.garlelor.R
import com.garlelor.ui.fragment.base.BaseFragment
import java.util.Locale

class SearchFragment : BaseFragment() {

    private lateinit var mAdapter: SearchAdapter

    /**
     * Full unfiltered list. It stays null until bindDatas, and bindQueryText checks that null to
     * decide whether to defer the query.
     */
    var mDatas: List<CityEntity>? = null
    /**
     * Pending query, read only by bindDatas.
     */
    private var mQueryText: String? = null

    override fun getRootLayout(): Int = R.layout.fragment_search_city

    override fun initView() {
    }

    override fun initData() {
    }

    /**
     * Needs the fragment's view to exist, because requireView throws before then. Each call builds
     * a new adapter that shows every city, then replays any pending non-empty query.
     */
    fun bindDatas(datas: List<CityEntity>) {
        mDatas = datas
        mAdapter = SearchAdapter()
        requireView().findViewById<RecyclerView>(R.id.recy).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recy).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recy).adapter = mAdapter
        // apply a query that arrived before the data
        if (mQueryText != null && mQueryText!!.isNotEmpty()) {
            mAdapter.filter.filter(mQueryText)
        }
    }

    /**
     * Both branches lowercase the text. Once data is bound, an empty query is ignored, so the list
     * keeps showing the last matches instead of resetting.
     */
    fun bindQueryText(newText: String) {
        if (mDatas == null) {
            mQueryText = newText.lowercase(Locale.getDefault())
        } else {
            if (!TextUtils.isEmpty(newText)) mAdapter.filter.filter(newText.lowercase(Locale.getDefault()))
        }
    }

    inner class SearchAdapter : RecyclerView.Adapter<SearchAdapter.VH>(), Filterable {
        private val items: MutableList<CityEntity> = mutableListOf()

        /**
         * Copies references out of mDatas, so mDatas must already be assigned. Building the
         * adapter before bindDatas sets it would throw on the !!.
         */
        init {
            items.clear()
            items.addAll(mDatas!!)
        }

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_name)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false)
            val viewHolder = VH(view)
            view.setOnClickListener {
                // The position is read at click time rather than captured at creation, because
                // after filtering a reused holder shows a different city.
                val index = viewHolder.adapterPosition
                SpUtils.putString("last_city", items[index].cityName)
                context.finish()
            }
            return viewHolder
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.tvName.text = items[position].cityName
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * Runs off the main thread, as Filter requires. A city is kept when its pinyin
                 * starts with the query or its cityName contains the query anywhere, so a query
                 * that misses the pinyin prefix can still match inside the name.
                 */
                override fun performFiltering(constraint: CharSequence): FilterResults {
                    val filteredCityList = mutableListOf<CityEntity>()
                    for (cityEntity in mDatas!!) {
                        if (cityEntity.pinyin.startsWith(constraint.toString()) || cityEntity.cityName.contains(
                                constraint
                            )
                        ) {
                            filteredCityList.add(cityEntity)
                        }
                    }
                    return FilterResults().apply {
                        count = filteredCityList.size
                        values = filteredCityList
                    }
                }

                /**
                 * Runs on the main thread. The cast holds because mutableListOf creates an
                 * ArrayList. Zero matches empties the list and shows tv_no_result, and any match
                 * hides it again.
                 */
                override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                    items.clear()
                    items.addAll(filterResults.values as ArrayList<CityEntity>)
                    if (filterResults.count == 0) requireView().findViewById<TextView>(R.id.tv_no_result).visibility =
                        View.VISIBLE
                    else requireView().findViewById<TextView>(R.id.tv_no_result).visibility = View.INVISIBLE
                    notifyDataSetChanged()
                }
            }
        }
    }
}
