/*
 * Builds a fresh DatePicker and AlertDialog on each show() from the builder's current fields.
 * Submit turns the picker's day into a Date at midnight in the default time zone. It passes that
 * Date to the builder's listener, with the picker as the view. The cancel button has no handler
 * and only closes the dialog.
 */
package com.taltator.norravia.core.views.contrarywind.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.taltator.norravia.core.views.contrarywind.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * The date picker's dialog: submit hands the picked date to the listener.
 */
public class TimePickerView {
    private final TimePickerBuilder builder;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        DatePicker picker = new DatePicker(builder.context);
        if (builder.startDate != null) picker.setMinDate(builder.startDate.getTimeInMillis());
        if (builder.endDate != null) picker.setMaxDate(builder.endDate.getTimeInMillis());
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        // Calendar.MONTH and DatePicker both count months from 0, so the values pass through
        // unchanged: March is 2 in both.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setView(picker)
                .setNegativeButton(builder.cancelText, null)
                .setPositiveButton(builder.submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar picked = Calendar.getInstance();
                        // Hours, minutes and seconds are zeroed; the millisecond field keeps the
                        // value Calendar.getInstance() read at the click.
                        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
                        builder.listener.onTimeSelect(picked.getTime(), picker);
                    }
                })
                .create();
        dialog.show();
        // getButton only returns the buttons once the dialog is shown, so the colours are set
        // after show(). A colour of 0 keeps the theme's colour.
        if (builder.submitColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        if (builder.cancelColor != 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
    }
}
