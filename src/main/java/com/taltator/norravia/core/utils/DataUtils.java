/*
 * Formats a date with a caller-supplied DateFormat, which sets both pattern and zone.
 */
package com.taltator.norravia.core.utils;

import java.text.DateFormat;
import java.util.Date;

public class DataUtils {

    public static String dateToString(DateFormat format, Date date) {
        return format.format(date);
    }
}
