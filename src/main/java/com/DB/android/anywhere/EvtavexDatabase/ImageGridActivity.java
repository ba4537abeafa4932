/*
 * Shows the image stored in one column of a database profile's records, one record at a time, with
 * first, previous, next and last buttons to step through them. initialize reads the launching
 * extras, then MapControlData loads a record: getRecordData calls getRecordInCursor, which builds
 * a one-row query over the whole table or over the search matches and refreshes the row count. The
 * record's source, ID and status then pick the bitmap and the title colour. The menu can replace
 * the picture from the gallery or camera, delete it, share it or save it as a PNG, and picked
 * pictures are stored back through DBProfileHandler in onActivityResult. Back leaves for the
 * single-record, multi-record or find-result screen chosen by the Mode and callingScreen extras.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.evtavex.anynwfi.utils.KeyUtils;
import com.support.widget.ActivityCompt;

import java.io.File;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class ImageGridActivity extends ActivityCompt {
	
	/**
	 * Set by MapControlData from the first three columns of the current row (source, ID, status);
	 * these are the keys used when an image is loaded, stored or deleted.
	 */
	private int recordSource;
	private int recordID;
	private int status;
	private String imageColumnName;
	
	public static final byte SELECT_IMAGE_GALLERY 	= 0;
	public static final byte SELECT_IMAGE_CAMERA 	= 1;
	/**
	 * Chooses where the picture comes from: 0 reads a per-record image, 1 a profile logo and any
	 * higher value BLOB data; initialize sets it to 2, which also hides the Change and Delete menu
	 * items.
	 */
	private int ContentType	;
	
	private static final int mnuChange = 1;
	private static final int mnuDelete = 2;
	private static final int mnuOption = 3;
	
	private ImageViewTouch zImage;
	
	/**
	 * Bitmap currently shown; kept so a rotation, share or save can reuse it without another
	 * database read.
	 */
	Bitmap bitmap;
	Bundle bundle;
	
	private ProfileInfo pInfo;
	/**
	 * Zero-based index of the displayed row; the title shows it plus one, so index 0 reads as
	 * [1/n].
	 */
	private int CurrentRecordIndex;
	private String[] recordValues;
	
	private String sampleQuery;
	private String  profileName;
	/**
	 * Holds at most the current row; it is closed before each new query and again once
	 * getRecordData has copied the values.
	 */
	private Cursor cursorForTableData; 
	/**
	 * Row count of the whole table or of the search matches, refreshed on every record load; the
	 * navigation methods clamp against it.
	 */
	private int totalTableRows;
	
	
	private String CallingScreen;
	private String ProfileMode;
	private String executeQuery;
	private boolean isCase;
	private String findWhat;
	/**
	 * Search options: index 2 selects whole-word matching and index 1 prefix matching in
	 * getRecordInCursor; otherwise every word must appear somewhere in the column.
	 */
	private boolean[] findFlags;
	/**
	 * Columns the search text is matched against; in search mode getRecordInCursor loops over
	 * them, so this must be non-null there.
	 */
	private String[] JumpColumnName;
	private int selCurrentColumnIndex;
	
	private LinearLayout mainLayout;
	private int screenWidth, screenHeight;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try
        {
        	bundle = getIntent().getExtras();
        	
        	mainLayout = new LinearLayout(this);
        	mainLayout.setOrientation(LinearLayout.VERTICAL);
        	mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
        			ViewGroup.LayoutParams.FILL_PARENT, 
        			ViewGroup.LayoutParams.FILL_PARENT));
        	mainLayout.setGravity(Gravity.CENTER);
        	
        	setContentView(mainLayout,true);
        	
        	// Width and height are read once here; the image view gets the height minus 115 dp,
        	// leaving room for the 48 dp button bar below it.
        	screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        	screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        	
        	zImage = new ImageViewTouch(this);
            zImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            
            mainLayout.addView(zImage, new ViewGroup.LayoutParams(
                                                                  android.view.ViewGroup.LayoutParams.FILL_PARENT, 
                                                                  screenHeight - CSSUtilities.dpToPx(115)));
        	
        	NavigationButton bar = new NavigationButton(this,screenWidth,CSSUtilities.dpToPx(48));
            mainLayout.addView(bar);
        	
    		// initialize must come after bundle and zImage are set, since it loads and shows the
    		// first record.
    		initialize();
        
        }
        catch (Exception e) 
        {
        	// Any setup failure is only logged, and the activity stays open with whatever views
        	// were already built.
        	logHandler.getInstance().appendLogEntry("<IGA.OnCrt>"+e.toString());
		}
    }
	
	@Override
	public void onConfigurationChanged (Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			try
			{
				// The old views are dropped and rebuilt for the new screen size; the bitmap field
				// still holds the current picture, so it is set on the new view without a database
				// read.
				mainLayout.removeAllViews();
				
				screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
				screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
				
				zImage = new ImageViewTouch(this);
				// After rotation the view uses FIT_IF_BIGGER and a 44 dp bar, unlike the
				// FIT_TO_SCREEN and 48 dp bar used at creation.
				zImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
	            
	            mainLayout.addView(zImage, new ViewGroup.LayoutParams(
	                                                                  android.view.ViewGroup.LayoutParams.FILL_PARENT, 
	                                                                  screenHeight - CSSUtilities.dpToPx(115)));
	        	
	        	NavigationButton bar = new NavigationButton(this,screenWidth,CSSUtilities.dpToPx(44));
	            mainLayout.addView(bar);
				
	            Matrix imageMatrix = new Matrix();
            	// A new Matrix is the identity, so null is passed here, the same as in setImage
            	// and MapControlData.
            	zImage.setImageBitmap(bitmap, (imageMatrix.isIdentity() ? null : imageMatrix), -1, -1);
			}
			catch (Exception e) 
			{
				logHandler.getInstance().appendLogEntry("<IA.OnConfig>"+e.toString());
			}
		}
	}
	
	
	
	public void initialize()
    {
    	try
    	{
    		// A null Mode throws on the next line and is logged. Normal walks the whole table and
    		// Searched walks the rows matched by findWhat. With any other value getRecordInCursor
    		// loads nothing, so no record is shown.
    		CallingScreen = bundle.getString("callingScreen");
    		ProfileMode = bundle.getString("Mode");
    		
    		if(ProfileMode.equals("Searched"))
    		{
    			executeQuery = bundle.getString("query");
    			isCase = bundle.getBoolean("isCase");
    			findWhat = bundle.getString("findWhat");
    			findFlags = bundle.getBooleanArray("findFlags");
    			
    			// Missing flags default to all false, which is the any-word-anywhere match.
    			if(findFlags==null)
    			{
    				findFlags = new boolean[3];
    				findFlags[0] = false;
    				findFlags[1] = false;
    				findFlags[2] = false;
    			}    			

    			JumpColumnName = bundle.getStringArray("FindColumnNames");
    		}
    		
    		
    		profileName = bundle.getString("profileName");
    		
    			pInfo = DBProfileHandler.getProfileInfo(profileName);
    			
    			CurrentRecordIndex = bundle.getInt("selectedRecordIndex");
    			selCurrentColumnIndex = bundle.getInt("selectedColumnIndex");
    			imageColumnName = bundle.getString("ColumnName");
    			
        		// A positive incoming index is lowered by one, so 5 becomes 4, while 0 stays 0.
        		if(CurrentRecordIndex>0)
        		{
        			CurrentRecordIndex --;
        		}
        		
        		// Content type 2 makes MapControlData read the column as BLOB data.
        		ContentType = 2;
    			// On creation either the record's image or the default image is shown
    			MapControlData(CurrentRecordIndex);
    			
    	}
    	catch (Exception e) 
    	{
    		logHandler.getInstance().appendLogEntry("IGA_INI"+e.toString());
		}
    }
	
    public void moveFirst()
	{
		// Errors are swallowed here; MapControlData logs its own failures.
		try
		{
			CurrentRecordIndex = 0;
			MapControlData(CurrentRecordIndex);
			
		}
		catch (Exception e) {
			
		}
	}
	
	public void moveNext()
	{
		try
		{
			// Steps forward one row, clamped at the last row: with 10 rows, index 9 stays 9 and
			// that record is reloaded.
			CurrentRecordIndex++;
			if(CurrentRecordIndex > totalTableRows - 1)
			{
				CurrentRecordIndex = totalTableRows - 1;
			}
			MapControlData(CurrentRecordIndex);
		}
		catch (Exception e) {
			
		}
	}
	
	public void movePrevious()
	{
		try
		{
			// Steps back one row, clamped at 0, and reloads.
			CurrentRecordIndex--;
			if(CurrentRecordIndex < 0)
			{
				CurrentRecordIndex = 0;
			}
			MapControlData(CurrentRecordIndex);
		}
		catch (Exception e) {
			
		}
	}
	
	public void moveLast()
	{
		try
		{
			// Jumps to the last row using the count from the previous load; with a count of 0 the
			// index becomes -1.
			CurrentRecordIndex = totalTableRows - 1;
			MapControlData(CurrentRecordIndex);
		}
		catch (Exception e) {
			
		}
	}
	
    /**
     * Runs a query returning only the row at recordNumber, leaves cursorForTableData on that row
     * and refreshes totalTableRows; only four columns are selected: source, record ID, status and
     * record info.
     */
    public void getRecordInCursor(int recordNumber)
    {
    	// profileName is reset from the profile info on every call, so the title always uses the
    	// stored name.
    	profileName = pInfo.Name;
    	try
    	{
    		if(ProfileMode.equals("Normal"))
    		{
	    		sampleQuery = "select [wdbvpSource], [wdbvpRecID], [recordStatus], [recordInfo]" +
	    				" from [" + profileName + "]";
	    		
	    		if(cursorForTableData != null)
	    		{
	    			cursorForTableData.close();
	    			cursorForTableData = null;
	    		}
	    		
	    		totalTableRows = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo);
	    		int i = recordNumber;
	    		// The requested row is clamped to the last row, so asking for row 12 of 10 fetches
	    		// row 9; exactly one row is fetched starting at that position.
	    		if(recordNumber>= totalTableRows)
	    			i = totalTableRows-1;
	    		cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(pInfo, sampleQuery, i, 1);
	    		
	    		cursorForTableData.moveToFirst();
	    		
    		}
    		else if(ProfileMode.equals("Searched")) 
    		{
    			// Single quotes are doubled so the search text stays inside the SQL string literals
    			String safeFindWhat = findWhat.replace("'", "''");
    			// The escaped text is split on spaces for the any-word match, so 'red car' gives
    			// the words red and car.
    			StringTokenizer tok = new StringTokenizer(safeFindWhat," ");
    	    	Vector<String> words = new Vector<String>();
    	    	while(tok.hasMoreTokens())
    	    	{
    	    		words.add(tok.nextToken());
    	    	}
    	    	
    			int size = words.size();
    			
    			sampleQuery = "select [wdbvpSource], [wdbvpRecID], [recordStatus], [recordInfo]" +
	    				" from [" + profileName + "]" + " where";
    			
    			// For columns A and B with no flags and the words red and car, the clause becomes
    			// [A] like '%red%' AND [A] like '%car%' OR [B] like '%red%' AND [B] like '%car%'.
    			// Whole-word mode instead tests for an exact value, a leading word or a trailing
    			// word. Prefix mode tests for text starting with findWhat.
    			for(int i=0;i<JumpColumnName.length;i++)
    			{
    				if(findFlags[2])
    					sampleQuery = sampleQuery + "`" + JumpColumnName[i] + "` like '"+ safeFindWhat +"' OR `"+JumpColumnName[i]+"` like '"+safeFindWhat+" %' OR `"+ JumpColumnName[i] +"` like '% " + safeFindWhat+"' ";
    				else if(findFlags[1])
    					sampleQuery = sampleQuery + "`" + JumpColumnName[i] + "` like '"+safeFindWhat+"%' ";
    				else
    				{
	    				for(int j=0;j<size;j++)
	    				{
	    					sampleQuery = sampleQuery + "[" + JumpColumnName[i] + "]" + " like '%" + words.elementAt(j) + "%' ";
	    					if(j<size-1)
	    					{
	    						sampleQuery = sampleQuery + " AND ";
	    					}
	    				}
    				}
    				
    				if(i<JumpColumnName.length-1)
    				{
    					sampleQuery = sampleQuery + " OR ";
    				}
    			}
    			
    			// executeQuery from the extras is appended as it stands, then limit recordNumber,1
    			// picks one match, so limit 3,1 returns the fourth. The count below cuts this text
    			// at indexOf("limit ")-1, which also drops the space in front of limit.
    			sampleQuery = sampleQuery + executeQuery + " limit " + recordNumber + ",1";
    			
    			if(cursorForTableData != null)
	    		{
	    			cursorForTableData.close();
	    			cursorForTableData = null;
	    		}
	    		
    			// The record count is taken from the query without its 'limit' clause
    			totalTableRows = DBProfileHandler.getRecordCountForFind(sampleQuery.substring(0,sampleQuery.indexOf("limit ")-1), isCase, pInfo );
	    		int i = recordNumber;
	    		if(recordNumber>= totalTableRows)
	    			i = totalTableRows-1;
	    		
				// The full query, limit included, fetches the single row; isCase goes to both the
				// count and the fetch.
				cursorForTableData = DBProfileHandler.getCurrentProfileDataForFindResult(sampleQuery, isCase , pInfo);
				cursorForTableData.moveToFirst(); 
    		}
    		
    	}
    	catch (Exception e) 
    	{
    		logHandler.getInstance().appendLogEntry("IGA_"+e.toString());
		}
    }
    
    /**
     * Loads the row through getRecordInCursor and copies every column as a string, then closes the
     * cursor. Any throw, for example on an empty result, returns null, and MapControlData treats
     * null as nothing to show.
     */
    public String[] getRecordData(int recordIndex)
    {
    	String[] recordData = null;
    	try
    	{
    		getRecordInCursor(recordIndex);
    		int colCount = cursorForTableData.getColumnCount();
    		recordData = new String[cursorForTableData.getColumnCount()];
    		cursorForTableData.moveToPosition(0);
    		for(int ii=0;ii<colCount;ii++)
    		{
    			recordData[ii] = cursorForTableData.getString(ii);
    		}
    		
    		cursorForTableData.close();
    		cursorForTableData = null;
    	}
    	catch (Exception e) 
    	{
    		logHandler.getInstance().appendLogEntry("<IGA.GRD>" + e.toString());
    		recordData = null;
		}
    	return recordData;
    }
  
    /**
     * Shows the current bitmap, or the no-preview drawable when it is null; used after a picture
     * is picked or deleted.
     */
    public void setImage()
    {
    	try
    	{
	    	if(bitmap == null)
	        {
	        	//To display image not present
	        	bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_image_no_preview);
	        }
	        Matrix imageMatrix = new Matrix();
	        zImage.setImageBitmap(bitmap, (imageMatrix.isIdentity() ? null : imageMatrix), -1, -1);
    	}
    	catch (Exception e) 
    	{
    		logHandler.getInstance().appendLogEntry("<IGA.SI>"+e.toString());
		}
    }
    
    /**
     * Reloads the row at RecordIndex, fetches the picture according to ContentType and shows it,
     * or the no-preview drawable when none is found. It then colours the title by status and sets
     * it to name [index+1/count].
     */
    public void MapControlData(int RecordIndex)
	{
    	try
    	{
	    	 recordValues = getRecordData(RecordIndex); 
	    	 if(recordValues != null)
	    	 {
	    		// Columns 0 to 2 are source, ID and status. A non-numeric value, or a status
	    		// outside the byte range -128..127, throws here; the error is logged and the
	    		// previous picture and title stay on screen.
	    		recordSource = Integer.parseInt(recordValues[0]);
		        recordID = Integer.parseInt(recordValues[1]);
		        status = Byte.parseByte(recordValues[2]);
		        
		        // Cleared first so a picture from the previous record is never kept when the new
		        // lookup finds nothing.
		        bitmap = null;
		        
		        if(ContentType == 0)
				{
					bitmap = DBProfileHandler.getImage(pInfo.ProfileID, recordID, recordSource, imageColumnName);
				}
				else if(ContentType == 1)
				{
					bitmap = DBProfileHandler.getLogo(pInfo.ProfileID, imageColumnName);
				}	
				// Neither image nor logo: the content is read as BLOB data
				else if(ContentType > 1)
				{
					bitmap = CSSUtilities.getBitmap(this,DBProfileHandler.getBlobData(this.pInfo, recordID, recordSource, imageColumnName));
				}
				
				if(bitmap == null)
		        {
		        	//To display image not present
		        	bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_image_no_preview);	
		        }	        
		        
		        Matrix imageMatrix = new Matrix();
		        zImage.setImageBitmap(bitmap, (imageMatrix.isIdentity() ? null : imageMatrix), -1, -1);
		        
		        // Title colour reflects the record status
		        int titleColor = android.graphics.Color.WHITE;
		        // Statuses 1 to 3 give cyan, -1 to -6 give red and -7 gives yellow; any other
		        // value, including 0, leaves the title white.
		        switch (status) 
		        {
					case 1:
					case 2:
					case 3:
						titleColor = android.graphics.Color.CYAN;
						break;
					case -1:
					case -2:
					case -3:
					case -4:
					case -5:
					case -6:
						titleColor = android.graphics.Color.RED;
						break;
					case -7:
						titleColor = android.graphics.Color.YELLOW;
						break;
		        }
		        
		        setTitleColor(titleColor);
		        // For example, index 3 of 10 rows in profile P shows P [4/10].
		        this.setTitle(profileName + " [" + (CurrentRecordIndex+1) + "/" + totalTableRows + "]");
	    	 }
    	}
    	catch (Exception e) 
    	{
			logHandler.getInstance().appendLogEntry("<IGA.MCD>"+e.toString());
		}
	}
    
	/**
	 * Drops the bitmap and view references just before the activity finishes; zImage is null from
	 * here on.
	 */
	public void cleanUp()
	{
		try
		{
			bitmap = null;
			zImage = null;
			
		}
		catch (Exception e) {
			
		}
	}
	
	public void showMultiRecordScreen()
	{
		try
		{
			// Passes the zero-based record index and the column index to the multi-record screen,
			// then closes this one.
			startActivity(CSSUtilities.getInstance().getMultiRecordScreen(this, CurrentRecordIndex, selCurrentColumnIndex,profileName));
			finish();
		}
		catch (Exception e) 
		{
			logHandler.getInstance().appendLogEntry("<IGA.SMRS>" + e.toString());
		}
	}
	
	public void showSingleRecordScreen()
	{
		try
		{
			Bundle bdl = new Bundle();
			bdl.putString("callingScreen", "SingleRecord");
			bdl.putInt("selectedRecordIndex", CurrentRecordIndex);
			bdl.putInt("selectedColumnIndex", selCurrentColumnIndex);
			
			Intent singlerecord = new Intent (this,singleRecordScreenWithScroll.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing single-record screen instead of
			// stacking a new one; the index sent is the zero-based current index.
			singlerecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			singlerecord.putExtras(bdl);
			startActivity(singlerecord);
			
			cleanUp();
			finish();
		}
		catch (Exception e) 
		{
			logHandler.getInstance().appendLogEntry("<IGA.SSRS>" + e.toString());
		}
	}
	
	public void showFindRecordScreen()
	{
		try
		{
			// Hands the search state back to the find-result screen that matches callingScreen; if
			// it is neither SingleRecord nor MultiRecord, nothing happens and the activity stays
			// open.
			Bundle findbdl = new Bundle();
			findbdl.putString("query", executeQuery);
			findbdl.putBoolean("isCase", isCase);
			findbdl.putString("findWhat", findWhat);
			findbdl.putBooleanArray("findFlags",findFlags);
			findbdl.putString("profilename", profileName);
			findbdl.putStringArray("columnnames", JumpColumnName);
			findbdl.putInt("recordindex", CurrentRecordIndex);
			
			
			if(CallingScreen.equals("SingleRecord"))
			{
				Intent intentSingleRec = new Intent(this,findResultInSingleRecord.class);
				intentSingleRec.putExtras(findbdl);
				startActivity(intentSingleRec);
				cleanUp();
				finish();
			}
			if(CallingScreen.equals("MultiRecord"))
			{
				Intent intentMultirec = new Intent(this,findResultInMultirecord.class);
		        intentMultirec.putExtras(findbdl);
		        startActivity(intentMultirec);
		        cleanUp();
				finish();
			}
		}
		catch (Exception e) 
		{
			logHandler.getInstance().appendLogEntry("<IGA.SFRS>"+e.toString());
		}
	}
    
    //Call For Menu Control...
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	int menuCounter = 0;
    	
    	// Change and Delete appear only for images and logos (ContentType 0 or 1), while More is
    	// always added; menuCounter sets their order.
    	if(ContentType<2)
        {
	        // On Honeycomb and later the items get action-bar icons and show in the bar when there
	        // is room; older devices get the stock menu icons.
	        if(CSSUtilities.isHoneycombOrAboveDevice())
		    {
		    	menu.add(0, mnuChange, menuCounter, "Change Image").setIcon(R.drawable.ic_action_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		    }
		    else
		    {
		    	menu.add(0, mnuChange, menuCounter, "Change Image").setIcon(android.R.drawable.ic_menu_edit);
		    }
	        
	        menuCounter++;
	        
	        if(CSSUtilities.isHoneycombOrAboveDevice())
		    {
		    	menu.add(0, mnuDelete, menuCounter, "Delete Image").setIcon(R.drawable.ic_action_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		    }
		    else
		    {
		    	menu.add(0, mnuDelete, menuCounter, "Delete Image").setIcon(android.R.drawable.ic_menu_delete);
		    }
	        
	        menuCounter++;
        }
	        
        menu.add(0, mnuOption, menuCounter, "More").setIcon(android.R.drawable.ic_menu_more);
        menuCounter++;
        
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
		
		// Returns true for every item, whether it was handled or not.
		switch (item.getItemId()) 
		{
		case mnuChange:
			selectImage();
			break;
			
		case mnuDelete:
			deleteImage();
			break;
			
		case mnuOption:
			
			// Row 0 shares the picture and row 1 saves it; the choice arrives as which in the
			// listener.
			String[] array = { "Send As Email","Save To SDCard"}; 
			ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,array);
			adp.setDropDownViewResource(android.R.layout.simple_list_item_1);
			AlertDialog dlg = new AlertDialog.Builder(this).setTitle(EvtavexDatabase.app_name).setIcon(R.drawable.wdbvpo).setAdapter(adp, new DialogInterface.OnClickListener() 
			{
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	dialog.dismiss();
	            	
	            	switch (which) {
					case 0:
					{
						// Both actions need mounted external storage; otherwise a message is shown
						// instead.
						if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
						{
							showMessage("This feature needs presence of SD Card. Please insert SD Card and try again.");
						}
						else
						{
							try {
								   // The picture is written as a full-quality PNG to a fixed file
								   // in the storage root, overwritten on each share, then offered
								   // through a chooser to apps handling ACTION_SEND.
								   File root = Environment.getExternalStorageDirectory();
								   File imagefile = new File(root, "tempImage.png");
								   FileOutputStream out = new FileOutputStream(imagefile);
								   bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								   out.flush();
								   out.close();
								   
								   
								   Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
								   emailIntent.setType("image/png");
								   Uri uri = Uri.fromFile(new File(root, "tempImage.png"));
								   emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
								   startActivity(Intent.createChooser(emailIntent, "Send mail"));
								   
							} catch (Exception e) {
							     e.printStackTrace();
							}
						}
						
					}
						break;
					case 1:
						{
							if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
								showMessage("This feature needs presence of SD Card. Please insert SD Card and try again.");
							else
							{
								
				            	final EditText txtGotoInput = new EditText(ImageGridActivity.this);
				            	final LinearLayout layout = new LinearLayout(ImageGridActivity.this);
					    		layout.setPadding(10, 5, 10, 5);
					    		txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					    		layout.addView(txtGotoInput);
				            	new AlertDialog.Builder(ImageGridActivity.this)
					            .setTitle("Enter File Name")
					            .setView(layout)
					            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					             public void onClick(DialogInterface dialog, int whichButton) {
					            		// An empty name is refused. Otherwise .png is appended, so
					            		// photo becomes photo.png in the storage root, and any
					            		// write error is reported as an invalid filename.
					            		if(txtGotoInput.getText().toString().length()>=1)
					            		{
					            			try {
					            				File root = Environment.getExternalStorageDirectory();
												File imagefile = new File(root, txtGotoInput.getText().toString()+".png");
												FileOutputStream out = new FileOutputStream(imagefile);
												bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
												out.flush();
												out.close();
											} catch (Exception e) {
												showMessage("Invalid filename.");
											}
					            		}
					            		else
					            		{
					            			showMessage("Invalid filename.");
					            		}
					             }
					            }).show();
							}
						}
						break;
		 
					default:
						break;
					}
	            }
	        }).create();      
			dlg.show();
			
			
			break;
			
		case android.R.id.home:
			onBackPressed();
			break;
		}

        return true;
    }
	
	/**
	 * One-button dialog used for the storage and filename messages.
	 */
	public void showMessage(String msg)
	{
		new AlertDialog.Builder(this).setTitle(EvtavexDatabase.app_name).setIcon(R.drawable.wdbvpo).setMessage(msg).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            	return;
            }
		}).show();
	}
	
	public void deleteImage()
	{
		try
		{
			// Removes the current record's picture when ContentType is 0, or the logo for any
			// other type. With bitmap cleared, setImage then shows the no-preview drawable.
			if(ContentType == 0)
			{
				DBProfileHandler.deleteImage(pInfo.ProfileID, recordID, recordSource, imageColumnName);
			}
			else
			{
				DBProfileHandler.deleteLogo(pInfo.ProfileID, imageColumnName);
			}
			bitmap = null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
		DBProfileHandler.deleteImage(pInfo.ProfileID, recordID, recordSource, imageColumnName);
		setImage();
	}
	
	public void selectImage()
    {
    	// Offers the entries of the ImageDestination array: position 0 opens the gallery picker
    	// and position 1 the camera. Each is started for a result, which onActivityResult matches
    	// by SELECT_IMAGE_GALLERY or SELECT_IMAGE_CAMERA.
    	new AlertDialog.Builder(this).setTitle("Select Image").setIcon(R.drawable.wdbvpo).setAdapter(ArrayAdapter.createFromResource(this, R.array.ImageDestination, android.R.layout.simple_list_item_1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
    	
            	dialog.dismiss();
            	Intent temp;
            	switch (which) {
				case 0:
										
					temp = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(temp,SELECT_IMAGE_GALLERY);
					break;
					
				case 1:
					temp = new Intent("android.media.action.IMAGE_CAPTURE");
					// The camera writes to this fixed file. Deleting it first means no earlier
					// capture is read if none is written, and onActivityResult reads the same
					// path.
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellDBAnywhere/temp_camera.dat");
					file.delete();
					temp.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(temp,SELECT_IMAGE_CAMERA);
					break;
				}
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            }
        }).show();
    }
	
	
	@Override
	public void startManagingCursor (Cursor c)
    {
    	// Cursor management is skipped on Android 3.x
    	if(!Build.VERSION.RELEASE.startsWith("3."))
    	{
    		super.startManagingCursor(c);
    	}
    }	
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Request code 10 returns an index under currentindex (default 0) and reloads that record;
    	// a result other than OK changes nothing.
    	if(requestCode == 10)
    	{
    		if (resultCode != RESULT_OK) return;
    		
    		try
        	{
    			CurrentRecordIndex = data.getExtras().getInt("currentindex",0);
    			MapControlData(CurrentRecordIndex);
        	}
        	catch (Exception e) 
        	{
        		e.printStackTrace();
    		}
    	}
    	else if(requestCode == SELECT_IMAGE_CAMERA )
		{
			if(resultCode == RESULT_OK)
			{
				try
				{
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellDBAnywhere/temp_camera.dat");
					// The new picture is shown first, then stored for the record or as the logo;
					// for ContentType above 1 it is only shown.
					bitmap = CSSUtilities.DecodeImage(file.getAbsolutePath());
					
					setImage();
					if(ContentType == 0)
					{
						DBProfileHandler.storeImage(pInfo.ProfileID, recordID, recordSource, imageColumnName, bitmap);
					}
					else if(ContentType == 1)
					{
						DBProfileHandler.storeLogo(pInfo.ProfileID, imageColumnName, bitmap);
					}
				}
				catch (Exception e) 
				{
					
				}
			}	
		}
		else if(requestCode == SELECT_IMAGE_GALLERY)
		{
			if(resultCode == RESULT_OK)
			{
				try
				{
					// The gallery returns a content URI, which getPath turns into a file path for
					// DecodeImage.
					Uri selectedImageUri = data.getData();
					// MEDIA GALLERY
		            String selectedImagePath = getPath(selectedImageUri);
		            
			        bitmap = CSSUtilities.DecodeImage(selectedImagePath);
			        
					setImage();
					
					if(ContentType == 0)
					{
						DBProfileHandler.storeImage(pInfo.ProfileID, recordID, recordSource, imageColumnName, bitmap);
					}
					else if(ContentType == 1)
					{
						DBProfileHandler.storeLogo(pInfo.ProfileID, imageColumnName, bitmap);
					}
				}
				catch (Throwable e) 
				{
					System.out.println("#### " + e.toString());
				}
				
			}
		}
	}
	
	public String getPath(Uri uri) {
        // Reads the _data column of the first row the URI's query returns; it returns null when
        // the query gives no cursor and throws if the column is absent.
        Cursor cursor = managedQuery(uri, null, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }
	
	@Override
	 public void onBackPressed()
	{

		// Normal mode returns to the single- or multi-record screen named by callingScreen, and
		// Searched mode to the find results; any other combination leaves the activity open.
		if (ProfileMode.equals("Normal")) {
			if (CallingScreen.equals("SingleRecord")) {
				showSingleRecordScreen();
			} else if (CallingScreen.equals("MultiRecord")) {
				showMultiRecordScreen();
			}
		} else if (ProfileMode.equals("Searched")) {
			showFindRecordScreen();
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Returns true for every key, so keys other than back are consumed here with no effect.
		if (KeyUtils.isBackKey(keyCode)) {

			onBackPressed();
		}

		return true;

	}
	
	/**
	 * Bar of four equal buttons placed side by side, calling moveFirst, movePrevious, moveNext and
	 * moveLast.
	 */
	class NavigationButton extends RelativeLayout
    {
        public NavigationButton(Context context, int w,int h) 
        {
            super(context);
            
            try {
            	ImageButton first = new ImageButton(context);
            	ImageButton prev = new ImageButton(context);
            	ImageButton next = new ImageButton(context);
            	ImageButton last = new ImageButton(context);
        	
            	first.setImageResource(R.drawable.ic_grid_first);
            	prev.setImageResource(R.drawable.ic_grid_prev);
            	next.setImageResource(R.drawable.ic_grid_next);
            	last.setImageResource(R.drawable.ic_grid_last);
            	
        	
            	first.setOnClickListener(new OnClickListener() {
				
            		@Override
            		public void onClick(View v) 
            		{
            				try 
            				{
            					moveFirst();
            				} 
            				catch (Exception e) 
            				{
            					e.printStackTrace();
            				}
            		}
            	});
            	
            	prev.setOnClickListener(new OnClickListener() {
    				
            		@Override
            		public void onClick(View v) 
            		{
            				try 
            				{
            					movePrevious();
            				} 
            				catch (Exception e) 
            				{
            					e.printStackTrace();
            				}
            		}
            	});
            	
            	next.setOnClickListener(new OnClickListener() {
    				
            		@Override
            		public void onClick(View v) 
            		{
            				try 
            				{
            					moveNext();
            				} 
            				catch (Exception e) 
            				{
            					e.printStackTrace();
            				}
            		}
            	});
            	
            	last.setOnClickListener(new OnClickListener() {
    				
            		@Override
            		public void onClick(View v) 
            		{
            				try 
            				{
            					moveLast();
            				} 
            				catch (Exception e) 
            				{
            					e.printStackTrace();
            				}
            		}
            	});
            	
            	// Each button is ceil((w-5)/4) wide, and the left margins grow by that width
            	// starting from 5. For w = 480 that gives a width of 119 and margins 5, 124, 243
            	// and 362.
            	int th = h;
            	float ww = w - 5;
            	int tw = (int)Math.ceil(ww / 4);
            	int tm = 5;
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tw,th);
            	params.leftMargin = tm;
            	params.topMargin = 1;
            	params.bottomMargin = 1;
            	addView(first,params);
            	tm = tm + tw;
            	params = new RelativeLayout.LayoutParams(tw,th);
            	params.leftMargin = tm;
            	params.topMargin = 1;
            	params.bottomMargin = 1;
            	addView(prev,params);
            	tm = tm + tw;
            	params = new RelativeLayout.LayoutParams(tw,th);
            	params.leftMargin = tm;
            	params.topMargin = 1;
            	params.bottomMargin = 1;
            	addView(next,params);
            	tm = tm + tw;
            	params = new RelativeLayout.LayoutParams(tw,th);
            	params.leftMargin = tm;
            	params.topMargin = 1;
            	params.bottomMargin = 1;
            	addView(last,params);
            	
            } catch (Exception e) {
			}
        }
    }
}
