/*
 * Holds one page of order records, with the paging counters and the sort orders that were applied.
 */
package com.garlelor.net.response;

import java.util.List;

/**
 * @desc 项目订单列表
 */
public class OrderResponse {

    public int total;
    public int size;
    public int current;
    public boolean optimizeCountSql;
    public boolean searchCount;
    public String countId;
    public int maxLimit;
    public int pages;
    public List<RecordBean> records;
    public List<Order> orders;

    /**
     * A package-private inner class pairing a column name with its sort direction.
     */
    class Order {
        public boolean asc;
        public String column;
    }

}
