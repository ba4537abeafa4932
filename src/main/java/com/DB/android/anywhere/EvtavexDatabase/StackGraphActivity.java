/*
 * Shows a paged stacked bar chart of two or three numeric columns from a database profile, with a
 * draggable slider under it. The slider picks one bar, and that bar's label and values appear in a
 * header above the plot. onCreate reads the column names from the intent extras, and setScaleDPI
 * picks the page size nBar before StackGraphView is built. That view's constructor fixes the y
 * axis from summed column minima and maxima, then loads one page of nCount records into the shared
 * arrays values, horlabels and recordIdxs. Fling gestures reload those arrays for the next or
 * previous page. The slider turns the knob's position into the shared selected-bar index. The
 * whole layout can be emailed or saved as a PNG taken from its drawing cache.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.support.widget.ActivityCompt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Activity fields are shared by both inner views: the chart's loaders write the page arrays,
 * counts and column width, and the slider and the chart's draw code read them.
 */
public class StackGraphActivity extends ActivityCompt {
	/**
	 * Bars per page. It starts at 8, and setScaleDPI replaces it with 7, 9 or 10 depending on the
	 * smaller screen side.
	 */
	int nBar = 8; 
	/**
	 * Current page as a half-open record range, [leftRecordIdx, rightRecordIdx), so rightRecordIdx
	 * minus leftRecordIdx is the page's bar count.
	 */
	int leftRecordIdx = 1, rightRecordIdx = 1;
	/**
	 * total is the profile's record count, refreshed on load and on forward flings; nCount is the
	 * number of bars on the current page.
	 */
	int total = 0,nCount=0;
	StackGraphView bChartView;
	SliderView sldView;        
	

	/**
	 * Record id for each bar, taken from cursor column 0; the Detail menu passes the selected one
	 * on.
	 */
	int[] recordIdxs; 
	String strColName, numColName, cmpColName, cmpColName2 ;
	/**
	 * Indexed [series][bar]. Three series rows are always allocated, even when only two are drawn.
	 */
	double[][] values;
	String[] horlabels ;
	/**
	 * n is the number of stacked series: 3, or 2 when the second compare column is `None`.
	 * currentRecordIndex is where the first page starts.
	 */
	int n=3, currentRecordIndex;
	int[] color; 
	/**
	 * Zero-based bar picked by the slider, read by the chart header and by the Detail menu item.
	 */
	int index = 0;
	/**
	 * Number of negative tick values found by loose_label, used to lift the zero baseline above
	 * the grid bottom.
	 */
	float startHeight = 0;
	/**
	 * valWidth is the column width in pixels from getRectWidth, which is also the width of each
	 * slider band; tempX is the last knob center passed to isfocusRect.
	 */
	float valWidth = 0,tempX =0;
	private LinearLayout mainLayout;
	float GVDHeight = 0; 
	/**
	 * Right-hand pixel limit that the knob's right edge must stay below while dragging.
	 */
	float lockSlider;
	String logStr;

	String[] verlabels;
	String profileName;
	ProfileInfo pInfo;
	String whereClause;

	private final int removeLockSliderWidth = CSSUtilities.dpToPx(21);
	static final int NO_Sort = 0;
	
	
	
	/**
	 * Set to the display width by setScaleDPI, then replaced by the chart view's own width in
	 * onSizeChanged.
	 */
	float GVDWidth ;
	
	/**
	 * Recomputes nBar and the slider limit for the new screen shape. The data is not reloaded, so
	 * the bar count on screen stays the same until the next load.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onChangeOrientation();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		try {
			
			// A missing extras bundle or a missing cmpColumnName2 makes a call below throw, which
			// lands in the catch and shows the refresh dialog.
			Bundle getBDL = new Bundle();
			getBDL = this.getIntent().getExtras();
			profileName = getBDL.getString("profile");
			strColName = getBDL.getString("strColumnName");
			numColName = getBDL.getString("numColumnName");
			cmpColName = getBDL.getString("cmpColumnName");
			cmpColName2 = getBDL.getString("cmpColumnName2");
			currentRecordIndex = getBDL.getInt("CurrentRecord", 0);
			getBDL.getInt("RecordID", 0);
			whereClause=getBDL.getString("WhereClause");
			
			
			
			String strTitle = "X : "+strColName+"  Y : "+numColName+ " Vs "+cmpColName;
			// With no second compare column, only two series are stacked, and numColName is reused
			// as a placeholder so the query calls still receive a column name.
			if(cmpColName2.compareToIgnoreCase("`None`") == 0 ){
				cmpColName2 = numColName ;
				n = 2;
			}
			else{
				strTitle = strTitle + " & "+cmpColName2;
			}
			
			
			this.setTitle(strTitle);
			mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);		
						
			// Must run before the addView calls, because it creates both views and the chart
			// constructor already loads the first page.
			initialize();
			mainLayout.addView(bChartView);
			mainLayout.addView(sldView);	
			
			this.setContentView(mainLayout,true, true);
		} catch (Exception e) {
			showDetailDialog("Oops! \nProblem to generate Graph","Refresh");
			logHandler.getInstance().appendLogEntry("<BGA.OnCrt>" + e.toString());
		}
	}

	
	/**
	 * 
	 * This function will initialize the views.
	 */
	public void initialize() {
		// setScaleDPI has to come first: the chart constructor reads nBar in setRecordData, and
		// the slider builds its track from GVDWidth. The slider is created after the chart, so the
		// resetSlider call made while the chart loads finds sldView null and does nothing.
		try {			
			setScaleDPI();			
			bChartView = new StackGraphView(this);					
			sldView = new SliderView(this,(int) GVDWidth,40);
			lockSlider = GVDWidth-removeLockSliderWidth;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BGA.init>" + e.toString());
		}
	}
	
	
	public void setTitles(String msg){
		setTitle(msg);
	}
	/**
	 * 
	 * This method is invoked when the orientation is changed.
	 */
	public void onChangeOrientation(){
		// When the page holds fewer bars than nBar, the knob limit becomes the span of those bars
		// plus 60dp, so the knob cannot pass the last bar. For example, valWidth 50 and nCount 3
		// at density 1 give 210.
		try {
			setScaleDPI();
			lockSlider = GVDWidth-removeLockSliderWidth;
			valWidth=bChartView.getRectWidth();
			if(nBar>nCount)
				lockSlider = (valWidth * nCount)+CSSUtilities.dpToPx(60);
			resetSlider();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BGA.OCO>" + e.toString());
		}
	}
	
	/**
	 * Item ids match onCreateOptionsMenu: 1 is Detail, 11 is the Capture submenu itself (no
	 * action), 12 emails and 13 saves. Any exception makes the method return false, as when the
	 * page has no records.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isReturn = false; 
		try {
			isReturn = true;
			switch(item.getItemId()){
				case 1:					
					Intent intent = new Intent(StackGraphActivity.this, RecordDetails.class); 					
					Bundle sendBDL = new Bundle();
					// Opens the record under the slider, using the id taken from cursor column 0
					// for that bar.
					sendBDL.putInt("rIndex", recordIdxs[index]);
					sendBDL.putString("profile",profileName);
					intent.putExtras(sendBDL);
					startActivity(intent);
					break;
				case 11:
					
					break;
				case 12:
					sendEmail();
					break;
				case 13:
					try {
						saveToSDCard();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					
					break;
	
			}
		} catch (Exception e) {
			isReturn = false;
		}
        return isReturn;
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Arguments are group, id, order and title; the ids are the ones matched in
        // onOptionsItemSelected.
        MenuItem itemD = menu.add(1,1,1,"Detail");
        itemD.setIcon(android.R.drawable.ic_menu_info_details);
        
        SubMenu sub = menu.addSubMenu(1,11,4,"Capture");
        sub.setIcon(android.R.drawable.ic_menu_more);
        
        sub.add(4,12,1,"Email");
        sub.add(4,13,2,"SDCard");
          
        return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 
	 * This method is used to send the taken image by email.
	 */
	private void sendEmail(){
		// Writes the screenshot to a fixed name, tempImage.png, at the external storage root,
		// replacing the previous one, then offers its file Uri to any app that handles
		// ACTION_SEND.
		try{			
			File  root = android.os.Environment.getExternalStorageDirectory(); 
	        File imagefile = new File(root, "tempImage.png");
	        FileOutputStream out = new FileOutputStream(imagefile);
	        try {
	        	// The drawing cache of the whole layout holds the chart and the slider together as
	        	// one bitmap.
	        	mainLayout.setDrawingCacheEnabled(true);
	        	Bitmap bitmap =mainLayout.getDrawingCache();
	        	bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	        	out.flush();
	        } finally {
	        	out.close();
	        }
	        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        emailIntent.setType("image/png");	
	        Uri uri = Uri.fromFile(new File(root, "tempImage.png"));
	        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
	        startActivity(Intent.createChooser(emailIntent, "Send mail...."));	         
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<BGA.SE>" + e.toString());
		}
	}

	/**
	 * Asks for a file name. On Ok it writes <name>.png at the external storage root and adds it to
	 * the media store; an empty name only shows a toast. Any failure in the click handler is
	 * reported by a toast, not thrown.
	 */
	public void saveToSDCard() throws IOException {				
		final EditText txtInput = new EditText(this);	
		LinearLayout layout =new LinearLayout(this);
		txtInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		txtInput.setHint("Enter file name");
		layout.addView(txtInput);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   	builder.setTitle("Save Image");
	   	builder.setIcon(R.drawable.wdbvpo);
		builder.setView(layout);
       	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
       		public void onClick(DialogInterface dialog, int which) {
       			try {
					if (txtInput.getText().toString().compareToIgnoreCase("") == 0) {
						showMessage("File name is empty");
					} else {
						File  root = android.os.Environment.getExternalStorageDirectory(); 
		                File imagefile = new File(root, txtInput.getText().toString() + ".png");
		                FileOutputStream out = new FileOutputStream(imagefile);
		                try {
		                mainLayout.setDrawingCacheEnabled(true);
		                Bitmap bitmap =mainLayout.getDrawingCache();
		                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		                out.flush();
		                } finally {
		                out.close();
		                }
		                // Registers a copy of the written file with the system image gallery,
		                // using the file name as both title and description.
		                MediaStore.Images.Media.insertImage(getContentResolver(), imagefile.getAbsolutePath(), imagefile.getName(), imagefile.getName());
		                showMessage("File Saved Successfully");
					}
				} catch (Exception e) {
					showMessage("Problem in save file");				
				}
       		}
       	});
       	AlertDialog alert = builder.create();
       	alert.show();
	}

	/**
	 * Generic two-button dialog. The positive button reloads the chart page and axis through
	 * onResetColumn; Cancel only closes it.
	 */
	public void showDetailDialog(String msg,String button1){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
         	builder.setTitle("Evtavex Database");
         	builder.setIcon(R.drawable.wdbvpo);
	 	builder.setMessage(msg);
         	builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {
         		public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						bChartView.onResetColumn();  
         		}
         	});
         	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         		public void onClick(DialogInterface dialog, int which) {
         			  dialog.dismiss();
         		}
         	});
        	AlertDialog alert = builder.create();
        	alert.show();
	}

	/** 
	 * 
	 * This function will display the message like Toast.
	 * 
	 * @param msg
	 */
	public void showMessage(String msg) {
		// Duration value 1 is Toast.LENGTH_LONG.
		Toast.makeText(this, msg, 1).show();
	}
	/**
	 * 
	 * This method invoked to print the custom value in sytem output console.
	 */
	public void print(String str,String msg){
		System.out.println(str+" :"+msg);
	}
	
	/**
	 * Uses the smaller display side, so the page size depends on the device and not on its
	 * orientation. For example, a smaller side of 400px at density 1 falls in [320, 480) and gives
	 * nBar 7. Below 320dp no branch matches, and nBar keeps its earlier value.
	 */
	public void setScaleDPI(){
		try {
			float tempWidth;
			try {
				logStr = "";
				GVDWidth = getWindowManager().getDefaultDisplay().getWidth(); 
				GVDHeight = getWindowManager().getDefaultDisplay().getHeight(); 
				if(GVDWidth>GVDHeight){
					tempWidth = GVDHeight;
				}else{
					tempWidth = GVDWidth;
				}
				logStr = logStr + "WDH:" + String.valueOf(tempWidth);  
				int converted_Height_320 = CSSUtilities.dpToPx(320);
				int converted_Height_480 = CSSUtilities.dpToPx(480);
				int converted_Height_800 = CSSUtilities.dpToPx(800);
				if(tempWidth >=converted_Height_320 && tempWidth <converted_Height_480){
					nBar = 7 ;				
				}
				else if(tempWidth >=converted_Height_480 && tempWidth <converted_Height_800){
					nBar = 9 ;				
				}
				else if(tempWidth >=converted_Height_800){
					nBar = 10 ;				
				}	
				logStr = logStr + "| nBar:" + String.valueOf(nBar); 
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.SSD>" + logStr + e.toString());
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BGA.SSD>" + logStr + e.toString());
		}
		
	}
	
	/**
	 * This method invoke by slider to set respective color to view selected by slider 
	 */
	public void setColorToView(int index1) {
		// The slider passes a 1-based bar number, stored here as zero-based; 0 or below keeps the
		// previous selection. Only the chart is redrawn, so the header picks up the new bar.
		if(index1>0){
			index = index1-1;
		}
		bChartView.invalidate();
	}
	
	
	/**
	 * Null check needed because the chart loads data before the slider exists.
	 */
	public void resetSlider(){
		if(sldView!=null){
			sldView.resetSld();
		}
	}
	/**
	 * Horizontal knob drawn in a track under the chart. Dragging it moves it in pixel steps, and
	 * isfocusRect turns its center into a bar number.
	 */
	class SliderView extends View {

		private Paint lnPaint, rectPaint, circlePaint, rPaint;
		private RectF rect;
		private Rect mImagePosition;
		private Region mImageRegion;
				
		/**
		 * 1-based bar number under the knob; it hides the activity's zero-based index of the same
		 * name.
		 */
		private int index = 0;		
		
		int mImageWidth = CSSUtilities.dpToPx(40);
		int mImageHeight = mImageWidth;
		
		private int prevX;
		private float lowPixel=0,highPixel=0;
		public boolean isFirst = true;
		/**
		 * Move events that jump 150dp or more in one step are ignored, and 19dp is the knob's left
		 * stop.
		 */
		private final int converted_150 = CSSUtilities.dpToPx(150);
	    private final int converted_19 = CSSUtilities.dpToPx(19);
		private boolean canImageMove;

		public SliderView(Context context, int width, int height) {
			super(context);
			initialize();
			canImageMove = false;
		}

		public void initialize() {
			try {

				rectPaint = new Paint();
				rectPaint.setAntiAlias(true);
				rectPaint.setStyle(Paint.Style.STROKE);
				rectPaint.setColor(Color.rgb(184, 184, 185));
				rectPaint.setStrokeWidth(3f);
				
				rectPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));

				lnPaint = new Paint();
				lnPaint.setAntiAlias(true);
				lnPaint.setStyle(Paint.Style.STROKE);
				lnPaint.setColor(Color.WHITE);
				lnPaint.setStrokeWidth(4f);

				// Outer rect to Scale lock
				rPaint = new Paint();
				rPaint.setAntiAlias(true);
				rPaint.setStyle(Paint.Style.STROKE);;
				rPaint.setColor(Color.LTGRAY);
				rPaint.setStrokeWidth(1f);
				
				circlePaint = new Paint();
				circlePaint.setAntiAlias(true);
				circlePaint.setStyle(Paint.Style.FILL);
				circlePaint.setColor(Color.WHITE);
				circlePaint.setStrokeWidth(3f);

				// The knob is a 40dp square starting 20dp from the left, and the region mirrors
				// its rectangle for touch hit tests.
				mImagePosition = new Rect(0, 0, mImageWidth, mImageHeight);
				mImageRegion = new Region();
				mImageRegion.set(mImagePosition);				
				mImagePosition.left = CSSUtilities.dpToPx(20);
				mImagePosition.top = 0;
				mImagePosition.right = mImagePosition.left + mImageWidth;
				mImagePosition.bottom = mImagePosition.top + mImageHeight;
				mImageRegion.set(mImagePosition);							
				// Only this rectangle's top is read later, as the start of the knob's gradient.
				rect = new RectF(CSSUtilities.dpToPx(5), CSSUtilities.dpToPx(10), (int)(GVDWidth-CSSUtilities.dpToPx(5)), CSSUtilities.dpToPx(30));	
				setBackgroundColor(Color.WHITE);
				invalidate();

			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.SV.init>" + e.toString());
			}
		}
		/**
		 * Tracks which bar the slider center is over. The first call sets the band for bar 1 to
		 * [40dp, 40dp + valWidth], and each later call moves the band bar by bar until it holds the
		 * position. Example
		 * with valWidth 50 at density 1: the band is 40..90, and a position of 95 shifts it to
		 * 90..140 and selects bar 2.
		 */
		public void isfocusRect(float PosX) {
				
			if(isFirst){
				lowPixel = CSSUtilities.dpToPx(40);
				highPixel = lowPixel+valWidth; 
				index =1;
				isFirst = false;
				setColorToView(index);
			}
			if(PosX <= highPixel && PosX >= lowPixel){

			}
			// These are loops rather than single steps because one move event can cross several
			// bands. Each band crossed updates the selection along the way.
			while(PosX > highPixel){

				lowPixel = highPixel;
				index = index+1;
				highPixel =lowPixel+valWidth;
				setColorToView(index);
			}
			while(PosX < lowPixel){
				
				highPixel = lowPixel;
				index = index-1;
				lowPixel =highPixel -valWidth;
				setColorToView(index);
			}
				
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Raw screen X is used. The hit test checks a fixed y of 5, so a touch anywhere in the
			// knob's column starts a drag.
			int positionX = (int) event.getRawX();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
	
					if (mImageRegion.contains(positionX, 5)) {
						prevX = positionX;
						canImageMove = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					canImageMove = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if(canImageMove){
						// prevX is not updated for a rejected jump, so later moves are still
						// measured from the last accepted point.
						int distX = Math.abs(positionX-prevX);
						if(distX < converted_150){
							int deltaX = positionX-prevX;			
							// The move is accepted only if the knob stays right of 19dp and its
							// right edge stays below lockSlider; otherwise the knob stays put.
							if(( mImagePosition.left+deltaX)> converted_19 &&(mImagePosition.right+deltaX)<lockSlider){
								mImagePosition.left = mImagePosition.left+deltaX;
								mImagePosition.top = 0;
								mImagePosition.right = mImagePosition.left + mImageWidth;
								mImagePosition.bottom = mImagePosition.top + mImageHeight;
								mImageRegion.set(mImagePosition);
								prevX = positionX;
								// The knob center is its left edge plus half of its 40dp width.
								// From the start position of 20dp this gives 40dp, the left edge
								// of bar 1's band.
								tempX = ((float)mImagePosition.left+CSSUtilities.dpToPx(20));
								invalidate();		
								isfocusRect(tempX);	
							}		
						}
					}
					break;
				default:
					break;
				}

				return true;

			}
			
		
			/**
			 * Puts the knob back at its start and selects the first bar. Clearing isFirst makes
			 * the next isfocusRect call rebuild the bands from bar 1.
			 */
			public void resetSld(){
				isFirst = true;
				mImagePosition.left = CSSUtilities.dpToPx(20);
				mImagePosition.top = 0;
				mImagePosition.right = mImagePosition.left + mImageWidth;
				mImagePosition.bottom = mImagePosition.top + mImageHeight;
				mImageRegion.set(mImagePosition);
				StackGraphActivity.this.index =0;
				invalidate();
			}
		
		/**
		 * Draws the white line, the outlined track, and the knob as a white oval under a
		 * gradient-filled oval at the knob's x.
		 */
		@SuppressLint({ "DrawAllocation", "DrawAllocation" })
		@Override
		public void onDraw(Canvas canvas) {
				
				int converted_5 = CSSUtilities.dpToPx(5);
				int converted_10 = CSSUtilities.dpToPx(10);
				float width = getWidth()-CSSUtilities.dpToPx(4);
				//Line
				canvas.drawLine(converted_5, CSSUtilities.dpToPx(6), width, CSSUtilities.dpToPx(6), lnPaint);				
				//Rect
				canvas.drawRect(converted_5, converted_10, width, CSSUtilities.dpToPx(30), rPaint);
				
				RectF rect1 = new RectF(mImagePosition.left+converted_5,CSSUtilities.dpToPx(3),mImagePosition.left+CSSUtilities.dpToPx(35),mImagePosition.bottom);	
				
				// white circle
				canvas.drawOval(rect1, lnPaint);				
				
				//gradient circle
				circlePaint.setShader(new LinearGradient(GVDWidth/(float)2, rect.top, GVDWidth/(float)2, CSSUtilities.dpToPx(30), 0xFFDDD9C3, 0xFF948A54, Shader.TileMode.CLAMP));
				canvas.drawOval(rect1, circlePaint);
		}
	}// End SliderView

	/**
	 * Stacked bar plot. The constructor fixes the y axis from whole-profile sums and loads the
	 * first page; flings and refresh later reload the shared arrays and redraw.
	 */
	public class StackGraphView extends View {
		/**
		 * Fling thresholds in pixels and pixels per second, compared against raw event values.
		 */
		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		private Paint paint;
		private float height, colwidth, graphheight, graphwidth, datalength;
		private double graphmin, graphmax;
		private double diff;
		private Paint lnPaint, txtPaint, txtvalPaint, lnChartPaint;
		/**
		 * Largest number of label characters that fit in one column, recomputed by getRectWidth.
		 */
		private short txtLen = 10;
		private GestureDetector gestureScanner;
		private Context vContext;
		private String Measure = "";
		/**
		 * Target number of ticks passed to loose_label.
		 */
		int nTick = 5;
		private DecimalFormat f;

		public StackGraphView(Context context) {
			super(context);
			try {
				vContext = context;
				paint = new Paint();
				paint.setAntiAlias(true);
				lnPaint = new Paint();
				lnPaint.setStyle(Paint.Style.STROKE);
				lnPaint.setColor(Color.LTGRAY);
				txtPaint = new Paint();
				txtPaint.setAntiAlias(true);
				txtPaint.setStyle(Paint.Style.FILL);
				txtPaint.setColor(Color.BLACK);
				txtPaint.setTextAlign(Align.LEFT);
				txtPaint.setTextSize(CSSUtilities.dpToPx(10));
				txtvalPaint = new Paint();
				txtvalPaint.setAntiAlias(true);
				txtvalPaint.setStyle(Paint.Style.STROKE);
				txtvalPaint.setTextSize(CSSUtilities.dpToPx(15));
				lnChartPaint = new Paint();
				lnChartPaint.setStyle(Paint.Style.FILL);
				lnChartPaint.setColor(0xFFF57E1B);
				lnChartPaint.setStrokeWidth(2f);
				lnChartPaint.setAntiAlias(true);
				lnChartPaint.setTextSize(15);
				lnChartPaint.setTextSize(CSSUtilities.dpToPx(15));
				setColor();

				f = new java.text.DecimalFormat();
				f.setMaximumFractionDigits(2);
				f.setMinimumFractionDigits(0);

				
				// pInfo must be set before getMin and getMax, which pass pInfo.Destination.
				pInfo = DBProfileHandler.getProfileInfo(profileName);
				// The axis comes from whole-data sums, not from the current page, so the scale
				// stays the same across flings.
				loose_label(getMin(), getMax());
				setRecordData();
				setBackgroundColor(Color.WHITE);
				// The listener returns true, so every touch reaches the detector, which handles
				// long press and fling.
				gestureScanner = new GestureDetector(new BarViewGestureDetector());
				setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View view, MotionEvent event) {
						gestureScanner.onTouchEvent(event);
						return true;
					}
				});
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA>" + e.toString());
			}

		}

		/**
		 * 
		 * This function will reset our custom view when the it is cross feeded.
		 */
		public void onResetColumn() {
			// Reloads the page starting at currentRecordIndex and rebuilds the axis. The title
			// drops the compare columns.
			try {
				setTitles("X : "+strColName+"  Y : "+numColName);
				// For a short page this default is overwritten by setRecordData, which runs after
				// it.
				lockSlider = GVDWidth-removeLockSliderWidth;
				setRecordData();
				loose_label(getMin(), getMax());
				invalidate();
			} catch (Exception e) {				
				logHandler.getInstance().appendLogEntry("<BGA.ORC>" + e.toString());
			}
		}

		/**
		 * 
		 * This method is used to store the values into the respective entities.
		 */
		public void setRecordData() {
			// Page placement example: total 20, nBar 8. A currentRecordIndex of 15 exceeds 20 - 8
			// = 12, so the page is [12, 20). A currentRecordIndex of 3 gives [3, 11).
			try {
				logStr = "";
				pInfo = DBProfileHandler.getProfileInfo(profileName);
				logStr = "DEST:" + String.valueOf(pInfo.Destination);				
				total = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo);
				logStr = "| TOT:" + String.valueOf(total);  

				if (total >= nBar) {
					nCount = nBar;
				} else {
					nCount = total;
				}
				if (currentRecordIndex > total - nCount) { // For last few
															// record
					leftRecordIdx = total - nCount;
				} else { // For first few record
					leftRecordIdx = currentRecordIndex;
				}
				rightRecordIdx = leftRecordIdx + nCount;
				// Cursor columns read below: 0 is the record id, 2 the label, and 3 to 5 the three
				// numeric series. The page starts at leftRecordIdx and covers nCount rows.
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, cmpColName2, profileName, leftRecordIdx, nCount, NO_Sort,true,pInfo.Destination, whereClause);
				logStr = "| LRI:" + String.valueOf(leftRecordIdx);  
				logStr = "| RDI:" + String.valueOf(rightRecordIdx); 
				// Arrays are sized to exactly nCount, so the fill loop relies on the cursor
				// returning no more rows than that.
				values = new double[3][nCount];
				horlabels = new String[nCount];
				recordIdxs = new int[nCount];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					values[0][i] = cursor.getDouble(3);
					values[1][i] = cursor.getDouble(4);
					values[2][i] = cursor.getDouble(5); 
					cursor.moveToNext();
					i++;
				}

				// Recomputed from the new array length so the slider bands match the columns.
				valWidth=getRectWidth();
				if(nBar>nCount)
					lockSlider = (valWidth * cursor.getCount())+CSSUtilities.dpToPx(60);				
				cursor.close();
				resetSlider(); 
				
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.SRD>" + e.toString());
			}
		}

		public class Point {
			float X, Y, X1, Y1;
			public Point(float x, float y, float x1, float y1) {
				X = x;
				Y = y;
				X1 = x1;
				Y1 = y1;
			}
		}

		/**
		 * A long press offers a data refresh; a horizontal fling pages through the records.
		 */
		class BarViewGestureDetector extends SimpleOnGestureListener {
			@Override
			public void onLongPress(MotionEvent e) {

				try {
					final CharSequence[] items = { "Refresh Data" };
					AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
					builder.setTitle("Evtavex Database");
					builder.setIcon(R.drawable.wdbvpo);
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							onResetColumn();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception ee) {

				}

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {
					// Finger moving left shows the next page; finger moving right shows the
					// previous one.
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						onRightToLeftFling();
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						onLeftToRightFling();
					}
				} catch (Exception e) {					
					logHandler.getInstance().appendLogEntry("<BVGD.OF>" + e.toString());
				}
				return false;
			}
		}

		/** Grows the arrays when a page needs more slots than they hold; both flings call it. */
		private void growArrays(int count) {
			// Arrays are never shrunk, so after a short page values[0].length can exceed nCount.
			// Column width is always based on the array length.
			if (count > values[0].length) {
				values = new double[3][count];
				horlabels = new String[count];
				recordIdxs = new int[count];
				valWidth = getRectWidth();
			}
		}

		/**
		 * This method is invoked when the the canvas is flinged from right to
		 * left.
		 */
		public void onRightToLeftFling() {
			// Example: total 20, nBar 8, page [8, 16). nIdx is 24, which is at least 20, so the
			// page becomes [16, 20) with nCount 4. If the page already ends at total, the same
			// page is reloaded.
			try {
				int nIdx = rightRecordIdx + nBar;
				// total is refreshed here, so records added since the last load extend the last
				// page.
				total = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo);
				if (nIdx >= total) {
					if (rightRecordIdx != total) {
						leftRecordIdx = rightRecordIdx;
					}
					rightRecordIdx = total;
				} else {
					leftRecordIdx = rightRecordIdx;
					rightRecordIdx = nIdx;
				}
				nCount = rightRecordIdx - leftRecordIdx;
				growArrays(nCount);
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, cmpColName2, profileName, leftRecordIdx, nCount,NO_Sort,true, pInfo.Destination, whereClause);
				// Every slot is cleared, including those past nCount, so leftovers from a longer
				// page draw as empty columns, and their ids become -1.
				for (int i = 0; i < values[0].length; i++) {
					values[0][i] = 0;
					values[1][i] = 0;
					values[2][i] = 0;
					horlabels[i] = "";
					recordIdxs[i] = -1;
				}

				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					values[0][i] = cursor.getDouble(3);
					values[1][i] = cursor.getDouble(4);
					values[2][i] = cursor.getDouble(5);
					cursor.moveToNext();
					i++;
				}

				// A short page narrows the knob limit; a full page keeps the limit it had.
				if(nBar>nCount)
					lockSlider = (valWidth * cursor.getCount())+CSSUtilities.dpToPx(60);	
				cursor.close();
				resetSlider();
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.ORTLF>" + e.toString());
			}
		}

		/**
		 * This method is invoked when the canvas is flinged from left to right.
		 * 
		 */
		public void onLeftToRightFling() {
			// Example: page [12, 20) with nBar 8 gives [4, 12). From [3, 11), nIdx is -5, so the
			// page clamps to [0, 8), or to [0, total) when total is under nBar.
			try {
				int nIdx = leftRecordIdx - nBar;
				if (nIdx < 0) {
					leftRecordIdx = 0;

					if (nBar < total) {
						rightRecordIdx = nBar;
					} else {
						rightRecordIdx = total;
					}
				} else {
					rightRecordIdx = leftRecordIdx;
					leftRecordIdx = nIdx;
				}
				nCount = rightRecordIdx - leftRecordIdx;
				growArrays(nCount);
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, cmpColName2, profileName, leftRecordIdx, nCount,NO_Sort,true, pInfo.Destination, whereClause);
				for (int i = 0; i < values[0].length; i++) {
					values[0][i] = 0;
					values[1][i] = 0;
					values[2][i] = 0;
					horlabels[i] = "";
				}

				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					recordIdxs[i] = cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					values[0][i] = cursor.getDouble(3);
					values[1][i] = cursor.getDouble(4);
					values[2][i] = cursor.getDouble(5);
					cursor.moveToNext();
					i++;
				}
				cursor.close();
				// Restores the full-width limit, because a backward page is never short unless
				// total is under nBar.
				lockSlider = GVDWidth-removeLockSliderWidth;
				resetSlider();
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.OLTRF>" + e.toString());
			}
		}

		
		/**
		 * The plot area is the view height minus 60dp and the width minus 81dp (40dp left axis,
		 * 41dp right margin), split into one column per array slot. Example: width 400 at density
		 * 1 with 8 slots gives 319 / 8 = 39.875px.
		 */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			height = h;
			// From here on, the shared width is the chart view's own width, not the display width.
			GVDWidth = w;
			diff = graphmax - graphmin;
			graphheight = height - CSSUtilities.dpToPx(60);
			graphwidth = GVDWidth - CSSUtilities.dpToPx(81);
			datalength = values[0].length;
			colwidth = graphwidth / datalength;
		}

		/**
		 * Subtracts 40dp from the packed MeasureSpec value. Because the mode sits in the high
		 * bits, this lowers the size part.
		 */
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec - CSSUtilities.dpToPx(40));
		}

		
		/**
		 * Draw order: grid and y labels, x labels, clipped stacked bars, then the header text and
		 * its box for the selected bar.
		 */
		@Override
		/**
		 * This function is used for draw the grid view.
		 */
		public void onDraw(Canvas canvas) {
			int converted_20 = CSSUtilities.dpToPx(20);
			int converted_40 = CSSUtilities.dpToPx(40);
			int converted_41 = CSSUtilities.dpToPx(41);
			
			float tWidth = GVDWidth-converted_41;
			
			
			txtPaint.setTextAlign(Align.RIGHT);
			txtPaint.setColor(Color.BLACK);
			int vers = verlabels.length - 1;
			int i;
			for (i = 0; i <= vers; i++) {
				// Grid lines are evenly spaced from 40dp down to the grid bottom. verlabels[0]
				// holds the largest value, because loose_label fills the array from the end.
				float y = ((graphheight / vers) * i + converted_40);
				canvas.drawLine(converted_40, y, GVDWidth - converted_41, y, lnPaint);				
				canvas.drawText(verlabels[i], CSSUtilities.dpToPx(37), y+CSSUtilities.dpToPx(4), txtPaint);				
			}
			canvas.drawLine(converted_40, height - converted_20, converted_40, converted_40, lnPaint);
			canvas.drawLine(tWidth, height - converted_20, tWidth, converted_40, lnPaint);
			canvas.drawText(Measure, GVDWidth - CSSUtilities.dpToPx( 7), height / 2f+CSSUtilities.dpToPx(10), txtPaint);
			txtPaint.setTextAlign(Align.LEFT);
			float hort = 0.0f;
			int hors = horlabels.length;
			for (i = 0; i < hors; i++) {
				
				// Labels longer than txtLen are cut to txtLen - 2 characters and end in "..".
				if (horlabels[i].length() > txtLen) {
					int yy = txtLen - 2;
					canvas.drawText(horlabels[i].substring(0, yy) + "..", hort + converted_40, height -CSSUtilities.dpToPx( 4), txtPaint);
				} else {
					canvas.drawText(horlabels[i], hort + converted_40, height -CSSUtilities.dpToPx( 4), txtPaint);
				}
																						 
				hort = hort + colwidth;
			}
			float ForPosValue = 0;
			float ForNegValue = 0;
			// Offset of the zero line above the grid bottom: one tick gap for each negative tick
			// counted in loose_label, or below the grid bottom when the axis starts above zero.
			float vv = graphmin > 0 ? (float) (-graphheight * graphmin / (graphmax - graphmin)) : ((graphheight / (verlabels.length-1))) * startHeight;
			// Example for vv: graphheight 300, five labels of which one is negative, gives 300 / 4
			// * 1 = 75, so the zero line sits 75px above the grid bottom.
			diff = graphmax - graphmin;
			canvas.save();
			// The clip stops bars from extending below the x axis at height - 20dp, the grid
			// bottom.
			canvas.clipRect(0, 0, GVDWidth, height - converted_20 + CSSUtilities.dpToPx(1));
			for (i = 0; i < nCount; i++) {
				float rectx = i * colwidth + converted_40;
				float rectx2 = i * colwidth + converted_40 + (colwidth -(CSSUtilities.dpToPx(1)));
				ForPosValue = ForNegValue = 0;
				
				
				// Each segment's height works out to graphheight * value / diff plus 1dp.
				// ForPosValue piles positive segments upward; ForNegValue turns negative and piles
				// negative segments downward from the zero line. Zero values draw nothing.
				// Example: graphheight 300, axis 0..100, value 40 gives a 120px segment.
				for (int j = 0; j < n; j++) {

					paint.setColor(color[j]);
					float val = (float) (values[j][i] - graphmin);
					float rat = val / (float) diff;
					float h = (graphheight * rat);
					float recty = converted_40 - h + (graphheight - ForPosValue);
					float recty2 = height - ForPosValue - (converted_20 + vv -(CSSUtilities.dpToPx(1)));
					if (values[j][i] > 0) {
						canvas.drawRect(rectx, recty, rectx2, recty2, paint);
						ForPosValue = ForPosValue + (recty2 - recty);
					} else if (values[j][i] < 0) {
						recty = converted_40 - h + (graphheight - ForNegValue);
						recty2 = height - ForNegValue - (converted_20 + vv -(CSSUtilities.dpToPx(1)));
						canvas.drawRect(rectx, recty2, rectx2, recty, paint);
						ForNegValue = ForNegValue + (recty2 - recty);
					}
				}
			}
			canvas.restore();
			
			
			// The header shows the selected bar's label and its values in the series colors; this
			// requires index to be below the array length.
			if (horlabels.length > 0) {
			txtPaint.setColor(Color.BLACK);
			canvas.drawText(horlabels[index], CSSUtilities.dpToPx(43), CSSUtilities.dpToPx(15), txtPaint);
			txtPaint.setColor(color[0]);
			
			canvas.drawText(f.format(values[0][index]), CSSUtilities.dpToPx(43), CSSUtilities.dpToPx(32), txtPaint);
			// With three series the values sit left, center and right; with two, left and right.
			if(n==3){
				txtPaint.setTextAlign(Align.CENTER);
				txtPaint.setColor(color[1]);
				canvas.drawText(f.format(values[1][index]), GVDWidth/(float)2, CSSUtilities.dpToPx(32), txtPaint);
				txtPaint.setTextAlign(Align.RIGHT);
				txtPaint.setColor(color[2]);
				canvas.drawText(f.format(values[2][index]), tWidth-CSSUtilities.dpToPx(3), CSSUtilities.dpToPx(32), txtPaint);
			}else{
				txtPaint.setTextAlign(Align.RIGHT);
				txtPaint.setColor(color[1]);
				canvas.drawText(f.format(values[1][index]), tWidth-CSSUtilities.dpToPx(3), CSSUtilities.dpToPx(32), txtPaint);
			}
			}
			
			canvas.drawRect(converted_40, CSSUtilities.dpToPx(2), tWidth, CSSUtilities.dpToPx(37), lnPaint);				
		}


		/**
		 * color[j] paints series j, both in the bars and in the header.
		 */
		public void setColor() {
			color = new int[40];
			
			color[2]=0xFFFF9909;
			color[1]=0xFF99CC00;
			color[0]=0xFFAA66CC;
	
			
			
			color[3]=0xFF9933CC;
			color[4]=0xFFE2F0B6;
			color[5]=0xFF669900;
			color[6]=0xFFFFECC0;
			color[7]=0xFFFF8A00;
			color[8]=0xFFFFCACA;
			color[9]=0xFFCC0000;
			color[10]=0xFFDDD9C3;
			color[11]=0xFF948A54;
			color[12]=0xFFC6D9F1;
			color[13]=0xFF17365D;
			color[14]=0xFFDAEEF3;
			color[15]=0xFF31849B;
			color[16]=0xFFFFECC0;
			color[17]=0xFF943634;
			color[18]=0xFFC0DED3;
			color[19]=0xFF4B8C74;
			color[20]=0xFFC0DED3;
			color[21]=0xFF0099CC;
			color[22]=0xFFE5CAF2;
			color[23]=0xFF9933CC;
			color[24]=0xFFE2F0B6;
			color[25]=0xFF669900;
			color[26]=0xFFFFECC0;
			color[27]=0xFFFF8A00;
			color[28]=0xFFFFCACA;
			color[29]=0xFFCC0000;
			color[30]=0xFFA8DFF4;
			color[31]=0xFF0099CC;
			color[32]=0xFFE5CAF2;
			color[33]=0xFF9933CC;
			color[34]=0xFFE2F0B6;
			color[35]=0xFF669900;
			color[36]=0xFFFFECC0;
			color[37]=0xFFFF8A00;
			color[38]=0xFFFFCACA;
			color[39]=0xFFCC0000;

		}		
		/**
		 * Column width is (GVDWidth - 81dp) divided by the array length. It is also stored in the
		 * field used by onDraw, and is 8 if anything throws. txtLen becomes the number of
		 * characters of a sample string that fit in one column at 10dp text.
		 */
		public float getRectWidth(){
			float colwidth;
			try {
				graphwidth = GVDWidth - CSSUtilities.dpToPx(81);
				datalength = values[0].length;
				this.colwidth = graphwidth / datalength;
				colwidth = this.colwidth;
				

				// Replaces txtPaint, so after the first call onDraw uses the paint made here.
				txtPaint = new Paint();
				txtPaint.setAntiAlias(true);
				txtPaint.setStyle(Paint.Style.FILL);
				txtPaint.setColor(Color.BLACK);
				txtPaint.setTextAlign(Align.LEFT);
				txtPaint.setStrokeWidth(2);
				txtPaint.setTextSize(CSSUtilities.dpToPx(10));
				txtLen = (short) txtPaint.breakText("CheckLimitOfTheTextInBarChart", true, colwidth, null);

			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.GRW>" + e.toString());
				colwidth = 8;
			}
			return colwidth;
		}
		/**
		 * Sums each column's maximum over the whole filtered profile, an upper bound for any
		 * stack; the third column counts only when n is 3. Example: maxima 10, 20 and 5 give 35.
		 */
		private double getMax() {
			
			double a = DBProfileHandler.getMax(numColName, profileName,pInfo.Destination, whereClause);
			double b = DBProfileHandler.getMax(cmpColName, profileName,pInfo.Destination, whereClause);
			double c = 0;
			if(n == 3){
				c= DBProfileHandler.getMax(cmpColName2, profileName,pInfo.Destination, whereClause);					
			}			
			 
			double max = a + b + c;
			
			return max;
		}

		/**
		 * Sums each column's minimum in the same way, giving a lower bound for the axis.
		 */
		private double getMin() {
			double a = DBProfileHandler.getMin(numColName, profileName,pInfo.Destination, whereClause);
			double b = DBProfileHandler.getMin(cmpColName, profileName,pInfo.Destination, whereClause);
			double c = 0;
			if(n == 3){
				c= DBProfileHandler.getMin(cmpColName2, profileName,pInfo.Destination, whereClause);					
			}
			double min = a + b + c;

			return min;
		}

		/**
		 * Integer power by repeated multiply or divide. For example, expt(10, -2) is 0.01, and n =
		 * 0 gives 1.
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
		 * Example: min 0 and max 35 give d = 35, so range is nicenum(35, false) = 50 and the step
		 * is nicenum(12.5, true) = 10. The axis then runs 0..40 with five labels.
		 */
		public void loose_label(double min, double max) {
			double range, d, d1;
			// Equal bounds give no range, so the axis is widened to reach zero.
			if (max == min) {
				min = Math.min(min, 0);
				max = Math.max(max, 0);
				if (max == min)
					max = min + 1;
			}
			d = max - min;
			try {
				range = nicenum(d, false);
				d1 = nicenum((range / (double) (nTick - 1)), true);
				graphmin = Math.floor(min / d1) * d1;
				graphmax = Math.ceil(max / d1) * d1;
				int ii = 0;
				startHeight = 0;
				double temp = 0.0;
				double x1;
				// Half a step is added to the bound so floating-point drift does not drop the last
				// tick.
				for (x1 = graphmin; x1 < graphmax + (0.5 * d1); x1 += d1) {
					if (x1 < 0) {
						startHeight = startHeight + 1f;
					}
					ii++;
					// temp at least doubles with each tick and serves as a magnitude score for
					// choosing the unit. For ticks 0, 10, 20, 30, 40 it runs 0, 10, 30, 60, 120,
					// which stays below 1e4, so no unit is shown.
					temp = temp + Math.abs(Math.max(temp, Math.abs(x1)));
				}
				verlabels = new String[ii];
				DecimalFormat df = new java.text.DecimalFormat();
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(0);
				// Fills from the last index down, so the top grid line gets graphmax.
				for (x1 = graphmin; x1 < graphmax + (0.5 * d1); x1 += d1) {
					ii--;
					// Measure is the unit text drawn at the right edge; values are divided by 1e3
					// for K and 1e6 for M.
					if (temp >= 1e4 && temp < 1e7) {
						verlabels[ii] = df.format(x1 / 1e3);
						Measure = "( K )";
					} else if (temp >= 1e7) {
						verlabels[ii] = df.format(x1 / 1e6);
						Measure = "( M )";
					} else {
						verlabels[ii] = df.format(x1);
						Measure = "";
					}

				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA:LL>" + e.toString());
			}
		}

		/**
		 * Splits x into a mantissa in [1, 10) and a power of ten. With round set, it takes 1, 2, 5
		 * or 10 using the cutoffs 1.5, 3 and 7; without it, it takes the smallest of those that is
		 * not less than the mantissa. Example: 12.5 rounds to 1 times 10, which is 10.
		 */
		public double nicenum(double x, boolean round) {
			int expv;/* exponent of x */
			double f; /* fractional part of x */
			double nf; /* nice, rounded fraction */

			expv = (int) Math.floor(logs(x));
			f = x / expt(10.0, expv); /* between 1 and 10 */
			if (round) {
				if (f < 1.5) {
					nf = 1.0;
				} else if (f < 3.0) {
					nf = 2.0;
				} else if (f < 7.0) {
					nf = 5.0;
				} else {
					nf = 10.0;
				}
			} else {
				if (f <= 1.0) {
					nf = 1.0;
				} else if (f <= 2.0) {
					nf = 2.0;
				} else if (f <= 5.0) {
					nf = 5.0;
				} else {
					nf = 10.0;
				}
			}
			return nf * expt(10.0, expv);
		}

		/**
		 * Base-10 logarithm by change of base.
		 */
		public double logs(double n) {
			return Math.log(n) / Math.log(10);
		}
	}// End StackGraphView
}
