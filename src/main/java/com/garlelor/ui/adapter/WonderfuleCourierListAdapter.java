/*
 * Binds each comment row: the like checkbox's checked state and count, the commenter's nickname,
 * the time, the text and the avatar image. Clicks on the like box are registered as child clicks,
 * so the hosting screen handles them through the adapter's child-click listener. The adapter
 * itself never changes the item.
 */
package com.garlelor.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.WonderfulCourierListBean;

import java.util.List;

public class WonderfuleCourierListAdapter extends BaseQuickAdapter<WonderfulCourierListBean, BaseViewHolder> {

    public WonderfuleCourierListAdapter(Context mContext, List<WonderfulCourierListBean> mData) {
        super(R.layout.item_wonderful_courier_comments, mData);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, WonderfulCourierListBean item) {

        final CheckBox tvWonderfulPraise = helper.getView(R.id.tvWonderfulPraise);
        // A like state above zero shows the box checked, and zero or a negative value shows it
        // unchecked.
        tvWonderfulPraise.setChecked(item.getLikesState() > 0 ? true : false);
        tvWonderfulPraise.setText(String.valueOf(item.getLikesVolume()));
        // Registration is repeated on each bind so that recycled rows keep the like box clickable
        // through the adapter's listener.
        helper.addOnClickListener(R.id.tvWonderfulPraise);

        helper.setText(R.id.tvWonderfulName, item.getNickname());
        helper.setText(R.id.tvCommentsTime, item.getCreateTime());
        helper.setText(R.id.tvCommentsContent, item.getContent());
        ImageView imageView = helper.getView(R.id.ivWonderfulHeadPortrait);
        Glide.with(mContext)
                .load(item.getUserheadurl())
                .into(imageView);
    }
}
