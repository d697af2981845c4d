/*
 * Callback receiving a changed nick name or sign name string, one method for each.
 */
package com.garlelor.interfaces;

public interface ChangePersonalInfoCallBack {
    void changeNickName(String strNickName);
    void changeSignName(String strSignName);
}
