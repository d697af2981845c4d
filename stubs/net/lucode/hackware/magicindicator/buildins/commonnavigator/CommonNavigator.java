// 本项目自写的 MagicIndicator（net.lucode.hackware.magicindicator）替代实现：标题横排在可横向滚动的一行里，
// 指示器铺在标题下面；翻页时通知标题选中/取消选中及进入/离开程度，并把选中标题滚到 scrollPivotX 处
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the scrolling layout exists: the library's adjustMode, followTouch, smoothScroll,
 * indicatorOnTop and padding settings are absent, so titles always keep their wrapped widths.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleContainer;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private final List<PositionData> mPositions = new ArrayList<>();
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private float[] mLevels = new float[0]; // 各标题的选中程度，0 未选中 ~ 1 选中
    private float mScrollPivotX = 0.5f;
    private int mSelected;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private float mLastPosition;
    private boolean mIgnoreScroll; // 已选中新页、滑动动画尚未结束：不再跟随滑动进度
    private boolean mAttached;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        mScrollView.setFillViewport(true);
        mContent = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mScrollView.addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public float getScrollPivotX() {
        return mScrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The library also rebuilds when the adapter calls notifyDataSetChanged; here, once attached,
     * only another setAdapter call rebuilds the titles.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (mAttached) {
            build();
        }
    }

    private void build() {
        mContent.removeAllViews();
        mTitleContainer.removeAllViews();
        mTitles.clear();
        mPositions.clear();
        mIndicator = null;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        mLevels = new float[count];
        if (count == 0) {
            return;
        }
        mSelected = Math.min(mSelected, count - 1);
        mLastPosition = mSelected;
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mContent.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mContent.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            mTitles.add(title);
            mTitleContainer.addView((View) title,
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (i == mSelected) {
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, false);
                mLevels[i] = 1f;
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, false);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(mSelected);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mPositions.clear();
        for (IPagerTitleView title : mTitles) {
            View v = (View) title;
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mRight = v.getRight();
            if (title instanceof IMeasurablePagerTitleView) {
                data.mContentLeft = ((IMeasurablePagerTitleView) title).getContentLeft();
                data.mContentRight = ((IMeasurablePagerTitleView) title).getContentRight();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentRight = data.mRight;
            }
            mPositions.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositions);
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE || mIgnoreScroll) {
            scrollToTitle(mSelected, 0f);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        mAttached = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTitles.isEmpty() || mIgnoreScroll) {
            return;
        }
        float current = position + positionOffset;
        boolean leftToRight = current >= mLastPosition;
        mLastPosition = current;
        for (int i = 0; i < mTitles.size(); i++) {
            setLevel(i, i == position ? 1f - positionOffset : i == position + 1 ? positionOffset : 0f, leftToRight);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        int count = mTitles.size();
        if (count == 0) {
            mSelected = Math.max(position, 0); // 还没建标题：记下，建时选中它
            return;
        }
        if (position < 0 || position >= count) {
            return;
        }
        if (position != mSelected) {
            mTitles.get(mSelected).onDeselected(mSelected, count);
            mTitles.get(position).onSelected(position, count);
            mSelected = position;
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        // 选中即到位；之后到停止前的滑动进度不再跟随（点击标题跳页时不会先闪回原位）
        settle();
        mIgnoreScroll = mScrollState != ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (state != ViewPager.SCROLL_STATE_SETTLING) {
            mIgnoreScroll = false;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
        if (state == ViewPager.SCROLL_STATE_IDLE && !mTitles.isEmpty()) {
            settle();
        }
    }

    private void settle() {
        boolean leftToRight = mSelected >= mLastPosition;
        mLastPosition = mSelected;
        for (int i = 0; i < mTitles.size(); i++) {
            setLevel(i, i == mSelected ? 1f : 0f, leftToRight);
        }
        scrollToTitle(mSelected, 0f);
        if (mIndicator != null) {
            mIndicator.onPageScrolled(mSelected, 0f, 0);
        }
    }

    private void setLevel(int index, float level, boolean leftToRight) {
        float old = mLevels[index];
        if (old == level) {
            return;
        }
        mLevels[index] = level;
        if (level > old) {
            mTitles.get(index).onEnter(index, mTitles.size(), level, leftToRight);
        } else {
            mTitles.get(index).onLeave(index, mTitles.size(), 1f - level, leftToRight);
        }
    }

    private void scrollToTitle(int position, float offset) {
        int count = mPositions.size();
        if (count == 0 || position < 0) {
            return;
        }
        PositionData current = mPositions.get(Math.min(position, count - 1));
        PositionData next = mPositions.get(Math.min(position + 1, count - 1));
        float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * offset;
        int x = (int) (center - mScrollView.getWidth() * mScrollPivotX);
        mScrollView.scrollTo(x, 0);
    }
}
