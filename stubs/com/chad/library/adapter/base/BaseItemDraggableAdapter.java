// 本项目自写的 BaseRecyclerViewAdapterHelper 2.x 替代实现（stand-in replacement，非原库代码），只含 app 调用到的成员。
package com.chad.library.adapter.base;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 可拖动、可侧滑删除的适配器，配合 callback.ItemDragAndSwipeCallback 与 ItemTouchHelper 使用：
 * 长按拖动改变数据顺序，侧滑移除该条数据。
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean mItemDragEnabled;
    private boolean mItemSwipeEnabled;

    public BaseItemDraggableAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** 开启长按拖动（手势由已 attach 到列表的 itemTouchHelper 处理） */
    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper) {
        // The helper argument is ignored in this stub, unlike BaseRecyclerViewAdapterHelper 2.x,
        // which keeps it to start a drag on long press.
        mItemDragEnabled = true;
    }

    public void enableSwipeItem() {
        mItemSwipeEnabled = true;
    }

    public boolean isItemDraggable() {
        return mItemDragEnabled;
    }

    public boolean isItemSwipeEnable() {
        return mItemSwipeEnabled;
    }

    /** 拖动经过另一条目：把数据移到目标位置 */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        int headerCount = getHeaderLayoutCount();
        List<T> data = getData();
        if (from - headerCount < 0 || to - headerCount < 0 || from - headerCount >= data.size() || to - headerCount >= data.size()) {
            return;
        }
        data.add(to - headerCount, data.remove(from - headerCount));
        notifyItemMoved(from, to);
    }

    /** 侧滑完成：移除该条数据 */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getBindingAdapterPosition() - getHeaderLayoutCount();
        if (position >= 0 && position < getData().size()) {
            remove(position);
        }
    }
}
