/*
 * Draws a paged, clustered bar chart of up to four numeric columns for the rows of a database
 * profile, and caches the rendered chart as a bitmap. A refresh posts numbered steps to
 * StartupHandler, which runs them in order: minimum, maximum, axis labels, page data, then a
 * render into the bitmap. Every step shares the view's fields, so axis bounds must exist before
 * page data is drawn. Horizontal flings move the page window, a long press offers a refresh, and a
 * double tap opens the full view. onDraw paints the full chart only while isFirst is set;
 * otherwise it shows the cached bitmap or a loading placeholder.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.GraphInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

class FormClusterGraph extends View  {

	static final int NO_Sort=0;

	private String[] horlabels;
	private String[] verlabels;
	/**
	 * Bar colours indexed by series number j, which stays below n (at most 4), so only slots 0 to
	 * 3 are read.
	 */
	private int[] color;
	/**
	 * Axis bounds rounded outward to whole tick steps by loose_label; onDraw scales bar heights
	 * against graphmax minus graphmin.
	 */
	private double graphmax;
	private double graphmin;
	private float graphwidth,colwidth;
	private float graphHeight;
	

	private float width;	
	private float height;	

	private Paint paint;
	private Paint lnPaint;
	private Paint txtPaint;

	/**
	 * Cached render of the chart; set to null at the start of each reload so onDraw shows the
	 * loading placeholder until step 5 rebuilds it.
	 */
	private Bitmap bitmap;
	private int dest;

	String sampleQuery="";

	private double max,min;

	private int recordID;
	private boolean isNextRecord=false;


	/**
	 * While true, onDraw paints the real chart; otherwise it paints the cached bitmap.
	 */
	private boolean isFirst=false;
	/**
	 * One-shot flag: the next onDraw overlays "Loading Full View .." on the cached bitmap and then
	 * clears it.
	 */
	private boolean isStartActivity=false;

	/**
	 * Runs each reload step when its message arrives, on the thread whose looper created this
	 * handler, so the steps run in the order they were sent.
	 */
	Handler StartupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgs = msg.getData().getString("msg");
			
			// Step 1 stores the lowest value and step 2 the highest value across the charted
			// columns.
			if(msgs.equalsIgnoreCase("1"))
				min=getMin();
			else if(msgs.equalsIgnoreCase("2"))
				max=getMax();
			else if(msgs.equalsIgnoreCase("3"))
			{
				// loose_label needs a nonzero span; when both bounds are equal the span is widened
				// to reach zero, for example min = max = 0 gives an axis from 0 to 1.
				if(max!=min)
				{
					loose_label(min,max);
				}else if(max>0)
					loose_label(0,max);
				else if(max<0)
					loose_label(max,0);
				else if(max==0 && min==0)
					loose_label(0,1);
			}
			else if(msgs.equalsIgnoreCase("4"))
			{
				// Loads the current page; clearing isNextRecord afterwards means a later reload
				// recounts the rows.
				setRecordData();
				isNextRecord=false;
			}
			else if(msgs.equalsIgnoreCase("5"))
			{
				// viewToBitmap calls draw synchronously while isFirst is set, so the chart is
				// rendered into the bitmap; invalidate only schedules a redraw, which runs after
				// isFirst is cleared and so paints the cached bitmap.
				isFirst=true;
				viewToBitmap();
				invalidate(); 
				isFirst=false;
			}
			else if(msgs.equalsIgnoreCase("6"))
			{
				
			
			}
	}
   };

	/**
	 * Rows are the four series, columns are the bars on the current page.
	 */
	private double[][] yData; 
	/**
	 * Maximum bars per page, chosen from the view width by setNumberOfBar.
	 */
	private int nBar = 8; 
	/**
	 * Half-open window of row positions [left, right) shown on the current page.
	 */
	private int leftRecordIdx = 1, rightRecordIdx = 1;


	public int tabID;
	private int totalTableRow=0;
	String xColumn;
	String yColumn;
	String cmpColName;
	String cmpColName2;
	String cmpColName3;
	public GraphInfo gInfo;
	/**
	 * n is the number of series drawn per bar group: 2, 3 or 4, depending on which compare columns
	 * are set.
	 */
	private int nCount=0, n = 4,currentRecordIndex=0;

	public Context vContext;

	private ProfileInfo pInfo;
	String profileName;  
	private int[] recordIdxs;
	/**
	 * With isReport set and ReportMode 0 or 1, pages are cut short so they do not run past
	 * toRecord.
	 */
	int ReportMode=2,toRecord;
	boolean isReport;
	
	private GestureDetector gestureScanner;
	/**
	 * Count of axis ticks below zero; onDraw raises the bar baseline by this many grid steps so
	 * bars start at the zero line.
	 */
	private float startHeight=0;
	/**
	 * Number of sample characters that fit in one column width; longer horizontal labels are
	 * truncated.
	 */
	private short txtLen=10;
	String Measure="";
	String logStr;
	int nTick=5,tempLimit;


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
	}


	/**
	 * Exceptions during setup are only logged, but the gesture listener is still attached
	 * afterwards.
	 */
	public FormClusterGraph(Context context, ProfileInfo pInfo, GraphInfo mGraphInfo, float w, float h, int tabId) {

		super(context);
		try
		{
        this.vContext=context;

		height=h;
		width=w;
		tabID=tabId;
		this.pInfo=pInfo;
		xColumn=mGraphInfo.xColumn;
		yColumn=mGraphInfo.yColumn;

		cmpColName=mGraphInfo.cmprColumn;
		cmpColName2=mGraphInfo.cmprcolumn2;
		cmpColName3=mGraphInfo.cmprcolumn3;

		gInfo=mGraphInfo;

		// A compare column set to `None` is replaced by yColumn so every query still names a real
		// column, and n drops so that series is not drawn: n = 2 when the second is unset, 3 when
		// only the third is unset, otherwise 4.
		if(cmpColName2.compareToIgnoreCase("`None`")==0 ){
			cmpColName2=yColumn;
			if(cmpColName3.compareToIgnoreCase("`None`")==0 )
				cmpColName3=yColumn;
			n=2;
		}else
			if(cmpColName3.compareToIgnoreCase("`None`")==0 ){
				cmpColName3=yColumn;
				n=3;
			}

		profileName=pInfo.Name;
		dest=pInfo.Destination;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		lnPaint = new Paint();
		lnPaint.setStyle(Style.STROKE);
		lnPaint.setColor(Color.LTGRAY);

		txtPaint = new Paint();
		txtPaint.setAntiAlias(true);
		txtPaint.setStyle(Style.FILL);
		txtPaint.setColor(Color.BLACK);
		txtPaint.setTextAlign(Align.LEFT);
		txtPaint.setTextSize(CSSUtilities.dpToPx(10));

		setNumberOfBar();
		setColor();

		setBackgroundColor(Color.WHITE);
		
	    } catch (Exception ex) {
	    	logHandler.getInstance().appendLogEntry("<FCG>"+ex.toString());
	    }
		// Every touch is fed to the gesture detector; returning true consumes the event so the
		// detector receives the whole gesture sequence.
		gestureScanner = new GestureDetector(new BarGraphGestureDetector());
		setOnTouchListener(
			new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent event) 
					{
						gestureScanner.onTouchEvent(event);
				  		return true;       
					}
		});
	}



	/**
	 * Encodes the cached bitmap as PNG; the quality value has no effect on lossless PNG. Returns
	 * null if encoding throws, for example when no bitmap has been rendered yet.
	 */
	public byte[] getBitmapOfGraph()
	{
		ByteArrayOutputStream out;
		byte[] bArray = null;
		try {
			Bitmap bmp=this.bitmap;
			out = new ByteArrayOutputStream();
			bmp.compress(CompressFormat.PNG, 80, out);
			out.flush();
			bArray= out.toByteArray();
			out.close();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.GBOG>"+e.toString());
		}
		return bArray;
	}

	public float getBitmapWidth()
	{
		return bitmap.getWidth();
	}
	
	/**
	 * Bitmaps taller than 15 px are reported 10 px shorter.
	 */
	public float getBitmapHeight()
	{
		int minusVal = 0;
		if(bitmap.getHeight() > 15)
			minusVal= 10;
		return bitmap.getHeight() - minusVal;
	}


	class BarGraphGestureDetector extends SimpleOnGestureListener {
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			
			try
			{
				// A fling counts when it travels more than 50 px horizontally at over 80 px/s; a
				// right-to-left swipe shows the next page, a left-to-right swipe the previous one,
				// and each re-renders the cache.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE &&
						Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onRightToLeftFling();
					viewToBitmap();
					isFirst=false;
					
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE &&
						Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onLeftToRightFling();
					viewToBitmap();
					isFirst=false;
					
					return true;
				} 
				
			}catch(Exception ex){

				logHandler.getInstance().appendLogEntry("<BGGD.OF>"+ex.toString());
			}
			return false;
		}


		
		@Override
		public void onLongPress(MotionEvent e) {

			try {
			// The menu has one item; choosing it reloads the chart at the current record.
			CharSequence[] items = {"Refresh Data" };

			AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
			builder.setTitle("Evtavex Database");
			builder.setIcon(R.drawable.wdbvpo);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {

						onRefreshData(currentRecordIndex, recordID);

					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<BGGD.OLP>"+ex.toString());
	    }
		}
		

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Sets the overlay flag and invalidates before starting ClusterGraphActivity, passing
			// the columns, the series count, the first row of the page and the filter.
			if(totalTableRow>1)
			{
				isStartActivity=true;
				invalidate();
				Intent i = new Intent(vContext,ClusterGraphActivity.class);

				Bundle b = new Bundle();
				b.putString("profile",profileName);
				b.putString("strColumnName",xColumn);
				b.putString("numColumnName",yColumn);
				b.putString("cmpColumnName",cmpColName);
				b.putString("cmpColumnName2",cmpColName2);
				b.putString("cmpColumnName3",cmpColName3);
				b.putInt("No",n);
				b.putInt("CurrentRecord",leftRecordIdx);
				b.putInt("RecordID", recordID);
				b.putString("WhereClause",sampleQuery);

				i.putExtras(b);
				vContext.startActivity(i);
			}else{

				showDialog("For Full View require more than 1 record.");
			}
			return true;
		}

}

	/**
	 * Swipe thresholds for onFling, in raw pixels and pixels per second.
	 */
	static final int SWIPE_MIN_DISTANCE = 50;
	static final int SWIPE_THRESHOLD_VELOCITY = 80;


	/**
	 * Full reload: posts steps 1 to 5 to StartupHandler, so the axis is recomputed as well as the
	 * page data.
	 */
	public void onRefreshData(int nextRecordIndex,int recordID)
	{
		currentRecordIndex=nextRecordIndex;
		this.recordID=recordID;

		// A non-empty filter is prefixed with " Where " once, so repeated calls do not prefix it
		// again.
		if(sampleQuery.length()>0)
			if(!sampleQuery.contains(" Where "))
				sampleQuery=" Where "+sampleQuery;

		
		this.bitmap=null;
		for(int i=1;i<6;i++)
		{
			Message msg=new Message();
			Bundle bd=new Bundle();
			bd.putString("msg",""+i);
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
	}


	/**
	 * Moves to another record. isNextRecord makes setRecordData reuse totRow instead of querying
	 * the count again.
	 */
	public void onNextRecordData(int nextRecordIndex,int totRow,int recordID,boolean isBookmark)
	{
		int temp=totalTableRow;
		currentRecordIndex=nextRecordIndex;
		isNextRecord=true;
		this.totalTableRow=totRow;
		this.recordID=recordID;

		if(sampleQuery.length()>0)
			if(!sampleQuery.contains(" Where "))
				sampleQuery=" Where "+sampleQuery;

		this.bitmap=null;
		
		// Axis bounds are recomputed only when the row count changed or a bookmark is followed;
		// otherwise only steps 4 and 5 run, and the old axis is kept.
		if(temp!=totalTableRow || isBookmark)
		{
			for(int i=1;i<6;i++)
			{
				Message msg=new Message();
				Bundle bd=new Bundle();
				bd.putString("msg",""+i);
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		}else
		{
			for(int i=4;i<6;i++)
			{
				Message msg=new Message();
				Bundle bd=new Bundle();
				bd.putString("msg",""+i);
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		}
	}


	/**
	 * Renders the whole view into a new bitmap of the constructor's width and height; errors are
	 * logged and leave the bitmap unset.
	 */
	public void viewToBitmap()
	{

		try {
		this.bitmap = Bitmap.createBitmap((int)width, (int)height, Config.ARGB_8888);

		Canvas canvas = new Canvas(this.bitmap);

		this.draw(canvas);
		BitmapDrawable TileMe =  new BitmapDrawable(this.bitmap);

		TileMe.setTileModeX(Shader.TileMode.CLAMP);
	    TileMe.setTileModeY(Shader.TileMode.CLAMP);
		}catch (Exception ex) {

			logHandler.getInstance().appendLogEntry("<FCG.VTB>"+ex.toString());
		}

	}


	public void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
		builder.setTitle("Evtavex Database");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setMessage(msg);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Loads one page of bar data starting at currentRecordIndex. Cursor column 0 holds the record
	 * id, column 2 the label, and columns 3 to 6 the four series values.
	 */
	public void setRecordData()
	{
		Cursor cursor = null;
		try
		{
			logStr="";
			pInfo=DBProfileHandler.getProfileInfo(profileName);
			dest=pInfo.Destination;
			logStr="DEST:"+dest;

			if(!isNextRecord)
			{
				
				totalTableRow=DBProfileHandler.getRecordCountFromCurrentProfile(pInfo, sampleQuery);		

			}
			logStr="| TOT:"+totalTableRow;

			if(totalTableRow>=nBar)
				nCount=nBar;
			else
				nCount=totalTableRow;
			
			// Shifts the window back so a full page fits. Example: 20 rows, nBar 8, current index
			// 15 gives nCount 8, left 12 and right 20.
			if(this.currentRecordIndex>(totalTableRow-nCount))
				leftRecordIdx=totalTableRow - nCount;
			else
				leftRecordIdx=this.currentRecordIndex;

			rightRecordIdx=leftRecordIdx+nCount;
			
			if(isReport)
			{
				if(ReportMode==0 || ReportMode==1)
				{
					// Example: toRecord 14 and left 12 give tempLimit 3, so only three bars load.
					tempLimit=Math.abs( toRecord - leftRecordIdx)+1;
					if(tempLimit < nCount)
						nCount=tempLimit;
				}
			}
			
			cursor=DBProfileHandler.getRecordCursorForBarChart(xColumn, yColumn,cmpColName,cmpColName2,cmpColName3,profileName,leftRecordIdx, nCount, dest, sampleQuery);

			logStr="| LRI:"+leftRecordIdx;
			logStr="| RDI:"+rightRecordIdx;
		
			yData=new double[4][nCount];
			horlabels=new String[nCount];

			recordIdxs=new int[nCount];

			int i = 0;
			// Arrays are sized to nCount, which assumes the cursor returns no more than nCount
			// rows.
			for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext(),i++)  {

				recordIdxs[i]= cursor.getInt(0);
				horlabels[i] = cursor.getString(2);
				yData[0][i]=cursor.getDouble(3);
				yData[1][i]=cursor.getDouble(4);
				yData[2][i]=cursor.getDouble(5);
				yData[3][i]=cursor.getDouble(6);
				
			}
		} catch (Exception ex) {

			logHandler.getInstance().appendLogEntry("<FCG.SRD>"+logStr+ex.toString());
		}
		finally{
			if(cursor!=null)
				cursor.close();
			
		}
	}

	/** Grows the arrays when a page needs more slots than they hold; both flings call it. */
	private void growArrays(int count)
	{
		if (count > yData[0].length)
		{
			yData=new double[4][count];
			horlabels=new String[count];
			recordIdxs=new int[count];
		}
	}

	@SuppressLint("NewApi")
	public void onRightToLeftFling()
	{
		Cursor cursor=null;
		try {
		// Next page. The row count is queried again because it may have changed since the last
		// load.
		int nIdx=rightRecordIdx+nBar;

		totalTableRow=DBProfileHandler.getRecordCountFromCurrentProfile(pInfo, sampleQuery);
		// Example with 20 rows and nBar 8: a window of [8,16) becomes [16,20). A second fling
		// finds right already at 20, so left stays 16 and the same page is shown.
		if(nIdx>=totalTableRow)
		{
			if(rightRecordIdx!=totalTableRow)
				leftRecordIdx=rightRecordIdx;

			rightRecordIdx=totalTableRow;
		}
		else {
			leftRecordIdx=rightRecordIdx;
			rightRecordIdx=nIdx;
		}

		nCount=rightRecordIdx-leftRecordIdx;
		
		if(isReport)
		{
			if(ReportMode==0 || ReportMode==1)
			{
				tempLimit=Math.abs( toRecord - leftRecordIdx)+1;
				if(tempLimit < nCount)
					nCount=tempLimit;
			}
		}
	
		
		cursor=DBProfileHandler.getRecordCursorForBarChart(xColumn, yColumn,cmpColName, cmpColName2,cmpColName3,profileName,leftRecordIdx, nCount, dest, sampleQuery);

		// The arrays keep their earlier length unless the new page needs more. Slots beyond the
		// new nCount are blanked; zero values are skipped when drawing bars.
		growArrays(nCount);
		for(int i=0;i<yData[0].length;i++)
		{	yData[0][i]=0;
			yData[1][i]=0;
			yData[2][i]=0;
			yData[3][i]=0;
			horlabels[i]="";
			recordIdxs[i]=-1;
		}
		int i = 0;
		for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext(),i++)  {

			recordIdxs[i]= cursor.getInt(0);
			horlabels[i] = cursor.getString(2);
			yData[0][i]=cursor.getDouble(3);
			yData[1][i]=cursor.getDouble(4);
			yData[2][i]=cursor.getDouble(5);
			yData[3][i]=cursor.getDouble(6);
		}
		cursor.close();
		isFirst=true;
		invalidate();

	}catch(Exception ex){

			logHandler.getInstance().appendLogEntry("<FCG.ORTLF>"+ex.toString());
			if(cursor!=null)
				cursor.close();
		}
	}

	public void onLeftToRightFling()
	{
		Cursor cursor=null;
		try {
			// Previous page, using the cached totalTableRow.
			int nIdx=leftRecordIdx-nBar;

			// Example with nBar 8: left 16 gives [8,16); left 5 clamps to [0,8), or [0,total) when
			// there are fewer than 8 rows.
			if(nIdx<0)
			{
				leftRecordIdx=0;
				if(nBar<totalTableRow)
					rightRecordIdx=nBar;
				else
					rightRecordIdx=totalTableRow;
			}else
			{
				rightRecordIdx=leftRecordIdx;
				leftRecordIdx=nIdx;
			}

			nCount=rightRecordIdx-leftRecordIdx;
			
			cursor=DBProfileHandler.getRecordCursorForBarChart(xColumn, yColumn,cmpColName, cmpColName2,cmpColName3,profileName,leftRecordIdx, nCount, dest, sampleQuery);

			growArrays(nCount);
			for(int i=0;i<yData[0].length;i++)
			{	yData[0][i]=0;
				yData[1][i]=0;
				yData[2][i]=0;
				yData[3][i]=0;
				horlabels[i]="";
			}

			int i = 0;
			for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext(),i++)  {

				recordIdxs[i]= cursor.getInt(0);
				horlabels[i] = cursor.getString(2);
				yData[0][i]=cursor.getDouble(3);
				yData[1][i]=cursor.getDouble(4);
				yData[2][i]=cursor.getDouble(5);
				yData[3][i]=cursor.getDouble(6);
			}
			cursor.close();
			isFirst=true;
			invalidate();
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FCV.OLTRF>"+ex.toString());
			if(cursor!=null)
				cursor.close();
	    }
	}

	public void print(String MSG,String value)
	{
		System.out.println(MSG+" :"+value);
	}

	@SuppressLint({ "DrawAllocation", "DrawAllocation" })
	@Override
	public void onDraw(Canvas canvas) {

		try {
		final int ONE_px=CSSUtilities.dpToPx(1), TOP=CSSUtilities.dpToPx(40),LEFT=CSSUtilities.dpToPx(40),BOTTOM=CSSUtilities.dpToPx(20),RIGHT=CSSUtilities.dpToPx(41);
		
		if(isFirst)
		{

			// Value span of the axis; each bar's height is its offset from graphmin divided by
			// this span.
			float diff = (float) (graphmax - graphmin);

			// The 60 dp and 81 dp plot insets equal TOP plus BOTTOM and LEFT plus RIGHT.
			graphHeight = height - CSSUtilities.dpToPx(60);
			graphwidth =  width - CSSUtilities.dpToPx(81);

			float datalength = yData[0].length;

			// Divides by the array length, not nCount, so after a fling to a short page the bars
			// keep the earlier column width.
			colwidth = graphwidth / datalength;
			
			// breakText returns how many characters of the sample string fit in colwidth minus 2
			// px.
			txtLen=(short) txtPaint .breakText("CheckLimitOfTheTextInBarChart", true, colwidth-2, null);

			lnPaint.setColor(Color.GRAY);		
			canvas.drawRect(0, 0, (this.width-ONE_px), (this.height-ONE_px), lnPaint); // Border


			int vers=verlabels.length-1;
			lnPaint.setColor(Color.LTGRAY);
			txtPaint.setTextAlign(Align.RIGHT);

			float y;

			// verlabels[0] holds the top value, so grid lines run downward from TOP in steps of
			// graphHeight / (labels − 1).
			for (int i = 0; i < verlabels.length; i++)
			{
				y = ( graphHeight/ vers *i)+TOP;
				canvas.drawLine(LEFT, y, width-RIGHT, y, lnPaint);
				canvas.drawText(verlabels[i], CSSUtilities.dpToPx(37), y+4, txtPaint);
			}

			canvas.drawText(Measure, width-CSSUtilities.dpToPx(8), (this.height/2+CSSUtilities.dpToPx(10)),txtPaint);


			// Pixel lift of the zero line above the plot bottom.
			float moveToNext=( graphHeight/ vers) *startHeight;

			int hors =horlabels.length ;

			int yy=0;
			txtPaint.setTextAlign(Align.LEFT);
			for (int i = 0; i < horlabels.length; i++)
			{
				// Long labels keep txtLen − 2 characters plus "..", so they still fit in the
				// column.
				if(horlabels[i].length() > txtLen)
				{
					yy=txtLen-2;
					canvas.drawText(horlabels[i].substring(0, yy)+"..", (i * (graphwidth / hors)) + LEFT, this.height-CSSUtilities.dpToPx(5), txtPaint);
				}
				else
					canvas.drawText(horlabels[i], (i * (graphwidth / hors)) + LEFT, this.height-CSSUtilities.dpToPx(5), txtPaint);
			}

			// Each of the n series in a group gets an equal share of the column, less 2 dp of gap.
			float left, top, bottom,val,h, rat, tempColW =colwidth/n-CSSUtilities.dpToPx(2);

			for (int i = 0; i < nCount; i++)
			{
				left =(i * colwidth) + LEFT;

				for (int j = 0; j < n; j++)
				{

					paint.setColor(color[j]);
					if(yData[j][i]!=0)
					{
						// Example: axis −10 to 10, value −5: rat = 0.25, so the top edge lands
						// below the zero baseline, and the rectangle is drawn from baseline down
						// to it.
						val =(float) ( yData[j][i] - graphmin);
						rat = val /  diff;
						h = (graphHeight * rat );

						top =( LEFT-h)+ graphHeight;
						bottom = this.height-( BOTTOM +moveToNext-ONE_px);

						// For negative values the two edges are swapped so drawRect gets its top
						// edge above its bottom edge.
						if(yData[j][i] > 0)
							canvas.drawRect(left, top, left +tempColW, bottom,paint);
						else if(yData[j][i] < 0)
							canvas.drawRect(left, bottom, left +tempColW, top,paint);
					}

					left=left+tempColW;

				}
			}


			lnPaint.setColor(Color.LTGRAY);
			canvas.drawLine( CSSUtilities.dpToPx(39), TOP,  CSSUtilities.dpToPx(39), this.height-BOTTOM, lnPaint);
			canvas.drawLine( width-RIGHT, TOP,  width-RIGHT, this.height-BOTTOM, lnPaint);

		}else{

			Paint pps=new Paint();
			// Covers the wait while the full-view activity starts; the flag is cleared so the next
			// draw shows the plain bitmap.
			if(isStartActivity)
			{
				int w=CSSUtilities.dpToPx(50),h=CSSUtilities.dpToPx(15);
				
				canvas.drawBitmap(bitmap, 0,0, pps);

				Paint pt = new Paint();
				pt.setTextAlign(Align.CENTER);
				pt.setStyle(Style.FILL);
				pt.setTextSize(CSSUtilities.dpToPx(10));
				pt.setAntiAlias(true);
				pt.setColor(Color.WHITE);
				canvas.drawRect(Math.max(0, width / 2 - w), height / 2 - h,width/2+w, height / 2 + h,pt);

				lnPaint.setColor(Color.LTGRAY);		
				canvas.drawRect(Math.max(0, width / 2 - w), height / 2 - h,Math.min(width,width/2+w), height / 2 + h,lnPaint);

				pt.setColor(Color.BLACK);
				canvas.drawText("Loading Full View ..", width/2,height / 2,pt);

				lnPaint.setColor(Color.GRAY);		
				canvas.drawRect(0, 0, (this.width-ONE_px), (this.height-ONE_px), lnPaint); // Border
				
				isStartActivity=false;
				
			}
			else if(bitmap!=null)
			{
				// Normal case after a render: copy the cached chart.
				canvas.drawBitmap(bitmap, 0,0, pps);

			}else{

				// No bitmap yet, meaning a reload is in progress: show the loading icon and text.
				Bitmap icon = BitmapFactory.decodeResource(vContext.getResources(), R.drawable.load);
				Paint pt = new Paint();
				pt.setTextAlign(Align.CENTER);
				pt.setTextSize(CSSUtilities.dpToPx(10));
				pt.setAntiAlias(true);
				canvas.drawBitmap(icon,(width/2-CSSUtilities.dpToPx(32)),(height/2-CSSUtilities.dpToPx(16)),pt);

				canvas.drawText("Loading..", width/2,height/2,pt);

				lnPaint.setColor(Color.GRAY);
				canvas.drawRect(0, 0, (this.width-ONE_px), (this.height-ONE_px), lnPaint); // Border
			}        	
		}
	}catch (Exception ex) {
		logHandler.getInstance().appendLogEntry("<FCG.OD>"+ex.toString());
	}
	}

	public void setColor()
	{

		// Only slots 0 to 3 are assigned; slot 4 keeps the int default of 0.
		color = new int[5];

		color[3] =	-14373410;
		color[2] =	-41121;
		color[1] =	-6697984;
		color[0] =	-4095264;

	}


	private double getMax() {

		// Largest value across the four queried columns, or 1 if interrupted. Repeating yColumn
		// for unset compare columns does not change the result. The thread pauses 9 ms between
		// queries.
		double max=1;
		try {

			double a=DBProfileHandler.getMax(yColumn, profileName, dest, sampleQuery);
			Thread.sleep(9);
			double b=DBProfileHandler.getMax(cmpColName,profileName, dest, sampleQuery);
			Thread.sleep(9);
			double c=DBProfileHandler.getMax(cmpColName2,profileName, dest, sampleQuery);
			Thread.sleep(9);
			double d=DBProfileHandler.getMax(cmpColName3,profileName, dest, sampleQuery);

			max=(Math.max(Math.max(a,b),c));
			max=Math.max(max,d);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		return max;
	}

	private double getMin() {

		double min=0;

		try {

			double a=DBProfileHandler.getMin(yColumn, profileName,dest, sampleQuery);
			Thread.sleep(9);
			double b=DBProfileHandler.getMin(cmpColName,profileName, dest, sampleQuery);
			Thread.sleep(9);
			double c=DBProfileHandler.getMin(cmpColName2,profileName, dest, sampleQuery);
			Thread.sleep(9);
			double d=DBProfileHandler.getMin(cmpColName3,profileName, dest, sampleQuery);

			min=Math.min(Math.min( a, b), c);
			min=Math.min(min,d);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		// The minimum is clamped to at most 0 so the value axis always includes zero; all-positive
		// data starts its bars at zero.
		if(min>0)
			min=0;

		return min;
	}

	/**
	 * Integer power by repeated multiply or divide: expt(10, 2) = 100, expt(10, −2) = 0.01, and n
	 * = 0 gives 1.
	 */
	double expt(double a,int n) {
		double x=1;

		if (n>0) {
			for (;n>0;--n)
				x*=a;
		}else
			for (;n<0;++n)
				x/=a;
		return x;
	}



	/**
	 * Builds rounded axis labels for about nTick ticks. Example: min 0, max 87: range rounds to
	 * 100, the step is nicenum(25, true) = 20, so ticks run 0 to 100 in steps of 20.
	 */
	public void loose_label(double min, double max) 
	{
		double d = max - min;

		try {

			double range = nicenum( d, false);
			double d1 = nicenum(range / (nTick - 1), true);

			graphmin = Math.floor(min / d1) * d1;
			graphmax = Math.ceil(max / d1) * d1;

			int ii=0;

			startHeight=0;
			double x1;
			double temp=0;

			// Half a step past graphmax keeps the top tick despite floating-point drift. Ticks
			// below zero are counted into startHeight.
			for (x1 = graphmin; x1 < graphmax+0.5*d1; x1 += d1) {
				if(x1<0)
					startHeight++;
				ii++;
				// Size measure used to choose the unit suffix. For ticks 0, 20, …, 100 it grows 0,
				// 20, 60, 120, 240, 480, below 10000, so the labels stay unscaled.
				temp=temp+Math.abs(Math.max( temp,Math.abs(x1)));
			}
			verlabels=new String[ii];

			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(0);

			// Labels are filled from the end, so the smallest value sits last and the largest
			// first. They are divided by 1000 with "( K )" or by 1,000,000 with "( M )" when the
			// size measure is large.
			for (x1 = graphmin; x1 < graphmax+0.5*d1; x1 += d1)
			{
				ii--;
				if(temp>=10000 && temp<10000000)
				{
					verlabels[ii]=df.format(x1/1000);
					Measure="( K )";
				}
				else if(temp>=10000000)
				{
					verlabels[ii]=df.format(x1/1000000);
					Measure="( M )";

				}else
				{
					verlabels[ii]=df.format(x1);
					Measure="";

				}
			}
			} catch (Exception e) {

				logHandler.getInstance().appendLogEntry("<FCG.LL>"+e.toString());
			}
	}


	/**
	 * Rounds x to 1, 2, 5 or 10 times a power of ten; x must be positive for the logarithm.
	 */
	public double nicenum( double x, boolean round) 
	{
		int expv =(int) Math.floor(logs(x));

		double f = x / expt(10, expv);

		double nf;

		// round = true picks the nearest step (2.5 becomes 2); otherwise the smallest step not
		// below f is chosen (8.7 becomes 10).
		if (round) {
			if (f < 1.5)
				nf = 1;
			else if (f < 3.0)
				nf = 2;
			else if (f < 7.0)
				nf = 5;
			else
				nf = 10;
		} else {
			if (f <= 1)
				nf = 1;
			else if (f <= 2)
				nf = 2;
			else if (f <= 5)
				nf = 5;
			else
				nf = 10;
		}

		return nf * expt(10, expv);
	}

	public double logs(double n)
	{    
		return Math.log(n) / Math.log(10);
	}

	/**
	 * Depends on width, so it must run after the constructor stores it.
	 */
	public void setNumberOfBar()
	{
		try 
		{
			logStr="";
		logStr+="WDH:"+width;

		int scrWidth320 = CSSUtilities.dpToPx(320);
		int scrWidth480 = CSSUtilities.dpToPx(480);
		int scrWidth800 = CSSUtilities.dpToPx(800);

		// Bars per page by width: under 150 dp gives 2, under 320 dp 4, under 480 dp 5, under 800
		// dp 8, otherwise 9.
		if (width < scrWidth320) {
			if (width < CSSUtilities.dpToPx(150)) {
				nBar = 2;
			} else {
				nBar = 4;
			}
		} else if (width >= scrWidth320 && width < scrWidth480) {
			nBar = 5;
		} else if (width >= scrWidth480 && width < scrWidth800) {
			nBar = 8;
		} else if (width >= scrWidth800) {
			nBar = 9;
		}
		
		logStr+="NBAR:"+nBar;
		
} catch (Exception ex) 
{
	logHandler.getInstance().appendLogEntry("<FCG.SNOB>"+logStr+ex.toString());
}
}

}
