/*
 * Feeds an indexed contact list where title rows show an index string in item_index_contact and
 * content rows show one ContactEntity in item_contact. The IndexableAdapter base decides which
 * kind each position is and calls the matching create and bind pair. Each bind method casts its
 * holder to the type its create method built. Content binding fills the avatar text, name,
 * comma-joined phone numbers and a check box from the entity.
 */
package com.garlelor.ui.activity.customer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;

import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactAdapter extends IndexableAdapter<ContactEntity> {
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;

    public ContactAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false so the RecyclerView, not the inflater, adds the row to
        // its parent.
        View view = mInflater.inflate(R.layout.item_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contact, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, ContactEntity entity) {
        ContentVH vh = (ContentVH) holder;
        // The avatar shows only the first character of the name, so "abc" gives "a"; a null or
        // empty name leaves the avatar text as it was.
        if (!TextUtils.isEmpty(entity.getUserName())) {
             vh.avatorTV.setText(entity.getUserName().toCharArray()[0]+"");
        }
        vh.nameTv.setText(entity.getUserName());
        // A null or empty phone list shows as an empty string.
        vh.phoneTv.setText(listConvertToString(entity.getPhoneCall(),","));
        vh.cb.setChecked(entity.isSelect());
    }

    /**
     * list集合转换成string拼接符分隔符
     */
    private String listConvertToString(List<String> list,String separator){
        //判断非空
        if (list == null || list.isEmpty()){
            return "";
        }
        // Puts the separator between items but not after the last, so ["a","b","c"] with "," gives
        // "a,b,c", and a single item gives just that item.
        StringBuilder strBuilder = new StringBuilder();
        //拼接字符串
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size()-1){
                strBuilder.append(list.get(i)).append(separator);
            }else {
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
        TextView phoneTv;
        TextView avatorTV;
        CheckBox cb;

        public ContentVH(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_contact_name);
            phoneTv = itemView.findViewById(R.id.tv_contact_phone);
            avatorTV = itemView.findViewById(R.id.tv_contact_avator);
            cb  = itemView.findViewById(R.id.cb_contact);
        }
    }
}
