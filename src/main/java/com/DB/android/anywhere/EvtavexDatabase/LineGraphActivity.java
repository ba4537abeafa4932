/*
 * Shows one page of database records as a line or area chart, with a draggable slider underneath
 * that picks one point for a value readout. onCreate reads the profile, the column names, the
 * chart type, the start record and the filter from the intent. initialize then sizes everything
 * from the display before it builds LineGraphView and SliderView; this order matters because both
 * views read GVDWidth. LineGraphView loads a window of at most nBar records through
 * DBProfileHandler, derives the axis labels and point coordinates, and pages with horizontal
 * flings. The menu re-sorts, adds or removes a compare column, opens record details, or saves a
 * PNG of the layout. The two views share activity fields: SliderView writes tempX and index
 * through setColorToView, and LineGraphView sets valWidth and lockSlider, which bound the slider's
 * travel.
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
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.GestureDetector;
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

public class LineGraphActivity extends ActivityCompt
{
	LineGraphView lnGraphView;
	SliderView sldView;
	private LinearLayout mainLayout;
	
	/**
	 * values holds the main column's Y value for each slot and cValues the compare column's. After
	 * growArrays these arrays can be longer than nCount, so the point builders and line loops stop
	 * at nCount.
	 */
	double[] values;
	double[] cValues;
	String[] horlabels;
	/**
	 * Y axis labels, with the largest value at index 0, because loose_label fills the array from
	 * the end.
	 */
	String[] verlabels;
	int[] color;
	/**
	 * Record id (cursor column 0) for each slot. onRightToLeftFling marks slots the cursor did not
	 * refill with -1, and the point builders skip a slot whose value is zero and whose id is -1.
	 */
	int[] recordIdxs;
	
	String strColName;
	String numColName;
	/**
	 * Compare column. When the intent passes `NONE` it is replaced by numColName, so compareDialog
	 * still has a non-empty name to offer.
	 */
	String cmpColName;
	String profileName;
	/**
	 * Filter passed to every count, min, max and cursor query below.
	 */
	String whereClause = "";
	
	/**
	 * total is the number of matching records, re-read by setRecordData and onRightToLeftFling;
	 * nCount is the number of points on the current page.
	 */
	int total = 0;
	int nCount = 0;
	/**
	 * One of NO_Sort, ASC_Sort or DESC_Sort, handed to the cursor query on each reload.
	 */
	int sortType = NO_Sort;
	/**
	 * Zero-based slot picked by the slider, read by onDraw for the readout and by the Detail menu
	 * item. Only setColorToView and resetSld change it.
	 */
	int index = 0;
	/**
	 * AREA_GRAPH or LINE_GRAPH from the intent; any value other than LINE_GRAPH takes the area
	 * drawing branches.
	 */
	int type = 0;
	/**
	 * Page size. It stays 8 unless setScaleDPI finds a short display side of at least 320 px.
	 */
	int nBar = 8;
	/**
	 * Count of Y labels below zero, set in loose_label. onRefreshGrdientPath lifts the area's
	 * floor by that many grid steps so the fill closes on the zero line.
	 */
	float startHeight = 0f;
	/**
	 * Pixel gap between neighbouring points, taken from getRectWidth. isfocusRect uses it as the
	 * width of each selection band.
	 */
	float valWidth = 0f;
	/**
	 * X of the selection line, which is the slider thumb's centre. 40dp puts it on the first
	 * point.
	 */
	float tempX = 0f;
	/**
	 * Set to the display width by setScaleDPI, then overwritten with the graph view's own width in
	 * onSizeChanged.
	 */
	float GVDWidth;
	float GVDHeight;
	/**
	 * Largest allowed right edge for the slider thumb. On a full page it is GVDWidth minus
	 * removeLockSliderWidth; on a short page it sits just past the last point.
	 */
	float lockSlider;
	
	/**
	 * The page covers record positions left (inclusive) to right (exclusive), so nCount equals
	 * rightRecordIdx - leftRecordIdx after each load.
	 */
	int leftRecordIdx = 1;
	int rightRecordIdx = 1;
	/**
	 * Start position from the intent. setRecordData begins the page here unless fewer than nCount
	 * records would follow it.
	 */
	int currentRecordIndex;
	
	static final int NO_Sort = 0;
    static final int ASC_Sort = 1;
    static final int DESC_Sort = 2;
    
    static final int AREA_GRAPH = 0;
    static final int LINE_GRAPH = 1;
    
    boolean isCompare = false;
    String logStr;
    /**
     * How far short of the right edge the thumb must stop when the page is full.
     */
    private int removeLockSliderWidth = CSSUtilities.dpToPx(21);
   ProfileInfo pInfo;
    
    /**
     * Recomputes sizes and resets the slider on a configuration change instead of rebuilding the
     * views.
     */
    public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		onChangeOrientation();
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
       
        try
        {
        	// The empty Bundle is replaced at once by the intent's extras. Any exception while
        	// reading them, or later in this block, ends in the catch, which shows the error
        	// dialog and logs.
        	Bundle getBDL = new Bundle();
			getBDL = getIntent().getExtras();
			profileName = getBDL.getString("profile");
			strColName = getBDL.getString("strColumnName");
			numColName = getBDL.getString("numColumnName");
			cmpColName = getBDL.getString("cmpColumnName");
			type = getBDL.getInt("type");
			currentRecordIndex = getBDL.getInt("CurrentRecord",0);
			getBDL.getInt("RecordID",0);
			whereClause = getBDL.getString("WhereClause");
						
			// `NONE` in any letter case means no separate compare column was chosen.
			if(cmpColName.compareToIgnoreCase("`NONE`") == 0)
				cmpColName = numColName;
			
			setTitle("X : " + strColName + "  Y : " + numColName);
			
			mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			// Must run before the addView calls, because it creates both views.
			initialize();
			
			mainLayout.addView(lnGraphView);
			mainLayout.addView(sldView);
			
			setContentView(mainLayout,true,true);
        }
        catch(Exception e)
        {
        	// The dialog's Refresh button runs lnGraphView.onResetColumn, which reloads data with
        	// compare off and default sort.
        	showDetailDialog("Oops! \nProblem to generate Graph","Refresh");
        	logHandler.getInstance().appendLogEntry("<LGA.OnCrt>" + e.toString());
        }
	}
	
	/**
	 * setScaleDPI runs first so GVDWidth and nBar are known when the LineGraphView constructor
	 * loads the first page. The slider is built after the graph, so the resetSlider call made
	 * inside that load finds sldView still null and does nothing.
	 */
	public void initialize()
	{
		try
		{
			setScaleDPI();
			lnGraphView = new LineGraphView(this);
			sldView = new SliderView(this,(int)GVDWidth,CSSUtilities.dpToPx(40));
			lockSlider = GVDWidth - removeLockSliderWidth;
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<LGA.init>" + ex.toString());
		}
	}
	
	public void setTitles(String msg)
	{
		setTitle(msg);
	}
	
	/**
	 * Re-reads the display size and nBar but does not reload records. nCount and the arrays keep
	 * the current page, and only the column width and slider limits are recomputed.
	 */
	public void onChangeOrientation()
	{
		try
		{
			setScaleDPI();
			lockSlider = GVDWidth - removeLockSliderWidth;
			valWidth = lnGraphView.getRectWidth();
			
			// A page shorter than nBar locks the thumb near the last point. Example: valWidth 57
			// and nCount 4 give 57*3 + 60 = 231 px at density 1. The thumb's right edge must stay
			// below 231, so its left edge stays below 191 and its centre below 211, which is where
			// the last point sits (40 + 3*57).
			if(nBar > nCount)
				lockSlider = ( valWidth * (nCount - 1) ) + CSSUtilities.dpToPx(60) ;			
			
			resetSlider();
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<LGA.OCO>"+ ex.toString());
		}
	}

	/**
	 * The ids switched on here are those given in onCreateOptionsMenu. Any exception thrown by a
	 * handler makes this return false.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean blnSuccess = true;
    	try
    	{
    		switch (item.getItemId()) 
    		{
    			case 1: // Detail
    			{
    				Intent intent = new Intent(LineGraphActivity.this, RecordDetails.class);
    				Bundle sendBDL = new Bundle();
	    			// Passes the selected point's record id, not its position on the page.
	    			sendBDL.putInt("rIndex", recordIdxs[index]);
	    			sendBDL.putString("profile", profileName);
	    			intent.putExtras(sendBDL);
    				startActivity(intent); 
	    			break;
    			}
    			case 3: // Default sort
    			{
    				// Default sort goes through onSortColumn, which also switches compare mode
    				// off.
    				lnGraphView.onSortColumn(LineGraphActivity.NO_Sort);
    				break;
    			}
    			case 4: // Ascending sort
    			{
    				// Sorting is refused while comparing. The dialog's button runs onResetColumn,
    				// which turns compare off, and the user then picks the sort again.
    				if(isCompare)
    					showDetailDialog("Please remove Compare Column after you can use Sort","remove Compare Column");
    				else
        				lnGraphView.onSortColumn(LineGraphActivity.ASC_Sort);    
    				break;
    			}
    			case 5: // Descending sort
    			{	
    				if(isCompare)
    					showDetailDialog("Please remove Compare Column after you can use Sort","remove Compare Column");
    				else
        				lnGraphView.onSortColumn(LineGraphActivity.DESC_Sort);              
    				break;
    			}
    			case 10: // Compare
    			{
    				compareDialog();
    				break;
    			}
    			
    			case 12: // Email
    			{
    				sendEmail();
    				break;
    			}
    			case 13: // SDCard
    			{
    				// The file is written inside the dialog's click handler, which catches its own
    				// errors. Here the method only builds and shows the dialog.
    				try {
    					 saveToSDCard();
    			         
    					} 
    					catch (IOException e) 
    					{
    					e.printStackTrace();
    					}
    				break;
    			}
    			
    		}
	    }
	    catch(Exception e)
	    {		
	    	blnSuccess = false;
	    }
	    return blnSuccess;
    }

	/**
	 * Top-level items are in group 1, the sort entries in group 2 and the capture entries in group
	 * 4. Item ids 1, 3, 4, 5, 10, 12 and 13 are the ones onOptionsItemSelected acts on.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	menu.add(1,1,1, "Detail")
            .setIcon(android.R.drawable.ic_menu_info_details);
    	
    	SubMenu sort = menu.addSubMenu(1,2,2, "Sort");
        sort.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
        sort.add(2,3,1, "Default");
        sort.add(2,4,2, "Ascending");
        sort.add(2,5,3, "Descending");
        menu.add(1,10,3, "Compare")
        .setIcon(android.R.drawable.ic_menu_set_as);
        	
    	SubMenu more = menu.addSubMenu(1,11,4, "Capture");
        more.setIcon(android.R.drawable.ic_menu_more);
        more.add(4,12,1, "Email");
        more.add(4,13,2, "SDCard"); 	
    	    	
        return super.onCreateOptionsMenu(menu);
    }
	
    /**
     * Captures mainLayout, which holds both the graph and the slider, as a PNG. The image is
     * written to tempImage.png in the external storage root, replacing the file each time, and
     * then offered through a share chooser.
     */
    private void sendEmail() 
    {
        try
        {
        	File root = Environment.getExternalStorageDirectory();
            File imagefile = new File(root,"tempImage.png");
            FileOutputStream out = new FileOutputStream(imagefile);
            try {
        
            // With the drawing cache enabled, getDrawingCache returns a bitmap of what the layout
            // currently shows.
            mainLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = mainLayout.getDrawingCache();
            bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
            out.flush();
            } finally {
            out.close();
            }
        
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("image/png");
            Uri uri = Uri.fromFile(new File(root,"tempImage.png"));
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(emailIntent, "Send mail...."));
        }
        catch (Exception e) 
        {
            logHandler.getInstance().appendLogEntry("<LGA.SE>" + e.toString());
        }
    }
    
    /**
     * Asks for a file name. Nothing is written until OK is pressed, and the name is used as typed
     * with ".png" appended.
     */
    public void saveToSDCard() throws IOException 
    {   
         final EditText txtInput = new EditText(this);
         LinearLayout layout1 = new LinearLayout(this);
		 txtInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		 txtInput.setHint("Enter file name");
		 layout1.addView(txtInput);
		 
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle("Save Image");
         builder.setIcon(R.drawable.wdbvpo);
         builder.setView(layout1);
         builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() 
         {
        	 public void onClick(DialogInterface dialog, int which) 
             {	 
        		 try
        		 {
        			 // An empty name only shows a toast; the dialog closes without saving.
        			 if(txtInput.getText().toString().compareToIgnoreCase("") == 0)
        				 showMessage("File name is empty");
        			 else
        			 {
        				 File root = Environment.getExternalStorageDirectory();
        				 File imagefile = new File(root,txtInput.getText().toString() + ".png");
        				 FileOutputStream out = new FileOutputStream(imagefile);
        				 try {
	        	
        				 mainLayout.setDrawingCacheEnabled(true);
        				 Bitmap bitmap = mainLayout.getDrawingCache();
        				 bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
        				 out.flush();
        				 } finally {
        				 out.close();
        				 }
        				 // Adds the written file to the media store so gallery apps list it. Any
        				 // exception in this block, including one raised after the file is
        				 // written, shows the failure toast.
        				 MediaStore.Images.Media.insertImage(getContentResolver(), imagefile.getAbsolutePath(), imagefile.getName(), imagefile.getName());
          			     showMessage("File Saved Successfully");
        			 }
        		 }
        		 catch(Exception e)
        		 {
        			 showMessage("Problem in save file");
        		 }   	        	 
             }
         });
         AlertDialog alert = builder.create();
         alert.show();    
    }
    
    /**
     * Whatever its label, the positive button dismisses the dialog and runs onResetColumn, which
     * clears compare mode and the sort order.
     */
    public void showDetailDialog(String msg,String button1){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("Evtavex Database");
        builder.setIcon(R.drawable.wdbvpo);
    	builder.setMessage(msg);
        builder.setPositiveButton(button1, new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int whichButton) 
        	{                
        		dialog.dismiss();
        		lnGraphView.onResetColumn();
        	}
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int whichButton) 
        	{
        		dialog.dismiss();
        	}
        });
        AlertDialog alert = builder.create();
        alert.show();
	}
    
    /**
     * Offers "None" and the single compare column; nothing is shown when cmpColName is empty.
     */
    public void compareDialog()
    { 
    	try
    	{
    		if(cmpColName.compareTo("") != 0)
    		{
    			final CharSequence[] items = {"None",cmpColName};
    			
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	        builder.setTitle("Compare Column");
    	        
    	        builder.setItems(items, new DialogInterface.OnClickListener() {
    	        	public void onClick(DialogInterface dialog, int item) 
    	        	{
    	        		// Position 0 is "None" and restores the plain chart. Position 1 is
    	        		// cmpColName, which becomes the second series.
    	        		if(item == 0)
    	        		{
    	        			lnGraphView.onResetColumn();
    	        		}
    	        		else
    	        		{
    	        			setTitles("X : " + strColName + "  Y : " + numColName + 
    	        					" Vs " + String.valueOf(items[item]));		
    	        			lnGraphView.onChangeColumn((String) items[item]);
    	        			showMessage("Compare: " + (String) items[item]);
    	        		}
    	        	}
    	        });
    	        AlertDialog alert = builder.create();
    	        alert.show();
    		}
    	}
    	catch(Exception e)
    	{
    		logHandler.getInstance().appendLogEntry("<LGA.CD>" + e.toString());
    	}
    }
    
    public void showMessage(String msg)
    {
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    
    public void print(String msg,String value)
	{
		System.out.println(msg + " :" + value);
	}
	
	/**
	 * Chooses nBar from the shorter display side, so rotating the device gives the same page size.
	 * Example: a 480x800 display has a short side of 480, so nBar becomes 9. Below 320 px the
	 * earlier nBar is kept.
	 */
	public void setScaleDPI()
	{
		try
		{
			logStr = "";
			float tempWidth;
			GVDWidth = getWindowManager().getDefaultDisplay().getWidth();
			GVDHeight = getWindowManager().getDefaultDisplay().getHeight();
			
			if(GVDWidth > GVDHeight)			
				tempWidth =  GVDHeight;			
			else		
				tempWidth =  GVDWidth;
					
			// logStr collects the measured values only for the log entry written if an exception
			// occurs.
			logStr += "WDH:" + String.valueOf(tempWidth);

			if(tempWidth >= 320 && tempWidth < 480)		
				nBar =  7;			
			else if(tempWidth >= 480 && tempWidth < 800)	
				nBar =  9;
			else if(tempWidth >= 800)
				nBar =  10;
			
			logStr += "| nBar:" + String.valueOf(nBar);
			
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<LGA.SSD>" + logStr + ex.toString());
		}
	}
	
	/**
	 * Converts the slider's one-based band counter to the activity's zero-based index, then
	 * redraws the graph. Values of zero or less leave index unchanged.
	 */
	public void setColorToView(int index1) 
	{
		if(index1 > 0)
			this.index = index1 - 1;
				
		lnGraphView.invalidate();
	}
	
	/**
	 * The null check matters because setRecordData calls this while the LineGraphView constructor
	 * runs, before sldView exists.
	 */
	public void resetSlider()
	{
		if(sldView != null)
			sldView.resetSld();
	}
	
	public void callInvalidate()
	{
		lnGraphView.invalidate();
	}
	
	/*Start Slider View*/

	class SliderView extends View 
	{
		private Paint rectPaint;
		private Paint lnPaint;
		private Paint rPaint;
		private Paint circlePaint;
		/**
		 * SliderView's own one-based band counter, separate from LineGraphActivity.index.
		 * setColorToView converts between them.
		 */
		private int index = 0;
		int mImageWidth = CSSUtilities.dpToPx(40);
		int mImageHeight = mImageWidth;
		/**
		 * Bounds of the band that currently holds the thumb centre, in pixels. isfocusRect moves
		 * them a band at a time.
		 */
		private float lowPixel = 0.0f;
        private float highPixel = 0.0f;
        /**
         * When true, the next isfocusRect restarts the bands at the first point. resetSld sets it
         * after each data load.
         */
        public boolean isFirst = true;
        /**
         * Moves longer than 150dp between two events are dropped. 19dp is the smallest left edge
         * the thumb may reach.
         */
        private int converted_150 = CSSUtilities.dpToPx(150);
        private int converted_19 = CSSUtilities.dpToPx(19);
     
        /**
         * Track bounds; onDraw reads only its top edge, to place the thumb gradient.
         */
        private RectF rect;
        /**
         * mImagePosition holds the thumb bounds in view pixels, and mImageRegion holds the same
         * area for hit tests.
         */
        private Rect mImagePosition;
        private Region mImageRegion;
        
        private boolean canImageMove;
        private int prevX;
		
		/**
		 * Sets up the paints and puts the thumb at 20dp. Dragging stays off until a down event
		 * lands on the thumb.
		 */
		public SliderView(Context context, int mViewWidth,int mViewHeight)
		{
			super(context);
			initialize();
			
			canImageMove = false;
		}
		
		public void initialize()
	    {
			try
			{
				// Rectangle Paint //
		        rectPaint = new Paint();
		        rectPaint.setAntiAlias(true);
		        rectPaint.setStyle(Paint.Style.STROKE);
		        rectPaint.setColor(Color.rgb(184, 184, 185));
		        rectPaint.setStrokeWidth(3f);
		        rectPaint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL));
		        
		     // Line Paint //
		        lnPaint = new Paint();
		        lnPaint.setAntiAlias(true);
		        lnPaint.setStyle(Paint.Style.STROKE);
		        lnPaint.setColor(Color.WHITE);
		        lnPaint.setStrokeWidth(4f);
		        
		        rPaint = new Paint();
		        rPaint.setAntiAlias(true);
		        rPaint.setStyle(Paint.Style.STROKE);
		        rPaint.setColor(Color.LTGRAY);
		        rPaint.setStrokeWidth(1f);
		        
		     // Circle Paint //
		        circlePaint = new Paint();
		        circlePaint.setAntiAlias(true);
		        circlePaint.setStyle(Paint.Style.FILL);
		        circlePaint.setColor(Color.WHITE);
		        circlePaint.setStrokeWidth(3f);
		        
		        // for moving image //
		        mImagePosition = new Rect(0, 0, mImageWidth, mImageHeight);        
		        mImageRegion = new Region();
		        mImageRegion.set(mImagePosition);
		    
		        // A left edge of 20dp puts the 40dp-wide thumb's centre at 40dp, over the first
		        // point.
		        mImagePosition.left = CSSUtilities.dpToPx(20);
		        mImagePosition.top = 0;
		        mImagePosition.right = mImagePosition.left + mImageWidth;
		        mImagePosition.bottom = mImagePosition.top + mImageHeight;
		        mImageRegion.set(mImagePosition);
				
		     // bounds of the slider track
		        rect = new RectF(CSSUtilities.dpToPx(5), CSSUtilities.dpToPx(10), (int) (GVDWidth - CSSUtilities.dpToPx(5)), CSSUtilities.dpToPx(30));
					
		     // set Back ground
			    setBackgroundColor(Color.WHITE);
				invalidate();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA.SV.init>" + e.toString());
			}	
	    }
		
		/**
		 * Maps the slider position to a point index, step by step. The first band is [40dp,
		 * 40dp + valWidth/2], and each later band is valWidth wide. Example: valWidth 57 puts the
		 * first boundary at 40 + 28.5 (in dp, px at density 1). Crossing it makes index 2, and the
		 * band becomes the next 57.
		 */
		public void isfocusRect(float PosX)
		{
			if(isFirst)
			{
				lowPixel = CSSUtilities.dpToPx(40);
				highPixel = lowPixel +  valWidth/2;
				index = 1;
				isFirst = false;
				setColorToView(index);
			}
								
			while(valWidth > 0 && PosX > highPixel)
			{
				lowPixel = highPixel;
				index++;				
				highPixel = lowPixel + valWidth;
				setColorToView(index);
			}
			while(valWidth > 0 && PosX < lowPixel)
			{
				highPixel = lowPixel;
				index--;
				lowPixel = highPixel - valWidth;
				setColorToView(index);
			}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			int distX;
			int deltaX;
			// Raw screen X is used. The hit test checks y = 5, inside the thumb's 0 to 40dp
			// height, so only the horizontal position decides a hit.
			int positionX = (int)event.getRawX();
	    	
	        switch (event.getAction()) 
	        {
	            case MotionEvent.ACTION_DOWN: 
	                
                	if(mImageRegion.contains(positionX, 5))
	                {
	                	prevX = positionX;
	                    canImageMove = true;
	                } 
	                break;
	            case MotionEvent.ACTION_UP:
	            	
	            	canImageMove = false;
                	break;
	            case MotionEvent.ACTION_MOVE:
	            	          	
	                if (canImageMove) 
	                {	                	
	                	// A jump of 150dp or more is ignored and prevX is left unchanged, so the
	                	// drag continues from the last accepted position.
	                	distX = Math.abs(positionX - prevX); 	               
	                	if(distX < converted_150 )
		            	{
		                	deltaX = positionX - prevX;
	                   
	                		// A move that would push the left edge to 19dp or less, or the right
	                		// edge to lockSlider or more, is dropped whole rather than clamped.
	                		// The thumb can therefore stop a little short of either limit.
	                		if((mImagePosition.left + deltaX) > converted_19 && (mImagePosition.right + deltaX) < lockSlider) 
	                		{
	                 		    mImagePosition.left += deltaX;
	                 		    mImagePosition.top = 0;
	                 		    mImagePosition.right = mImagePosition.left + mImageWidth;
	                 		    mImagePosition.bottom = mImagePosition.top + mImageHeight;
	                 		   
	                 		    mImageRegion.set(mImagePosition);
	                 		   
	                 		    prevX = positionX;   // Save current X
	                 		    // Thumb centre: the left edge plus half of the 40dp thumb width.
	                 		    tempX = mImagePosition.left + CSSUtilities.dpToPx(20);
	                 		    
	                 		    callInvalidate();         // redraw the graph
		                		invalidate();  // Force a redraw
		                		// Runs after the redraw requests; a band change calls
		                		// setColorToView, which invalidates the graph again with the new
		                		// index.
		                		isfocusRect(tempX);
	                		}
		            	}
	                }
                break;
			}
				
			// Returning true for every event keeps the move and up events of a drag coming to this
			// view.
			return true;
		}
		
		/**
		 * Puts the thumb back over the first point and selects slot 0. Each data load calls it
		 * through resetSlider, so every new page starts with its first point selected.
		 */
		public void resetSld()
		{
			isFirst = true;
    	  	tempX = CSSUtilities.dpToPx(40);
    	  	mImagePosition.left = CSSUtilities.dpToPx(20);
  		    mImagePosition.top = 0;
  		    mImagePosition.right = mImagePosition.left + mImageWidth;
  		    mImagePosition.bottom = mImagePosition.top + mImageHeight;
  		    
  		    mImageRegion.set(mImagePosition); 
  		  
  		    LineGraphActivity.this.index = 0;
  		    invalidate();
		}

		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) 
		{
			// Draws a white line at 6dp and the track outline from 10 to 30dp. The thumb is an
			// oval from 5 to 35dp right of its left edge, outlined and then filled with a gradient
			// built on each frame.
			int converted_5 = CSSUtilities.dpToPx(5);
			int converted_10 = CSSUtilities.dpToPx(10);
							
			float width = (float) (getWidth() - CSSUtilities.dpToPx(4)) ;
			canvas.drawLine(converted_5, CSSUtilities.dpToPx(6), width, CSSUtilities.dpToPx(6), lnPaint);
			canvas.drawRect(converted_5, converted_10, width, CSSUtilities.dpToPx(30), rPaint);			
			
			RectF rect1 = new RectF(mImagePosition.left + converted_5, CSSUtilities.dpToPx(3), mImagePosition.left + CSSUtilities.dpToPx(35), mImagePosition.bottom);
			canvas.drawOval(rect1, lnPaint);
			
			circlePaint.setShader(new LinearGradient(GVDWidth / 2, rect.top, GVDWidth / 2, CSSUtilities.dpToPx(30), 0xFFDDD9C3, 0xFF948A54, Shader.TileMode.CLAMP));
			
			canvas.drawOval(rect1, circlePaint);
		}	
	}

	/*End Slider View*/
	
	/*Start Graph View Layout*/
	public class LineGraphView extends View{

		private Paint lnPaint, txtPaint;
		private Paint paint;
		private Paint dataPaint;
		private Paint lPaint;
		private Paint txtvalPaint;
		private Paint lnChartPaint;
		private Paint cmpPaint;
		private Path grdientPath;
		private Path cmpGrdientPath;
		/**
		 * height is the view height. graphHeight is the plot height, height minus 60dp. graphwidth
		 * is the width minus 81dp, and colwidth is the gap between points.
		 */
		private float height, graphHeight, graphwidth, colwidth, datalength;
		/**
		 * Y span graphmax - graphmin, which is mapped onto graphHeight.
		 */
		private float diff;
		private double graphmax, graphmin;
		/**
		 * Most characters of an X label that fit in one column, set by getRectWidth; onDraw
		 * truncates longer labels.
		 */
		private short txtLen=10;
		/**
		 * Unit suffix, "( K )" or "( M )", drawn at the right edge when loose_label scales the
		 * labels.
		 */
		private String Measure="";
		/**
		 * loose_label aims for nTick labels, that is nTick - 1 steps across the span.
		 */
		int nTick = 5;
		
		private DecimalFormat f;
		/**
		 * One segment of the chart: (X, Y) is the previous point and (X1, Y1) is this one. onDraw
		 * draws point[i] from the first pair to the second for i of 1 or more, and puts markers on
		 * (X1, Y1).
		 */
		public class Point 
		{
			float X,Y ,X1,Y1;
			public Point(float x, float y, float x1, float y1) 
			{
				X=x; Y =y;
				X1=x1;Y1=y1;
			}
		}
		
		/**
		 * Sized to values.length but filled only up to nCount.
		 */
		private Point[] point;
		private Point[] cmpPoint;
		/**
		 * A fling counts only if it travels more than 100 px horizontally at more than 200 px per
		 * second.
		 */
		private static final int SWIPE_MIN_DISTANCE = 100;
	    private static final int SWIPE_THRESHOLD_VELOCITY = 200;	    
	   	    
		private GestureDetector gestureScanner;
		private Context vContext;
		
		/**
		 * Builds the paints, sets pInfo and computes axis labels, then loads the first page.
		 * Points are not built here; onSizeChanged builds them once the view has a size.
		 */
		public LineGraphView(Context context) 
		{
			super(context);
			try
			{
				vContext = context;
				
				dataPaint = new Paint();
				dataPaint.setAntiAlias(true);
				dataPaint.setStyle(Paint.Style.FILL);
				// Vertical gradient over the display height, used to fill the area chart.
				dataPaint.setShader(new LinearGradient(GVDWidth / 2, 0, GVDWidth / 2 , GVDHeight, Color.argb(200, 102, 153, 0), Color.argb(100, 102, 153, 0),Shader.TileMode.CLAMP));

				cmpPaint = new Paint();
				cmpPaint.setAntiAlias(true);
				cmpPaint.setStyle(Paint.Style.FILL);
				cmpPaint.setColor(Color.argb(100, 234, 190, 14));
				
				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);				
				// Background of the value box. onRefreshPath replaces this shader with one that
				// fits the box height for the current mode.
				paint.setShader(new LinearGradient(GVDWidth, 0, GVDWidth , 40f, Color.WHITE, Color.LTGRAY,Shader.TileMode.CLAMP));
				
				// Line Paint //
				lnPaint = new Paint();
				lnPaint.setStyle(Paint.Style.STROKE);
				lnPaint.setColor(Color.LTGRAY);
				
				lnChartPaint = new Paint();
				lnChartPaint.setStyle(Paint.Style.STROKE);
				lnChartPaint.setColor(Color.GRAY);
				lnChartPaint.setStrokeWidth(.5f);
				
				lPaint = new Paint();
				lPaint.setAntiAlias(true);
				lPaint.setStyle(Paint.Style.FILL);
				lPaint.setColor(0xff0099CC);
				lPaint.setStrokeWidth(2f);
				
				// Text Paint //
				txtPaint = new Paint();
				txtPaint.setAntiAlias(true);
				txtPaint.setStyle(Paint.Style.FILL);
				txtPaint.setColor(Color.BLACK); 
				txtPaint.setTextAlign(Paint.Align.LEFT);
				txtPaint.setTextSize(CSSUtilities.dpToPx(10));
				
				// Value Paint //
				txtvalPaint = new Paint();
				txtvalPaint.setAntiAlias(true);
				txtvalPaint.setStyle(Paint.Style.STROKE);
				txtvalPaint.setColor(Color.WHITE);
				txtvalPaint.setTextSize(CSSUtilities.dpToPx(12));
				
				tempX = CSSUtilities.dpToPx(40);
				
				setColor();
				
				f = new DecimalFormat();
				f.setMaximumFractionDigits(2);
				f.setMinimumFractionDigits(0);	
				
				// pInfo must be set before getMin and getMax run, because both read
				// pInfo.Destination. The labels come from column-wide min and max queries, not
				// from the page.
				pInfo = DBProfileHandler.getProfileInfo(profileName);
				loose_label(getMin(), getMax());
				setRecordData();
				setBackgroundColor(Color.WHITE);
				
				
				gestureScanner = new GestureDetector(new BarViewGestureDetector());
				// Every event goes to the gesture detector, and returning true keeps the whole
				// gesture coming to this view.
				this.setOnTouchListener(new View.OnTouchListener() {
			        public boolean onTouch(View arg0, MotionEvent event) {
			            gestureScanner.onTouchEvent(event);
			            return true;
			        }
			    });
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA>" + e.toString());
			}
		}
		
		/**
		 * Switches compare mode on and clears the sort. isCompare must be set before the reload so
		 * the cursor fills cValues from column 4 and getMin and getMax cover both columns.
		 * lockSlider is reset to full width first; setRecordData lowers it again if the page is
		 * short.
		 */
		public void onChangeColumn(String colName)
		{
			try
			{				
				cmpColName  = colName;
				sortType = NO_Sort;
				isCompare = true;
				lockSlider = GVDWidth - removeLockSliderWidth;
				
				setRecordData();	
				loose_label(getMin(), getMax());	
				
				// Both branches rebuild the points; the area chart also rebuilds its fill paths.
				if(type == LINE_GRAPH)
					onRefreshPath();
				else
				{
					onRefreshPath();
					onRefreshGrdientPath();
				}
				invalidate();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA.ORC>" + e.toString());
			}
		}
		
		/**
		 * Compare off, default sort and the original title. The reload starts again from
		 * currentRecordIndex, so after paging the chart jumps back to the intent's start page.
		 */
		public void onResetColumn()
		{
			try
			{				
				sortType = NO_Sort;
				setTitles("X : " + strColName + "  Y : " + numColName);
				isCompare = false;
				lockSlider = GVDWidth - removeLockSliderWidth;
				
				setRecordData();				
				loose_label(getMin(), getMax());
										
				if(type == LINE_GRAPH)
					onRefreshPath();
				else
				{
					onRefreshPath();
					onRefreshGrdientPath();
				}
				invalidate();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA.ORC>" + e.toString());
			}
		}
		
		/**
		 * Reloads the page with the given sort and compare off. The page starts again at
		 * currentRecordIndex.
		 */
		public void onSortColumn(int sType)
		{
			try
			{
				sortType = sType;
				isCompare = false;
				lockSlider = GVDWidth - removeLockSliderWidth;
												
				setRecordData();				
				loose_label(getMin(), getMax());
										
				if(type == LINE_GRAPH)
					onRefreshPath();
				else
				{
					onRefreshPath();
					onRefreshGrdientPath();
				}
				invalidate();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA.ORC>" + e.toString());
			}
		}
		
		/**
		 * Loads the page starting at currentRecordIndex and resizes the arrays to exactly nCount.
		 */
		public void setRecordData()
		{
			Cursor cursor;
			try
			{
				logStr = "";
				pInfo = DBProfileHandler.getProfileInfo(profileName);
				logStr = "DEST:" + String.valueOf(pInfo.Destination);
				
				total = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo,whereClause);
				logStr = "| TOT:" + String.valueOf(total);				
								
				// nCount is the smaller of nBar and total.
				if(total >= nBar)
					nCount = nBar;
				else
					nCount = total;
				
				// Keeps a full page whenever possible. Example: total 20, nCount 8 and
				// currentRecordIndex 15 give leftRecordIdx 12 and rightRecordIdx 20.
				if(currentRecordIndex > total - nCount)
					leftRecordIdx = total - nCount;
				else
					leftRecordIdx = currentRecordIndex;
				
				rightRecordIdx = leftRecordIdx + nCount;
					
				// Cursor columns read below: 0 is the record id, 2 the X label, 3 the Y value and
				// 4 the compare value, which is read only in compare mode.
				cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, profileName, leftRecordIdx, nCount, sortType, isCompare, pInfo.Destination,whereClause);
				
				
				logStr = "| LRI:" + String.valueOf(leftRecordIdx);
				logStr = "| RDI:" + String.valueOf(rightRecordIdx);
				values = new double[nCount];
				cValues = new double[nCount];
				horlabels = new String[nCount];
				recordIdxs = new int[nCount];
					int i = 0;	
					// With an empty cursor isAfterLast is true at once, so neither loop runs and
					// the arrays stay zero-filled.
					cursor.moveToFirst();
					
					if(isCompare)
					{
						while(!cursor.isAfterLast()) 
						{   
							recordIdxs[i] = cursor.getInt(0);
							horlabels[i] = cursor.getString(2);
							values[i] = cursor.getDouble(3);
							cValues[i] = cursor.getDouble(4);
							cursor.moveToNext();
							i++;
						}
					}
					else
					{
						while(!cursor.isAfterLast()) 
						{   
							recordIdxs[i] = cursor.getInt(0);
							horlabels[i] = cursor.getString(2);
							values[i] = cursor.getDouble(3);
							cursor.moveToNext();
							i++;
						}						
					}
					
					// Computed after the arrays are replaced, because getRectWidth divides by
					// values.length - 1.
					valWidth = getRectWidth();
					
					// Uses the cursor's row count; this matches nCount when the query returns a
					// full window.
					if(nBar > nCount)
						lockSlider = ( valWidth * (cursor.getCount() - 1) ) + CSSUtilities.dpToPx(60) ;
					cursor.close();
					
					resetSlider();
				
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA.SRD>" + e.toString());
			}
		}	

		/** Grows the arrays when a page needs more slots than they hold; both flings call it. */
		private void growArrays(int count)
		{
			// Arrays only grow. When count fits the current length, the old arrays are kept and
			// the callers clear them. valWidth is recomputed only on growth, since getRectWidth
			// depends on values.length.
			if (count > values.length)
			{
				values = new double[count];
				cValues = new double[count];
				horlabels = new String[count];
				recordIdxs = new int[count];
				valWidth = getRectWidth();
			}
		}

		/**
		 * Moves one page forward. Example with total 20 and nBar 8: the window 0-8 becomes 8-16,
		 * then 16-20 with nCount 4. Another fling keeps 16-20, because rightRecordIdx already
		 * equals total, and reloads the same four records.
		 */
		public void onRightToLeftFling()
		{
			Cursor cursor;
			try
			{
				
					int nIdx = rightRecordIdx + nBar;
					// The count is queried again so records added since the last load are
					// included.
					total = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo,whereClause);
					
					if(nIdx >= total)
					{
						if(rightRecordIdx != total)
							leftRecordIdx = rightRecordIdx;
						
						rightRecordIdx = total;
					}
					else
					{
						leftRecordIdx = rightRecordIdx;
						rightRecordIdx = nIdx;						
					}
					
						
					nCount = rightRecordIdx - leftRecordIdx;
					growArrays(nCount);
					
					cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName,cmpColName, profileName, leftRecordIdx, nCount, sortType, isCompare, pInfo.Destination,whereClause);
									
					// Clears every slot, including any past nCount, and marks its id -1 so
					// unfilled slots are known to be empty.
					for(int j=0;j<values.length;j++)
					{
						values[j] = 0;
						cValues[j] = 0;
						horlabels[j] = "";
						recordIdxs[j] = -1;
					}					
					
					int i = 0;
					cursor.moveToFirst();
					
					if(isCompare)
					{
						while(!cursor.isAfterLast()) 
						{   
							recordIdxs[i] = cursor.getInt(0);
							horlabels[i] = cursor.getString(2);
							values[i] = cursor.getDouble(3);
							cValues[i] = cursor.getDouble(4);
							cursor.moveToNext();
							i++;
						}
					}
					else
					{
						while(!cursor.isAfterLast()) 
						{   
							recordIdxs[i] = cursor.getInt(0);
							horlabels[i] = cursor.getString(2);
							values[i] = cursor.getDouble(3);
							cursor.moveToNext();
							i++;
						}
					}
					
					// Only a short page lowers lockSlider here; a full page keeps whatever limit
					// was last set.
					if(nBar > nCount)
						lockSlider = ( valWidth * (cursor.getCount() - 1) ) + CSSUtilities.dpToPx(60) ;
							
					resetSlider();
							
					cursor.close();
					//get Path
					if(type == LINE_GRAPH)
					{
						onRefreshPath();
					}
					else
					{
						onRefreshPath();
						onRefreshGrdientPath();					
					}
					
					invalidate();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA.ORTLF>" + e.toString());
			}
		}
		
		/**
		 * Moves one page back, using the total from the last query. Example with nBar 8: the
		 * window 16-20 becomes 8-16. From 0-8, nIdx is negative, so the window becomes 0 to the
		 * smaller of nBar and total.
		 */
		public void onLeftToRightFling()
		{		
			Cursor cursor;
			try
			{  
				int nIdx = leftRecordIdx - nBar;
				
				if(nIdx < 0)
				{
					leftRecordIdx = 0;
					
					if(nBar < total)
						rightRecordIdx = nBar;
					else
						rightRecordIdx = total;						
				}
				else
				{
					rightRecordIdx = leftRecordIdx;
					leftRecordIdx = nIdx;						
				}
									
				nCount = rightRecordIdx - leftRecordIdx;
				growArrays(nCount);
				cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName,cmpColName, profileName, leftRecordIdx, nCount, sortType, isCompare, pInfo.Destination,whereClause);
							
				// Only values and horlabels are cleared here. cValues and recordIdxs keep their
				// old contents past the rows the cursor refills.
				for(int j=0;j<values.length;j++)
				{
					values[j] = 0;
					horlabels[j] = "";
				}					
				int i = 0;
				cursor.moveToFirst();
				
				if(isCompare)
				{
					while(!cursor.isAfterLast()) 
					{   
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);
						cValues[i] = cursor.getDouble(4);
						cursor.moveToNext();
						i++;
					}
				}
				else
				{
					while(!cursor.isAfterLast()) 
					{   
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);
						cursor.moveToNext();
						i++;
					}
				}
				cursor.close();
				// Unlike the forward fling, this always restores the full-width slider limit.
				lockSlider = GVDWidth - removeLockSliderWidth;
				resetSlider();
						
				//get Path
				if(type == LINE_GRAPH)
					onRefreshPath();
				else
				{
					onRefreshPath();
					onRefreshGrdientPath();
				}
				invalidate();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA.OLTRF>" + e.toString());
			}
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) 
		{
			// The first point at which the real view size is known; these metrics and the points
			// are derived from it. Example: width 480 at density 1 with 8 values gives graphwidth
			// 399 and colwidth 57.
			height = h; 
			GVDWidth = w;
			diff = (float) (graphmax - graphmin);
			
			graphHeight = height - CSSUtilities.dpToPx(60);
			graphwidth = GVDWidth - CSSUtilities.dpToPx(81);
			 
			datalength = values.length;
			colwidth = graphwidth / (datalength - 1);
			
			 // build paths according to graph type
			if(type == LINE_GRAPH)
			{
				onRefreshPath();
				
			}
			else
			{
				onRefreshPath();
				onRefreshGrdientPath();
			}
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
		{
			// Shrinks the size carried in the height spec by 40dp before the default measuring
			// runs, so the graph leaves a strip below it for the slider.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec -CSSUtilities.dpToPx(40));
		}
		
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) 
		{
			// Draws the grid and its labels, the two vertical axes, the X labels, the series lines
			// and markers, and a value box at the selection line. `index` here is
			// LineGraphActivity.index.
			int recWidth = CSSUtilities.dpToPx(101);
			int converted_41 = CSSUtilities.dpToPx(41);
			int converted_40 = CSSUtilities.dpToPx(40);
			int converted_20 = CSSUtilities.dpToPx(20);
			int converted_4 = CSSUtilities.dpToPx(4);
			
			float tWidth = GVDWidth - converted_41;
					
			txtPaint.setTextAlign(Paint.Align.RIGHT);
			
			int vers = verlabels.length - 1;
			
			for (int i = 0; i <= vers; i++) 
			{
				// Row i sits graphHeight/vers*i below 40dp, so label 0, the maximum, is at the
				// top. Example: 6 labels and a graphHeight of 300 give rows 60 px apart.
				float y = graphHeight / vers * i + converted_40;
				canvas.drawLine(converted_40, y, GVDWidth - converted_41, y, lnPaint);
				// Right-aligned at 37dp, just left of the axis at 40dp.
				canvas.drawText(verlabels[i], CSSUtilities.dpToPx(37), y + converted_4, txtPaint);
			}			
			// draw line on screen//			
			canvas.drawLine(converted_40, height - converted_20, converted_40, converted_40, lnPaint);// first
			canvas.drawLine(tWidth, height - converted_20, tWidth, converted_40, lnPaint);			// last
			
			// draw Measure according to value
			canvas.drawText(Measure, GVDWidth - CSSUtilities.dpToPx(7), height / 2 + CSSUtilities.dpToPx(10), txtPaint);
			
			//horlabels
	        int hors = horlabels.length;
	        float hort = 0f;
	        txtPaint.setTextAlign(Paint.Align.CENTER);
	        txtPaint.setColor(Color.BLACK);
	         
	        for (int i = 0; i < hors; i++) 
	        {	        	
	        	// Truncation example: with txtLen 7 the label keeps 5 characters followed by "..".
	        	if(horlabels[i].length() > txtLen)
	        	{
		        	int yy =  txtLen - 2;    	
		        	canvas.drawText(horlabels[i].substring(0, yy) + "..", converted_40 + hort, height - converted_4, txtPaint);
	
	        	}
	        	else
	        	{
		        	canvas.drawText(horlabels[i], converted_40 + hort, height - converted_4, txtPaint);
	
	        	}	        	
	        	// Advancing by colwidth puts label i under point i, at 40dp + i*colwidth.
	        	hort += colwidth;
	        }    
	        
	    	int converted_102 = CSSUtilities.dpToPx(102);
	    	int converted_15 = CSSUtilities.dpToPx(15);
	        
	        if(type == LINE_GRAPH)
			{        		
	    		//draw value line on screen.
	    		lPaint.setColor(0xff0099CC);
			
				// Starts at 1 because point[0] only supplies an end for its marker.
				for(int i = 1; i < nCount; i++)
					canvas.drawLine(point[i].X, point[i].Y, point[i].X1, point[i].Y1, lPaint);
				
					// Markers on the selected point, the first point and the last point.
					canvas.drawCircle(point[index].X1, point[index].Y1, converted_4,lPaint);
					canvas.drawCircle(point[0].X1, point[0].Y1, converted_4,lPaint);
					canvas.drawCircle(point[nCount - 1].X1, point[nCount - 1].Y1, converted_4,lPaint);
					
					float tx = tempX;
					
					// Holds the 101dp value box inside the view when the selection line nears the
					// right edge.
					if(tempX > GVDWidth - CSSUtilities.dpToPx(140))
						tx = GVDWidth - CSSUtilities.dpToPx(140);				
					Paint px = new Paint();
					px.setColor(0xFF948A54);
						
					// Compare mode needs a taller box, reaching down to 59dp, for the third text
					// row.
					if(isCompare)
					{	
						canvas.drawRect(tx - CSSUtilities.dpToPx(6), CSSUtilities.dpToPx(1), tx + converted_102, CSSUtilities.dpToPx(59), lnChartPaint);
						
						RectF rect1 = new RectF(tx - converted_4, CSSUtilities.dpToPx(3), tx + recWidth, CSSUtilities.dpToPx(58));
						canvas.drawRect(rect1, paint);
						
						txtvalPaint.setColor(0xFF000000);
						canvas.drawText(horlabels[index], tx, converted_15, txtvalPaint);
						
						txtvalPaint.setColor(0xff0099CC);
						canvas.drawText(f.format((values[index])), tx, CSSUtilities.dpToPx(32), txtvalPaint);
						
						txtvalPaint.setColor(0xFFFF8A00);
						canvas.drawText(f.format((cValues[index])), tx, CSSUtilities.dpToPx(48), txtvalPaint);
						
						lPaint.setColor(0xFFFF8A00);		
						
						for(int i = 1; i < nCount; i++)
							canvas.drawLine(cmpPoint[i].X, cmpPoint[i].Y, cmpPoint[i].X1, cmpPoint[i].Y1, lPaint);					
						
						canvas.drawCircle(cmpPoint[0].X1, cmpPoint[0].Y1, converted_4,lPaint);
						canvas.drawCircle(cmpPoint[index].X1, cmpPoint[index].Y1, converted_4,lPaint);
						canvas.drawCircle(cmpPoint[nCount - 1].X1, cmpPoint[nCount - 1].Y1, converted_4,lPaint);
						
						// Vertical selection line from just under the box down to the baseline at
						// graphHeight + 40dp.
						canvas.drawLine(tempX, CSSUtilities.dpToPx(56), tempX, graphHeight + converted_40, px);
						canvas.drawCircle(tempX,CSSUtilities.dpToPx(54), converted_4, px);
					}
					else
					{
						canvas.drawRect(tx - CSSUtilities.dpToPx(6), CSSUtilities.dpToPx(1), tx + converted_102, CSSUtilities.dpToPx(43), lnChartPaint);
						
						RectF rect = new RectF(tx - converted_4, CSSUtilities.dpToPx(3), tx + recWidth, CSSUtilities.dpToPx(42));
						canvas.drawRect(rect, paint);
					
						txtvalPaint.setColor(0xFF000000);
						canvas.drawText(horlabels[index], tx, converted_15, txtvalPaint);
						
						txtvalPaint.setColor(0xff0099CC);				
						canvas.drawText(f.format((values[index])), tx, CSSUtilities.dpToPx(32), txtvalPaint); 
						
						canvas.drawLine(tempX, converted_41, tempX, graphHeight + converted_40, px);
						canvas.drawCircle(tempX, CSSUtilities.dpToPx(39), converted_4, px);
					}
				
			}
			else
			{
				lPaint.setColor(0xFF669900);
				for(int i = 1; i < nCount; i++)
					canvas.drawLine(point[i].X, point[i].Y, point[i].X1, point[i].Y1, lPaint);
				
				canvas.drawCircle(point[index].X1, point[index].Y1, converted_4,lPaint);
				canvas.drawCircle(point[0].X1, point[0].Y1, converted_4,lPaint);
				canvas.drawCircle(point[nCount - 1].X1, point[nCount - 1].Y1, converted_4,lPaint);
					
				// The fill is drawn after the line and its markers, so it lies over them.
				canvas.drawPath(grdientPath, dataPaint);
				
				float tx = tempX;
				
				if(tempX > GVDWidth - CSSUtilities.dpToPx(140))
					tx = GVDWidth - CSSUtilities.dpToPx(140);
				
				Paint px = new Paint();
				px.setColor(0xFF948A54);
				
				if(isCompare)
				{	
					canvas.drawRect(tx - CSSUtilities.dpToPx(6), CSSUtilities.dpToPx(1), tx + converted_102, CSSUtilities.dpToPx(59), lnChartPaint);
					
					RectF rect1 = new RectF(tx - converted_4, CSSUtilities.dpToPx(3), tx + recWidth, CSSUtilities.dpToPx(58));
					canvas.drawRect(rect1, paint);
					
					canvas.drawPath(cmpGrdientPath, cmpPaint);
					
					txtvalPaint.setColor(0xFF000000);
					canvas.drawText(horlabels[index], tx, converted_15, txtvalPaint);
					
					txtvalPaint.setColor(0xFF669900);
					canvas.drawText(f.format((values[index])), tx, CSSUtilities.dpToPx(32), txtvalPaint); 
					
					txtvalPaint.setColor(Color.rgb(234, 190, 14));
					canvas.drawText(f.format((cValues[index])), tx, CSSUtilities.dpToPx(48), txtvalPaint);
					
					lPaint.setColor(Color.rgb(234, 190, 14));		
					
					for(int i = 1; i < nCount; i++)
						canvas.drawLine(cmpPoint[i].X, cmpPoint[i].Y, cmpPoint[i].X1, cmpPoint[i].Y1, lPaint);	
					
					canvas.drawCircle(cmpPoint[0].X1, cmpPoint[0].Y1, converted_4,lPaint);
					canvas.drawCircle(cmpPoint[index].X1, cmpPoint[index].Y1, converted_4,lPaint);
					canvas.drawCircle(cmpPoint[nCount - 1].X1, cmpPoint[nCount - 1].Y1, converted_4,lPaint);
				
					canvas.drawLine(tempX, CSSUtilities.dpToPx(56), tempX, graphHeight + converted_40, px);
					canvas.drawCircle(tempX,CSSUtilities.dpToPx(56), CSSUtilities.dpToPx(3), px);
				}
				else
				{
					canvas.drawRect(tx - CSSUtilities.dpToPx(6), CSSUtilities.dpToPx(1), tx + converted_102, CSSUtilities.dpToPx(43), lnChartPaint);
					
					RectF rect = new RectF(tx - converted_4, CSSUtilities.dpToPx(3), tx + recWidth, CSSUtilities.dpToPx(42));
					canvas.drawRect(rect, paint);
				
					txtvalPaint.setColor(0xFF000000);
					canvas.drawText(horlabels[index], tx, converted_15, txtvalPaint);
					
					txtvalPaint.setColor(0xFF669900);				
					canvas.drawText(f.format((values[index])), tx, CSSUtilities.dpToPx(32), txtvalPaint); 
					
					canvas.drawLine(tempX, converted_41, tempX, graphHeight + converted_40, px);
					canvas.drawCircle(tempX,converted_40, CSSUtilities.dpToPx(3), px);
				}
			}				 
	         
		}
		
		class BarViewGestureDetector extends GestureDetector.SimpleOnGestureListener 
	    {	    
		    /**
		     * A long press offers a single "Refresh Data" entry, which runs onResetColumn. Any
		     * exception while building the dialog is ignored.
		     */
		    @Override
		    public void onLongPress(MotionEvent e) 
		    {
		    	try
		    	{
		    		final CharSequence[] items = {"Refresh Data"};
	    			
	    			AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
	    	        builder.setTitle("Evtavex Database");
	    	        builder.setIcon(R.drawable.wdbvpo);
	    	        
	    	        builder.setItems(items, new DialogInterface.OnClickListener() {
	    	        	public void onClick(DialogInterface dialog, int item) 
	    	        	{
	    	        		onResetColumn();
	    	        	}
	    	        });
	    	        AlertDialog alert = builder.create();
	    	        alert.show();
		    	}
		    	catch(Exception e1)
		    	{
		    		
		    	}
		    }
	        	    
		    @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		    {
				// A start X minus end X above 100 means the finger moved left, which shows the
				// next page; the opposite direction shows the previous page.
				try
				{
			    	/* Right to Left */
			        if((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) 
			        	&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) 
			        {
			         	 onRightToLeftFling();
			        }
			        /* LEFT TO Right */
			        else if((e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) 
			                && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) 
			        {
			         	onLeftToRightFling();
			        }   
				}
				catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("<BVGD.OF>" + e.toString());
				}
	            // Returns false whether or not a page change happened.
	            return false;
	        }	        
	    }

		/**
		 * Recomputes graphwidth and colwidth from GVDWidth and values.length, replaces txtPaint
		 * and sets txtLen. The column width is returned; if anything throws, the fallback is 8.
		 */
		public float getRectWidth()
		{
			float colwidth;
			try
			{
				graphwidth = GVDWidth - CSSUtilities.dpToPx(81);
				datalength = values.length;
				this.colwidth = graphwidth / (datalength - 1);
			
				txtPaint = new Paint();
				txtPaint.setAntiAlias(true);
				txtPaint.setStyle(Paint.Style.FILL);
				txtPaint.setColor(Color.BLACK); 
				txtPaint.setTextAlign(Paint.Align.LEFT);
				txtPaint.setStrokeWidth(2f);
				txtPaint.setTextSize(CSSUtilities.dpToPx(10));
			
				// number of label characters that fit in one column
				String str = "CheckLimitOfTheTextInBarChart";
				// breakText counts how many leading characters of the 29-character sample fit in
				// one column, so txtLen is at most 29.
				txtLen = (short) txtPaint.breakText(str, true, this.colwidth, null);
			
				colwidth = this.colwidth;
			}
			catch(Exception ex)
			{
				colwidth = 8;
				logHandler.getInstance().appendLogEntry("<LGA.GRW>" + ex.toString());
			}		
			return  colwidth;					
		}	
		
		public void onRefreshGrdientPath()
		{	
			// Builds the filled area shapes and the segment points together for the main series
			// and, in compare mode, for the second series.
			int converted_40 = CSSUtilities.dpToPx(40);
			int converted_20 = CSSUtilities.dpToPx(20);
			
			diff = (float) (graphmax - graphmin);
			float gph = graphHeight / (verlabels.length -1);
			float gphh = gph * startHeight ;
			// One grid step is gph, and the baseline graphHeight + 40dp equals height - 20dp. gh
			// lifts that baseline by startHeight steps, less 1 px. Example: labels -50, 0, 50, 100
			// give startHeight 1, so gh lies on the 0 row.
			float gh = height - (converted_20 + gphh - 1);
			float temp = 0f;
			float lasth = 0f;
			grdientPath = new Path();
			// The outline starts at the bottom-left corner of the plot.
			grdientPath.moveTo(converted_40, graphHeight + converted_40);
			
			point = new Point[values.length];
			
			for (int i = 0; i < nCount; i++) 
			{
				float val = (float) (values[i] - graphmin);
				float rat = val / diff;
				float h = graphHeight * rat;
				
				// x and y place the previous point and x1 and y1 this one. y1 = graphHeight + 40dp
				// - h. Example: graphmin 0, graphmax 100, graphHeight 300 at density 1 and a value
				// of 25 give h = 75 and y1 = 265.
				float x = (i - 1) * colwidth + converted_40;
				float y = converted_20 - lasth + graphHeight + converted_20;
				float x1 = i * colwidth + converted_40;
				float y1 = converted_20 - h + graphHeight + converted_20;
				
				if( i > 0 )
				{
					if(values[i] > 0)
					{
						grdientPath.lineTo(x1, y1);
						temp = x1;
						point[i] = new Point(x, y, x1, y1);	
					}
					else if(values[i] < 0)
					{
						grdientPath.lineTo(x1, y1);
						temp = x1;
						point[i] = new Point(x, y, x1, y1);							
					}	
					
					if(values[i] == 0 && recordIdxs[i] != -1)
					{
						grdientPath.lineTo(x1, y1);
						temp = x1;
						point[i] = new Point(x, y, x1, y1);		
					}
										
				}
				// The first point is always joined, whatever its value.
				if (i == 0) 
				{
					grdientPath.lineTo(i * colwidth + converted_40, converted_20 - h + graphHeight + converted_20);
					point[i] = new Point(x, y, x1, y1);	
					temp = x1;
				}
				lasth = h;
			}
			// Drops from the last joined x to the floor row gh, returns to the left edge, then
			// closes the shape.
			grdientPath.lineTo(temp, gh);
			grdientPath.lineTo(converted_40, gh);
			grdientPath.close();
			
			// lasth carries over from the main loop; only the unused Y of cmpPoint[0] depends on
			// it.
			if(isCompare)
			{
				cmpGrdientPath = new Path();
				cmpGrdientPath.moveTo(converted_40, graphHeight + converted_40);
				
				cmpPoint = new Point[values.length];
				
				for (int i = 0; i < nCount; i++) 
				{
					float val = (float) (cValues[i] - graphmin);
					float rat = val / diff;
					float h = graphHeight * rat;
					
					float x = (i - 1) * colwidth + converted_40;
					float y = converted_20 - lasth + graphHeight + converted_20;
					float x1 = i * colwidth + converted_40;
					float y1 = converted_20 - h + graphHeight + converted_20;
					
					if( i > 0 )
					{
						if(cValues[i] > 0)
						{
							cmpGrdientPath.lineTo(x1, y1);
							temp = x1;
							cmpPoint[i] = new Point(x, y, x1, y1);	
						}
						else if(cValues[i] < 0)
						{
							cmpGrdientPath.lineTo(x1, y1);
							temp = x1;
							cmpPoint[i] = new Point(x, y, x1, y1);							
						}	
						
						if(cValues[i] == 0 && recordIdxs[i] != -1)
						{
							cmpGrdientPath.lineTo(x1, y1);
							temp = x1;
							cmpPoint[i] = new Point(x, y, x1, y1);		
						}
											
					}
					if (i == 0) 
					{
						cmpGrdientPath.lineTo(i * colwidth + converted_40, converted_20 - h + graphHeight + converted_20);
						cmpPoint[i] = new Point(x, y, x1, y1);	
						temp = x1;
					}
					lasth = h;
				}
				cmpGrdientPath.lineTo(temp, gh);
				cmpGrdientPath.lineTo(converted_40, gh);
				cmpGrdientPath.close();
			}
		}
			
		public void onRefreshPath()
		{
			// Rebuilds only the segment points, and sets the value-box gradient to 55dp tall in
			// compare mode or 40dp tall otherwise.
			float lasth = 0f;
			
			int converted_40 = CSSUtilities.dpToPx(40);
			int converted_20 = CSSUtilities.dpToPx(20);
			if(isCompare)
				paint.setShader(new LinearGradient(GVDWidth, 0, GVDWidth , CSSUtilities.dpToPx(55), Color.WHITE, Color.LTGRAY,Shader.TileMode.CLAMP));
			else
				paint.setShader(new LinearGradient(GVDWidth, 0, GVDWidth , converted_40, Color.WHITE, Color.LTGRAY,Shader.TileMode.CLAMP));

		          // A local span that shadows the diff field, with the same value.
		          float diff = (float) (graphmax - graphmin);
				
		          point = new Point[values.length];
					
					for (int i = 0; i < nCount; i++) 
					{
						float val = (float) (values[i] - graphmin);
						float rat = val / diff;
						float h = graphHeight * rat;
						
						float x = (i - 1) * colwidth + converted_40;
						float y = converted_20 - lasth + graphHeight + converted_20;
						float x1 = i * colwidth + converted_40;
						float y1 = converted_20 - h + graphHeight + converted_20;
						
						if( i > 0 )
						{
							if(values[i] > 0)
							{
								point[i] = new Point(x, y, x1, y1);	
							}
							else if(values[i] < 0)
							{
								point[i] = new Point(x, y, x1, y1);							
							}	
							
							if(values[i] == 0 && recordIdxs[i] != -1)
							{
								point[i] = new Point(x, y, x1, y1);		
							}
						}
						if (i == 0) 
						{
							point[i] = new Point(x, y, x1, y1);	
						}	
						lasth = h;
					}	
					
					if(isCompare)
					{
						cmpPoint = new Point[values.length];
						
						for (int i = 0; i < nCount; i++) 
						{
							float val = (float) (cValues[i] - graphmin);
							float rat = val / diff;
							float h = graphHeight * rat;
							
							float x = (i - 1) * colwidth + converted_40;
							float y = converted_20 - lasth + graphHeight + converted_20;
							float x1 = i * colwidth + converted_40;
							float y1 = converted_20 - h + graphHeight + converted_20;
							
							if( i > 0 )
							{
								if(cValues[i] > 0)
								{
									cmpPoint[i] = new Point(x, y, x1, y1);	
								}
								else if(cValues[i] < 0)
								{
									cmpPoint[i] = new Point(x, y, x1, y1);							
								}	
								
								if(cValues[i] == 0 && recordIdxs[i] != -1)
								{
									cmpPoint[i] = new Point(x, y, x1, y1);		
								}
							}
							if (i == 0) 
							{
								cmpPoint[i] = new Point(x, y, x1, y1);	
							}	
							lasth = h;
						}	
					}	
		}
		
		public void setColor()
		{
			// Fills a 40-entry ARGB colour table.
			color = new int[40];

			color[0]  = 0xffA8DFF4;
			color[1]  = 0xff0099CC;
			color[2]  = 0xffE5CAF2;
			color[3]  = 0xff9933CC;
			color[4]  = 0xffE2F0B6;
			color[5]  = 0xff669900;
			color[6]  = 0xffFFECC0;
			color[7]  = 0xffFF8A00;
			color[8]  = 0xffFFCACA;
			color[9]  = 0xffCC0000;
			
			color[10] = 0xffDDD9C3;
			color[11] = 0xff948A54;
			color[12] = 0xffC6D9F1;
			color[13] = 0xff17365D;
			color[14] = 0xffDAEEF3;
			color[15] = 0xff31849B;
			color[16] = 0xffFFECC0;
			color[17] = 0xff943634;
			color[18] = 0xffC0DED3;
			color[19] = 0xff4B8C74;

			color[20] = 0xffC0DED3;
			color[21] = 0xff0099CC;
			color[22] = 0xffE5CAF2;
			color[23] = 0xff9933CC;
			color[24] = 0xffE2F0B6;
			color[25] = 0xff669900;
			color[26] = 0xffFFECC0;
			color[27] = 0xffFF8A00;
			color[28] = 0xffFFCACA;
			color[29] = 0xffCC0000;

			color[30] = 0xffA8DFF4;
			color[31] = 0xff0099CC;
			color[32] = 0xffE5CAF2;
			color[33] = 0xff9933CC;
			color[34] = 0xffE2F0B6;
			color[35] = 0xff669900;
			color[36] = 0xffFFECC0;
			color[37] = 0xffFF8A00;
			color[38] = 0xffFFCACA;
			color[39] = 0xffCC0000;
		}
		
		/**
		 * Largest Y value; with a compare column, the larger of both columns' maxima.
		 */
		private double getMax()
		{
			// Falls back to 1 if the query throws. Unlike getMin, no zero clamp is applied.
			double max = 1;
			try
			{
				max = DBProfileHandler.getMax(numColName, profileName, pInfo.Destination, whereClause);
				if(isCompare)
					max = Math.max(max, DBProfileHandler.getMax(cmpColName, profileName, pInfo.Destination, whereClause));
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA.GMX>" + e.toString());
			}
			return max;
		}
		
		/**
		 * Smallest Y value (of both columns with a compare column); the axis always includes zero.
		 */
		private double getMin()
		{
			double min = 0;
			try
			{
				min = DBProfileHandler.getMin(numColName, profileName, pInfo.Destination, whereClause);
				if(isCompare)
					min = Math.min(min, DBProfileHandler.getMin(cmpColName, profileName, pInfo.Destination, whereClause));
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA.GMN>" + e.toString());
			}
			if(min > 0)
				min = 0;
			return min;
		}
		
		double expt(double a, int n) 
		{
			// Integer power by repeated multiplying or dividing. Example: expt(10, -2) gives 0.01,
			// and any n of 0 gives 1.
			double x = 1.0;
			if (n > 0) {
				while (n > 0) {
					x = x * a;
					n--;
				}
			} else
				while (n < 0) 
				{
					x = x / a;
					n++;
				}

			return x;
		}

		public void loose_label(double min, double max) 
		{
			// Rounds the data span to tidy tick values. Example: min 0, max 87 and nTick 5 give
			// range 100 and step 20, so graphmin is 0, graphmax is 100 and there are six labels, 0
			// to 100.
			double d =  max - min;
			if (d == 0) {
				// A single value gives no span, so the axis is widened to take in zero.
				min = Math.min(min, 0);
				max = Math.max(max, 0);
				if (max == min)
					max = min + (nTick - 1);
				d = max - min;
			}
			
			try
			{
				double range = nicenum(d, false);
				double d1 = nicenum(range / (nTick - 1), true);
				// Snaps the ends outward to whole steps, so every value fits between graphmin and
				// graphmax.
				graphmin = Math.floor(min / d1) * d1;
				graphmax = Math.ceil((max / d1)) * d1;
				
				int ii = 0;
				startHeight = 0;
				double temp = 0;
				
				// The extra half step guards against float drift and makes sure the last label,
				// graphmax, is counted.
				for (double x = graphmin; x < graphmax + 0.5 * d1; x += d1) 
				{
					if(x < 0)
						startHeight ++;
					ii++;
					// temp adds the larger of itself and |x| at each step, so it roughly doubles.
					// For labels 0, 20, ..., 100 it goes 0, 20, 60, 120, 240, 480. This sum, not
					// the largest label, chooses the K or M scale.
					temp += Math.abs(Math.max(temp, Math.abs(x)));
				}
				
				verlabels = new String[ii];	
				
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(0);						
				
				for (double x = graphmin; x < graphmax + 0.5 * d1; x += d1) 
				{
					// Filled from the end, so index 0 holds graphmax, matching onDraw's top-down
					// rows.
					ii--;
					// A sum of 10000 or more shows thousands, and 10000000 or more shows millions.
					// Measure is set on each pass, but every pass takes the same branch.
					if(temp >= 10000 && temp < 10000000)
					{
						verlabels[ii] = df.format(x / 1000);
						Measure="( K )";
					}
					else if(temp >= 10000000)
					{
						verlabels[ii] = df.format(x / 1000000);
						Measure="( M )";
					}
					else
					{
						verlabels[ii] = df.format(x);	
						Measure="";
					}	
				}		
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<LGA:LL>" + e.toString());
			}
		}

		public double nicenum(double x, boolean round) 
		{
			int expv; // exponent of x

			double f; // fractional part of x

			double nf; // nice, rounded fraction

			expv = (int) Math.floor(logs(x));
			f = x / expt(10.0, expv); // between 1 and 10
			// The last else pairs with `if (round)`, because every inner if already has its own
			// else.
			if (round) if (f < 1.5) nf = 1.0;
			else if (f < 3.0) nf = 2.0;
			else if (f < 7.0) nf = 5.0;
			else
				nf = 10.0;
			else if (f <= 1.0) nf = 1.0;
			else if (f <= 2) nf = 2.0;
			else if (f <= 5.0) nf = 5.0;
			else
				nf = 10.0;

			return nf * expt(10.0, expv);
		}

		public double logs(double n) 
		{
			// Base-10 logarithm from natural logs; nicenum floors it to get the exponent.
			return (Math.log(n) / Math.log(10));
		}		
	}
	
	/*End Graph View Layout*/
}
