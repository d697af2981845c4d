/*
 * One letter group of the city picker: flag is the group key and list holds the cities in it.
 */
package com.garlelor.net.response;

import java.util.List;

/**
 * 定位页城市列表：按首字母分组
 */
public class PositionResult {

    private String flag;
    private List<CityBean> list;

    public String getFlag() {
        return flag;
    }

    public List<CityBean> getList() {
        return list;
    }
}
