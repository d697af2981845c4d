/*
 * Binds law-list rows with their title and author text. After each bind, it applies the same 15dp
 * spacing and divider rules as the industry list: a top margin on every row, a bottom margin only
 * on the last of several rows, and no divider under the last row.
 */
package com.garlelor.ui.adapter.home;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.HomeIndustryResponse;

import java.util.List;

public class LawAdapter extends BaseQuickAdapter<HomeIndustryResponse.RecordsBean, BaseViewHolder> {

    private int dp15;

    public LawAdapter(Context mContext, List<HomeIndustryResponse.RecordsBean> list) {
        super(R.layout.item_law_list, list);
        this.mContext = mContext;
        // The pixel value is computed once from the dimension resource, and the cast truncates it.
        dp15 = (int) mContext.getResources().getDimension(R.dimen.s_15dp);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, HomeIndustryResponse.RecordsBean item) {
        viewHolder.setText(R.id.tvLawTitle, item.getTitle());
        // The author value is shown in the category view.
        viewHolder.setText(R.id.tvLawCategory, item.getAuthor());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View convertView = holder.getConvertView();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) convertView.getLayoutParams();
        // For a two-row list, row 0 gets a top margin only and row 1 gets both, while a lone row
        // gets only the top margin.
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
        // Assigning both margins on every bind clears values left on recycled views.
        convertView.setLayoutParams(params);

        // For a list of two, the divider shows under row 0 only.
        holder.setVisible(R.id.vBottomLine, position != getData().size() - 1);
    }


}
