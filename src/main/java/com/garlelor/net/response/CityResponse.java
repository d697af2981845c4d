/*
 * Wraps a flag string and a list of city entries.
 */
package com.garlelor.net.response;

import com.garlelor.ui.activity.address.CityEntity;

import java.util.List;

public class CityResponse {

    public String flag;
    public List<CityEntity> list;

}
