// 本项目自写的 MagicIndicator（net.lucode.hackware.magicindicator）替代实现：标题（须是 View）。
// enterPercent / leavePercent 从 0 到 1：进入或离开"选中"状态的程度
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
