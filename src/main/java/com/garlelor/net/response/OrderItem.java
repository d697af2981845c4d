/*
 * Names one sort column and whether it sorts ascending.
 */
package com.garlelor.net.response;

public class OrderItem {

    public String column;
    public boolean asc;

}
