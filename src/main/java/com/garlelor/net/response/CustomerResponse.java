/*
 * Groups the newest customers, the "my" customers and the per-category counts.
 */
package com.garlelor.net.response;

import java.util.List;

public class CustomerResponse {

    public List<CustomerEntity> newest;
    public List<CustomerEntity> my;
    public List<CategoryEntity> classifyCount;

}
