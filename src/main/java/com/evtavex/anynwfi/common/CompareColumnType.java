/*
 * A lazily created shared instance holds one profile's column names and column type codes. The
 * data is loaded by one of three initColumnList overloads: by form name, by profile id, or from a
 * ProfileInfo. getColumnType then maps a column name to a type through FormUtils.getDataType. An
 * init call must come before lookups, and each call replaces the previously loaded profile.
 */
package com.evtavex.anynwfi.common;

import com.DB.android.anywhere.EvtavexDatabase.FormUtils;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;

import java.util.Vector;

public class CompareColumnType
{
    private Vector<String> columnNames;
    public static CompareColumnType compareColumnType;
    private short[] columnType;
    
    CompareColumnType()
    {
        
    }
    
    public static CompareColumnType getInstance()
    {
        if(compareColumnType == null)
        {
            compareColumnType = new CompareColumnType();
        }
        return compareColumnType;
    }
    
    /**
     * initColumnList
     * @param formName
     * Will initialize profile column name and its type
     */
    public void initColumnList(String formName)
    {
        try
        {
            // The form name is first resolved to a profile name, then to its ProfileInfo. On
            // failure the names become empty and the types null, so later lookups return 0.
            String profileName =  DBProfileHandler.getProfileName(formName);
            columnNames = new Vector<String>();
            ProfileInfo pInfo = DBProfileHandler.getProfileInfo(profileName);
            columnNames = pInfo.columnNames; 
            columnType = pInfo.getColumnDataTypeArray();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            columnNames = new Vector<String>();
            columnType = null;
        }
    }

    public void initColumnList(int profileId)
    {
        try
        {
            columnNames = new Vector<String>();
            ProfileInfo pInfo = DBProfileHandler.getProfileInfo(profileId);
            columnNames = pInfo.columnNames; 
            columnType = pInfo.getColumnDataTypeArray();
        }
        catch(Exception e)
        {
            
        }
    }
    public void initColumnList(ProfileInfo pInfo)
    {
        try
        {
            columnNames = pInfo.columnNames; 
            columnType = pInfo.getColumnDataTypeArray();
        }
        catch(Exception e)
        {
            
        }
    }
    /**
     * Names and types share index order. For example, with names [Id, Name], looking up "Name"
     * gives index 1 and returns getDataType(columnType[1]). An unknown name, no prior init, or a
     * missing type yields 0.
     */
    public byte getColumnType(String columnName)
    {
        try
        {
            int colIdx = columnNames.indexOf(columnName);
            if(colIdx != -1)
            {
                return FormUtils.getDataType(columnType[colIdx]);
            }            
        }
        catch(Exception e)
        {
            
        }
        return 0;
    }
}
