// 替代 DateTimePickerView（top.defaults.view，仓库里拿不到）的本项目实现：年、月、日三列滚轮选日期，
// type 4 只显示年，其余（3）显示年月日；选择限制在开始、结束日期之间
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimePickerView extends FrameLayout {

    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar date);
    }

    private static final int TYPE_YEAR = 4;

    private final PickerView mYearPicker;
    private final PickerView mMonthPicker;
    private final PickerView mDayPicker;
    private int mType = 3;
    private Calendar mStartDate = new GregorianCalendar(1900, 0, 1);
    private Calendar mEndDate = new GregorianCalendar(2100, 11, 31);
    private Calendar mSelectedDate = Calendar.getInstance();
    private OnSelectedDateChangedListener mListener;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mYearPicker = addPicker(row);
        mMonthPicker = addPicker(row);
        mDayPicker = addPicker(row);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sync(false);
    }

    private PickerView addPicker(LinearLayout row) {
        PickerView picker = new PickerView(getContext());
        picker.setOnValueChangedListener((p, oldVal, newVal) -> onPicked());
        row.addView(picker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** 4：只显示年；3：年月日 */
    public void setType(int type) {
        mType = type;
        int visibility = type == TYPE_YEAR ? GONE : VISIBLE;
        mMonthPicker.setVisibility(visibility);
        mDayPicker.setVisibility(visibility);
    }

    public PickerView getYearPickerView() {
        return mYearPicker;
    }

    public PickerView getMonthPickerView() {
        return mType == TYPE_YEAR ? null : mMonthPicker;
    }

    public PickerView getDayPickerView() {
        return mType == TYPE_YEAR ? null : mDayPicker;
    }

    public void setStartDate(Calendar startDate) {
        mStartDate = (Calendar) startDate.clone();
        sync(true);
    }

    public void setEndDate(Calendar endDate) {
        mEndDate = (Calendar) endDate.clone();
        sync(true);
    }

    public void setSelectedDate(Calendar selectedDate) {
        mSelectedDate = (Calendar) selectedDate.clone();
        sync(true);
    }

    public Calendar getSelectedDate() {
        return (Calendar) mSelectedDate.clone();
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        mListener = listener;
    }

    /** 用户滚动了某一列 */
    private void onPicked() {
        int year = mYearPicker.getValue();
        int month = mMonthPicker.getValue() - 1;
        int day = Math.min(mDayPicker.getValue(), new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
        mSelectedDate = new GregorianCalendar(year, month, day);
        sync(true);
    }

    /** 把选中日期限制在范围内，并按它重设三列的范围与值 */
    private void sync(boolean notify) {
        Calendar start = mStartDate.before(mEndDate) ? mStartDate : mEndDate;
        Calendar end = mStartDate.before(mEndDate) ? mEndDate : mStartDate;
        Calendar sel = mSelectedDate.before(start) ? start : mSelectedDate.after(end) ? end : mSelectedDate;
        int startY = start.get(Calendar.YEAR), startM = start.get(Calendar.MONTH), startD = start.get(Calendar.DAY_OF_MONTH);
        int endY = end.get(Calendar.YEAR), endM = end.get(Calendar.MONTH), endD = end.get(Calendar.DAY_OF_MONTH);
        int year = sel.get(Calendar.YEAR);
        setRange(mYearPicker, startY, endY, year, "年");
        int minM = year == startY ? startM : 0;
        int maxM = year == endY ? endM : 11;
        int month = Math.max(minM, Math.min(maxM, sel.get(Calendar.MONTH)));
        setRange(mMonthPicker, minM + 1, maxM + 1, month + 1, "月");
        int minD = year == startY && month == startM ? startD : 1;
        int maxD = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endY && month == endM) {
            maxD = Math.min(maxD, endD);
        }
        int day = Math.max(minD, Math.min(maxD, sel.get(Calendar.DAY_OF_MONTH)));
        setRange(mDayPicker, minD, maxD, day, "日");
        mSelectedDate = new GregorianCalendar(year, month, day);
        if (notify && mListener != null) {
            mListener.onSelectedDateChanged(getSelectedDate());
        }
    }

    private static void setRange(PickerView picker, int min, int max, int value, String unit) {
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (min + i) + unit;
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
    }
}
