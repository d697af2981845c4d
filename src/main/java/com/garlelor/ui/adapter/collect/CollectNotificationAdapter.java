/*
 * Binds each collected notification row with its type name, area and creation time.
 */
package com.garlelor.ui.adapter.collect;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.CollectNotificationResponse;

import java.util.List;

public class CollectNotificationAdapter extends BaseQuickAdapter<CollectNotificationResponse, BaseViewHolder> {

    public CollectNotificationAdapter(Context mContext, List<CollectNotificationResponse> list) {
        super(R.layout.item_collect_notification, list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectNotificationResponse item) {
        helper.setText(R.id.tvNotificationName, item.getTypeName());
        // The area joins province, city and district with " - ". For example, "A", "B" and "C"
        // show as "A - B - C", and a null part appears as the text "null" through string
        // concatenation.
        helper.setText(R.id.tvArea, item.getProvince()
                + " - " + item.getCity()
                + " - " + item.getDistrict());
        helper.setText(R.id.tvDate, item.getCreateTime());
    }
}
