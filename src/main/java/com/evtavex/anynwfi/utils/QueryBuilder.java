package com.evtavex.anynwfi.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a CREATE TABLE statement for the virtual.db database (SQLiteCompat) from a table name
 * and its columns with their types, in the order mapped.
 */
public class QueryBuilder {

    private String tableName;
    private final Map<String, String> columns = new LinkedHashMap<String, String>();

    public QueryBuilder table(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public QueryBuilder mapColumns(String columnName, String columnType) {
        columns.put(columnName, columnType.trim());
        return this;
    }

    /**
     * Creates the table unless it exists; false if that fails.
     */
    public boolean createTable() {
        try {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS [").append(tableName).append("] (");
            int i = 0;
            for (Map.Entry<String, String> column : columns.entrySet()) {
                if (i++ > 0) {
                    sql.append(", ");
                }
                sql.append('[').append(column.getKey()).append("] ").append(column.getValue());
            }
            sql.append(')');
            SQLiteCompat.open(SQLiteCompat.Mode.WRITE).execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            Logger.e("SQL_CRT | " + tableName, e);
            return false;
        }
    }
}
