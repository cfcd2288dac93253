/*
 * Builds a readable, JSON-like log line from any mix of arguments, and checks argument lists for
 * null or empty-string entries. printParameter only logs, and expands String arrays, ArrayLists
 * and HashMaps one level deep. hasNull is the core check. hasNullCallback builds on it by writing
 * an error code and message into the caller's map and passing that map to ToUnityResult, so a
 * failed check is both logged and reported to Unity.
 */
package com.norravia.sdkcall.tools.utils;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parameters can not be null
 */
public class ParameterUtils {

    /**
     * One message for every failed check, used both in the error log and as R_MSG in
     * hasNullCallback.
     */
    private static String ERROR_PARAMETERS_MSG = "There is a problem with the parameters.";

    /**
     * Logs the given parameters as a JSON-like string, prefixed with the tag.
     *
     * @param tag        log prefix
     * @param parameters values to print; String[], ArrayList and HashMap are expanded
     */
    public static void printParameter(String tag, Object... parameters) {
        // The text opens with the tag and a brace, and the closing brace is added once at the end,
        // even after an exception. Example: printParameter("T", "a", null, new String[]{"x"}) logs
        // T:printParameter:{"1":"a","2":"null","3":{"1":"x"}}.
        StringBuilder msg = new StringBuilder();
        msg.append(tag);
        msg.append(":printParameter:");
        msg.append("{");
        try {
            // A null varargs array, passed as (Object[]) null, logs T:printParameter:{null} and
            // returns before the loop.
            if (parameters == null) {
                msg.append("null");
                msg.append("}");
                LogUtil.i(msg);
                return;
            }
            // Keys are 1-based positions, and a comma follows every entry except the last.
            for (int i = 0; i < parameters.length; i++) {
                msg.append("\"");
                msg.append(i + 1);
                msg.append("\"");
                msg.append(":");
                if (parameters[i] == null) {
                    msg.append("\"");
                    msg.append("null");
                    msg.append("\"");
                } else if (parameters[i] instanceof String[]) {
                    msg.append("{");
                    for (int x = 0; x < ((String[]) parameters[i]).length; x++) {
                        msg.append("\"");
                        msg.append(x + 1);
                        msg.append("\"");
                        msg.append(":");
                        msg.append("\"");
                        if (((String[]) parameters[i])[x] == null) {
                            msg.append("null");
                        } else {
                            msg.append(((String[]) parameters[i])[x]);
                        }
                        msg.append("\"");
                        if (x != ((String[]) parameters[i]).length - 1) {
                            msg.append(",");
                        }
                    }
                    msg.append("}");
                } else if (parameters[i] instanceof ArrayList) {
                    msg.append("{");
                    for (int x = 0; x < ((ArrayList) parameters[i]).size(); x++) {
                        msg.append("\"");
                        msg.append(x + 1);
                        msg.append("\"");
                        msg.append(":");
                        msg.append("\"");
                        if (((ArrayList) parameters[i]).get(x) == null) {
                            msg.append("null");
                        } else {
                            msg.append(((ArrayList) parameters[i]).get(x));
                        }
                        msg.append("\"");
                        if (x != ((ArrayList) parameters[i]).size() - 1) {
                            msg.append(",");
                        }
                    }
                    msg.append("}");
                } else if (parameters[i] instanceof HashMap) {
                    msg.append("{");
                    int x = 0;
                    Iterator iterator = ((HashMap) parameters[i]).keySet().iterator();
                    while (iterator.hasNext()) {
                        Object key = iterator.next();
                        msg.append("\"");
                        msg.append(key);
                        msg.append("\"");
                        msg.append(":");
                        msg.append("\"");
                        if (((HashMap) parameters[i]).get(key) == null) {
                            msg.append("null");
                        } else {
                            msg.append(((HashMap) parameters[i]).get(key));
                        }
                        msg.append("\"");
                        if (x != ((HashMap) parameters[i]).size() - 1) {
                            msg.append(",");
                        }
                        x += 1;
                    }
                    msg.append("}");
                } else {
                    msg.append("\"");
                    msg.append(parameters[i]);
                    msg.append("\"");
                }
                if (i != parameters.length - 1) {
                    msg.append(",");
                }
            }
        } catch (Exception e) {
            // A failure while building the text, such as an element's toString throwing, is
            // written into the message instead of reaching the caller.
            msg.append("Exception:" + e);
        }
        msg.append("}");
        LogUtil.i(msg);
    }

    /**
     * Returns true if the array is null or contains a null value or an empty string.
     *
     * @param parameters values to check
     */
    public static boolean hasNull(Object... parameters) {
        // Only null entries and empty Strings fail; other values, such as empty collections, pass.
        // Example: hasNull("a", "") is true, and hasNull() with no arguments is false.
        if (parameters == null) {
            LogUtil.e(ERROR_PARAMETERS_MSG);
            return true;
        }
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == null) {
                LogUtil.e(ERROR_PARAMETERS_MSG);
                return true;
            } else if (parameters[i] instanceof String) {
                String p = (String) parameters[i];
                if (TextUtils.isEmpty(p)) {
                    LogUtil.e(ERROR_PARAMETERS_MSG);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like hasNull, but on failure also reports an error result to Unity.
     *
     * @param callbackInfo result map filled with R_CODE and R_MSG on failure
     * @param parameters   values to check
     */
    public static boolean hasNullCallback(Map<String, Object> callbackInfo, Object... parameters) {
        // On failure the caller's map is changed in place, gaining R_CODE 100600 and the shared
        // message, before it is handed to ToUnityResult. On success the map is left untouched and
        // nothing is sent.
        if (hasNull(parameters)) {
            callbackInfo.put("R_CODE", 100600);
            callbackInfo.put("R_MSG", ERROR_PARAMETERS_MSG);
            ToUnityResult.getInstance().setCallbackInfo(callbackInfo);
            return true;
        }
        return false;
    }

}
