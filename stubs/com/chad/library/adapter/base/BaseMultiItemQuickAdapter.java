// 本项目自写的 BaseRecyclerViewAdapterHelper 2.x 替代实现（stand-in replacement，非原库代码），只含 app 调用到的成员。
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 多布局适配器：条目类型取 MultiItemEntity.getItemType()，布局由 addItemType 登记。
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A null item throws NullPointerException here in this stub, while
        // BaseRecyclerViewAdapterHelper 2.x gives it a default view type.
        return getData().get(position).getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = mLayouts.get(viewType, 0);
        if (layoutResId == 0) {
            throw new IllegalStateException("条目类型 " + viewType + " 没有用 addItemType 登记布局");
        }
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }
}
