/*
 * Event carrying the search text given at construction, read back through its getter.
 */
package com.garlelor.event;

public class SearchNewDataEvent {
    private String strContent;
    public SearchNewDataEvent(String strContent){
        this.strContent = strContent;
    }

    public String getStrContent() {
        return strContent;
    }
}
