/*
 * Shows project search results in a RecyclerView list, with the title and an area line built from
 * province, city and district.
 */
package com.garlelor.ui.adapter.home.search;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.SearchProjectResponse;

import java.util.List;

/**
 * @Program: zzl
 * @Package: com.garlelor.ui.adapter.home.search
 * @Description: 搜索 - 项目
 */
public class SearchProjectAdapter extends BaseQuickAdapter<SearchProjectResponse, BaseViewHolder> {
	private String strArea;

	public SearchProjectAdapter(Context mContext, List<SearchProjectResponse> list) {
		super(R.layout.item_search_project, list);
		this.mContext = mContext;
		strArea = mContext.getString(R.string.str_area);
	}

	@Override
	protected void convert(BaseViewHolder helper, SearchProjectResponse item) {
		helper.setText(R.id.tvProjectName, item.getTitle());
		// The three parts are joined with " - " and passed as the only argument to the area
		// pattern, so A, B and C give "A - B - C". A null part appears as the text "null".
		helper.setText(R.id.tvArea, String.format(strArea, item.getProvince() + " - " + item.getCity() + " - " + item.getDistrict()));
	}
}
