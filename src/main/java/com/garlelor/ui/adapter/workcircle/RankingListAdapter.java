/*
 * Lays out TalentRankingResponse entries as fixed-width cells, each with a portrait, a name and a
 * rank logo overlay. The constructor derives the cell width from the screen width.
 * onBindViewHolder applies that width and the side margins to each item, then places and picks the
 * logo by adapter position. The logo is taken from the six-entry drawableArray indexed by
 * position, so the data must hold no more than six entries.
 */
package com.garlelor.ui.adapter.workcircle;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.TalentRankingResponse;
import com.garlelor.utils.OffcnDeviceUtil;

import java.util.List;

public class RankingListAdapter extends BaseQuickAdapter<TalentRankingResponse, BaseViewHolder> {
    private int dp17;//item左右的间距
    private int itemWidth;
    private int dp47;//第一排左边的头像的间距
    private int dp57;//第二排左边的头像的间距
    private int dp4;//第二排头像的上边距
    private Context context;

    private int[] drawableArray = {R.drawable.icon_rank_logo_1, R.drawable.icon_rank_logo_2, R.drawable.icon_rank_logo_3,
            R.drawable.icon_rank_logo_4, R.drawable.icon_rank_logo_5, R.drawable.icon_rank_logo_6};

    public RankingListAdapter(Context mContext, List<TalentRankingResponse> rankingListResponses) {
        super(R.layout.item_talent_ranking_list, rankingListResponses);
        this.mContext = mContext;
        this.dp17 = (int) mContext.getResources().getDimension(R.dimen.s_17dp);
        // Each cell plus its two dp17 margins fills a third of the screen. For example, with a
        // 1080px screen and dp17 at 51px, the width is 360 - 102 = 258px, and 258 + 102 = 360.
        // Integer division truncates.
        itemWidth = OffcnDeviceUtil.getScreenWidth(mContext) / 3 - dp17 - dp17;
        dp57 = (int) mContext.getResources().getDimension(R.dimen.s_57dp);
        dp47 = (int) mContext.getResources().getDimension(R.dimen.s_47dp);
        dp4 = (int) mContext.getResources().getDimension(R.dimen.s_4dp);
    }

    @Override
    protected void convert(BaseViewHolder helper, TalentRankingResponse item) {
        ImageView ivRankingHeadPortrait = helper.getView(R.id.ivRankingHeadPortrait);
        Glide.with(mContext).load(item.getHeaderUrl()).into(ivRankingHeadPortrait);
        helper.setText(R.id.tvRankingName, item.getUserName());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);
        View itemView =helper.getConvertView();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.leftMargin = dp17;
        layoutParams.rightMargin = dp17;
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);
        ImageView ivHeadPortraitLogo =helper.getView(R.id.ivHeadPortraitLogo);
        FrameLayout.LayoutParams logoLayoutParams = (FrameLayout.LayoutParams) ivHeadPortraitLogo.getLayoutParams();
        // Positions 0 to 2 form the first row of three cells. Both margins are set in each branch,
        // so a recycled view never keeps the offsets from the other row.
        if (position <= 2) {
            logoLayoutParams.leftMargin = dp47;
            logoLayoutParams.topMargin = 0;
        } else {
            logoLayoutParams.leftMargin = dp57;
            logoLayoutParams.topMargin = dp4;
        }
        ivHeadPortraitLogo.setLayoutParams(logoLayoutParams);
        // Position 0 gets icon_rank_logo_1, and so on up to position 5.
        ivHeadPortraitLogo.setImageResource(drawableArray[position]);
    }
}
