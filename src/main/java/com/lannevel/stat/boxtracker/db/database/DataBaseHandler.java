/*
 * Owns the single SQLite helper for the boxlog.db file and hands out shared read and write
 * connections. init must run once before getInstance, which otherwise throws
 * IllegalStateException. Each connection getter opens its database only on the first request since
 * the last close and then returns the cached object. close resets both counters so the next
 * request reopens. Schema setup is left to callers through createTableWithSQL, since onCreate and
 * onUpgrade do nothing.
 */
package com.lannevel.stat.boxtracker.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannevel.stat.boxtracker.util.BLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class DataBaseHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "boxlog.db";
    private static final int DB_VERSION = 1;
    private static DataBaseHandler INSTANCE = null;
    private SQLiteDatabase mReadDatabase;
    /**
     * Never decremented, so it counts requests rather than current users of the connection.
     */
    private AtomicInteger mReadCounter = new AtomicInteger();
    private SQLiteDatabase mWriteDatabase;
    private AtomicInteger mWriteCounter = new AtomicInteger();

    protected DataBaseHandler(Context context) {
        this(context, DB_NAME, DB_VERSION);
    }

    protected DataBaseHandler(Context context, int version) {
        this(context, DB_NAME, version);
    }

    protected DataBaseHandler(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public static synchronized DataBaseHandler getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        throw new IllegalStateException(DataBaseHandler.class.getSimpleName() + " is not initialized, call initialize(..) method first.");
    }

    /**
     * Later calls are ignored, so the first context passed is the one used.
     */
    public static synchronized void init(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DataBaseHandler(context);
        }
    }

    /**
     * Returns false only when no write connection exists; an SQL error from execSQL is not caught
     * and reaches the caller.
     */
    public boolean createTableWithSQL(String sql) {
        SQLiteDatabase sqLiteDatabase = this.getWriteConnection("createTableWithSQL");
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(sql);
            return true;
        }

        return false;
    }

    @Override
    public void close() {
        // The cached database fields still point at the closed objects after this, but the reset
        // counters make the next getter call replace them.
        super.close();
        mReadCounter.set(0);
        mWriteCounter.set(0);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty, so passing a higher version to the constructor changes no schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Not synchronized, unlike getWriteConnection; the counter is only reset by close(), so only the
     * first call after init or close opens the database and later calls reuse it.
     */
    public SQLiteDatabase getReadConnection(String info) {
        BLogger.e("dblog", info + " read begin");
        // the database is opened only on the first request
        if (mReadCounter.incrementAndGet() == 1) {
            try {
                mReadDatabase = getReadableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BLogger.e("dblog", info + " read end");
        return mReadDatabase;
    }

    /**
     * The counter only grows until close(), so if the first open throws, every later call returns
     * null without retrying.
     */
    public synchronized SQLiteDatabase getWriteConnection(String info) {
        BLogger.e("dblog", info + " write begin");
        if (mWriteCounter.incrementAndGet() == 1) {
            try {
                mWriteDatabase = getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BLogger.e("dblog", info + " write end");
        return mWriteDatabase;
    }
}
