/*
 * Shows a single record of a database profile as a two-column list of column name and value.
 * onCreate reads the record index and profile name from the intent extras, builds a vertical root
 * layout and then calls initialize followed by setDataToList. Tapping a row opens a dialog with
 * that column's full text. showImage can decode an image blob from cursorForTableData into a
 * dialog. The screen is forced back to portrait on every configuration change.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.support.widget.ActivityCompt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "ParserError" })
public class RecordDetails extends ActivityCompt
{

    private Cursor cursorForTableData;

    private int rIndex;
    private ListView list;
    private SimpleAdapter adapter;
    private LinearLayout mainLayout;
    private short colDataType[];
    private String profileName;
    private ProfileInfo pInfo;
    private String nColName[];
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Forces portrait again after every configuration change that reaches this activity.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        try
        {
        
            Bundle getBDL = new Bundle();
            getBDL = getIntent().getExtras();
            // Defaults to record index 1 when the extra is missing; a missing extras bundle throws
            // and is logged below.
            rIndex = getBDL.getInt("rIndex", 1);
            profileName = getBDL.getString("profile");
            setTitle(profileName);
            
            mainLayout = new LinearLayout(this);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            
            // initialize must run first: it creates the ListView that setDataToList attaches its
            // adapter to.
            initialize();
            setDataToList();
            
            setContentView(mainLayout, true);
            
        }
        catch (Exception ex)
        {
			logHandler.getInstance().appendLogEntry("<RD.OnCrt>" + ex.toString());
		}
        
    }// Lifecycle: onCreate Ends
    
    /**
     * To show entire contents, in item-wise
     * @param columnName name of the column
     * @param value its value
     */
    public void showRecordDialog(String columnName, String value)
    {
        // Both the OK button and cancel just dismiss the dialog; nothing else changes.
        new AlertDialog.Builder(this).setTitle(columnName).setMessage(value).setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                return;
                
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
                
            }
        }).show();
    }
    
    /**
     * Get the entire data and put into String[] record, in item-wise
     * @param recordIndex Index of the selected record
     * @return complete record as string array
     */
    public String[] getRecordData(int recordIndex)
    {
        // Copies every column of the cursor's first row into an array, then closes and clears the
        // cursor. It can therefore succeed only once per cursor, and any exception makes it return
        // null.
        String record[] = null;
        try
        {
            record = new String[1];
            record[0] = "";
            pInfo = DBProfileHandler.getProfileInfo(profileName);
            int nCol = cursorForTableData.getColumnCount();
            record = new String[cursorForTableData.getColumnCount()];
            cursorForTableData.moveToPosition(0);
            for (int ii = 0; ii < nCol; ii++)
                record[ii] = cursorForTableData.getString(ii);
            cursorForTableData.close();
            cursorForTableData = null;
        }
        catch (Exception e)
        {
			logHandler.getInstance().appendLogEntry("<RD.GRD>" + e.toString());
			record = null;
        }
        return record;
    }
    
    /**
     * Initializing the fundamental GUI elements, to show data details
     */
    public void initialize()
    {
        try
        {
            LinearLayout listLayout = new LinearLayout(this);
            listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            listLayout.setOrientation(LinearLayout.VERTICAL);
            listLayout.setBackgroundColor(Color.WHITE);
            
            // createListViewGUI must run before addView, because list is null until then.
            createListViewGUI();
            
            listLayout.addView(list);
            
            mainLayout.addView(listLayout);
        }
        catch (Exception e)
        {
			logHandler.getInstance().appendLogEntry("<RD.init>" + e.toString());
        }
    }
    
    private void createListViewGUI()
    {
        // ListView GUI
        list = new ListView(this);
        list.setBackgroundColor(Color.WHITE);
        list.setCacheColorHint(Color.WHITE);
        list.setDividerHeight(0);
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int row, long arg3)
            {
                // Reads back the name and value that SimpleAdapter bound into the tapped row's two
                // TextViews. The value includes the surrounding newlines added in setDataToList.
                TextView col = (TextView) arg1.findViewById(R.id.item11);
                String colName = (String) col.getText();
                
                TextView data = (TextView) arg1.findViewById(R.id.item22);
                String recordData = (String) data.getText();
                
                showRecordDialog(colName, recordData);
                
            }
        });
        
    }
    
    @SuppressLint({ "ParserError" })
    public void setDataToList()
    {
        
        // Maps key "col_1" to view item11 and "col_2" to view item22 in each row layout.
        final String from[] = { "col_1", "col_2" };
        final int to[] = { R.id.item11, R.id.item22 };
        pInfo = DBProfileHandler.getProfileInfo(profileName);
        nColName = pInfo.getColumnNamesArray();
        colDataType = pInfo.getColumnDataTypeArray();
        
        // The record values are indexed the same way as the column names and types, so index i
        // refers to the same column in all three arrays.
        String[] nRecData = DBProfileHandler.getRecordData(rIndex, pInfo);
    
        List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
        
        // Columns before index 4 are not shown.
        for (int i = 4; i < nColName.length; i++)
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("col_1", nColName[i]);
            
            // -2 marks an image column
            if (colDataType[i] != -2)
                map.put("col_2", ("\n" + nRecData[i] + "\n"));
            else        
				map.put("col_2", "\n <image> \n");
            
            fillMaps.add(map);
        }    
        
        // Binds one list row per map, in column order.
        adapter = new SimpleAdapter(this, fillMaps, R.layout.layout, from, to);
        list.setAdapter(adapter);
        
    }
    
    // Does nothing for a negative index or a null blob. Otherwise the blob is decoded and shown in
    // a dialog. Errors are logged, and the dialog is not shown if an exception occurs first.
    @SuppressLint({ "ParserError" })
    public void showImage(int colIndex)
    {
        if (colIndex >= 0)
        {
            try
            {
                byte[] bytedata = cursorForTableData.getBlob(colIndex);
                if (bytedata != null)
                {
                    File root = Environment.getExternalStorageDirectory();
                    
                    File gpxfile = new File(root, "newImage.bmp");
                    FileOutputStream fout = new FileOutputStream(gpxfile);
                    try
                    {
                        fout.write(bytedata);
                        fout.flush();
                    }
                    finally
                    {
                        fout.close();
                    }
                    
                    FileWriter writer = new FileWriter(gpxfile);
                    writer.write(bytedata.toString());
                    writer.flush();
                    writer.close();
                    
                    ByteArrayInputStream imageStream = new ByteArrayInputStream(bytedata);
                    // decodeStream returns null for bytes it cannot decode, leaving the ImageView
                    // empty.
                    Bitmap theImage = BitmapFactory.decodeStream(imageStream);
                    ImageView view = new ImageView(this);
                    view.setImageBitmap(theImage);
                    AlertDialog dlg = new AlertDialog.Builder(this).setTitle("Database Viewer").setIcon(R.drawable.wdbvpo).setView(view).create();
                    dlg.show();
                }
            }
            catch (Exception e)
            {
				logHandler.getInstance().appendLogEntry("<RD.SI>" + e.toString());
            }
        }
    }
}
