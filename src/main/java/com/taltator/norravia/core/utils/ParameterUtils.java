/*
 * Argument helpers for SDK entry points. printParameter writes one JSON-like log line of a call's
 * arguments. hasNull rejects a null argument list, any null argument or any empty String.
 * hasNullCallback runs that check and, on failure, fills the caller's result map with code 100600
 * and a message, sends it to the callback that SdkCallBackManager returns for that map, and shows
 * an error tip. Its boolean result lets a caller return early.
 */
package com.taltator.norravia.core.utils;

import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.model.SdkCallBackManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SDK 参数判空等工具类
 *
 */
public class ParameterUtils {

    /**
     * 打印传入的参数
     */
    public static void printParameter(String funcName, Object... objects) {
        // For printParameter("login", "a", null, new int[]{1, 2}) the line is
        // login:printParameter:{"1":"a","2":"null_object","3":{"1":"1","2":"2"}}. Keys are 1-based
        // positions, and every value is quoted.
        StringBuilder sb = new StringBuilder();
        sb.append(funcName);
        sb.append(":");
        sb.append("printParameter");
        sb.append(":");
        sb.append("{");
        try {
            // objects is null when a caller passes one null cast to Object[]. Then the whole list
            // prints as {null_object}.
            if (objects == null) {
                sb.append("null_object");
                sb.append("}");
                LogUtil.i(sb);
                return;
            }

            // String[], int[], ArrayList and HashMap are expanded one level. Their elements print
            // through toString, and any other type, including other arrays and List types, prints
            // as a single toString value.
            for (int i = 0; i < objects.length; i++) {
                sb.append("\"");
                sb.append(i + 1);
                sb.append("\"");
                sb.append(":");
                if (objects[i] == null) {
                    sb.append("\"");
                    sb.append("null_object");
                    sb.append("\"");
                } else if (objects[i] instanceof String[]) {

                    sb.append("{");
                    for (int j = 0; j < ((String[]) objects[i]).length; j++) {
                        sb.append("\"");
                        sb.append(j + 1);
                        sb.append("\"");
                        sb.append(":");
                        sb.append("\"");
                        if (((String[]) objects[i])[j] == null) {
                            sb.append("null_object");

                        } else {
                            sb.append(((String[]) objects[i])[j]);
                        }
                        sb.append("\"");
                        if (j != ((String[]) objects[i]).length - 1) {
                            sb.append(",");
                        }
                    }
                    sb.append("}");
                } else if (objects[i] instanceof int[]) {

                    sb.append("{");
                    for (int j = 0; j < ((int[]) objects[i]).length; j++) {
                        sb.append("\"");
                        sb.append(j + 1);
                        sb.append("\"");
                        sb.append(":");
                        sb.append("\"");
                        sb.append(((int[]) objects[i])[j]);
                        sb.append("\"");
                        if (j != ((int[]) objects[i]).length - 1) {
                            sb.append(",");
                        }
                    }
                    sb.append("}");
                } else if (objects[i] instanceof ArrayList) {
                    sb.append("{");
                    for (int j = 0; j < ((ArrayList) objects[i]).size(); j++) {
                        sb.append("\"");
                        sb.append(j + 1);
                        sb.append("\"");
                        sb.append(":");
                        sb.append("\"");
                        if (((ArrayList) objects[i]).get(j) == null) {
                            sb.append("null_object");

                        } else {
                            sb.append(((ArrayList) objects[i]).get(j));
                        }
                        sb.append("\"");
                        if (j != ((ArrayList) objects[i]).size() - 1) {
                            sb.append(",");
                        }
                    }
                    sb.append("}");
                } else if (objects[i] instanceof HashMap) {
                    sb.append("{");
                    int j = 0;
                    for (Object key : ((HashMap) objects[i]).keySet()) {
                        sb.append("\"");
                        sb.append(key);
                        sb.append("\"");
                        sb.append(":");
                        sb.append("\"");
                        if (((HashMap) objects[i]).get(key) == null) {
                            sb.append("null_object");

                        } else {
                            sb.append(((HashMap) objects[i]).get(key));
                        }
                        sb.append("\"");
                        // keySet has no index, so a separate counter decides where commas go.
                        // Entries appear in HashMap iteration order, not insertion order.
                        if (j != ((HashMap) objects[i]).size() - 1) {
                            sb.append(",");
                        }
                        j++;
                    }
                    sb.append("}");
                } else {
                    sb.append("\"");
                    sb.append(objects[i]);
                    sb.append("\"");
                }
                if (i != objects.length - 1) {
                    sb.append(",");
                }
            }
        } catch (Exception e) {
            // If anything throws partway, the exception text is appended to the partial output,
            // and the closing brace and log still follow.
            sb.append("Exception:" + e);
        }
        sb.append("}");
        LogUtil.i(sb);
    }

    /**
     * 判定传进来的数值是否有空值
     *
     * @param objects
     * @return
     */
    public static boolean hasNull(Object... objects) {
        // A null argument array counts as a failure, as does any null element.
        if (objects == null) {
            LogUtil.e("There is a problem with the parameters");
            return true;
        }

        // Only Strings are checked for emptiness, so an empty array, list or map passes. No
        // arguments at all returns false.
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) {
                LogUtil.e("There is a problem with the parameters");
                return true;
            } else if (objects[i] instanceof String) {
                if (TextUtils.isEmpty((String) objects[i])) {
                    LogUtil.e("There is a problem with the parameters");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 参数空回调
     *
     * @param rMap
     * @param objects
     * @return
     */
    public static boolean hasNullCallback(HashMap<String, Object> rMap, Object... objects) {
        //param null
        boolean pBoolean = hasNull(objects);
        // rMap must be non-null. Any existing R_CODE and R_MSG in it are overwritten before the
        // map goes to the callback and the error tip is shown with the same code.
        if (pBoolean) {
            rMap.put("R_CODE", 100600);
            rMap.put("R_MSG", "There is a problem with the parameters");
            SdkCallBackManager.getCallBack(rMap).onCallBack(rMap);
            TipUtil.getInstance().showError(100600, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100600));
        }

        return pBoolean;
    }
}
