/*
 * Draws a paged bar chart of one numeric column against a label column for the records of a
 * database profile, with an optional line for a second compare column. Loading runs as messages 1
 * to 5 posted to StartupHandler by onRefreshData or onNextRecordData: the minimum, the maximum,
 * the axis labels through loose_label and nicenum, the current page through setRecordData, and
 * then an off-screen render. onDraw draws the full chart only while isFirst is set, which
 * viewToBitmap arranges; ordinary screen draws paint the cached bitmap or a loading placeholder.
 * Flings move the record window a page at a time, a double tap opens BarGraphActivity, and a long
 * press offers refresh or compare.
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
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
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

class FormBarGraph extends View {
	
	String logStr;
	private float width, height;
	/**
	 * Largest number of bars on one page; setNumberOfBar replaces it from the view width, and
	 * every page size is clamped to it.
	 */
	private int nBar = 8;
	
	private Paint paint, lnPaint, txtPaint;

	private String[] horlabels, verlabels;
	private int[] color;

	private float graphHeight, graphwidth, colwidth;
	private double[] yData, cmprData;
	private double max, min, graphmax, graphmin;

	/**
	 * Current page as a half-open window of record offsets: the query starts at leftRecordIdx and
	 * reads rightRecordIdx minus leftRecordIdx rows.
	 */
	private int leftRecordIdx = 1, rightRecordIdx = 1, totalTableRow = 0;
	private int nCount = 0, recordID;
	
	
	public int currentRecordIndex = 0;
	public Context vContext;
	private int[] recordIdxs;
	public int tabID;
	
	
	int ReportMode = 2;
	boolean isReport;

	private Bitmap bitmap;
	/**
	 * Number of axis ticks below zero, counted by loose_label; onDraw raises the bar baseline by
	 * this many gridline steps so bars grow from the zero line.
	 */
	private float startHeight = 0.0f;
	private short txtLen = 10;
	/**
	 * Unit suffix drawn at the right edge, set by loose_label to "( K )", "( M )" or empty to
	 * match how the labels were scaled.
	 */
	String Measure = "";
	public GraphInfo gInfo;
	private ProfileInfo pInfo;
	String profileName, xColumn,yColumn, cmprColName, sampleQuery = "";
	private int dest;
	/**
	 * isFirst selects the real chart drawing in onDraw; isStartActivity draws the full-view
	 * overlay exactly once; isCompare adds the compare column to queries, min/max and the drawing.
	 */
	private boolean isFirst = false, isCompare = false, isStartActivity = false;
	private boolean isNextRecord = false;
	int tempLimit, toRecord;
	private GestureDetector gestureScanner;
	
	/**
	 * Pixel distance and pixel-per-second velocity a horizontal fling must exceed before it turns
	 * a page.
	 */
	static final int SWIPE_MIN_DISTANCE = 40;
	static final int SWIPE_THRESHOLD_VELOCITY = 70;
	static final int NO_Sort = 0;

	public FormBarGraph(Context context,ProfileInfo pInfo,GraphInfo gInfo,float width, float height,int tabID) {
		
		super(context);
		
		try {
			this.vContext = context;
			this.height = height;
			this.width = width;
			this.tabID = tabID;
			this.pInfo = pInfo;
			this.gInfo = gInfo;
			xColumn=gInfo.xColumn;
			yColumn=gInfo.yColumn;
			cmprColName =gInfo.cmprColumn;
			// A compare column of "`None`" falls back to the plotted column, so cmprColName is
			// never that marker and queries always get a real column.
			if (cmprColName.compareToIgnoreCase("`None`")==0)
				cmprColName=yColumn;
			profileName = pInfo.Name;
			dest = pInfo.Destination;
			paint = new Paint();
			paint.setAntiAlias(true);
			lnPaint = new Paint();
			lnPaint.setStyle(Paint.Style.STROKE);
			lnPaint.setColor(Color.LTGRAY);
			txtPaint = new Paint();
			txtPaint.setAntiAlias(true);
			txtPaint.setStyle(Paint.Style.FILL);
			txtPaint.setColor(Color.BLACK);
			txtPaint.setTextAlign(Paint.Align.LEFT);
			txtPaint.setTextSize(CSSUtilities.dpToPx(10));

			// The bar count depends on width, so it is fixed once here; the palette must exist
			// before any bar is drawn.
			setNumberOfBar();
			setColor();
			setBackgroundColor(Color.WHITE);
			
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG>"+e.toString());
		}

		gestureScanner = new GestureDetector(new BarGraphGestureDetector());
		// Returning true consumes the down event, so the detector keeps receiving the rest of the
		// gesture and can recognise flings, double taps and long presses.
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				gestureScanner.onTouchEvent(event);
				return true;
			}
		});
	}
	
	
	

	class BarGraphGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {
			try {
			
				// A finger moving left shows the next page and a finger moving right the previous
				// one; after the fling handler has set isFirst, viewToBitmap captures the new
				// page, and clearing isFirst makes later screen draws reuse that bitmap.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE	&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Right to left Fling
					onRightToLeftFling();
					viewToBitmap();
					isFirst = false;
					return true;
					
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Left to right Fling
					onLeftToRightFling();
					viewToBitmap();
					isFirst = false;
					return true;
				}
				
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGGD.OF>"+e.toString());
			}
			return false;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// A single record has no other page to show, so the full view is refused with a
			// message instead.
			if (totalTableRow > 1) {
				// Setting the flag before invalidate makes the next draw show "Loading Full View
				// .." over the cached bitmap while the activity starts.
				isStartActivity = true;
				invalidate();
				Intent intent = new Intent(vContext, BarGraphActivity.class);
				Bundle b = new Bundle();
				b.putString("profile", profileName);
				b.putString("strColumnName", xColumn);
				b.putString("numColumnName", yColumn);
				b.putString("cmpColumnName", cmprColName);
				b.putInt("CurrentRecord", leftRecordIdx);
				b.putInt("RecordID", recordID);
				b.putString("WhereClause", sampleQuery);
				intent.putExtras(b);
				vContext.startActivity(intent);
			} else
				showDialog("For Full View require more than 1 record.");

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			try {
				// Item 0 reloads every stage through onRefreshData; item 1 opens the compare
				// choice, which also ends in a full reload.
				final CharSequence[] items = { "Refresh Data", "Compare" };
				AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
				builder.setTitle("Evtavex Database");
				builder.setIcon(R.drawable.wdbvpo);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						if (item == 0) {
							onRefreshData(currentRecordIndex,recordID);
						} else {
							compareDialog();
						}
					}

				});
				AlertDialog alert = builder.create();
				alert.show();
				
			} catch (Exception e2) {
				logHandler.getInstance().appendLogEntry("<BGGD.OLP>"+e2.toString());
			}
		}
	}
	
	
	

	public byte[] getBitmapOfGraph() {
		byte[] byteArray = null;
		try {
			Bitmap bmp = bitmap;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect; with no rendered bitmap the
			// call throws, the error is logged and null is returned.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
			byteArray = out.toByteArray();
			out.close();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.GBOG>"+e.toString());
		}
		return byteArray;
	}

	
	
	public float getBitmapWidth() {
		return bitmap.getWidth();
	}
	
	
	
	public float getBitmapHeight() {
		int minusVal = 0;
		// Bitmaps taller than 15 pixels report 10 pixels less, for example 200 becomes 190;
		// smaller ones report their full height.
		if (bitmap.getHeight()>15) minusVal = 10;
		return (bitmap.getHeight() - minusVal);
	}
	
	
	
	public void setNumberOfBar() {
		try {
			int converted_Height_320 = 0, converted_Height_480 = 0,	converted_Height_800 = 0;

			logStr = "";
			logStr += "WDH:" + String.valueOf(width);

			converted_Height_320 = CSSUtilities.dpToPx(320);
			converted_Height_480 = CSSUtilities.dpToPx(480);
			converted_Height_800 = CSSUtilities.dpToPx(800);

			// Width is in pixels and compared with dp thresholds converted by CSSUtilities.dpToPx:
			// under 150 dp gives 2 bars, under 320 dp 5, under 480 dp 6, under 800 dp 9, otherwise
			// 10.
			if (width < converted_Height_320) {
				
				if (width < CSSUtilities.dpToPx(150))
					nBar = 2;
				else
					nBar = 5;
				
			} else if (width >= converted_Height_320 && width < converted_Height_480) {
				
				nBar = 6;
				
			} else if (width >= converted_Height_480 && width < converted_Height_800) {
				
				nBar = 9;
				
			} else if (width >= converted_Height_800) {
				
				nBar = 10;
			}

			logStr += "NBAR:" + String.valueOf(nBar);

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.SNOB>"+logStr+e.toString());
		}
	}
	
	
	

	public void onRefreshData(int nextRecordIndex,int recordID) {

		this.currentRecordIndex = nextRecordIndex;
		this.recordID = recordID;

		// A non-empty filter gets the " Where " prefix once; the contains check keeps repeated
		// refreshes from adding it again.
		if (sampleQuery.length() > 0 && !sampleQuery.contains(" Where "))
			sampleQuery = " Where " + sampleQuery;

		// Dropping the bitmap makes onDraw show the "Loading.." placeholder until stage 5 renders
		// a new one.
		bitmap = null;
		// Posts stages 1 to 5 in order; the handler runs them one after another, so min and max
		// exist before labels, and labels and data before the render.
		for (int i = 1; i < 6; i++) {
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("msg", String.valueOf(i));
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
	
	}

	
	
	/**
	 * Moves the chart to another record and, unlike onRefreshData, can reuse the existing axis.
	 */
	public void onNextRecordData(int nextRecordIndex, int totalTableRow,int recordID,
			boolean firstTimeShow) {

		int temp = this.totalTableRow;

		this.currentRecordIndex = nextRecordIndex;
		isNextRecord = true;
		this.totalTableRow = totalTableRow;
		this.recordID = recordID;

		if (sampleQuery.length() > 0 && !sampleQuery.contains(" Where "))
			sampleQuery = " Where " + sampleQuery;

		bitmap = null;
		// When the row count is unchanged and this is not the first display, min, max and labels
		// still hold, so only stages 4 and 5 run; isNextRecord also stops setRecordData from
		// recounting rows.
		if (temp == this.totalTableRow && !firstTimeShow) {
			for (int i = 4; i < 6; i++) {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg", String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		} else {
			for (int i = 1; i < 6; i++) {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("msg", String.valueOf(i));
				msg.setData(bd);
				StartupHandler.sendMessage(msg);
			}
		}
	}

	
	
	public void viewToBitmap() {
		try {
			// Renders with the width and height given to the constructor rather than the view's
			// measured size; draw calls onDraw, which must see isFirst set to produce the chart.
			bitmap = Bitmap.createBitmap((int) width, (int) height,	Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			draw(c);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.VTB>"+e.toString());
		}
	}
	
	
	

	Handler StartupHandler = new Handler() {

		public void handleMessage(Message msg) {
			String msgs = msg.getData().getString("msg");

			// Each message carries its stage number as a string; the stages share state through
			// fields, so their order matters.
			if (msgs.equalsIgnoreCase("1")) {
				min = getMin();
			} else if (msgs.equalsIgnoreCase("2")) {
				max = getMax();
			} else if (msgs.equalsIgnoreCase("3")) {
				// A zero span is widened so loose_label gets a positive range: max and min both 0
				// gives 0 to 1, and a single positive value v gives 0 to v.
				if (max != min)
					loose_label(min, max);
				else if (max > 0)
					loose_label(0, max);
				else if (max < 0)
					loose_label(max, 0);
				else if (max == 0 && min == 0)
					loose_label(0, 1);
			} else if (msgs.equalsIgnoreCase("4")) {
				setRecordData();
				// Clearing the flag makes the next setRecordData recount rows from the database.
				isNextRecord = false;
			} else if (msgs.equalsIgnoreCase("5")) {
				// isFirst is set only for the off-screen render and cleared right after, so the
				// invalidate draws the bitmap, not a fresh chart.
				isFirst = true;
				viewToBitmap();
				invalidate();
				isFirst = false;
			} else if (msgs.equalsIgnoreCase("6")) {
			}

		}
	};

	
	
	public void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
		builder.setTitle("Evtavex Database");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setMessage(msg);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	
	/**
	 * Target tick count for loose_label, which divides the range into nTick minus 1 steps.
	 */
	int nTick = 5;

	/**
	 * Loads one page into yData, cmprData, horlabels and recordIdxs and sets the window around
	 * currentRecordIndex.
	 */
	public void setRecordData() {

		Cursor cursor=null;
		try {

			int i = 0;
			logStr = "";

			pInfo = DBProfileHandler.getProfileInfo(profileName);
			dest = pInfo.Destination;
			logStr = "DEST:" + String.valueOf(pInfo.Destination);

			if (!isNextRecord)
				totalTableRow = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo, sampleQuery);

			logStr = "| TOT:" + String.valueOf(totalTableRow);
			// Page size is nBar, or every row when there are fewer.
			if (totalTableRow >= nBar)
				nCount = nBar;
			else
				nCount = totalTableRow;
			// Keeps a full page at the end of the table: with 20 rows, 8 bars and current record
			// 15 the window becomes 12 to 20.
			if (currentRecordIndex > totalTableRow - nCount)
				leftRecordIdx = totalTableRow - nCount;
			else
				leftRecordIdx = currentRecordIndex;

			rightRecordIdx = leftRecordIdx + nCount;

			// In report modes 0 and 1 the page stops at toRecord inclusive: toRecord 14 with left
			// 12 limits nCount to 3.
			if (isReport
					&& (ReportMode == 0 || ReportMode == 1)) {
				tempLimit = Math.abs(toRecord
						- leftRecordIdx) + 1;
				if (tempLimit < nCount)
					nCount = tempLimit;
			}

			// Cursor columns used here: 0 is the record id compared with recordID, 2 the bar
			// label, 3 the bar value and 4 the compare value.
			cursor = DBProfileHandler.getRecordCursorForBarChart(xColumn,
					yColumn, cmprColName, profileName,
					leftRecordIdx, nCount, NO_Sort, isCompare, dest, sampleQuery);
			logStr = "| LRI:" + String.valueOf(leftRecordIdx);
			logStr = "| RDI:" + String.valueOf(rightRecordIdx);
			// The arrays are sized here. The fling handlers reuse them and enlarge them only when
			// a page holds more than this nCount.
			yData = new double[nCount];
			cmprData = new double[nCount];
			horlabels = new String[nCount];

			recordIdxs = new int[nCount];
			
			cursor.moveToFirst();
			if (!isCompare) {
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					yData[i] = cursor.getDouble(3);
					cursor.moveToNext();
					i++;
				}
			} else
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					yData[i] = cursor.getDouble(3);
					cmprData[i] = cursor.getDouble(4);
					cursor.moveToNext();
					i++;
				}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.SRD>"+logStr+e.toString());
			
		} finally {
			if (cursor != null)
				cursor.close();
		}

	}
	
	
	

	/** Grows the arrays when a page needs more slots than they hold; both flings call it. */
	private void growArrays(int count) {
		if (count > yData.length) {
			yData = new double[count];
			cmprData = new double[count];
			horlabels = new String[count];
			recordIdxs = new int[count];
		}
	}

	@SuppressLint("NewApi")
	public void onRightToLeftFling() {

		try {
			
			// Next page: with 20 rows, 8 bars and window 8 to 16, nIdx is 24, so the window
			// becomes 16 to 20 and nCount 4; flinging again keeps 16 to 20 because the right edge
			// already equals the row count.
			int nIdx = rightRecordIdx + nBar;
			
			// The row count is read again here so pages reflect rows added or removed since the
			// last load.
			totalTableRow = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo, sampleQuery);

			if (nIdx >= totalTableRow) {
				if (rightRecordIdx != totalTableRow)
					leftRecordIdx = rightRecordIdx;
				rightRecordIdx = totalTableRow;
			} else {
				leftRecordIdx = rightRecordIdx;
				rightRecordIdx = nIdx;
			}

			nCount = rightRecordIdx - leftRecordIdx;

			if (isReport
					&& (ReportMode == 0 || ReportMode == 1)) {
				tempLimit = Math.abs(toRecord
						- leftRecordIdx) + 1;
				if (tempLimit < nCount)
					nCount = tempLimit;
			}
			growArrays(nCount);

			Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(xColumn,
					yColumn, cmprColName, profileName,
					leftRecordIdx, nCount, NO_Sort, isCompare, dest, sampleQuery);

			// Every slot is blanked first, so slots beyond a short page draw no bar and no label;
			// -1 marks an empty slot for the compare line.
			for (int j = 0; j < yData.length; j++) {
				yData[j] = 0;
				horlabels[j] = "";
				recordIdxs[j] = -1;
			}

			int i = 0;
			cursor.moveToFirst();
			if (!isCompare) {
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					yData[i] = cursor.getDouble(3);
					cursor.moveToNext();
					i++;
				}
			} else {
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					yData[i] = cursor.getDouble(3);
					cmprData[i] = cursor.getDouble(4);
					cursor.moveToNext();
					i++;
				}
			}
			cursor.close();
			isFirst = true;
			invalidate();
			
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.ORTLF>"+e.toString());
		}
	}
	
	
	

	public void onLeftToRightFling() {

		Cursor cursor = null;
		try {
			// Previous page: a window 12 to 20 with 8 bars becomes 4 to 12, and from 4 to 12 nIdx
			// is negative, so it snaps to 0 to 8, or to 0 to the row count when that is smaller.
			int nIdx = leftRecordIdx - nBar;

			if (nIdx < 0) {
				leftRecordIdx = 0;
				if (nBar < totalTableRow)
					rightRecordIdx = nBar;
				else
					rightRecordIdx = totalTableRow;

			} else {
				rightRecordIdx = leftRecordIdx;
				leftRecordIdx = nIdx;
			}

			// This handler uses the stored row count and does not query it again.
			nCount = rightRecordIdx - leftRecordIdx;
			growArrays(nCount);

			cursor = DBProfileHandler.getRecordCursorForBarChart(xColumn,
					yColumn, cmprColName, profileName,
					leftRecordIdx, nCount, NO_Sort, isCompare, dest, sampleQuery);

			for (int j = 0; j < yData.length; j++) {
				yData[j] = 0;
				horlabels[j] = "";
				recordIdxs[j] = -1;
			}

			int i = 0;
			cursor.moveToFirst();
			if (!isCompare) {
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					yData[i] = cursor.getDouble(3);
					cursor.moveToNext();
					i++;
				}
			} else {
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					yData[i] = cursor.getDouble(3);
					cmprData[i] = cursor.getDouble(4);
					cursor.moveToNext();
					i++;
				}
			}
			cursor.close();
			isFirst = true;
			invalidate();
		} catch (Exception e) {
		
			logHandler.getInstance().appendLogEntry("<FCV.OLTRF>"+e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	
	

	public void compareDialog() {
	
		try {
		
			// The menu is offered only for a non-empty compare column; either choice reloads all
			// stages because min and max depend on whether the compare column is included.
			if (cmprColName.compareTo("") != 0) {
				final CharSequence[] items = {"None", cmprColName };

				AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
				builder.setTitle("Compare Column");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						if (item == 0) {
							isCompare = false;
							onRefreshData(currentRecordIndex,recordID);
						} else {
							isCompare = true;
							onRefreshData(currentRecordIndex,recordID);
						}
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
			
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.CD>"+e.toString());
		}
	}

	
	
	public void print(String MSG, String value) {
		System.out.println(MSG + " :" + value);
	}
      
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
	
	@SuppressLint({ "DrawAllocation",  "DrawAllocation" })
	@Override
	public void onDraw(Canvas canvas) {

		try {
			
			double val;
			float rat, h, moveToNext = 0, vers, yy;
			int converted_1 = CSSUtilities.dpToPx(1);

			// Full drawing runs only when isFirst is set; otherwise only the cached bitmap or a
			// placeholder is painted.
			if (isFirst) {

				int j = 0, i, hors, converted_40, converted_20;
				
				converted_40 = CSSUtilities.dpToPx(40);
				converted_20 = CSSUtilities.dpToPx(20);

				float diff = (float) (graphmax - graphmin);
				// The plot area leaves 40 dp at the top and 20 dp at the bottom, and 40 dp on the
				// left for the tick labels.
				graphHeight = height - CSSUtilities.dpToPx(60);
				graphwidth = width - CSSUtilities.dpToPx(81);

				float datalength = yData.length;
				
				// Column width comes from the array length, not from nCount, so after the arrays
				// grow a short page keeps the same bar width and leaves blank columns.
				colwidth = graphwidth / datalength;
				// txtLen is how many characters of the probe string fit in one column; onDraw uses
				// it as the label length limit.
				txtLen = (short) txtPaint.breakText("CheckLimitOfTheTextInBarChart", true, colwidth, null);

				lnPaint.setColor(Color.GRAY);
				canvas.drawRect(0, 0, width - converted_1, height - converted_1, lnPaint);

				// verlabels runs from top to bottom, so gridline i sits i steps of
				// graphHeight/(n-1) below the 40 dp top margin.
				vers = verlabels.length-1;
				lnPaint.setColor(Color.LTGRAY);
				
				txtPaint.setTextAlign(Paint.Align.RIGHT);
				
				for (i = 0; i < verlabels.length; i++) {
					float y = graphHeight / vers * i + converted_40;
					canvas.drawLine(converted_40, y, width - CSSUtilities.dpToPx(41), y, lnPaint);
					canvas.drawText(verlabels[i], CSSUtilities.dpToPx(37), y + CSSUtilities.dpToPx(4), txtPaint);
				}
				canvas.drawText(Measure, (width - CSSUtilities.dpToPx(8)),(height / 2 + CSSUtilities.dpToPx(10)), txtPaint);

				hors = horlabels.length;
				txtPaint.setTextAlign(Paint.Align.LEFT);
				// Offset of the zero line above the bottom gridline: with ticks -40 to 60 in steps
				// of 20, startHeight is 2 and the baseline rises two steps to the 0 line.
				moveToNext = graphHeight / vers * startHeight;
				
				for (i = 0; i < horlabels.length; i++) {
					// Long labels are cut to txtLen-2 characters plus "..": with txtLen 8,
					// "Quarterly" becomes "Quarte..".
					if (horlabels[i].length() > txtLen) {
						 yy = txtLen -2;
						canvas.drawText(horlabels[i].substring(0, (int) yy) + "..",
								(graphwidth / hors) * i + converted_40,	height - CSSUtilities.dpToPx(5), txtPaint);
					} else
						canvas.drawText(horlabels[i], (graphwidth / hors) * i
								+ converted_40, height - CSSUtilities.dpToPx(5),
								txtPaint);
				}

				for (i = 0; i < nCount; i++) {

					val = (float) (yData[i] - graphmin);
					rat = (float) val / diff;
					h = graphHeight * rat;

					float left = i * colwidth + converted_40;
					// top is the y position of the bar's value: h is its share of the axis span
					// (value minus graphmin, over graphmax minus graphmin) times graphHeight,
					// measured up from the bottom gridline.
					float top = converted_40 - h + graphHeight;
					float right = i * colwidth + converted_40	+ (colwidth - converted_1);
					// bottom is the zero line, the bottom gridline moved up by moveToNext, so
					// positive bars rise from it and negative bars hang below it.
					float bottom = height	- (converted_20 + moveToNext - converted_1);

					// the current record's bar is drawn in red
					if (recordID == recordIdxs[i]) {
						paint.setShader(new LinearGradient(left, top, right, bottom,
								0xffffcaca, 0xffcc0000, Shader.TileMode.CLAMP));
						// Each bar uses two palette entries, a light and a dark gradient end; the
						// highlighted bar still advances j by 2 so later bars keep the same
						// colours.
						j += 2;
					} else {
						paint.setShader(new LinearGradient(left, top, right, bottom,
								color[j++], color[j++], Shader.TileMode.CLAMP));
					}
					
					// Negative bars swap top and bottom so the rectangle is ordered; zero values
					// draw no bar.
					if (yData[i] > 0)
						canvas.drawRect(left, top, right,bottom, paint);
					else if (yData[i] < 0)
						canvas.drawRect(left, bottom, right, top, paint);
				}

				if (isCompare) {
					
					Paint lnChartPaint = new Paint();
					lnChartPaint.setStyle(Paint.Style.FILL);
					lnChartPaint.setColor(0xFFF57E1B);
					lnChartPaint.setStrokeWidth(2);
					lnChartPaint.setAntiAlias(true);
					lnChartPaint.setTextSize(CSSUtilities.dpToPx(20));
					lnChartPaint.setTextAlign(Paint.Align.RIGHT);
					// Compare points sit at the centre of each column, at the same vertical scale
					// as the bars.
					float halfcol = colwidth / 2;
					float lasth = 0;
					for (i = 0; i < nCount; i++) {
						
						val = (float) (cmprData[i] - graphmin);
						rat = (float) val / diff;

						h = graphHeight * rat;
						// From the second point on, a segment joins the previous point to this
						// one; a zero value is joined only when its slot holds a record, so blank
						// slots after a short page break the line.
						if (i > 0)
							if (cmprData[i] > 0)
								canvas.drawLine(
										(i - 1) * colwidth
												+ converted_40 + halfcol,
										converted_20 - lasth
												+ graphHeight + converted_20,
										i * colwidth
												+ converted_40 + halfcol,
										converted_20 - h
												+ graphHeight + converted_20,
										lnChartPaint);
							else if (cmprData[i] < 0)
								canvas.drawLine(
										i * colwidth + converted_40
												+ halfcol,
										converted_20 - h + graphHeight
												+ converted_20, (i - 1)
												* colwidth + converted_40
												+ halfcol,
										converted_20 - lasth
												+ graphHeight + converted_20,
										lnChartPaint);
							else if (cmprData[i] == 0 && recordIdxs[i] != -1)
								canvas.drawLine(
										(i - 1) * colwidth
												+ converted_40 + halfcol,
										converted_20 - lasth
												+ graphHeight + converted_20,
										i * colwidth
												+ converted_40 + halfcol,
										converted_20 - h
												+ graphHeight + converted_20,
										lnChartPaint);
						// A 3 dp dot marks every point, including the first, which has no segment
						// before it.
						canvas.drawCircle(i * colwidth + converted_40
								+ halfcol, converted_20 - h + graphHeight
								+ converted_20, CSSUtilities.dpToPx(3), lnChartPaint);
						lasth = h;
					}
				}
				
				lnPaint.setColor(Color.LTGRAY);
				// Vertical borders on the left and right edges of the plot area.
				canvas.drawLine(CSSUtilities.dpToPx(39), converted_40, CSSUtilities.dpToPx(39), height - converted_20, lnPaint);
				canvas.drawLine(width - CSSUtilities.dpToPx(41), converted_40, width - CSSUtilities.dpToPx(41), height - converted_20, lnPaint);

			} else {
				
				Paint pps = new Paint();

				// Overlay for a double tap: a centred 100 by 30 dp white box over the cached
				// bitmap; the flag is cleared so the next draw shows the plain bitmap again.
				if (isStartActivity) {
                    int converted_50, converted_15;
										
					converted_50 = CSSUtilities.dpToPx(50);
					converted_15 = CSSUtilities.dpToPx(15);
					
					canvas.drawBitmap(bitmap, 0, 0, pps);
					Paint pt = new Paint();
					pt.setTextAlign(Paint.Align.CENTER);
					pt.setStyle(Paint.Style.FILL);
					pt.setTextSize(CSSUtilities.dpToPx(10));
					pt.setAntiAlias(true);
					pt.setColor(Color.WHITE);

					canvas.drawRect(Math.max(0, (width / 2.0f) - converted_50),
							(height / 2.0f) - converted_15, (width / 2.0f)
									+ converted_50, (height / 2.0f) + converted_15, pt);

					lnPaint.setColor(Color.LTGRAY);
					canvas.drawRect(Math.max(0, (width / 2.0f) - converted_50),
							(height / 2.0f) - converted_15, Math.min(width,
									(width / 2.0f) + converted_50),
							(height / 2.0f) + converted_15, lnPaint);

					pt.setColor(Color.BLACK);
					canvas.drawText("Loading Full View ..", width / 2.0f,
							height / 2.0f, pt);

					lnPaint.setColor(Color.GRAY);
					canvas.drawRect(0, 0, width - converted_1, height - converted_1, lnPaint);

					isStartActivity = false;
				} else {
					// With no rendered chart yet, a loading icon and text are shown in its place.
					if (bitmap != null)
						canvas.drawBitmap(bitmap, 0, 0, pps);
					else {
						Bitmap icon = BitmapFactory.decodeResource(vContext
								.getResources(), R.drawable.load);

						Paint pt = new Paint();
						pt.setTextAlign(Paint.Align.CENTER);
						pt.setTextSize(CSSUtilities.dpToPx(10));
						pt.setAntiAlias(true);

						canvas.drawBitmap(icon, (width / 2.0f)
								- CSSUtilities.dpToPx(32), (height / 2.0f) - CSSUtilities.dpToPx(16), pt);
						canvas.drawText("Loading..", width / 2.0f,
								height / 2.0f, pt);

						lnPaint.setColor(Color.GRAY);
						canvas.drawRect(0, 0, width - converted_1, height - converted_1, lnPaint);
					}
				}

			}

		} catch (Exception e) {
		}
	}

	
	
	public void setColor() {
		
		// Colours come in light and dark pairs for each bar's gradient, and the bar loop takes one
		// pair per bar.
		color = new int[40];

		color[0] = 0xffA8DFF4;		color[1] = 0xff0099CC;
		color[2] = 0xffE5CAF2;		color[3] = 0xff9933CC;
		color[4] = 0xffE2F0B6;		color[5] = 0xff669900;
		color[6] = 0xffffecc0;		color[7] = 0xffff8a00;
		color[8] = 0xffDDD9C3;		color[9] = 0xff948A54;
		color[10] = 0xffDAEEF3;		color[11] = 0xff31849B;
		color[12] = 0xffC6D9F1;		color[13] = 0xff17365D;
		color[14] = 0xffffecc0;		color[15] = 0xffff8a00;

		color[16] = 0xffffcaca;		color[17] = 0xffcc0000;
		color[18] = 0xffA8DFF4;		color[19] = 0xff0099CC;
		color[20] = 0xffE5CAF2;		color[21] = 0xff9933CC;
		color[22] = 0xffE2F0B6;		color[23] = 0xff669900;
		color[24] = 0xffffecc0;		color[25] = 0xffff8a00;
		color[26] = 0xffffcaca;		color[27] = 0xffcc0000;

		color[28] = 0xffA8DFF4;		color[29] = 0xff0099CC;
		color[30] = 0xffE5CAF2;		color[31] = 0xff9933CC;
		color[32] = 0xffE2F0B6;		color[33] = 0xff669900;
		color[34] = 0xffffecc0;		color[35] = 0xffff8a00;
		color[36] = 0xffffcaca;		color[37] = 0xffcc0000;

	}
	
	
	
	/**
	 * Largest value on the axis: the plotted column alone, or the larger of it and the compare
	 * column; 1 is returned if the query fails.
	 */
	private double getMax() {
		
		double a=1,max=1;
		
		try {
			
			if (isCompare == false) {
				Thread.sleep(10);
				a = DBProfileHandler.getMax(yColumn,profileName, dest, sampleQuery);
				max=a;
			} else {
				a = DBProfileHandler.getMax(yColumn,profileName, dest, sampleQuery);
				Thread.sleep(10);
				double b = DBProfileHandler.getMax(cmprColName,profileName, dest, sampleQuery);
				max = Math.max(a, b);
			}
			
		} catch (Exception e) {
		}
		return max;
	}
	
	
	
	/**
	 * Smallest value on the axis, read the same way as getMax; it is 0 if the query fails.
	 */
	private double getMin() {
		
		double a, b, min = 0;
		
		
		try {

			if (isCompare == false) {
				Thread.sleep(10);
				a =DBProfileHandler.getMin(yColumn,profileName, dest, sampleQuery);
				min = a;
			} else {
				a = DBProfileHandler.getMin(yColumn,profileName, dest, sampleQuery);
				Thread.sleep(10);
				b = DBProfileHandler.getMin(cmprColName,profileName, dest, sampleQuery);
				min = Math.min(a, b);
			}

		} catch (Exception e) {
		}

		// Clamping to 0 keeps zero on the axis, so bars always start from a baseline: a minimum of
		// 5 becomes 0.
		if (min > 0) min =0;

		return min;
	}

	
	
	/**
	 * Integer power by repeated multiplication or division: expt(10, 3) is 1000 and expt(10, -2)
	 * is 0.01.
	 */
	double expt(double a, int n) {
		
		double x = 1;
		
		if (n > 0)
			for (; n > 0; n--)
				x *= a;
		else
			for (; n < 0; n++)
				x /= a;
		return x;
	}

	
	
	/**
	 * Picks round axis bounds and tick labels for the range min to max and stores them in
	 * graphmin, graphmax, verlabels, startHeight and Measure.
	 */
	public void loose_label(double min, double max) {

		double range, d;

		d = max - min;

		try {
			// For min 0 and max 87: the span rounds up to 100, the tick step is nicenum(25, true)
			// = 20, and the bounds become 0 and 100, giving ticks 0, 20, 40, 60, 80 and 100.
			range = nicenum(d, false);

			double d1 = nicenum(range / (nTick - 1), true);
			graphmin = Math.floor(min / d1) * d1;
			graphmax = Math.ceil(max / d1) * d1;
			int ii = 0;
			double x1;
			startHeight = 0;
			double temp = 0;

			// The half-step margin on the bound makes sure the top tick is counted despite
			// rounding in the repeated addition.
			for (x1 = graphmin; x1 < graphmax + .5 * d1; x1 += d1) {
				if (x1 < 0) startHeight += 1;
				ii++;
				// temp adds the larger of itself and the tick's magnitude each step, so it at
				// least doubles: ticks 0 to 100 give 0, 20, 60, 120, 240 and 480, which stays
				// under the 10000 needed for K scaling.
				temp += Math.abs(Math.max(temp, Math.abs(x1)));
			}

			verlabels = new String[ii];
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(0);
			// Labels are stored from the end back, so verlabels[0] holds graphmax, matching
			// onDraw's top-down gridlines.
			for (x1 = graphmin; x1 < graphmax + .5 * d1; x1 += d1) {
				ii--;
				if (temp >= 10000 && temp < 10000000) {
					verlabels[ii] = df.format((x1 / 1000));
					Measure = "( K )";
				} else if (temp >= 10000000) {
					verlabels[ii] = df.format((x1 / 1000000));
					Measure = "( M )";
				} else {
					verlabels[ii] = df.format(x1);
					Measure = "";
				}
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FBG.LL>"+e.toString());
		}

	}
	
	
	
	/**
	 * Splits x into f times 10 to the expv, with f from 1 up to 10, and replaces f with 1, 2, 5 or
	 * 10.
	 */
	public double nicenum(double x, boolean round) {
		
		int expv = (int) Math.floor(logs(x));
		double f = x / expt(10, expv);
		double nf;
		// Rounding picks the nearest of 1, 2, 5 or 10 (2.5 gives 2); otherwise the smallest that
		// is not below f (8.7 gives 10).
		if (round) {
			if (f < 1.5)
				nf = 1;
			else if (f < 3)
				nf = 2;
			else if (f < 7)
				nf = 5;
			else
				nf = 10;
		} else if (f <= 1)
			nf = 1;
		else if (f <= 2)
			nf = 2;
		else if (f <= 5)
			nf = 5;
		else
			nf = 10;
		return nf * expt(10, expv);
	}
	
	
	
	/**
	 * Base-10 logarithm; nicenum takes its floor as the power of ten.
	 */
	public double logs(double n) {		
		return Math.log(n) / Math.log(10);		
	}
	
	
	
	}
