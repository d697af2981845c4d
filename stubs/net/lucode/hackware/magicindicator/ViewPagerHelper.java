// 本项目自写的 MagicIndicator（net.lucode.hackware.magicindicator）替代实现：把 ViewPager 的翻页事件接到 MagicIndicator
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // 绑定时 ViewPager 已不在第 0 页，则同步一次
        if (viewPager.getCurrentItem() != 0) {
            // The library's bind only adds the listener and does no such initial sync.
            magicIndicator.onPageSelected(viewPager.getCurrentItem());
        }
    }
}
