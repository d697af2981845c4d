/*
 * Shows policy search results in a RecyclerView list with title, date and author, plus a cover
 * image only when the item has a picture URL.
 */
package com.garlelor.ui.adapter.home.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.SearchPolicyResponse;

import java.util.List;

/**
 * @Program: zzl
 * @Package: com.garlelor.ui.adapter.home.search
 * @Description: 搜索 - 政策
 */
public class SearchPolicyAdapter extends BaseQuickAdapter<SearchPolicyResponse, BaseViewHolder> {
	public SearchPolicyAdapter(Context mContext, List<SearchPolicyResponse> list) {
		super(R.layout.item_search_policy, list);
		this.mContext = mContext;
	}

	@Override
	protected void convert(BaseViewHolder helper, SearchPolicyResponse item) {
		helper.setText(R.id.tvSearchPolicyTitle, item.getTitle());
		helper.setText(R.id.tvSearchPolicyDate, item.getCreateTime());
		helper.setText(R.id.tvSearchPolicyName, item.getAuthor());
		ImageView cover = helper.getView(R.id.ivSearchPolicyCover);
		// A null or empty URL sets the cover to GONE, so the row collapses without the image.
		// Otherwise the cover is made visible again, since a recycled row may have been hidden,
		// and Glide loads the picture.
		if (!TextUtils.isEmpty(item.getPictureUrl())) {
			cover.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(item.getPictureUrl()).into(cover);
		} else {
			cover.setVisibility(View.GONE);
		}
	}
}
