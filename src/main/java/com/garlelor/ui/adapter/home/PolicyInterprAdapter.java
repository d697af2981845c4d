/*
 * Binds policy-interpretation rows with the title only. After each bind, it sets the row's top
 * margin by position, using the same values as the enterprise list but with no divider handling.
 */
package com.garlelor.ui.adapter.home;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.PolicyInterprResponse;

import java.util.List;

public class PolicyInterprAdapter extends BaseQuickAdapter<PolicyInterprResponse, BaseViewHolder> {

    private int dp12;
    private int dp9;
    private int dp5;

    public PolicyInterprAdapter(Context mContext, List<PolicyInterprResponse> list) {
        super(R.layout.item_policy_interpr_list, list);
        // The three pixel sizes are read once from dimension resources, and the casts truncate
        // them.
        this.mContext = mContext;
        dp12 = (int) mContext.getResources().getDimension(R.dimen.s_12dp);
        dp9 = (int) mContext.getResources().getDimension(R.dimen.s_9dp);
        dp5 = (int) mContext.getResources().getDimension(R.dimen.s_5dp);

    }

    @Override
    protected void convert(BaseViewHolder viewHolder, PolicyInterprResponse item) {
        viewHolder.setText(R.id.tvPolicyInterprTitle, item.getTitle());

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The super call runs convert before the margins are adjusted.
        super.onBindViewHolder(holder, position);
        View convertView = holder.getConvertView();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) convertView.getLayoutParams();
        // A lone row gets dp12 on top. With several rows, the first gets dp5 and the rest get dp9.
        // For example, four rows get tops of dp5, dp9, dp9 and dp9. The bottom margin is always 0.
        if (getData().size() == 1) {
            params.topMargin = dp12;
            params.bottomMargin = 0;
        } else if (position == 0) {
            params.topMargin = dp5;
            params.bottomMargin = 0;
        } else if (position == getData().size() - 1) {
            params.topMargin = dp9;
            params.bottomMargin = 0;
        } else {
            params.topMargin = dp9;
            params.bottomMargin = 0;
        }
        // The margins are reassigned on every bind because recycled views keep their previous
        // position's values.
        convertView.setLayoutParams(params);
    }
}
