/*
 * Holds the result of an update check: the version data, the file link and its checksum, and
 * whether the upgrade is forced.
 */
package com.garlelor.net.response;

public class CheckResponse {

    //    0为普通升级，1为强制升级
    public int isMust;
    public String description;
    public String fileMd5;
    public String fileUrl;
    public int type;
    public String version;
    public int id;
    public String versionCode;

}
