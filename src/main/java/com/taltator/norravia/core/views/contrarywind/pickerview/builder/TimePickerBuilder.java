/*
 * Collects a date dialog's options in public fields and hands itself to TimePickerView, which
 * reads them only when show() runs. Every setter returns this for chaining, but the text-size,
 * title-size, cyclic and label setters store nothing. Calendars are kept by reference, so changing
 * one after setDate or setRangDate changes what the next show uses.
 */
package com.taltator.norravia.core.views.contrarywind.pickerview.builder;

import android.content.Context;

import com.taltator.norravia.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;
import com.taltator.norravia.core.views.contrarywind.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * A date picker over the platform's DatePicker: the range, the start date and the buttons' texts
 * and colours apply; the platform picker has no text sizes, cycling or unit labels to set.
 */
public class TimePickerBuilder {
    /**
     * Both are required at construction: context builds the dialog, and listener gets the
     * submitted date.
     */
    public final Context context;
    public final OnTimeSelectListener listener;
    public String cancelText;
    public String submitText;
    public int cancelColor;
    public int submitColor;
    /**
     * Null means the picker opens on the current day when it is shown.
     */
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TimePickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        return this;
    }

    public TimePickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public TimePickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /**
     * Either bound may be null; show() applies each non-null bound on its own.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
        return this;
    }

    /**
     * The view keeps this builder, not a copy, so later setter calls still affect its next show.
     */
    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
