// 替代 DateTimePickerView（top.defaults.view，仓库里拿不到）的本项目实现：一列滚轮（NumberPicker），
// 普通项与选中项可分别设颜色和字号（px）
package top.defaults.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.NumberPicker;

public class PickerView extends NumberPicker {

    private Integer mSelectTextColor;
    private Integer mSelectedTextSize;

    public PickerView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void setTextColor(int color) {
        // NumberPicker has setTextColor and setTextSize only from Android 10, so older versions
        // restyle just the selected item here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setTextColor(color);
        }
        applySelected();
    }

    public void setSelectTextColor(int color) {
        mSelectTextColor = color;
        applySelected();
    }

    public void setTextSize(int px) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setTextSize(px);
        }
        applySelected();
    }

    public void setSelectedTextSize(int px) {
        mSelectedTextSize = px;
        applySelected();
    }

    /** 选中项由中间的输入框显示，单独设它的颜色与字号 */
    private void applySelected() {
        EditText input = null;
        for (int i = 0; i < getChildCount() && input == null; i++) {
            if (getChildAt(i) instanceof EditText) {
                input = (EditText) getChildAt(i);
            }
        }
        if (input == null) {
            return;
        }
        if (mSelectTextColor != null) {
            input.setTextColor(mSelectTextColor);
        }
        if (mSelectedTextSize != null) {
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTextSize);
        }
    }
}
