// 本项目自写的 BaseRecyclerViewAdapterHelper 2.x 替代实现（stand-in replacement，非原库代码），只含 app 调用到的成员。
package com.chad.library.adapter.base.entity;

/** 多布局条目：返回的类型对应 BaseMultiItemQuickAdapter.addItemType 登记的布局 */
public interface MultiItemEntity {
    int getItemType();
}
