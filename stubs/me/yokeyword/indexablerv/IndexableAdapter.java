/*
 * 替代 IndexableRecyclerView（me.yokeyword.indexablerv，仓库里拿不到）的本项目实现：
 * 数据适配器。setDatas 用 TinyPinyin 替代品算出每条的拼音，按拼音排序、按首字母（A–Z，其余 #）分组，
 * 由 IndexableLayout 显示成“标题行 + 内容行”。
 */
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    /** 排序分组完成 */
    public interface IndexCallback<T> {
        void onFinished(List<T> datas);
    }

    /** 点击内容行：originalPosition 为在 setDatas 列表里的位置，currentPosition 为排序后的位置 */
    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    /** 排序后的一条 */
    static final class Entry<T> {
        final T entity;
        final String pinyin;
        final String index;
        final int original;

        Entry(T entity, String pinyin, String index, int original) {
            this.entity = entity;
            this.pinyin = pinyin;
            this.index = index;
            this.original = original;
        }
    }

    private List<T> mDatas = new ArrayList<>();
    final List<Entry<T>> mEntries = new ArrayList<>();
    private OnItemContentClickListener<T> mListener;
    private IndexableLayout mLayout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        setDatas(datas, null);
    }

    /**
     * Sorting runs synchronously, so the callback fires before setDatas returns; the library sorts
     * on a background thread.
     */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        mDatas = datas != null ? datas : new ArrayList<T>();
        index();
        if (callback != null) {
            List<T> sorted = new ArrayList<>();
            for (Entry<T> e : mEntries) {
                sorted.add(e.entity);
            }
            callback.onFinished(sorted);
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mListener = listener;
    }

    /** setDatas 给的列表（原顺序） */
    public List<T> getItems() {
        return mDatas;
    }

    /** 数据有改动：重新排序分组并刷新列表 */
    public void notifyDataSetChanged() {
        index();
    }

    void attach(IndexableLayout layout) {
        mLayout = layout;
        index();
    }

    void dispatchClick(View v, int originalPosition, int currentPosition, T entity) {
        if (mListener != null) {
            mListener.onItemClick(v, originalPosition, currentPosition, entity);
        }
    }

    private void index() {
        final boolean fast = mLayout == null || mLayout.getCompareMode() == IndexableLayout.MODE_FAST;
        List<Entry<T>> entries = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            T entity = mDatas.get(i);
            String name = entity.getFieldIndexBy();
            String pinyin = name == null || name.isEmpty() ? "" : Pinyin.toPinyin(name, "").toUpperCase();
            entity.setFieldPinyinIndexBy(pinyin.toLowerCase());
            char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
            entries.add(new Entry<>(entity, pinyin, first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#", i));
        }
        // # 排在最后；MODE_FAST 只比首字母，否则比整串拼音；相同时保持原顺序
        Collections.sort(entries, (a, b) -> {
            if (!a.index.equals(b.index)) {
                return "#".equals(a.index) ? 1 : "#".equals(b.index) ? -1 : a.index.compareTo(b.index);
            }
            return fast ? 0 : a.pinyin.compareTo(b.pinyin);
        });
        mEntries.clear();
        mEntries.addAll(entries);
        if (mLayout != null) {
            mLayout.refresh();
        }
    }
}
