/*
 * Binds each CityBean to a row that shows its city name. A row is drawn in selectedColor when its
 * adapter position equals currentClickPosition, and black otherwise. Each row's text view carries
 * its position as a tag and uses the single click listener passed in, so that listener reads the
 * tag to learn which row was tapped.
 */
package com.garlelor.ui.adapter.position;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.CityBean;

import java.util.List;

public class SearchCityListAdapter extends BaseQuickAdapter<CityBean,BaseViewHolder> {

    private View.OnClickListener clickListener;

    /**
     * -1 matches no adapter position, so every row draws black until this value holds a real
     * position.
     */
    private int currentClickPosition=-1;
    private int selectedColor = Color.BLUE;//textview选中color

    public SearchCityListAdapter(View.OnClickListener clickListener, List<CityBean> cityBeans) {
        super(R.layout.item_search_city_list,cityBeans);
        this.clickListener =clickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CityBean item) {
        helper.setText(R.id.tvAddressName,item.getCity());
    }
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView tvSearchCityItemName =holder.getView(R.id.tvAddressName);
        tvSearchCityItemName.setTextColor(currentClickPosition==position? selectedColor:Color.BLACK);
        tvSearchCityItemName.setTag(position);//为textview加上position
        tvSearchCityItemName.setOnClickListener(clickListener);
    }
}
