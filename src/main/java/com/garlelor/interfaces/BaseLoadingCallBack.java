/*
 * Lets callers show a loading indicator with a message and a cancelable flag, then hide it.
 */
package com.garlelor.interfaces;

public interface BaseLoadingCallBack {
    void showLoading(String msg,boolean isDialogCancelable);

    void hideLoading();
}
