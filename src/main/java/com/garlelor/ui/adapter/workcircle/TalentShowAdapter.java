/*
 * Binds TalentShowResponse entries into cards with a cover, a description, the author's portrait
 * and name, and a number taken from getCommentNus. Both images are loaded with Glide in convert.
 * onBindViewHolder then gives every card a dp9 top margin and gives only the last card a dp9
 * bottom margin.
 */
package com.garlelor.ui.adapter.workcircle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.TalentShowResponse;

import java.util.List;

public class TalentShowAdapter extends BaseQuickAdapter<TalentShowResponse, BaseViewHolder> {

    private int dp9;//item上下的 的margin
    private Context context;

    public TalentShowAdapter(Context mContext, List<TalentShowResponse> talentShowResponses) {
        super(R.layout.item_talent_show_list, talentShowResponses);
        this.mContext = mContext;
        this.dp9 = (int) mContext.getResources().getDimension(R.dimen.s_9dp);
    }

    @Override
    protected void convert(BaseViewHolder helper, TalentShowResponse item) {
        ImageView ivTalentCover = helper.getView(R.id.ivTalentCover);
        Glide.with(mContext).load(item.getCover()).into(ivTalentCover);
        helper.setText(R.id.tvTalentTitle, item.getDescription());
        Glide.with(mContext).load(item.getAuthorUrl()).into((ImageView) helper.getView(R.id.ivTalentHeadPortrait));
        helper.setText(R.id.tvTalentName, item.getAuthor());
        helper.setText(R.id.tvTalentBrowseNumber, String.valueOf(item.getCommentNus()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);
        View itemView = helper.getConvertView();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.topMargin = dp9;
        // Only the last item gets the bottom gap, so the list ends with the same dp9 spacing as
        // the top. Other positions are set to 0 because a recycled view may still carry the margin
        // from when it was last.
        layoutParams.bottomMargin = position == getData().size() - 1 ? dp9 : 0;
        itemView.setLayoutParams(layoutParams);
    }
}
