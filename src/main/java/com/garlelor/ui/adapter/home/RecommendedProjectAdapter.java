/*
 * Lays out recommended-project rows in a RecyclerView list. On each bind it sets the row's top
 * margin from its position and hides the bottom divider on the last row, using pixel sizes
 * resolved once in the constructor. The convert hook writes no item data into the row.
 */
package com.garlelor.ui.adapter.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.RecomProjectResponse;

import java.util.List;

/**
 * @Program: zzl
 * @Package: com.garlelor.ui.adapter.home
 * @Description: 推荐项目
 */
public class RecommendedProjectAdapter extends BaseQuickAdapter<RecomProjectResponse, BaseViewHolder> {
	private int dp12;
	private int dp9;
	private int dp5;

	public RecommendedProjectAdapter(Context mContext, List<RecomProjectResponse> list) {
		super(R.layout.item_recommended_project, list);
		this.mContext = mContext;
		dp12 = (int) mContext.getResources().getDimension(R.dimen.s_12dp);
		dp9 = (int) mContext.getResources().getDimension(R.dimen.s_9dp);
		dp5 = (int) mContext.getResources().getDimension(R.dimen.s_5dp);
	}

	@Override
	protected void convert(BaseViewHolder helper, RecomProjectResponse item) {

	}

	@Override
	public void onBindViewHolder(BaseViewHolder helper, int position) {
		super.onBindViewHolder(helper, position);
		View view = helper.getConvertView();
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
		// A lone item gets dp12; otherwise the first row gets dp5 and each later row gets dp9, so
		// a list of four gives dp5, dp9, dp9, dp9. The bottom margin is always 0.
		if (getData().size() == 1) {
			layoutParams.topMargin = dp12;
			layoutParams.bottomMargin = 0;
		} else if (position == 0) {
			layoutParams.topMargin = dp5;
			layoutParams.bottomMargin = 0;
		} else if (position == getData().size() - 1) {
			layoutParams.topMargin = dp9;
			layoutParams.bottomMargin = 0;
		} else {
			layoutParams.topMargin = dp9;
			layoutParams.bottomMargin = 0;
		}
		view.setLayoutParams(layoutParams);
		// With four rows, positions 0 to 2 keep the divider and position 3 hides it.
		helper.setVisible(R.id.vBottomLine, position != getData().size() - 1);
	}
}
