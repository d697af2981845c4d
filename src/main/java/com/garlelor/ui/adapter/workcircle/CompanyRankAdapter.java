/*
 * Binds CompanyRankingResponse entries into ranked rows. convert fills in the logo, company name
 * and count. onBindViewHolder then styles the rank badge by adapter position. The constructor
 * resolves four colours and two text sizes once, so binding does no resource lookups. The first
 * three positions each get their own background drawable, colour and s_8sp text. Every other
 * position gets color_666666, s_13sp text and a transparent background.
 */
package com.garlelor.ui.adapter.workcircle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.CompanyRankingResponse;

import java.util.List;

public class CompanyRankAdapter extends BaseQuickAdapter<CompanyRankingResponse, BaseViewHolder> {

    private int color_554207;
    private int color_185b79;
    private int color_6f4100;
    private int color_666666;
    private int sp8;
    private int sp13;

    public CompanyRankAdapter(Context mContext, List<CompanyRankingResponse> rankingListResponses) {
        super(R.layout.item_sentiment_list, rankingListResponses);
        this.mContext = mContext;
        this.color_554207 = mContext.getResources().getColor(R.color.color_554207);
        this.color_185b79 = mContext.getResources().getColor(R.color.color_185b79);
        this.color_6f4100 = mContext.getResources().getColor(R.color.color_6f4100);
        this.color_666666 = mContext.getResources().getColor(R.color.color_666666);
        // getDimension returns pixels already scaled for the device. Because they are later
        // applied with COMPLEX_UNIT_PX, they are not scaled a second time.
        sp8 = (int) mContext.getResources().getDimension(R.dimen.s_8sp);
        sp13 = (int) mContext.getResources().getDimension(R.dimen.s_13sp);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyRankingResponse item) {
        ImageView ivRankingHeadPortrait = helper.getView(R.id.ivCompanyPortrait);
        Glide.with(mContext).load(item.getLogo()).into(ivRankingHeadPortrait);
        helper.setText(R.id.tvCompanyName,item.getCompName());
        helper.setText(R.id.tvCompanyScore,String.valueOf(item.getCount()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super runs convert first, so the position-based styling below is applied after the item
        // data is filled in.
        super.onBindViewHolder(holder, position);
        TextView tvRanking = holder.getView(R.id.tvRanking);
        FrameLayout flRanking = holder.getView(R.id.flRanking);
        // Every branch sets colour, size and background. A recycled row that once held a top-three
        // badge therefore loses it when it is reused further down.
        switch (position) {
            case 0:
                tvRanking.setTextColor(color_554207);
                tvRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp8);
                flRanking.setBackgroundResource(R.drawable.icon_sentiment_list_first);
                break;
            case 1:
                tvRanking.setTextColor(color_185b79);
                tvRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp8);
                flRanking.setBackgroundResource(R.drawable.icon_sentiment_list_second);
                break;
            case 2:
                tvRanking.setTextColor(color_6f4100);
                tvRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp8);
                flRanking.setBackgroundResource(R.drawable.icon_sentiment_list_third);
                break;
            default:
                tvRanking.setTextColor(color_666666);
                tvRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp13);
                flRanking.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        // The rank is 1-based, so position 0 shows "1". The data must already be in ranking order,
        // because the rank comes only from the position.
        tvRanking.setText(String.valueOf(position + 1));
    }
}
