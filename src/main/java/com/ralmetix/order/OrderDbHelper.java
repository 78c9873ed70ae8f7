/*
 * Stores purchase orders in a local SQLite table and reads them back as OrderRecord objects. One
 * helper comes from getInstance, built on the library's application context. insert adds a row in
 * state 0, updateState rewrites the state of every row with a given order id, and
 * queryActiveOrders and findByOrderId run queries whose cursors readRecords turns into lists.
 * Reads map columns by position, so they rely on each query projecting COLUMNS in its declared
 * order.
 */
package com.ralmetix.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.env.LibEnvironment;

import java.util.ArrayList;
import java.util.List;

public class OrderDbHelper extends SQLiteOpenHelper {

    private static OrderDbHelper instance;
    public final static String TABLE_NAME = "t_order";

    /**
     * orderid carries no unique constraint, so inserting the same order id twice yields two rows.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + " (_id integer primary key autoincrement, orderid text," +
            "itemtype text, purchaseinfo text,  signature text,  couponId text,state integer)";

    /**
     * These are positions both in COLUMNS and in every cursor projected with it, so a new column
     * means extending the chain and the array in the same order.
     */
    private static final int COL_ID = 0;
    private static final int COL_ORDER_ID = COL_ID + 1;
    private static final int COL_ITEM_TYPE = COL_ORDER_ID + 1;
    private static final int COL_PURCHASE_INFO = COL_ITEM_TYPE + 1;
    private static final int COL_SIGNATURE = COL_PURCHASE_INFO + 1;
    private static final int COL_COUPON_ID = COL_SIGNATURE + 1;
    private static final int COL_STATE = COL_COUPON_ID + 1;
    private final static String[] COLUMNS = {"_id", "orderid", "itemtype", "purchaseinfo", "signature", "couponId", "state"};

    public static final String DATABASE_NAME = "order.db";
    /**
     * onUpgrade does nothing, so raising this number leaves existing tables and rows as they are;
     * CREATE_TABLE_SQL runs only when the database is first created.
     */
    private static final int DATABASE_VERSION = 8;


    private OrderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Exception exception) {
            Logger.e(exception);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one helper, which is then kept for
     * later calls.
     */
    public static synchronized OrderDbHelper getInstance() {
        if (instance == null) {
            instance = new OrderDbHelper(LibEnvironment.getContext());
        }

        return instance;
    }

    /**
     * @return orders whose state is not 2, or null if there are none
     */
    public List<OrderRecord> queryActiveOrders() {
        SQLiteDatabase db = getReadableDatabase();
        // The bound argument excludes state 2; any other state counts as active, including the 0
        // that insert stores.
        Cursor c = db.query(TABLE_NAME,
                COLUMNS,
                COLUMNS[COL_STATE] + " <> ? ",
                new String[]{String.valueOf(2)},
                null, null, null);

        // readRecords has copied every row before the cursor is closed, so the returned records
        // outlive it.
        List<OrderRecord> records = readRecords(c);
        c.close();
        return records;
    }

    private OrderRecord readRecord(Cursor c) {
        // A null or closed cursor gives null; otherwise the cursor must sit on a valid row, which
        // the loop in readRecords ensures.
        if (c == null || c.isClosed()) {
            return null;
        }
        OrderRecord item = new OrderRecord();
        item.id = c.getInt(0);
        item.orderId = c.getString(COL_ORDER_ID);
        item.itemType = c.getString(COL_ITEM_TYPE);
        item.purchaseInfo = c.getString(COL_PURCHASE_INFO);
        item.signature = c.getString(COL_SIGNATURE);
        item.couponId = c.getString(COL_COUPON_ID);
        item.state = c.getInt(COL_STATE);
        return item;
    }

    private List<OrderRecord> readRecords(Cursor c) {
        if (c == null) {
            return null;
        }
        int count = c.getCount();
        // An empty result gives null rather than an empty list, so callers of both queries must
        // check for null.
        if (count <= 0) {
            return null;
        }
        List<OrderRecord> list = new ArrayList<OrderRecord>(count);
        // Walks from the first row until past the last, adding one OrderRecord per row in cursor
        // order.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            list.add(readRecord(c));
            c.moveToNext();
        }

        return list;
    }

    public long insert(OrderRecord order) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMNS[COL_ORDER_ID], order.orderId);
        values.put(COLUMNS[COL_ITEM_TYPE], order.itemType);
        values.put(COLUMNS[COL_PURCHASE_INFO], order.purchaseInfo);
        values.put(COLUMNS[COL_SIGNATURE], order.signature);
        values.put(COLUMNS[COL_COUPON_ID], order.couponId);
        // New orders start in state 0, whatever order.state holds.
        values.put(COLUMNS[COL_STATE], 0);

        // Stays -1 if insert throws, since the exception is swallowed; SQLiteDatabase.insert also
        // returns -1 when it fails without throwing.
        long n = -1;
        try {
            n = db.insert(TABLE_NAME, null, values);
        } catch (Throwable e) {
        }

        return n;
    }

    public int updateState(String orderId, int state) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMNS[COL_STATE], state);

        // Returns the number of rows changed: 0 when no row has this order id, more than 1 if the
        // id was inserted more than once.
        return db.update(TABLE_NAME, values,
                COLUMNS[COL_ORDER_ID] + "=?",
                new String[]{orderId});
    }

    public OrderRecord findByOrderId(String orderId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_NAME,
                COLUMNS,
                COLUMNS[COL_ORDER_ID] + "=? ",
                new String[]{orderId},
                null, null, null);
        List<OrderRecord> records = readRecords(c);
        c.close();
        // Yields the first row the cursor returns, or null when nothing matches; with duplicate
        // order ids the other rows are ignored.
        return records == null || records.size() == 0 ? null : records.get(0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
