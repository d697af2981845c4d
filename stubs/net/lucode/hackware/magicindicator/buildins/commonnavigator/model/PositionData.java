// 本项目自写的 MagicIndicator（net.lucode.hackware.magicindicator）替代实现：一个标题的位置（标题行坐标）：整块与文字内容
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Keeps no vertical bounds, unlike the library.
 */
public class PositionData {
    public int mLeft;
    public int mRight;
    public int mContentLeft;
    public int mContentRight;

    public int horizontalCenter() {
        return (mLeft + mRight) / 2;
    }

    public int contentCenter() {
        return (mContentLeft + mContentRight) / 2;
    }
}
