package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.GraphInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

/**
 * Line or area graph of one numeric column, with an optional compare column, showing nBar records
 * per page. It is paged by flings and redrawn from a cached bitmap.
 */
class FormLineGraph extends View {
	/*column name*/
	String xColumn, yColumn, cmprColName;
	String profileName;
	
	private Paint dataPaint, txtPaint, lnPaint, cmpPaint;

	public Context vContext;
	private int type;
	private double[] yData;
	private double[] cmprData;
	private String[] horlabels;
	private String[] verlabels;
	private float height, width;
	static final int NO_Sort = 0;
	private int nBar = 8;// the number of bar to be show on a screen
	private int leftRecordIdx = 1, rightRecordIdx = 1;
	private int totalTableRow = 0, nCount = 0;// get and set total number of row
	private int currentRecordIndex = 0, recordID; // current record index
	private int[] recordIdxs;
	private float graphwidth, colwidth, graphHeight, startHeight = 0f;
	private double graphmax, graphmin;
	private ProfileInfo pInfo;
	public GraphInfo gInfo;

	static final int SWIPE_MIN_DISTANCE = 40;
	static final int SWIPE_THRESHOLD_VELOCITY = 70;
	private GestureDetector gestureScanner;
	private Bitmap bitmap;// snapshot of the rendered view
	private short txtLen = 10;
	String Measure = "";
	int ReportMode = 2;
	private Path lnPath, cmPath;// for line path
	private Point[] point, cmPoint;// for calculate all point of the line graph
	private double max, min;
	String sampleQuery = "";
	boolean isReport;
	int toRecord, tempLimit;
	private int dest;//destination of profile
	private boolean isFirst = false;
	private boolean isCompare = false;
	static final int LINE_GRAPH = 1;// Type of graph
	static final int AREA_GRAPH = 0;
	private boolean isStartActivity = false, isNextRecord = false;
	public int tabID;
	String logStr;

	/**
	 * constructor
	 **/
	public FormLineGraph(Context context, ProfileInfo pInfo, GraphInfo ginfo,
			float width, float height, int tabID, int type) {
		super(context);
		try {
			vContext = context;
			this.height = height;
			this.width = width;
			this.tabID = tabID;
			this.type = type;
			this.pInfo = pInfo;
			
			//column to be show
			gInfo = ginfo;
			xColumn = ginfo.xColumn;
			yColumn = ginfo.yColumn;
			// A compare column of "`None`" falls back to the Y column.
			cmprColName = ginfo.cmprColumn;
			//if compare column is None then it again set Yaxis as compare column.
			if(cmprColName.compareToIgnoreCase("`None`")==0) 
				cmprColName = yColumn;
			
			profileName = pInfo.Name;
			dest = pInfo.Destination;
			
			/* create View First time */
			dataPaint = new Paint();
			dataPaint.setAntiAlias(true);
			dataPaint.setStyle(Paint.Style.FILL);
			// A vertical fade from alpha 200 at the top to 100 at the bottom.
			dataPaint.setShader(new LinearGradient(width / 2, 0, width / 2,
					height, Color.argb(200, 102, 153, 0),
					Color.argb(100, 102, 153, 0), Shader.TileMode.CLAMP));
			/*compare paint */
			cmpPaint = new Paint();
			cmpPaint.setAntiAlias(true);
			cmpPaint.setStyle(Paint.Style.FILL);
			cmpPaint.setColor(Color.argb(100, 234, 190, 14));

			/* line paint */
			lnPaint = new Paint();
			lnPaint.setStyle(Paint.Style.STROKE);
			lnPaint.setColor(Color.LTGRAY);

			/* text paint */
			txtPaint = new Paint();
			txtPaint.setAntiAlias(true);
			txtPaint.setStyle(Paint.Style.FILL);
			txtPaint.setColor(Color.BLACK);
			txtPaint.setTextAlign(Paint.Align.LEFT);
			txtPaint.setStrokeWidth(2);
			txtPaint.setTextSize(CSSUtilities.dpToPx(10));

			setNumberOfBar();// set the number of bar(s)/line(s) in a screen
			setBackgroundColor(Color.WHITE);// set background of panal
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG>" + e.toString());
		}

		gestureScanner = new GestureDetector(new BarGraphGestureDetector());
		// Returning true consumes every event, so the detector sees the full down-to-up sequence a
		// fling needs.
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				gestureScanner.onTouchEvent(event);
				return true;
			}
		});
	}
	/** 
	 *   DESCRITION; 	this method create byte[] from the bitmap with fixed quality 
	 ***/
	public byte[] getBitmapOfGraph() {
		// Returns null, after logging, when no snapshot exists yet.
		byte[] byteArray = null;

		try {
			Bitmap bmp = bitmap;

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
			// PNG is a lossless format, the compression factor is ignored
			out.flush();
			byteArray = out.toByteArray();
			out.close();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.GBOG>" + e.toString());
		}

		return byteArray;

	}
	
	/**
	 *REFERENCE;	getBitmapWidth
	 *DESCRITION;	this method use to report
	 ****/	
	public float getBitmapWidth() {
		return bitmap.getWidth();
	}
	/**
	 *REFERENCE;	getBitmapHeight
	 *DESCRITION;	this method use to report
	 ****/	
	public float getBitmapHeight() {
		// Drops 10 px when the bitmap is taller than 15 px, so 300 becomes 290. Needs a snapshot
		// to exist.
		int minusVal=0;
		if(bitmap.getHeight()>15)
			minusVal=10;
		return bitmap.getHeight() - minusVal;
	}
	/** 
	 *DESCRITION; 	this method calculate number of bar(s) for the screen
	 ***/
	public void setNumberOfBar() {
		try {
			logStr="";
			logStr+="WDH:"+String.valueOf(width);
			int converted_Height_320=CSSUtilities.dpToPx(320);
			int converted_Height_480=CSSUtilities.dpToPx(480);
			int converted_Height_800=CSSUtilities.dpToPx(800);
			// Thresholds are in dp, compared with width in px: under 150 gives 2, under 320 gives
			// 5, under 480 gives 6, under 800 gives 9, otherwise 10.
			if ( width< converted_Height_320) {
				// set low resolution width for device
				if(width<CSSUtilities.dpToPx(150))
					nBar = 2;
				else
					nBar = 5;
				
			} else if (width >= converted_Height_320
					&& width < converted_Height_480) {
				// set medium resolution for device 
				nBar = 6;
				
			} else if (width >= converted_Height_480
					&& width < converted_Height_800) {
				// set high resolution for device 
				nBar = 9;
			} else if (width >= converted_Height_800) {
				// set very high resolution for device 
				nBar = 10;
			} 
			
			logStr+="NBAR:"+String.valueOf(nBar);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FLG.SNOB>"+logStr+ e.toString());
		}

	}
	/** 
	 *   REFERENCE: onRefreshData
	 *  DESCRITION; 	refreshes the whole graph data
	 ***/
	public void onRefreshData(int RecordIndex, int recID) {
		
		currentRecordIndex = RecordIndex;// set the index of current record
		recordID = recID;//set the primary key record ID
		// if the where clause does not contain Where then insert it at first
		if (sampleQuery.length() > 0
				&& !sampleQuery.contains(" Where "))
			sampleQuery = " Where " + sampleQuery;
		// set bitmap to be null
		bitmap = null;
		// refresh data to graph view
		for (int i = 1; i < 7; i++) {
			// Six messages are queued in one go, so the whole refresh runs as steps 1 to 6 in that
			// order.
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("msg", String.valueOf(i));
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
	}

	/** 
	 *   DESCRITION:   changes the shown record
	 @param RecordIndex 	   index of next record
	 @param count 		   new total table row				      
	 @param recID           primary key record id
	 @param firstTimeShow   flag of first time show
	 ***/
	public void onNextRecordData(int RecordIndex, int count, int recID,
			boolean firstTimeShow) {

		int temp = totalTableRow;
		currentRecordIndex = RecordIndex;
		// set true of set new data
		isNextRecord = true;
		// set table total row
		totalTableRow = count;
		//primay key record id 
		recordID = recID;
		// if the where clause does not contain Where then insert it at first
		if (sampleQuery.length() > 0
				&& !sampleQuery.contains(" Where "))
			sampleQuery = " Where " + sampleQuery;
		// set bitmap to be null
		bitmap = null;
		// With an unchanged row count the axis is still valid, so only steps 4 to 6 run. A first
		// show or a changed count rebuilds everything from step 1.
		if (temp == totalTableRow && firstTimeShow==false) {
			// reload only the records and redraw
			for (int i = 4; i < 7; i++) {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg", String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		} else {
			// set new value to the graph
			for (int i = 1; i < 7; i++) {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg", String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		}
	}
	/*** 
	 *   REFERENCE; 	viewToBitmap
	 *  DESCRITION;  	it create bitmap of current viewport	  
	 *  ***/
	public void viewToBitmap() {
		try {
			
			// Size is width by height cut to int. draw() renders according to the current isFirst.
			bitmap = Bitmap.createBitmap((int) width, (int) height,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			draw(c);
			BitmapDrawable TileMe = new BitmapDrawable(bitmap);
			TileMe.setTileModeX(Shader.TileMode.CLAMP);
			TileMe.setTileModeY(Shader.TileMode.CLAMP);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.VTB>" + e.toString());
		}
	}
	/**
     *DESCRIPTION;	it use to show the message dialog to user
	 **/	
	public void showDialog(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
        builder.setTitle("Evtavex Database");
        builder.setIcon(R.drawable.wdbvpo);
        builder.setMessage(msg);
 
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface dialog, int which) 
        	{
                dialog.dismiss(); // dismiss the alert
        	}
        });
 
        AlertDialog alert = builder.create();
        alert.show();
    }
	/** 
	 *  REFERENCE; 	setRecordData
	 * DESCRITION; 	loads the visible range of records into the data arrays.
	 ***/
	public void setRecordData() {
		Cursor curMdl = null;
		try {
			logStr="";
			pInfo = DBProfileHandler.getProfileInfo(profileName);
			dest = pInfo.Destination;
			// When onNextRecordData has already set totalTableRow, the count query is skipped.
			logStr="DEST:"+String.valueOf(dest);
			/*Get and set total record count*/
			if(!isNextRecord)
				totalTableRow = DBProfileHandler.getRecordCountFromCurrentProfile(
								pInfo, sampleQuery);				
			// The window holds nCount = min(nBar, totalTableRow) rows and is pulled left so it
			// never passes the end. For example, 20 rows, nBar 8 and current index 15 give left 12
			// and right 20. With 0 rows, nCount is 0 and the arrays are empty.
			logStr="| TOT:"+String.valueOf(totalTableRow);
				
			/*if get total number of record
			  if total record > total number of bar then , take portion of Y column
			  else take all total row of Y column from profile*/
			if(totalTableRow >= nBar)
				nCount = nBar;
			else
				nCount = totalTableRow;
			/*count range of left and right record index*/
			//left record index
			if (currentRecordIndex > totalTableRow - nCount)
				leftRecordIdx = totalTableRow - nCount;
			else
				leftRecordIdx = currentRecordIndex;
			//right record index
			rightRecordIdx = leftRecordIdx + nCount;
			
			/*if this is a generate report start*/
			if (isReport) {
				/*if report mode is 0 or 1 then*/
				if (ReportMode == 0
						|| ReportMode == 1)
						{
						// In report modes 0 and 1 the window stops at toRecord. For example, left
						// 12 and toRecord 14 cap nCount at 3.
						tempLimit = Math.abs(toRecord - leftRecordIdx) + 1;
						if (tempLimit < nCount)
							nCount = tempLimit;
						}
			}
			/*if this is a generate report ended*/
			
			/* get combine data count for Bar Graph*/			
			curMdl = DBProfileHandler.getRecordCursorForBarChart(xColumn,
					yColumn,cmprColName,profileName,leftRecordIdx,nCount,0,isCompare,dest,sampleQuery);
			//get data length Range
			logStr="| LRI:"+String.valueOf(leftRecordIdx);
			logStr="| RDI:"+String.valueOf(rightRecordIdx);
			/*initialize array*/
			yData = new double[nCount];
			cmprData = new double[nCount]; //initialize array
			horlabels = new String[nCount]; // initialized horizontal lebel array
			recordIdxs = new int[nCount];
			
			/*loop for put data in array for chart*/
			curMdl.moveToFirst();
			
			// Cursor columns are 0 for the record id, 2 for the X label, 3 for the Y value and 4
			// for the compare value, which is read only when comparing. The arrays hold nCount
			// slots, so the cursor must return at most nCount rows.
			if(!isCompare)	
			/*if compare is false */
				for (int i = 0; !curMdl.isAfterLast(); i++) {
					recordIdxs[i] = curMdl.getInt(0); // get dataID of Y axis
					horlabels[i] = curMdl.getString(2); // get horizontal title
					yData[i] = curMdl.getDouble(3); // get Y axis value
					curMdl.moveToNext();
				}
			else
			/*if compare is true */
				for (int i = 0; !curMdl.isAfterLast(); i++) {
					recordIdxs[i] = curMdl.getInt(0); // get dataID of Y axis
					horlabels[i] = curMdl.getString(2); // get horizontal title
					yData[i] = curMdl.getDouble(3); // get Y axis value
					cmprData[i] = curMdl.getDouble(4); // get Compare Column
														// data
					curMdl.moveToNext();
				}
		} catch (Exception ex) {
			// log the exception
			logHandler.getInstance().appendLogEntry("<FBG.SRD>"+logStr +ex.toString());
		} finally {
			if(curMdl!=null)
				curMdl.close();// cursor close
		}
	}

	/** Grows the arrays when a page needs more slots than they hold; both flings call it. */
	private void growArrays(int count)
	{
		if (count > yData.length)
		{
			yData = new double[count];
			cmprData = new double[count];
			horlabels = new String[count];
			recordIdxs = new int[count];
		}
	}

	/** 
 	 * REFERENCE;     	onRightToLeftFling
	 *DESCRITION;    	shows the next range of records after a right to left fling
	 ***/
	@SuppressLint("NewApi")
	public void onRightToLeftFling() 
	{
		
		Cursor curMdl = null;
		try {
			// Paging forward with nBar 8 over 20 rows: 0..8 becomes 8..16, then 16..20 with nCount
			// 4. Once right equals the total, a further fling keeps 16..20.
			int nIdx = rightRecordIdx + nBar;
			totalTableRow = DBProfileHandler.getRecordCountFromCurrentProfile(
					pInfo, sampleQuery);
			if (nIdx >= totalTableRow) {
				if (rightRecordIdx != totalTableRow)
					leftRecordIdx = rightRecordIdx;
				rightRecordIdx = totalTableRow;
			} else {
				leftRecordIdx = rightRecordIdx;
				rightRecordIdx = nIdx;
			}
			nCount = rightRecordIdx - leftRecordIdx;
			
			// if this is a generate report
			if (isReport) {
				if (ReportMode == 0
						|| ReportMode == 1) {
					tempLimit = Math.abs(toRecord - leftRecordIdx) + 1;
					if (tempLimit < nCount)
						nCount = tempLimit;
				}
			}
			growArrays(nCount);
			// fetch the records of the new range
			curMdl = DBProfileHandler.getRecordCursorForBarChart(
					xColumn, yColumn,cmprColName,profileName,leftRecordIdx,nCount,0,isCompare,dest,sampleQuery);
			// The arrays keep their size from setRecordData unless the page needs more. Slots with no
			// row become 0, "" and -1, and onRefreshPath leaves out a zero value whose record id is -1.
			for (int i = 0; i < yData.length; i++) {// reset the data arrays
				yData[i] = 0;
				horlabels[i] = "";
				recordIdxs[i] = -1;
			}
			curMdl.moveToFirst();
			
			if (!isCompare)/*if compare is false */
				for (int i = 0; !curMdl.isAfterLast(); i++) {
					recordIdxs[i] = curMdl.getInt(0); // getting dataID of Y axis
					horlabels[i] = curMdl.getString(2); // get horizontal title
					yData[i] = curMdl.getDouble(3); // get Y axis value
					curMdl.moveToNext();
				}
			else
			/*if compare is true */
				for (int i = 0; !curMdl.isAfterLast(); i++) {
					recordIdxs[i] = curMdl.getInt(0); // get dataID of Y axis
					horlabels[i] = curMdl.getString(2); // get horizontal title
					yData[i] = curMdl.getDouble(3); // get Y axis value
					cmprData[i] = curMdl.getDouble(4); // get Compare Column data
					curMdl.moveToNext();
				}
			
			curMdl.close();
			// onRefreshPath and invalidate run with isFirst set, so the view, and the snapshot
			// taken right after the fling, show the full graph.
			isFirst = true;// set flag for refresh the view with all text
			onRefreshPath();// refresh path
			invalidate();// invalidate the view
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.ORTLF>" + e.toString());
		} finally {
			if(curMdl!=null)
				curMdl.close();// cursor close
		}
	}

	/** 
	 *  REFERENCE; 	onLeftToRightFling
	 * DESCRITION:	shows the previous range of records after a left to right fling
	 ***/
	public void onLeftToRightFling() {
		Cursor curMdl = null;
		try {

			// Paging back from left 16 gives 8..16. From left 4 the window snaps to 0..min(nBar,
			// totalTableRow).
			int nIdx = leftRecordIdx - nBar; // set the index before left
			if (nIdx < 0) { // if the index is <0
				leftRecordIdx = 0;
				if (nBar < totalTableRow)
					rightRecordIdx = nBar;
				else
					rightRecordIdx = totalTableRow;

			} else {

				rightRecordIdx = leftRecordIdx;
				leftRecordIdx = nIdx; // update the min and max range
			}
			nCount = rightRecordIdx - leftRecordIdx;
			growArrays(nCount);
			// fetch the records of the new range
			curMdl = DBProfileHandler.getRecordCursorForBarChart(
					xColumn, yColumn,cmprColName,profileName,leftRecordIdx,nCount,0,isCompare,dest,sampleQuery);

			for (int i = 0; i < yData.length; i++) {// reset the data arrays
				yData[i] = 0;
				horlabels[i] = ""; // initialize array with default value
				recordIdxs[i] = -1;
			}
			curMdl.moveToFirst();			
			if (!isCompare)/*if compare is false */
				for (int i = 0; !curMdl.isAfterLast(); i++) {
					recordIdxs[i] = curMdl.getInt(0); // get dataID of Y axis
					horlabels[i] = curMdl.getString(2); // get horizontal title
					yData[i] = curMdl.getDouble(3); // get Y axis value
					curMdl.moveToNext();
				}
			else
			/*if compare is true */
				for (int i = 0; !curMdl.isAfterLast(); i++) {
					recordIdxs[i] = curMdl.getInt(0); // get dataID of Y axis
					horlabels[i] = curMdl.getString(2); // get horizontal title
					yData[i] = curMdl.getDouble(3); // get Y axis value
					cmprData[i] = curMdl.getDouble(4); // get Compare Column data
					curMdl.moveToNext();
				}

			curMdl.close();
			isFirst = true;// set flag for refresh the view with all text
			onRefreshPath();// refresh path
			invalidate();// invalidate the view
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FCV.OLTRF>" + e.toString());
		} finally {
			if(curMdl!=null)
				curMdl.close();// cursor close
		}
	}
	/** 
     *DESCRIPTION;		DialogBox to choose whether the compare column is shown
	 ***/
	public void compareDialog() {
		try {
		/*check if there is any compare column*/
		if (cmprColName.compareTo("") != 0) {// if compare column is not blank
			/*make charSequence array with the choices*/
			CharSequence[] items = { "None", cmprColName };
			AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
			builder.setTitle("Compare Column");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				/**
				 * item click of dialog and make Compare column True or False.
				 **/
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Both choices refresh fully, because min and max depend on isCompare.
					if (item == 0) {										
						isCompare = false;
						onRefreshData(currentRecordIndex, recordID);
					} else {
						isCompare = true;
						onRefreshData(currentRecordIndex, recordID);
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.CD>" + e.toString());
		} 
	}
	
	
	
	/** 
	 * REFERENCE; 		onRefreshPath
	 *DESCRITION; 	   	REFRESH THE PATH LIKE X ,Y, and TXT MEASSURE VALUE
	 ***/
	public void onRefreshPath() {
		/*count the range*/
		float diff = (float) (graphmax - graphmin);
		
		/*assign graph height and width*/
		graphHeight = height - CSSUtilities.dpToPx(60);
		graphwidth = width - CSSUtilities.dpToPx(81);
		
		/*count column width */
		float datalength = yData.length;
		if (datalength > 1.0f) {
			// Dividing by n - 1 puts the first point on the left axis at 40dp and the last on the
			// right axis at width - 41dp. For example, 9 values over a 319dp graph give about
			// 39.9dp per column.
			colwidth = graphwidth / (datalength - 1.0f);
		} else
			colwidth = graphwidth;

		// This must follow colwidth, because getTextLen measures against it.
		txtLen = getTextLen();// get the measure bar text length
		
		/*count the measurement column value*/
		int converted_20=CSSUtilities.dpToPx(20),converted_40=CSSUtilities.dpToPx(40);
		// startHeight counts the ticks below zero, so the area closes on the zero line and not the
		// plot bottom. For labels -10, 0, 10 and 20, the bottom rises by one tick, graphHeight /
		// 3.
		float moveToNext = (graphHeight / (verlabels.length - 1)) * startHeight;
		float bottom = height - (converted_20 + moveToNext - 1);/*for bottom line*/
		
		/*initialize path*/
		lnPath = new Path();
		
		/*use the following code to create the graph path for line graph*/
		float y, h, x, x1, y1, temp, val, rat, lasth;
		/* first point */
		lnPath.moveTo(converted_40, graphHeight + converted_40);
		// temp holds the x of the last point added, so the closing edge drops from there to the
		// baseline.
		temp = lasth = 0;/*initialize value*/
		point = new Point[yData.length];
		
		/*run loop for all visible point */
		for (int i = 0; i < nCount; i++) {
			
			// diff is positive because step 3 always passes loose_label a nonzero range.
			val = (float) (yData[i] - graphmin);
			rat = val / diff;
			h = graphHeight * rat;
			x = ((i - 1) * colwidth) + converted_40;
			// Screen y is graphHeight + 40dp - h. graphmin falls on the bottom grid line at
			// graphHeight + 40dp and graphmax on the top one at 40dp.
			y = (converted_20 - lasth) + graphHeight + converted_20;
			x1 = (i * colwidth) + converted_40;
			// Each Point runs from the previous value at (x, y) to this value at (x1, y1).
			y1 = (converted_20 - h) + graphHeight + converted_20;
			
			if (i > 0) {
				if (yData[i] > 0) {				
					lnPath.lineTo(x1, y1);//lineTo for draw graph line				 
					point[i] = new Point(x, y, temp = x1, y1);
				} else if (yData[i] < 0) {					
					lnPath.lineTo(x1, y1);//lineTo for draw graph line					
					temp = x1;
					point[i] = new Point(x, y, x1, y1);
				}
				// A zero value is plotted only for a loaded record. An empty slot gets no line and
				// no Point.
				if (yData[i] == 0 && recordIdxs[i] != -1) {					
					lnPath.lineTo(x1, y1);//lineTo for draw graph line					
					point[i] = new Point(x, y, temp = x1, y1);
				}
			}
			if (i == 0) {				
				lnPath.lineTo((i * colwidth) + converted_40, (converted_20 - h) + graphHeight + converted_20);				
				point[i] = new Point(x, y, x1, y1);					
				temp = x1;
			}
			lasth = h;
		}
		lnPath.lineTo(temp, bottom);
		lnPath.lineTo(converted_40, bottom);
		lnPath.close();
		/*path is ended*/
		
		/*if compare is true then recount the compare column path*/
		if (isCompare) {
			cmPath = new Path();
			// first point
			cmPath.moveTo(converted_40, graphHeight + converted_40);
			cmPoint = new Point[yData.length];
			for (int i = 0; i < nCount; i++)
			{
				val = (float) (cmprData[i] - graphmin);
				rat = val / diff;
				h = graphHeight * rat;
				x = ((i - 1) * colwidth) + converted_40;
				y = (converted_20 - lasth) + graphHeight + converted_20;
				x1 = (i * colwidth) + converted_40;
				y1 = (converted_20 - h) + graphHeight + converted_20;
				if (i > 0) {
					if (cmprData[i] > 0) {						
						cmPath.lineTo(x1, y1);						
						cmPoint[i] = new Point(x, y, temp = x1, y1);
					} else if (cmprData[i] < 0) {						
						cmPath.lineTo(x1, y1);						
						temp = x1;
						cmPoint[i] = new Point(x, y, x1, y1);
					}
					if (cmprData[i] == 0 && recordIdxs[i] != -1) {
						// LEFT TO RIGHT
						cmPath.lineTo(x1, y1);						
						cmPoint[i] = new Point(x, y, temp = x1, y1);
					}
				}
				if (i == 0) {					
					cmPath.lineTo((i * colwidth) + converted_40,(converted_20 - h) + graphHeight + converted_20);					
					cmPoint[i] = new Point(x, y, x1, y1);
					temp = x1;
				}
				lasth = h;
			}
			
			cmPath.lineTo(temp, bottom);
			cmPath.lineTo(converted_40, bottom);
			cmPath.close();
		}
	}
	public void print(String MSG,String value)
	{
		System.out.println(MSG+" :"+value);
	}

	/*** 
	 * REFERENCE  : onMeasure
	 * DESCRITION : measures the view with the default behaviour
     *  ***/
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Draws the full graph when isFirst is set, otherwise the cached bitmap
	 * or a loading message.
     * REFERENCE:   onDraw
     * @param canvas
	 ***/
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(android.graphics.Canvas canvas) {
		try {
			int converted_1=CSSUtilities.dpToPx(1),converted_4=CSSUtilities.dpToPx(4);
			// paint rect to canvs by the fix height and width
			if (isFirst) {

				
				int converted_40=CSSUtilities.dpToPx(40),converted_20=CSSUtilities.dpToPx(20);
				int hort = 0;// this value use to print the horizontal labels
				lnPaint.setColor(Color.GRAY);
				canvas.drawRect(0, 0, width-converted_1, height-converted_1, lnPaint);

				// this is to change the paint mode
				int vers = verlabels.length-1;
				lnPaint.setColor(Color.LTGRAY);// set line color to grey
				txtPaint.setTextAlign(Paint.Align.RIGHT);
				txtPaint.setColor(Color.BLACK);// set text to be written
				float y;
				for (int i = 0; i < verlabels.length; i++) {
					y = ((graphHeight / vers) * i) + converted_40;
					canvas.drawLine(converted_40, y, width - CSSUtilities.dpToPx(41), y, lnPaint);
					canvas.drawText(verlabels[i], CSSUtilities.dpToPx(37),
							y + converted_4 , txtPaint);
				}

				// for the X axis label
				txtPaint.setTextAlign(Paint.Align.CENTER);
				lnPaint.setTextAlign(Paint.Align.LEFT);
				String info = "", str = "";// shortened label text
				int hors = horlabels.length;// get the total count of labels
				for (int i = 0; i < hors; i++) {
				
					// Labels longer than txtLen characters are cut and end in "..".
					if (horlabels[i].length() > txtLen) {
						str = horlabels[i];
						info = str.substring(0, txtLen-2);// cut unwanted
																// character
						canvas.drawText(info + "..", hort+converted_40,//put .. at the end
								height - converted_4, txtPaint);
					} else
						// write the labels
						canvas.drawText(horlabels[i], hort+converted_40,
								height - converted_4, txtPaint);
					hort += colwidth;// in label horizontal co-ordinate shift of
										// colwidth
				}
				// draw the units of values
				
				canvas.drawText(Measure, width - converted_20,
						(height / 2) + CSSUtilities.dpToPx(10), txtPaint);
				// draw the graph
				txtPaint.setColor(0xff0099cc);
				// An area graph fills the closed path. A line graph draws only the segments and
				// dots, using the txtPaint color.
				if (type == AREA_GRAPH) {
					canvas.drawPath(lnPath, dataPaint);
					txtPaint.setColor(0xff669900);
				}
				lnPaint.setColor(Color.LTGRAY);

				// draw the left vertical line
				canvas.drawLine(CSSUtilities.dpToPx(40),
						converted_40,CSSUtilities.dpToPx(40),height-converted_20,lnPaint);
				
				// draw the right vertical line

				canvas.drawLine(width-CSSUtilities.dpToPx(41),converted_40,width
						- CSSUtilities.dpToPx(41), height - converted_20, lnPaint);

				Point pt = point[0];
				
				/*draw line with different point*/
				canvas.drawCircle(pt.X1, pt.Y1, converted_4, txtPaint);
								
				for (int i = 1; i < nCount; i++) {
					pt = point[i];
					canvas.drawLine(pt.X,pt.Y,pt.X1,pt.Y1,txtPaint);
					canvas.drawCircle(pt.X1, pt.Y1, converted_4, txtPaint);				
				}

				/*draw the line from Compare column, if user want*/
				if (isCompare) {
					txtPaint.setColor(0xffff8a00);
					if (type == AREA_GRAPH) {
						txtPaint.setColor(Color.rgb(234, 190, 14));
						canvas.drawPath(cmPath, cmpPaint);

					}
					pt = cmPoint[0];
					canvas.drawCircle(pt.X1, pt.Y1, converted_4, txtPaint);
					
					for (int i = 1; i < nCount; i++) {
						pt = cmPoint[i];
						canvas.drawLine(pt.X, pt.Y, pt.X1, pt.Y1, txtPaint);
						canvas.drawCircle(pt.X1, pt.Y1, converted_4, txtPaint);
					}
				}
				
			} else {
				// bitmap is null from the start of a refresh until step 6, and that time shows the
				// loading icon.
				Paint pps = new Paint();
				// Set by a double tap: one frame of the cached bitmap with a notice, then the flag
				// clears.
				if (isStartActivity==true) {
					
					int converted_50=CSSUtilities.dpToPx(50),converted_15=CSSUtilities.dpToPx(15);
					canvas.drawBitmap(bitmap, 0, 0, pps);

					// paint the message
					Paint pt = new Paint();
					pt.setTextAlign(Paint.Align.CENTER);
					pt.setStyle(Paint.Style.FILL);
					pt.setTextSize(CSSUtilities.dpToPx(10));
					pt.setAntiAlias(true);
					pt.setColor(Color.WHITE);
					// create rectangular area to write the message
					canvas.drawRect(Math.max(0, (width / 2) -converted_50), (height / 2)-converted_15, (width / 2) + converted_50,(height / 2) + converted_15, pt);
					lnPaint.setColor(Color.LTGRAY);
					canvas.drawRect(Math.max(0, (width / 2) -converted_50),(height / 2)-converted_15, Math.min(width, (width / 2) + converted_50), (height / 2)+ converted_15, lnPaint);
					pt.setColor(Color.BLACK);
					canvas.drawText("Loading Full View ..", (width / 2),(height / 2), pt);					
					lnPaint.setColor(Color.GRAY);
					canvas.drawRect(0, 0, width-converted_1, height-converted_1, lnPaint);
					isStartActivity = false;
				}else if (bitmap != null)
					canvas.drawBitmap(bitmap, 0, 0, pps);// drawBitmap
				else {
					// paint the message
					Bitmap icon = BitmapFactory.decodeResource(
							vContext.getResources(), R.drawable.load);
					Paint pt = new Paint();
					pt.setTextAlign(Paint.Align.CENTER);
					pt.setTextSize(CSSUtilities.dpToPx(10));
					pt.setAntiAlias(true);
					canvas.drawBitmap(icon, (width / 2)-CSSUtilities.dpToPx(32),(height / 2)-CSSUtilities.dpToPx(16) , pt);
					canvas.drawText("Loading..", (width / 2), (height / 2)
							, pt);
					lnPaint.setColor(Color.GRAY);
					canvas.drawRect(0, 0, width-converted_1, height-converted_1, lnPaint);
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/** 
	 * REFERENCE:  getMax
	 * DESCRITION; gets the maximum value of all the double values from the
	     Database The string variables to be changed are the column names   			        					      
	 ***/
	private double getMax() {
		double max = 1;
		try {
			if (!isCompare) {/*if compare is false */			
				max =DBProfileHandler.getMax(yColumn,profileName,dest,sampleQuery);
				
			} else {
				/* if compare is true */
				double a =DBProfileHandler.getMax(yColumn,profileName,dest,sampleQuery);				
				
				// Blocks the handler thread for 7 ms between the two queries.
				Thread.sleep(7);/*delay of 7ms for next response*/
				
				double b =DBProfileHandler.getMax(cmprColName,profileName,dest,sampleQuery);
				// With comparing on, both series share one scale.
				double c = Math.max(a, b);
				max = c; // take max between them
			}
		} catch (Exception E) {

		} 
		return max; // return max value
	}

	/** 
	 * REFERENCE:     getMin
	 * DESCRITION: gets the minum value of all the double values from the
	    Database. The string variables to be changed are the column names    			   							      
	 ***/
	private double getMin() {
		double min = 0;
		try {
			if (!isCompare) { /*if compare is false */
				min = DBProfileHandler.getMin(yColumn,profileName,dest,sampleQuery);
				
			} else {	/* in case of compare column */
				
				double a =DBProfileHandler.getMin(yColumn,profileName,dest,sampleQuery);
					
				Thread.sleep(7);/*delay of 7ms for next response*/
				double b =DBProfileHandler.getMin(cmprColName,profileName,dest,sampleQuery);
				min = Math.min(a, b);// take min between them
			}
		} catch (Exception E) {

		} 
		// The axis always includes zero. A failed query leaves 0 here, and 1 as the max.
		if (min > 0)
			min = 0;
		return min; // return min value
	}
	/** 
	 * REFERENCE; 	getTextLen
	 *DESCRITION;     number of characters of a sample text that fit into
	      one column width with the label paint
	 ***/
	public short getTextLen() {
		// The sample has 29 characters, so the result is at most 29. It is measured with the label
		// paint's text size.
		String txt = "CheckLimitOfTheTextInBarChart"; // check the text maximum
													// length
		return (short) txtPaint.breakText(txt, true, colwidth, null);
	}
	/** 
	 * REFERENCE:     expt
	 *DESCRITION;     is function for finding the values of x^n.
	 ***/
	double expt(double a, int n) {
		// Integer power by repeated multiplication or division. n = 0 gives 1, and expt(10, -2)
		// gives 0.01.
		double x = 1;
		if (n > 0)
			for (; n > 0; x *= a, n--)
				;
		else
			for (; n < 0; x /= a, n++)
				;
		return x;
	}
	/** 
	 * REFERENCE: 	loose_label
	 *DESCRITION: sets the maximum,minimum,increment,accuracy and the measurement unit 
	               of the values to be displayed on the axis
	 ***/
	int nTick = 5; //set number of Ticks
	/**
	 * Picks rounded axis bounds and step. For min 0 and max 87: range nicenum(87) = 100, step
	 * nicenum(25, round) = 20, axis 0..100, giving 6 labels.
	 */
	public void loose_label(double min, double max) {
		
		double d = max - min; //count the range
		try {
			double range = nicenum(d, false);
			d = nicenum(range / (nTick - 1), true);
			graphmin = (Math.floor(min / d)) * d;
			graphmax = (Math.ceil(max / d)) * d;
			int ii = 0; // graphmin, graphmax,tick interval d
			startHeight = 0f;
			// find how many tics we have for vertical label array
			double temp = 0;
			double x1;
			// Half a step of slack keeps floating-point error from dropping the top tick.
			for (x1 = graphmin; x1 < graphmax + 0.5 * d; x1 += d)
			{
				if (x1 < 0)
					startHeight++;
				ii++;
				// The unit is chosen from this running sum, not from the largest tick. For 0..100
				// by 20 the sum reaches 480, so plain numbers are used.
				temp += Math.abs(Math.max(temp, Math.abs(x1)));
			}
			// Filled from the end, so index 0 is the largest value and is drawn on the top grid
			// line.
			verlabels = new String[ii]; // dynamic label length
			DecimalFormat df = new DecimalFormat();//format value with decimals
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(0);
			for (x1 = graphmin; x1 < graphmax + 0.5 * d; x1 += d) {
				// put value in array
				ii--;
				// choose the unit of the labels
				if (temp >= 10 * 1000 && temp < (10 * 1000 * 1000))
				{
					verlabels[ii] = df.format(x1 / 1000);// set label
					Measure = "( K )"; // set label text
				}
				else if (temp >= (10 * 1000 * 1000))
				{
					verlabels[ii] = df.format(x1 / (1000 * 1000));// set label
					Measure = "( M )"; // set label text
				}
				else
				{
					verlabels[ii] = df.format(x1);
					Measure = "";// Text of Graph
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.LL>" + e.toString());
		}
	}
	/** 
	 * REFERENCE: 	  nicenum
	 *DESCRITION: Helper Function of loose_label method
	   Finds a "nice" number approximately equal to x
	   Round the number if round=true, takes ceiling if round=false 		        					      
	 ***/
	public double nicenum(double x, boolean round) {
		int expv; // exponent of x
		double f; // fractional part of x
		double nf; // nice, rounded fraction
		// x must be positive. The fraction f lies in [1, 10).
		expv = (int) Math.floor(logs(x));
		f = x / expt(10.0, expv); // between 1 and 10
		// Rounds to 1, 2, 5 or 10, so 2.5 becomes 2. The other branch takes the next of these at
		// or above f, so 8.7 becomes 10.
		if (round) {
			if (f < 1.5)
				nf = 1.;
			else if (f < 3.)
				nf = 2.;
			else if (f < 7.)
				nf = 5.;
			else
				nf = 10.;
		} else {
			if (f <= 1.0)
				nf = 1.;
			else if (f <= 2.)
				nf = 2.;
			else if (f <= 5.)
				nf = 5.;
			else
				nf = 10.;
		}
		return nf * expt(10.0, expv);
	}
	/** 
	 *  REFERENCE: logs 
	 * DESCRITION: calucaltes the logarithm to the base 10 for the double
	    values passed as a parameter.
	 ***/
	public double logs(double n) {
		// Zero gives negative infinity and negative input gives NaN.
		return Math.log(n) / Math.log(10.0);
	}

	/****
	* 	REFERENCE;		BarGraphGestureDetector()
	* 	DESCRITION; 	Used for implementing Swipe right and left method 
	*  ****/
	class BarGraphGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			try {

				// Distances and velocities are raw pixels and pixels per second. A finger moving
				// left pages forward, a finger moving right pages back.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					onRightToLeftFling();// for the fling function

					// The snapshot is taken while isFirst is still true. The flag is then lowered
					// so later draws reuse the bitmap.
					viewToBitmap();// call for the to convert view to bitmap
					isFirst = false;
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					onLeftToRightFling();// for the fling function

					viewToBitmap();// call for the to convert view to bitmap
					isFirst = false;
					return true;
				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGGD.OF>" + e.toString());
			} 
			return false;
		}

		public void onLongPress(MotionEvent e) {
			try {
				/*charSequence for buttons*/
				CharSequence[] items = { "Refresh Data", "Compare" };
				/*create alertBox*/
				AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
				builder.setTitle("Evtavex Database");
				builder.setIcon(R.drawable.wdbvpo);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					/*check which button is click*/
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Item 0 refreshes the data, item 1 opens the compare choice.
						if (item == 0)
							onRefreshData(currentRecordIndex, recordID); /* REFRESH DATA CALL */
						else
							compareDialog();/*compare button call*/
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception ev) {
				logHandler.getInstance().appendLogEntry("<BGGD.OLP>" + ev.toString());
			} 
		}
		
		public boolean onDoubleTap(MotionEvent e) {
			
			// The full view needs at least 2 records. It opens at the first visible record,
			// leftRecordIdx.
			if (totalTableRow > 1) {
				isStartActivity = true;
				invalidate();
				Intent intent = new Intent(vContext, LineGraphActivity.class);
				Bundle b = new Bundle();
				b.putString("profile", profileName);
				b.putString("strColumnName", xColumn);
				b.putString("numColumnName", yColumn);
				b.putString("cmpColumnName", cmprColName);
				b.putInt("type", type);
				b.putInt("CurrentRecord", leftRecordIdx);
				b.putInt("RecordID",recordID);
				b.putString("WhereClause", sampleQuery);
				intent.putExtras(b);
				vContext.startActivity(intent);
			} else {
				showDialog("For Full View require more than 1 record.");
			}
			return true;
		}
	}
	
	/**
	 * Segment ends of one plotted value: (X, Y) for the previous point and (X1, Y1) for this one.
	 */
	public class Point {
		float X, Y, X1, Y1;

		public Point(float X, float Y, float X1, float Y1) {
			this.X = X;
			this.Y = Y;
			this.X1 = X1;
			this.Y1 = Y1;
		}
	}

	/** 
	 *   REFERENCE;	Parse user action here based on Handler message   			        					      
	 ***/
	
	Handler StartupHandler = new Handler() {
		// Steps arrive in the order they were queued, so each one sees the previous step's
		// results. Steps 1 and 2 give min and max, 3 builds the axis, 4 loads the visible records,
		// 5 builds the paths from graphmin, graphmax, verlabels and yData, and 6 takes the
		// snapshot. Running 4 to 6 alone reuses the current axis.
		public void handleMessage(Message msg) {
			String msgs = msg.getData().getString("msg");
			if (msgs.equalsIgnoreCase("1"))
				min = getMin();
			else if (msgs.equalsIgnoreCase("2"))
				max = getMax();
			else if (msgs.equalsIgnoreCase("3")) {
				// loose_label needs a nonzero range, because nicenum takes a log of it. Equal
				// extremes are widened to include zero, and an all-zero column gets 0..1.
				if (max != min)
					loose_label(min, max);
				else {
					if (max > 0)
						loose_label(0, max);
					else if (max < 0)
						loose_label(max, 0);
					else if (max == 0 && min == 0)
						loose_label(0, 1);
				}
			}
			else if (msgs.equalsIgnoreCase("4")) {
				setRecordData();
				// Cleared here so the next full refresh counts the rows again.
				isNextRecord = false;
			}
			else if (msgs.equalsIgnoreCase("5"))
				onRefreshPath();
			else if(msgs.equalsIgnoreCase("6"))
			{
				// draw() paints the full graph only while isFirst is true, so it is raised just
				// around the snapshot. The queued invalidate then finds it false and paints the
				// cached bitmap.
				isFirst = true;
				viewToBitmap();
				invalidate();
				isFirst = false;
			}
		}
	};
}
