package com.fenrovio.spnst.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Takes its listener through a constructor. A system-recreated instance has no listener to call,
 * so it closes.
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private DateSelectedDialogListener dateListerner;
    boolean isForDateOfBirth;

    public DatePickerFragment(DateSelectedDialogListener listener, boolean isDOB) {
        this.dateListerner = listener;
        this.isForDateOfBirth = isDOB;
    }

    public DatePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dateListerner == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        DatePickerDialog dialog;
        // Create a new instance of DatePickerDialog and return it
        if(isForDateOfBirth) {
            // For a date of birth the Holo dialog is used and dates after now are blocked.
            dialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, this, year, month, day);
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());//Set Today as maximun date
        }
        else {
            // Create a new instance of DatePickerDialog and return it
            dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // For other dates, anything before the current moment is blocked, so today remains
            // selectable.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }

        return dialog;
    }

    /**
     * The month is zero-based, as Calendar expects. The time of day is left at the moment of
     * picking, not midnight.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);

        Date pickedDate = c.getTime();

        dateListerner.onDateSelect(pickedDate);
    }

    public interface DateSelectedDialogListener{
        public void onDateSelect(Date dateSelected);
    }
}
