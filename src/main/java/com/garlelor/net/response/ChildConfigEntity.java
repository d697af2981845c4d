/*
 * One child configuration option, with the JSON key val read into configId.
 */
package com.garlelor.net.response;

import com.google.gson.annotations.SerializedName;

public class ChildConfigEntity {

    public String name;
    @SerializedName("val")
    public int configId;

    public boolean isCheck;

}
