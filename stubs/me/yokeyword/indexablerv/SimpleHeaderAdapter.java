/*
 * 替代 IndexableRecyclerView（me.yokeyword.indexablerv，仓库里拿不到）的本项目实现：
 * 与主列表同样式的头部：标题行、内容行都用主 IndexableAdapter 的 ViewHolder，点击交给主列表的监听（位置为 -1）。
 */
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SimpleHeaderAdapter<T extends IndexableEntity> extends IndexableHeaderAdapter<T> {

    private final IndexableAdapter<T> mAdapter;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        super(index, indexTitle, datas);
        mAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return mAdapter.onCreateContentViewHolder(parent);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity) {
        mAdapter.onBindContentViewHolder(holder, entity);
    }

    @Override
    void onItemClick(View v, int position, T entity) {
        mAdapter.dispatchClick(v, -1, -1, entity);
    }
}
