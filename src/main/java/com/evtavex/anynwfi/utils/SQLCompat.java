/*
 * Test routine that creates an EMPLOYEE table with ID and NAME columns through QueryBuilder, then
 * inserts 3000 rows in one transaction with a reused compiled statement.
 */
package com.evtavex.anynwfi.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SQLCompat {

    public static void assertTest() {

        QueryBuilder bldr = new QueryBuilder()
                .table("EMPLOYEE")
                .mapColumns("ID", " INTEGER")
                .mapColumns("NAME", " TEXT");

        bldr.createTable();
        addMultiples();
    }


    private static void addMultiples() {

        SQLiteDatabase db = SQLiteCompat.get().getDB(SQLiteCompat.Mode.WRITE);
        String sql = "INSERT INTO [EMPLOYEE] VALUES " +
                "(?,?);";

        // The statement is compiled once and bound again for each row, and one transaction makes
        // all inserts commit together instead of once per row.
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();

        for (int i = 0; i < 3000; i++) {
            statement.clearBindings();
            // bind indexes are 1-based
            statement.bindLong(1, i);
            statement.bindString(2, "TEXT" + i);
            System.out.println("" + i);
            statement.executeInsert();
        }
        db.setTransactionSuccessful();
        // Without setTransactionSuccessful before endTransaction, every insert would be rolled
        // back.
        db.endTransaction();
        statement.close();
    }

}
