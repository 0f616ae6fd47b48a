/*
 * Lets the user pick an hour and a minute on two wheels and reports them back as two-digit
 * strings. The constructor only stores its arguments. onCreate builds the wheels from zero-padded
 * number arrays and moves them to the given hour and minute. A confirm click reads the current
 * wheel indexes back out of the same arrays and hands the strings to the listener.
 */
package com.caldenex.drug.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.LocaWheelAdapter;
import com.pelvevik.framework.widget.WheelView;

/**
 * 时间选择对话框：小时(0~23)和分钟(0~59)两个滚轮，确定后以两位数字回传。
 */
public class BirthDateDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the chosen values as zero-padded strings such as "07" and "05", not as numbers.
     */
    public interface PriorityListener {
        void refreshPriorityUI(String hour, String minute);
    }

    private PriorityListener mListener;
    private int mHour;
    private int mMinute;
    private int mScreenWidth;
    private String mTitle;

    private WheelView mHoursView;
    private WheelView mMinsView;
    private String[] mHours;
    private String[] mMins;

    public BirthDateDialog(Context context, PriorityListener listener, int hour, int minute,
                           int screenWidth, int screenHeight, String title) {
        super(context, R.style.myDialog);
        mListener = listener;
        mHour = hour;
        mMinute = minute;
        mScreenWidth = screenWidth;
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_select_wheel);
        // Applied after setContentView so the window takes the given width while its height
        // follows the content.
        getWindow().setLayout(mScreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (!TextUtils.isEmpty(mTitle)) {
            ((TextView) findViewById(R.id.diaolog_title_tv)).setText(mTitle);
        }

        mHours = numbers(24);
        mMins = numbers(60);
        mHoursView = (WheelView) findViewById(R.id.hours);
        mHoursView.setAdapter(new LocaWheelAdapter<String>(mHours));
        // The hour and minute are used directly as wheel indexes. A value outside 0..23 or 0..59
        // is ignored by the non-cyclic wheel, which then stays on item 0.
        mHoursView.setCurrentItem(mHour);
        mMinsView = (WheelView) findViewById(R.id.mins);
        mMinsView.setAdapter(new LocaWheelAdapter<String>(mMins));
        mMinsView.setCurrentItem(mMinute);

        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    /**
     * Builds the labels "00" up to count-1, padding values below 10 with one zero; for example
     * count 24 gives "00", "01", ... "23".
     */
    private static String[] numbers(int count) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = (i < 10 ? "0" : "") + i;
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        // Only a confirm click with a listener reports a value. Cancel, or confirm without a
        // listener, just closes the dialog.
        if (v.getId() == R.id.confirm_btn && mListener != null) {
            mListener.refreshPriorityUI(mHours[mHoursView.getCurrentItem()],
                    mMins[mMinsView.getCurrentItem()]);
        }
        dismiss();
    }
}
