/*
 * A compound date-and-time picker that inflates five NumberPickers (day, month, year, hour,
 * minute) and keeps the chosen values in its own int fields. Each picker gets a listener object
 * built with this view, and the static methods below let outside code write a field of a given
 * picker and trigger a refresh. Date changes rebuild the day range for the current year and month,
 * then go to an optional PickerDateListener. Time changes go to the PickerListener formatter. The
 * month field is zero-based like Calendar, while the month picker shows 1 to 12.
 */
package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valronia.huanhuan.android.activity.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.DayPickerListener;
import unnamed.HourPickerListener;
import unnamed.MinutePickerListener;
import unnamed.MonthPickerListener;
import unnamed.NoOpPickerListener;
import unnamed.PickerDateListener;
import unnamed.PickerListener;
import unnamed.PickerSavedState;
import unnamed.YearPickerListener;

public class HuanHuanPicker extends FrameLayout {
    /**
     * Shared default formatter installed by the constructor. setFormatter can replace it, but a
     * formatter must be set before setHour or setMinute runs, because both call onValueChanged on
     * it.
     */
    private static final PickerListener DEFAULT_FORMATTER = new NoOpPickerListener();
    private int day;
    private PickerListener formatter;
    private final NumberPicker dayPicker;

    private final NumberPicker monthPicker;
    private int month;
    private final NumberPicker yearPicker;
    private int hour = 0;

    public int getYear()
    {
        return this.year;
    }

    private final NumberPicker hourPicker;
    public HuanHuanPicker(Context context)
    {
        this(context, null);
    }
    public HuanHuanPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuanHuanPicker(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        /* Initialise members */
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view lets the findViewById calls below find the child
        // pickers by id.
        inflater.inflate(R.layout.huanhuan_picker, this, true);

        hourPicker = (NumberPicker) findViewById(R.id.hour);
        hourPicker.setOnChangeListener(new HourPickerListener(this));

        minutePicker = (NumberPicker) findViewById(R.id.minute);
        minutePicker.setRange(0, 59);
        minutePicker.setSpeed(100L);
        minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        minutePicker.setOnChangeListener(new MinutePickerListener(this));

        dayPicker = (NumberPicker) findViewById(R.id.day);
        dayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        dayPicker.setSpeed(100L);
        dayPicker.setOnChangeListener(new DayPickerListener(this));


        monthPicker = (NumberPicker) findViewById(R.id.month);
        monthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] months = symbols.getShortMonths();
        symbols.getAmPmStrings();
        // If the locale's short month names are numeric, they are replaced with "1" to "12" (index
        // 0 becomes "1"). The 12 labels map onto picker values 1 to 12 in order.
        if (months[0].startsWith("1")) {
            for (int i = 0; i < months.length; ++i) {
                months[i] = String.valueOf(i + 1);
            }
        }

        monthPicker.setRange(1, 12, months);

        monthPicker.setSpeed(200L);
        monthPicker.setOnChangeListener(new MonthPickerListener(this));


        yearPicker = (NumberPicker) findViewById(R.id.year);
        yearPicker.setSpeed(100L);

        yearPicker.setOnChangeListener(new YearPickerListener(this));


        initHourPicker();

        // Years are limited to 1900 through 2100.
        setYearRange(1900, 2100);

        // initialise to current date
        Calendar c = Calendar.getInstance();
        // This must run before setHour and setMinute, which report through the formatter; with a
        // null formatter they would throw a NullPointerException.
        setFormatter(DEFAULT_FORMATTER);
        setHour(c.get(Calendar.HOUR_OF_DAY));
        setMinute(c.get(Calendar.MINUTE));
        // A null listener means this first date produces no date callback. init also sizes the day
        // picker for the current month.
        init(c.get(Calendar.YEAR),c.get(Calendar.MONTH),
                c.get(Calendar.DATE), null);

        // Runs after init, because it removes and re-adds every picker in locale order.
        setDateOrder(months);

        // Pushes a disabled state set from attributes down to the five child pickers.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    // Accessors used by the picker listeners
    public static int setHour(HuanHuanPicker picker, int hour) {
        picker.hour = hour;
        return hour;
    }

    public static void notifyTimeChanged(HuanHuanPicker picker) {
        picker.applyTimeFormat();
    }

    public static int setMinute(HuanHuanPicker picker, int minute) {
        picker.minute = minute;
        return minute;
    }

    public static void notifyDateChanged(HuanHuanPicker picker) {
        picker.notifyDateChanged();
    }

    public static int setDay(HuanHuanPicker picker, int day) {
        picker.day = day;
        return day;
    }

    /**
     * Only clamps the day field to the month's length. No picker is redrawn here.
     */
    public static void updateSpinners(HuanHuanPicker picker) {
        picker.clampDay();
    }

    public static int setMonth(HuanHuanPicker picker, int month) {
        picker.month = month;
        return month;
    }

    public static void updateDayRange(HuanHuanPicker picker) {
        picker.updateDayRange();
    }

    public static int setYear(HuanHuanPicker picker, int year) {
        picker.year = year;
        return year;
    }

    private void setYearRange(int start, int end) {
        yearPicker.setRange(start, end);
    }

    /**
     * Picks a short date format for numeric month names and a medium format otherwise. It reads
     * that format's pattern, or the platform's field-order characters if the format is not a
     * SimpleDateFormat. Each of d, M/L and y outside quotes adds its picker once, at the first
     * match; for example "dd.MM.yyyy" gives day, month, year. Hour and minute always follow, and
     * any date picker not matched is appended after them.
     */
    private void setDateOrder(String[] months) {

        DateFormat dateFormat;
        if (months[0].startsWith("1")) {
            dateFormat = android.text.format.DateFormat
                    .getDateFormat(getContext());
        } else {
            dateFormat = android.text.format.DateFormat
                    .getMediumDateFormat(getContext());
        }
        String order = dateFormat instanceof SimpleDateFormat ? ((SimpleDateFormat) dateFormat)
                .toPattern() : new String(android.text.format.DateFormat
                .getDateFormatOrder(getContext()));

        LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
        // Clearing the container first lets repeated calls reorder the pickers without adding them
        // twice.
        parent.removeAllViews();
        boolean y = false;
        boolean m = false;
        boolean d = false;
        boolean inFormat = false;
        for (int i = 0; i < order.length(); i++) {
            char ch = order.charAt(i);
            if (ch == '\'') {
                inFormat = !inFormat;
            }
            // skip quoted literal text in the pattern
            if (!inFormat) {
                if (ch == 'd' && !d) {
                    parent.addView(dayPicker);
                    d = true;
                } else if ((ch == 'M' || ch == 'L') && !m) {
                    parent.addView(monthPicker);
                    m = true;
                } else if (ch == 'y' && !y) {
                    parent.addView(yearPicker);
                    y = true;
                }
            }
        }
        parent.addView(hourPicker);
        parent.addView(minutePicker);
        if (!m)
            parent.addView(monthPicker);
        if (!d)
            parent.addView(dayPicker);
        if (!y)
            parent.addView(yearPicker);
    }

    private final NumberPicker minutePicker;
    private int minute = 0;

    private void refreshPickers() {
        updateDayRange();
        yearPicker.setCurrent(year);
        // +1 converts the zero-based month field to the picker's 1–12 range.
        monthPicker.setCurrent(month + 1);
    }

    /**
     * Setting day 1 makes getActualMaximum measure the chosen month; for example, year 2024 with
     * month 1 gives 29. The day field itself is not clamped here.
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setRange(1, maxDays);
        dayPicker.setCurrent(day);
    }

    /**
     * DAY_OF_MONTH is set to 1 first so a large current day cannot roll the calendar into the next
     * month when the month is set. Example: day 31 and month 3 (April) give a maximum of 30, so
     * day becomes 30.
     */
    private void clampDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day > maxDays) {
            day = maxDays;
        }
    }

    private void applyTimeFormat() {
        formatter.onValueChanged(this, getHour(), getMinute());
    }

    /**
     * Does nothing when no listener is set. The month is passed zero-based.
     */
    private void notifyDateChanged() {
        if (dateChangedListener != null) {
            dateChangedListener.onDatePicked(this, year, month, day);
        }
    }

    private int year;

    private void initHourPicker()
    {
         hourPicker.setRange(0, 23);
         hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
    }

    /**
     * Moves the picker first, then reports the new time through the formatter.
     */
    private void setHourPickerValue()
    {
        hourPicker.setCurrent(hour);
        applyTimeFormat();
    }

    private void setMinutePickerValue()
    {
        minutePicker.setCurrent(minute);
        formatter.onValueChanged(this, getHour(), getMinute());
    }

    /**
     * Equal values cause no refresh and no callback. Otherwise the pickers are updated and
     * reordered, and the listener is told.
     */
    public void setDate(int year, int month, int day) {
        if (this.year != year || this.month != month || this.day != day) {
            this.year = year;
            this.month = month;
            this.day = day;
            refreshPickers();
            DateFormatSymbols symbols = new DateFormatSymbols();
            String[] months = symbols.getShortMonths();
            setDateOrder(months);
            notifyDateChanged();
        }
    }


    private PickerDateListener dateChangedListener;


    /**
     * Stores the listener but does not call it for this date; only later changes notify it.
     */
    public void init(int year, int month, int day,
                     PickerDateListener onDateChangedListener) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dateChangedListener = onDateChangedListener;
        refreshPickers();
    }


    /**
     * The Integer is unboxed, so null throws a NullPointerException.
     */
    public void setHour(Integer hour)
    {
        this.hour = hour;
        setHourPickerValue();
    }

    public void setFormatter(PickerListener formatter) {
        this.formatter = formatter;
    }


    public int getMonth() {
        return month;
    }

    public void setMinute(Integer minute)
    {
        this.minute = minute;
        setMinutePickerValue();
    }

    public int getDay() {
        return day;
    }

    public Integer getHour() {
        return hour;
    }

    /**
     * Thaws only this view, so the child pickers do not restore their own values;
     * onRestoreInstanceState sets them from the saved fields.
     */
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
    public Integer getMinute() {
        return minute;
    }
    public int getBaseline() {
        return hourPicker.getBaseline();
    }

    /**
     * The cast expects the state produced by onSaveInstanceState. Hour and minute go through the
     * setters so the formatter is called again.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        PickerSavedState ss = (PickerSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.year = ss.getYear();
        this.month = ss.getMonth();
        this.day = ss.getDay();
        refreshPickers();
        setHour(ss.getHour());
        setMinute(ss.getMinute());
    }
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new PickerSavedState(superState, year, month, day, hour, minute);
    }
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
    }
}
