package com.garlelor.view;

import android.widget.PopupWindow;

/**
 * 工作圈、学习页的弹出窗口
 */
public class OffcnPopWindow extends PopupWindow {
}
