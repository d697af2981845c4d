// 本项目自写的 MagicIndicator（net.lucode.hackware.magicindicator）替代实现：MagicIndicator 里装的导航器（须是 View）
package net.lucode.hackware.magicindicator.abs;

/**
 * Lacks the library's notifyDataSetChanged method.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
