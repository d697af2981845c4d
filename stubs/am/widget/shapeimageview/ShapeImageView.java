// 替代 ShapeImageView（am.widget.shapeimageview，仓库里拿不到）的本项目实现：把内容裁成内切圆的 ImageView（头像用）
package am.widget.shapeimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShapeImageView extends ImageView {

    private final Path mClip = new Path();

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft(), top = getPaddingTop();
        float width = w - left - getPaddingRight(), height = h - top - getPaddingBottom();
        mClip.reset();
        mClip.addCircle(left + width / 2f, top + height / 2f, Math.max(0f, Math.min(width, height) / 2f), Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
