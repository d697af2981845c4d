/*
 * Holds one page of transaction records together with its paging data: current page, page count,
 * page size and total, plus count and ordering settings.
 */
package com.garlelor.net.response;

import java.util.List;

public class TransactionRecordResponse
{
    public String countId;
    public int current;
    public boolean hitCount;
    public int maxLimit;
    public boolean optimizeCountSql;
    public List<OrderItem> orders;
    public int pages;
    public List<TransactionRecordBean> records;
    public boolean searchCount;
    public int size;
    public int total;
}
