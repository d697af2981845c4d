/*
 * Shows expert search results in a RecyclerView list. Convert loads the avatar with Glide, sets
 * the name, shows up to three labels only when they have text, and picks a badge from the expert
 * flag. The adapter keeps no state of its own.
 */
package com.garlelor.ui.adapter.home.search;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.SearchExpertsResponse;

import java.util.List;

/**
 * @Program: zzl
 * @Package: com.garlelor.ui.adapter.home.search
 * @Description: 搜索 - 专家
 */
public class SearchExpertsAdapter extends BaseQuickAdapter<SearchExpertsResponse, BaseViewHolder> {
	public SearchExpertsAdapter(Context mContext, List<SearchExpertsResponse> list) {
		super(R.layout.item_search_experts, list);
		this.mContext = mContext;
	}

	@Override
	protected void convert(BaseViewHolder helper, SearchExpertsResponse item) {
		ImageView ivPhoto = helper.getView(R.id.ivSearchExpertsPhoto);
		Glide.with(ivPhoto).load(item.getAvatar()).into(ivPhoto);
		helper.setText(R.id.tvSearchExpertsName, item.getRealname());
		helper.setText(R.id.tvSearchLabelA, item.getNameA());
		// TextUtils.isEmpty treats null and "" alike, so a missing label is hidden and a present
		// one is shown again on a recycled row.
		helper.setVisible(R.id.tvSearchLabelA, !TextUtils.isEmpty(item.getNameA()));
		helper.setText(R.id.tvSearchLabelB, item.getNameB());
		helper.setVisible(R.id.tvSearchLabelB, !TextUtils.isEmpty(item.getNameB()));
		helper.setText(R.id.tvSearchLabelC, item.getNameC());
		helper.setVisible(R.id.tvSearchLabelC, !TextUtils.isEmpty(item.getNameC()));
		if (item.getExpertFlag() > 1) {//0或1都是普通专家
			// A flag of 3 shows the pt icon with the flag text. Other values above 1, such as 2,
			// show only the expert logo, and 0, 1 or negative values hide both.
			if (item.getExpertFlag() == 3) {
				helper.setVisible(R.id.ivSearchExpertFlag, true);
				helper.setVisible(R.id.tvSearchExpertFlag, true);
				helper.setImageResource(R.id.ivSearchExpertFlag, R.drawable.icon_pt);
			} else {
				helper.setVisible(R.id.ivSearchExpertFlag, true);
				helper.setVisible(R.id.tvSearchExpertFlag, false);
				helper.setImageResource(R.id.ivSearchExpertFlag, R.drawable.icon_experts_logo);
			}
		} else {
			helper.setVisible(R.id.ivSearchExpertFlag, false);
			helper.setVisible(R.id.tvSearchExpertFlag, false);
		}
	}
}
