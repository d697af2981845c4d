/*
 * Shows a searchable list of contacts in which tapping a row toggles its selection. The host
 * supplies the full list with bindDatas and search strings with bindQueryText, in either order. A
 * query that arrives first is held lowercased in mQueryText and replayed after the data is bound.
 * The adapter's Filter scans all of mDatas by pinyin prefix, name substring or any phone-number
 * substring, swaps the matches into items and toggles a no-result label. Because items holds the
 * same entity objects as mDatas, an isSelect flag set under one query stays set under later
 * queries.
 */
package com.garlelor.ui.activity.customer

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlelor.R
import com.garlelor.ui.fragment.base.BaseFragment
import java.util.Locale

class ContactSearchFragment : BaseFragment() {

    private lateinit var mAdapter: SearchAdapter

    /**
     * Unfiltered contacts. This is null until bindDatas, which is how bindQueryText knows to defer
     * the query.
     */
    var mDatas: List<ContactEntity>? = null
    private var mQueryText: String? = null

    override fun getRootLayout(): Int = R.layout.fragment_search_city

    override fun initView() {
    }

    override fun initData() {
    }

    /**
     * Needs the view to be created, because requireView throws before then. Each call replaces the
     * adapter with one that shows all contacts, then applies a pending non-empty query.
     */
    fun bindDatas(datas: List<ContactEntity>) {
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
     * Both branches lowercase the text. After binding, an empty query is dropped, so the list
     * keeps its last filtered contents.
     */
    fun bindQueryText(newText: String) {
        if (mDatas == null) {
            mQueryText = newText.lowercase(Locale.getDefault())
        } else {
            if (!TextUtils.isEmpty(newText)) mAdapter.filter.filter(newText.lowercase(Locale.getDefault()))
        }
    }

    inner class SearchAdapter : RecyclerView.Adapter<SearchAdapter.VH>(), Filterable {
        private val items: MutableList<ContactEntity> = mutableListOf()

        /**
         * Depends on mDatas being assigned just before this in bindDatas; otherwise the !! throws.
         */
        init {
            items.clear()
            items.addAll(mDatas!!)
        }

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameTv: TextView = itemView.findViewById(R.id.tv_name)
            val avatorTv: TextView = itemView.findViewById(R.id.tv_avator)
            val phoneTv: TextView = itemView.findViewById(R.id.tv_phone)
            val cb: CheckBox = itemView.findViewById(R.id.cb_contact)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false)
            val viewHolder = VH(view)
            view.setOnClickListener {
                // Reads the position at click time, because filtering changes which contact a
                // holder shows. The flag is flipped on the shared entity, then every row is
                // rebound so each checkbox follows isSelect.
                val index = viewHolder.adapterPosition
                items[index].isSelect = !items[index].isSelect
                notifyDataSetChanged()
            }
            return viewHolder
        }

        override fun getItemCount(): Int = items.size

        /**
         * The avatar text is the first character of userName and is set only when userName is
         * non-null. A null phoneCall is shown as an empty string.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.nameTv.text = items[position].userName
            if (items[position].userName != null) holder.avatorTv.text =
                items[position].userName!![0].toString()
            holder.phoneTv.text = listConvertToString(items[position].phoneCall ?: emptyList(), ",")
            holder.cb.isChecked = items[position].isSelect
        }

        /**
         * Puts the separator only between items. For example, ["123", "456"] with "," gives
         * "123,456", a single item gives just that item, and an empty list gives "".
         */
        private fun listConvertToString(strList: List<String>, strSpace: String): String {
            val stringBuffer = StringBuilder()
            for (i in strList.indices) {
                if (i != strList.size - 1) stringBuffer.append(strList[i])
                    .append(strSpace) else stringBuffer.append(strList[i])
            }
            return stringBuffer.toString()
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * Runs on a worker thread, as Filter requires. A contact matches if its pinyin
                 * starts with the query, its userName contains the query, or any of its phone
                 * numbers does. The run block returns true at the first matching number, so the
                 * query "138" keeps a contact whose second number is "13800" even when name and
                 * pinyin miss. A null phoneCall counts as no match.
                 */
                override fun performFiltering(constraint: CharSequence): FilterResults {
                    val filteredContactList = mutableListOf<ContactEntity>()
                    for (contactEntity in mDatas!!) {
                        if (contactEntity.pinyin.startsWith(constraint.toString()) || contactEntity.userName.contains(
                                constraint
                            ) || run {
                                contactEntity.phoneCall?.forEach {
                                    if (it.contains(constraint)) {
                                        return@run true
                                    }
                                }
                                return@run false
                            }
                        ) {
                            filteredContactList.add(contactEntity)
                        }
                    }
                    return FilterResults().apply {
                        count = filteredContactList.size
                        values = filteredContactList
                    }
                }

                /**
                 * Main thread. The cast holds because mutableListOf creates an ArrayList. No
                 * matches shows tv_no_result over an empty list, and any match hides it.
                 */
                override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                    items.clear()
                    items.addAll(filterResults.values as ArrayList<ContactEntity>)
                    if (filterResults.count == 0) requireView().findViewById<TextView>(R.id.tv_no_result).visibility =
                        View.VISIBLE
                    else requireView().findViewById<TextView>(R.id.tv_no_result).visibility = View.INVISIBLE
                    notifyDataSetChanged()
                }
            }
        }
    }
}
