/*
 * Fills each hot-search row of a RecyclerView list with the name of its search record, using the
 * item_hot_search layout and keeping no other state.
 */
package com.garlelor.ui.adapter.home.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.SearchHistoryBean;

import java.util.List;

public class HotSearchListAdapter extends BaseQuickAdapter<SearchHistoryBean, BaseViewHolder> {

	public HotSearchListAdapter(List<SearchHistoryBean> list) {
		super(R.layout.item_hot_search, list);
	}

	@Override
	protected void convert(BaseViewHolder helper, SearchHistoryBean item) {
		helper.setText(R.id.tvHotSearchContent, item.getName());
	}
}
