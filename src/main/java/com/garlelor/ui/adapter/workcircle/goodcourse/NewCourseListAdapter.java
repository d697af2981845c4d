/*
 * Shows course entries with a cover image rounded by dp6, a title and a read count. Each row also
 * gets a top margin of dp14 when it is bound. convert fills the row's content, and
 * onBindViewHolder then sets that spacing.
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

public class NewCourseListAdapter extends BaseQuickAdapter<GoodCourseResponse, BaseViewHolder> {

    private String strReadNumber;
    /**
     * Pixel sizes from dimension resources: dp6 is the cover's corner radius, and dp14 is the gap
     * above each row.
     */
    private int dp6, dp14;

    public NewCourseListAdapter(Context context, List<GoodCourseResponse> data) {
        super(R.layout.item_good_course_open_class, data);

        // Glide.with in convert reads this base-adapter field, so it is set before the first bind.
        this.mContext = context;
        strReadNumber = context.getString(R.string.str_read_number);
        dp6 = (int) context.getResources().getDimension(R.dimen.s_6dp);
        dp14 = (int) context.getResources().getDimension(R.dimen.s_14dp);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodCourseResponse entity) {
        ImageView ivCover = holder.getView(R.id.ivOpenClassCover);
        Glide.with(mContext).load(entity.getCover())
                .apply(new RequestOptions().centerCrop().transform(new RoundedCorners(dp6)))
                .into(ivCover);
        holder.setText(R.id.tvOpenClassName, entity.getTitle());
        // The read count is formatted into the str_read_number pattern read once in the
        // constructor.
        holder.setText(R.id.tvOpenClassNumber, String.format(strReadNumber, entity.getReadNus()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        View itemView = holder.getConvertView();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Set on every bind, the first row included, so each row has the same space above it.
        layoutParams.topMargin = dp14;
        itemView.setLayoutParams(layoutParams);
    }


}
