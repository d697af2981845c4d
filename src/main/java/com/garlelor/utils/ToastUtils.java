/*
 * Short toast that takes the same path as TipToast.showTip, through the package-private show.
 */
package com.garlelor.utils;

import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtils {

    public static void shortTip(String msg) {
        TipToast.show(msg, Toast.LENGTH_SHORT);
    }
}
