/*
 * Lets the user pick several dates from a calendar that runs from the current moment to five years
 * ahead, and shows the picked dates in a toast. The close button only finishes the activity, and
 * nothing is passed back to the caller.
 */
package com.fenrovio.spnst.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrovio.spnst.R;
import com.savvi.rangedatepicker.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarActivity extends AppCompatActivity {

    CalendarPickerView calendar;
    TextView btnSelectDates;
    ImageView btnClose ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 5);

        // Despite its name this holds the current time, so the selectable range starts now rather
        // than a year back.
        final Calendar lastYear = Calendar.getInstance();

        calendar = findViewById(R.id.calendar_view);

        btnSelectDates = findViewById(R.id.btnSelectDates);
        btnClose = findViewById(R.id.btnClose);

        // MULTIPLE mode lets the user toggle any number of separate days instead of a single day
        // or a range.
        calendar.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE);
                calendar.scrollToDate(new Date());

        btnSelectDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows the default toString of the Date list; the selection is neither
                // stored nor returned.
                Toast.makeText(CalendarActivity.this, "list "+ calendar.getSelectedDates().toString(), Toast.LENGTH_LONG).show();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
