/*
 * Binds recommended-expert records into rows of a RecyclerView list. The constructor resolves
 * pixel sizes and a format string once. The library's bind path then calls convert to fill in the
 * photo, name, company, practice time, up to three labels and a rank badge. The overridden
 * onBindViewHolder then resets each row's vertical margins based on its position.
 */
package com.garlelor.ui.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.RecomExpertsResponse;

import java.util.List;

/**
 * @Program: zzl
 * @Package: com.garlelor.ui.adapter.home
 * @Description: 推荐专家
 */
public class RecomExpertsAdapter extends BaseQuickAdapter<RecomExpertsResponse, BaseViewHolder> {
	/**
	 * Pixel sizes are read once from dimension resources; getDimension returns a float that the
	 * cast truncates, so 9dp at density 2.75 gives 24.75 and becomes 24.
	 */
	private int dp12;
	private int dp9;
	private int dp5;
	private String strFormat;

	public RecomExpertsAdapter(Context mContext, List<RecomExpertsResponse> list) {
		super(R.layout.item_recommended_experts, list);
		this.mContext = mContext;
		dp12 = (int) mContext.getResources().getDimension(R.dimen.s_12dp);
		dp9 = (int) mContext.getResources().getDimension(R.dimen.s_9dp);
		dp5 = (int) mContext.getResources().getDimension(R.dimen.s_5dp);
		// This resource text is used in convert as a format pattern, with the practice time as its
		// only argument.
		strFormat = mContext.getString(R.string.str_home_experts);
	}

	@Override
	protected void convert(BaseViewHolder helper, RecomExpertsResponse item) {
		ImageView ivPhoto = helper.getView(R.id.ivExpertsPhoto);
		Glide.with(ivPhoto).load(item.getPhoto()).into(ivPhoto);
		helper.setText(R.id.tvExpertsName, item.getRealname());
		helper.setText(R.id.tvCompanyName, item.getCompany());
		helper.setText(R.id.tvPracticeTime, String.format(strFormat, item.getPracticeTime()));
		helper.setText(R.id.tvLabelA, item.getNameA());
		// Each label is hidden when its text is null or empty and shown otherwise, so a recycled
		// row does not keep a label from an earlier item.
		helper.setVisible(R.id.tvLabelA, !TextUtils.isEmpty(item.getNameA()));
		helper.setText(R.id.tvLabelB, item.getNameB());
		helper.setVisible(R.id.tvLabelB, !TextUtils.isEmpty(item.getNameB()));
		helper.setText(R.id.tvLabelC, item.getNameC());
		helper.setVisible(R.id.tvLabelC, !TextUtils.isEmpty(item.getNameC()));
		if (item.getExpertFlag() > 1) {//0或1都是普通专家
			// A flag of 3 shows the pt icon together with the flag text; any other value above 1,
			// such as 2, shows only the expert logo.
			if (item.getExpertFlag() == 3) {
				helper.setVisible(R.id.ivExpertFlag, true);
				helper.setVisible(R.id.tvExpertFlag, true);
				helper.setImageResource(R.id.ivExpertFlag, R.drawable.icon_pt);
			} else {
				helper.setVisible(R.id.ivExpertFlag, true);
				helper.setVisible(R.id.tvExpertFlag, false);
				helper.setImageResource(R.id.ivExpertFlag, R.drawable.icon_experts_logo);
			}
		} else {
			helper.setVisible(R.id.ivExpertFlag, false);
			helper.setVisible(R.id.tvExpertFlag, false);
		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder helper, int position) {
		super.onBindViewHolder(helper, position);
		View view = helper.getConvertView();
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
		// Every branch writes both margins because recycled views keep their old ones. With three
		// items, position 0 gets top dp5 and positions 1 and 2 get top dp12; a lone item gets
		// dp12.
		if (getData().size() == 1) {
			layoutParams.topMargin = dp12;
			layoutParams.bottomMargin = 0;
		} else if (position == 0) {
			layoutParams.topMargin = dp5;
			layoutParams.bottomMargin = 0;
		} else if (position == getData().size() - 1) {
			layoutParams.topMargin = dp12;
			layoutParams.bottomMargin = 0;
		} else {
			layoutParams.topMargin = dp12;
			layoutParams.bottomMargin = 0;
		}
		view.setLayoutParams(layoutParams);
	}
}
