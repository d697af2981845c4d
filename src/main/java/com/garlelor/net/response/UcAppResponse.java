/*
 * Carries a single integer field, radarFlag, and has no behaviour of its own.
 */
package com.garlelor.net.response;

public class UcAppResponse {

    public int radarFlag;
}
