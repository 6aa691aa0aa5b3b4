package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for com.savvi's CalendarPickerView (no registry here serves it): one month at a time,
 * with buttons to the previous and next month. The days from the minimum date up to, not including,
 * the maximum date can be picked, one at a time (SINGLE) or several (MULTIPLE); a second tap on a
 * picked day drops it. Only the members the app calls.
 */
public class CalendarPickerView extends LinearLayout {

    /**
     * The library's SelectionMode also has a RANGE mode, which this stub lacks.
     */
    public enum SelectionMode { SINGLE, MULTIPLE }

    private static final int SELECTED = Color.parseColor("#E65100");
    private static final int ENABLED = Color.parseColor("#212121");
    private static final int DISABLED = Color.parseColor("#BDBDBD");

    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private final List<Date> selected = new ArrayList<>();
    private final Calendar shown = Calendar.getInstance();
    private Date minDate, maxDate;
    private DateFormat monthFormat;
    private SelectionMode mode = SelectionMode.SINGLE;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        TextView previous = headerButton(context, "<", -1);
        title = headerButton(context, "", 0);
        title.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(previous);
        header.addView(title);
        header.addView(headerButton(context, ">", 1));
        addView(header);
        LinearLayout week = null;
        for (int i = 0; i < cells.length; i++) {
            if (i % 7 == 0) {
                week = new LinearLayout(context);
                addView(week);
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            cell.setOnClickListener(this::onDayClicked);
            cells[i] = cell;
            week.addView(cell);
        }
    }

    private TextView headerButton(Context context, String text, final int months) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(32, 16, 32, 16);
        if (months != 0) {
            // These buttons step to any month, past the minimum and maximum too, where only
            // disabled days show; the library lists just the months between the two dates.
            button.setOnClickListener(v -> {
                shown.add(Calendar.MONTH, months);
                showMonth();
            });
        }
        return button;
    }

    public FluentInitializer init(Date minDate, Date maxDate, DateFormat monthFormat) {
        this.minDate = startOfDay(minDate);
        this.maxDate = startOfDay(maxDate);
        this.monthFormat = monthFormat;
        selected.clear();
        scrollToDate(minDate);
        return new FluentInitializer();
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            if (dates != null) {
                for (Date date : dates) {
                    // A date outside the range is dropped without a word here, where the library
                    // throws IllegalArgumentException.
                    select(startOfDay(date));
                }
            }
            showMonth();
            return this;
        }
    }

    /** Shows the month that holds the date. */
    public void scrollToDate(Date date) {
        shown.setTime(startOfDay(date));
        shown.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    /** The picked days, earliest first, each at the start of its day. */
    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>(selected);
        Collections.sort(dates);
        return dates;
    }

    private void onDayClicked(View view) {
        Date day = (Date) view.getTag();
        if (day == null) {
            return;
        }
        // This drops a picked day in SINGLE mode too, while the library keeps a single pick when
        // it is tapped again.
        if (selected.contains(day)) {
            selected.remove(day);
        } else {
            select(day);
        }
        showMonth();
    }

    private void select(Date day) {
        if (day.before(minDate) || !day.before(maxDate) || selected.contains(day)) {
            return;
        }
        if (mode == SelectionMode.SINGLE) {
            selected.clear();
        }
        selected.add(day);
    }

    private void showMonth() {
        if (monthFormat != null) {
            title.setText(monthFormat.format(shown.getTime()));
        }
        Calendar day = (Calendar) shown.clone();
        int offset = day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek();
        day.add(Calendar.DAY_OF_MONTH, -((offset + 7) % 7));
        for (TextView cell : cells) {
            Date date = day.getTime();
            boolean inMonth = day.get(Calendar.MONTH) == shown.get(Calendar.MONTH);
            boolean enabled = inMonth && minDate != null && !date.before(minDate) && date.before(maxDate);
            cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
            cell.setTag(enabled ? date : null);
            cell.setEnabled(enabled);
            boolean picked = selected.contains(date);
            cell.setBackgroundColor(picked ? SELECTED : Color.TRANSPARENT);
            cell.setTextColor(picked ? Color.WHITE : enabled ? ENABLED : DISABLED);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
