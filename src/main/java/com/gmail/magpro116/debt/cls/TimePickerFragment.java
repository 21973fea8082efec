/*
 * Shows a time dialog preset to the current hour and minute, in 24-hour format when the device
 * uses it. The host activity gets the chosen time and must implement
 * TimePickerDialog.OnTimeSetListener, or the cast throws ClassCastException.
 */
package com.gmail.magpro116.debt.cls;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        int hrs = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(), hrs, mins, DateFormat.is24HourFormat(getActivity()));
    }
}
