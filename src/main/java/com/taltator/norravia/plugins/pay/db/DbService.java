/*
 * Keeps the pay plugin's records in one SQLite file, through static methods only. Each operation
 * goes through with(), which opens a new helper, runs one piece of work on the writable database
 * and closes it again. All of this happens under one class-wide lock. Writes replace any row with
 * the same primary key, and reads map each cursor row through a function into an in-memory list.
 */
package com.taltator.norravia.plugins.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.plugins.pay.SdkPurchase;
import com.taltator.norravia.plugins.pay.model.OrderPayLoad;
import com.taltator.norravia.plugins.pay.model.OrderReceipt;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The pay plugin's records: orders by the hash of their id, Amazon receipts by signature, store
 * purchases not yet confirmed, purchase events to send, the product cache and the orders of each
 * account.
 */
public class DbService extends SQLiteOpenHelper {

    /**
     * Private: only with() makes instances, and it passes the application context so no activity
     * is held.
     */
    private DbService(Context context) {
        super(context.getApplicationContext(), "norravia_pay.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id lets several rows share one order_id_hash; queryLastOrder takes the
        // highest id.
        db.execSQL("CREATE TABLE orders (id INTEGER PRIMARY KEY AUTOINCREMENT, order_id_hash TEXT, order_id TEXT, sku_id TEXT, sku_id_game TEXT, extra TEXT)");
        // Keyed by signature, so a second receipt with the same signature replaces the first.
        db.execSQL("CREATE TABLE order_receipt (signature TEXT PRIMARY KEY, order_id TEXT, extra TEXT)");
        db.execSQL("CREATE TABLE purchase (original_json TEXT PRIMARY KEY, purchase TEXT)");
        // One row per order id: adding the same order's event again overwrites uid, sku and extra.
        db.execSQL("CREATE TABLE purchase_event (order_id TEXT PRIMARY KEY, uid TEXT, sku_id TEXT, extra TEXT)");
        db.execSQL("CREATE TABLE sdk_product (product_id TEXT PRIMARY KEY, product TEXT)");
        // No unique key here, so the same account and order added twice gives two rows.
        db.execSQL("CREATE TABLE order_expand (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, order_id TEXT)");
    }

    /**
     * Empty: raising the version above 1 would keep the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The lock on DbService.class serialises all database work in the process. The helper closes
     * when work returns, so work must not hand back a Cursor or keep the database.
     */
    static synchronized <T> T with(Context context, Function<SQLiteDatabase, T> work) {
        try (DbService helper = new DbService(context)) {
            return work.apply(helper.getWritableDatabase());
        }
    }

    private static ContentValues values(String... keysAndValues) {
        ContentValues values = new ContentValues();
        // Reads alternating keys and values, and an odd trailing key is dropped: ("a", "1", "b")
        // stores only a = 1.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) values.put(keysAndValues[i], keysAndValues[i + 1]);
        return values;
    }

    static void insert(Context context, final String table, final String... keysAndValues) {
        with(context, new Function<SQLiteDatabase, Long>() {
            @Override
            public Long apply(SQLiteDatabase db) {
                // REPLACE deletes any row that clashes on a key and then inserts the new one;
                // insert itself returns nothing.
                return db.insertWithOnConflict(table, null, values(keysAndValues), SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    private static void delete(Context context, final String table, final String where, final String... args) {
        with(context, new Function<SQLiteDatabase, Integer>() {
            @Override
            public Integer apply(SQLiteDatabase db) {
                // A null where deletes every row, which clearSdkProduct relies on.
                return db.delete(table, where, args);
            }
        });
    }

    private static <T> List<T> query(Context context, final String sql, final Function<Cursor, T> row, final String... args) {
        return with(context, new Function<SQLiteDatabase, List<T>>() {
            @Override
            public List<T> apply(SQLiteDatabase db) {
                List<T> rows = new ArrayList<>();
                // The cursor closes before with() closes the database, and every row is mapped
                // first, so callers get plain objects.
                try (Cursor cursor = db.rawQuery(sql, args)) {
                    while (cursor.moveToNext()) rows.add(row.apply(cursor));
                }
                return rows;
            }
        });
    }

    public static void addOrder(Context context, OrderPayLoad order) {
        insert(context, "orders", "order_id_hash", order.getOrderIdHash(), "order_id", order.getOrderId(),
                "sku_id", order.getSkuId(), "sku_id_game", order.getSkuIdGame(), "extra", order.getExtra());
    }

    /**
     * The newest order with this id hash, null for none.
     */
    public static OrderPayLoad queryLastOrder(Context context, String orderIdHash) {
        // DESC with LIMIT 1 picks the newest of the rows sharing the hash.
        List<OrderPayLoad> orders = query(context, "SELECT sku_id, sku_id_game, order_id, extra FROM orders WHERE order_id_hash = ? ORDER BY id DESC LIMIT 1",
                new Function<Cursor, OrderPayLoad>() {
                    @Override
                    public OrderPayLoad apply(Cursor c) {
                        // Constructor arguments follow the SELECT's column order; changing one
                        // means changing the other.
                        return new OrderPayLoad(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
                    }
                }, orderIdHash);
        return orders.isEmpty() ? null : orders.get(0);
    }

    public static OrderReceipt queryLastOrderReceipt(Context context, String signature) {
        List<OrderReceipt> receipts = query(context, "SELECT order_id, extra FROM order_receipt WHERE signature = ?",
                new Function<Cursor, OrderReceipt>() {
                    @Override
                    public OrderReceipt apply(Cursor c) {
                        return new OrderReceipt(c.getString(0), c.getString(1));
                    }
                }, signature);
        // The signature is the key, so at most one row comes back; the result is null when there
        // is none.
        return receipts.isEmpty() ? null : receipts.get(0);
    }

    public static List<SdkPurchase> queryAllPurchase(Context context) {
        return query(context, "SELECT purchase FROM purchase", new Function<Cursor, SdkPurchase>() {
            @Override
            public SdkPurchase apply(Cursor c) {
                return GsonUtils.gsonToBean(c.getString(0), SdkPurchase.class);
            }
        });
    }

    public static void removePurchase(Context context, String originalJson) {
        delete(context, "purchase", "original_json = ?", originalJson);
    }

    public static void clearSdkProduct(Context context) {
        delete(context, "sdk_product", null);
    }

    public static void addPurchaseEvent(Context context, PurchaseEvent event) {
        insert(context, "purchase_event", "order_id", event.getOrderId(), "uid", event.getUid(),
                "sku_id", event.getSkuId(), "extra", event.getExtra());
    }

    public static ArrayList<PurchaseEvent> queryAllPurchaseEvent(Context context) {
        return new ArrayList<>(query(context, "SELECT uid, sku_id, order_id, extra FROM purchase_event",
                new Function<Cursor, PurchaseEvent>() {
                    @Override
                    public PurchaseEvent apply(Cursor c) {
                        // Arguments follow the SELECT: uid, sku_id, order_id, extra, which differs
                        // from the insert's order.
                        return new PurchaseEvent(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
                    }
                }));
    }

    public static void removePurchaseEvent(Context context, String orderId) {
        delete(context, "purchase_event", "order_id = ?", orderId);
    }
}
