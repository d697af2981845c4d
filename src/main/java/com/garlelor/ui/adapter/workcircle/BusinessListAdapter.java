/*
 * Binds AcquisitionListResponse posts into rows that show the author portrait, name, job, company,
 * an expert badge, the date, the text, up to three image thumbnails and the like, comment and
 * share counts. The constructor computes one square thumbnail side from the screen width. On every
 * bind, convert applies that side to the three image slots and loads each URL with Glide. Rows are
 * recycled, so convert sets the visibility of the badge and thumbnail views on every path.
 * Portrait taps reach the adapter's child click listener.
 */
package com.garlelor.ui.adapter.workcircle;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.AcquisitionListResponse;
import com.garlelor.utils.OffcnDeviceUtil;

import java.util.List;

public class BusinessListAdapter extends BaseQuickAdapter<AcquisitionListResponse, BaseViewHolder> {
    private int imgWidth;

    public BusinessListAdapter(Context mContext, List<AcquisitionListResponse> businessListResponses) {
        super(R.layout.item_acquisition_list, businessListResponses);
        this.mContext = mContext;
        // Three equal squares share the width left after s_52dp is taken off. For example, with a
        // 1080px screen and s_52dp at 156px, the side is (1080 - 156) / 3 = 308px, truncated to
        // int.
        imgWidth = (int) ((OffcnDeviceUtil.getScreenWidth(mContext) - mContext.getResources().getDimension(R.dimen.s_52dp)) / 3.0f);
    }

    @Override
    protected void convert(BaseViewHolder helper, AcquisitionListResponse item) {
        // Registers the portrait as a child click target, so the listener set on the adapter gets
        // its taps along with the item position.
        helper.addOnClickListener(R.id.ivAcquisitionPortrait);
        ImageView ivAcquisitionPortrait=helper.getView(R.id.ivAcquisitionPortrait);
        Glide.with(mContext).load(item.getAuthorUrl()).into(ivAcquisitionPortrait);
        helper.setText(R.id.tvAcquisitionName, item.getAuthor());
        helper.setText(R.id.tvAcquisitionExperts, item.getJobName());
        helper.setText(R.id.tvAcquisitionCompany, item.getCompany());
        // A flag of 3 shows the icon_pt image plus the text label. Any other value above 1 shows
        // only the experts logo. A flag of 1 or lower hides both views. Each branch sets both
        // views because a recycled row keeps the visibility from its last bind.
        if(item.getExpertFlag()>1){
            if(item.getExpertFlag()==3){
                helper.setVisible(R.id.ivExpertFlag,true);
                helper.setVisible(R.id.tvExpertFlag,true);
                helper.setImageResource(R.id.ivExpertFlag,R.drawable.icon_pt);
            }else{
                helper.setVisible(R.id.ivExpertFlag,true);
                helper.setVisible(R.id.tvExpertFlag,false);
                helper.setImageResource(R.id.ivExpertFlag,R.drawable.icon_experts_logo);
            }

        }else{
            helper.setVisible(R.id.ivExpertFlag,false);
            helper.setVisible(R.id.tvExpertFlag,false);
        }
        helper.setText(R.id.tvAcquisitionDate, item.getCreateTime());
        helper.setText(R.id.tvAcquisitionContent, item.getDescription());

        ImageView ivImg1 = helper.getView(R.id.ivImg1);
        ImageView ivImg2 = helper.getView(R.id.ivImg2);
        FrameLayout flImg3 = helper.getView(R.id.flImg3);
        ImageView ivImg3 = helper.getView(R.id.ivImg3);
        TextView tvImg3 = helper.getView(R.id.tvImg3);
        // Sizes are applied on every bind. setImgLayoutParams casts to LinearLayout.LayoutParams,
        // so these three views must be direct children of a LinearLayout.
        setImgLayoutParams(ivImg1);
        setImgLayoutParams(ivImg2);
        setImgLayoutParams(flImg3);

        List<AcquisitionListResponse.JsonDtosBean> jsonDtos = item.getJsonDtos();
        if (jsonDtos != null && jsonDtos.size() > 0) {
            helper.setVisible(R.id.llImgList, true);
            // With more than three images, the first three are shown and the third slot overlays
            // the number of remaining images. For example, 5 images give "+2".
            if (jsonDtos.size() > 3) {
                tvImg3.setVisibility(View.VISIBLE);
                tvImg3.setText("+" + (jsonDtos.size() - 3));
                flImg3.setVisibility(View.VISIBLE);
                ivImg2.setVisibility(View.VISIBLE);
                ivImg1.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(jsonDtos.get(2).getImgPath()).into(ivImg3);
                Glide.with(mContext).load(jsonDtos.get(1).getImgPath()).into(ivImg2);
                Glide.with(mContext).load(jsonDtos.get(0).getImgPath()).into(ivImg1);
            } else {
                // Everything is hidden first, and then the switch falls through on purpose. Size 3
                // shows slot 3, then slots 2 and 1. Size 2 shows slots 2 and 1. Size 1 shows only
                // slot 1. tvImg3 stays hidden when there are exactly three images.
                tvImg3.setVisibility(View.GONE);
                flImg3.setVisibility(View.GONE);
                ivImg2.setVisibility(View.GONE);
                ivImg1.setVisibility(View.GONE);

                switch (jsonDtos.size()) {
                    case 3:
                        flImg3.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(jsonDtos.get(2).getImgPath()).into(ivImg3);
                    case 2:
                        ivImg2.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(jsonDtos.get(1).getImgPath()).into(ivImg2);
                    case 1:
                        ivImg1.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(jsonDtos.get(0).getImgPath()).into(ivImg1);
                        break;
                }
            }
        } else {
            // A null or empty image list hides the whole thumbnail row.
            helper.setVisible(R.id.llImgList, false);
        }
        helper.setText(R.id.tvAcquisitionPraise, item.getLikesNus());
        helper.setText(R.id.tvAcquisitionComment, item.getCommentNus());
        helper.setText(R.id.tvAcquisitionShare, item.getShareNus());
    }

    /**
     * 设置图片的宽高
     */
    private void setImgLayoutParams(View img) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgWidth;
        // The params object is changed in place, and setting it again asks the view to lay itself
        // out with the new size.
        img.setLayoutParams(layoutParams);
    }
}
