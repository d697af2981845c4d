/*
 * Binds each hot-certificate row with its cover image, its name, and its exam time filled into a
 * sign-up-time format string that is cached once in the constructor.
 */
package com.garlelor.ui.adapter.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.HotCertificateResponse;

import java.util.List;

public class HotCertificateAdapter extends BaseQuickAdapter<HotCertificateResponse, BaseViewHolder> {

    private int dp14;
    private String strSignUpTime;

    public HotCertificateAdapter(Context mContext, List<HotCertificateResponse> list) {
        super(R.layout.item_hot_certificate_list, list);
        this.mContext = mContext;
        // The format is read once, and each bind fills it with the item's exam time.
        strSignUpTime = mContext.getString(R.string.str_sign_up_time);
        // getDimension returns float pixels, and the cast truncates them.
        dp14 = (int) mContext.getResources().getDimension(R.dimen.s_14dp);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotCertificateResponse item) {
        ImageView imageView = helper.getView(R.id.ivCertificateCover);
        // Glide.with on the view ties the cover request to the lifecycle of the view's host.
        Glide.with(imageView)
                .load(item.getCover())
                .into(imageView);
        helper.setText(R.id.ivCertificateTitle, item.getName());
        helper.setText(R.id.tvCertificateTime, String.format(strSignUpTime, item.getExamTime()));


    }


}
