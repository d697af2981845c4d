/*
 * 替代 IndexableRecyclerView（me.yokeyword.indexablerv，仓库里拿不到）的本项目实现：
 * FrameLayout 里一个 RecyclerView（头部在前，然后按字母分组的标题行 + 内容行），右侧一条小字母索引栏，
 * 按住索引栏跳到对应分组；setOverlayStyle_Center 后按住时屏幕中间显示当前字母。
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class IndexableLayout extends FrameLayout {

    /** 只按首字母排序（同组保持原顺序）；0 为按整串拼音排序 */
    public static final int MODE_FAST = 1;

    private static final int TYPE_TITLE = -1;
    private static final int TYPE_CONTENT = -2;

    private final RecyclerView mRecycler;
    private final IndexBar mIndexBar;
    private TextView mOverlay;
    private final List<Row> mRows = new ArrayList<>();
    private final List<IndexableHeaderAdapter<?>> mHeaders = new ArrayList<>();
    private IndexableAdapter<?> mAdapter;
    private int mCompareMode = MODE_FAST;

    /** 列表的一行：标题行或内容行；header 为 null 时是主列表的条目 */
    private static final class Row {
        final int type;
        final String index;
        final String title;
        final Object entity;
        final int original;
        final int current;
        final IndexableHeaderAdapter<?> header;

        Row(int type, String index, String title, Object entity, int original, int current, IndexableHeaderAdapter<?> header) {
            this.type = type;
            this.index = index;
            this.title = title;
            this.entity = entity;
            this.original = original;
            this.current = current;
            this.header = header;
        }
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs only reaches FrameLayout; the library's index-bar styling attributes are not read
     * here.
     */
    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Title rows scroll away with the list; the library keeps the current group title pinned
        // at the top.
        mRecycler = new RecyclerView(context);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mRecycler.setAdapter(new RowAdapter());
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndexBar = new IndexBar(context);
        addView(mIndexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    public void setCompareMode(int mode) {
        mCompareMode = mode;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    int getCompareMode() {
        return mCompareMode;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.attach(this);
    }

    public void addHeaderAdapter(IndexableHeaderAdapter<?> headerAdapter) {
        mHeaders.add(headerAdapter);
        refresh();
    }

    /** 按住索引栏时在中间显示当前字母 */
    public void setOverlayStyle_Center() {
        if (mOverlay != null) {
            return;
        }
        int size = dp(64);
        mOverlay = new TextView(getContext());
        mOverlay.setGravity(Gravity.CENTER);
        mOverlay.setTextColor(Color.WHITE);
        mOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mOverlay.setBackgroundColor(0x99000000);
        mOverlay.setVisibility(GONE);
        addView(mOverlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** 按头部与适配器当前的排序结果重建各行 */
    void refresh() {
        mRows.clear();
        List<String> indexes = new ArrayList<>();
        if (mAdapter != null) {
            for (IndexableHeaderAdapter<?> header : mHeaders) {
                if (header.mIndexTitle != null && !header.mIndexTitle.isEmpty()) {
                    mRows.add(new Row(TYPE_TITLE, header.mIndex, header.mIndexTitle, null, -1, -1, header));
                }
                for (int i = 0; i < header.mDatas.size(); i++) {
                    mRows.add(new Row(TYPE_CONTENT, header.mIndex, null, header.mDatas.get(i), i, i, header));
                }
                addIndex(indexes, header.mIndex);
            }
            List<? extends IndexableAdapter.Entry<?>> entries = mAdapter.mEntries;
            String last = null;
            for (int i = 0; i < entries.size(); i++) {
                IndexableAdapter.Entry<?> e = entries.get(i);
                if (!e.index.equals(last)) {
                    last = e.index;
                    mRows.add(new Row(TYPE_TITLE, e.index, e.index, null, -1, -1, null));
                    addIndex(indexes, e.index);
                }
                mRows.add(new Row(TYPE_CONTENT, e.index, null, e.entity, e.original, i, null));
            }
        }
        mRecycler.getAdapter().notifyDataSetChanged();
        mIndexBar.setIndexes(indexes);
    }

    private static void addIndex(List<String> indexes, String index) {
        if (index != null && !index.isEmpty() && !indexes.contains(index)) {
            indexes.add(index);
        }
    }

    private void scrollToIndex(String index) {
        for (int i = 0; i < mRows.size(); i++) {
            if (index.equals(mRows.get(i).index)) {
                RecyclerView.LayoutManager lm = mRecycler.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(i, 0);
                } else {
                    mRecycler.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            Row row = mRows.get(position);
            // 头部的内容行各用自己的类型（头部序号）
            return row.type == TYPE_CONTENT && row.header != null ? mHeaders.indexOf(row.header) : row.type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return mAdapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                return mAdapter.onCreateContentViewHolder(parent);
            }
            return mHeaders.get(viewType).onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Row row = mRows.get(position);
            if (row.type == TYPE_TITLE) {
                mAdapter.onBindTitleViewHolder(holder, row.title);
                holder.itemView.setOnClickListener(null);
                return;
            }
            final IndexableHeaderAdapter header = row.header;
            if (header != null) {
                header.onBindContentViewHolder(holder, row.entity);
                holder.itemView.setOnClickListener(v -> header.onItemClick(v, row.current, row.entity));
            } else {
                ((IndexableAdapter) mAdapter).onBindContentViewHolder(holder, (IndexableEntity) row.entity);
                holder.itemView.setOnClickListener(v ->
                        ((IndexableAdapter) mAdapter).dispatchClick(v, row.original, row.current, (IndexableEntity) row.entity));
            }
        }
    }

    /** 右侧字母索引栏 */
    private final class IndexBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> mIndexes = new ArrayList<>();
        private final int mCell = dp(16);

        IndexBar(Context context) {
            super(context);
            mPaint.setColor(0xFF666666);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
            setVisibility(GONE);
        }

        void setIndexes(List<String> indexes) {
            mIndexes.clear();
            mIndexes.addAll(indexes);
            setVisibility(indexes.isEmpty() ? GONE : VISIBLE);
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = Math.min(mCell * mIndexes.size(), MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(dp(20), MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? mCell * mIndexes.size() : height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float baseline = (mCell - mPaint.ascent() - mPaint.descent()) / 2f;
            for (int i = 0; i < mIndexes.size(); i++) {
                canvas.drawText(mIndexes.get(i), getWidth() / 2f, mCell * i + baseline, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mOverlay != null) {
                    mOverlay.setVisibility(GONE);
                }
                return true;
            }
            if (mIndexes.isEmpty()) {
                return true;
            }
            int i = Math.max(0, Math.min(mIndexes.size() - 1, (int) (event.getY() / mCell)));
            String index = mIndexes.get(i);
            scrollToIndex(index);
            if (mOverlay != null) {
                mOverlay.setText(index);
                mOverlay.setVisibility(VISIBLE);
            }
            return true;
        }
    }
}
