/*
 * Binds follower entries to rows showing an avatar, name and job title, an expert badge chosen
 * from the expert flag, and follow controls chosen from the follow state. Clicks on the three
 * control views are registered with the base adapter so the host's child-click listener receives
 * them.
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

public class FansListAdapter extends BaseQuickAdapter<FansListBean, BaseViewHolder> {

    public FansListAdapter(Context mContext, List<FansListBean> fansList) {
        super(R.layout.layout_fans_item, fansList);
        this.mContext = mContext;
    }


    @Override
    protected void convert(BaseViewHolder helper, FansListBean fansListBean) {
        // Registering these child views sends their clicks to the adapter's item-child click
        // listener instead of the row click listener.
        helper.addOnClickListener(R.id.tvFocusEachOther);
        helper.addOnClickListener(R.id.tvFocusBack);
        helper.addOnClickListener(R.id.ivFocusDelete);

        ImageView ivFansAvatar=helper.getView(R.id.ivFansAvatar);
        Glide.with(ivFansAvatar)
                .load(fansListBean.getAttUrl())
                .into(ivFansAvatar);

        helper.setText(R.id.tvFansName, fansListBean.getAttName()).
        setText(R.id.tvFansSignName, fansListBean.getJobName());
        // Flag 3 shows the badge image with its text label, any other value above 1 shows only the
        // expert logo, and 1 or less hides both. Every branch sets both views because rows are
        // recycled and would otherwise keep old visibility.
        if (fansListBean.getExpertFlag() > 1) {
            if (fansListBean.getExpertFlag() == 3) {
                helper.setVisible(R.id.ivFansFlag, true);
                helper.setVisible(R.id.tvFansFlag, true);
                helper.setImageResource(R.id.ivFansFlag, R.drawable.icon_pt);
            } else {
                helper.setVisible(R.id.ivFansFlag, true);
                helper.setVisible(R.id.tvFansFlag, false);
                helper.setImageResource(R.id.ivFansFlag, R.drawable.icon_experts_logo);
            }
        } else {
            helper.setVisible(R.id.ivFansFlag, false);
            helper.setVisible(R.id.tvFansFlag, false);
        }
        // State 1 shows only the mutual-follow view; any other state hides it and shows the
        // follow-back and delete views instead.
        if (fansListBean.getAttentState() == 1) {
            helper.setVisible(R.id.tvFocusEachOther, true);
            helper.setVisible(R.id.tvFocusBack, false);
            helper.setVisible(R.id.ivFocusDelete, false);
        } else {
            helper.setVisible(R.id.tvFocusEachOther, false);
            helper.setVisible(R.id.tvFocusBack, true);
            helper.setVisible(R.id.ivFocusDelete, true);
        }
    }

}
