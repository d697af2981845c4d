/*
 * Holds one page of customers plus the total element count.
 */
package com.garlelor.net.response;

import java.util.List;

public class CustomerListResponse {

    public int totalElements;
    public List<CustomerEntity> content;

}
