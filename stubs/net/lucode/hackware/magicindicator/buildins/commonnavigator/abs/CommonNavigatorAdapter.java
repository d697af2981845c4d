// 本项目自写的 MagicIndicator（net.lucode.hackware.magicindicator）替代实现：CommonNavigator 的数据源
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * No notifyDataSetChanged or observers, unlike the library.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
