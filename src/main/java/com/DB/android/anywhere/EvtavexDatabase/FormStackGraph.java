/*
 * Draws a stacked bar chart for one page of database records from a profile, with two or three
 * series stacked in each bar. Loading runs as numbered messages posted to StartupHandler: 1 sums
 * the column minimums, 2 sums the maximums, 3 builds the tick labels, 4 reads the page of records
 * and 5 renders the chart once into a bitmap. Later onDraw calls paint that bitmap or a loading
 * placeholder; the isFirst flag chooses between drawing the live chart and the cached image.
 * Horizontal flings move the page of records, a double tap opens StackGraphActivity and a long
 * press offers a refresh.
 */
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
import android.graphics.Paint;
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

class FormStackGraph extends View {

	private float width;
	private float height;
	private float graphHeight;
	private float graphwidth;
	private float colwidth;
	private double max;
	private double min;
	/**
	 * Bars per page; setNumberOfBar replaces this default from the view width.
	 */
	private int nBar = 8;
	public GraphInfo gInfo;
	public Context vContext;
	private ProfileInfo pInfo;	
	static final int NO_Sort = 0;
	/**
	 * Swipe thresholds used by onFling: pixel distance along x and pixel-per-second velocity.
	 */
	static final int SWIPE_MIN_DISTANCE = 40;
	static final int SWIPE_THRESHOLD_VELOCITY = 80;
	
	int nTick = 5;

	private double graphmin;
	private double graphmax;
	private Paint paint;
	private Paint lnPaint;
	private Paint txtPaint;	
	private int[] color;	
	private String[] horlabels;
	private String[] verlabels;
	/**
	 * One row per stacked series (y column, compare column, second compare column), indexed by bar
	 * slot on the current page.
	 */
	private double[][] yData;
	private int[] recordIdxs;
	/**
	 * Start offset (inclusive) and end offset (exclusive) of the page of records now shown.
	 */
	private int leftRecordIdx = 1;
	private int rightRecordIdx = 1;	
	private int totalTableRow = 0;
	private int nCount = 0;
	private int dest;
	/**
	 * Number of stacked series drawn and summed for the axis; it drops to 2 when the second
	 * compare column is `None`.
	 */
	private int n = 3;	
	private int currentRecordIndex = 0;
	boolean isReport;
	int ReportMode = 2;
	int toRecord;
	
	/**
	 * Count of negative tick values, set by loose_label and used by onDraw to offset the zero
	 * line.
	 */
	private float startHeight = 0;
	/**
	 * Most label characters that fit in one column; recomputed on each chart draw.
	 */
	private short txtLen = 10;
	String profileName;
	private int recordID;
	String Measure = "";
	String sampleQuery = "";
	String xColumn;
	String yColumn;
	String cmpColName;
	String cmpColName2;
	public int tabID;	
	private Bitmap bitmap;
	/**
	 * When true, onDraw paints the chart itself; otherwise it paints the cached bitmap or a
	 * loading screen.
	 */
	private boolean isFirst = false;
	/**
	 * Makes the next bitmap draw add the "Loading Full View" overlay once, then it is cleared.
	 */
	private boolean isStartActivity = false;
	private boolean isNextRecord = false;
	
	String logStr;
	int tempLimit;

	public FormStackGraph(Context context,ProfileInfo pInfo,GraphInfo gInfo,float width, float height,int tabID) {
		super(context);
		try{
			this.vContext = context;
			this.height = height;
			this.width = width;
			this.tabID = tabID;
			this.pInfo = pInfo;
			this.xColumn = gInfo.xColumn;
			this.yColumn = gInfo.yColumn;
			this.cmpColName = gInfo.cmprColumn;
			this.cmpColName2 = gInfo.cmprcolumn2;
			this.gInfo = gInfo;
			
			// With the literal backquoted `None`, the third series points at the y column and n
			// becomes 2, so neither onDraw nor getMin/getMax uses it.
			if(cmpColName2.compareToIgnoreCase("`None`") == 0){
				cmpColName2 = yColumn;	
				n = 2;
			}
			this.profileName = pInfo.Name;
			this.dest = pInfo.Destination;
			
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			
			lnPaint = new Paint();
			lnPaint.setStyle(Paint.Style.STROKE);
			lnPaint.setColor(Color.LTGRAY);
			
			txtPaint = new Paint();
			txtPaint.setAntiAlias(true);
			txtPaint.setStyle(Paint.Style.FILL);
			txtPaint.setColor(Color.BLACK);
			txtPaint.setTextAlign(Paint.Align.LEFT);			
			txtPaint.setTextSize(CSSUtilities.dpToPx(10));
			
			// setNumberOfBar reads width, so width must be assigned before this call.
			setNumberOfBar();
			setColor();
			setBackgroundColor(Color.WHITE);
			}catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<FSG>"+e.toString());
			}
						
			// Built outside the try, so gestures still work when the setup above throws; the
			// listener returns true so the detector receives the whole gesture.
			gestureScanner =new GestureDetector(new BarGraphGestureDetector());//For Gesture
			
			setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					gestureScanner.onTouchEvent(event); //For Gesture
					return true;
				}
			});			
	}
	
	/**
	 * Encodes the cached chart as PNG, a lossless format, so the quality of 80 has no effect; if
	 * bitmap is null the exception is logged and null is returned.
	 */
	public byte[] getBitmapOfGraph(){
		byte[] byteArray = null;
		try{
			Bitmap bmp = this.bitmap;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
			byteArray = out.toByteArray();
			out.close();			
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FBG.GBOG>"+e.toString());
		}		
		return byteArray;
	}
	
	public float getBitmapWidth(){
		return bitmap.getWidth();		
	}
	
	/**
	 * Trims 10 pixels when the bitmap is taller than 15; for example 200 gives 190, while 12 stays
	 * 12.
	 */
	public float getBitmapHeight(){
		int minusVal = 0;
		if(bitmap.getHeight() > 15){
			minusVal = 10;
		}
		return bitmap.getHeight() - minusVal;
	}

	/**
	 * Maps the width to a bar count with dp thresholds: under 150dp gives 2, under 320dp 5, under
	 * 480dp 6, under 800dp 9, else 10. If 320dp is 640 px and 480dp is 960 px, a width of 700 px
	 * gives 6.
	 */
	public void setNumberOfBar(){
		try{
			logStr="";			
			logStr+="WDH:"+String.valueOf(this.width);
			int converted_Height_320 = CSSUtilities.dpToPx(320);
			int converted_Height_480 = CSSUtilities.dpToPx(480);
			int converted_Height_800 = CSSUtilities.dpToPx(800);
			
			if(width < converted_Height_320){
				if(width < CSSUtilities.dpToPx(150)){
					nBar = 2;
				}
				else{
					nBar = 5;
				}
				
			}
			else if(width >= converted_Height_320 && width < converted_Height_480){
				nBar = 6;
			}
			else if(width >= converted_Height_480 && width < converted_Height_800){
				nBar = 9;
			}
			else if(width >= converted_Height_800){
				nBar = 10;
			}
			logStr+="NBAR:"+String.valueOf(nBar);			
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FSG.SNOB>"+logStr+e.toString());
		}	
	}
	
	/**
	 * Adds " Where " to a non-empty filter that lacks it and clears the bitmap so the placeholder
	 * shows. It then queues steps 1 to 5, which the Handler runs in the order sent.
	 */
	public void onRefreshData(int nextRecordIndex,int recordID){		
			this.currentRecordIndex = nextRecordIndex;
			this.recordID = recordID;
			if(sampleQuery.length()>0){
				if(!sampleQuery.contains(" Where ")){
					sampleQuery = " Where "+ sampleQuery;	
				}
			}
			this.bitmap = null;
			for(int i=1;i<6;i++){
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg",String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
	}
	
	/**
	 * isNextRecord makes setRecordData keep the row count passed in here instead of counting
	 * again.
	 */
	public void onNextRecordData(int nextRecordIndex, int totalTableRow,int recordID,boolean firstTimeShow){
		int temp = this.totalTableRow;
		this.currentRecordIndex = nextRecordIndex;
		isNextRecord = true;
		this.totalTableRow = totalTableRow;
		this.recordID = recordID;
		if(sampleQuery.length()>0){
			if(!sampleQuery.contains(" Where ")){
				sampleQuery = " Where "+ sampleQuery;	
			}
		}
		bitmap = null;	
		
		// With the same row count and not the first display, the old min, max and tick labels
		// still hold, so only steps 4 and 5 run.
		if(temp == this.totalTableRow && firstTimeShow == false){
				for(int i=4;i<6;i++){
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg",String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		}
		else{
			for(int i=1;i<6;i++){
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg",String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		}				
	}	
	
	/**
	 * Runs the loading steps one message at a time; each step reads fields set by the steps before
	 * it, so they must arrive in numeric order.
	 */
	Handler StartupHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String msgs = msg.getData().getString("msg");
			if(msgs.equalsIgnoreCase("1")){
				min = getMin();
			}else if(msgs.equalsIgnoreCase("2")){
				max = getMax();
			}else if(msgs.equalsIgnoreCase("3")){
				// When min equals max the span would be zero, so the axis runs from zero to the
				// value instead: min = max = 50 gives loose_label(0, 50), and both zero gives 0 to
				// 1.
				if(max != min){
					loose_label(min, max);	
				}
				else{
					if(max > 0){
					loose_label(0,max);
					}
					else if(max < 0){
						loose_label(max,0);
					}
					else if(max==0 && min==0){
						loose_label(0,1);
					}				
				}					
				
			}else if(msgs.equalsIgnoreCase("4")){
				setRecordData();
				isNextRecord = false;
			}else if(msgs.equalsIgnoreCase("5")){			
				// isFirst is true only while viewToBitmap draws, so the chart goes into the
				// bitmap; the later onDraw from invalidate sees false and paints that bitmap.
				isFirst = true;
				viewToBitmap();
				invalidate();
				isFirst = false;
			}else if(msgs.equalsIgnoreCase("6")){				
				
			}
		}
	};
	
	/**
	 * Renders the view through draw() into an ARGB bitmap of the given width and height; onDraw
	 * and getBitmapOfGraph then use that bitmap.
	 */
	public void viewToBitmap(){
		try{
			bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
		    Canvas c = new Canvas(bitmap); 
		    this.draw(c);
		    BitmapDrawable TileMe = new  BitmapDrawable(bitmap);
		    TileMe.setTileModeX(Shader.TileMode.CLAMP);
		    TileMe.setTileModeY(Shader.TileMode.CLAMP);
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FSG.VTB>"+e.toString());
		}	    
	}	
     
	/**
	 * Shows a message in an alert with one OK button that dismisses it.
	 */
	public void showDialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
    	builder.setTitle("Record Viewer");
    	builder.setIcon(R.drawable.wdbvpo);
    	builder.setMessage(msg);
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int id) {
    	        dialog.dismiss();
    	    }
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
	}

	/**
	 * Loads the page that starts at currentRecordIndex, pulled back so a full page ends at the
	 * last row. With 20 rows, nBar 6 and index 17, left becomes 14 and right 20. In report modes 0
	 * and 1 the page stops at toRecord: toRecord 16 and left 14 give a limit of 3 bars.
	 */
	public void setRecordData() {
		Cursor cursor = null;
		try{
			logStr="";
			// The profile is read again so the destination and row count match the stored profile.
			pInfo = DBProfileHandler.getProfileInfo(profileName);
			dest = pInfo.Destination;
			logStr="DEST:"+String.valueOf(dest);
			if(isNextRecord == false){
				totalTableRow = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo,sampleQuery);
			}	
			logStr+="| TOT:"+String.valueOf(totalTableRow);
			if(totalTableRow >= nBar){
				nCount = nBar;
			}
			else{
				nCount = totalTableRow;
			}
			if(currentRecordIndex > (totalTableRow - nCount))
			{
				leftRecordIdx = totalTableRow - nCount;
			}
			else
			{
				leftRecordIdx = currentRecordIndex;
			}
			rightRecordIdx = leftRecordIdx + nCount;
			
			if(isReport){
				if(ReportMode ==0 || ReportMode ==1){
					tempLimit = Math.abs(toRecord - leftRecordIdx)+ 1;
					if(tempLimit < nCount){
						nCount = tempLimit;
					}
				}	
			}			
			
			cursor = DBProfileHandler.getRecordCursorForBarChart(xColumn, yColumn, cmpColName, cmpColName2, profileName, leftRecordIdx, nCount, NO_Sort, true, dest,sampleQuery);
			logStr+="| LRI:"+String.valueOf(leftRecordIdx);
			logStr+="| RDI:"+String.valueOf(rightRecordIdx);
			// Arrays are sized to nCount here. The fling handlers reuse them and enlarge them only
			// when a page is wider than this.
			yData = new double[3][nCount];			
			horlabels = new String[nCount];
			recordIdxs = new int[nCount];
			int i = 0;
			// Cursor column 0 is the record id, 2 the bar label and 3 to 5 the three series
			// values; column 1 is not read.
			cursor.moveToFirst();
	        while (cursor.isAfterLast() == false) {
			recordIdxs[i] = cursor.getInt(0);
			horlabels[i] = cursor.getString(2);
			yData[0][i] = cursor.getDouble(3);
			yData[1][i] = cursor.getDouble(4);
			yData[2][i] = cursor.getDouble(5);
			cursor.moveToNext();
		    i++;
	    	} 			
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FSG.SRD>"+logStr+e.toString());
		}finally{
			 if(cursor != null){ cursor.close(); }				
		}
	}

	/** Grows the arrays when a page needs more slots than they hold; both flings call it. */
	private void growArrays(int count) {
		// Arrays never shrink, so a shorter page leaves spare slots that the fling methods reset
		// before filling.
		if (count > yData[0].length) {
			yData = new double[3][count];
			horlabels = new String[count];
			recordIdxs = new int[count];
		}
	}

	@SuppressLint("NewApi")
	public void onRightToLeftFling(){			
			Cursor cursor = null;
			try{
				int nIdx = rightRecordIdx + nBar;
				// Counted again so the end of data reflects the current filter.
				totalTableRow = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo,sampleQuery);
				if(nIdx >= totalTableRow){
					if(rightRecordIdx != totalTableRow)
					{
						leftRecordIdx = rightRecordIdx;
					}			        
					rightRecordIdx = totalTableRow;
				}
				else{			        	
					leftRecordIdx = rightRecordIdx;
			        rightRecordIdx = nIdx;
				}
				
				nCount = rightRecordIdx - leftRecordIdx;
				if(isReport){
					if(ReportMode ==0 || ReportMode ==1){
						tempLimit = Math.abs(toRecord - leftRecordIdx)+ 1;
						if(tempLimit < nCount){
							nCount = tempLimit;
						}
					}	
				}
				growArrays(nCount);
				
				cursor = DBProfileHandler.getRecordCursorForBarChart(xColumn, yColumn, cmpColName, cmpColName2, profileName, leftRecordIdx, nCount, NO_Sort, true, dest,sampleQuery);			        	        		
				int i;
				// Every slot is reset, including those past nCount, so a shorter page draws zero
				// bars with blank labels and ids of -1.
				for(i=0;i<yData[0].length;i++){
					yData[0][i] = 0;
					yData[1][i] = 0;
					yData[2][i] = 0;
					this.horlabels[i] = "";
					recordIdxs[i] = -1;
				}
				i = 0;
				cursor.moveToFirst();
		        while (cursor.isAfterLast() == false) {
				recordIdxs[i] = cursor.getInt(0);
				horlabels[i] = cursor.getString(2);
				yData[0][i] = cursor.getDouble(3);
				yData[1][i] = cursor.getDouble(4);
				yData[2][i] = cursor.getDouble(5);
				cursor.moveToNext();
			    i++;				        					 			
				} 			        
                cursor.close();		        	        	
				// Leaves isFirst true so that the viewToBitmap call in onFling draws the chart;
				// onFling clears it afterwards.
				isFirst = true;
				invalidate();	
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<FSG.ORTLF>"+e.toString());
			}finally{
				if(cursor != null && !cursor.isClosed()){ cursor.close(); }
			}											
	}
	
	/**
	 * Moves back one page ending where the current page starts. From left 12 with nBar 6 the page
	 * becomes 6 to 12. From left 4, nIdx is negative, so the page restarts at 0 and covers
	 * min(nBar, row count) records. The row count is not refreshed here.
	 */
	public void onLeftToRightFling(){		
			try{
				int nIdx = leftRecordIdx - nBar;
				if(nIdx<0){
					leftRecordIdx = 0;
					if(nBar < totalTableRow){
						rightRecordIdx = nBar; 
					}
					else{
						rightRecordIdx = totalTableRow;	
					}
				}
				else{
					rightRecordIdx = leftRecordIdx;
					leftRecordIdx = nIdx;				
				}
				
				nCount = rightRecordIdx - leftRecordIdx;	
				growArrays(nCount);
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(xColumn, yColumn, cmpColName, cmpColName2, profileName, leftRecordIdx, nCount, NO_Sort, true, dest,sampleQuery);
				// Values and labels are cleared, but ids in recordIdxs are not, so spare slots
				// keep earlier ids.
				for(int i=0;i<yData[0].length;i++){
					yData[0][i] = 0;
					yData[1][i] = 0;
					yData[2][i] = 0;
					this.horlabels[i] = "";
				}
				int i = 0;
				cursor.moveToFirst();
		        while (cursor.isAfterLast() == false) {
				recordIdxs[i] = cursor.getInt(0);
				horlabels[i] = cursor.getString(2);
				yData[0][i] = cursor.getDouble(3);
				yData[1][i] = cursor.getDouble(4);
				yData[2][i] = cursor.getDouble(5);
				cursor.moveToNext();
			    i++;	
				}    
                cursor.close();
                isFirst = true;
				invalidate();
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<FCV.OLTRF>"+e.toString());
			}
	}

	/**
	 * Writes a name and value pair to standard output.
	 */
	public void print(String MSG, String value){
		System.out.println(MSG + " :" + value);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}	
	
	@SuppressLint({ "DrawAllocation", "DrawAllocation" })
	@Override
	public void onDraw(Canvas canvas) {
		try{
		
			int converted_1 = CSSUtilities.dpToPx(1);		
			if (isFirst) {
				int converted_20 = CSSUtilities.dpToPx(20);
				int converted_40 = CSSUtilities.dpToPx(40);				
				int converted_41 = CSSUtilities.dpToPx(41);				
				float diff = (float) (graphmax - graphmin);
				graphHeight = height - CSSUtilities.dpToPx(60);
				graphwidth = width - CSSUtilities.dpToPx(81);
				float datalength = yData[0].length;
				colwidth = graphwidth / datalength;
				float yy = 0;
				float moveToNext = 0;
				// breakText gives how many characters of the sample string fit in one column;
				// longer labels are cut to txtLen minus 2 characters plus "..", so with txtLen 8 a
				// long label keeps its first 6 characters.
				txtLen = (short) txtPaint.breakText("CheckLimitOfTheTextInBarChart", true, colwidth,null); 	
	
				lnPaint.setColor(Color.GRAY); 
				canvas.drawRect(0, 0, width-converted_1, height-converted_1, lnPaint);
				int vers = verlabels.length-1;
				lnPaint.setColor(Color.LTGRAY);
				txtPaint.setTextAlign(Paint.Align.RIGHT);
				
				// verlabels[0] holds the highest tick, so labels run top down, spaced graphHeight
				// divided by (count - 1).
				for (int i = 0; i < verlabels.length; i++) {
					float y = ((graphHeight / vers) * i) + converted_40;
					canvas.drawLine(converted_40, y, width - converted_41, y, lnPaint);
					canvas.drawText(verlabels[i], CSSUtilities.dpToPx(37), y + CSSUtilities.dpToPx(4), txtPaint);
				}	 
				
				canvas.drawText(Measure, width - CSSUtilities.dpToPx(8), (height / 2) + CSSUtilities.dpToPx(10), txtPaint);
				int hors = horlabels.length;
				txtPaint.setTextAlign(Paint.Align.LEFT);
				String str;
				// Offset of the zero line caused by the negative tick labels, or below the grid
				// bottom when the axis starts above zero
				moveToNext = graphmin > 0 ? (float) (-graphHeight * graphmin / (graphmax - graphmin)) : graphHeight / vers * startHeight;
	
				for (int i = 0; i < horlabels.length; i++) {
	
					if (horlabels[i].length() > txtLen) {
						yy = (float) txtLen-2;
						str = horlabels[i].substring(0, (int) yy) + "..";
	
						canvas.drawText(str, (i * (graphwidth / hors)) + converted_40, height - CSSUtilities.dpToPx(5),txtPaint);
	
					} else
						canvas.drawText(horlabels[i],(i * (graphwidth / hors)) + converted_40, height - CSSUtilities.dpToPx(5),txtPaint);
				}			
				
				 	
				float h;
				float rat;
				float val;
				float top, bottom;
				float left, right;
		
				// The clip keeps bars out of the bottom strip where the x labels are drawn.
				canvas.save();
				canvas.clipRect(0, 0, width, height - converted_20 + converted_1);
				// Each bar is one column wide less a 1dp gap. Positive values stack upward on the
				// height already used by earlier positive segments, and negative values stack
				// downward on their own running total. Bar height is graphHeight times (value -
				// graphmin) / (graphmax - graphmin).
				for(int i = 0; i < nCount; i++) {
					left = i * colwidth + converted_40;
					right = i * colwidth + converted_40 + (colwidth - converted_1);
					float ForPosValue = 0;
					float ForNegValue = 0;
					for (int j=0;j<n;j++)
					{
						paint.setColor(color[j]); 
						val = (float) ((yData[j][i] - graphmin));
						rat = val / diff;
						h = graphHeight * rat;
						top = converted_40 - h + (graphHeight - ForPosValue);
						bottom = (height - ForPosValue) - (converted_20+moveToNext - converted_1);
						if (yData[j][i] > 0.0) {
							canvas.drawRect(left, top, right, bottom, paint);							
							ForPosValue += bottom-top;
						}else if (yData[j][i] < 0.0) {
							top = converted_40 - h + (graphHeight - ForNegValue);
							bottom = (height - ForNegValue) - (converted_20+moveToNext - converted_1);
							canvas.drawRect(left, bottom, right, top, paint);	
							ForNegValue += bottom - top;
						}
					}					
				}
				canvas.restore();
				
				lnPaint.setColor(Color.LTGRAY);
				canvas.drawLine(CSSUtilities.dpToPx(39), converted_40, CSSUtilities.dpToPx(39),height - converted_20, lnPaint);
				canvas.drawLine(width - converted_41, converted_40, width - converted_41,height - converted_20, lnPaint);				 
			}						
			else{
				Paint pps = new Paint();
				// Shows the cached chart with a white box reading "Loading Full View .." while the
				// full view opens; the flag is reset so the next draw shows the plain bitmap.
				if (isStartActivity) {
					int converted_50 = CSSUtilities.dpToPx(50);
					int converted_15 = CSSUtilities.dpToPx(15);
					canvas.drawBitmap(bitmap, 0, 0, pps);
					Paint pt = new Paint();
					pt.setTextAlign(Paint.Align.CENTER);
					pt.setStyle(Paint.Style.FILL);
					pt.setTextSize(CSSUtilities.dpToPx(10));
					pt.setAntiAlias(true); 
					pt.setColor(Color.WHITE);
					canvas.drawRect(Math.max(0, (width / 2) - converted_50), (height / 2) - converted_15, (width / 2) + converted_50, (height / 2) + converted_15, pt);
					lnPaint.setColor(Color.LTGRAY);
					canvas.drawRect(Math.max(0, (width / 2) - converted_50), (height / 2) - converted_15, Math.min(width, (width / 2) + converted_50), (height / 2) + converted_15,lnPaint);
					pt.setColor(Color.BLACK);
					canvas.drawText("Loading Full View ..", (width / 2),(height / 2), pt);

					lnPaint.setColor(Color.GRAY);
					canvas.drawRect(0, 0, width-converted_1, height-converted_1, lnPaint);
					isStartActivity = false;
				} else if(bitmap != null){
					canvas.drawBitmap(bitmap, 0, 0, pps);
				} else {
					Bitmap icon = BitmapFactory.decodeResource(vContext.getResources(),
				                 R.drawable.load);					
					Paint pt = new Paint();					
					pt.setTextAlign(Paint.Align.CENTER);					
					pt.setTextSize(CSSUtilities.dpToPx(10));
					pt.setAntiAlias(true);
					canvas.drawBitmap(icon, (width / 2) - CSSUtilities.dpToPx(32), (height / 2)- CSSUtilities.dpToPx(16), pt);
					canvas.drawText("Loading..", (width / 2), (height / 2), pt);
					lnPaint.setColor(Color.GRAY);
					canvas.drawRect(0, 0, width-converted_1, height-converted_1, lnPaint);
				}				
			}		
		}catch (Exception e) {
		}	
	}	

	/**
	 * onDraw reads color[j] for series j below n, so only indices 0 to 2 are used: series 0 is the
	 * y column, 1 the compare column and 2 the second compare column.
	 */
	public void setColor() {
		color = new int[40]; 
		color[2] = Color.rgb(255, 153, 9);
		color[1] = Color.rgb(153, 204, 0);
		color[0] = Color.rgb(170, 102, 204);
		color[3] = Color.rgb(153, 51, 204);
		color[4] = Color.rgb(226, 240, 182);
		color[5] = Color.rgb(102, 153, 0);
	}

	/**
	 * Sums the largest value of each series column so the axis can hold the tallest possible
	 * stack; maxes of 40, 25 and 10 give 75. If a query throws, the result stays 1.0.
	 */
	private double getMax() {
		double yValue = 0.0;
		double c = 0.0;
		double cmpValue = 0.0;
		double max = 1.0;
		try {
			Thread.sleep(5);
			yValue = DBProfileHandler.getMax(yColumn, profileName, dest,sampleQuery);
			Thread.sleep(5);
			cmpValue = DBProfileHandler.getMax(cmpColName, profileName, dest,sampleQuery);
			if (n == 3) {
				Thread.sleep(5);
				c = DBProfileHandler.getMax(cmpColName2, profileName, dest,sampleQuery);
			}
			max = yValue + cmpValue + c;			
		} catch (Exception e) {

		}
		return max;
	}

	/**
	 * Sums the smallest value of each series column, the lowest possible stack; if a query throws,
	 * the result stays 0.0.
	 */
	private double getMin() {
		double yValue = 0.0;
		double c = 0.0;
		double cmpValue = 0.0;
		double min = 0.0;
		try {
			Thread.sleep(5);
			yValue = DBProfileHandler.getMin(yColumn, profileName, dest,sampleQuery);
			Thread.sleep(5);
			cmpValue = DBProfileHandler.getMin(cmpColName, profileName, dest,sampleQuery);
			if (n == 3) {
				Thread.sleep(5);
				c = DBProfileHandler.getMin(cmpColName2, profileName, dest,sampleQuery);
			}
			min = yValue + cmpValue + c;			
		} catch (Exception e) {

		}
		return min;
	}

	/**
	 * Raises base to an integer power by repeated multiplying or dividing; expt(10, -2) is 0.01,
	 * and exponent 0 gives 1.
	 */
	double expt(double base, int exponent) {

		double x = 1.0;

		if (exponent > 0) {

			while (exponent > 0) {
				exponent = exponent - 1;
				x = x * base;
			}
		} else {
			while (exponent < 0) {
				exponent = exponent + 1;
				x = x / base;
			}
		}
		return x;
	}

	/**
	 * Builds a tick axis on round numbers. For min 0 and max 75, the range 75 rounds up to 100,
	 * the spacing of 100/4 rounds to 20, and the axis runs 0 to 80 with ticks 0, 20, 40, 60, 80.
	 * Labels fill verlabels from the last index, so index 0 is the top tick.
	 */
	public void loose_label(double min, double max)
	{
		double x1;
		double y1;
		double temp = 0;
		double range;
		double tickSpacing;
		int ii = 0;
		double d = max - min;
		try
		{
			range = nicenum(d, false);
			tickSpacing = nicenum(range / (nTick - 1), true);
			graphmin = Math.floor(min / tickSpacing) * tickSpacing;
			graphmax = Math.ceil(max / tickSpacing) * tickSpacing;
			ii = 0;
			startHeight = 0;
			for (x1 = graphmin; x1 < graphmax + 0.5 * tickSpacing; x1 += tickSpacing) {
				if (x1 < 0) {
					startHeight += 1;
				}
				ii++;
				// temp builds up across ticks; for 0 to 80 by 20 it reaches 240, so no scaling
				// applies. At 10000 or more values are shown in thousands with "( K )", and at ten
				// million or more in millions with "( M )".
				temp += Math.abs(Math.max(temp, Math.abs(x1)));
			}
	
			verlabels = new String[ii];
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(0);
			for (x1 = graphmin; x1 < graphmax + 0.5 * tickSpacing; x1 += tickSpacing) {
				ii = ii - 1;
				if (temp >= 10000 && temp < 10000000) {
					y1 = x1 / 1000;
					verlabels[ii] =  df.format(y1);	
					Measure = "( K )";
	
				} else if (temp >= 10000000) {
					y1 = x1 / 1000000;
					verlabels[ii] = df.format(y1);
					Measure = "( M )";
	
				} else {				
					verlabels[ii] =  df.format(x1);
					Measure = "";
				}
	
			}
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FSG.LL>"+e.toString());
		}
	}

	/**
	 * Returns 1, 2, 5 or 10 times a power of ten. With round it takes the nearest of these, and
	 * without round the next one up: 75 becomes 100, while 25 with rounding becomes 20.
	 */
	public double nicenum(double x, boolean round) {
		
		int expv;
		double f;
		double nf;
		
		expv = (int) Math.floor(logs(x));
		f = x / expt(10, expv);
		
		if (round) {
			if (f < 1.5) 
			nf = 1.;
			else if (f < 3.) 
			nf = 2.;
			else if (f < 7.)
			nf = 5.;
			else
			nf = 10.;
		} else if (f <= 1.0)
		nf = 1.;
		else if (f <= 2.0)
		nf = 2.;
		else if (f <= 5.0)
		nf = 5.;
		else 
		nf = 10.;
       
		return nf *  expt(10, expv);
	}

	/**
	 * Base-10 logarithm, used by nicenum to find the power of ten.
	 */
	public double logs(double value) {
		return Math.log(value) / Math.log(10);
	}
	
	private GestureDetector gestureScanner;	
	
	/**
	 * Turns touch gestures into paging, the full-screen chart and the refresh menu.
	 */
	class BarGraphGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean flag = false;
			try{
				// A swipe leftward longer than 40 px and faster than 80 px/s shows the next page,
				// and a rightward one the previous page. The bitmap is rendered again while
				// isFirst is still true, then isFirst is cleared so later draws use the bitmap.
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onRightToLeftFling();
					viewToBitmap();
					isFirst = false;									
					flag = true;
				}
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onLeftToRightFling();	
					viewToBitmap();
					isFirst = false;
					flag = true;
				}
			}catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGGD.OF>"+e.toString());
			}
			return flag;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {		
			if(totalTableRow > 1){
				isStartActivity = true;
				invalidate();
				Intent intent=new Intent(vContext,StackGraphActivity.class);
				Bundle b=new Bundle();
				b.putString("profile",profileName);
				b.putString("strColumnName",xColumn);
				b.putString("numColumnName",yColumn);
				b.putString("cmpColumnName",cmpColName);
				b.putString("cmpColumnName2",cmpColName2);
				b.putInt("CurrentRecord",leftRecordIdx);
				b.putInt("RecordID",recordID);//(Table Record ID)
				b.putString("WhereClause", sampleQuery);
				intent.putExtras(b);
				vContext.startActivity(intent);
			} 
			else{
				showDialog("For Full View require more than 1 record.");
			}			
			return true;
		}
		
		@Override		 
	    public void onLongPress(MotionEvent e) {			
			try{
				CharSequence[] items = {"Refresh Data"};
				AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
		    	builder.setTitle("Record Viewer");
		    	builder.setIcon(R.drawable.wdbvpo);
		    	builder.setItems(items, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int item) {
				        switch(item)
				        {
				        case 0:
				        	onRefreshData(currentRecordIndex, recordID);
				        	break;
				        }
		    	    }
		    	});
		    	AlertDialog alert = builder.create();
		    	alert.show();
			}catch(Exception e2){
				logHandler.getInstance().appendLogEntry("<BGGD.OLP>"+e2.toString());
			}        	        
		}	
	}
}
