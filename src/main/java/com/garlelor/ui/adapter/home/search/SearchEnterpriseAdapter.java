/*
 * Shows enterprise search results in a RecyclerView list. The constructor loads three format
 * strings once. Convert loads the logo with Glide and fills in the name, legal person, registered
 * capital and field text, each through its pattern.
 */
package com.garlelor.ui.adapter.home.search;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.SearchEnterpriseResponse;

import java.util.List;

/**
 * @Program: zzl
 * @Package: com.garlelor.ui.adapter.home.search
 * @Description: 搜索-企业
 */
public class SearchEnterpriseAdapter extends BaseQuickAdapter<SearchEnterpriseResponse, BaseViewHolder> {
	private String strBehalf;
	private String strRegistCapital;
	private String strField;

	public SearchEnterpriseAdapter(Context mContext, List<SearchEnterpriseResponse> list) {
		super(R.layout.item_search_enterprise, list);
		this.mContext = mContext;
		// Each string is a format pattern that convert fills with one value from the item. A
		// pattern with more than one format specifier would make String.format throw.
		strBehalf = mContext.getString(R.string.str_home_behalf);
		strRegistCapital = mContext.getString(R.string.str_home_regist_capital);
		strField = mContext.getString(R.string.str_home_field);
	}

	@Override
	protected void convert(BaseViewHolder helper, SearchEnterpriseResponse item) {
		ImageView ivEnterpirse = helper.getView(R.id.ivEnterpriseLogo);
		// Glide loads the logo into the view asynchronously and ties the request to the adapter's
		// context.
		Glide.with(mContext).load(item.getLogo()).into(ivEnterpirse);
		helper.setText(R.id.tvEnterpriseName, item.getCompName());
		helper.setText(R.id.tvEnterpriseBehalf, String.format(strBehalf, item.getLegalPerson()));
		helper.setText(R.id.tvEnterpriseCapital, String.format(strRegistCapital, item.getRegisteredCapital()));
		helper.setText(R.id.tvEnterpriseField, String.format(strField, item.getGoodField()));
	}
}
