/*
 * Lazily created single helper for a local database file, with static helpers for insert, update,
 * delete, query and raw SQL that all open the database in write mode. Each call to get raises a
 * counter. Once it reaches 300, the next getDB closes the database, drops the helper and builds a
 * fresh one. Query, rawQuery and execSQL reset the connection the same way when they catch an
 * IllegalStateException, so the next call reopens it.
 */
package com.evtavex.anynwfi.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;

public class SQLiteCompat extends SQLiteOpenHelper {

    /**
     * Version 1 with empty onCreate and onUpgrade: callers create tables at run time, not the
     * helper.
     */
    private static int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "virtual.db";
    private static final int MAX_COUNTER = 300;
    private static SQLiteCompat dbHelper = null;
    /**
     * When true, get returns null instead of a helper.
     */
    private static boolean releasedForever = false;

    /**
     * Counts calls to get, not transactions, and only closeDb resets it to 0.
     */
    private static int transCounter = 0;

    /**
     * Creation is guarded by a lock on DatabaseHandler.class and a second null check, so two
     * threads racing here still build one helper.
     */
    public static SQLiteCompat get() {
        if (releasedForever) {
            return null;
        }
        transCounter++;
        if (dbHelper == null) {
            synchronized (DatabaseHandler.class) {
                if (dbHelper == null) {
                    dbHelper = new SQLiteCompat();
                }
            }
        }
        return dbHelper;
    }

    /**
     * Uses the shared app context, which must be set before the first get.
     */
    public SQLiteCompat() {
        super(EvtavexDatabase.contextForLog, DATABASE_NAME, null,
                DATABASE_VERSION);
    }

    /**
     * Left empty, so the file starts with no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Retries once if the first open throws; a second failure reaches the caller.
     */
    public static SQLiteDatabase open(Mode mode) {
        SQLiteDatabase db;
        try {
            db = get().getDB(mode);
        } catch (Exception e) {
            db = get().getDB(mode);
        }
        return db;
    }

    /**
     * Example: after the 300th call to get the counter is 300, so the next getDB closes the
     * database, builds a new helper through get with the counter starting again from zero, and
     * returns that helper's database.
     */
    public synchronized SQLiteDatabase getDB(Mode mode) {
        SQLiteDatabase mDatabase;
        if (hasMaxTransaction()) {
            resetConnections();
            return get().getDB(mode);
        }
        // The default branch is never reached with a non-null mode, and a null mode throws at the
        // switch.
        switch (mode) {
            case READ:
                mDatabase = getReadableDatabase();
                break;

            case WRITE:
                mDatabase = getWritableDatabase();
                break;

            default:
                mDatabase = super.getReadableDatabase();
                break;
        }
        return mDatabase;
    }

    /**
     * Closes even while a transaction is open and only logs that fact; if the database is not
     * open, the helper and counter are left as they are.
     */
    public synchronized void closeDb() {
        SQLiteDatabase db = super.getReadableDatabase();
        if (db != null && db.isOpen()) {
            if (db.inTransaction()) {
                Logger.l("DBH_GRD | Db in transaction skipped");
            }
            db.close();
            // Clearing the helper makes the next get build a new one.
            dbHelper = null;
            transCounter = 0;
        }
    }

    /**
     * Checks sqlite_master through DatabaseHandler's query on destination 0, not through this
     * helper, with single quotes doubled; any failure reports false.
     */
    public synchronized static boolean hasTable(String tableName) {
        boolean exists = false;
        try {
            // quote the name for the SQL string literal
            String safeName = tableName == null ? null : tableName.replace("'", "''");
            String query = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + safeName + "';";
            Cursor cursor = DatabaseHandler.getInstance().rawQuery(query, 0);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                exists = true;
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.e("GRD_TBL | Is Exist", e);
        }
        return exists;
    }

    /**
     * Returns the new row id, or -1 if the retry also fails or an exception is logged.
     */
    public synchronized static long insert(String tableName, ContentValues values) {
        long rowId = -1;
        try {
            SQLiteDatabase db = SQLiteCompat.open(Mode.WRITE);
            rowId = db.insert(tableName, "", values);
            if (rowId < 0) {
                rowId = db.insert(tableName, "", values);
            }
        } catch (Exception e) {
            Logger.e("SQL_INS | " + tableName, e);
        }
        return rowId;
    }

    /**
     * Returns the number of changed rows, 0 when no row matched, or -1 after a logged exception.
     */
    public synchronized static int update(String mTable,
                                          ContentValues mValues, String mKey, String[] mKeyValue) {
        int count = -1;
        try {
            SQLiteDatabase db = SQLiteCompat.open(Mode.WRITE);
            count = db.update(mTable, mValues, mKey, mKeyValue);
            if (count < 0) {
                count = db.update(mTable, mValues, mKey, mKeyValue);
            }
        } catch (Exception e) {
            Logger.e("SQL_UPD | " + mTable, e);
        }
        return count;
    }

    /**
     * Unlike the other helpers, errors here are not caught and reach the caller.
     */
    public synchronized static int delete(String tableName, String key, String[] pkey) {
        SQLiteDatabase db = SQLiteCompat.open(Mode.WRITE);
        return db.delete(tableName, key, pkey);
    }

    /**
     * Opens in write mode even for reads and returns null on any failure; an IllegalStateException
     * also resets the connection.
     */
    public synchronized static Cursor query(String table, String[] columns, String selection,
                                            String[] selectionArgs, String groupBy, String having,
                                            String orderBy, String limit) {
        try {
            return SQLiteCompat.open(Mode.WRITE).query(table, columns, selection,
                    selectionArgs, groupBy, having, orderBy, limit);
        } catch (IllegalStateException e) {
            Logger.e("SQL_QRY", e);
            get().resetConnections();
        } catch (Exception e) {
            Logger.e("SQL_QRY", e);
        }
        return null;
    }

    /**
     * Handles errors the same way as query; the caller must close the returned cursor.
     */
    public synchronized static Cursor rawQuery(String query) {
        Cursor cursor = null;
        try {
            cursor = SQLiteCompat.open(Mode.WRITE).rawQuery(query, null);
        } catch (IllegalStateException e) {
            Logger.e("SQL_RQY", e);
            get().resetConnections();
        } catch (Exception e) {
            Logger.e("SQL_RQY", e);
        }
        return cursor;
    }

    /**
     * Returns true only when the statement ran without an exception.
     */
    public synchronized static boolean execSQL(String sql) {
        try {
            SQLiteCompat.open(Mode.WRITE).execSQL(sql);
            return true;
        } catch (IllegalStateException e) {
            Logger.e("SQL_EXE", e);
            get().resetConnections();
        } catch (Exception e) {
            Logger.e("SQL_EXE", e);
        }
        return false;
    }

    /**
     * The new helper comes from get while this instance stays closed, so later calls should go
     * through get.
     */
    public void resetConnections() {
        closeDb();
        get();
    }

    public enum Mode {
        READ, WRITE
    }

    /**
     * With MAX_COUNTER at 300, this is true from the 300th get until closeDb resets the counter.
     */
    public static boolean hasMaxTransaction() {
        return transCounter >= MAX_COUNTER;
    }
}
