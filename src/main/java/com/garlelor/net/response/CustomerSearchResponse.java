/*
 * Holds customer search results plus the total number of matches.
 */
package com.garlelor.net.response;

import java.util.List;

public class CustomerSearchResponse {

    public int totalElements;
    public List<CustomerEntity> content;

}
