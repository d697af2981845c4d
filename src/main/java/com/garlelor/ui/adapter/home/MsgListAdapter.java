/*
 * Binds message-list rows with the icon, name, date, the latest notice title and an unread-count
 * badge.
 */
package com.garlelor.ui.adapter.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.MsgListResponse;

import java.util.List;

public class MsgListAdapter extends BaseQuickAdapter<MsgListResponse.MsgListItem, BaseViewHolder> {


    public MsgListAdapter(Context mContext, List<MsgListResponse.MsgListItem> list) {
        super(R.layout.item_home_msg_list, list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgListResponse.MsgListItem item) {
        ImageView imageView = helper.getView(R.id.ivMsgListIcon);
        Glide.with(mContext)
                .load(item.getIconUrl())
                .into(imageView);

        helper.setText(R.id.tvMsgListTitle, item.getName());
        helper.setText(R.id.tvMsgListDate, item.getCreateTime());
        helper.setText(R.id.tvMsgListContext, item.getLastNoticeTitle());
        // The badge shows only for a nonzero count. Because toString is called on the count, it is
        // an object, so the comparison unboxes it and a null count would throw.
        helper.setVisible(R.id.tvMsgListNumber, item.getUnreadCount() != 0);
        // The text is set even while the badge is hidden. For example, a count of 3 shows "3".
        helper.setText(R.id.tvMsgListNumber, item.getUnreadCount().toString());
    }


}
