/*
 * Holds the parts of an address, from country down to township.
 */
package com.garlelor.net.response;

public class GetCityResponse {

    public String address;
    public String city;
    public String country;
    public String province;
    public String region;
    public String township;

}
