/*
 * Pages through a list of image URLs. For each page it inflates one item view, loads the image
 * into it with Glide using full disk caching, and adds the view to the pager container. The page
 * view itself is the key object, so isViewFromObject compares by identity and destroyItem removes
 * that same view.
 */
package com.garlelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.imageview.ShapeableImageView;
import com.garlelor.R;

import java.util.List;

public class ShareImgDialogPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imgUrlList;
    private LayoutInflater inflater;


    public ShareImgDialogPagerAdapter(Context context, List<String> imgUrlList) {
        this.context = context;
        this.imgUrlList = imgUrlList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imgUrlList == null ? 0 : imgUrlList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // The layout is inflated with a null parent, so the root layout params from the item
        // layout are not built against the container.
        View view = inflater.inflate(R.layout.dlg_share_img_item, null);
        ShapeableImageView ivShareImg = view.findViewById(R.id.ivShareImg);
        // DiskCacheStrategy.ALL caches both the original and the transformed image, so a page
        // revisited after being destroyed can load from disk.
        Glide.with(context).load(imgUrlList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivShareImg);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes notifyDataSetChanged destroy and recreate all
        // pages, so a changed URL list is shown.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
