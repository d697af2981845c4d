/*
 * Shows course entries as rows with a rounded, center-cropped cover image, a title and a read
 * count. convert fills each row from its GoodCourseResponse. onBindViewHolder then gives the row a
 * left or right margin depending on whether its position is even or odd.
 */
package com.garlelor.ui.adapter.workcircle.goodcourse;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.GoodCourseResponse;

import java.util.List;

public class AscensionCourseListAdapter extends BaseQuickAdapter<GoodCourseResponse, BaseViewHolder> {

    /**
     * Format pattern read once in the constructor; convert fills it with the entry's read count.
     */
    private String strReadNumber;
    /**
     * Pixel sizes read from dimension resources, cut to int; dp4 is both the cover's corner radius
     * and the side margin.
     */
    private int dp4, dp6;

    public AscensionCourseListAdapter(Context context, List<GoodCourseResponse> data) {
        super(R.layout.item_ascension_lessons_course, data);

        // convert passes this base-adapter field to Glide.with, so it must be set before any row
        // is bound.
        this.mContext = context;
        strReadNumber = context.getString(R.string.str_read_number);
        dp4 = (int) context.getResources().getDimension(R.dimen.s_4dp);
        dp6 = (int) context.getResources().getDimension(R.dimen.s_6dp);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodCourseResponse entity) {
        ImageView ivCover = holder.getView(R.id.ivAscensionlessonsCover);
        Glide.with(mContext).load(entity.getCover())
                .apply(new RequestOptions().centerCrop().transform(new RoundedCorners(dp4)))
                .into(ivCover);
        holder.setText(R.id.tvAscensionlessonsTitle, entity.getTitle());
        holder.setText(R.id.tvAscensionlessonsNumber, String.format(strReadNumber, entity.getReadNus()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super runs convert first; the margin change below only touches layout params, not the
        // row's content.
        super.onBindViewHolder(holder, position);

        View itemView = holder.getConvertView();
        // The cast holds because a bound item view carries the params of the RecyclerView it sits
        // in.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Both margins are set in each branch because a recycled view keeps its old ones. Example:
        // position 0 gets left 0 and right dp4, position 1 gets left dp4 and right 0, and position
        // 2 is like 0.
        if (position % 2 == 0) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = dp4;
        } else {
            layoutParams.leftMargin = dp4;
            layoutParams.rightMargin = 0;
        }
        itemView.setLayoutParams(layoutParams);
    }
}
