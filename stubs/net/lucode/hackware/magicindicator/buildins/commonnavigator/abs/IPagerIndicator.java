// 本项目自写的 MagicIndicator（net.lucode.hackware.magicindicator）替代实现：指示器（须是 View，铺在标题下面）
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** 每次布局后由导航器给出各标题的位置 */
    void onPositionDataProvide(List<PositionData> dataList);
}
