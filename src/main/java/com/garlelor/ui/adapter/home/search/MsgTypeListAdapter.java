/*
 * Shows message rows in a RecyclerView list with date, content and title, and marks unread ones
 * with a red dot beside the title. On each bind it sets card-like margins from the row position,
 * using a pixel size read once in the constructor.
 */
package com.garlelor.ui.adapter.home.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.MsgTypeResponse;

import java.util.List;

/**
 * @Program: zzl
 * @Package: com.garlelor.ui.adapter.home.search
 * @Description: 消息类型
 */
public class MsgTypeListAdapter extends BaseQuickAdapter<MsgTypeResponse, BaseViewHolder> {
	private int dp14;
	private final int redDot = R.drawable.icon_red_dot;

	public MsgTypeListAdapter(Context mContext, List<MsgTypeResponse> list) {
		super(R.layout.item_msg_type_list, list);
		this.mContext = mContext;
		dp14 = (int) mContext.getResources().getDimension(R.dimen.s_14dp);
	}

	@Override
	protected void convert(BaseViewHolder helper, MsgTypeResponse item) {
		helper.setText(R.id.tvMsgListDate, item.getCreateTime());
		helper.setText(R.id.tvMsgListContent, item.getContent());
		TextView tvMsgTitle = helper.getView(R.id.tvMsgListTitle);
		tvMsgTitle.setText(item.getTitle());
		// An isRead of 0 puts the dot drawable in the right slot of the title. Any other value
		// passes null, which clears a dot left on a recycled row.
		tvMsgTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, item.getIsRead() == 0 ?
				mContext.getResources().getDrawable(redDot) : null, null);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder helper, int position) {
		super.onBindViewHolder(helper, position);

		View convertView = helper.convertView;
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) convertView.getLayoutParams();
		layoutParams.bottomMargin = dp14;
		layoutParams.leftMargin = dp14;
		layoutParams.rightMargin = dp14;
		// Only the first row gets a top margin, so rows are separated by the dp14 bottom margins
		// alone; rows 0 and 1, for example, are dp14 apart.
		layoutParams.topMargin = position == 0 ? dp14 : 0;
		convertView.setLayoutParams(layoutParams);
	}
}
