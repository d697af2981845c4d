// 本项目自写的 MagicIndicator（net.lucode.hackware.magicindicator）替代实现：能报出文字内容区域（父布局坐标）的标题，指示器据此对齐
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
