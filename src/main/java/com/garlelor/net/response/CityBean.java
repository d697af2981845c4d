/*
 * Carries only a city name, null until parsed data sets it.
 */
package com.garlelor.net.response;

/**
 * 定位页城市
 */
public class CityBean {

    private String city;

    public String getCity() {
        return city;
    }
}
