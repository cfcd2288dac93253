/*
 * Keeps the server's error messages in a SQLite table keyed by code, one row per code. Each static
 * call opens its own helper on the application context and closes it when done. Both calls lock on
 * the class, so a query and a replace in this process never run at the same time.
 */
package com.taltator.norravia.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltator.norravia.core.model.ErrorCodeEntity;

import java.util.ArrayList;

/**
 * The error table of the SDK language, as the server last sent it.
 */
public class DbService extends SQLiteOpenHelper {
    private static final String TABLE = "sdk_error_msg";
    private DbService(Context context) {
        super(context.getApplicationContext(), "norravia_core.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code is the primary key, so a list with the same code twice makes insertOrThrow throw.
        db.execSQL("CREATE TABLE " + TABLE + " (code INTEGER PRIMARY KEY, msg TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the whole table in one transaction; throws when it fails, so the old table stays.
     */
    public static synchronized void replaceSdkErrorMsg(Context context, ArrayList<ErrorCodeEntity.DataBean> list) {
        // try-with-resources closes the helper, and with it the database, after each call.
        try (DbService helper = new DbService(context)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(TABLE, null, null);
                for (ErrorCodeEntity.DataBean bean : list) {
                    ContentValues values = new ContentValues();
                    values.put("code", bean.Code);
                    values.put("msg", bean.Msg);
                    values.put("type", bean.Type);
                    db.insertOrThrow(TABLE, null, values);
                }
                // Without this mark endTransaction rolls back, so an exception from any insert
                // leaves the old rows in place; an empty list leaves an empty table.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * The row of a code, null when the table has none.
     */
    public static synchronized ErrorCodeEntity.DataBean querySdkErrorMsg(Context context, int code) {
        try (DbService helper = new DbService(context);
             Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"msg", "type"}, "code = ?",
                new String[]{String.valueOf(code)}, null, null, null)) {
            // A code with no row returns null; columns 0 and 1 follow the projection order msg,
            // type.
            if (!cursor.moveToFirst()) return null;
            ErrorCodeEntity.DataBean bean = new ErrorCodeEntity.DataBean();
            bean.Code = code;
            bean.Msg = cursor.getString(0);
            bean.Type = cursor.getString(1);
            return bean;
        }
    }
}
