/*
 * Shows the chosen image paths as draggable square tiles, three to a row. An empty entry shows the
 * upload placeholder with no remove button. Any other entry loads that image with Glide and shows
 * a remove button, whose taps reach the adapter's child click listener. onBindViewHolder sets the
 * size and margins of every tile after the content is bound.
 */
package com.garlelor.ui.adapter.workcircle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.utils.OffcnDeviceUtil;

import java.util.List;

public class SelectImgAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    private int dp5;//item左右的margin
    private int dp10;//item的margintop
    private int itemWidth;//item的宽高

    public SelectImgAdapter(Context mContext, List<String> data) {
        super(R.layout.item_release_select_img, data);
        this.mContext = mContext;
        this.dp5 = (int) mContext.getResources().getDimension(R.dimen.s_5dp);
        this.dp10 = (int) mContext.getResources().getDimension(R.dimen.s_10dp);
        // The tile side is (screen width - s_55dp) / 3. For example, with a 1080px screen and
        // s_55dp at 165px, the side is 915 / 3 = 305px.
        itemWidth = (int) ((OffcnDeviceUtil.getScreenWidth(mContext) - mContext.getResources().getDimension(R.dimen.s_55dp)) / 3f);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.ivRemoveImg);
        ImageView ivContentImg = helper.getView(R.id.ivContentImg);
        // TextUtils.isEmpty is true for both null and "", so either value renders the placeholder
        // tile.
        if (TextUtils.isEmpty(item)) {
            helper.setVisible(R.id.ivRemoveImg, false);
            Glide.with(mContext).load(R.drawable.icon_feed_back_upload_picture).into(ivContentImg);
        } else {
            helper.setVisible(R.id.ivRemoveImg, true);
            Glide.with(mContext).load(item).into(ivContentImg);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);
        View itemView = helper.getConvertView();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.leftMargin = dp5;
        layoutParams.rightMargin = dp5;
        layoutParams.topMargin = dp10;
        layoutParams.width = itemWidth;
        // Setting the height to the width keeps every tile square.
        layoutParams.height = itemWidth;
        itemView.setLayoutParams(layoutParams);
    }
}
