/*
 * Draws a pie chart of one text column against one numeric column of a profile's table and keeps a
 * rendered copy as a bitmap. A refresh shows a progress dialog and starts a short thread. The
 * thread's two messages make the handler reload the rows, draw the chart into the bitmap and then
 * dismiss the dialog. Row data lives in parallel arrays (label, value, percent) that setRecordData
 * fills and draw reads. Taps read the pixel under the finger from the cached bitmap to pick a
 * slice; double tap opens the full chart screen and long press offers a data refresh.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.GraphInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

class FormPieGraph extends View
{
	private String profileName,strColName,numColName;
	private float width,height;
	private Paint mBgPaints,mLinePaints,smallCirclePaint;
	/**
	 * radius only feeds shortRadius; index is the selected slice, -1 for none, which shows the
	 * total; nRecords is the number of filled slots in value, label and percent.
	 */
	private int radius,b=0,index=-1,dest,nRecords;
	private float centerX,centerY,shortRadius,top,left,right,bottom;
	/**
	 * Ten slots: up to nine query rows plus the "Other" slice in slot 9.
	 */
	private double[] value=new double[10];
	public Context context;
	public String WhereClause="";
	private double totalTableRow;
	private String[] label=new String[10];
	private String percent[]=new String[10]; 
	public GraphInfo gInfo;
	public int tabId;
	int nReportCount,leftReportIdx;
	private ProgressDialog progressBar;
	private Bitmap bitmap;
	private String logStr;
	boolean isReport;
	int ReportMode=2;
	/**
	 * When true, the next draw renders the chart in full and clears the flag; when false, draw
	 * copies the cached bitmap instead.
	 */
	boolean isFirst=true;
	private int color[];
	private GestureDetector gestureScanner;
	private ThreadForData thForData;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view. "Refresh" reloads rows and renders them into the bitmap; any other message
	 * dismisses the progress dialog.
	 */
	Handler StartupHandler = new Handler() {
		public void handleMessage(Message msg) {
			  	String data = msg.getData().getString("msg");
			  	if(data.equalsIgnoreCase("Refresh"))
			  	{
			  		initialize();
			  		isFirst=true;
			  		invalidate();
				    // The flag is set again because invalidate only schedules a later draw; the
				    // synchronous draw inside viewToBitmap does the full render into the bitmap
				    // and clears it, so the scheduled screen draw just copies that bitmap.
				    isFirst=true;
				    viewToBitmap();
			  	}else
				    progressBar.dismiss();
		}

	};
	public FormPieGraph(Context c,ProfileInfo pInfo,GraphInfo graphInfo,float w,float h,int TabID)
	{
		super(c);
		context=c;
		width=w;
        height=h;
        gInfo=graphInfo;
        profileName=pInfo.Name;
    	strColName=gInfo.xColumn;
    	numColName=gInfo.yColumn;
    	tabId=TabID;
    	dest=pInfo.Destination;
         // Example: w=800, h=400 gives tempWidth 400 and tempHeight 200, so the square spans left
         // 203 to right 597 and top 3 to bottom 397, a 394-pixel side centred horizontally with a
         // 3-pixel margin.
         float tempHeight=h/2.0f;
         float tempWidth=w/2.0f;
         // fit the pie square into the shorter side
         if(h<w)
         {
                 top =3.0f;
                 left =tempWidth-tempHeight+3.0f;
                 right=tempWidth+tempHeight-3.0f;
                 bottom=h-3.0f;
         }else
         {
                 top =tempHeight-tempWidth+3.0f;
                 left =3.0f;
                 right =w-3.0f;
                 bottom =tempHeight+tempWidth-3.0f;
         }
		try {
			
		    mBgPaints=new Paint();
		    mBgPaints.setAntiAlias(true);
		    mBgPaints.setStyle(Paint.Style.FILL);
		    mBgPaints.setTextSize(CSSUtilities.dpToPx(20));
		    mBgPaints.setFilterBitmap(true);
		    
		    mLinePaints=new Paint();
	        mLinePaints.setAntiAlias(true);
		    mLinePaints.setStyle(Paint.Style.STROKE);
		    mLinePaints.setTextAlign(Paint.Align.CENTER);
		    mLinePaints.setTextSize(CSSUtilities.dpToPx(12));
		    
		    smallCirclePaint=new Paint();
		    smallCirclePaint.setAntiAlias(true);
		    smallCirclePaint.setColor(Color.argb(210,255,255,255));
		    smallCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			setColor();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FPG>"+e.toString());
		}
		gestureScanner = new GestureDetector(new PieGraphGestureDetector());
		// Every touch goes to the gesture detector, and returning true consumes the event.
		this.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {	
				gestureScanner.onTouchEvent(event);
				return true;
			}
		});
	}
	/**
	 * Encodes the cached bitmap as PNG, where the quality argument has no effect because the
	 * format is lossless. Returns null and logs if encoding fails, including when no bitmap has
	 * been rendered yet.
	 */
	public byte[] getBitmapOfGraph()
	{
		byte[] toReturn = null;
		Bitmap bmp;
		    try
		    {
		    	bmp=bitmap;
			ByteArrayOutputStream blob = new ByteArrayOutputStream();
		    bmp.compress(Bitmap.CompressFormat.PNG, 100, blob);
		    blob.flush();
		    toReturn = blob.toByteArray() ;
		    blob.close();
		    }catch(Exception e)
		    {
		        logHandler.getInstance().appendLogEntry("<FBG.GBOG>"+e.toString());
		    }
		    return toReturn;
	}
	public float getBitmapWidth(){return bitmap.getWidth();}
	public float getBitmapHeight(){return bitmap.getHeight();}
	
	/**
	 * Renders the view into a new width x height bitmap. That bitmap is the lookup source for
	 * getPixelColor and the export source for getBitmapOfGraph; callers set isFirst first so draw
	 * produces the full chart instead of copying the old bitmap.
	 */
	public void viewToBitmap()
	{
		try {
			bitmap=Bitmap.createBitmap((int)width,(int)height,Bitmap.Config.ARGB_8888);
			Canvas c =new Canvas(bitmap);
			this.draw(c);
			BitmapDrawable TileMe;
			TileMe=new BitmapDrawable(bitmap);
			TileMe.setTileModeX(Shader.TileMode.CLAMP);
			TileMe.setTileModeY(Shader.TileMode.CLAMP);
			
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FPG.VTB>"+e.toString());
		}
		
	}
	/**
	 * A non-empty filter without " Where " gets that prefix, e.g. "a=1" becomes " Where a=1"; an
	 * empty string keeps the previous filter. Data is reloaded only when isChangeFound is true.
	 */
	public void onRefreshSubFormData(String where,boolean isChangeFound)
    {	
		if(where.length()>0 && !where.contains(" Where "))
        	WhereClause=" Where "+where;
		else if(where.length()>0)
			WhereClause=where;
    	if(isChangeFound)
    		refreshData();
    }
	/**
	 * The dialog cannot be cancelled and stays up until the handler receives the thread's second
	 * message.
	 */
	public void refreshData()
	{
		progressBar = new ProgressDialog(context);
		progressBar.setCancelable(false);
	    progressBar.setMessage("Loading ..");
	    progressBar.show();
		thForData = new ThreadForData();
		thForData.start();
	}
	public boolean onTouchEvent(MotionEvent me)
	{
		switch(me.getAction())
		{
		case MotionEvent.ACTION_UP:
			getPixelColor((int)me.getX(), (int)me.getY());
			isFirst=true;
			invalidate();
			break;
		}
		return true;
	}
	/**
	 * setRecordData reads WhereClause and the report fields, so those must be set before this
	 * runs. Example: a 394-pixel square gives radius 137 and shortRadius about 150.7, the distance
	 * from the centre at which percentage labels sit.
	 */
	void initialize()
	 {
		try {
			logStr="a";
		    centerX=(left+right)/2;
		    centerY=(bottom+top)/2;
		    
	    	setRecordData();
	    	float mRadius;
            mRadius=Math.min(Math.abs(right-left),Math.abs(bottom-top));
            radius=(int) (mRadius*0.35);
            shortRadius=radius*1.1f;
		    logStr="c";
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FPG.init>"+logStr+": "+e.toString());
		}
	 }
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@SuppressLint("ParserError")
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		try
		{
			// Full render only when isFirst is set. Otherwise the cached bitmap is drawn, and if
			// it is still null the exception is logged.
			if(isFirst)
			{
				isFirst=false;
				 centerX=(left+right)/2;
				 centerY=(bottom+top)/2;
				 RectF rect;
	    		Paint rectPaint=new Paint();
	    		rectPaint.setAntiAlias(true);
	    		rectPaint.setStyle(Paint.Style.STROKE);
	    		rectPaint.setColor(Color.rgb(100, 100, 100));
	    		rectPaint.setStrokeWidth(3);
	    		rectPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
				// The blurred ring and white disc use half the square's side, the same radius the
				// arcs fill through rect; the white disc shows through the seams between slices.
				canvas.drawCircle(centerX, centerY,right-centerX,rectPaint);
				mBgPaints.setColor(Color.WHITE);
				canvas.drawCircle(centerX, centerY,(right-centerX)-1,mBgPaints);
				rect=new RectF(left,top,right,bottom);
				float mAngle=0;
				mLinePaints.setColor(Color.WHITE);
			    for(int i=0;i<nRecords;i++)
			    {
			    	// Sweep of slice i in degrees; arcs run clockwise from the 3 o'clock
			    	// direction. Example: value 25 of total 100 gives 90, and for the first slice
			    	// rAngle is 45 degrees, so the label sits at the centre plus shortRadius times
			    	// 0.707 on both axes, mid-slice on screen.
			    	float angle=(float) ((((value[i])/totalTableRow)*360));
					double rAngle=Math.toRadians(90-(mAngle+(angle/2))); 
					float x1 = Math.round(centerX +(float)(shortRadius*(Math.sin(rAngle)))); 
			        float y1 = Math.round(centerY +(float)(shortRadius*(Math.cos(rAngle))));
			        mBgPaints.setColor(color[i]);
				    int c[]={Color.WHITE, color[i]};
				    // Each slice fades from white at the centre to its palette colour at 65 dp and
				    // stays solid beyond that; getPixelColor relies on this solid part to identify
				    // a tap.
				    mBgPaints.setShader((new RadialGradient(centerX, centerY, CSSUtilities.dpToPx(65), c, null, Shader.TileMode.CLAMP)));
				    // Sweeping 0.1 degree less than the share leaves a thin white seam between
				    // neighbouring slices.
				    canvas.drawArc(rect,mAngle,(float)(angle-0.1),true ,mBgPaints);
			        mLinePaints.setStyle(Paint.Style.FILL);
			        // Percentage text is drawn only for slices wider than 11 degrees, a share
			        // above about 3 percent.
			        if(angle>11)
					canvas.drawText(percent[i],x1,y1,mLinePaints);
			        mLinePaints.setStyle(Paint.Style.STROKE);
					mAngle=mAngle+angle;
					}
				// The centre value keeps up to two decimals and drops trailing zeros, e.g. 12.5
				// rather than 12.50, with the default locale's grouping.
				DecimalFormat df=new DecimalFormat();
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(0);
				mLinePaints.setStyle(Paint.Style.FILL);
				// Only filled slots are shown, and index -1 shows the total instead of a slice.
				if((index!=-1 && index<nRecords) && nRecords!=0 && label[index]!=null)
				{
					canvas.drawCircle(centerX, centerY,CSSUtilities.dpToPx(50),smallCirclePaint);
					mLinePaints.setColor(color[index]);
					canvas.drawText(label[index], width/2, centerY-CSSUtilities.dpToPx(5), mLinePaints);
		        	canvas.drawText(df.format(value[index]), centerX, centerY+CSSUtilities.dpToPx(15), mLinePaints);
				}else
				{
					canvas.drawCircle(centerX, centerY,CSSUtilities.dpToPx(50),smallCirclePaint);
					mLinePaints.setColor(Color.BLACK);
					canvas.drawText("Total", centerX, centerY-CSSUtilities.dpToPx(5), mLinePaints);
					canvas.drawText(df.format(totalTableRow), centerX, centerY+CSSUtilities.dpToPx(15), mLinePaints);
				}
				mLinePaints.setStyle(Paint.Style.STROKE);
			}else
			{
				canvas.drawBitmap(bitmap, 0,0,mBgPaints);
			}
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<FPG.draw>"+e.toString());
			}
	}
	/**
	 * Fills label, value, percent and totalTableRow from the database. The total comes from a
	 * separate sum query, so slices divide that sum rather than the sum of the rows read.
	 */
	public void setRecordData()
	{
		try
	    {
					Cursor cur;
					if(WhereClause.length()>0 && !WhereClause.contains(" Where "))
			        	WhereClause=" Where "+WhereClause;
					if(isReport)
					{
						// Window size from the two report indexes. Example: nReportCount 20 and
						// leftReportIdx 10 give 11, so the subquery takes 11 rows from offset 10.
						// Only rows whose numeric value is among those are charted.
						int tempLimit=Math.abs(nReportCount-leftReportIdx)+1;
						if(ReportMode==0 || ReportMode==1)
						{
								String colCond;
								if(WhereClause.length()>0)
					        		colCond=WhereClause+" AND [" + numColName + "]";
					        	else
					        		colCond=WhereClause+"where [" + numColName + "]";
						 totalTableRow=DBProfileHandler.getRowSumValue(numColName, profileName,dest,colCond+" in (Select  [" + numColName + "] from [" + profileName + "]Limit " + leftReportIdx + "," + tempLimit + ")");
						 String qu=("select [wdbvpRecID], [" + strColName + "], [" + numColName + "] from [" + profileName + "] "+colCond+" in (Select  [" + numColName + "] from [" + profileName + "]Limit " + leftReportIdx + "," + tempLimit + ") order by [" + numColName + "] desc");
						 cur=DatabaseHandler.getInstance().rawQuery(qu, dest);
					 }else
					 {
							// Report modes other than 0 and 1 use the same queries as a non-report
							// chart.
							totalTableRow =DBProfileHandler.getRowSumValue(numColName, profileName,dest,WhereClause);
							cur = DBProfileHandler.getRecordCursorForPieChart(strColName, numColName, profileName,dest,WhereClause);
					 }
				}else
				{
						totalTableRow=DBProfileHandler.getRowSumValue(numColName, profileName,dest,WhereClause);
					    cur=DBProfileHandler.getRecordCursorForPieChart(strColName,numColName,profileName,dest,WhereClause);
				}
				// At most nine rows are read however many the cursor holds.
				nRecords=cur.getCount();
				if(nRecords>9)
					nRecords=9;
				cur.moveToFirst();
				for(int i=0;i<nRecords;i++)
				{
					// Column 1 holds the label and column 2 the value; column 0 is skipped, as in
					// the report query where it is the record id.
					label[i]=cur.getString(1);
					value[i]=cur.getDouble(2);
					// Negative values become 0 so no slice has a negative sweep; totalTableRow is
					// left unchanged.
					if(value[i]<0)
						value[i]=0;
					cur.moveToNext();
				}
				cur.close();
				// remaining rows are collected into an "Other" slice
				if(nRecords>8)
				{
					double subTotal=0;
					for(int i=0;i<nRecords;i++)
						subTotal=subTotal+value[i];
					value[9]=totalTableRow-subTotal;
					label[9]="Other";
					nRecords=nRecords+1;
				}
				// Shares are truncated to whole percents, e.g. 33.7 percent shows as "33%".
				for(int i = 0 ; i < nRecords ; i++)
			         percent[i] = String.valueOf((int)((value[i]/totalTableRow)*100))+"%";
				}
	    catch(Exception e)
	    {
			logHandler.getInstance().appendLogEntry("<FPG.SRD>"+e.toString());
	    }
	}
	public void setColor()
	{
			// Palette slot i colours slice i. checkColor relies on every blue component here being
			// distinct, so a colour changed here must also change there.
			color=new int[10];
			color[0] = Color.rgb(109,109,109);
			color[1] = Color.rgb(255,157,30);
			color[2] = Color.rgb(255,44,87);
			color[3] = Color.rgb(50,221,93);
			color[4] = Color.rgb(54,194,221);
			color[5] = Color.rgb(231,225,69);
			color[6] = Color.rgb(164,115,197);
			color[7] = Color.rgb(231,115,150);
			color[8] = Color.rgb(145,201,76);
			color[9] = Color.rgb(97,113,211);
	}
	/**
	 * Sets index from the cached bitmap pixel at (x, y); with no bitmap yet, index stays as it
	 * was. The blue component picks a candidate slot, and the whole pixel must equal that palette
	 * colour. Taps on a gradient, the centre circle, a seam or text therefore give -1, and a point
	 * outside the bitmap throws and also gives -1.
	 */
	public void getPixelColor(int x,int y)
	{
			try
			{
				if(bitmap!=null)
				{
					int color=bitmap.getPixel(x,y);
					b=Color.blue(color);
					index=checkColor(b);
					if(index!=-1 && color!=this.color[index])
						index=-1;
				}
			} catch (Exception e) {
				index=-1;
			}	
	}
	// maps the blue component of a slice colour to its slice index
	public int checkColor(int blue)
	{
		int i;
		switch(blue)
		{
		case 109:i=0;break;//Color.rgb(109,109,109);
		case 30:i=1;break;//Color.rgb(255,157,30);
		case 87:i=2;break;//Color.rgb(255,44,87);
		case 93:i=3;break;//Color.rgb(50,221,93);
		case 221:i=4;break;//Color.rgb(54,194,221);
		case 69:i=5;break;//Color.rgb(231,225,69);
		case 197:i=6;break;//Color.rgb(164,115,197);
		case 150:i=7;break;//Color.rgb(231,115,150);
		case 76:i=8;break;//Color.rgb(145,201,76);
		case 211:i=9;break;//Color.rgb(97,113,211);
		default:i=-1;break;
		}
		
		return i;
	
	}

	public void showMessage(String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * Sleeps 100 ms, then posts "Refresh" and "finish" in that order. The query and drawing run in
	 * the handler, and message order makes the dialog close after the reload.
	 */
	class ThreadForData extends Thread
	{
		public void run()
	    {
			try 
			{
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
		    Bundle bd = new Bundle();
		    bd.putString("msg", "Refresh");
		    msg.setData(bd);
		    StartupHandler.sendMessage(msg);
		     
		    msg = new Message();
		    bd = new Bundle();
		    bd.putString("msg", "finish");
		    msg.setData(bd);
		    StartupHandler.sendMessage(msg);
		   }
	}
	class PieGraphGestureDetector extends GestureDetector.SimpleOnGestureListener 
	{	
		@Override
		public boolean onSingleTapUp(MotionEvent me)
		{
			// Selects the tapped slice and forces a full redraw so the centre shows its label and
			// value; the cached bitmap is not re-rendered here.
			getPixelColor((int)me.getX(), (int)me.getY());
			isFirst=true;
			invalidate();
			return true;		
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// Opens the full chart screen with the same profile, columns and filter.
			Intent i=new Intent(context,PieGraphActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("profile"        ,profileName);
				bundle.putString("strColumnName"  ,strColName);
				bundle.putString("numColumnName"  ,numColName);
				bundle.putString("WhereClause" ,WhereClause);
				i.putExtras(bundle);
			context.startActivity(i);
			return true;
		}
		@Override
		public void onLongPress(MotionEvent e)
		{
		  	
			try 
			{
				// The menu has one item, so position 0 is the only choice and it triggers
				// refreshData.
				final CharSequence[] items = {"Refresh Data"};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Evtavex Database");
				builder.setIcon(R.drawable.wdbvpo);
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) 
				    {
				    	if(item==0)
				    	refreshData();
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
				
			} catch (Exception exception) {
				logHandler.getInstance().appendLogEntry("<PGFD.OLP>"+exception.toString());
			}
		}

	}
}
