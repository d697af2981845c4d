/*
 * Binds enterprise rows with the logo, name, legal person, registered capital, field, address and
 * time. Three of these values are filled into format strings cached in the constructor. After each
 * bind, onBindViewHolder sets the row's top margin by position and hides the bottom divider on the
 * last row.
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
import com.garlelor.net.response.FamousEnterprisesResponse;

import java.util.List;

public class FamousEnterprisesAdapter extends BaseQuickAdapter<FamousEnterprisesResponse, BaseViewHolder> {

    /**
     * Format strings loaded once. Each is filled with one item value per bind.
     */
    private String strBehalf;
    private String strRegistCapital;
    private String strField;
    /**
     * Pixel sizes read from dimension resources. getDimension returns a float, and the cast
     * truncates it.
     */
    private int dp12;
    private int dp9;
    private int dp5;

    public FamousEnterprisesAdapter(Context mContext, List<FamousEnterprisesResponse> list) {
        super(R.layout.item_famous_enterprises, list);
        this.mContext = mContext;
        strBehalf = mContext.getString(R.string.str_home_behalf);
        strRegistCapital = mContext.getString(R.string.str_home_regist_capital);
        strField = mContext.getString(R.string.str_home_field);
        dp12 = (int) mContext.getResources().getDimension(R.dimen.s_12dp);
        dp9 = (int) mContext.getResources().getDimension(R.dimen.s_9dp);
        dp5 = (int) mContext.getResources().getDimension(R.dimen.s_5dp);
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, FamousEnterprisesResponse item) {
        ImageView imageView = viewHolder.getView(R.id.ivFamousLogo);
        // Glide.with on the view ties the image request to the lifecycle of the view's host.
        Glide.with(imageView)
                .load(item.getLogo())
                .into(imageView);
        viewHolder.setText(R.id.tvFamouName, item.getCompName());
        viewHolder.setText(R.id.tvFamouBehalf, String.format(strBehalf, item.getLegalPerson()));
        viewHolder.setText(R.id.tvRegistCapital, String.format(strRegistCapital, item.getRegisteredCapital()));
        viewHolder.setText(R.id.tvField, String.format(strField, item.getGoodField()));
        viewHolder.setText(R.id.tvPositioningEnterprise, item.getAddress());
        viewHolder.setText(R.id.tvFamouTime, item.getCreateTime());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The super call runs convert first, so the text is set before the spacing is adjusted.
        super.onBindViewHolder(holder, position);
        View convertView = holder.getConvertView();
        // The cast holds because rows attached to a RecyclerView carry RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) convertView.getLayoutParams();
        // A single row gets dp12 on top. With several rows, the first gets dp5 and every later row
        // gets dp9. For example, three rows get tops of dp5, dp9 and dp9. The bottom margin is 0
        // in all cases.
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
        // Margins are assigned on every bind because recycled views keep the values from their
        // previous position.
        convertView.setLayoutParams(params);

        // With three rows, the divider shows under rows 0 and 1 and is hidden under row 2.
        holder.setVisible(R.id.vBottomLine, position != getData().size() - 1);
    }
}
