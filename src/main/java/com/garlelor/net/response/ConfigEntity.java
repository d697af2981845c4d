/*
 * One configuration group, with the JSON key val read into configId and its child options held in
 * childList.
 */
package com.garlelor.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigEntity {

    public String name;
    @SerializedName("val")
    public int configId;
    public List<ChildConfigEntity> childList;


}
