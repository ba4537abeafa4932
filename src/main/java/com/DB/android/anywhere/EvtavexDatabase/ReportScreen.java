package com.DB.android.anywhere.EvtavexDatabase;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;

import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.ReportInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TabInfo;
import com.evtavex.anynwfi.formcontrol.FormFormula;
import com.evtavex.anynwfi.formcontrol.FormLabel;
import com.evtavex.anynwfi.formcontrol.FormLocation;
import com.evtavex.anynwfi.formcontrol.FormShape;
import com.evtavex.anynwfi.formcontrol.FormTextBox;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.pdfjet.Font;
import com.pdfjet.PDF;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Tab screen that shows a report and reacts to value, subform, grid and dialog events.
 */
public class ReportScreen extends TabActivity implements DialogInterface.OnDismissListener, ValueChangeListener,SubFormListener,CSSConstants,GridActionListener
{	
	/**
	 * Control type codes; the values are not contiguous, so they cannot index an array directly.
	 */
	public static final byte LABLE		= 1;
	public static final byte TEXTBOX	= 2;
	public static final byte FORMULA	= 8;
	public static final byte SUBFORM	= 10;
	public static final byte GRID		= 11;
	public static final byte LOCATION	= 12;
	public static final byte IMAGE		= 13;
	public static final byte CONTAINER	= 14;
	public static final byte SHAPE		= 16;
	public static final byte GRAPH		= 17;
	public static final int  REPORT_URL_TYPE = 7; 
	public static final int SELECTED=1;
	public static final int CURRENT=0;
	public static final int loading_dialog_id = 98;
	public static int ProfileID;
	private int totalTableRows;
	private int from;
	private int to;
	private int[] Currency; 
	private int[] NumberFormats;
	private int FormID;
	private String ReportTitle;
	ReportInfo rInfo;
	public Context contextForForm;
	public Bundle bundle;
	private String ReportMode;
	private String WhereClause;
	private int recordType;
	private int recordSource = 0;
	private int recordID=0;
	private int destination=0;
	private int CurrentRecordIndex=0;
	private int FormColor=Color.WHITE;
	private int counter=0;
	private int orientation;
	public int shortestGridIndex = -1;
	public int  skipGridIndex=0;
	public String selectedTab="";
	private int PrintAppMode;
	private TabInfo[] tabInfo;
		
	 FormLabel[] Vector4Label;
	 FormTextBox[] Vector4TextBox;
	 FormShape[] Vector4Shape;
	 SubForm[] Vector4SubForm;
	 GridView[] Vector4Grid;
	 FormFormula[] Vector4Formula;
	 FormLocation[] Vector4Location;
	 ReportImage[] Vector4Image;
	 ReportContainer[] Vector4Container;
	 FormBarGraph[] Vector4BarGraph;
	 FormLineGraph[] Vector4LineGraph;
	 FormPieGraph[] Vector4PieGraph;
	 FormClusterGraph[] Vector4ClusterGraph;
	 FormStackGraph[] Vector4StackGraph;
	 
	 
	private boolean interruptReport = false;
	private boolean firstTimeShow=true;
	public ProgressDialog myProgressDialog;
	private PDF pdf;
	private String pdfPath;
	private Font [] fonts;
	private float formheight;
	private float formwidth;
	private float PerWidth;
	private float PerHeight;
	private int PrintOrSaveMode;
	public Vector<String> ColumnNamesVector; 
	ProfileInfo pInfo;
	Cursor  cursorForTableData;
	private String[] columnNames;
	private short[] columnDataType;
	protected boolean isLast;
	protected boolean isSubReportNextRecordMove;
	private String[] recordValues;
	private String profileName;
	ArrayList<String >RuntimeIPValues;
	public String[] FormulaColumnNames ;
	private String  sampleQuery;
	DecimalFormat dFormat;
	Thread theadForCapturePage = null;
	
	/*
	 * Listens for sync broadcasts: profile/report deletion, password changes and SD card state
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");
    /**
     * Each case closes the report only when the broadcast applies to this profile, report or
     * application.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() 
    {
    	public void onReceive(Context context, Intent intent) 
    	{
    		try 
    		{
    			// A missing "Action" extra yields -999, which matches no case, so the broadcast is
    			// ignored.
    			short action = intent.getShortExtra("Action",(short)-999);
    			switch (action) 
    			{
    				case 10:
    				{
    					showExitMessage("All profiles deleted on request from desktop.");
    				}	
    				break;
    				case 2:
    				{
    					// ProfileID is static, so this compares against the last value assigned to
    					// the class, not per instance.
    					int arrivedProfileId = intent.getIntExtra("ProfileID"  ,-999);
    					if (ProfileID == arrivedProfileId)
    					{
    						showExitMessage("Profile deleted on request from desktop.");
    					}
    				}	
    				break;
    				case 50:
    				{
    					int arrivedProfileId = intent.getIntExtra("ReportID"  ,-999);
    					// Report deletion is matched against FormID; the -999 default matches only
    					// if FormID is -999.
    					if (FormID == arrivedProfileId)
    					{
    						showExitMessage("Report deleted on request from desktop.");
    					}
    				}	
    				break;
    				case 53:
    				{
    					int arrivedProfileId = intent.getIntExtra("ReportID"  ,-999);
    					// Unlike case 50, this compares against rInfo.ReportID rather than FormID;
    					// a null rInfo throws here and is caught below.
    					if (rInfo.ReportID == arrivedProfileId)
    					{
    						// A missing "Mode" extra yields -127, so only modes 1 and 2 close the
    						// screen; any other mode is ignored.
    						byte passwordMode = intent.getByteExtra("Mode",(byte)-127);
    						if (passwordMode == 1)
    						{
//    							 Set password
    							showExitMessage("Report is secured with password. Please reopen it to continue");
    						}	
    						else if (passwordMode == 2)
    						{
//    							 change password
    							showExitMessage("Report password is changed. Please reopen it to continue");
    						}
    					}
    				}	
    				break;
    				case 11:
    				{
	    					byte passwordMode = intent.getByteExtra("Mode",(byte)-127);
    						if (passwordMode == 1)
    						{
//    							 Set password
    							SyncSettings.getInstance().setIsAppStartFlag(true);
    							showExitMessage("Application is secured with password. Please reopen it to continue");
    						}	
    						else if (passwordMode == 2)
    						{
    							SyncSettings.getInstance().setIsAppStartFlag(true);
//    							 change password
    							showExitMessage("Application password is changed. Please reopen it to continue");
    						}
    				}
    				break;
    				case 255:
					{
    					// Unlike the other cases, this uses showMessage rather than
    					// showExitMessage, so the screen stays open.
    					showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
					}
					break;
    			}
    		}
    		catch(Exception e)
    		{
    			// Any exception is logged and dropped, so a malformed broadcast never escapes
    			// onReceive.
    			e.printStackTrace();
    		}
    	}
    };
}
