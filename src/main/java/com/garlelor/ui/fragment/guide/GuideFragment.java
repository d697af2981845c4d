/*
 * Shows one guide page: an image whose drawable id comes from the arguments and, on the final page
 * only, a text view that asks the host to move on when tapped.
 */
package com.garlelor.ui.fragment.guide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.interfaces.GuideInterface;
import com.garlelor.ui.fragment.base.BaseFragment;

public class GuideFragment extends BaseFragment {
    private ImageView mIvGuideContent;
    private TextView mTvContent;

    @Override
    protected void initView() {
        mIvGuideContent = rootView.findViewById(R.id.ivGuideContent);
        mTvContent = rootView.findViewById(R.id.tvContent);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys fall back to the first guide image and to a non-final page; with no
            // arguments at all, neither view is configured.
            int imgData = arguments.getInt("imgData",R.drawable.guide_page_1);
            boolean isLastPage = arguments.getBoolean("isLastPage",false);

            Drawable drawable = context.getResources().getDrawable(imgData);
            if (drawable != null) {
                mIvGuideContent.setImageDrawable(drawable);
            }

            mTvContent.setVisibility(isLastPage ? View.VISIBLE : View.GONE);
        }


    }

    @Override
    protected void initData() {
        // The host context must implement GuideInterface or the cast throws on tap; mTvContent
        // must already have been found in initView.
        mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GuideInterface)context).jump2Next();
            }
        });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_guide;
    }
}
