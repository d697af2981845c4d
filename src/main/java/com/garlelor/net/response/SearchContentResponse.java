/*
 * Generic page wrapper, where T is the item type and records holds the current page's items.
 */
package com.garlelor.net.response;

import java.util.List;

/**
 * 分页内容（搜索结果、收藏列表），同 OrderResponse 的分页结构
 */
public class SearchContentResponse<T> {

    private List<T> records;

    public List<T> getRecords() {
        return records;
    }
}
