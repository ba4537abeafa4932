/*
 * Keeps per-grid column widths, alignments and text colours, and stores them in a SQLite table
 * named GridSettings. Each row is keyed by form id, control id and a subform flag, and holds the
 * whole object serialized to text by CSSUtilities. Every read, insert or delete first calls
 * createGridSettingsTable, so the table exists before use. updateGridSetting reads the current row
 * first, then either updates it or hands off to addGridSetting.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.database.Cursor;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.io.Serializable;
import java.util.Vector;

/// <summary>
/// This class will store grid setting (column width, column sort, column order)
/// </summary>
public class GridSetting  implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    GridSetting()
	{
	
	}

    public Vector<Integer> ColumnWidths;

    public Vector<Integer> ColumnAlignments;

    public Vector<Integer> ColumnTextColors;

    public int FormID;

    /**
     * True only when alignments exist and hold at least one entry.
     */
    public boolean hasCompactible(){
        
        return this.ColumnAlignments!=null && !this.ColumnAlignments.isEmpty();
        
        }

    /**
     * Unlike hasCompactible, an empty alignment vector still counts. A fresh object from the
     * getGridSetting fallback has null alignments, so it returns false.
     */
    public boolean hasUpdate(){
        
        return this.ColumnAlignments!=null;
        
        }
    
    /**
     * Stores the given vector references directly and leaves FormID at 0.
     */
    public static GridSetting prepare(Vector<Integer> colWidth,Vector<Integer> colAlign,Vector<Integer> colTextColor) {
        
        GridSetting gSetting = new GridSetting();
        gSetting.ColumnAlignments= colAlign;
        gSetting.ColumnWidths = colWidth;
        gSetting.ColumnTextColors = colTextColor;
        
        return gSetting;
        
    }
    /**
     * Creates GridSettings table
     */
    public static boolean createGridSettingsTable() {

        // Returns true when the table already exists or the CREATE succeeds. Returns false when
        // either step throws.
        boolean result = false;
        try {
            result = hasTable("GridSettings");

            if (!result) {

                String strTableQry = "CREATE TABLE [GridSettings] ([FormID] numeric, [ControlID] text, [IsSubform] numeric, [GridSettingObj] text)";

                result = DatabaseHandler.getInstance().execSQL(strTableQry, 0);
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("GRD_CRT | Grid Settings | " + e.toString());
            result = false;
        }
        return result;
    }
    /**
     * Gets grid setting as per formId and isSubForm value
     */
    public static GridSetting getGridSetting(int formId, boolean isSubForm, String controlId) {

        // Never returns null. With no row, or when reading or deserializing fails, the caller gets
        // an empty GridSetting whose vectors are all null.
        GridSetting grdSetting = null;
        try {
        	createGridSettingsTable();

            // The control id is quoted and has its quotes doubled. The subform flag is stored as 1
            // or 0.
            String strQuery = "Select GridSettingObj from GridSettings where [FormID] = " + formId + " AND [ControlID] = '" + escapeSql(controlId) + "' AND [IsSubform] = " + (isSubForm ? 1: 0);

            Cursor c = DatabaseHandler.getInstance().rawQuery(strQuery, 0);

            if (c != null) {

                c.moveToFirst();
            }
            // Only the first matching row is read; any further duplicates are ignored.
            if (c.getCount() > 0) {

            	String txtObj = c.getString(0);
            	grdSetting = (GridSetting) CSSUtilities.StringToObject(txtObj);
            }
            c.close();
        } catch (Exception e) {
        	logHandler.getInstance().appendLogEntry("GRD_SEL | Grid Settings | " + e.toString());
        }
        if(grdSetting==null)
        {
        	grdSetting=new GridSetting();
        }
        return grdSetting;
    }
    /**
     * Updates grid setting
     */
    public static void updateGridSetting(int formId, boolean isSubForm, String controlId, GridSetting gSetting) {
    	
        try {
        	// Decides between update and insert by reading the current row first. A stored row is
        	// updated even when its alignments are null or it cannot be read back.
        	GridSetting tempGSetting = getGridSetting(formId, isSubForm, controlId);
        	// A separate parameterized lookup catches a stored row whose object could not be read
        	// back, so that row is updated in place instead of gaining a duplicate insert.
        	Cursor c = DatabaseHandler.getInstance().getDatabaseForMRA(0).rawQuery("Select FormID from GridSettings where [FormID] = ? AND [ControlID] = ? AND [IsSubform] = ?", new String[] { String.valueOf(formId), controlId, isSubForm ? "1" : "0" });
        	boolean exists = c != null && c.getCount() > 0;
        	if (c != null) c.close();
        	if (tempGSetting.hasUpdate() || exists) {
        		// The whole object is serialized again, replacing all three vectors at once.
        		String txtObj = CSSUtilities.ObjectToString(gSetting);
        		String strQry = "Update GridSettings Set GridSettingObj='" + txtObj + "' where [FormID] = " + formId + " AND [ControlID] = '" + escapeSql(controlId) + "' AND [IsSubform] = " + (isSubForm ? 1: 0);
        		DatabaseHandler.getInstance().execSQL(strQry, 0);
        	} else {
        		// Neither check found a row, so a new one is inserted; addGridSetting creates the
        		// table if needed.
        		addGridSetting(formId, isSubForm, controlId, gSetting);
        	}

        } catch (Exception e) {
        	logHandler.getInstance().appendLogEntry("GRD_UPD | Grid Settings | " + e.toString());
        }
    }
    /**
     * Adds grid setting
     */
    public static boolean addGridSetting(int formId, boolean isSubForm, String controlId, GridSetting gSetting) {

        // The result goes false only when an exception is thrown; the return value of execSQL is
        // not checked here.
        boolean result = true;
        try {
            String txtObj = CSSUtilities.ObjectToString(gSetting);
            createGridSettingsTable();
             String strInsertQry = "Insert into GridSettings (FormID, ControlID, IsSubform, GridSettingObj) values (" + formId + ",'" + escapeSql(controlId) + "'," + (isSubForm ? 1: 0) + ",'" + txtObj +"');";
            DatabaseHandler.getInstance().execSQL(strInsertQry, 0);

        } catch (Exception e) {
        	logHandler.getInstance().appendLogEntry("GRD_ADD | Grid Settings | " + e.toString());
            result = false;
        }
        return result;
    }
    /**
     * Remove grid setting as per formid
     */
    public static void removeGridSetting(int formId) {

        try {

        	createGridSettingsTable();

            // Removes the rows of every control and both subform flags for this form id.
            String strQry = "delete from GridSettings where FormID in (select FormID from GridSettings where FormID =" + formId + ");";

            DatabaseHandler.getInstance().execSQL(strQry, 0);

        } catch (Exception e) {
        	logHandler.getInstance().appendLogEntry("GRD_REM | Grid Settings | " + e.toString());

        }
    }

    /**
     * Remove grid setting 
     */
    public static void removeGridSettings() {

        try {

        	createGridSettingsTable();

            // Clears every stored grid setting for all forms.
            String strQry = "delete from GridSettings";

            DatabaseHandler.getInstance().execSQL(strQry, 0);

        } catch (Exception e) {
        	logHandler.getInstance().appendLogEntry("GRD_REM | Grid Settings | " + e.toString());

        }
    }

    /**
     * check whether the table exists or not.
     * 
     * @param tableName
     */
    private static boolean hasTable(String tableName) {

        boolean result = false;

        try {
            // Looks the name up in sqlite_master. A row is returned only if a table with that
            // exact name exists.
            String qry = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "';";

            Cursor c = DatabaseHandler.getInstance().rawQuery(qry, 0);

            if (c != null) {

                c.moveToFirst();

            }
            if (c.getCount() > 0) {

                result = true;
            }
            if (!c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
        	logHandler.getInstance().appendLogEntry("GRD_TBL | Grid Settings | " + e.toString());
        }
        return result;
    }

    /**
     * Doubles single quotes so the value is safe inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        // A null control id stays null and becomes the text null once concatenated into the query.
        return value == null ? null : value.replace("'", "''");
    }


}
