/*
 * Holds the table name and column names of the EMPLOYEE table as string constants.
 */
package com.evtavex.anynwfi.utils;

public class Employee {
    public static final String TABLE_NAME = "EMPLOYEE";
    public static final String ID = "ID";
    public static final String NAME = "NAME";
    public static final String DESIGNATION = "DESIGNATION";
    public static final String DEPARTMENT = "DEPARTMENT";
}
