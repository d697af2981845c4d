/*
 * Binds industry-analysis rows with the title, cover image, author and date. After each bind, it
 * sets 15dp spacing by position. Every row gets a top margin, only the last row of a multi-row
 * list also gets a bottom margin, and the divider is hidden under the last row.
 */
package com.garlelor.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.HomeIndustryResponse;

import java.util.List;

public class IndustryAnalysisAdapter extends BaseQuickAdapter<HomeIndustryResponse.RecordsBean, BaseViewHolder> {

    private int dp15;

    public IndustryAnalysisAdapter(Context mContext, List<HomeIndustryResponse.RecordsBean> list) {
        super(R.layout.item_industry_analysis, list);
        this.mContext = mContext;
        // The dimension is converted to pixels once, and the cast truncates it.
        dp15 = (int) mContext.getResources().getDimension(R.dimen.s_15dp);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeIndustryResponse.RecordsBean item) {
        helper.setText(R.id.tvIndustryTitle, item.getTitle());
        ImageView imageView = helper.getView(R.id.ivIndustryCover);
        Glide.with(imageView)
                .load(item.getPictureUrl())
                .into(imageView);
        helper.setText(R.id.tvIndustryName, item.getAuthor());
        helper.setText(R.id.tvIndustryDate, item.getCreateTime());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The super call runs convert first, so the content is bound before the margins change.
        super.onBindViewHolder(holder, position);
        View convertView = holder.getConvertView();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) convertView.getLayoutParams();
        // A single row gets only the top margin. With three rows, the bottom margins are 0, 0 and
        // dp15, so only a list of two or more ends with bottom space.
        if (getData().size() == 1) {
            params.topMargin = dp15;
            params.bottomMargin = 0;
        } else if (position == 0) {
            params.topMargin = dp15;
            params.bottomMargin = 0;
        } else if (position == getData().size() - 1) {
            params.topMargin = dp15;
            params.bottomMargin = dp15;
        } else {
            params.topMargin = dp15;
            params.bottomMargin = 0;
        }
        // Both margins are assigned on every bind because a recycled view may still hold the
        // last-row bottom margin from an earlier position.
        convertView.setLayoutParams(params);

        // The divider is hidden only under the final row, whatever the list size.
        holder.setVisible(R.id.vBottomLine, position != getData().size() - 1);
    }
}
