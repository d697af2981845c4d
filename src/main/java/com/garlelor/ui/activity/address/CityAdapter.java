/*
 * Backs an indexed city list. Title rows show an index string in item_index_city, and content rows
 * show a CityEntity's name in item_city. Each create method inflates its layout into a matching
 * holder, and the paired bind method casts back to that same holder type.
 */
package com.garlelor.ui.activity.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CityAdapter extends IndexableAdapter<CityEntity> {
    /**
     * Created once from the constructor's context and reused for every row this adapter inflates.
     */
    private LayoutInflater mInflater;

    public CityAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    // 创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false lets the layout's params resolve, while the
        // RecyclerView attaches the view itself.
        View view = mInflater.inflate(R.layout.item_index_city, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_city, parent, false);
        return new ContentVH(view);
    }

    // 绑定ViewHolder
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexVH) holder).tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityEntity city) {
        ((ContentVH) holder).tv.setText(city.getCityName());
    }

    /**
     * The TextView is looked up once when the holder is built, so binding only sets text.
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tv;

        public ContentVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_city);
        }
    }
}
