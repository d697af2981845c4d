/*
 * Runs a four-page image guide in a ScrollViewPager with no-scroll set. Tapping a page moves to
 * the next one, and tapping the last page opens MainActivity and closes the guide. initData
 * attaches the adapter and stores true under "str_home_guide_key" right away, so the flag is saved
 * as soon as the guide is shown, even if the user leaves before the last page.
 */
package com.garlelor.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.gyf.immersionbar.ImmersionBar;
import com.zxh.net.util.SpUtils;
import com.garlelor.R;
import com.garlelor.ui.activity.MainActivity;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.view.ScrollViewPager;

public class HomeGuideActivity extends BaseActivity {

    private ScrollViewPager vpGuideContent;

    /**
     * One drawable per page, in display order; the array length sets the page count and the last
     * index that ends the guide.
     */
    private int[] pageList = new int[]{
            R.drawable.home_guide_1,
            R.drawable.home_guide_2,
            R.drawable.home_guide_3,
            R.drawable.home_guide_4,
    };

    @Override
    protected int getRootLayout() {
        return R.layout.activity_home_guide;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarColor(R.color.color_33261f14).init();
        vpGuideContent = findViewById(R.id.vpGuideContent);
        vpGuideContent.setNoScroll(true);
    }

    @Override
    protected void initData() {
        HomeGuidePagerAdapter pagerAdapter = new HomeGuidePagerAdapter(context);
        vpGuideContent.setAdapter(pagerAdapter);
        SpUtils.putBoolean("str_home_guide_key", true);
    }

    /**
     * Each page's object is its own ImageView, so isViewFromObject compares by equality and
     * destroyItem removes that same view.
     */
    private class HomeGuidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public HomeGuidePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return pageList.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and then added to the container by hand, as PagerAdapter
            // expects instantiateItem to do.
            ImageView imgView = (ImageView) inflater.inflate(R.layout.layout_home_guide_item, null);
            imgView.setImageResource(pageList[position]);
            container.addView(imgView);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With four pages, a tap on position 3 leaves the guide, while a tap on
                    // position 1 animates to position 2.
                    if (position == (pageList.length - 1)) {
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        // Finishing removes the guide from the back stack, so pressing Back in
                        // MainActivity does not return to it.
                        finish();
                    } else {
                        vpGuideContent.setCurrentItem(position + 1, true);
                    }
                }
            });
            return imgView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
