/*
 * Shows items as single-line text views in a ViewFlipper and fades to the next one every 3
 * seconds. startWithList copies the given items into its own list and builds one view per item. A
 * view shows marqueeMessage() for IMarqueeItem entries and String.valueOf otherwise, and reports
 * clicks with its index. Flipping starts only with two or more items.
 */
package com.garlelor.view.marquee;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garlelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动的跑马灯（公告），每 3 秒翻到下一条
 * 条目是 IMarqueeItem 时显示 marqueeMessage()，否则显示 toString()
 */
public class MarqueeView<T> extends ViewFlipper {
    private static final int INTERVAL = 3000;
    private final List<T> messages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    /**
     * 设置数据并开始滚动
     */
    public void startWithList(List<T> list) {
        // Stopping and clearing first makes each call a full replacement; a null list is taken as
        // empty and leaves nothing to show.
        stopFlipping();
        removeAllViews();
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        for (int i = 0; i < messages.size(); i++) {
            addView(createTextView(i));
        }
        if (messages.size() > 1) {
            startFlipping();
        }
    }

    private TextView createTextView(final int position) {
        T item = messages.get(position);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getResources().getColor(R.color.color_333333));
        textView.setTextSize(14);
        // A null element shows the text "null".
        textView.setText(item instanceof IMarqueeItem ? ((IMarqueeItem) item).marqueeMessage() : String.valueOf(item));
        // The index is captured when the view is built, so it refers to the list passed to the
        // latest startWithList call.
        textView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, (TextView) v);
            }
        });
        return textView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
