package com.zenvevel.sm.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.zenvevel.sm.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker shown as a panel at the bottom of the screen: year, month and day wheels under a
 * "取消" / "确定" bar. "确定" hands the picked moment to the
 * {@link OnTimeSelectListener} and closes the panel; the day wheel always matches the length of
 * the picked month.
 */
public class TimePickerView {
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    /** Which fields are picked; year, month and day is the only kind the app uses. */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog mDialog;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private boolean mCyclic = true;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        View content = LayoutInflater.from(context).inflate(R.layout.ui_time_picker, null);
        mYear = (NumberPicker) content.findViewById(R.id.ui_tp_year);
        mMonth = (NumberPicker) content.findViewById(R.id.ui_tp_month);
        mDay = (NumberPicker) content.findViewById(R.id.ui_tp_day);

        setUpWheel(mYear, MIN_YEAR, MAX_YEAR, "%d年");
        setUpWheel(mMonth, 1, 12, "%02d月");
        setUpWheel(mDay, 1, 31, "%02d日");
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYear.setOnValueChangedListener(monthLength);
        mMonth.setOnValueChangedListener(monthLength);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        content.findViewById(R.id.ui_tp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        content.findViewById(R.id.ui_tp_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onTimeSelect(getPickedDate());
                }
            }
        });
        setTime(new Date());
    }

    /** Turns the wheels to the given day (null means today). */
    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        mYear.setValue(Math.max(MIN_YEAR, Math.min(MAX_YEAR, c.get(Calendar.YEAR))));
        mMonth.setValue(c.get(Calendar.MONTH) + 1);
        updateDayRange();
        mDay.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    /** Whether a wheel wraps around from its last value to its first. */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        for (NumberPicker wheel : new NumberPicker[]{mYear, mMonth, mDay}) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    /** Whether back or a tap outside the panel closes it without picking. */
    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    private static void setUpWheel(NumberPicker wheel, int min, int max, final String format) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, format, value);
            }
        });
    }

    /** Days run from 1 to the length of the picked month, e.g. 29 for February 2024. */
    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(mDay.getValue(), days);
        mDay.setMaxValue(days);
        mDay.setValue(day);
        mDay.setWrapSelectorWheel(mCyclic);
    }

    private Date getPickedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
        return c.getTime();
    }
}
