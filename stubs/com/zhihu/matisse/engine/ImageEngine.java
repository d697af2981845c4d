// 替代 Matisse（com.zhihu.matisse）的 engine.ImageEngine：图片加载引擎的接口（系统选图界面不加载图片，故没有方法）
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
