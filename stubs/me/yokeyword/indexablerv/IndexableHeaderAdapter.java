/*
 * 替代 IndexableRecyclerView（me.yokeyword.indexablerv，仓库里拿不到）的本项目实现：
 * 列表顶部的一组固定条目（index 为右侧索引栏的字，indexTitle 为标题行文字，为空则不显示标题行）。
 */
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The library also requires getItemViewType and reports clicks via setOnItemHeaderClickListener;
 * here clicks only reach onItemClick.
 */
public abstract class IndexableHeaderAdapter<T> {

    final String mIndex;
    final String mIndexTitle;
    final List<T> mDatas;

    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        mIndex = index;
        mIndexTitle = indexTitle;
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** 点击头部条目，默认不处理 */
    void onItemClick(View v, int position, T entity) {
    }
}
