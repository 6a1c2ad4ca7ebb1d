/*
 * Builds a horizontal date picker from three equal-width wheels for year, month and day. setTime
 * selects the date part of a "yyyy-MM-dd HH:mm" string, and getSelectedTime reads the three wheels
 * back as "yyyy-MM-dd". The day wheel always lists 1 to 31, so the read-back clamps the day to the
 * real length of the chosen month.
 */
package com.quarinor.waterglass.models.inforecord.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期滚轮：年、月、日三个滚轮。setTime 接受 "yyyy-MM-dd HH:mm"，getSelectedTime 返回 "yyyy-MM-dd"
 */
public class DateTimeWheelView extends LinearLayout {
    private final WheelPickView yearWheel;
    private final WheelPickView monthWheel;
    private final WheelPickView dayWheel;

    public DateTimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The year range runs from 1900 to the current year as of when the view is constructed.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearWheel = addWheel(context, 1900, thisYear, "年");
        monthWheel = addWheel(context, 1, 12, "月");
        dayWheel = addWheel(context, 1, 31, "日");
    }

    private WheelPickView addWheel(Context context, int from, int to, String unit) {
        WheelPickView wheel = new WheelPickView(context, null);
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Only the year wheel has a bound above 31, so it is unpadded; month and day labels
            // are two digits ("01" to "12", "01" to "31"), the same form as those fields in a
            // yyyy-MM-dd string.
            items.add(String.format(Locale.US, to > 31 ? "%d" : "%02d", i));
        }
        wheel.setData(items);
        wheel.setIsLoop(false);
        wheel.setTextUnit(unit);
        // A width of 0 with weight 1 splits the row's width equally among the three wheels.
        addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    /**
     * @param time "yyyy-MM-dd HH:mm"
     */
    public void setTime(String time) {
        // "2020-02-30 08:15" gives ["2020", "02", "30"]; the time part is dropped. A string with
        // fewer than three date fields throws ArrayIndexOutOfBoundsException.
        String[] date = time.split(" ")[0].split("-");
        yearWheel.setSelected(date[0]);
        monthWheel.setSelected(date[1]);
        dayWheel.setSelected(date[2]);
    }

    /**
     * 选中的日期 "yyyy-MM-dd"；超过当月天数的日取当月最后一天
     */
    public String getSelectedTime() {
        int year = Integer.parseInt(yearWheel.getSelected());
        int month = Integer.parseInt(monthWheel.getSelected());
        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 stops the current day of month from rolling the date into the next
        // month. For example, year 2023 and month 2 give an actual maximum of 28, so a selected 31
        // becomes 28 and the result is "2023-02-28".
        calendar.set(year, month - 1, 1);
        int day = Math.min(Integer.parseInt(dayWheel.getSelected()), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return String.format(Locale.US, "%d-%02d-%02d", year, month, day);
    }
}
