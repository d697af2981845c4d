/*
 * Binds case entries to rows that show a Glide-loaded cover image, a creation time and a read
 * count. After the base binding runs, it sets a 15dp bottom margin on each row's root view.
 */
package com.garlelor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.CaseContrastResponse;

import java.util.List;

public class CaseContrastAdapter extends BaseQuickAdapter<CaseContrastResponse, BaseViewHolder> {

    /**
     * Bottom margin in pixels, read once from the dimension resource in the constructor so binding
     * does not look it up for every row.
     */
    private final int dp15;

    public CaseContrastAdapter(Context mContext, List<CaseContrastResponse> caseContrastList) {
        super(R.layout.item_case_contrast, caseContrastList);
        // mContext is the base adapter's field; convert uses it to start the Glide load.
        this.mContext = mContext;
        dp15 = (int) mContext.getResources().getDimension(R.dimen.s_15dp);
    }


    @Override
    protected void convert(BaseViewHolder helper, CaseContrastResponse caseContrastResponse) {
        ImageView ivCaseHistoryPicture = helper.getView(R.id.ivCaseHistoryPicture);
        Glide.with(mContext).load(caseContrastResponse.getCover()).into(ivCaseHistoryPicture);

        helper.setText(R.id.tvCaseTime, caseContrastResponse.getCreateTime())
                .setText(R.id.tvCaseBrowseNumber, caseContrastResponse.getReadVolume());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        // The base class binds first, which includes calling convert. The margin is then applied
        // to the row root, and the cast works only if that root's layout params are
        // RecyclerView.LayoutParams.
        super.onBindViewHolder(helper, position);
        View view = helper.getView(R.id.llCaseContrastItemRoot);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.bottomMargin = dp15;
        view.setLayoutParams(params);
    }
}
