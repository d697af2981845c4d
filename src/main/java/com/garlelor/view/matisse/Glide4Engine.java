package com.garlelor.view.matisse;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse 的图片加载引擎（系统选图界面不加载图片，无须实现方法）
 */
public class Glide4Engine implements ImageEngine {
}
