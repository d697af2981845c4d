/*
 * Shows tender announcement rows in a RecyclerView list, each with its title and creation time. On
 * each bind it sets the row margins from its position, using pixel sizes resolved once in the
 * constructor.
 */
package com.garlelor.ui.adapter.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.TenderAnnounResponse;

import java.util.List;

/**
 * @Program: zzl
 * @Package: com.garlelor.ui.adapter.home
 * @Description: 招标公告
 */
public class TenderAnnounAdapter extends BaseQuickAdapter<TenderAnnounResponse, BaseViewHolder> {
	private int dp10;
	private int dp12;
	private int dp5;

	public TenderAnnounAdapter(Context mContext, List<TenderAnnounResponse> list) {
		super(R.layout.item_tender_affiche_list, list);
		this.mContext = mContext;
		dp5 = (int) mContext.getResources().getDimension(R.dimen.s_5dp);
		dp10 = (int) mContext.getResources().getDimension(R.dimen.s_10dp);
		dp12 = (int) mContext.getResources().getDimension(R.dimen.s_12dp);
	}

	@Override
	protected void convert(BaseViewHolder helper, TenderAnnounResponse item) {
		// The title and creation time are set exactly as received, with no formatting.
		helper.setText(R.id.tvTenderAfficheTitle, item.getTitle());
		helper.setText(R.id.tvTenderAffiche, item.getCreateTime());
	}

	@Override
	public void onBindViewHolder(BaseViewHolder helper, int position) {
		super.onBindViewHolder(helper, position);
		View view = helper.getConvertView();
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
		// The single-item check comes first, so a lone row gets top dp12 and no bottom margin. In
		// a longer list, row 0 gets top dp5 and middle rows get dp12, while only the last row gets
		// dp10 above and dp10 below.
		if (getData().size() == 1) {
			layoutParams.topMargin = dp12;
			layoutParams.bottomMargin = 0;
		} else if (position == 0) {
			layoutParams.topMargin = dp5;
			layoutParams.bottomMargin = 0;
		} else if (position == getData().size() - 1) {
			layoutParams.topMargin = dp10;
			layoutParams.bottomMargin = dp10;
		} else {
			layoutParams.topMargin = dp12;
			layoutParams.bottomMargin = 0;
		}
		view.setLayoutParams(layoutParams);
	}
}
