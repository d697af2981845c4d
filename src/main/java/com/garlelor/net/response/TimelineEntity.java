/*
 * Holds one timeline item; type and duration are Integer, so either may be null.
 */
package com.garlelor.net.response;

public class TimelineEntity {

    public String startTime;
    public String title;
    public Integer type;
    public String url;
    public Integer duration;

}
