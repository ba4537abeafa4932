/*
 * Shows records of a database profile as a grouped bar chart, one group of up to four bars per
 * record, with a draggable slider that picks one record whose label and values appear in the chart
 * header. onCreate reads the profile, column names, bar count and filter from the intent extras,
 * then initialize sizes the screen and builds StackGraphView, whose constructor loads the axis
 * range and first page of records through DBProfileHandler, followed by SliderView below it. Both
 * inner views share the outer fields: page bounds, the values, horlabels and recordIdxs arrays,
 * the column width valWidth, the thumb limit lockSlider and the selected column index. Flings page
 * through the records, and the menu opens the selected record or saves a PNG snapshot of the
 * layout.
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

public class ClusterGraphActivity extends ActivityCompt
{
	/**
	 * Chart view; its constructor already loads the first page of records, so it must exist before
	 * the slider is reset.
	 */
	StackGraphView bChartView;
	SliderView sldView;
	
	ProfileInfo pInfo;
	/**
	 * nBar is the page size chosen from screen size; leftRecordIdx and rightRecordIdx bound the
	 * shown window as [left, right); nCount is the number of records on the page; n is how many
	 * bars each group draws; index is the 0-based column picked by the slider.
	 */
	int nBar=8,leftRecordIdx=1,rightRecordIdx=1,total = 0,nCount =0,n = 4,index=0;	
	String profileName,strColName,numColName,cmpColName,cmpColName2,cmpColName3;
	static final int NO_Sort = 0;
	/**
	 * verlabels holds y-axis labels with the highest value at position 0; horlabels holds one x
	 * label per column slot.
	 */
	String[] verlabels,horlabels;
	/**
	 * GVDWidth starts as the display width in pixels and is replaced by the chart view width in
	 * onSizeChanged; startHeight counts gridlines below zero; valWidth is one column's width in
	 * pixels; tempX is the thumb's centre x.
	 */
	float GVDWidth,startHeight=0,valWidth=0,tempX=0;
	/**
	 * Palette filled by setColor; bar b of each group reads color[b].
	 */
	int[] color;
	/**
	 * Indexed as values[series][column]; there are always four series rows, whatever n is.
	 */
	double values[][];
	/**
	 * Largest x the thumb's right edge may reach, in pixels.
	 */
	float lockSlider,GVDHeight;
	String logStr,whereClause="";
	/**
	 * Record id (cursor column 0) behind each column, used by the Detail menu item.
	 */
	int currentRecordIndex,recordIdxs[];
	
	private LinearLayout mainLayout;
	private final int removeLockSliderWidth = CSSUtilities.dpToPx(21);
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {        
		super.onConfigurationChanged(newConfig);
       	onChangeOrientation();
    }    

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			// The empty bundle is replaced at once; if the intent carries no extras, the next line
			// throws and the catch below shows the error dialog.
			Bundle getBDL=new Bundle();	
			getBDL= getIntent().getExtras();
									
			profileName = getBDL.getString("profile");
			strColName  = getBDL.getString("strColumnName");
			numColName  = getBDL.getString("numColumnName");
			cmpColName  = getBDL.getString("cmpColumnName");
			cmpColName2  = getBDL.getString("cmpColumnName2");
			cmpColName3  = getBDL.getString("cmpColumnName3");
			// Keeps the default of four bars per group when the extra is absent.
			n  = getBDL.getInt("No",n);
			currentRecordIndex  = getBDL.getInt("CurrentRecord",0);
			
			int currentRecordID = getBDL.getInt("RecordID",0);
			
			whereClause = getBDL.getString("WhereClause");
			
			String strTitle = "X : "+strColName+"  Y : "+numColName;			
			// The backtick-quoted `None` marks an unselected compare column; it is replaced by the
			// Y column so the min/max queries and the cursor still get a real column, and only
			// real compare columns are added to the title.
			if(cmpColName2.compareToIgnoreCase("`None`")==0) {cmpColName2 = numColName;}else{strTitle=strTitle+" Vs "+cmpColName2;}
			if(cmpColName3.compareToIgnoreCase("`None`")==0) {cmpColName3 = numColName;}else{strTitle=strTitle+" & "+cmpColName3;}
			
			setTitle(strTitle);
			
			mainLayout = new LinearLayout(this);
    		mainLayout.setOrientation(LinearLayout.VERTICAL);
    		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
    		// Must run before the addView calls, because it creates both views.
    		initialize();
    		
    		mainLayout.addView(bChartView);
    		mainLayout.addView(sldView);
    			    		
			setContentView(mainLayout,true,true);
		}
		catch(Exception e)
		{
			showDetailDialog("Oops! \nProblem in generate Graph", "Refresh");
			logHandler.getInstance().appendLogEntry("<CGA.OnCrt>"+e.toString());	
		}		
	}	
	public void initialize()
	{
		try
		{
			// Runs first: StackGraphView's constructor uses nBar to size the page, and SliderView
			// uses GVDWidth for its track.
			setScaleDPI();
			
			// Its constructor calls resetSlider, which does nothing here because sldView is still
			// null at this point.
			bChartView = new StackGraphView(this);
			
			sldView =  new SliderView(this,(int)GVDWidth,CSSUtilities.dpToPx(40));
			// Default limit: the thumb's right edge stays 21dp short of the display width.
			lockSlider = GVDWidth-removeLockSliderWidth;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<CGA.init>"+e.toString());
		}
	}
	
	/**
	 * Called by StackGraphView.onResetColumn to restore the plain X/Y title.
	 */
	public void setTitles(String msg)
	{
		setTitle(msg);
	}
	
	public void onChangeOrientation()
	{
		try
		{
			// Recomputes nBar and GVDWidth for the new display size; the loaded page itself is not
			// reloaded.
			setScaleDPI();
			lockSlider=GVDWidth-removeLockSliderWidth;
			 
			valWidth = bChartView.getRectWidth();
			// When the page holds fewer records than nBar, the thumb stops just past the last
			// column. Example: valWidth 50px, nCount 3 and 60dp = 60px give 50*3+60 = 210px.
			if(nBar>nCount) {lockSlider = (valWidth*nCount)+CSSUtilities.dpToPx(60);}	
			// Puts the thumb back on the first column and the selection back to index 0.
			resetSlider();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<CGA.OCO>"+e.toString());			
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean bReturnVal = false;
        try
        {                         
              switch (item.getItemId()) {                           
                    // Opens RecordDetails for the record id behind the selected column, passing it
                    // as rIndex together with the profile name.
                    case 1:                  	
                    	Intent intent = new Intent(ClusterGraphActivity.this,RecordDetails.class);
        				Bundle sendBDL=new Bundle();
        				sendBDL.putInt("rIndex",recordIdxs[index]);                				
        				sendBDL.putString("profile",profileName);
        				intent.putExtras(sendBDL);                 				
        				startActivity(intent);
                        break;
                    
                    case 12:  
                    	sendEmail(); 
                        break;
                    case 13:                            
                    	try 
                    	{                                                                  	   
                    	    // Only opens the file-name dialog; the writing happens in the dialog's
                    	    // OK handler, which catches its own errors.
                    	    saveToSDCard();
                    	}
                    	catch (IOException e) 
                    	{
                    	    e.printStackTrace();
                    	}
                        break;                        
              }             
              // Any handled or unhandled item id returns true; only an exception returns false.
              bReturnVal = true;
        }
        catch (Exception e) 
        {
        	bReturnVal = false;
        }       
        return bReturnVal;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{	
		 // Ids 1, 12 and 13 match the cases in onOptionsItemSelected; id 11 is the submenu holder
		 // and needs no case.
		 menu.add(1, 1, 1, "Detail").setIcon(android.R.drawable.ic_menu_info_details);
		 SubMenu more = menu.addSubMenu(1, 11, 4, "Capture");
		 more.setIcon(android.R.drawable.ic_menu_more);
		 more.add(4, 12, 1, "Email");
		 more.add(4, 13, 2, "SDCard");
	  	
		 return super.onCreateOptionsMenu(menu);
	}
	
	private void sendEmail() 
	{
		try
		{
			// Writes a snapshot of the whole layout, chart and slider together, to tempImage.png
			// in the external storage root, overwriting the file each time, then offers it through
			// a share chooser.
			File root = Environment.getExternalStorageDirectory();	    	  
			File imagefile = new File(root,"tempImage.png");				
		    FileOutputStream out = new FileOutputStream(imagefile);
		    // The drawing cache must be enabled before getDrawingCache so that it yields a bitmap
		    // of the current layout.
		    mainLayout.setDrawingCacheEnabled(true);  
		    Bitmap bitmap = mainLayout.getDrawingCache();
		    try
		    {
		    	bitmap.compress(Bitmap.CompressFormat.PNG, 100,out);
		    	out.flush();
		    }
		    finally
		    {
		    	out.close();
		    }
		    
		    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    emailIntent.setType("image/png");
		    // Points at the same file that was just written.
		    Uri uri = Uri.fromFile(new File(root,"tempImage.png"));
		    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,uri);
		    startActivity(Intent.createChooser(emailIntent, "Send mail...."));
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<CGA.SE>"+e.toString());
		}
	}
	
	public void saveToSDCard() throws IOException
	{
		// The typed name is used as is, with ".png" appended, in the external storage root.
		final EditText txtInput =new EditText(this);
		LinearLayout layout1 = new LinearLayout(this);
		txtInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  
		txtInput.setHint("Enter file name");  
		layout1.addView(txtInput);
		
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setTitle("Save Image");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setView(layout1);
	    
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
				try
				{
					String filename = txtInput.getText().toString();
					// An empty name only shows a toast; the dialog still closes, so the user must
					// reopen it from the menu.
					if(filename.compareToIgnoreCase("")==0){showMessage("File name is empty");return;}
					File root = Environment.getExternalStorageDirectory();	  			   
				    
					File imagefile = new File(root,filename+".png");			 
				    FileOutputStream out = new FileOutputStream(imagefile);
				    mainLayout.setDrawingCacheEnabled(true);  
				    Bitmap bitmap = mainLayout.getDrawingCache();
				    try
				    {
				    	bitmap.compress(Bitmap.CompressFormat.PNG, 100,out);
				    	out.flush();
				    }
				    finally
				    {
				    	out.close();
				    }
			    
				    // Copies the saved PNG into the media store, using the file name as both title
				    // and description.
				    MediaStore.Images.Media.insertImage(getContentResolver(), imagefile.getAbsolutePath(), imagefile.getName(), imagefile.getName());
				    showMessage("File Saved Successfully");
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
	 * Dialog whose first button reloads the chart through onResetColumn; Cancel only dismisses.
	 */
	public void showDetailDialog(String msg,String button1) 
	{               
			DialogInterface.OnClickListener oclk = new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
					switch(which)
				      {		
				            case DialogInterface.BUTTON_POSITIVE :
				               bChartView.onResetColumn();
				               break;
				            case DialogInterface.BUTTON_NEGATIVE :
				            	dialog.dismiss();
				               break;                 
				      } 
				}
			};  
				
			AlertDialog.Builder builder= new AlertDialog.Builder(this);
							
			builder.setTitle("Record Viewer");
			builder.setIcon(R.drawable.wdbvpo);
			builder.setMessage(msg);
			
			builder.setPositiveButton(button1, oclk);
			builder.setNegativeButton("Cancel", oclk);   
			
			AlertDialog alert = builder.create();                                 
			alert.show();    
	}
	
	public void showMessage(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	public void print(String msg,String value)
	{
		System.out.println(msg+" :"+value);
	}
	
	public void setScaleDPI()
	{
		try
		{
			float tempWidth;
			 int converted_Height_320,converted_Height_480,converted_Height_800;	    	
	    	 
			 logStr = "";
	         // Display size in pixels; the smaller side decides the page size, so nBar stays the
	         // same after rotation.
	         GVDWidth = getWindowManager().getDefaultDisplay().getWidth();
	         GVDHeight = getWindowManager().getDefaultDisplay().getHeight();

	         if(GVDWidth > GVDHeight) // Landscape 
	         {
	            	tempWidth = GVDHeight;
	         }					   
	         else // Portrait
	         {
	            	tempWidth = GVDWidth;
	         }
	        
	         logStr=logStr+"WDH:"+String.valueOf(tempWidth);
	         
             converted_Height_320 = CSSUtilities.dpToPx(320);
	    	 converted_Height_480 = CSSUtilities.dpToPx(480);
	    	 converted_Height_800 = CSSUtilities.dpToPx(800);	    	 	    	 

	    	 // Buckets by the smaller side: [320dp, 480dp) gives 6 bars, [480dp, 800dp) gives 8,
	    	 // and 800dp or more gives 9. Below 320dp none matches and nBar keeps its current
	    	 // value, 8 at start. Example: a 360dp-wide phone gets 6.
	    	 if((tempWidth >= converted_Height_320) && (tempWidth < converted_Height_480))
	    	 {
	    		nBar = 6;	   	    		
	    	 }  
	    	 else if((tempWidth >= converted_Height_480) && (tempWidth < converted_Height_800))
	    	 {
	    		nBar = 8;		    	   			    		
	    	 }    	    	   
	    	 else if((tempWidth >= converted_Height_800))
	    	 {
	    		nBar = 9;	    	   			    		
	    	 }
	    	 logStr=logStr+"| nBar:"+String.valueOf(nBar);
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<CGA.SSD>"+logStr+e.toString());
		}
	}

	/**
	 * Converts the slider's 1-based column number to the 0-based index read by the chart's onDraw;
	 * values of 0 or less leave the selection unchanged, but the chart is redrawn either way.
	 */
	public void setColorToView(int index)
	{
		if ( index > 0 )
        {
          this.index = index - 1;
        }        
        bChartView.invalidate();
	}
	
	public void resetSlider()
	{
		if(sldView!=null) {sldView.resetSld();}
	}
	
	
	@SuppressLint("DrawAllocation")
	class SliderView extends View
	{ 
		/**
		 * 1-based column under the thumb; kept apart from the outer 0-based index.
		 */
		private int index=0;
	    /**
	     * Raw x of the last accepted touch position, used to measure each drag step.
	     */
	    private int prevX;
	    /**
	     * Thumb is a 40dp square.
	     */
	    int mImageWidth =  CSSUtilities.dpToPx(40);
		int mImageHeight = mImageWidth;
	    /**
	     * Pixel band of the column currently under the thumb.
	     */
	    private float lowPixel=0,highPixel=0;
	    /**
	     * Only its top (10dp) is read, as the gradient start in onDraw.
	     */
	    private RectF rect;
	    private Rect mImagePosition;
		private Paint rectPaint,lnPaint,rPaint,circlePaint;
		/**
		 * Hit area for ACTION_DOWN; kept equal to mImagePosition after every move.
		 */
		private Region mImageRegion;
		private boolean canImageMove;
		/**
		 * When true, the next isfocusRect call re-anchors the band at the first column.
		 */
		public boolean isFirst = true;
		/**
		 * Move steps of 150dp or more are ignored, and the thumb's left edge must stay right of
		 * 19dp.
		 */
		private final int converted_150 = CSSUtilities.dpToPx(150);
		private final int converted_19 = CSSUtilities.dpToPx(19);
		
	    
		public SliderView(Context context,int width,int height)
		{
			
		    super(context);
		    initialize(); 
		    
		    canImageMove=false;
		    
		}
		
		public void initialize()
		{
			try 
			{
				
				rectPaint=new Paint();
		    	rectPaint.setAntiAlias(true);
		    	rectPaint.setStyle(Paint.Style.STROKE);
		    	rectPaint.setColor(Color.rgb(184, 184, 185));
		    	rectPaint.setStrokeWidth(3.0f);
			    rectPaint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL));
			    
			    lnPaint=new Paint();
			    lnPaint.setAntiAlias(true);
			    lnPaint.setStyle(Paint.Style.STROKE);
			    lnPaint.setColor(Color.WHITE);
			    lnPaint.setStrokeWidth(4.0f);
			    
			    rPaint=new Paint();
			    rPaint.setAntiAlias(true);
			    rPaint.setStyle(Paint.Style.STROKE);
			    rPaint.setColor(Color.LTGRAY);
			    rPaint.setStrokeWidth(1.0f);
			    
			    circlePaint=new Paint();
			    circlePaint.setAntiAlias(true);
			    circlePaint.setStyle(Paint.Style.FILL);
			    circlePaint.setColor(Color.WHITE);
			    circlePaint.setStrokeWidth(3.0f);
		    	
			    mImagePosition=new Rect(0, 0, mImageWidth, mImageHeight);
			    mImageRegion=new Region();
			    mImageRegion.set(mImagePosition);
			    // Thumb starts at 20dp to 60dp, so its centre sits at 40dp, the chart's left
			    // margin.
			    mImagePosition.left=CSSUtilities.dpToPx(20);
			    mImagePosition.top=0;
			    mImagePosition.right = mImagePosition.left + mImageWidth;
			    mImagePosition.bottom = mImagePosition.top + mImageHeight;
			    mImageRegion.set(mImagePosition);
			    // Track spans the width known at creation time, with 5dp insets.
			    rect=new RectF(CSSUtilities.dpToPx(5), CSSUtilities.dpToPx(10),(int)(GVDWidth-CSSUtilities.dpToPx(5)),CSSUtilities.dpToPx(30));     	    
			    setBackgroundColor(Color.WHITE);
			    invalidate();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<CGA.SV.init>"+e.toString());
				
			}
		}
	
		/**
		 * Tracks which record column the slider thumb is over. The band [lowPixel, highPixel] is
		 * one column wide and starts at the graph's 40dp left margin. Each call moves the band and
		 * the 1-based index column by column until the band holds PosX.
		 */
		public void isfocusRect(float PosX)
		{	    
		    if(isFirst)
		    {
		    	lowPixel = CSSUtilities.dpToPx(40);
		    	highPixel = lowPixel + valWidth;
				index=1;
				isFirst=false;
				setColorToView(index);
		    }
		   
		    // Only moves the band once PosX has left it. Example with valWidth 50px and 40dp =
		    // 40px: the band starts at 40..90 as column 1, and PosX 175 steps it to 90..140
		    // (column 2), then 140..190 (column 3).
		    if(!((PosX<=highPixel)&&(PosX>=lowPixel)))
		    {
			    // The valWidth > 0 guard stops both loops from spinning forever when the column
			    // width is zero.
			    while(valWidth>0 && PosX>highPixel)
			    {
			    	lowPixel = highPixel;
			    	index++;
			    	highPixel = lowPixel + valWidth;		    
			    }
			    while(valWidth>0 && PosX<lowPixel)
			    {
			    	highPixel = lowPixel;
			    	index--;
			    	lowPixel = highPixel - valWidth;
			    }		    
		    	setColorToView(index);
		    }
		    
		
		}
	     
	    @Override
	    public boolean onTouchEvent(MotionEvent event) 
	    {		
	    	// Raw screen x is compared with the thumb rectangle in view coordinates; the two agree
	    	// only while the slider starts at the screen's left edge.
	    	int positionX = (int)event.getRawX();
	    	
	    	switch (event.getAction()) 
	    	{
		        case MotionEvent.ACTION_DOWN:
		        {
		        	// A fixed y of 5 lies inside the 0..40dp thumb, so only the x position decides
		        	// whether the drag starts.
		        	if (mImageRegion.contains(positionX, 5)) 
		            {
		                prevX= positionX;                       
		                canImageMove=true;   
		            }
		        	break;
		        }	
		        case MotionEvent.ACTION_UP:
		        {
		            canImageMove=false;
		            break;
		        }	        	  
		        case MotionEvent.ACTION_MOVE:
		        {
		        	if(canImageMove)
		        	{
		        		// A jump of 150dp or more in one event is dropped without updating prevX,
		        		// so the next event is measured from the same point.
		        		int distX = Math.abs(positionX - prevX);
		        		if (distX < converted_150)
		        		{	        	
		        			
		                	int deltaX = positionX - prevX;		                     
		                	
		                	// A step that would push the thumb past 19dp on the left or past
		                	// lockSlider on the right is dropped whole, leaving the thumb and
		                	// prevX unchanged.
		                	if (((mImagePosition.left+deltaX) > converted_19) && ((mImagePosition.right+deltaX) < lockSlider))
		                	{
		                		mImagePosition.left = mImagePosition.left + deltaX;
		                		mImagePosition.top = 0;
		                		mImagePosition.right = mImagePosition.left + mImageWidth;
		                		mImagePosition.bottom = mImagePosition.top + mImageHeight;
		                		mImageRegion.set(mImagePosition);
		                		prevX = positionX;
		                		// Thumb centre, 20dp right of its left edge; this is the x matched
		                		// against the column bands.
		                		tempX = mImagePosition.left + CSSUtilities.dpToPx(20);
		                		
		                		
		                		invalidate();
		        		    
		                		isfocusRect(tempX);
		                	}	
			            }
		        	}
		        	break;	        	  
		        }
	        }	    
	        // Returning true keeps the following move and up events coming to this view.
	        return (true);	        
	    }
	    
	    public void resetSld()
	    {
	    	// The next drag re-anchors the band at the first column, and the outer index is zeroed
	    	// so the header shows the first record.
	    	isFirst = true;
    		mImagePosition.left = CSSUtilities.dpToPx(20);
    		mImagePosition.top = 0;
    		mImagePosition.right = mImagePosition.left + mImageWidth;
    		mImagePosition.bottom = mImagePosition.top + mImageHeight;
    		mImageRegion.set(mImagePosition);            		
    		ClusterGraphActivity.this.index = 0;
    		
    		invalidate();
	    }
	    
	    @Override public void onDraw(Canvas canvas)
	    {
	    	int converted_5 = CSSUtilities.dpToPx(5);
	    	int converted_10 = CSSUtilities.dpToPx(10);
	    	float width = getWidth() - CSSUtilities.dpToPx(4);
	    	// Track line at 6dp, then the outlined track from 10dp to 30dp, ending 4dp short of
	    	// the view width.
	    	canvas.drawLine(converted_5,CSSUtilities.dpToPx(6),width,CSSUtilities.dpToPx(6),lnPaint);
	    	
	    	canvas.drawRect(converted_5,converted_10,width,CSSUtilities.dpToPx(30), rPaint);

	    	// Thumb oval spans 5dp to 35dp past the thumb's left edge; it is stroked white first
	    	// and then filled with a vertical gradient from 10dp to 30dp.
	    	RectF rect1 =new RectF(mImagePosition.left+CSSUtilities.dpToPx(5),CSSUtilities.dpToPx(3),mImagePosition.left+CSSUtilities.dpToPx(35),mImagePosition.bottom);
	    	
	    	canvas.drawOval(rect1, lnPaint);	
	    	
	    	circlePaint.setShader(new LinearGradient(GVDWidth/2, rect.top,GVDWidth/2,CSSUtilities.dpToPx(30),0xFFDDD9C3, 
					0xFF948A54, Shader.TileMode.CLAMP));						    		
	    	
	    	canvas.drawOval(rect1, circlePaint);
	    }
	}
/**********************************************************************************************************************************************************************/
	
	public class StackGraphView extends View 
	{
		
		private Paint paint,lnPaint,txtPaint,txtvalPaint,lnChartPaint;
		private Context vContext; 
		/**
		 * Longest x label shown in full; longer labels are cut to txtLen-2 characters plus "..".
		 * getRectWidth recomputes it.
		 */
		private short txtLen=10;
		private DecimalFormat f;
		/**
		 * colwidth is the width of one record's group; tempColW is one bar (colwidth / n, less
		 * 2px); diff is graphmax - graphmin, the value span mapped onto graphheight.
		 */
		private float colwidth,tempColW,height,graphheight,graphwidth,datalength,diff;
		/**
		 * Unit suffix "( K )" or "( M )" set by loose_label and drawn at the right edge.
		 */
		private String Measure =""; 
		private double graphmin,graphmax;
			 
		private GestureDetector gestureScanner;
		/**
		 * Swipe thresholds in pixels and pixels per second, compared against unscaled event
		 * values.
		 */
		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		/**
		 * Target number of gridlines passed to the tick-size calculation.
		 */
		int nTick=5;
		
		class BarViewGestureDetector extends GestureDetector.SimpleOnGestureListener 
		{
	        
	        @Override
	        public void onLongPress(MotionEvent e) 
	        {
	        	try
	        	{
	        		// Long press offers a single "Refresh Data" item, which reloads the page from
	        		// the starting record.
	        		CharSequence[] items = { "Refresh Data" };
			      			      	
		        	AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
					builder.setTitle("Record Viewer");
					builder.setIcon(R.drawable.wdbvpo);
		    	
			        builder.setItems(items, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {
			            	
			            	onResetColumn();			            	
			            	
			            }
			        });
			        AlertDialog alert = builder.create();                                 
					alert.show(); 		        	
	        	}
	        	catch(Exception ex)
	        	{}
	        	
	           
	        }
	        
	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	        {
	        	try
	        	{
	        		// A fast right-to-left swipe of over 100px shows the next page; a
	        		// left-to-right swipe shows the previous one. Returning false leaves the event
	        		// unconsumed by this listener.
	        		if((e1.getX() - e2.getX()> SWIPE_MIN_DISTANCE)&&(Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY))
	        		{
	        			onRightToLeftFling();
	        		}
	        		else if((e2.getX() - e1.getX()> SWIPE_MIN_DISTANCE)&&(Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY))
	        		{
	        			onLeftToRightFling();
	        		}	        		
	        	}
	        	catch(Exception e)
	        	{	  
	        		logHandler.getInstance().appendLogEntry("<BVGD.OF>"+e.toString());
	        	}
	        	return false;
	        }
		}
	
		public StackGraphView(Context context) 
		{	
			super (context);
			try
			{	
				vContext=context;
				
				paint=new Paint();
			    paint.setAntiAlias(true);	    
			    
			    lnPaint = new Paint();
				lnPaint.setStyle(Paint.Style.STROKE);
				lnPaint.setColor(Color.LTGRAY);		            
				
				txtPaint= new Paint();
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
								
				lnChartPaint.setStrokeWidth(2.0f);
				lnChartPaint.setAntiAlias(true);
				lnChartPaint.setTextSize(CSSUtilities.dpToPx(15));
				lnChartPaint.setTextAlign(Align.RIGHT);
				
			    // Colours, number format and profile info are set before loose_label and
			    // setRecordData, which read them; getMin and getMax need pInfo.Destination.
			    setColor();
			     
				f = new DecimalFormat(); 
				f.setMaximumFractionDigits(2);
				f.setMinimumFractionDigits(0);
			    pInfo = DBProfileHandler.getProfileInfo(profileName);
			    loose_label(getMin(), getMax());
			     
				setRecordData();
				setBackgroundColor(Color.WHITE);		
				
				gestureScanner = new GestureDetector(new BarViewGestureDetector());		
				
				setOnTouchListener(new View.OnTouchListener() 
				{		
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						// Every touch goes to the gesture detector; returning true consumes it so
						// later gesture events keep arriving.
						gestureScanner.onTouchEvent(event);		
						return true;
					}	
				});
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<CGA>"+e.toString());
			}
		}
		
		public void onResetColumn()
		{
			try
			{
				// Drops the compare columns from the title, leaving only the X and Y column names.
				setTitles("X : "+strColName+"  Y : "+numColName);
				
				// Reset before setRecordData, which may shrink it again when the page is short.
				lockSlider=GVDWidth-removeLockSliderWidth;
				
				setRecordData();

				// Recomputes the axis range, since the underlying records may have changed.
				loose_label(getMin(), getMax());
				
				invalidate();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<CGA.ORC>"+e.toString());
			}
		}
		
		/**
		 * Loads the first window of records. nCount is min(total, nBar), and the window is moved
		 * back so it never runs past the last record. Example: total 20, nBar 8, current record 15
		 * gives records 12..19. The arrays sized here are reused by both fling handlers, and a
		 * fling enlarges them when nBar has grown.
		 */
		public void setRecordData()
		{
			try
			{
				int i = 0;
				logStr = "";
				pInfo = DBProfileHandler.getProfileInfo(profileName);
				logStr="DEST:"+String.valueOf(pInfo.Destination);
				
				total = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo,whereClause);
				logStr="| TOT:"+String.valueOf(total);
				
				// Example: with total 5 and nBar 8, nCount is 5, and the window below starts at 0.
				if(total>=nBar){nCount=nBar;}else{nCount=total;}
				
				// With no records, nCount is 0 and every array is sized 0; onDraw then stops
				// before the header.
				if(currentRecordIndex> (total-nCount)){leftRecordIdx = (total - nCount);}
				else{leftRecordIdx = currentRecordIndex;}
				
				rightRecordIdx=leftRecordIdx+nCount;
   				// Passes the window start and size together with all five column names and the
   				// filter.
   				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName,numColName,cmpColName,cmpColName2,cmpColName3,profileName,leftRecordIdx,nCount,pInfo.Destination,whereClause);
   				logStr="| LRI:"+String.valueOf(leftRecordIdx);
   				logStr="| RDI:"+String.valueOf(rightRecordIdx);
   				
   				values = new double[4][nCount]; 			    
   				horlabels = new String[nCount];
				
   				recordIdxs = new int[nCount];
   				
  				cursor.moveToFirst(); 
  				
  				// Columns: 0 = record id, 2 = label, 3..6 = plotted values
  				while (cursor.isAfterLast() == false)
  				{
  					recordIdxs[i]=cursor.getInt(0);
					horlabels[i] = cursor.getString(2);
					values[0][i] = cursor.getDouble(3);
					values[1][i] = cursor.getDouble(4);
					values[2][i] = cursor.getDouble(5);
					values[3][i] = cursor.getDouble(6);  
					
					cursor.moveToNext();
					i++;
  				}   
  				
  				// Column width depends on the array length just set.
  				valWidth = getRectWidth();
  				if(nBar>nCount)
  				{
  					// A short page limits the thumb to just past its last column, as in
  					// onChangeOrientation.
  					lockSlider = (valWidth*cursor.getCount())+CSSUtilities.dpToPx(60);
  				}
  				cursor.close();
			    
  				// Puts the thumb back on the first column of the new page.
  				resetSlider();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<CGA.SRD>"+e.toString());
			}
		}
  		  		
		/** Grows the arrays when a page needs more slots than they hold; both flings call it. */
		private void growArrays(int count)
		{
			// Arrays only grow; after a short final page they keep their larger size, and the
			// flings zero the unused slots.
			if (count > values[0].length)
			{
				values = new double[4][count];
				horlabels = new String[count];
				recordIdxs = new int[count];
				// Column width follows the new slot count.
				valWidth = getRectWidth();
			}
		}

		public void onRightToLeftFling()
		{
			try
			{
				// Next page starts where the current one ends. Example: total 20, nBar 8 and
				// window [8,16) give nIdx 24 >= 20, so the window becomes [16,20) with nCount 4.
				int nIdx = rightRecordIdx+nBar;
				// Re-reads the record count, so records added or removed since loading change
				// where paging ends.
				total = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo,whereClause);
				if(nIdx>=total)
				{
					// Already at the end (right == total), the window stays put and the same page
					// is shown again.
					if(rightRecordIdx!=total){leftRecordIdx=rightRecordIdx;}
					rightRecordIdx=total;
				}
				else
				{
					leftRecordIdx=rightRecordIdx;					
					rightRecordIdx=nIdx;
					
				}
				nCount=rightRecordIdx-leftRecordIdx;
				growArrays(nCount);
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName,numColName,cmpColName,cmpColName2,cmpColName3,profileName,leftRecordIdx,nCount,pInfo.Destination,whereClause);
				
				// Clears every slot, including those past nCount; -1 marks a slot with no record
				// behind it.
				for ( int i = 0; i < values[0].length; i++)
				{
					values[0][i] = 0;
					values[1][i] = 0;
					values[2][i] = 0;
					values[3][i] = 0;
					horlabels[i] = "";
					recordIdxs[i]=-1;
				}
				
				cursor.moveToFirst();           		
				
				int j=0;
				while (cursor.isAfterLast() == false)
		        {	
					recordIdxs[j]=cursor.getInt(0);
					horlabels[j] = cursor.getString(2);
					values[0][j] = cursor.getDouble(3); 
					values[1][j] = cursor.getDouble(4);
					values[2][j] = cursor.getDouble(5);
					values[3][j] = cursor.getDouble(6);
				    
					cursor.moveToNext();
					j++;
			    }
				if(nBar>nCount)
  				{
  					// Short final page: the thumb stops just past its last column.
  					lockSlider = valWidth*cursor.getCount()+CSSUtilities.dpToPx(60);
  				}
				cursor.close();
				
				resetSlider();
				invalidate();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<CGA.ORTLF>"+e.toString());
			}
		}
		
		public void onLeftToRightFling()
		{
			try
	     	{		     		
	     		// Previous page ends where the current one starts. Example: window [16,20) with
	     		// nBar 8 becomes [8,16); from [4,12), nIdx is -4, so the window clamps to [0,
	     		// min(nBar, total)), here [0,8).
	     		int nIdx = leftRecordIdx-nBar;
	     		if(nIdx<0)
				{
	     			leftRecordIdx=0;
					if(nBar<total)
					{
						rightRecordIdx=nBar;
					}
					else
					{
						rightRecordIdx=total;
					}
				}
				else
				{
					rightRecordIdx=leftRecordIdx;
					leftRecordIdx=nIdx;
				}
	     		nCount=rightRecordIdx-leftRecordIdx;
				growArrays(nCount);
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName,numColName,cmpColName,cmpColName2,cmpColName3,profileName,leftRecordIdx,nCount,pInfo.Destination,whereClause);		           		
            	
				for ( int i = 0; i < values[0].length; i++)
				{
					values[0][i] = 0;
					values[1][i] = 0;
					values[2][i] = 0;
					values[3][i] = 0;
					horlabels[i] = "";
				}
				
				cursor.moveToFirst();           		
				int j=0;
				while (cursor.isAfterLast() == false)
		         {	 
					recordIdxs[j]=cursor.getInt(0);
					horlabels[j] = cursor.getString(2);
					values[0][j] = cursor.getDouble(3); 
					values[1][j] = cursor.getDouble(4);
					values[2][j] = cursor.getDouble(5);
					values[3][j] = cursor.getDouble(6);
				    
					cursor.moveToNext();
					j++;
				 }       
				 // Restores the full-width thumb limit.
				 lockSlider = GVDWidth-removeLockSliderWidth;  
				 cursor.close();
				 resetSlider();
				 invalidate();
	     	}
			catch(Exception e)
			{
			    logHandler.getInstance().appendLogEntry("<CGA.OLTRF>"+e.toString());
			}	
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) 
		{
			// GVDWidth becomes the view's own width here, and all later column math uses it.
			height = h;
			GVDWidth = w;
			diff = (float)(graphmax - graphmin);
			// Leaves 40dp above the plot for the header and 20dp below for the x labels.
			graphheight = height-CSSUtilities.dpToPx(60);
			graphwidth = GVDWidth - CSSUtilities.dpToPx(81);
			// Columns are sized by the array length, which can exceed nCount after a short page.
			datalength = values[0].length;
			colwidth = graphwidth / datalength;
			tempColW = (colwidth/n)- (2);
		}

		@Override 
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
		{	
			super.onMeasure(widthMeasureSpec, heightMeasureSpec - CSSUtilities.dpToPx(40));
		}
	    
		@Override
		public void onDraw(Canvas canvas) 
		{	
			
			int converted_20 = CSSUtilities.dpToPx(20);
			int converted_40 = CSSUtilities.dpToPx(40);
			int converted_41 = CSSUtilities.dpToPx(41);
			
			float tWidth = GVDWidth - converted_41;
			 
			txtPaint.setTextAlign(Align.RIGHT);
	    	txtPaint.setColor(Color.BLACK);
			// draw label	
			float y, hor;
			int hors, vers;
			
			// vers is the number of intervals between gridlines; verlabels[0], the largest value,
			// is drawn at the top line, 40dp down.
			vers = verlabels.length-1;
			
			for (int i = 0; i <= vers; i++) 
			{
				y = (graphheight / vers) * i + converted_40; 
				canvas.drawLine(converted_40, y ,GVDWidth- converted_41, y, lnPaint);
				canvas.drawText(verlabels[i],CSSUtilities.dpToPx(37),CSSUtilities.dpToPx(4)+ y, txtPaint);
	        }
			
			// Left axis at 40dp and right axis 41dp from the right edge, matching the gridline
			// ends.
			canvas.drawLine(converted_40,height-converted_20,converted_40,converted_40, lnPaint);
			canvas.drawLine(tWidth,height-converted_20,tWidth,converted_40,lnPaint);
				
			canvas.drawText(Measure,GVDWidth-CSSUtilities.dpToPx(7),(height/2)+CSSUtilities.dpToPx(10), txtPaint);		
			
			hor = 0;	
			txtPaint.setTextAlign(Align.LEFT);
			hors = horlabels.length;
			
	        for (int i = 0; i < hors; ++i)
	        {
	        	// Labels longer than txtLen are shortened to txtLen-2 characters plus "..", so the
	        	// marked text still fits one column.
	        	if(horlabels[i].length()>txtLen)
	        	{
        			canvas.drawText(horlabels[i].substring(0,txtLen-2)+"..",converted_40+hor,height-CSSUtilities.dpToPx(4),txtPaint);
	        	}
	        	else
	        	{
	        		canvas.drawText(horlabels[i],converted_40+hor,height-CSSUtilities.dpToPx(4),txtPaint);
	        	}	      
	        	
	        	hor = hor + colwidth;
	        }		
	        
	        float vv;
	        	// Pixel height of the part of the plot below zero: intervals under zero times
	        	// interval height.
	        	vv = (graphheight / (verlabels.length-1)) * startHeight;
	    	    	
	    	diff = (float)(graphmax - graphmin);  
	    	
	        for (int a = 0; a < nCount; ++a)
	        {
	        	float rat,val,h,top,bottom,left;
	        	
	        	left = (a*colwidth)+ converted_40;
	            	
	        	for (int b = 0; b < n; ++b)
	        	{
	        		paint.setColor(color[b]);
	        		
	        		// top is the value's y and bottom the zero line. Example: graphmin -10,
	        		// graphmax 30, graphheight 400px and startHeight 1 give vv 100px; a value of
	        		// 20 yields rat 30/40 = 0.75, h 300, top 40dp+100, while zero sits at
	        		// 40dp+300.
	        		val = (float) (values[b][a] - graphmin);
	    	    	
	    	    	rat = val / diff;
	    	    	
	    	    	h = graphheight * rat;
	    	    	top = (converted_40 - h + graphheight);
	    	    	
	    	    	bottom = height - ( converted_20 + vv - 1);
	    	    	 	    	    		    	    	
	    	    	// Positive bars run from the value down to zero, negative ones from zero down
	    	    	// to the value; zero draws nothing but still takes its slot.
	    	    	if(values[b][a]>0)
	    	    	{ 
	    	    		canvas.drawRect(left, top,  left + tempColW,bottom,paint);	    	            
	    	    	}
	    	    	else if(values[b][a]<0)
	    	    	{
	    	    		canvas.drawRect(left, bottom,  left + tempColW,top,paint);
	    	    	}	
	    	    	// Bars of a group sit side by side in series order.
	    	    	left = left+ tempColW;
	        	}
	     	}
		    
			txtPaint.setColor(Color.BLACK);
			
			// An empty page has no selected record to show.
			if(horlabels.length==0) return;
			canvas.drawText(horlabels[index],CSSUtilities.dpToPx(43),CSSUtilities.dpToPx(15), txtPaint);
			
			txtPaint.setColor(color[0]);  
			canvas.drawText(f.format(values[0][index]),CSSUtilities.dpToPx(43),CSSUtilities.dpToPx(32),txtPaint); 
			
			// Header layout follows n: four values fill both sides and the middle, three values
			// use the left, middle and right, and any other n shows series 0 and 1 only.
			if(n == 4)
			{
				txtPaint.setTextAlign(Align.CENTER);
				txtPaint.setColor(color[1]);
				canvas.drawText(f.format(values[1][index]),GVDWidth/2,CSSUtilities.dpToPx(32),txtPaint);
							    
				txtPaint.setTextAlign(Align.RIGHT);
				txtPaint.setColor(color[2]);   
				canvas.drawText(f.format(values[2][index]),tWidth-CSSUtilities.dpToPx(3),CSSUtilities.dpToPx(32),txtPaint); 
				
				txtPaint.setColor(color[3]); 
				canvas.drawText(f.format(values[3][index]),tWidth-CSSUtilities.dpToPx(3),CSSUtilities.dpToPx(15),txtPaint);
			}
			else if(n == 3)
			{
				txtPaint.setTextAlign(Align.CENTER);
				txtPaint.setColor(color[1]);
				canvas.drawText(f.format(values[1][index]),GVDWidth/2,CSSUtilities.dpToPx(32),txtPaint);
							    
				txtPaint.setTextAlign(Align.RIGHT);
				txtPaint.setColor(color[2]);   
				canvas.drawText(f.format(values[2][index]),tWidth-CSSUtilities.dpToPx(3),CSSUtilities.dpToPx(32),txtPaint);				
			}
			else
			{
				txtPaint.setTextAlign(Align.RIGHT);
				txtPaint.setColor(color[1]);   
				canvas.drawText(f.format(values[1][index]),tWidth-CSSUtilities.dpToPx(3),CSSUtilities.dpToPx(32),txtPaint); 
			}
			
			// Frames the header box from 2dp to 37dp.
			canvas.drawRect(converted_40,CSSUtilities.dpToPx(2),tWidth,CSSUtilities.dpToPx(37), lnPaint);
		}
		
		public void setColor()
		{
			// Forty entries; bars read color[b] for b below n, and the header reads indices 0 to
			// 3.
			color = new int[40];
	        	
		    	color[3] = 0xFF24ADDE;
		        color[2] = 0xFFFF5F5F;
		        color[1] = 0xFF99CC00;
		        color[0] = 0xFFC182E0;
		        color[4] = 0xFFE2F0B6;
		        color[5] = 0xFF669900;
		        color[6] = 0xFFFFECC0;
		        color[7] = 0xFFFF8A00;
		        color[8] = 0xFFFFCACA;
		        color[9] = 0xFFCC0000;
	  		        
		        color[10] = 0xFFDDD9C3;
		        color[11] = 0xFF948A54;
		       
		        color[12] = 0xFFC6D9F1;
		        color[13] = 0xFF17365D;
		        
		        color[14] = 0xFFDAEEF3;
		        color[15] = 0xFF31849B;
		        color[16] = 0xFFFFECC0;
		        color[17] = 0xFF943634;
	
		        color[18] = 0xFFC0DED3;
	        	color[19] = 0xFF4B8C74;
	 
	        	color[20] = 0xFFC0DED3;  
	        	color[21] = 0xFF0099CC;
	 
	        	color[22] = 0xFFE5CAF2;  
	        	color[23] = 0xFF9933CC;	          	
		        
	         	color[24] = 0xFFE2F0B6;  
	        	color[25] = 0xFF669900;
	 
	        	color[26] = 0xFFFFECC0;  
	        	color[27] = 0xFFFF8A00;	      
	        	color[28] = 0xFFFFCACA;  
	        	color[29] = 0xFFCC0000;

	         	color[30] = 0xFFA8DFF4;  
	        	color[31] = 0xFF0099CC;
	 
	        	color[32] = 0xFFE5CAF2; 
	        	color[33] = 0xFF9933CC;	          	
		        
	         	color[34] = 0xFFE2F0B6; 
	        	color[35] = 0xFF669900;
	 
	        	color[36] = 0xFFFFECC0;  
	        	color[37] = 0xFFFF8A00;	        
	        	color[38] = 0xFFFFCACA;
	        	color[39] = 0xFFCC0000;
		}
		
		/**
		 * Recomputes the column and bar widths from GVDWidth and the slot count, rebuilds
		 * txtPaint, and returns the column width in pixels; if anything throws, it returns 8.
		 */
		public float getRectWidth()
		{
			try
			{
				graphwidth = GVDWidth - CSSUtilities.dpToPx(81);
				datalength = values[0].length;
				colwidth = graphwidth / datalength;
				
				tempColW = (colwidth/n)- (2);
							
				// A fresh paint left-aligned at 10dp text, since onDraw leaves txtPaint with other
				// alignments and colours.
				txtPaint= new Paint();
				txtPaint.setAntiAlias(true);
				txtPaint.setStyle(Paint.Style.FILL);
				txtPaint.setColor(Color.BLACK);
				txtPaint.setTextAlign(Align.LEFT);
				txtPaint.setStrokeWidth(2.0f);
				txtPaint.setTextSize(CSSUtilities.dpToPx(10));
			    
				// number of label characters that fit into one column
				txtLen = (short)txtPaint.breakText("CheckLimitOfTheTextInBarChart", true, colwidth,null);
				return colwidth;				
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<CGA.GRW>"+e.toString());
				return 8;
			}
		}
		
		/**
		 * Largest value across the Y column and the three compare columns for the whole filtered
		 * profile, so the axis does not change while paging.
		 */
		private double getMax()
	    {
	    	double numMax = DBProfileHandler.getMax(numColName, profileName,pInfo.Destination,whereClause);
	    	double cmpMax = DBProfileHandler.getMax(cmpColName, profileName,pInfo.Destination,whereClause);
	    	double cmpMax2 = DBProfileHandler.getMax(cmpColName2, profileName,pInfo.Destination,whereClause);
	    	double cmpMax3 = DBProfileHandler.getMax(cmpColName3, profileName,pInfo.Destination,whereClause);
	    	
	    	double max = Math.max(numMax, cmpMax);
	    	max = Math.max(max, cmpMax2);
	    	max = Math.max(max, cmpMax3);
	    	return max;
	    }
	    
		private double getMin()
	    { 
	    	double numMin = DBProfileHandler.getMin(numColName, profileName,pInfo.Destination,whereClause);
	    	double cmpMin = DBProfileHandler.getMin(cmpColName, profileName,pInfo.Destination,whereClause);
	    	double cmpMin2 = DBProfileHandler.getMin(cmpColName2, profileName,pInfo.Destination,whereClause);
	    	double cmpMin3 = DBProfileHandler.getMin(cmpColName3, profileName,pInfo.Destination,whereClause);
	    	double min = Math.min(numMin, cmpMin);
	    	min = Math.min(min, cmpMin2);
	    	min = Math.min(min, cmpMin3);
	    	// The minimum is capped at zero so the axis always includes zero; the maximum is not
	    	// raised to zero.
	    	if(min > 0)min=0;
	    	return min;
	    	
	    }
	    
	    /**
	     * Integer power by repeated multiplication; a negative n divides instead, e.g. expt(10,
	     * -2) = 0.01.
	     */
	    double expt(double x, int n)
		{
	    	   double r = 1;
	    	   int i;
	    	   if (n > 0)
	    	       for (i = 0; i < n; i++) {
	    	           r *= x;
	    	       }
	    	   else
	    	       for (i = 0; i < -n; i++) {
	    	           r /= x;
	    	       }
	    	   return r;
		}
	    
	    /**
	     * Picks a tick step of 1, 2 or 5 times a power of ten and widens [min, max] to whole
	     * steps. Example: min 0, max 87 gives range nicenum(87) = 100, step nicenum(25, true) =
	     * 20, axis 0..100 and six labels.
	     */
	    public void loose_label(double min, double max) 
	    { 
	    	int ii = 0;
	    	double d; 
	    	d = max - min;
			try
			{			 
				double range = nicenum(d, false);
				 
			 	double d1 = nicenum(range / (nTick - 1), true);
			    graphmin = (Math.floor(min / d1) * d1);
			    graphmax = (Math.ceil(max / d1) * d1);
			    
			    double temp =0;
				startHeight = 0.0f; 
			    // The half-step allowance keeps the last tick despite floating-point drift in the
			    // repeated additions.
			    for (  double x = graphmin; x < graphmax + (0.5 * d1); x += d1) 
			    {  
			    	// Counts ticks below zero; onDraw uses this count to place the zero line.
			    	if( x < 0) startHeight = startHeight+1; 
			    	
			    	ii++;
			    	// Running magnitude that at least doubles at each tick once it passes |x|. For
			    	// 0, 20, ..., 100 it reaches 0, 20, 60, 120, 240, 480, so no unit scaling
			    	// applies.
			    	temp = temp + Math.abs(Math.max(temp,Math.abs(x)));
			    }
			    
			    verlabels = new String[ii];
			    
			    DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(0);
				
			    for (double x = graphmin; x < graphmax + (0.5 * d1); x += d1)
			    { 
			    	// Filled from the last slot back, so the largest value lands at position 0.
			    	ii--;
			    	// A final magnitude in [1e4, 1e7) divides the labels by 1000 with a K suffix;
			    	// 1e7 and above divides by a million with M.
			    	if(temp>=1e+4 && temp<1e+7)
			    	{				    	
			    		verlabels[ii] = df.format(x/1000);
			    		Measure = "( K )";
			    	}
			    	else if(temp>=1e+7)
			    	{
			    		verlabels[ii] = df.format(x/1000000);
			    		Measure = "( M )";
				    }
			    	else
			    	{
			    		verlabels[ii] = df.format(x);
			    		Measure = "";
			    	}	    	
			    }        
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("<CGA:LL>"+e.toString());	    		
			}
	    }
	    
	    /**
	     * Rounds x to 1, 2, 5 or 10 times its power of ten. With round false it takes the smallest
	     * of these at or above x (87 becomes 100); with round true it takes the nearest by the
	     * 1.5, 3 and 7 cut-offs (25 becomes 20). x must be positive for the logarithm.
	     */
	    public double nicenum(double x, boolean round) 
	    {
			int expv;
	        double f;
	        double nf=10;

	        expv = (int) Math.floor(logs(x));	        
	        f = x / expt(10, expv);  

	        if (round){
	        	if (f < 1.5){
	        		nf = 1;
	        	}
	            else if (f < 3){
	                nf = 2;
	        	}
	            else if (f < 7){ 
	                nf = 5;
	        	}
	            else{ 
	                nf = 10;
	        	}
	        }
	        else {	        	
		       	if (f <= 1){
		       		nf = 1;
		       	}
		        else if (f <= 2){ 
		            nf = 2;
		        }
		        else if (f <= 5){
		            nf = 5;
		        }
		        else {
		            nf = 10;
		        }
	        }	        
	        return nf * expt(10, expv);
	    }

	    public double logs(double value)
		{
			// Base-10 logarithm.
			return (Math.log(value) / Math.log(10));
		}
		
	    
		/**
		 * Holds two x/y pairs exactly as given.
		 */
		public class Point 
		{
			float X, Y,X1,Y1;
	        public Point(float x, float y,float x1,float y1)
	        {
	        	this.X = x;
	            this.Y = y;
	            this.X1 = x1;
	            this.Y1 = y1;
	        }
	    }
	}
}
