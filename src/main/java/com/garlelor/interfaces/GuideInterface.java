/*
 * Single-method callback that implementers use to advance to the following step.
 */
package com.garlelor.interfaces;

/**
 * 跳转下一个引导页
 * */
public interface GuideInterface {
    void jump2Next();
}
