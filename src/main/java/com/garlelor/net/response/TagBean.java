/*
 * Holds one tag's image, name, link and jump type.
 */
package com.garlelor.net.response;

public class TagBean {

    public String imgPath;
    public int jumpType;
    public String name;
    public String url;
    public int iconShow;//iconShow标签图标是否显示：1=显示，0=不显示

}
