/*
 * Binds followed-user entries, using the same bean type as the follower list, to rows showing an
 * avatar, name and job title, an expert badge and follow controls. The logic matches the follower
 * adapter, except that the middle control is the already-followed view and the row layout is
 * different.
 */
package com.garlelor.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.FansListBean;

import java.util.List;

public class FocusListAdapter extends BaseQuickAdapter<FansListBean, BaseViewHolder> {

    public FocusListAdapter(Context mContext, List<FansListBean> focusList) {
        super(R.layout.layout_focus_item, focusList);
        this.mContext = mContext;
    }


    @Override
    protected void convert(BaseViewHolder holder, FansListBean fansListBean) {
        // These registered views deliver their clicks to the item-child click listener that the
        // host sets on the adapter.
        holder.addOnClickListener(R.id.tvFocusEachOther);
        holder.addOnClickListener(R.id.tvHasFocus);
        holder.addOnClickListener(R.id.ivFocusDelete);

        ImageView ivFansAvatar = holder.getView(R.id.ivFansAvatar);
        Glide.with(ivFansAvatar)
                .load(fansListBean.getAttUrl())
                .into(ivFansAvatar);
        holder.setText(R.id.tvFansName, fansListBean.getAttName());
        holder.setText(R.id.tvFansSignName, fansListBean.getJobName());
        // Flag 3 shows the badge image with its label, other values above 1 show only the expert
        // logo, and 1 or less hides both. All views are set in every branch because recycled rows
        // keep their previous visibility.
        if (fansListBean.getExpertFlag() > 1) {
            if (fansListBean.getExpertFlag() == 3) {
                holder.setVisible(R.id.ivFansFlag, true);
                holder.setVisible(R.id.tvFansFlag, true);
                holder.setImageResource(R.id.ivFansFlag, R.drawable.icon_pt);
            } else {
                holder.setVisible(R.id.ivFansFlag, true);
                holder.setVisible(R.id.tvFansFlag, false);
                holder.setImageResource(R.id.ivFansFlag, R.drawable.icon_experts_logo);
            }
        } else {
            holder.setVisible(R.id.ivFansFlag, false);
            holder.setVisible(R.id.tvFansFlag, false);
        }
        // State 1 shows only the mutual-follow view; otherwise the already-followed and delete
        // views are shown in its place.
        if (fansListBean.getAttentState() == 1) {
            holder.setVisible(R.id.tvFocusEachOther, true);
            holder.setVisible(R.id.tvHasFocus, false);
            holder.setVisible(R.id.ivFocusDelete, false);
        } else {
            holder.setVisible(R.id.tvFocusEachOther, false);
            holder.setVisible(R.id.tvHasFocus, true);
            holder.setVisible(R.id.ivFocusDelete, true);
        }
    }

}
