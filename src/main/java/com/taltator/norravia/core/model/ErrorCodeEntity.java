package com.taltator.norravia.core.model;

import java.util.ArrayList;

/**
 * The error table in the request's language. Type "pop" shows a dialog, anything else a toast.
 */
public class ErrorCodeEntity {
    private ArrayList<DataBean> Data;

    public ArrayList<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        public int Code;
        public String Msg;
        public String Type;
    }
}
