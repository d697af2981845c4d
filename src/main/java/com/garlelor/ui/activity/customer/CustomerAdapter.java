/*
 * Feeds an indexed customer list where title rows show an index string and content rows show a
 * customer's name plus a new-customer badge. The IndexableAdapter base picks the row kind and
 * calls the matching create and bind methods. Each bind casts its holder to the type its create
 * method built.
 */
package com.garlelor.ui.activity.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.net.response.CustomerEntity;

import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CustomerAdapter extends IndexableAdapter<CustomerEntity> {
    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    private LayoutInflater mInflater;

    public CustomerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Reuses the index row layout of the contact list, so both lists render index headers from
        // the same layout.
        View view = mInflater.inflate(R.layout.item_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_customer, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CustomerEntity entity) {
        ContentVH vh = (ContentVH) holder;

        vh.nameTv.setText(entity.cuName);
        // An isRecognition of 0 shows both the badge container and its image, and any other value
        // hides both with GONE so they take no space. Both branches set visibility because a
        // recycled holder keeps whatever state its previous row left.
        if (entity.isRecognition == 0) {
            vh.newcustomView.setVisibility(View.VISIBLE);
            vh.newcustomImg.setVisibility(View.VISIBLE);
        } else {
            vh.newcustomView.setVisibility(View.GONE);
            vh.newcustomImg.setVisibility(View.GONE);
        }

    }

    /**
     * list集合转换成string拼接符分隔符
     */
    private String listConvertToString(List<String> list, String separator) {
        //判断非空
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder strBuilder = new StringBuilder();
        //拼接字符串
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                strBuilder.append(list.get(i)).append(separator);
            } else {
                strBuilder.append(list.get(i));
            }
        }
        return strBuilder.toString();
    }


    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView stateTv;
        View newcustomView;
        ImageView newcustomImg;

        public ContentVH(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_contact_name);
            newcustomView = itemView.findViewById(R.id.fl_newCustom);
            newcustomImg = itemView.findViewById(R.id.img_newcustom);
        }
    }
}
