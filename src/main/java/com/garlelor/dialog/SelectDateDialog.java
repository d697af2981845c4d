/*
 * Shows a bottom-anchored date picker dialog built on DateTimePickerView, either as a full
 * year-month-day picker or as a year-only picker. The chosen Calendar and an opaque caller tag go
 * to an onSelectCompleteListener. The Dialog is created on the first showDialog call, which first
 * clamps the requested date through initDate and stores the options that initDialog then reads.
 * Later calls reuse the dialog and change the picker type and range only when they differ from
 * what was last applied. rangeBirthday must be called before showDialog for its year bounds to
 * affect both clamping and the picker range.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlelor.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import top.defaults.view.DateTimePickerView;

/**
 * @Desc： //选择日期弹框
 */
public class SelectDateDialog {
    private final Context context;
    private Dialog dateSelectDialog;
    /**
     * Resolved in the constructor from dimension resources and truncated to whole pixels by the
     * int cast.
     */
    private int normalTextSize, selectedTextSize;//默认字体大小，选中字体大小
    private TextView tvSelectDateTitle, tvSelectDateConfirm, tvSelectDateCancel;//日期选项title,确定，取消按钮
    /**
     * The clamped date last produced by initDate. monthOfYear is zero-based as in Calendar, so 0
     * is January and 11 is December.
     */
    private int trueYear, monthOfYear, dayOfMonth;
    private final int normalColor, selectedColor;//默认字体颜色，选中字体颜色
    private final int BIRTHDAY_MIN_YEAR = 1920;//出生日期最小年
    private final int BIRTHDAY_MAX_YEAR = 2023;//出生日期最大年
    /**
     * -1 means no bounds were set. initDate then skips clamping, and refreshRange never applies a
     * range because only rangeBirthday sets isRangeChanged.
     */
    private int curMinYear = -1, curMaxYear = -1;//对外不需要暴露
    /**
     * True while the bounds in curMinYear/curMaxYear have not yet been pushed to the picker;
     * refreshRange clears it after applying them.
     */
    private boolean isRangeChanged = false;
    private boolean isShowBack = false;
    private boolean onlyShowYear = false; //是否只显示年
    private String title;//标题
    /**
     * The latest date reported by the picker's change listener. It stays null until the user
     * scrolls, and in that case the confirm button reads the picker directly.
     */
    private Calendar lastSelectDate;
    /**
     * Stays -1 until initDialog first sets the picker type. showDialog uses it to tell whether the
     * picker is configured and whether its type must change.
     */
    private int lastSelectType = -1; //上次的选择类型
    private Object tag;

    public SelectDateDialog(Context context) {
        this.context = context;
        normalColor = context.getResources().getColor(R.color.color_666666);
        selectedColor = context.getResources().getColor(R.color.color_333333);
        normalTextSize = (int) context.getResources().getDimension(R.dimen.s_14sp);
        selectedTextSize = (int) context.getResources().getDimension(R.dimen.s_15sp);

    }

    /**
     * Reads onlyShowYear, curMinYear, curMaxYear and the clamped date fields, so showDialog must
     * set them first. Touching outside or pressing back closes the dialog without a callback.
     */
    private void initDialog() {
        if (dateSelectDialog == null) {
            dateSelectDialog = new Dialog(context, R.style.practice_bottom_dialog);
            dateSelectDialog.setContentView(com.garlelor.R.layout.dlg_btm_select_date_month_year);
            dateSelectDialog.setCanceledOnTouchOutside(true);
            dateSelectDialog.setCancelable(true);
            Window dialogWindow = dateSelectDialog.getWindow();
            dialogWindow.setWindowAnimations(com.garlelor.R.style.bottom_dialog_anim_style);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            tvSelectDateConfirm = dateSelectDialog.findViewById(com.garlelor.R.id.tvSelectDateConfirm);
            tvSelectDateCancel = dateSelectDialog.findViewById(com.garlelor.R.id.tvSelectDateCancel);
            teaStartDatePickerView = dateSelectDialog.findViewById(com.garlelor.R.id.teaStartDatePickerView);
            // 4：只显示年，3：年月日
            lastSelectType = onlyShowYear ? 4 : 3;
            teaStartDatePickerView.setType(lastSelectType);
            //更改UI
            refreshPickerUI();
            // On first build this applies any range already chosen by rangeBirthday, before the
            // initial date is selected.
            refreshRange(curMinYear, curMaxYear);
            teaStartDatePickerView.setSelectedDate(new GregorianCalendar(trueYear, monthOfYear, dayOfMonth));
            // Only records the value; nothing reaches the listener until the confirm button is
            // pressed.
            teaStartDatePickerView.setOnSelectedDateChangedListener(calendar -> {
                lastSelectDate = calendar;
            });
            //选择取消
            tvSelectDateCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            //选择完成
            tvSelectDateConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Falls back to the picker's current date when the user confirms without
                    // scrolling.
                    if (lastSelectDate == null)
                        lastSelectDate = teaStartDatePickerView.getSelectedDate();
                    if (null != selectCompleteListener) selectCompleteListener.onCompleteClick(lastSelectDate, tag);
                    dismissDialog();
                }
            });
        }
    }

    private DateTimePickerView teaStartDatePickerView;


    /**
     * Each column is styled only when the picker returns it. Year, month and day get the same
     * normal and selected colors and sizes. Both setType call sites run this afterwards, so the
     * styling matches the current type.
     */
    private void refreshPickerUI() {
        if (null != teaStartDatePickerView.getYearPickerView()) {
            teaStartDatePickerView.getYearPickerView().setTextColor(normalColor);
            teaStartDatePickerView.getYearPickerView().setSelectTextColor(selectedColor);
            teaStartDatePickerView.getYearPickerView().setTextSize(normalTextSize);
            teaStartDatePickerView.getYearPickerView().setSelectedTextSize(selectedTextSize);
        }
        if (null != teaStartDatePickerView.getMonthPickerView()) {
            teaStartDatePickerView.getMonthPickerView().setTextColor(normalColor);
            teaStartDatePickerView.getMonthPickerView().setSelectTextColor(selectedColor);
            teaStartDatePickerView.getMonthPickerView().setTextSize(normalTextSize);
            teaStartDatePickerView.getMonthPickerView().setSelectedTextSize(selectedTextSize);
        }
        if (null != teaStartDatePickerView.getDayPickerView()) {
            teaStartDatePickerView.getDayPickerView().setTextColor(normalColor);
            teaStartDatePickerView.getDayPickerView().setSelectTextColor(selectedColor);
            teaStartDatePickerView.getDayPickerView().setTextSize(normalTextSize);
            teaStartDatePickerView.getDayPickerView().setSelectedTextSize(selectedTextSize);
        }
    }

    /**
     * Does nothing until the picker exists and a new range is pending. The range covers whole
     * years, so bounds 1920 and 2023 give January 1, 1920 to December 31, 2023.
     */
    private void refreshRange(int minYear, int maxYear) {
        if (null != teaStartDatePickerView && isRangeChanged) {
            teaStartDatePickerView.setStartDate(new GregorianCalendar(minYear, Calendar.JANUARY, 1));
            teaStartDatePickerView.setEndDate(new GregorianCalendar(maxYear, Calendar.DECEMBER, 31));
            isRangeChanged = false;
        }
    }

    //---------------以下为暴露的方法---------------------
    //范围不变则不用重复refresh
    public SelectDateDialog rangeBirthday() {
        // Flags a refresh only when the bounds actually differ, so calling this before every show
        // does not reapply the range. The first call always flags, because both bounds start at
        // -1.
        isRangeChanged = curMinYear != BIRTHDAY_MIN_YEAR || curMaxYear != BIRTHDAY_MAX_YEAR;
        curMinYear = BIRTHDAY_MIN_YEAR;
        curMaxYear = BIRTHDAY_MAX_YEAR;
        return this;
    }


    //初始化时间
    public void showDialog(Calendar mCalendar, boolean canBack, String title, Object tag) {
        // This overload always shows the full year-month-day picker.
        showDialog(mCalendar, canBack, title, false, tag);
    }
    //初始化时间
    public void showDialog(Calendar mCalendar, boolean canBack, String title, boolean onlyShowYear, Object tag) {
        // mCalendar must be non-null because its fields are read first. The options are stored
        // before the dialog is built, since initDialog reads them on the first show.
        initDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        //初始化其他
        this.isShowBack = canBack;
        this.title = title;
        this.onlyShowYear = onlyShowYear;
        this.tag = tag;
        if (null != dateSelectDialog) {
            // The type and range updates run only once the picker has been configured. The
            // selected date is then reapplied on every show, so each show starts from the clamped
            // input date.
            if (lastSelectType != -1) {
                int type = onlyShowYear ? 4 : 3;
                if (type != lastSelectType) {
                    lastSelectType = type;
                    teaStartDatePickerView.setType(lastSelectType);
                    refreshPickerUI();
                }
                // This is a no-op unless rangeBirthday changed the bounds since they were last
                // applied.
                refreshRange(curMinYear, curMaxYear);
            }
            teaStartDatePickerView.setSelectedDate(new GregorianCalendar(trueYear, monthOfYear, dayOfMonth));
            if (!dateSelectDialog.isShowing()) {
                dateSelectDialog.show();
            }
        } else {
            initDialog();
            dateSelectDialog.show();
        }
    }

    /**
     * 初始化时间
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    private void initDate(int year, int month, int day) {
        // Clamps the year into the current bounds when they are set, then the month into 0..11,
        // then the day into that month's length, using the Gregorian leap rule for February. With
        // birthday bounds, year 2030, month 1 and day 30 become 2023, February, 28, since 2023 is
        // not divisible by 4.
        if (curMinYear != -1 && year < curMinYear) year = curMinYear;
        trueYear = year;
        if (curMaxYear != -1 && year > curMaxYear) year = curMaxYear;
        trueYear = year;
        // Divisible by 4 but not by 100, or divisible by 400: 2000 is a leap year, 1900 is not.
        final boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
        monthOfYear = month;
        if (monthOfYear > 11)
            monthOfYear = 11;
        else if (monthOfYear < 0)
            monthOfYear = 0;
        final boolean has31Days = monthOfYear == 0 || monthOfYear == 2 || monthOfYear == 4 || monthOfYear == 6 || monthOfYear == 7 || monthOfYear == 9 || month == 11;
        // Only the upper limit depends on the month; a day below 1 always becomes 1.
        dayOfMonth = day;
        if (dayOfMonth < 1)
            dayOfMonth = 1;
        else if (has31Days) {
            if (day > 31) dayOfMonth = 31;
        } else if (monthOfYear == 1) {
            if (isLeapYear) {
                if (day > 29) dayOfMonth = 29;
            } else {
                if (day > 28) dayOfMonth = 28;
            }
        } else {
            if (day > 30) dayOfMonth = 30;

        }
    }

    public void dismissDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (null != dateSelectDialog && dateSelectDialog.isShowing()) dateSelectDialog.dismiss();
    }

    public boolean isShowing() {
        return dateSelectDialog != null && dateSelectDialog.isShowing();
    }

    public interface onSelectCompleteListener {
        void onCompleteClick(Calendar calendar, Object tag);
    }

    private onSelectCompleteListener selectCompleteListener;

    /**
     * The listener is read at confirm time, so it can be set before or after the first show.
     */
    public void setSelectCompleteListener(onSelectCompleteListener listener) {
        this.selectCompleteListener = listener;
    }

}
