/*
 * All inputs are stored in the argument Bundle. onCreateDialog builds a plain Dialog, gives both
 * pickers the same bounds and presets them, then shows the second picker only for a round trip.
 * Done reads the pickers back into epoch milliseconds and hands them to the target fragment with
 * its target request code.
 */
package com.dalrotia.merci.app.search.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalrotia.merci.zi.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker: one date, or for a round trip ("R") a departure and a return date. The choice goes
 * to the target fragment's onActivityResult as RESULT_OK with "FROM_DATE", "TO_DATE" (0 when
 * there is no return) and "MAX_DATE", in epoch milliseconds.
 */
public class DatePickerDialog2 extends DialogFragment {

    public static DatePickerDialog2 newInstance(String title, long departure, long arrival, String tripType,
                                                Date minDate, Date maxDate, Object deal) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putLong("departure", departure);
        arguments.putLong("arrival", arrival);
        arguments.putString("tripType", tripType);
        // A null bound is stored as 0, which onCreateDialog reads as "no limit".
        arguments.putLong("minDate", minDate != null ? minDate.getTime() : 0);
        arguments.putLong("maxDate", maxDate != null ? maxDate.getTime() : 0);
        DatePickerDialog2 dialog = new DatePickerDialog2();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // The trip type test ignores case, so "r" also counts as a round trip.
        final boolean roundTrip = "R".equalsIgnoreCase(arguments.getString("tripType"));
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_date_picker);
        ((TextView) dialog.findViewById(R.id.datePickerTitle)).setText(arguments.getString("title"));
        final DatePicker from = dialog.findViewById(R.id.datePickerFrom);
        final DatePicker to = dialog.findViewById(R.id.datePickerTo);
        // The return picker gets the same bounds even when it is hidden.
        for (DatePicker picker : new DatePicker[]{from, to}) {
            if (arguments.getLong("minDate") != 0) picker.setMinDate(arguments.getLong("minDate"));
            if (arguments.getLong("maxDate") != 0) picker.setMaxDate(arguments.getLong("maxDate"));
        }
        // Each picker opens on the given date, or on today when that date is 0.
        show(from, arguments.getLong("departure"));
        show(to, arguments.getLong("arrival"));
        to.setVisibility(roundTrip ? View.VISIBLE : View.GONE);
        ((Button) dialog.findViewById(R.id.datePickerDone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("FROM_DATE", millis(from));
                // A one-way pick sends 0 as the return date.
                result.putExtra("TO_DATE", roundTrip ? millis(to) : 0L);
                // This is the bound that was passed in when it was set, otherwise the widget's own
                // default maximum.
                result.putExtra("MAX_DATE", from.getMaxDate());
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
                dismiss();
            }
        });
        return dialog;
    }

    private static void show(DatePicker picker, long millis) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance starts at the current time in the default zone, so 0 shows today.
        if (millis != 0) calendar.setTimeInMillis(millis);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static long millis(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are replaced, so the time of day stays as it is now. For
        // example, picking a date at 14:30 returns that date at 14:30 local time, not at midnight.
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTimeInMillis();
    }
}
