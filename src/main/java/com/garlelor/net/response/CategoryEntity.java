/*
 * Holds one category entry: its id, title, a selection flag and a count.
 */
package com.garlelor.net.response;

public class CategoryEntity {

    public String id;
    public String title;
    public boolean isSelect;
    public int count;
}
