/*
 * Shows one report, renders it to a PDF with one page per record or grid page, and hands the file
 * to a print app, a viewer or a mail chooser. onCreate loads the layout and profile and posts
 * "parse" to StartupHandler. Worker threads then post steps (addControl, finish, moveFirst,
 * capturepage, moveNext, print_finish) and poll the volatile proceed flag, so views are touched
 * only on the handler's thread. Controls live in one growing array per kind, and MapControlData
 * fills them from the row at CurrentRecordIndex. EditDateTime collects runtime input parameters
 * for the WHERE clause.
 */
package com.DB.android.anywhere.EvtavexDatabase;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ContainerInfo;
import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormulaHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormulaInfo;
import com.DB.android.anywhere.EvtavexLibrary.GraphInfo;
import com.DB.android.anywhere.EvtavexLibrary.ImageInfo;
import com.DB.android.anywhere.EvtavexLibrary.InputParameterInfo;
import com.DB.android.anywhere.EvtavexLibrary.LabelInfo;
import com.DB.android.anywhere.EvtavexLibrary.LocationInfo;
import com.DB.android.anywhere.EvtavexLibrary.NewGroupInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.ReportHandler;
import com.DB.android.anywhere.EvtavexLibrary.ReportInfo;
import com.DB.android.anywhere.EvtavexLibrary.ShapeInfo;
import com.DB.android.anywhere.EvtavexLibrary.SubFormInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TabInfo;
import com.DB.android.anywhere.EvtavexLibrary.TextBoxInfo;
import com.evtavex.anynwfi.common.BitmapInfo;
import com.evtavex.anynwfi.formcontrol.FormFormula;
import com.evtavex.anynwfi.formcontrol.FormImage;
import com.evtavex.anynwfi.formcontrol.FormLabel;
import com.evtavex.anynwfi.formcontrol.FormLocation;
import com.evtavex.anynwfi.formcontrol.FormShape;
import com.evtavex.anynwfi.formcontrol.FormTextBox;
import com.evtavex.anynwfi.listener.ImageSelectListener;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.evtavex.anynwfi.utils.ReportLookuMappingParam;
import com.pdfjet.A4;
import com.pdfjet.Cap;
import com.pdfjet.CoreFont;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.Legal;
import com.pdfjet.Letter;
import com.pdfjet.Operation;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.Table;
import com.pdfjet.TextBox;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Tab screen that shows a report and reacts to value, subform, grid and dialog events.
 * Report viewer activity. It loads a report layout by title, builds its controls through
 * StartupHandler messages and maps one record's values onto those controls.
 */
@SuppressWarnings("deprecation")
public class ReportScreen extends TabActivity implements DialogInterface.OnDismissListener, ValueChangeListener,SubFormListener,CSSConstants,GridActionListener
{	
	/**
	 * Control-type codes. The same numbers are matched against ControlInfo.ControlType when
	 * addControl creates views, and against controlType in getControlObject.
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
	/**
	 * Dialog id of the progress dialog. onCreateDialog builds it for 98, and showDialog and
	 * dismissDialog pass the literal 98.
	 */
	public static final int loading_dialog_id = 98;
	/**
	 * Static, so every instance shares it. The sync receiver compares incoming profile ids against
	 * it, and ConvertToFormat's per-column settings are loaded for it.
	 */
	public static int ProfileID;
	/**
	 * Row count of the last record query, set by getRecordInCursor. When it is zero, "finish"
	 * shows the no-record alert instead of printing, and moveNext clamps the record index to one
	 * less than this.
	 */
	private int totalTableRows;
	/**
	 * First record index from the launch parameters. It is also the starting CurrentRecordIndex,
	 * and isLast compares against it for record type 0.
	 */
	private int from;
	/**
	 * Last record index from the launch parameters. It is passed to graphs and grids, and isLast
	 * compares against it for record type 1.
	 */
	private int to;
	/**
	 * Per-column currency and number-format codes, read in "finish" from SyncSettings and indexed
	 * by column position in ConvertToFormat.
	 */
	private int[] Currency; 
	private int[] NumberFormats;
	private int FormID;
	private String ReportTitle;
	ReportInfo rInfo;
	public Context contextForForm;
	public Bundle bundle;
	private String ReportMode;
	private String WhereClause;
	/**
	 * Record selection mode from the launch parameters. Value 3 builds the WHERE clause from
	 * runtime input parameters, other values use WhereClause, and isLast uses 0 and 1 to pick its
	 * stop rule.
	 */
	private int recordType;
	private int recordSource = 0;
	private int recordID=0;
	private int destination=0;
	/**
	 * Zero-based row position of the record currently mapped onto the controls.
	 */
	private int CurrentRecordIndex=0;
	private int FormColor=Color.WHITE;
	/**
	 * Number of PDF pages captured so far. Each capture increments it and writes it into
	 * page-number labels.
	 */
	private int counter=0;
	private int orientation;
	/**
	 * Index in Vector4Grid of the grid with the smallest layout height. isLast asks this grid
	 * whether its rows are used up. It stays -1 until the first grid is added.
	 */
	public int shortestGridIndex = -1;
	/**
	 * Set from skip4Index[1] when gridAction receives action 4.
	 */
	public int  skipGridIndex=0;
	/**
	 * Passed to each subform's Map call together with the linked master values.
	 */
	public String selectedTab="";
	private int PrintAppMode;
	/**
	 * Tabs of the report layout, copied from rInfo by Initialize. addControl reads controls by tab
	 * and index from it.
	 */
	private TabInfo[] tabInfo;
		
	 /**
	  * One array per control kind. addControl grows each array by one element per control, so each
	  * array keeps the order in which controls were added, tab by tab, starting with tab 0.
	  */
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
	 
	 
	/**
	 * Set by the progress dialog's Stop button or after a missing print app. The print loop stops
	 * after its current page, and print_finish then finishes without opening the PDF.
	 */
	private boolean interruptReport = false;
	/**
	 * True until MapControlData has passed the first record to the graphs. Pie graphs are rebuilt
	 * only while it is true.
	 */
	private boolean firstTimeShow=true;
	public ProgressDialog myProgressDialog;
	/*
	 * The PDF document being generated.
	 */
	private PDF pdf;
	/**
	 * Output file named in the launch parameters. Print deletes and recreates it, and print_finish
	 * hands it to the chosen app.
	 */
	private String pdfPath;
	private Font [] fonts;
	/**
	 * Report layout size from rInfo. All control coordinates are in this space and are scaled to
	 * the target page with PerWidth and PerHeight.
	 */
	private float formheight;
	private float formwidth;
	/**
	 * Scale offsets computed in "parse" from the page size in pixels. A layout coordinate c
	 * becomes c + c*PerWidth, which equals c*page/form.
	 */
	private float PerWidth;
	private float PerHeight;
	private int PrintOrSaveMode;// 1 = RecordInfo, 2 = Grid, 3 = SubForm
	/**
	 * Column names in profile order. indexOf turns a control's DataColumn into a row position, or
	 * -1 when the column is absent.
	 */
	public Vector<String> ColumnNamesVector; 
	/**
	 * Profile that the report reads. Its Destination selects the database used for the queries.
	 */
	ProfileInfo pInfo;
	/**
	 * Single-row cursor opened by getRecordInCursor; getRecordData closes it after copying the
	 * row.
	 */
	Cursor  cursorForTableData;
	private String[] columnNames;
	private short[] columnDataType;
	/**
	 * Set by the handler after each move. The print thread leaves its loop when it is true after a
	 * page capture.
	 */
	protected boolean isLast;
	/**
	 * True while at least one subform still has rows for the current main record. While it is
	 * true, moveNext pages the subforms instead of the main record.
	 */
	protected boolean isSubReportNextRecordMove;
	/**
	 * Current row as strings. Positions 0 and 1 hold the record source and record id, which
	 * MapControlData parses.
	 */
	private String[] recordValues;
	private String profileName;
	/**
	 * Values typed in the runtime input dialog, in the order in which insertInputParameters
	 * consumes them.
	 */
	ArrayList<String >RuntimeIPValues;
	/**
	 * Column names with the first four kept in place and the rest in reverse sorted order.
	 * ConstructFormula walks them in this order.
	 */
	public String[] FormulaColumnNames ;
	/**
	 * Condition text after " where " in the last record query. It is passed to graphs and grids so
	 * that they filter the same rows.
	 */
	private String  sampleQuery;
	/**
	 * Plain number formatter created in "finish": US symbols, no grouping, and 0 to 15 fraction
	 * digits.
	 */
	DecimalFormat dFormat;
	
	/**
	 * Thread that draws the current page. The print thread stops it after it has signalled
	 * completion.
	 */
	Thread theadForCapturePage = null;
	
	/*
	 * Listens for sync broadcasts: profile/report deletion, password changes and SD card state
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");
    /**
     * Handles sync broadcasts by an "Action" short code. A deletion or password change that
     * affects this report, its profile or the app shows a dialog that returns to the home screen.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() 
    {
    	public void onReceive(Context context, Intent intent) 
    	{
    		try 
    		{
    			// When the extra is missing, the action defaults to -999, which matches no case.
    			short action = intent.getShortExtra("Action",(short)-999);
    			switch (action) 
    			{
    				// Action 10 ends the report whatever the profile. Actions 2 and 50 end it only
    				// when the id matches this report's profile or report.
    				case 10:
    				{
    					showExitMessage("All profiles deleted on request from desktop.");
    				}	
    				break;
    				case 2:
    				{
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
    					if (FormID == arrivedProfileId)
    					{
    						showExitMessage("Report deleted on request from desktop.");
    					}
    				}	
    				break;
    				// Only this report is affected. Mode 1 and mode 2 show their own messages, and
    				// any other mode is ignored.
    				case 53:
    				{
    					int arrivedProfileId = intent.getIntExtra("ReportID"  ,-999);
    					if (rInfo.ReportID == arrivedProfileId)
    					{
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
	    					// Application-wide password event. Modes 1 and 2 set the app-start
	    					// flag in SyncSettings before showing the exit dialog.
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
    					// Only informs the user; the report keeps running.
    					showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
					}
					break;
    			}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    };

	/**
	 * Handshake flag between worker threads and StartupHandler. A worker clears it, posts a
	 * message and polls every 20 ms until the handler, or the page-capture thread, sets it. It is
	 * volatile so the polling thread sees the write.
	 */
	protected volatile boolean proceed;

	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity, the main thread. Every branch below therefore runs there and may touch views.
	 */
	Handler StartupHandler = new Handler()
	{
		@SuppressLint("NewApi")
		public void handleMessage(Message msg)
		{
			/*
			 * Dispatches startup and report-printing steps by the "msg" value of the message.
			 */
			Bundle cBundle = msg.getData();
			// The "msg" string selects the step. Comparisons ignore case, so "runtimeip" posted by
			// the parse thread reaches the "runtimeIP" branch.
			String msgs=cBundle.getString("msg");

			if (msgs.equalsIgnoreCase("capturepage"))
			{
				try 
				{
					// The progress text shows counter+1, because counter counts pages already
					// captured.
					myProgressDialog.setMessage(" Report : "+rInfo.Title+" \n\n Create "+rInfo.Title+".PDF \n Add pages "+(counter+1));
				}
				catch (Exception e) {}
				
				// Drawing runs on its own thread so the handler returns at once. The thread sets
				// proceed when the page is done, which releases the print loop.
				theadForCapturePage = new Thread()
				{
		            public void run() 
					{
		            	try
						{
							// Each capture adds a new page of the same size. Layers are drawn in
							// this order: background, shapes, subforms, grids, labels, text boxes,
							// locations, formulas, graphs, containers and images. Later items
							// cover earlier ones.
							Page page = new Page(pdf,getPDFPageSize(rInfo.PageSize));
							
							page.setBrushColor(rInfo.Background);
							page.fillRect(0, 0, page.getWidth(),page.getHeight());
							// These local scale offsets come from the PDF page size in points and
							// shadow the pixel-based fields. For example, a form width of 600 on a
							// 612-point page gives 0.02, so x = 300 is drawn at 306.
							float PerWidth = (page.getWidth() - formwidth)/formwidth;
							float PerHeight = (page.getHeight() - formheight) / formheight;
							
							if (Vector4Shape != null)
							for (int i=0; i<Vector4Shape.length; i++)
							{
								try
								{
									ShapeInfo shapeInfo = Vector4Shape[i].Info;
									float xx = shapeInfo.X + (shapeInfo.X * PerWidth);
									float yy = shapeInfo.Y + (shapeInfo.Y * PerHeight);
									int w = shapeInfo.Width + (int)(shapeInfo.Width * PerWidth);
									int h = shapeInfo.Height + (int)(shapeInfo.Height * PerHeight);
									// Border style 5 uses round caps together with the "[0 10] 0"
									// pattern from getPathEffect, so zero-length dashes render as
									// dots. Other styles use butt caps.
									page.setLineCapStyle(shapeInfo.BorderStyle == 5 ? Cap.ROUND : Cap.BUTT);
									switch (shapeInfo.ShapeType)
									{
									case 1:// Line
										// The pen width is the layout thickness minus half a unit.
										page.setPenWidth(shapeInfo.BorderThickness - 0.5);
										page.setPenColor(shapeInfo.BorderColor);
										page.setLinePattern(getPathEffect(shapeInfo.BorderStyle));
										switch (shapeInfo.LineType)
										{
										case 1:// Vertical
											// A vertical line runs through the horizontal middle
											// of the box. w is an int, so w / 2 truncates; for
											// example, 25 gives 12.
											float x = w / 2;
											page.drawLine(xx + x, yy, xx + x, h + yy);
											break;
										case 2:// Horizontal
											float y = h / 2;
											page.drawLine(xx, yy + y, w + xx, yy + y);
											break;
										case 3:// Diagonal L
											page.drawLine(xx, yy, w + xx, h + yy);
											break;
										case 4:// Diagonal R
											page.drawLine(xx, h + yy, w + xx, yy);
											break;
										}
																				
										break;
									case 2:// Rectangle
										
										if(shapeInfo.isFill)
										{
											page.setBrushColor(shapeInfo.FillColor);
											page.fillRect(xx, yy, w, h);
										}
										page.setPenWidth(shapeInfo.BorderThickness - 0.5);
										page.setLinePattern(getPathEffect(shapeInfo.BorderStyle));
										page.setPenColor(shapeInfo.BorderColor);
										page.drawRect(xx, yy, w, h);
										
										break;
									case 3:// Ellipse or Circle
										if(shapeInfo.isFill){
											page.setBrushColor(shapeInfo.FillColor);
											// The ellipse centre is (xx + w/2, yy + h/2) and its
											// radii are w/2 and h/2, all using integer halves.
											page.drawEllipse(w/2 + xx, h/2 + yy, w / 2, h / 2);
										}
										page.setPenWidth(shapeInfo.BorderThickness - 0.5);
										page.setLinePattern(getPathEffect(shapeInfo.BorderStyle));
										page.setPenColor(shapeInfo.BorderColor);
										page.drawEllipse(w/2 + xx, h/2 + yy, w / 2, h / 2);
										break;
									case 4:// Rounded Rect
										if(shapeInfo.isFill){
											page.setBrushColor(shapeInfo.FillColor);
											page.drawRectRoundCorners(xx, yy, w, h, shapeInfo.Radius, shapeInfo.Radius, Operation.FILL);
										}
										page.setPenWidth(shapeInfo.BorderThickness - 0.5);
										page.setLinePattern(getPathEffect(shapeInfo.BorderStyle));
										page.setPenColor(shapeInfo.BorderColor);
										page.drawRectRoundCorners(xx, yy, w, h, shapeInfo.Radius, shapeInfo.Radius, Operation.STROKE);
										break;
									}
									
								}
								catch (Exception e)
								{
									logHandler.getInstance().appendLogEntry("<RS><SHAPE>"+e.toString());
								}
							}

							
							// Resets the dash pattern to solid, so subforms, grids and borders
							// drawn after the shapes are not dashed.
							page.setLinePattern("[] 0");
														
							if (Vector4SubForm != null)
							for (int i=0; i<Vector4SubForm.length; i++)
							{
								try
								{
									// Subforms draw themselves with the page count taken before
									// this page is counted.
									Vector4SubForm[i].writeSubformToPDF(pdf, page,counter,fonts, PerWidth, PerHeight);   
								}
								catch (Exception e)
								{
									logHandler.getInstance().appendLogEntry("<RS><SUBFORM>"+e.toString());
								}
							}
							
														
							if (Vector4Grid != null)
							{
								// Grid cells use size 7 and headers size 9, both taken from
								// fonts[0].
								Font cellFont = fonts[0];
								cellFont.setSize(7);
								Font headerFont = fonts[0];
								headerFont.setSize(9);
								com.DB.android.anywhere.EvtavexLibrary.GridInfo Info = null;
								for (int i=0; i<Vector4Grid.length; i++) 
								{
									try 
									{
										Info = Vector4Grid[i].Info;
										float x = Info.X+(Info.X * PerWidth);
										float y = Info.Y+(Info.Y * PerHeight);
										float w = Info.Width+(Info.Width * PerWidth);
										// getPdfTable builds the table at the scaled x, y and
										// width; the table itself determines its height.
										Table table = Vector4Grid[i].getPdfTable(cellFont, headerFont, x, y, w);
										table.drawOn(page);
										Thread.sleep(50);
									}
									catch (Exception e)
									{
										logHandler.getInstance().appendLogEntry("<RS><GRID><CID:"+Info.ControlID+">"+e.toString());
									}
								}
							}
											
							// The page is counted before any text is drawn. setPageNumber
							// therefore writes this page's 1-based number into page-number labels,
							// for example 1 on the first page.
							counter ++;	
							setPageNumber(counter);// set page number with last page
							
							if (Vector4Label != null)
							for (int j=0; j<Vector4Label.length; j++)
							{
								try
								{
									LabelInfo Info = Vector4Label[j].Info;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);
						            // The pdfjet font size is the layout size minus 5, so 12
						            // becomes 7. Fonts are indexed by FontFaceType in the order
						            // initFont loads them.
						            fonts[Info.FontFaceType].setSize(Info.FontSize-5);
						            TextBox textBox = new TextBox(fonts[Info.FontFaceType], Vector4Label[j].getText().toString(), w , h);
									try 
									{
										textBox.setPosition(x, y);
										textBox.setVerticalAlignment(0);
										textBox.setNoBorders();
										textBox.setMargin(2f);
										textBox.setFgColor(Info.TextColor);
										textBox.setTextAlignment(getTextAlign(Info.Alignment));
										// The text is re-wrapped with CSSUtilities.wrapText using
										// the box's spacing and margin, then the box height is
										// fixed to the scaled height.
										textBox.setText(CSSUtilities.wrapText(Vector4Label[j].getText().toString(), fonts[Info.FontFaceType], w, h, textBox.getSpacing(), textBox.getMargin()));
										textBox.setHeight(h);
										textBox.drawOn(page);
										
										// nShowBorder selects the gray half-unit border: 1 the
										// edge at x, 2 the edge at y, 3 the edge at x+w, 4 the
										// edge at y+h, 5 the whole box. Any other value draws
										// nothing.
										if(Info.nShowBorder > 0)
										{
											page.setPenWidth(0.5);
											page.setPenColor(Color.GRAY);
											switch(Info.nShowBorder)
											{
												case 1:
													page.drawLine(x,y,x,y+h);break;
												case 2:
													page.drawLine(x,y,x+w,y);break;
												case 3:
													page.drawLine(x+w,y,x+w,y+h);break;
												case 4:
													page.drawLine(x,y+h,x+w,y+h);break;
												case 5:
													page.drawRect(x, y, w, h);break;
												default:break;
											}
											
										}
									}
									catch (Exception e)
									{
										logHandler.getInstance().appendLogEntry("<RS><LABEL>"+e.toString());
									}
								}
								catch (Exception e)
								{
									logHandler.getInstance().appendLogEntry("<RS><LABEL>"+e.toString());
								}
							}
							
							if (Vector4TextBox != null)
							for (int j=0; j<Vector4TextBox.length; j++)
							{
								try
								{
									TextBoxInfo Info = Vector4TextBox[j].Info;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);
						            fonts[Info.FontFaceType].setSize(Info.FontSize-5);
						            if (Info.ContentType == 7) // image loaded from a path
									{
						            	// The formatted and prefixed text is a path. The loader is
						            	// polled every 20 ms on this drawing thread until it
						            	// reports completion.
						            	String path = getPrefix(Info.Prefix,ConvertToFormat(Info.Index, Vector4TextBox[j].getText().toString()));
						            	RawImageDownloader rawImgLoader = new RawImageDownloader(path);
										
										while (!rawImgLoader.isCompleteDownload())
										{
											Thread.sleep(20);
										}
										Bitmap bitmap = rawImgLoader.getRawImageStream();
										
										if (bitmap != null)
										{
											ByteArrayOutputStream bos = new ByteArrayOutputStream();
											// The bitmap is re-encoded as PNG bytes, because
											// pdfjet's Image reads from a stream. The quality
											// setting comes from SyncSettings.
											bitmap.compress(Bitmap.CompressFormat.PNG, SyncSettings.getInstance().getImageQuality(), bos);
											byte[] bitmapdata = bos.toByteArray();
											ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);                
											Image   imageContainer = new Image(pdf, bs, 1);
											imageContainer.setPosition(x, y);
											// w and h become scale factors. A 200-unit box holding
											// a 400-pixel-wide bitmap gives 0.5.
											w/=bitmap.getWidth();
											h/=bitmap.getHeight();
											imageContainer.scaleBy(w, h);
											imageContainer.drawOn(page);
											bs.close();
										}
									}
									else
									{
							            // The text is formatted per column settings with
							            // ConvertToFormat before wrapping, so a currency column
							            // prints as currency.
							            TextBox textBox = new TextBox(fonts[Info.FontFaceType], ConvertToFormat(Info.Index, Vector4TextBox[j].getText().toString()), w , h);
										try 
										{
											textBox.setPosition(x, y);
											textBox.setVerticalAlignment(0);
											textBox.setNoBorders();
											textBox.setMargin(2f);
											textBox.setFgColor(Info.TextColor);
											textBox.setTextAlignment(getTextAlign(Info.Alignment));
											textBox.setText(CSSUtilities.wrapText(ConvertToFormat(Info.Index, Vector4TextBox[j].getText().toString())
													, fonts[Info.FontFaceType], w, h, textBox.getSpacing(), textBox.getMargin()));
											textBox.setHeight(h);
											textBox.drawOn(page);
										}
										catch (Exception e)
										{
											logHandler.getInstance().appendLogEntry("<RS><TEXTBOX>"+e.toString());
											// When a text box fails to draw, its border is skipped
											// as well.
											continue;
										}
									
									}
	
									if(Info.nShowBorder > 0)
									{
										page.setPenWidth(0.5);
										page.setPenColor(Color.GRAY);
										switch(Info.nShowBorder)
										{
											case 1:
												page.drawLine(x,y,x,y+h);break;
											case 2:
												page.drawLine(x,y,x+w,y);break;
											case 3:
												page.drawLine(x+w,y,x+w,y+h);break;
											case 4:
												page.drawLine(x,y+h,x+w,y+h);break;
											case 5:
												page.drawRect(x, y, w, h);break;
											default:break;
										}
										
									}
								}
								catch (Exception e)
								{
									logHandler.getInstance().appendLogEntry("<RS><TEXTBOX>"+e.toString());
								}
							}
							
							if (Vector4Location != null)
							for (int j=0; j<Vector4Location.length; j++)
							{
								try
								{
									LocationInfo Info = Vector4Location[j].Info;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);
						            fonts[Info.FontFaceType].setSize(Info.FontSize-5);
						            // Location text is drawn as shown, without column formatting
						            // or alignment.
						            String strData = Vector4Location[j].getText().toString();
						            TextBox textBox = new TextBox(fonts[Info.FontFaceType],strData, w , h);
									try 
									{
										textBox.setPosition(x, y);
										textBox.setVerticalAlignment(0);
										textBox.setNoBorders();
										textBox.setMargin(2f);
										textBox.setFgColor(Info.TextColor);
										textBox.setText(CSSUtilities.wrapText(strData, fonts[Info.FontFaceType], w, h, textBox.getSpacing(), textBox.getMargin()));
										textBox.setHeight(h);
										textBox.drawOn(page);
										
										if(Info.nShowBorder > 0)
										{
											page.setPenWidth(0.5);
											page.setPenColor(Color.GRAY);
											switch(Info.nShowBorder)
											{
												case 1:
													page.drawLine(x,y,x,y+h);break;
												case 2:
													page.drawLine(x,y,x+w,y);break;
												case 3:
													page.drawLine(x+w,y,x+w,y+h);break;
												case 4:
													page.drawLine(x,y+h,x+w,y+h);break;
												case 5:
													page.drawRect(x, y, w, h);break;
												default:break;
											}
											
										}
									}
									catch (Exception e)
									{
										logHandler.getInstance().appendLogEntry("<RS><LOCATION>"+e.toString());
									}
								}
								catch (Exception e)
								{
									logHandler.getInstance().appendLogEntry("<RS><LOCATION>"+e.toString());
								}
							}
				            
				            if (Vector4Formula != null)
							for (int j=0; j<Vector4Formula.length; j++) 
							{
								try 
								{
									FormulaInfo Info = Vector4Formula[j].Info;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);
						            fonts[Info.FontFaceType].setSize(Info.FontSize-5);
						            TextBox textBox = new TextBox(fonts[Info.FontFaceType], Vector4Formula[j].getText().toString(), w , h);
									try
									{
										textBox.setPosition(x, y);
										textBox.setVerticalAlignment(0);
										textBox.setNoBorders();
										textBox.setMargin(2f);
										textBox.setFgColor(Info.TextColor);
										textBox.setText(CSSUtilities.wrapText(Vector4Formula[j].getText().toString(), fonts[Info.FontFaceType], w, h, textBox.getSpacing(), textBox.getMargin()));
										textBox.setHeight(h);
										textBox.drawOn(page);
										
										if(Info.nShowBorder > 0)
										{
											page.setPenWidth(0.5);
											page.setPenColor(Color.GRAY);
											switch(Info.nShowBorder)
											{
												case 1:
													page.drawLine(x,y,x,y+h);break;
												case 2:
													page.drawLine(x,y,x+w,y);break;
												case 3:
													page.drawLine(x+w,y,x+w,y+h);break;
												case 4:
													page.drawLine(x,y+h,x+w,y+h);break;
												case 5:
													page.drawRect(x, y, w, h);break;
												default:break;
											}
											
										}
									}
									catch (Exception e)
									{
										logHandler.getInstance().appendLogEntry("<RS><FORMULA>"+e.toString());
									}
								}
								catch (Exception e)
								{
									logHandler.getInstance().appendLogEntry("<RS><FORMULA>"+e.toString());
								}
							}
				            
							if (Vector4BarGraph != null)
							for (int j=0; j<Vector4BarGraph.length; j++) 
							{
				            	try 
				            	{
				            		GraphInfo Info = Vector4BarGraph[j].gInfo;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);
				            		// Graphs are drawn as bitmaps captured from their views; the
				            		// byte array is wrapped as a stream for pdfjet.
				            		InputStream inGraph = new ByteArrayInputStream(Vector4BarGraph[j].getBitmapOfGraph());
				            		Image graphImage = new Image(pdf, inGraph, 1);
					            	graphImage.setPosition(x, y);
					            	// The scale factor is the box size divided by the bitmap size,
					            	// so the bitmap fills the scaled box.
					            	w/=Vector4BarGraph[j].getBitmapWidth();
									h/=Vector4BarGraph[j].getBitmapHeight();
					            	graphImage.scaleBy(w, h);
									graphImage.drawOn(page);
									inGraph.close();
									page.setPenWidth(0.5);
									page.setPenColor(Color.GRAY);
									if (Info.nShowBorder > 0) 
									{
										page.setPenWidth(0.5);
										page.setPenColor(Color.GRAY);
										switch (Info.nShowBorder) 
										{
											case 1:
												page.drawLine(x, y, x, y + h);break;
											case 2:
												page.drawLine(x, y, x + w, y);break;
											case 3:
												page.drawLine(x + w, y, x + w, y + h);break;
											case 4:
												page.drawLine(x, y + h, x + w, y + h);break;
											case 5:
												page.drawRect(x, y, w, h);break;
											default:break;
										}
									}
				            	}
				            	catch (Exception e)
				            	{
				            		logHandler.getInstance().appendLogEntry("<RS><BARGRAPH>"+e.toString());
				            	}
				            }
				            
							if (Vector4PieGraph != null)
							for (int j=0; j<Vector4PieGraph.length; j++) 
							{
				            	try 
				            	{
				            		GraphInfo Info = Vector4PieGraph[j].gInfo;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);

				            		InputStream inGraph = new ByteArrayInputStream(Vector4PieGraph[j].getBitmapOfGraph());
				            		Image graphImage = new Image(pdf, inGraph, 1);
					            	graphImage.setPosition(x, y);
					            	w/=Vector4PieGraph[j].getBitmapWidth();
									h/=Vector4PieGraph[j].getBitmapHeight();
					            	graphImage.scaleBy(w, h);
									graphImage.drawOn(page);
									inGraph.close();
		
									if (Info.nShowBorder > 0) 
									{
										page.setPenWidth(0.5);
										page.setPenColor(Color.GRAY);
										switch (Info.nShowBorder) 
										{
											case 1:
												page.drawLine(x, y, x, y + h);break;
											case 2:
												page.drawLine(x, y, x + w, y);break;
											case 3:
												page.drawLine(x + w, y, x + w, y + h);break;
											case 4:
												page.drawLine(x, y + h, x + w, y + h);break;
											case 5:
												page.drawRect(x, y, w, h);break;
											default:break;
										}
									}
				            	}
				            	catch (Exception e)
				            	{
				            		logHandler.getInstance().appendLogEntry("<RS><PIEGRAPH>"+e.toString());
				            	}
				            }

							if (Vector4LineGraph != null)
							for (int j=0; j<Vector4LineGraph.length; j++) 
							{
				            	try 
				            	{
				            		GraphInfo Info = Vector4LineGraph[j].gInfo;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);

				            		InputStream inGraph = new ByteArrayInputStream(Vector4LineGraph[j].getBitmapOfGraph());
				            		Image graphImage = new Image(pdf, inGraph, 1);
					            	graphImage.setPosition(x, y);
					            	w/=Vector4LineGraph[j].getBitmapWidth();
									h/=Vector4LineGraph[j].getBitmapHeight();
					            	graphImage.scaleBy(w, h);
									graphImage.drawOn(page);
									inGraph.close();
									page.setPenWidth(0.5);
									page.setPenColor(Color.GRAY);
									if (Info.nShowBorder > 0) 
									{
										page.setPenWidth(0.5);
										page.setPenColor(Color.GRAY);
										switch (Info.nShowBorder) 
										{
											case 1:
												page.drawLine(x, y, x, y + h);break;
											case 2:
												page.drawLine(x, y, x + w, y);break;
											case 3:
												page.drawLine(x + w, y, x + w, y + h);break;
											case 4:
												page.drawLine(x, y + h, x + w, y + h);break;
											case 5:
												page.drawRect(x, y, w, h);break;
											default:break;
										}
										
									}
				            	}
				            	catch (Exception e)
				            	{
				            		logHandler.getInstance().appendLogEntry("<RS><LINEGRAPH>"+e.toString());
				            	}
				            }

							if (Vector4ClusterGraph != null)
							for (int j=0; j<Vector4ClusterGraph.length; j++) 
							{
				            	try 
				            	{
				            		GraphInfo Info = Vector4ClusterGraph[j].gInfo;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);

				            		InputStream inGraph = new ByteArrayInputStream(Vector4ClusterGraph[j].getBitmapOfGraph());
				            		Image graphImage = new Image(pdf, inGraph, 1);
					            	graphImage.setPosition(x, y);
					            	w/=Vector4ClusterGraph[j].getBitmapWidth();
									h/=Vector4ClusterGraph[j].getBitmapHeight();
					            	graphImage.scaleBy(w, h);
									graphImage.drawOn(page);
									inGraph.close();
									page.setPenWidth(0.5);
									page.setPenColor(Color.GRAY);
									if (Info.nShowBorder > 0) 
									{
										page.setPenWidth(0.5);
										page.setPenColor(Color.GRAY);
										switch (Info.nShowBorder) 
										{
											case 1:
												page.drawLine(x, y, x, y + h);break;
											case 2:
												page.drawLine(x, y, x + w, y);break;
											case 3:
												page.drawLine(x + w, y, x + w, y + h);break;
											case 4:
												page.drawLine(x, y + h, x + w, y + h);break;
											case 5:
												page.drawRect(x, y, w, h);break;
											default:break;
										}
										
									}
				            	}
				            	catch (Exception e)
				            	{
				            		logHandler.getInstance().appendLogEntry("<RS><CLUSTGRAPH>"+e.toString());
				            	}
				            }

							if (Vector4StackGraph != null)
							for (int j=0; j<Vector4StackGraph.length; j++) 
							{
				            	try 
				            	{
				            		GraphInfo Info = Vector4StackGraph[j].gInfo;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);

				            		InputStream inGraph = new ByteArrayInputStream(Vector4StackGraph[j].getBitmapOfGraph());
				            		Image graphImage = new Image(pdf, inGraph, 1);
					            	graphImage.setPosition(x, y);
					            	w/=Vector4StackGraph[j].getBitmapWidth();
									h/=Vector4StackGraph[j].getBitmapHeight();
					            	graphImage.scaleBy(w, h);
									graphImage.drawOn(page);
									inGraph.close();
									page.setPenWidth(0.5);
									page.setPenColor(Color.GRAY);
									if (Info.nShowBorder > 0) 
									{
										page.setPenWidth(0.5);
										page.setPenColor(Color.GRAY);
										switch (Info.nShowBorder) 
										{
											case 1:
												page.drawLine(x, y, x, y + h);break;
											case 2:
												page.drawLine(x, y, x + w, y);break;
											case 3:
												page.drawLine(x + w, y, x + w, y + h);break;
											case 4:
												page.drawLine(x, y + h, x + w, y + h);break;
											case 5:
												page.drawRect(x, y, w, h);break;
											default:break;
										}
										
									}
				            	}
				            	catch (Exception e)
				            	{
				            		logHandler.getInstance().appendLogEntry("<RS><STACKGRAPH>"+e.toString());
				            	}
				            }

				            if (Vector4Container != null)
							for (int j=0; j<Vector4Container.length; j++) 
							{
								try 
								{
									ContainerInfo Info = Vector4Container[j].Info;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);

					            	// Containers supply encoded bytes with their pixel size. When
					            	// the byte array is null, only the border is drawn.
					            	BitmapInfo bitInfo = Vector4Container[j].getImageBitmap();
					            	if (bitInfo.containerData != null)
					            	{
					            		InputStream inImage = new ByteArrayInputStream(bitInfo.containerData);
					            		Image imageContainer = new Image(pdf, inImage, 1);
						            	imageContainer.setPosition(x, y);
						            	float ww = w/bitInfo.width;
						            	float hh = h/bitInfo.height;
						            	imageContainer.scaleBy(ww, hh);
										imageContainer.drawOn(page);
										inImage.close();
									}
									
									if (Info.nShowBorder > 0) 
									{
										page.setPenWidth(0.5);
										page.setPenColor(Color.GRAY);
										switch (Info.nShowBorder) 
										{
											case 1:
												page.drawLine(x, y, x, y + h);break;
											case 2:
												page.drawLine(x, y, x + w, y);break;
											case 3:
												page.drawLine(x + w, y, x + w, y + h);break;
											case 4:
												page.drawLine(x, y + h, x + w, y + h);break;
											case 5:
												page.drawRect(x, y, w, h);break;
											default:break;
										}
										
									}
								}
								catch (Exception e)
								{
									logHandler.getInstance().appendLogEntry("<RS><CONTAINER>"+e.toString());
								}
							}
							
							if (Vector4Image != null)
							for (int j=0; j<Vector4Image.length; j++) 
							{
								try 
								{
									ImageInfo Info = Vector4Image[j].Info;
						            float x = Info.X+(Info.X * PerWidth);
						            float y = Info.Y+(Info.Y * PerHeight);
						            float w = Info.Width+(Info.Width * PerWidth);
						            float h = Info.Height+(Info.Height * PerHeight);
					            	
					            	// Images follow the same scheme: bytes plus pixel width and
					            	// height. When the data is null, the image is skipped.
					            	BitmapInfo bitInfo = Vector4Image[j].getImageBitmap();
					            	if (bitInfo.containerData != null)
					            	{
					            		InputStream inImage = new ByteArrayInputStream(bitInfo.containerData);
					            		Image imageContainer = new Image(pdf, inImage, 1);
						            	imageContainer.setPosition(x, y);
						            	float ww = w/bitInfo.width;
						            	float hh = h/bitInfo.height;
						            	imageContainer.scaleBy(ww, hh);
										imageContainer.drawOn(page);
										inImage.close();
									}
									if (Info.nShowBorder > 0) 
									{
										page.setPenWidth(0.5);
										page.setPenColor(Color.GRAY);
										switch (Info.nShowBorder) 
										{
											case 1:
												page.drawLine(x, y, x, y + h);break;
											case 2:
												page.drawLine(x, y, x + w, y);break;
											case 3:
												page.drawLine(x + w, y, x + w, y + h);break;
											case 4:
												page.drawLine(x, y + h, x + w, y + h);break;
											case 5:
												page.drawRect(x, y, w, h);break;
											default:break;
										}
										
									}
								}
								catch (Exception e)
								{
									logHandler.getInstance().appendLogEntry("<RS><IMAGE>"+e.toString());
								}
							}
						}
						catch (Exception e)
						{
							logHandler.getInstance().appendLogEntry("<RS.CAPTUREPAGE>"+e.toString());
						}
						// Set both after success and after a caught failure, so the print loop
						// moves on to its next step.
						proceed = true;
		            }
		        };
		        theadForCapturePage.start();
			}
			else if (msgs.equalsIgnoreCase("runtimeIP"))
			{
				// Passing null means there are no earlier values to refill.
				getRuntimeInputParameters(null);
			}
			else if (msgs.equalsIgnoreCase("moveFirst"))
			{
				try
				{
					// This is the layout mode from getPrintOrSaveMode (1 record, 2 grid, 3
					// subform), not the output-action field of the same name.
					int PrintOrSaveMode = cBundle.getInt("PrintOrSaveMode");
					switch (PrintOrSaveMode)
					{
						// With subforms, a record's subform rows are printed first. isLast is
						// consulted only when no subform has rows left.
						case 3:
							for (int i=0;i<Vector4SubForm.length;i++)
							{
								if (!Vector4SubForm[i].isLast())
								{
									isSubReportNextRecordMove = true;
								}
							}
							if (!isSubReportNextRecordMove)
							{
								isLast = isLast();					
							}
							break;
						default:
							isLast = isLast();					
							break;
					}
				}
				catch (Exception e)
				{
					logHandler.getInstance().appendLogEntry("<RS><MOVE_FRIST>"+e.toString());
				}
				proceed = true;
			}
			else if (msgs.equalsIgnoreCase("moveNext"))
			{
				try
				{
					int PrintOrSaveMode = cBundle.getInt("PrintOrSaveMode");
					switch (PrintOrSaveMode)
					{
						case 3:
							// While subform rows remain, each unfinished subform advances by one
							// and is checked again. Once all are done, the main record's isLast
							// decides.
							if (isSubReportNextRecordMove)
							{
								isSubReportNextRecordMove = false;
								for (int i=0;i<Vector4SubForm.length;i++)
								{
									if (!Vector4SubForm[i].isLast())
									{
										Vector4SubForm[i].moveNext();
									}
									if (!Vector4SubForm[i].isLast())
									{
										isSubReportNextRecordMove = true;
									}
								}
								if (!isSubReportNextRecordMove)
								{
									isLast = isLast();					
								}
							}
							else
							{
								// When no subform rows remain, the main record or grid row
								// advances and the subforms are re-mapped. The step then checks
								// whether the new record's subforms have rows.
								moveNextIfReportContainSubreport();					
								for (int i=0;i<Vector4SubForm.length;i++)
								{
									if (!Vector4SubForm[i].isLast())
									{
										isSubReportNextRecordMove = true;
									}
								}
								if (!isSubReportNextRecordMove)
								{
									isLast = isLast();					
								}
							}
							break;
						default:
							// Record and grid reports move one record or one grid page, then
							// recompute isLast.
							moveNext();					
							isLast = isLast();
							break;
					}
				}
				catch (Exception e)
				{
					logHandler.getInstance().appendLogEntry("<RS><MOVE_NEXT>"+e.toString());
				}
				// Set even after an error, so the print thread always resumes.
				proceed = true;
			}
			else if (msgs.equalsIgnoreCase("StopDevice"))
			{
				// Closes any open PDF, releases controls and finishes the activity.
				try
				{
					/*
					 * if pdf file open then it will close and finish form.
					 */
					if (pdf != null) 
					{
						try
						{
							pdf.flush();
							pdf.close();
						}
						catch (Exception e)
						{

						}
					}
					cleanUp();
					finish();
				}
				catch (Exception e)
				{
					logHandler.getInstance().appendLogEntry("<RS><STOP_DEVICE>"+e.toString());
				}
			}
			else if (msgs.equalsIgnoreCase("print_finish"))
			{
				try 
				{
					// print_finish is posted by the print thread after its loop, whether the loop
					// completed, was stopped or failed.
					myProgressDialog.setMessage(" Report : "+rInfo.Title+" \n\n Create "+rInfo.Title+".PDF \n Finish");
					Thread.sleep(20);
					// A capture thread that is still running is stopped before the file is closed.
					if (theadForCapturePage != null && theadForCapturePage.isAlive())
						theadForCapturePage.stop();
				}
				catch (Exception e)
				{
					logHandler.getInstance().appendLogEntry("<RS>"+e.toString());
				}
				
				if (myProgressDialog != null && myProgressDialog.isShowing())
					myProgressDialog.dismiss();
				
				try {
					// Removes managed dialog 98. Failures are only printed.
					dismissDialog(98);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				/*
				 * if pdf file open then it will close and finish form.
				 */
				if (pdf != null) 
				{
					try
					{
						pdf.flush();
						pdf.close();
					}
					catch (Exception e)
					{
						
					}
				}
				
				// An interrupted run finishes without opening the file.
				if(interruptReport)
				{
					/* if report interrupted then finish report form */
					cleanUp();
					finish();
				}
				else
				{
					try
					{
						// Nothing is handed on unless the PDF file exists.
						File gpxfile = new File(pdfPath);
						/*
						 * if PDF file not yet created then it will not display PDF file.
						 */
						if (gpxfile.exists())
						{
							// The output action comes from the launch parameters: 0 print, 1 save
							// (open in a PDF viewer), 2 send through a mail chooser.
							if (PrintOrSaveMode == 0)//print
							{
								// PrintAppMode picks the handler. Values 0 to 2 target a print app
								// by package name, 3 the in-app PrintDialogActivity, and 4 any PDF
								// viewer.
								if (PrintAppMode == 0)//Epson Print
								{
					            	try
									{
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.setPackage("epson.print");
										i.setDataAndType(Uri.fromFile(gpxfile), "application/pdf");
										startActivity(i);
									}
									catch (ActivityNotFoundException e)
									{
										// When the app is missing, this offers a store link and
										// returns without finishing. handleScannerNotFound
										// finishes the activity after the user chooses.
										handleScannerNotFound("market://details?id=epson.print");
										return;
									}
									catch (Exception e)
									{
										
									}
					            }
								else if (PrintAppMode == 1)//HP Print
								{
					            	try
									{
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.setPackage("com.hp.android.print");
										i.setDataAndType(Uri.fromFile(gpxfile), "application/pdf");
										startActivity(i);
									}
									catch (ActivityNotFoundException e)
									{
										handleScannerNotFound("market://details?id=com.hp.android.print");
										return;
									}
									catch (Exception e)
									{
										
									}
					            }
								else if (PrintAppMode == 2)//PrinterShare
								{
					            	try
									{
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.setPackage("com.dynamixsoftware.printershare");
										i.setDataAndType(Uri.fromFile(gpxfile), "application/pdf");
										startActivity(i);
									}
									catch (ActivityNotFoundException e)
									{
										handleScannerNotFound("market://details?id=com.dynamixsoftware.printershare");
										return;
									}
									
									catch (Exception e)
									{
										
									}
					            }
								else if (PrintAppMode == 3)//Print dialog
								{
									try
									{
										Intent printIntent = new Intent(ReportScreen.this, PrintDialogActivity.class);
										printIntent.setDataAndType(Uri.fromFile(gpxfile), "application/pdf");
										String title = getTitle().toString();
										// The title falls back to "Untitled-Print" when it is
										// empty.
										if (title == null) title = "";
										if (title.length() == 0) title = "Untitled-Print";
										printIntent.putExtra("title", title);
										startActivity(printIntent);
									}
									catch (Exception e)
									{
										
									}
					            }
								else if (PrintAppMode == 4)//View PDF
								{
									try
									{
										Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.fromFile(gpxfile));
										launchBrowser.setDataAndType(Uri.fromFile(gpxfile), "application/pdf");
										launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(launchBrowser);
									}
									catch (Exception e)
									{
										
									}
					            }
							}
							else if (PrintOrSaveMode == 1)//Save
							{
								try
								{
									Intent launchBrowser = new Intent(Intent.ACTION_VIEW,Uri.fromFile(gpxfile));
									launchBrowser.setDataAndType(Uri.fromFile(gpxfile), "application/pdf");
									launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(launchBrowser);
								}
								catch (Exception e)
								{
									
								}
							}
							else if (PrintOrSaveMode == 2)//Email
							{
								try
								{
									Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				                    emailIntent.setType("application/pdf");
				                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gpxfile));
				                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));                
								}
								catch (Exception e)
								{
									
								}
							}
							
							// Controls are released and the activity is finished after the
							// hand-off; the receiving app works only from the file.
							cleanUp();
							finish();
						}
					}
					catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("<RS><PRINT_FINISH>"+e.toString());
					}
				}
				
				
				
			}
			else if (msgs.equalsIgnoreCase("setfocus"))
			{
				/*
				 * Switches to the requested tab and then lets the waiting thread proceed.
				 */
				try
				{
					// Switches to the requested tab. proceed is set in finally, so a waiting
					// thread resumes even if the tab id is invalid.
					int TabID = cBundle.getInt("TabID");
					getTabHost().setCurrentTab(TabID);
				}
				catch (Exception e)
				{
					
				}
				finally
				{
					proceed = true;
				}
			}
			else if (msgs.equalsIgnoreCase("parse"))
			{
				/*
				 * Swaps page width and height to match the orientation,
				 * calculates the scale of the page against the form size,
				 * then adds all controls of all tabs on a background thread and
				 * finally asks for runtime input or finishes the startup.
				 */
				float ScreenWidth = getPageWidth();
				float ScreenHeight = getPageHeight();
				
				// Orientation 0 is portrait, so width must be the smaller side. In landscape the
				// sides are swapped so width is the larger; for example, Letter 8.5 by 11 inches
				// becomes 11 wide.
				if (orientation == 0)
				{
					if (ScreenWidth>ScreenHeight)
					{
						float temp = ScreenWidth;
						ScreenWidth = ScreenHeight;
						ScreenHeight = temp;
					}
				}
				else
				{
					if (ScreenWidth<ScreenHeight)
					{
						float temp = ScreenWidth;
						ScreenWidth = ScreenHeight;
						ScreenHeight = temp;
					}
				}
				// Same proportional scale as the page capture, but against pixels. A layout width
				// of 600 on a 2720-pixel page gives about 3.53, so x = 100 lands at about 453.
				PerWidth = (ScreenWidth - formwidth) / formwidth;
				PerHeight = (ScreenHeight - formheight) / formheight;
				
				// The progress dialog stays up through control creation and printing until
				// print_finish dismisses it.
				showDialog(98);

			
				new Thread()
				{
					public void run() 
					{
						Bundle bd;
						Message msg;
						String logStr = "";
						// Controls are added one message at a time, waiting for each to be handled
						// before posting the next. Tab 0 goes first, which MapControlData relies
						// on when it pairs tab 0 controls with array entries.
						for (int TabID =0; TabID<tabInfo.length; TabID++) 
						{
							logStr += "a";	
							try 
							{
								logStr += "b";
								for (int i=0; i< tabInfo[TabID].noOfControls; i++) 
								{
									bd = new Bundle();
									bd.putString("msg", "addControl");
									bd.putInt("Index", i);
									bd.putInt("TabID", TabID);
									msg = new Message();
									msg.setData(bd);
									// reset proceed to false, it will set by StartupHandler
									proceed = false;
									StartupHandler.sendMessage(msg);
									while (!proceed)
									{
										sleep(20);
									}
								}
								logStr += "z";							
							} 
							catch (Exception e)
							{
								// logStr records progress: "a" per tab, "b" once a tab has started
								// and "z" when it is done, so the log shows where a tab failed.
								logHandler.getInstance().appendLogEntry("<RS.ParseTI><"+logStr+">"+e.toString());
							}
						}
						// The runtime input dialog is shown only for record type 3 with runtime
						// parameters; every other case goes straight to finish.
						if (rInfo.NumOfRuntimeInputParam > 0)
						{
							if (recordType == 3)//run time input
							{
								bd = new Bundle();
								bd.putString("msg", "runtimeip");
								msg = new Message();
								msg.setData(bd);
								StartupHandler.sendMessage(msg);
							}
							else
							{
								bd = new Bundle();
								bd.putString("msg", "finish");
								msg = new Message();
								msg.setData(bd);
								StartupHandler.sendMessage(msg);
							}
						}
						else
						{
							bd = new Bundle();
							bd.putString("msg", "finish");
							msg = new Message();
							msg.setData(bd);
							StartupHandler.sendMessage(msg);
						}
						
					}
				}.start();
			}
			else if (msgs.equalsIgnoreCase("mapcontroldata"))
			{
				try 
				{
					// Re-maps the record at CurrentRecordIndex. MapControlDataThread posts this
					// after the record changes.
					MapControlData(CurrentRecordIndex);
				} 
				catch (Exception e) 
				{
					
				}
			}
			else if (msgs.equalsIgnoreCase("finish"))
			{
				// Number and currency codes are loaded for every column of the profile.
				NumberFormats = SyncSettings.getInstance().getNumberFormat(ProfileID, columnNames.length);
				Currency = SyncSettings.getInstance().getCurrency(ProfileID, columnNames.length);
				dFormat = new DecimalFormat();
				dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				dFormat.setMaximumFractionDigits(15);
				dFormat.setMinimumFractionDigits(0);
				dFormat.setGroupingUsed(false);
				
				// onCreate sets ReportMode to "Normal", so this mapping loads the first record and
				// sets totalTableRows, which the test below uses.
				if (ReportMode.equals("Normal"))
				{
					MapControlData(CurrentRecordIndex);
				}
				
				firstTimeShow = true;
				if (Vector4Formula != null)
				{
					// Change listeners are attached only when the report has formulas.
					setValueChangeListenerToControls();
				}
								
				// totalTableRows comes from the mapping above. Zero rows shows an alert whose OK
				// button releases controls and finishes the activity.
				if (totalTableRows > 0)
				{
					Print();
				}
				else
				{
					new AlertDialog.Builder(ReportScreen.this).setTitle(R.string.app_name).setCancelable(false).setMessage(
					"No Record Found!").setIcon(R.drawable.wdbvpo)
				    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				        public void onClick(DialogInterface dialog, 
				            int which) 
				        {             
				            dialog.dismiss();
				            cleanUp();
							finish();
				        }
				        
				    }).create().show();
				}
			}
			else if (msgs.equalsIgnoreCase("addControl"))
			{
				// Creates one control from tabInfo[TabID] and appends it to its kind's array.
				// proceed is set at the end so the parse thread posts the next control.
				int TabID = cBundle.getInt("TabID");
				int Index = cBundle.getInt("Index");
				ControlInfo tempCtrl;
				tempCtrl = tabInfo[TabID].Controls.elementAt(Index);
				int x;
				int y;
				int w;
				int h;
				// Scaled pixel geometry. The int casts truncate the scaled part; for example, 100
				// * 3.53 adds 353.
				x = tempCtrl.X+(int)(tempCtrl.X * PerWidth);
				y = tempCtrl.Y+(int)(tempCtrl.Y * PerHeight);
				w = tempCtrl.Width+(int)(tempCtrl.Width * PerWidth);
				h = tempCtrl.Height+(int)(tempCtrl.Height * PerHeight);

				try {
					myProgressDialog.setMessage(" Report : "+rInfo.Title+" \n\n Please wait ..");
				} catch (Exception e) {}
				try
				{
					int i = 0;
					switch (tempCtrl.ControlType)
					{
						case 1:// Label
							FormLabel temp = new FormLabel(contextForForm, (LabelInfo)tempCtrl, TabID);
							if (Vector4Label == null)
							{
								Vector4Label = new FormLabel[1];
								Vector4Label[0] = temp;
							}
							else
							{
								FormLabel[] arr; 
								arr = new FormLabel[Vector4Label.length + 1];
								System.arraycopy(Vector4Label, 0, arr, 0, Vector4Label.length);
								arr[Vector4Label.length] = temp;
								Vector4Label = arr;
							}
							break;
						case 2:// TextBox
							TextBoxInfo dummy = (TextBoxInfo) tempCtrl;
							// Position of DataColumn in the row, or -1 when the column is missing.
							// Mapping then keeps the control's own text.
							dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
							// Lookup-mapped fields need the lookup profile's name and destination,
							// which are resolved here.
							if (dummy.isLFieldMapped)
							{
								ProfileInfo pIfo = DBProfileHandler.getProfileInfo(dummy.LProfileID);
								dummy.LProfile = pIfo.Name;
								dummy.LProfileDest = pIfo.Destination;
							}
							FormTextBox Txttemp = new FormTextBox(contextForForm, dummy, TabID, null);
							// Text boxes stay hidden views; their text feeds only the PDF and the
							// formulas.
							Txttemp.setVisibility(View.GONE);
							if (Vector4TextBox == null)
							{
								Vector4TextBox = new FormTextBox[1];
								Vector4TextBox[0] = Txttemp;
							}
							else
							{
								FormTextBox[] arr; 
								arr = new FormTextBox[Vector4TextBox.length + 1];
								System.arraycopy(Vector4TextBox, 0, arr, 0, Vector4TextBox.length);
								arr[Vector4TextBox.length] = Txttemp;
								Vector4TextBox = arr;
								
							}
							break;
						case 8:// Formula
							try 
							{
								FormulaInfo dummyFormula = (FormulaInfo) tempCtrl;
								if(dummyFormula.isLFieldMapped)
								{
									ProfileInfo pIfo = DBProfileHandler.getProfileInfo(dummyFormula.LProfileID);
									dummyFormula.LProfile = pIfo.Name;
									dummyFormula.LProfileDest = pIfo.Destination;
								}
								dummyFormula.Index = ColumnNamesVector.indexOf(dummyFormula.DataColumn);
								FormFormula formulatemp = new FormFormula(contextForForm, dummyFormula, TabID);
								// Tapping a formula re-evaluates it silently.
								formulatemp.setOnClickListener(new View.OnClickListener()
								{
									public void onClick(View v) 
									{
										evaluateFormula((FormFormula)v, true);
									}
								});
								if(Vector4Formula == null)
								{
									Vector4Formula = new FormFormula[1];
									Vector4Formula[0] = formulatemp;
								}
								else
								{
									FormFormula[] arr; 
									arr = new FormFormula[Vector4Formula.length + 1];
									System.arraycopy(Vector4Formula, 0, arr, 0, Vector4Formula.length);
									arr[Vector4Formula.length] = formulatemp;
									Vector4Formula = arr;
								}							
								
							} 
							catch (Exception e) 
							{
								logHandler.getInstance().appendLogEntry("<PNT><FORMULA><"+i+">"+e.toString());
							}
							break;
						case 11:// GridView
							com.DB.android.anywhere.EvtavexLibrary.GridInfo info = (com.DB.android.anywhere.EvtavexLibrary.GridInfo)tempCtrl;
							int tInt = 0;
							// Grids take their size from the PDF page in points instead of the
							// pixel scale used above.
							float[] pageSize = getPDFPageSize(rInfo.PageSize);
							float PerHeights = (pageSize[1] - formheight) / formheight;
							float h1 = tempCtrl.Height+(tempCtrl.Height*PerHeights);
							h = (int)h1;
							float PerWidths = (pageSize[0] - formwidth) / formwidth;
							float w1 = tempCtrl.Width+(tempCtrl.Width*PerWidths);
							w = (int)w1;
							// The grid is named ReportTitle + "#0", because tInt stays 0.
							GridView gv = new GridView(contextForForm, pInfo, CurrentRecordIndex,0, w, h, true, info.Columns, info.Headers, info,
									destination,ReportTitle+"#"+tInt, false, true, from, to, recordType);
							gv.setActionListener(ReportScreen.this);
							if (Vector4Grid == null)
							{
								Vector4Grid = new GridView[1];
								Vector4Grid[0] = gv;
								
								if (shortestGridIndex == -1)
									shortestGridIndex = 0;
							}
							else
							{
								GridView[] arr = new GridView[Vector4Grid.length + 1];
								System.arraycopy(Vector4Grid, 0, arr, 0, Vector4Grid.length);
								arr[Vector4Grid.length] = gv;
								Vector4Grid = arr;
	
								if(shortestGridIndex == -1)
									shortestGridIndex = 0;
								else
								{
									// Keeps shortestGridIndex on the grid with the smallest layout
									// height. A new grid replaces it only when it is strictly
									// shorter.
									if (Vector4Grid[shortestGridIndex].Info.Height > info.Height)
										shortestGridIndex = Vector4Grid.length - 1;
								}
							}
							// Marks the grid as a main-form grid and records its position in
							// Vector4Grid.
							info.isMainFormGrid = true;
							info.GridIndex = Vector4Grid.length-1;
							break;
						case 12:// Location
							LocationInfo dummyLocation = (LocationInfo) tempCtrl;
							dummyLocation.Index = ColumnNamesVector.indexOf(dummyLocation.DataColumn);
							if (dummyLocation.isLFieldMapped)
							{
								ProfileInfo pIfo = DBProfileHandler.getProfileInfo(dummyLocation.LProfileID);
								dummyLocation.LProfile = pIfo.Name;
								dummyLocation.LProfileDest = pIfo.Destination;
							}
							// Refreshes the device location before the location control is
							// created.
							CSSUtilities.UpdateLocation();
							FormLocation LocTemp = new FormLocation(ReportScreen.this, dummyLocation, TabID);
							if (Vector4Location == null)
							{
								Vector4Location = new FormLocation[1];
								Vector4Location[0] = LocTemp;
							}
							else
							{
								FormLocation[] arr; 
								arr = new FormLocation[Vector4Location.length + 1];
								System.arraycopy(Vector4Location, 0, arr, 0, Vector4Location.length);
								arr[Vector4Location.length] = LocTemp;
								Vector4Location = arr;
							}
							break;
						case 13:// Image
							ImageInfo dummyImage = (ImageInfo) tempCtrl;
							dummyImage.Index = ColumnNamesVector.indexOf(dummyImage.DataColumn);
							ReportImage ImageTemp = new ReportImage(contextForForm, w, h, dummyImage,FormColor);
							// Content type 1 builds its logo bitmap once here. Content type 0
							// images are loaded per record in MapControlData.
							if(dummyImage.ContentType == 1)//logo image
								ImageTemp.createLogoBitmap();
							if (Vector4Image == null)
							{
								Vector4Image = new ReportImage[1];
								Vector4Image[0] = ImageTemp;
							}
							else
							{
								ReportImage[] arr; 
								arr = new ReportImage[Vector4Image.length + 1];
								System.arraycopy(Vector4Image, 0, arr, 0, Vector4Image.length);
								arr[Vector4Image.length] = ImageTemp;
								Vector4Image = arr;
							}
							break;
						case 14:// Container
							ContainerInfo dummyContainer = (ContainerInfo) tempCtrl;
							dummyContainer.Index = ColumnNamesVector.indexOf(dummyContainer.DataColumn);
							ReportContainer ContainerTemp = new ReportContainer(contextForForm, w, h, dummyContainer,FormColor);
							ContainerTemp.setLayoutParams(new LinearLayout.LayoutParams(w, h));
							// The container is laid out at the scaled size without being attached
							// to a window.
							ContainerTemp.measure(w, h);
							if (Vector4Container == null)
							{
								Vector4Container = new ReportContainer[1];
								Vector4Container[0] = ContainerTemp;
							}
							else
							{
								ReportContainer[] arr; 
								arr = new ReportContainer[Vector4Container.length + 1];
								System.arraycopy(Vector4Container, 0, arr, 0, Vector4Container.length);
								arr[Vector4Container.length] = ContainerTemp;
								Vector4Container = arr;
							}
							break;
						case 16://Shape
							FormShape ShapeTemp = new FormShape(contextForForm, (ShapeInfo) tempCtrl, TabID);
							// Only the view is hidden; the PDF capture draws every entry in
							// Vector4Shape.
							if(!tempCtrl.isVisible)
								ShapeTemp.setVisibility(View.INVISIBLE);
							if (Vector4Shape == null)
							{
								Vector4Shape = new FormShape[1];
								Vector4Shape[0] = ShapeTemp;
							}
							else
							{
								FormShape[] arr; 
								arr = new FormShape[Vector4Shape.length + 1];
								System.arraycopy(Vector4Shape, 0, arr, 0, Vector4Shape.length);
								arr[Vector4Shape.length] = ShapeTemp;
								Vector4Shape = arr;
							}
							break;
						case 17:// Graph
							GraphInfo dummyGraph = (GraphInfo) tempCtrl;
							// Each graph type is added only when both axis columns are set (not
							// `None`) and the graph is visible. Types 3 and 4 both become line
							// graphs and differ only in the last constructor argument.
							if(dummyGraph.graphType == 1)//Bar Graph
							{
								if(dummyGraph.xColumn.compareToIgnoreCase("`None`") != 0 && dummyGraph.yColumn.compareToIgnoreCase("`None`") != 0
										&& dummyGraph.isVisible)
								{
									FormBarGraph barGraphTemp = new FormBarGraph(contextForForm, pInfo, dummyGraph, w, h, TabID);
									barGraphTemp.isReport = true;
									barGraphTemp.ReportMode = recordType;
									if (Vector4BarGraph == null)
									{
										Vector4BarGraph = new FormBarGraph[1];
										Vector4BarGraph[0] = barGraphTemp;
									}
									else
									{
										FormBarGraph[] barVectArr; 
										barVectArr = new FormBarGraph[Vector4BarGraph.length + 1];
										System.arraycopy(Vector4BarGraph, 0, barVectArr, 0, Vector4BarGraph.length);
										barVectArr[Vector4BarGraph.length] = barGraphTemp;
										Vector4BarGraph = barVectArr;
									}
								}
							}
							else if(dummyGraph.graphType == 2)//Pie Graph
							{
								if(dummyGraph.xColumn.compareToIgnoreCase("`None`") != 0 && dummyGraph.yColumn.compareToIgnoreCase("`None`") != 0
										&& dummyGraph.isVisible)
								{
									FormPieGraph pieGraphTemp = new FormPieGraph(contextForForm, pInfo, dummyGraph, w, h, TabID);
									pieGraphTemp.isReport = true;
									pieGraphTemp.ReportMode = recordType;
									if (Vector4PieGraph == null)
									{
										Vector4PieGraph = new FormPieGraph[1];
										Vector4PieGraph[0] = pieGraphTemp;
									}
									else
									{
										FormPieGraph[] pieVectArr; 
										pieVectArr = new FormPieGraph[Vector4PieGraph.length + 1];
										System.arraycopy(Vector4PieGraph, 0, pieVectArr, 0, Vector4PieGraph.length);
										pieVectArr[Vector4PieGraph.length] = pieGraphTemp;
										Vector4PieGraph = pieVectArr;
									}
								}
							}
							else if(dummyGraph.graphType == 3)//Line Graph, type 0
							{
								if(dummyGraph.xColumn.compareToIgnoreCase("`None`") != 0 && dummyGraph.yColumn.compareToIgnoreCase("`None`") != 0
										&& dummyGraph.isVisible)
								{
									FormLineGraph lineGraphTemp = new FormLineGraph(contextForForm, pInfo, dummyGraph, w, h, TabID, 0);
									lineGraphTemp.isReport = true;
									lineGraphTemp.ReportMode = recordType;
									if (Vector4LineGraph == null)
									{
										Vector4LineGraph = new FormLineGraph[1];
										Vector4LineGraph[0] = lineGraphTemp;
									}
									else
									{
										FormLineGraph[] lineVectArr; 
										lineVectArr = new FormLineGraph[Vector4LineGraph.length + 1];
										System.arraycopy(Vector4LineGraph, 0, lineVectArr, 0, Vector4LineGraph.length);
										lineVectArr[Vector4LineGraph.length] = lineGraphTemp;
										Vector4LineGraph = lineVectArr;
									}
								}
							}
							else if(dummyGraph.graphType == 4)//Line Graph, type 1
							{
								if(dummyGraph.xColumn.compareToIgnoreCase("`None`") != 0 && dummyGraph.yColumn.compareToIgnoreCase("`None`") != 0
										&& dummyGraph.isVisible)
								{
									FormLineGraph lineGraphTemp = new FormLineGraph(contextForForm, pInfo, dummyGraph, w, h, TabID, 1);
									lineGraphTemp.isReport = true;
									lineGraphTemp.ReportMode = recordType;
									if (Vector4LineGraph == null)
									{
										Vector4LineGraph = new FormLineGraph[1];
										Vector4LineGraph[0] = lineGraphTemp;
									}
									else
									{
										FormLineGraph[] lineVectArr; 
										lineVectArr = new FormLineGraph[Vector4LineGraph.length + 1];
										System.arraycopy(Vector4LineGraph, 0, lineVectArr, 0, Vector4LineGraph.length);
										lineVectArr[Vector4LineGraph.length] = lineGraphTemp;
										Vector4LineGraph = lineVectArr;
									}
								}
							}
							// Types 5 and 6 are tested outside the else-if chain. graphType holds
							// a single value, so at most one branch runs.
							if(dummyGraph.graphType == 5)//Stacked Bar Graph
							{
								if(dummyGraph.xColumn.compareToIgnoreCase("`None`") != 0 && dummyGraph.yColumn.compareToIgnoreCase("`None`") != 0
										&& dummyGraph.isVisible)
								{
									FormStackGraph stackGraphTemp = new FormStackGraph(contextForForm, pInfo, dummyGraph, w, h, TabID);
									stackGraphTemp.isReport = true;
									stackGraphTemp.ReportMode = recordType;
									if (Vector4StackGraph == null)
									{
										Vector4StackGraph = new FormStackGraph[1];
										Vector4StackGraph[0] = stackGraphTemp;
									}
									else
									{
										FormStackGraph[] stackVectArr; 
										stackVectArr = new FormStackGraph[Vector4StackGraph.length + 1];
										System.arraycopy(Vector4StackGraph, 0, stackVectArr, 0, Vector4StackGraph.length);
										stackVectArr[Vector4StackGraph.length] = stackGraphTemp;
										Vector4StackGraph = stackVectArr;
									}
								}
							}
							if(dummyGraph.graphType == 6)//Multiple bar graph
							{
								if(dummyGraph.xColumn.compareToIgnoreCase("`None`") != 0 && dummyGraph.yColumn.compareToIgnoreCase("`None`") != 0
										&& dummyGraph.isVisible)
								{
									FormClusterGraph clusterGraphTemp = new FormClusterGraph(contextForForm, pInfo, dummyGraph, w, h, TabID);
									clusterGraphTemp.isReport = true;
									clusterGraphTemp.ReportMode = recordType;
									if (Vector4ClusterGraph == null)
									{
										Vector4ClusterGraph = new FormClusterGraph[1];
										Vector4ClusterGraph[0] = clusterGraphTemp;
									}
									else
									{
										FormClusterGraph[] clusterVectArr; 
										clusterVectArr = new FormClusterGraph[Vector4ClusterGraph.length + 1];
										System.arraycopy(Vector4ClusterGraph, 0, clusterVectArr, 0, Vector4ClusterGraph.length);
										clusterVectArr[Vector4ClusterGraph.length] = clusterGraphTemp;
										Vector4ClusterGraph = clusterVectArr;
									}
								}
							}
							break;
						case 10:// SubForm
							SubFormInfo dummySub = (SubFormInfo) tempCtrl;
							// Maps each master link column to its row position (-1 when missing),
							// so that MapControlData can pass the linked values to the subform.
							int size = dummySub.linkMaster.size();
							int[] Indexces = new int[size];
							for (int k = 0; k < size; k++) {
								Indexces[k] = ColumnNamesVector.indexOf(dummySub.linkMaster.elementAt(k));
							}
							dummySub.Indexces = Indexces;
							SubForm subformTemp = new SubForm(ReportScreen.this, dummySub, TabID, ReportScreen.this, null);
							subformTemp.isReportExists = true;
							// The subform's scroll view is hidden. setCordinates gives it the
							// scaled geometry it uses when writing to the PDF.
							subformTemp.sv.setVisibility(View.GONE);
							subformTemp.setCordinates(x,y,w,h, PerWidth, PerHeight);
							if (Vector4SubForm == null)
							{
								Vector4SubForm = new SubForm[1];
								Vector4SubForm[0] = subformTemp;
							}
							else
							{
								SubForm[] arr; 
								arr = new SubForm[Vector4SubForm.length + 1];
								System.arraycopy(Vector4SubForm, 0, arr, 0, Vector4SubForm.length);
								arr[Vector4SubForm.length] = subformTemp;
								Vector4SubForm = arr;
							}
							break;
						default:						
							break;
					}
				}
				catch(Exception ex)
				{
					logHandler.getInstance().appendLogEntry("@@@@@"+ex.toString());
				}
				// Also set after a caught failure, so the parse thread moves on to the next
				// control.
				proceed = true;
			}
				
			
		}
	};

	/**
	 * Maps operator codes 1 to 7 to their SQL text for dialog labels; any other code gives "=".
	 */
	private String getOperatorString(short OperatorCode) {
		try{
		switch (OperatorCode) {
		case 1:
			return "=";
		case 2:
			return "<>";
		case 3:
			return "<";
		case 4:
			return ">";
		case 5:
			return "<=";
		case 6:
			return ">=";
		case 7:
			return "BETWEEN";
		}
		return "=";
		}
		catch(Exception ex)
		{
		   logHandler.getInstance().appendLogEntry("<RS.GOS>"+ex.toString());
		   return "";
		}
	}

	/**
	 * Builds the runtime input dialog. Each value marked as runtime (ValueType 1) gets an input
	 * field, and date-typed columns get an EditDateTime. OldValues, when given, refill the fields
	 * after a failed validation.
	 */
	private void getRuntimeInputParameters(ArrayList<String> OldValues) {
		try{

		if (rInfo == null)
			return;// invalid report info object

		boolean isRetainValuesMode = false;

		if (OldValues != null)
			isRetainValuesMode = true;

		ArrayList<String> RetainInputValues = null;

		if (isRetainValuesMode) {
			RetainInputValues = new ArrayList<String>(rInfo.NumOfRuntimeInputParam);

		}

		LinearLayout layout = new LinearLayout(this);
		layout.setPadding(10, 5, 10, 5);
		layout.setOrientation(LinearLayout.VERTICAL);

		ArrayList<EditText> ETArrayList = new ArrayList<EditText>();

		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		for (InputParameterInfo ipInfo : rInfo.InputParameters) {
			switch (ipInfo.Operator) {
			case 7://Between

				byte isDateControl = -1;

				// Only content columns from index 4 are matched. Type 9 gives date mode, 10 time
				// mode, and 11, 15 or 93 date-and-time mode, following EditDateTime's mode
				// numbers.
				for (int i = 4; i < columnNames.length; i++) {
					if (ipInfo.FieldName.equals(columnNames[i]))// get
																		// field
																		// correponding
																		// to
																		// current
																		// input
																		// parameter
					{
						switch (columnDataType[i]) {
						case 9:
							isDateControl = 1;
							break;
						case 10:
							isDateControl = 2;
							break;
						case 11:
						case 15:
						case 93:
							isDateControl = 3;
							break;
						}
					}
				}

				boolean isFirstValueRT = false;

				// A BETWEEN condition needs zero, one or two fields. The second label reads just
				// "AND" when the first bound is also asked for; otherwise it quotes the stored
				// first bound.
				if (ipInfo.Values.get(0).ValueType == 1)// run time
				{
					isFirstValueRT = true;

					if (isDateControl > 0) {
						EditDateTime ed = new EditDateTime(this);
						ed.mode = isDateControl;
						ed.setLayoutParams(lParam);
						ETArrayList.add(ed);

						TextView tv = new TextView(this);
						tv.setLayoutParams(lParam);
						tv.setTextSize(18);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						tv.setText(ipInfo.FieldName + " BETWEEN");

						layout.addView(tv);
						layout.addView(ed);
					} else {
						EditText ed = new EditText(this);
						ed.setLayoutParams(lParam);
						ETArrayList.add(ed);

						TextView tv = new TextView(this);
						tv.setLayoutParams(lParam);
						tv.setTextSize(18);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						tv.setText(ipInfo.FieldName + " BETWEEN");

						layout.addView(tv);
						layout.addView(ed);
					}
				}

				if (ipInfo.Values.get(1).ValueType == 1)// runtime value
				{

					if (isDateControl > 0) {
						EditDateTime ed = new EditDateTime(this);
						ed.mode = isDateControl;
						ed.setLayoutParams(lParam);
						ETArrayList.add(ed);

						TextView tv = new TextView(this);
						tv.setLayoutParams(lParam);
						tv.setTextSize(18);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						if (isFirstValueRT)
							tv.setText("AND");
						else
							tv.setText(ipInfo.FieldName + " BETWEEN "
									+ ipInfo.Values.get(0).Value + " AND");

						layout.addView(tv);
						layout.addView(ed);
					} else {
						EditText ed = new EditText(this);
						ed.setLayoutParams(lParam);
						ETArrayList.add(ed);

						TextView tv = new TextView(this);
						tv.setLayoutParams(lParam);
						tv.setTextSize(18);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						if (isFirstValueRT)
							tv.setText("AND");
						else
							tv.setText(ipInfo.FieldName + " BETWEEN "
									+ ipInfo.Values.get(0).Value + " AND");

						layout.addView(tv);
						layout.addView(ed);
					}
				}

				break;
			default:
				// This reuses the isDateControl declared in the BETWEEN case, because all cases of
				// a switch share one scope.
				isDateControl = -1;

				for (int i = 4; i < columnNames.length; i++) {
					if (ipInfo.FieldName.equals(columnNames[i]))// get field
																		// correponding
																		// to
																		// current
																		// input
																		// parameter
					{
						switch (columnDataType[i]) {
						case 9:
							isDateControl = 1;
							break;
						case 10:
							isDateControl = 2;
							break;
						case 11:
						case 15:
						case 93:
							isDateControl = 3;
							break;
						}
					}
				}

				if (ipInfo.Values.get(0).ValueType == 1)// run time
				{
					if (isDateControl > 0) {
						EditDateTime ed = new EditDateTime(this);
						ed.mode = isDateControl;
						ed.setLayoutParams(lParam);
						ETArrayList.add(ed);

						TextView tv = new TextView(this);
						tv.setLayoutParams(lParam);
						tv.setTextSize(18);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						tv.setText(ipInfo.FieldName + " "
								+ getOperatorString(ipInfo.Operator));

						layout.addView(tv);
						layout.addView(ed);
					} else {
						EditText ed = new EditText(this);
						ed.setLayoutParams(lParam);
						ETArrayList.add(ed);

						TextView tv = new TextView(this);
						tv.setLayoutParams(lParam);
						tv.setTextSize(18);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						tv.setText(ipInfo.FieldName + " "
								+ getOperatorString(ipInfo.Operator));

						layout.addView(tv);
						layout.addView(ed);
					}
				}

				break;
			}
		}

		// Old values are restored by position, stopping at the shorter list.
		if (isRetainValuesMode) {
			for (int i = 0; i < ETArrayList.size() && i < OldValues.size(); i++) {
				if (ETArrayList.get(i) instanceof EditDateTime)
					((EditDateTime) ETArrayList.get(i)).setDate(OldValues.get(i));
				else
					ETArrayList.get(i).setText(OldValues.get(i));
			}
		}

		new AlertDialog.Builder(this)
				.setTitle("Enter input parameters")
				.setIcon(R.drawable.wdbvpo)
				.setView(layout)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						try {
							// A blank field fails validation and reopens the dialog with the typed
							// values kept.
							if (validateInputParameters(ETArrayList)) {
								// Field order matches the order in which insertInputParameters
								// consumes values, because both walk InputParameters in order,
								// first bound before second.
								RuntimeIPValues = getInputParameterArray(ETArrayList);
								
								Bundle b = new Bundle();
								b.putString("msg", "finish");

								android.os.Message msg = new android.os.Message();
								msg.setData(b);

								// finish builds the query with these values and starts printing.
								StartupHandler.sendMessage(msg);
							} else {
								new AlertDialog.Builder(ReportScreen.this)
										.setTitle(EvtavexDatabase.app_name)
										.setIcon(R.drawable.wdbvpo)
										.setMessage(
												"Input parameters can not be empty. Please enter valid input parameters.")
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dlg,
															int whichButton) {
														dlg.dismiss();
														// ask again for the
														// input parameters
														getRuntimeInputParameters(getInputParameterArray(ETArrayList));
													}
												}).show();

							}
						} catch (Exception ex) {
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								exitReport();
							}
						}).show();
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<RS.GRIP>"+ex.toString());
		}

	}

	/**
	 * Returns each field's text in order. Date fields go through the overridden getText, so they
	 * yield fixed "yyyy-MM-dd"-style text whatever the display format.
	 */
	private ArrayList<String> getInputParameterArray(ArrayList<EditText> ETList) {
		try{

		int size = ETList.size();
		ArrayList<String> InputParameterList = new ArrayList<String>();

		for (int i = 0; i < size; i++) {
			InputParameterList.add(ETList.get(i).getText().toString());
		}

		return InputParameterList;
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<RS.GIPA>"+ex.toString());
			return null;
		}
	}

	/**
	 * True only when every field has non-blank text; an empty list passes.
	 */
	private boolean validateInputParameters(ArrayList<EditText> ETList) {
		try{

		int size = ETList.size();

		for (int i = 0; i < size; i++) {
			if (ETList.get(i).getText().toString().trim().length() <= 0) {
				return false;
			}
		}

		return true;
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<RS.VIP>"+ex.toString());
			return false;
		}
	}

	/**
	 * True when any column, including the first four, has one of the date or time type codes.
	 */
	public boolean isDateColumnPresent() {
		try {
			for (int i = 0; i < columnDataType.length; i++) {
				switch (columnDataType[i]) {
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					return true;
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}


	/**
	 * The receiver is registered here and unregistered in onPause, so sync events are handled only
	 * while the activity is in the foreground.
	 */
	protected void onResume() {

		// Start listening for the event being broadcasted by Sync Service.
		registerReceiver(mIntentReceiver, mIntentFilter);

		super.onResume();
	}

	protected void onPause() {
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	};

	/**
	 * Both the OK button and cancelling the dialog clear FormHandler's jump info, open the home
	 * screen and finish this activity.
	 */
	public void showExitMessage(String msg) {
		new AlertDialog.Builder(this).setMessage(msg)
				.setTitle(EvtavexDatabase.app_name)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						FormHandler.clearJumpInfo();
						Intent homeScreen = new Intent(ReportScreen.this,
								HomeScreen.class);
						startActivity(homeScreen);
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						FormHandler.clearJumpInfo();
						Intent homeScreen = new Intent(ReportScreen.this,
								HomeScreen.class);
						startActivity(homeScreen);
						finish();
					}
				}).show();
	}

	/**
	 * Returns 3 when there are subforms, otherwise 2 when there are grids, otherwise 1. This
	 * layout mode steers the moveFirst and moveNext steps.
	 */
	public int getPrintOrSaveMode() {
		int prntmode = -1;
		try {
			// determine for subgrom/grid print
			if (Vector4SubForm == null) {
				// check for grid print
				if (Vector4Grid == null)// no grid on report
					prntmode = 1; // 1 = RecordInfo
				else
					prntmode = 2;// 2 = Grid
			} else
				prntmode = 3;// // 3 = SubForm
		} catch (Exception ex) {
		}

		return prntmode;
	}

	/**
	 * Starts PDF generation. It recreates the output file, and a worker thread runs moveFirst,
	 * then alternates capturepage and moveNext until isLast or an interruption. Each step runs on
	 * StartupHandler while the worker polls proceed.
	 */
	public void Print() {
		try {
			if (interruptReport) {
				cleanUp();
				this.finish();
			} else {
				File gpxfile = new File(pdfPath);
				if (gpxfile.exists()) {
					// Any existing file at pdfPath is replaced.
					gpxfile.delete();
				}
				gpxfile.createNewFile();
				FileOutputStream fout = new FileOutputStream(gpxfile);

				pdf = new PDF(new BufferedOutputStream(fout), 1);

				final int PrintOrSaveMode = getPrintOrSaveMode();

				// Both flags start false; the moveFirst step then sets them.
				isLast = false;// initailly flag is false
				isSubReportNextRecordMove = false;

				Thread th = new Thread() {
					public void run() {
						try {
							// Fonts need the PDF object, so they are loaded after it is created
							// and before the first page.
							initFont();

							// now call from handler
							proceed = false;
							Bundle b1 = new Bundle();
							b1.putString("msg", "moveFirst");
							b1.putInt("PrintOrSaveMode", PrintOrSaveMode);
							Message msg1 = new Message();
							msg1.setData(b1);
							StartupHandler.sendMessage(msg1);

							while (!proceed) { // wait for operation to finish
								Thread.sleep(20);
							}

							while (true) {
								proceed = false;// reset flag

								Bundle b2 = new Bundle();
								b2.putString("msg", "capturepage");

								android.os.Message msg2 = new android.os.Message();
								msg2.setData(b2);

								StartupHandler.sendMessage(msg2);

								while (!proceed) { // wait for operation to
													// finish
									Thread.sleep(20);
								}

								try {// to stop thread of current operation
									// The capture thread sets proceed as its final step; stop ends
									// it if it is still alive.
									theadForCapturePage.stop();
								} catch (Exception ex) {
								}

								// The check comes after the capture, so the last record still gets
								// its page and a single-record report yields exactly one page.
								if (isLast || interruptReport)
								{
									break;
								}

								// move next
								proceed = false;
								Bundle b3 = new Bundle();
								b3.putString("msg", "moveNext");
								b3.putInt("PrintOrSaveMode", PrintOrSaveMode);
								Message msg3 = new Message();
								msg3.setData(b3);
								StartupHandler.sendMessage(msg3);

								while (!proceed) { // wait for operation to
													// finish
									Thread.sleep(20);
								}
								// move to next page and call capture page
							}// eof infinite while

						} catch (Exception ex) {
							logHandler.getInstance().appendLogEntry("<RS.R>"+ex.toString());
							
						}
						// Posted whether the loop ended normally or by exception, so the handler
						// closes the PDF and the progress dialog.
						Bundle b4 = new Bundle();
						b4.putString("msg", "print_finish");
						Message msg4 = new Message();
						msg4.setData(b4);
						StartupHandler.sendMessage(msg4);
					}
				};
				th.start();// start printing
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<RS.PRNT>"+ex.toString());
		}
	}


	/*
	 * Called when the activity is becoming visible to the user.
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {

		super.onStart();
		// Avoid managing the cursor in the calling window during the query
		// operation.
		stopManagingCursor(cursorForTableData);
	}


	/**
	 * Called when the activity is starting.
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		
		contextForForm = this;

		try {

			// Launch array layout: 0 title, 2 output action, 3 print app, 4 PDF path, 5 record
			// type, 6 where clause, 7 first record and 8 last record. Index 1 is not read here.
			bundle = getIntent().getExtras();

			String[] ReportInfo = bundle.getStringArray("ReportInfo");

			ReportTitle = ReportInfo[0];
			ReportMode = "Normal";
			// print_finish reads this value as 0 print, 1 save and 2 mail.
			PrintOrSaveMode = Integer.parseInt(ReportInfo[2]);
			PrintAppMode = Integer.parseInt(ReportInfo[3]);
			pdfPath = ReportInfo[4];

			recordType = Integer.parseInt(ReportInfo[5]);
			WhereClause = ReportInfo[6];

			from = Integer.parseInt(ReportInfo[7]);
			CurrentRecordIndex = from;

			to = Integer.parseInt(ReportInfo[8]);

			setTitle(ReportTitle);// set title to panel

			// Initialize loads the report and profile. On failure the activity ends before any
			// message is posted.
			if (!Initialize()) {
				finish();
				return;
			}

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("msg", "parse");

			msg.setData(b);

			// parse runs on the handler after onCreate returns.
			StartupHandler.sendMessage(msg);
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<RS.onCreate>"+ex.toString());
		}
	}// eofOnCreate()

	public void showMessage(String msg) {
		new AlertDialog.Builder(ReportScreen.this)
				.setTitle(EvtavexDatabase.app_name).setIcon(R.drawable.wdbvpo)
				.setMessage(msg)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int whichButton) {
						dlg.dismiss();
					}
				}).show();
	}

	/**
	 * True when any subform contains a grid control.
	 */
	public boolean isSubFormGridPresent() {
		boolean isGridPresent = false;
		try {

			if (Vector4SubForm != null) {
				for (int i = 0; i < Vector4SubForm.length; i++) {
					if (Vector4SubForm[i].hasGridControl()) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return isGridPresent;
	}

	/**
	 * Index of the first subform that contains a grid, or -1.
	 */
	public int getSubFormIndexWithGrid() {
		try {

			if (Vector4SubForm != null) {
				for (int i = 0; i < Vector4SubForm.length; i++) {
					if (Vector4SubForm[i].hasGridControl()) {
						return i;
					}
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<RS.GSIWG>"+e.toString());
			
			try {
				return -1;
			} catch (Exception ex) {
			}
		}
		return -1;
	}

	/**
	 * Returns the control of a kind at Index. For graphs (17), Extra picks the graph kind. Index
	 * -1 gives null, and an index out of range is logged and also gives null.
	 */
	public Object getControlObject(int controlType, int Index, int Extra) {
		try {
			
			if (Index == -1)
				return null;
			
			switch (controlType) {
			case 2:
				return Vector4TextBox[Index];
			case 1:
				return Vector4Label[Index];
			case 8:
				return Vector4Formula[Index];
			case 11: 
				return Vector4Grid[Index];
			case 10:
				return Vector4SubForm[Index];
			case 12:
				return Vector4Location[Index];
			case 13:
				return Vector4Image[Index];
			case 16:
				return Vector4Shape[Index];
			case 17:
				switch (Extra) {
				case 5:
					return Vector4StackGraph[Index];
				case 1:
					return Vector4BarGraph[Index];
				case 2:
					return Vector4PieGraph[Index];
				case 4:
				case 3:
					return Vector4LineGraph[Index];
				case 6:
					return Vector4ClusterGraph[Index];
				}
				// an unknown chart type falls through to the container
			case 14:
				return Vector4Container[Index];
			}
			
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<RS.GCntrlObject>"+ex.toString());
			
		}
		return null;
	}

	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;

		switch (id) {
		// Only id 98 is built here; other ids go to the base class.
		case 98:
			// progress dialog shown while the report is generated
			myProgressDialog = new ProgressDialog(this);
			myProgressDialog.setTitle("Evtavex Database");
			myProgressDialog.setIcon(R.drawable.wdbvpo);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setMessage("Loading...");

			try {
				myProgressDialog.setButton("Stop",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								myProgressDialog.setMessage("Stoping...");
								// Stop sets both flags. The print loop exits after its current
								// page, and print_finish then finishes the activity instead of
								// opening the file.
								isLast = true;
								interruptReport = true;

							}
						});
			} catch (Exception ex) {
			}

			dialog = myProgressDialog;
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

					
	
	/**
	 * Changes the record and re-maps it on the handler thread.
	 */
	public void itemSelected(int Number) {
		
		try{			
			CurrentRecordIndex = Number;
			MapControlDataThread th1 = new MapControlDataThread();
			th1.start();
		} catch(Exception e) {}
	}
	
	public void itemSelected(int RS, int RID) {
		
	}
	public byte getCurrentMode() {
		
		return 1;
	}
	public String getProfileName() {
		
		return profileName;
	}
	
	/**
	 * Spaces are removed first, so "Text1 . Value" matches. Returns true when any listed property
	 * suffix appears anywhere in the name.
	 */
	public boolean isPropertyExist(String controlName) {
		
		boolean found = true;
		String temp = "";
		controlName = controlName.replaceAll(" ", temp);
		try {
			if(controlName.contains(".Value")     || controlName.contains(".Visible")     || 
				controlName.contains(".ReadOnly")  || controlName.contains(".Enable") ||
				controlName.contains(".Mandatory") || controlName.contains(".List") ||
				controlName.contains(".ForeColor") || controlName.contains(".BackColor") || 
				controlName.contains(".FontName") || controlName.contains(".FontSize")) {
				
			} else 
				return false;
			
		} catch(Exception e) {
			return false;
		}
		
		return found;
	}
	
	/**
	 * Returns " where ..." built from the report's input parameters in Normal mode, or "" when
	 * there are none. Aggregate queries append it so they cover the same rows.
	 */
	private String getConditionalQuery() {
		
		String temp = "";
		try {
			
			if (ReportMode.equalsIgnoreCase("Normal")) {
				
				temp = "";
				temp = insertInputParameters(temp, true);
			}
		} catch(Exception e) {}
		
		return temp;
	}
	
	/**
	 * Rewrites a formula into plain arithmetic for FormulaHandler. The formula is uppercased, then
	 * each aggregate call is replaced by its query result, then $COLUMN references by current
	 * values, then [controlID] references by control values. After an exception, Silent makes it
	 * return the sentinel string that evaluateFormula checks.
	 */
	private String ConstructFormula(String InputFormula, boolean Silent) {
		
		String Formula = InputFormula;
		Formula = Formula.toUpperCase();
		try {
			
			String    prefix = "";
			String    postfix = "";
			Double    resAgg = null;
			double    columnValue = 0;
			int 	  size = columnNames.length;
			while(Formula.indexOf("AVG(") != -1) {
				
				// prefix is the text before the call. Skipping prefix.length()+3 drops "AVG" and
				// leaves "(" first, so the counter below starts at 1 and reaches 0 at the matching
				// ")".
				prefix = Formula.substring(0, Formula.indexOf("AVG("));
				Formula = Formula.substring(prefix.length() + 3, Formula.length());
				int Counter = 0;
				String SubFormula = "AVG";
				// Copies characters up to the parenthesis that balances the first one. Only a
				// keyword followed directly by '(' is an aggregate, so a column such as $DISCOUNT
				// is left to the column step below.
				while(Formula.length() >  0) {
					
					char ch = Formula.charAt(0);
					Formula = Formula.substring(1);
					SubFormula = SubFormula + ch;
					if(ch == '(') {
						Counter++;
					}
					else if(ch == ')') {
						Counter--;
					}
					if(Counter == 0) {
						break;
					}
				}
				// Content columns begin at index 4
				for(int ct = 4; (SubFormula.contains("$")) && (ct != FormulaColumnNames.length); ct++) {
				    if(SubFormula.contains("$" + FormulaColumnNames[ct].toUpperCase())) {
					   SubFormula = SubFormula.replace("$" + FormulaColumnNames[ct].toUpperCase(), "[" + FormulaColumnNames[ct] + "]");
				    }
				}
				// The aggregate runs over every row of the profile table that matches the input
				// parameters, not just the current record. A null result is spliced in as the text
				// "null".
				String Query = "Select " + SubFormula + " as result from " + "[" + profileName + "]" + getConditionalQuery();
				resAgg = DBProfileHandler.ExecuteAggregateQuery(Query, destination);
				Formula = prefix + resAgg + Formula;
			}
			while(Formula.indexOf("COUNT(") != -1) {
				
				prefix = Formula.substring(0, Formula.indexOf("COUNT("));
				// Skipping five characters drops "COUNT" and keeps "(" first.
				Formula = Formula.substring(prefix.length() + 5, Formula.length());
				int Counter = 0;
				String SubFormula = "COUNT";
				while(Formula.length() >  0) {
					
					char ch = Formula.charAt(0);
					Formula = Formula.substring(1);
					SubFormula = SubFormula + ch;
					if(ch == '(') {
						Counter++;
					}
					else if(ch == ')') {
						Counter--;
					}
					
					if(Counter == 0) {
						break;
					}
				}
				// Content columns begin at index 4
				for(int ct = 4; (SubFormula.contains("$")) && (ct != FormulaColumnNames.length); ct++) {
				    if(SubFormula.contains("$" + FormulaColumnNames[ct].toUpperCase())) {
					   SubFormula = SubFormula.replace("$" + FormulaColumnNames[ct].toUpperCase(), "[" + FormulaColumnNames[ct] + "]");
				    }
				}
				String Query = "Select " + SubFormula + " as result from " + "[" + profileName + "]" + getConditionalQuery();
				resAgg = DBProfileHandler.ExecuteAggregateQuery(Query, destination);
				Formula = prefix + resAgg + Formula;
			}
			while(Formula.indexOf("SQLMAX(") != -1) {
				
				prefix = Formula.substring(0, Formula.indexOf("SQLMAX("));
				// "SQLMAX" is six characters long; the query uses SQL MAX.
				Formula = Formula.substring(prefix.length() + 6, Formula.length());
				int Counter = 0;
				String SubFormula = "MAX";
				
				while(Formula.length() >  0) {
					
					char ch = Formula.charAt(0);
					Formula = Formula.substring(1);
					SubFormula = SubFormula + ch;
					if(ch == '(') {
						Counter++;
					} else if(ch == ')') {
						Counter--;
					}
					if(Counter == 0) {
						break;
					}
				}
				
				// Content columns begin at index 4
				for(int ct = 4; (SubFormula.contains("$")) && (ct != FormulaColumnNames.length); ct++) {
				    if(SubFormula.contains("$" + FormulaColumnNames[ct].toUpperCase())) {
					   SubFormula = SubFormula.replace("$" + FormulaColumnNames[ct].toUpperCase(), "[" + FormulaColumnNames[ct] + "]");
				    }
				}
				String Query = "Select " + SubFormula + " as result from " + "[" + profileName + "]" + getConditionalQuery();
				resAgg = DBProfileHandler.ExecuteAggregateQuery(Query, destination);
				Formula = prefix + resAgg + Formula;
			}
			while(Formula.indexOf("SQLMIN(") != -1) {
				
				prefix = Formula.substring(0, Formula.indexOf("SQLMIN("));
				// "SQLMIN" is likewise six characters long and runs as SQL MIN.
				Formula = Formula.substring(prefix.length() + 6, Formula.length());
				int Counter = 0;
				String SubFormula = "MIN";
				
				while(Formula.length() >  0) {
					
					char ch = Formula.charAt(0);
					Formula = Formula.substring(1);
					SubFormula = SubFormula + ch;
					if(ch == '(') {
						Counter++;
					} else if(ch == ')') {
						Counter--;
					}
					
					if(Counter == 0) {
						break;
					}
				}
				// Content columns begin at index 4
				for(int ct = 4; (SubFormula.contains("$")) && (ct != FormulaColumnNames.length); ct++) {
				    if(SubFormula.contains("$" + FormulaColumnNames[ct].toUpperCase())) {
					   SubFormula = SubFormula.replace("$" + FormulaColumnNames[ct].toUpperCase(), "[" + FormulaColumnNames[ct] + "]");
				    }
				}
				String Query = "Select " + SubFormula + " as result from " + "[" + profileName + "]" + getConditionalQuery();
				resAgg = DBProfileHandler.ExecuteAggregateQuery(Query, destination);
				Formula = prefix + resAgg + Formula;
			}
			while(Formula.indexOf("SUM(") != -1) {
				
				prefix = Formula.substring(0, Formula.indexOf("SUM("));
				Formula = Formula.substring(prefix.length() + 3, Formula.length());
				int Counter = 0;
				String SubFormula = "SUM";
				
				while(Formula.length() >  0) {
					
					char ch = Formula.charAt(0);
					Formula = Formula.substring(1);
					SubFormula = SubFormula + ch;
					if(ch == '(') {
						Counter++;
					} else if(ch == ')') {
						Counter--;
					}
					
					if(Counter == 0) {
						break;
					}
				}
				// Content columns begin at index 4
				for(int ct = 4; (SubFormula.contains("$")) && (ct != FormulaColumnNames.length); ct++) {
				    if(SubFormula.contains("$" + FormulaColumnNames[ct].toUpperCase())) {
					   SubFormula = SubFormula.replace("$" + FormulaColumnNames[ct].toUpperCase(), "[" + FormulaColumnNames[ct] + "]");
				    }
				}
				// Example: "SUM($QTY)*2" queries "Select SUM([Qty]) as result from [Profile] ...".
				// A result of 42.0 then gives "42.0*2".
				String Query = "Select " + SubFormula + " as result from " + "[" + profileName + "]" + getConditionalQuery();
				resAgg = DBProfileHandler.ExecuteAggregateQuery(Query, destination);
				Formula = prefix + resAgg + Formula;
			}
			
			// Example: when QTY holds "3", "$QTY*2" becomes "3.0*2". An empty value counts as 0,
			// and every occurrence gets the same value.
			for(int ct = 4; ct < size;  ct++) {
			    
				String DataColumn = FormulaColumnNames[ct].toUpperCase();
				DataColumn = "$" + DataColumn;
				while(Formula.indexOf(DataColumn) != -1) {
					String tempData = getColumnData(FormulaColumnNames[ct]);
					if(tempData.length() == 0) 
						tempData = "0";
					columnValue = Double.parseDouble(tempData);
					Formula = Formula.replace(DataColumn, "" + columnValue);
				} // While		
			} // For
				
			// Replace [controlID] references with the control's numeric value
			while(Formula.indexOf("[") != -1) {
				
				// Example: "[TOTAL]+1" with control TOTAL showing "5" becomes "5.0+1". Non-numeric
				// text or an unmatched id gives 0.0.
				prefix = Formula.substring(0, Formula.indexOf("["));
				Formula = Formula.substring(prefix.length(), Formula.length());				
				String controlID = Formula.substring(1, Formula.indexOf("]"));
				postfix = Formula.substring(controlID.length() + 2, Formula.length());
			    String controlValue = getValueFromControlID(controlID, true);
			    double columnValue1 = 0;
			    try { columnValue1 = Double.parseDouble(controlValue); } catch(Exception e) {}
				Formula = prefix + columnValue1 + postfix;
			}
		} catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<RS:ConstructFormula><" + InputFormula + ">" + e.toString());
			if(Silent)
			    Formula = "abc123def456"; 
		}
		return Formula;
	}
	
	/**
	 * Resolves a control id. "sub.ctrl" is looked up in the subform with id "sub"; otherwise
	 * labels and then formulas are searched ignoring case. An unmatched id gives "0".
	 */
	private String getValueFromControlID(String controlID, boolean isNumeric) {
		
		try {
			String subformID   = "";
			String subControlID = "";
			if(controlID.indexOf(".") >= 0) {
			    subformID = controlID.substring(0,controlID.indexOf("."));
			    subControlID = controlID.substring(controlID.indexOf(".") + 1, controlID.length());
			    
			    if(Vector4SubForm != null) {
					for(int i = 0; i < Vector4SubForm.length; i++) {
						
						if(Vector4SubForm[i].Info.ControlID.equalsIgnoreCase(subformID)) {
						   return Vector4SubForm[i].getValueFromControlId(subControlID);
						}
					}
			    }
			}		
						
			if(Vector4Label != null) {
				for(int i = 0; i < Vector4Label.length; i++) {
					
					if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID)) {
						return Vector4Label[i].getText().toString();
					}
				}
			}
			
			if(Vector4Formula != null) {
				for(int i = 0; i < Vector4Formula.length; i++) {
					
					try {
						switch(columnDataType[Vector4Formula[i].Info.Index]) {
						}
					} catch(Exception e) {
						
					}
					
					if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID)) {
						return Vector4Formula[i].getText().toString();
					}
				}
			}
		} catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<RS.CAC>" + e.toString());
		}
		return "0";
	}	
	
	/**
	 * For each formula, finds the columns it references as $name. Text boxes and data-column
	 * formulas bound to those columns get this activity as their change listener, so valueChanged
	 * can re-evaluate the formula.
	 */
	public void setValueChangeListenerToControls()	{
		
		try {
			
			int size = Vector4Formula.length;
			for (int k = 0; k < size; k++)	{
				
				FormFormula tempFormulaField = Vector4Formula[k];
				String formula = tempFormulaField.getFormula();
				for (int j = 4; j < columnNames.length; j++) {
					
					String columnName = columnNames[j];
					String tempColName = "$" + columnName;
					if (formula.indexOf(tempColName) >= 0)	{
						
						if(Vector4TextBox != null) {
							for(int i = 0; i < Vector4TextBox.length; i++) {
								
								if(Vector4TextBox[i].Info.DataColumn.equals(columnName)) {
									Vector4TextBox[i].setValueChangeListener(this);
								}
						    }
					   }
						if(Vector4Formula != null) 	{
						    for (int i = 0; i < Vector4Formula.length; i++)	{
							    
						    	if( (Vector4Formula[i].isDataColumn()) && (Vector4Formula[i].getDataColumn().equals(columnName)) ) {
						    		Vector4Formula[i].setValueChangeListener(this);
						    	}
						    }
					   }
					}
				}
			}
		} catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<RS.SVCLTAC>" + e.toString());
		}
	}
	
	/**
	 * Returns the computed value, or 0 on failure. The formula control shows the answer, or "0"
	 * when parsing fails. With the sentinel, Silent keeps the current text.
	 */
	double evaluateFormula(FormFormula temp, boolean Silent) {
		
		double ans = 0;
		String formula = ConstructFormula(temp.getFormula(), Silent);
		if(formula.equals("abc123def456")) {
			
			if(!Silent)
				temp.setText("0");
		} else {
			
			System.out.println(formula);
			// parse returns 0 on success.
			int retVal = FormulaHandler.getInstance().parse(formula);
			if(retVal == 0)  {
				ans = FormulaHandler.getInstance().getAnswer();
				temp.setText(ans + "");
			} else {
				temp.setText("0");
			}
		}
		return ans;
	}
	
	/**
	 * Appends the input-parameter conditions to query. Example: a stored A = 'x' and a runtime B >
	 * "5" with JOP 0 give " where [A]  = 'x'AND [B]  > '5'". Quotes in values are doubled (O'Neil
	 * becomes 'O''Neil'), and "]" in field names is doubled.
	 */
	private String insertInputParameters(String query, boolean appendWhereClause) {
				
		boolean skipJOP = false;
		int  RuntimeIPCounter = 0;
		try {
			
			if(rInfo.NumOfInputParam > 0) {
				
				if(appendWhereClause) {
					query = query + " where ";
					// skipJOP suppresses the joiner before the first condition and is cleared
					// after each one.
					skipJOP = true;
				}
				
				for(int i = 0; i < rInfo.NumOfInputParam; i++) {
					
					InputParameterInfo ipInfo = rInfo.InputParameters.elementAt(i);
					if(!skipJOP) {
						
						if(ipInfo.JOP == 0) {
							query = query + "AND ";
						} else {
							query = query + "OR ";
						}
					}
					query = query + "[" + String.valueOf(ipInfo.FieldName).replace("]", "]]") + "] ";
					// Stored and runtime values are quoted as literals: quotes are doubled to keep them inside the literal
					switch (ipInfo.Operator) {
					case 1: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " = '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						} else {
							// Runtime values are taken in order through RuntimeIPCounter. If the
							// list is missing or too short, the exception is logged and the query
							// is returned as built so far.
							query = query + " = '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					}
					case 2	: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " <> '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						}
						else {
							query = query + " <> '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					} 
					case 3: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " < '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						}
						else {
							query = query + " < '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					} 
					case 4: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " > '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						}
						else {
							query = query + " > '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					} 
					case 5: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " <= '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						}
						else {
							query = query + " <= '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					} 							
					case 6: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " >= '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						}
						else {
							query = query + " >= '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					} 
					case 7: {
						query = query + " BETWEEN ";
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + "'" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "' AND ";
						} else {
							query = query + "'" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "' AND ";
							RuntimeIPCounter++;
						}
												
						if(ipInfo.Values.get(1).ValueType == 0) {
							query = query + "'" + String.valueOf(ipInfo.Values.get(1).Value).replace("'", "''") + "' ";
						} else {
							query = query + "'" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "' ";
							RuntimeIPCounter++;
						}
						break;
					} 
					}
					
					skipJOP = false;
				}
			}
		
		} catch(Exception e) {
		   logHandler.getInstance().appendLogEntry("RS.IIP" + e.toString());
		}
		return query;
	}
	
	/**
	 * Loads one row into cursorForTableData. Image columns (type -2) are selected as the literal
	 * '<Image>', so no blob is read. The row is clamped to the last one: with 10 rows, a request
	 * for row 12 loads row 9. Only Normal mode builds the query.
	 */
	public void getRecordInCursor(int recordNumber) {
		
		try {

			String temp = null;
			if(ReportMode.equals("Normal")) {

				sampleQuery = "";
				temp = "select ";
				for(int i = 0; i < columnNames.length; i++) {
					
					if(columnDataType[i] != -2) {
						temp = temp + " [" + columnNames[i] + "],";
					}
					else {
						temp = temp + "'" + "<Image>" + "' as [" +  columnNames[i] + "],";
					}
				}
				temp = temp.substring(0, temp.length() - 1);
				temp = temp + " from [" + profileName  + "] ";
				if(recordType == 3) {
				   temp  = insertInputParameters(temp, true);
				} else {
				   if(WhereClause.length() > 0) {
				      temp = temp + " where " + WhereClause;
				   }
				}

				// sampleQuery keeps only the condition text after " where ", for example "[A]  =
				// 'x'".
				try { if(temp.contains(" where ")) sampleQuery = temp.substring(temp.indexOf(" where ") + 7);	} catch (Exception e) {}
				if(cursorForTableData != null) {
					cursorForTableData.close();
					cursorForTableData = null;
				}
				// Rows are counted on every call, which keeps totalTableRows current for isLast
				// and moveNext.
				totalTableRows   = DBProfileHandler.getRecordCountForFind(temp, false, pInfo);
				if(recordNumber >= totalTableRows) 
					recordNumber = totalTableRows-1;
				cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(pInfo, temp, recordNumber, 1);
				cursorForTableData.moveToFirst();
			}  
			if(firstTimeShow)
				logHandler.getInstance().appendLogEntry("RPT.MAP | " + rInfo.ReportID + " | " + ReportMode + " | " +  totalTableRows);
		} catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<RS.GRIC>" + e.toString());
		}
	}
	
	/**
	 * Returns the row as strings, or null on failure. Numeric-typed content columns go through
	 * dFormat, so 3.0 reads "3" and 1234.5 reads "1234.5" with no grouping. The first four columns
	 * are read as plain strings.
	 */
	public String[] getRecordData(int recordIndex) {
				
		String[] recData = null;
		try {
			
			getRecordInCursor(recordIndex);
			int ii = 0; 
            // ConvertToFormat changes dFormat's maximum fraction digits, so the maximum is reset
            // to 15 before each row.
            dFormat.setMaximumFractionDigits(15);
            int colCount = cursorForTableData.getColumnCount();
            recData = new String[cursorForTableData.getColumnCount()];
            cursorForTableData.moveToPosition(0);
            for(; ii < colCount; ii++)
            {                    
            	switch(columnDataType[ii])
              {
                  default:
                      recData[ii] = cursorForTableData.getString(ii);
                      break;
                  case 2:
                  case 3:
                  case 6:
                  case 7:
                  case 8:
                      if(ii < 4)
                          recData[ii] = cursorForTableData.getString(ii);
                      else
                          recData[ii] = dFormat.format(cursorForTableData.getDouble(ii));
                      break;
              }                  
            }
			// The cursor is closed right after copying; the next call opens a new one.
			cursorForTableData.close();
			cursorForTableData = null;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<RS.GRD>" + e.toString());
			recData    = null;
		}
		return recData;
	}

    /**
     * Loads the report and its profile, copies tabs and column metadata, and builds
     * FormulaColumnNames. Returns false when the report is unknown or any step fails. Example:
     * columns [c0,c1,c2,c3,Zeta,Alpha,Beta] give [c0,c1,c2,c3,Zeta,Beta,Alpha]. Fewer than four
     * columns fail at the array size.
     */
    public boolean Initialize() {
        try {
            rInfo = ReportHandler.getReportInfo(ReportTitle);
            if (rInfo != null) {
                FormID = rInfo.ReportID;
                FormColor = rInfo.Background;
                ProfileID = rInfo.ProfileID;

                formwidth = rInfo.Width;
                formheight = rInfo.Height;
                orientation = rInfo.Orientation;
                int count = rInfo.Tabs.size();
                tabInfo = new TabInfo[count];
                for (int i = 0; i < count; i++) tabInfo[i] = rInfo.Tabs.elementAt(i);

                pInfo = DBProfileHandler.getProfileInfo(ProfileID);
                destination = pInfo.Destination;
                logHandler.getInstance().appendLogEntry("RPT.OPN | "+rInfo.ReportID+" | "+ReportTitle+" | "+pInfo.ProfileID);
                profileName = pInfo.Name;
                columnNames = pInfo.getColumnNamesArray();
                columnDataType = pInfo.getColumnDataTypeArray();
                ColumnNamesVector = new Vector<String>();

                for (int i = 0; i < columnNames.length; i++) {
                    ColumnNamesVector.add(columnNames[i]);
                }

                // First four columns stay in place, the rest are listed in reverse sorted order
                String[] TempColumnNames = new String[columnNames.length - 4];
                System.arraycopy(columnNames, 4, TempColumnNames, 0, TempColumnNames.length);
                Arrays.sort(TempColumnNames);
                FormulaColumnNames = new String[columnNames.length];
                System.arraycopy(columnNames, 0, FormulaColumnNames, 0, 4);
                for (int i = 0, j = TempColumnNames.length - 1; i < TempColumnNames.length; i++, j--) {
                    FormulaColumnNames[i + 4] = TempColumnNames[j];
                }
                return true;
            } else {
                logHandler.getInstance().appendLogEntry("<RS.INIT Unable to initialize report" + ReportTitle);
                return false;
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<RS.Init>" + e.toString());
            return false;
        }
    }

    /**
     * Queues addControl for every control and then finish, without waiting for proceed. The
     * handler runs the messages in posting order, so finish comes last.
     */
    public void parseNewTabInfo() {
        String logStr = "";
        int len = tabInfo.length;
        for (int TabID = 0; TabID < len; TabID++) {
            logStr = logStr + "a";
            try {
                logStr = logStr + "b";
                int noOfControls1 = tabInfo[TabID].noOfControls;
                for (int Index = 0; Index < noOfControls1; Index++) {
                    Bundle bd = new Bundle();
                    bd.putString("msg", "addControl");
                    bd.putInt("Index", Index);
                    bd.putInt("TabID", TabID);
                    Message msg = new Message();
                    msg.setData(bd);
                    StartupHandler.sendMessage(msg);
                }
                logStr = logStr + "z";
            } catch (Exception e) {
                logHandler.getInstance().appendLogEntry("<RS.ParseTI><" + logStr + ">" + e.toString());
            }
        }
        Bundle bd = new Bundle();
        bd.putString("msg", "finish");
        Message msg = new Message();
        msg.setData(bd);
        StartupHandler.sendMessage(msg);
    }

    /**
     * Text of the first formula bound to DataColumn, or "" when there is none.
     */
    public String getColumnDataForFormula(String DataColumn) {
        String recordValues = "";
        try {
            if (Vector4Formula != null) {
                int len = Vector4Formula.length;
                for (int i = 0; i < len; i++) {
                    if (Vector4Formula[i].getDataColumn().equals(DataColumn)) {
                        recordValues = Vector4Formula[i].getText().toString();
                        return recordValues;
                    }
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<RS.GCD>" + e.toString());
        }
        return recordValues;
    }

    /**
     * A data-column formula's shown text takes precedence over the stored value. If that text is
     * empty and the formula disallows null, a warning is shown but "" is still returned. Otherwise
     * the value comes from recordValues by column name.
     */
    public String getColumnData(String DataColumn) {
        String recordValues = "";
        try {
            if (Vector4Formula != null) {
                int len = Vector4Formula.length;
                for (int i = 0; i < len; i++) {
                    if (Vector4Formula[i].getDataColumn().equals(DataColumn)) {
                        String text = Vector4Formula[i].getText().toString();
                        if (text.length() == 0 && !Vector4Formula[i].Info.AllowNull)
                            showMessage(Vector4Formula[i].Info.ControlID +
                                    " field should not be empty. Please enter the data for it.");
                        return text;
                    }
                }
            }
            int len = columnNames.length;
            for (int i = 0; i < len; i++) {
                if (columnNames[i].equals(DataColumn)) {
                    recordValues = this.recordValues[i];
                    return recordValues;
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<RS.GCD>" + e.toString());
        }
        return recordValues;
    }

    /**
     * Releases text boxes, formulas, locations, containers, grids and subforms, then nulls their
     * arrays. Labels, shapes, images and graphs are left as they are.
     */
    public void cleanUp() {
        try {
            if (Vector4TextBox != null) {
                for (int i = 0; i < Vector4TextBox.length; i++) {
                    Vector4TextBox[i].cleanUp();
                    Vector4TextBox[i] = null;
                }
                Vector4TextBox = null;
            }
            if (Vector4Formula != null) {
                for (int i = 0; i < Vector4Formula.length; i++) {
                    Vector4Formula[i].cleanUp();
                    Vector4Formula[i] = null;
                }
                Vector4Formula = null;
            }
            if (Vector4Location != null) {
                for (int i = 0; i < Vector4Location.length; i++) {
                    Vector4Location[i].cleanUp();
                    Vector4Location[i] = null;
                }
                Vector4Location = null;
            }
            if (Vector4Container != null) {
                for (int i = 0; i < Vector4Container.length; i++) {
                    Vector4Container[i].cleanUp();
                    Vector4Container[i] = null;
                }
                Vector4Container = null;
            }
            if (Vector4Grid != null) {
                for (int i = 0; i < Vector4Grid.length; i++) {
                    Vector4Grid[i].cleanUP();
                    Vector4Grid[i] = null;
                }
                Vector4Grid = null;
            }
            if (Vector4SubForm != null) {
                for (int i = 0; i < Vector4SubForm.length; i++) {
                    Vector4SubForm[i].cleanUp();
                    Vector4SubForm[i] = null;
                }
                Vector4SubForm = null;
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<RS.EAC>" + e.toString());
        }
    }

    @Override
    public void onDestroy() {
        try {
            EditDialog.getInstance().clear();
            EditDialog.empty();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    public void inform(String str) {
        (new AlertDialog.Builder(this)).setTitle(EvtavexDatabase.app_name).setIcon(R.drawable.wdbvpo).setMessage(str).
                setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * True for the listed java.sql.Types numeric codes. An unknown column gives index -1, which
     * throws and yields false.
     */
    public boolean isDataColumnNumeric(String DataColumn) {
        boolean flag = false;
        try {
            int index = ColumnNamesVector.indexOf(DataColumn);
            int datatype = columnDataType[index];
            switch (datatype) {
                default:
                    flag = false;
                    break;
                case Types.SMALLINT:
                case Types.BIT:
                case Types.REAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.TINYINT:
                    flag = true;
                    break;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public void exitReport() {
        try {
            finish();
        } catch (Exception e) {
            exitReport();
        }
    }

    /**
     * Back leaves the report. Every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean finish = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitReport();
                break;
            default:
                finish = false;
                break;
        }
        return finish;
    }

    /**
     * Loads the row at RecordIndex and pushes it to every control kind. Positions 0 and 1 give the
     * record source and id that container blobs and images need. Graphs get the row position and
     * filter, grids return to their first page, subforms receive their linked master values, and
     * tab 0 fields are then mapped with lookups.
     */
    public void MapControlData(int RecordIndex) {
        try {

            recordValues = getRecordData(RecordIndex);
            if (recordValues != null) {

                recordSource = Integer.parseInt(recordValues[0]);
                recordID = Integer.parseInt(recordValues[1]);
                // The result is discarded. A value that does not parse as a byte throws and skips
                // the rest of the mapping.
                Byte.parseByte(recordValues[2]);
                if (Vector4BarGraph != null) {
                    for (int i = 0; i < Vector4BarGraph.length; i++) {
                        Vector4BarGraph[i].toRecord = to;
                        Vector4BarGraph[i].sampleQuery = "";
                        if (sampleQuery.length() > 0)
                            Vector4BarGraph[i].sampleQuery = sampleQuery;


                        // Graphs receive the record position, row count and id. firstTimeShow is
                        // true only on the first call.
                        Vector4BarGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID, firstTimeShow);
                    }
                }

                if (Vector4PieGraph != null) {
                    for (int i = 0; i < Vector4PieGraph.length; i++) {
                        Vector4PieGraph[i].WhereClause = "";
                        if (sampleQuery.length() > 0)
                            Vector4PieGraph[i].WhereClause = sampleQuery;
                        // Pie graphs are built and captured to a bitmap only on the first call.
                        if (firstTimeShow == true) {
                            Vector4PieGraph[i].leftReportIdx = CurrentRecordIndex;
                            Vector4PieGraph[i].nReportCount = to;
                            Vector4PieGraph[i].initialize();
                            Vector4PieGraph[i].isFirst = true;
                            Vector4PieGraph[i].invalidate();
                            Vector4PieGraph[i].isFirst = true;


                            Vector4PieGraph[i].viewToBitmap();
                        }

                    }
                }


                if (Vector4LineGraph != null) {
                    for (int i = 0; i < Vector4LineGraph.length; i++) {
                        Vector4LineGraph[i].toRecord = to;
                        Vector4LineGraph[i].sampleQuery = "";
                        if (sampleQuery.length() > 0)
                            Vector4LineGraph[i].sampleQuery = sampleQuery;
                        Vector4LineGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID, firstTimeShow);
                    }
                }


                if (Vector4StackGraph != null) {
                    for (int i = 0; i < Vector4StackGraph.length; i++) {
                        Vector4StackGraph[i].toRecord = to;
                        Vector4StackGraph[i].sampleQuery = "";
                        if (sampleQuery.length() > 0)
                            Vector4StackGraph[i].sampleQuery = sampleQuery;
                        Vector4StackGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID, firstTimeShow);
                    }
                }

                if (Vector4ClusterGraph != null) {
                    for (int i = 0; i < Vector4ClusterGraph.length; i++) {
                        Vector4ClusterGraph[i].toRecord = to;
                        Vector4ClusterGraph[i].sampleQuery = "";
                        if (sampleQuery.length() > 0)
                            Vector4ClusterGraph[i].sampleQuery = sampleQuery;
                        Vector4ClusterGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID, firstTimeShow);
                    }
                }
                // Cleared after the graphs, so later records do not rebuild them.
                firstTimeShow = false;
                if (Vector4Grid != null) {
                    String whereclause = "";
                    if (sampleQuery.length() > 0) {
                        // sampleQuery already holds only the condition text, so it is usually
                        // passed on unchanged.
                        if (sampleQuery.contains(" where "))
                            whereclause = sampleQuery.substring(sampleQuery.indexOf(" where ") + 7);
                        else
                            whereclause = sampleQuery;
                        if (whereclause == null)
                            whereclause = "";
                    }

                    moveFirst(whereclause);
                }

                if (Vector4SubForm != null) {
                    for (int i = 0; i < Vector4SubForm.length; i++) {
                        try {
                            int Length = Vector4SubForm[i].Info.Indexces.length;
                            Vector<String> ValuesToBeMaped = new Vector<String>();
                            for (int j = 0; j < Length; j++) {
                                int Index = Vector4SubForm[i].Info.Indexces[j];
                                // A missing link column maps to "".
                                if (Index < 0)
                                    ValuesToBeMaped.add("");
                                else
                                    ValuesToBeMaped.add(recordValues[Index]);
                            }
                            Vector4SubForm[i].Map(ValuesToBeMaped, selectedTab);
                        } catch (Exception e) {
                            logHandler.getInstance().appendLogEntry("RS.Unable to map SubForm <" + i + ">" + e.toString());
                        }
                    }
                }

                if (Vector4Location != null) {
                    for (int i = 0; i < Vector4Location.length; i++) {
                        try {
                            Vector4Location[i].setText(recordValues[Vector4Location[i].Info.Index]);
                        } catch (Exception e) {
                            // When the read fails, for example with Index -1, the location shows
                            // the device's current location for that field.
                            Vector4Location[i].setText(CSSUtilities.getCurrentLocation(Vector4Location[i].Info.Location_Field));
                        }
                    }
                }
                if (Vector4Formula != null) {
                    for (int i = 0; i < Vector4Formula.length; i++) {
                        try {
                            // Bound formulas show the column value; the others are evaluated
                            // silently against the new row.
                            if (Vector4Formula[i].Info.isDataColumn) {
                                int tempIndex = Vector4Formula[i].Info.Index;
                                if (tempIndex == -1)
                                    Vector4Formula[i].setText("");
                                else
                                    Vector4Formula[i].setText(recordValues[tempIndex]);
                            } else {
                                evaluateFormula(Vector4Formula[i], true);
                            }
                        } catch (Exception e) {
                            logHandler.getInstance().appendLogEntry("RS.Unable to map Formula <" + i + ">" + e.toString());
                        }
                    }
                }
                if (Vector4Container != null) {
                    for (int i = 0; i < Vector4Container.length; i++) {
                        try {
                            int tempIndex = Vector4Container[i].Info.Index;
                            if (tempIndex == -1)
                                Vector4Container[i].setInitialData("Not Available");
                            else
                                Vector4Container[i].setInitialData(DBProfileHandler.getBlobData(pInfo, recordID, recordSource,
                                        columnNames[Vector4Container[i].Info.Index]));
                        } catch (Exception e) {

                        }
                    }
                }
                if (Vector4Image != null) {
                    for (int i = 0; i < Vector4Image.length; i++) {
                        try {
                            if (Vector4Image[i].Info.ContentType == 0)
                                Vector4Image[i].setData(ProfileID, recordID, recordSource);
                        } catch (Exception e) {

                        }
                    }
                }
                // Second pass over tab 0 in layout order. tIndex, lIndex and fIndex count controls
                // of each kind, so the Nth text box in the layout pairs with Vector4TextBox[N].
                // The pairing holds because addControl fills the arrays starting with tab 0.
                int tIndex = 0, lIndex = 0, fIndex = 0;
                try {
                    int mLength = tabInfo[0].noOfControls;
                    for (int i = 0; i < mLength; i++) {
                        ControlInfo tempCtrl = tabInfo[0].Controls.elementAt(i);
                        switch (tempCtrl.ControlType) {
                            case 12: {
                                try {
                                    FormLocation fLocation = Vector4Location[lIndex++];
                                    String recvd;
                                    if (fLocation.Info.Index != -1)
                                        recvd = recordValues[fLocation.Info.Index];
                                    else
                                        recvd = fLocation.getText().toString();
                                    // Lookup-mapped fields query the lookup with the value and
                                    // fill target controls from its first row; other fields just
                                    // show the value.
                                    if (fLocation.Info.isLFieldMapped) {
                                        ReportLookuMappingParam lookupTargetMetaData = fLocation.handleReportLookup(recvd);
                                        if (lookupTargetMetaData != null) mapLookupData(lookupTargetMetaData);
                                    } else
                                        fLocation.setText(recvd);
                                } catch (Exception e) {
                                    logHandler.getInstance().appendLogEntry("<RS><Map:Location>" + e.toString());
                                }
                                break;
                            }
                            case 8: {
                                try {
                                    FormFormula fFormula = Vector4Formula[fIndex++];
                                    String recvd;
                                    if (fFormula.Info.Index != -1)
                                        recvd = recordValues[fFormula.Info.Index];
                                    else
                                        recvd = fFormula.getText().toString();
                                    if (fFormula.Info.isLFieldMapped) {
                                        ReportLookuMappingParam lookupTargetMetaData = fFormula.handleReportLookup(recvd);
                                        if (lookupTargetMetaData != null) mapLookupData(lookupTargetMetaData);
                                    } else
                                        fFormula.setText(recvd);
                                } catch (Exception e) {
                                    logHandler.getInstance().appendLogEntry("<RS><Map:Formula>" + e.toString());
                                }
                                break;
                            }
                            case 2: {
                                try {
                                    FormTextBox fTextBox = Vector4TextBox[tIndex++];
                                    String recvd;
                                    if (fTextBox.Info.Index != -1)
                                        recvd = recordValues[fTextBox.Info.Index];
                                    else
                                        recvd = fTextBox.getText().toString();
                                    if (fTextBox.Info.isLFieldMapped) {
                                        ReportLookuMappingParam lookupTargetMetaData = fTextBox.handleReportLookup(recvd);
                                        if (lookupTargetMetaData != null) mapLookupData(lookupTargetMetaData);
                                    } else
                                        fTextBox.setText(recvd);
                                } catch (Exception e) {
                                    logHandler.getInstance().appendLogEntry("<RS><Map:TextBox>" + e.toString());
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    logHandler.getInstance().appendLogEntry("<Report.MapData>" + e.toString());
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<RS.MapCntlrData>" + e.toString());
        }
    }

	//
	public void valueChanged(String Value,int Index,String ControlID){
		//Empty
	}
	/**
	 * Re-evaluates, not silently, every formula whose text contains $DataColumn.
	 */
	public void valueChanged(String Value,String DataColumn){
		try{
			int ln=Vector4Formula.length;
			for(int i=0;i<ln;i++){
				if(Vector4Formula[i].getFormula().indexOf("$"+DataColumn)>=0)
					evaluateFormula(Vector4Formula[i], false);
			}
		}catch(Exception ex){}			
	}
	public void onDismiss(DialogInterface dialog){
		// Lets the screen follow the sensor again when a dialog closes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	//
	//
	public void subFormAction(byte Action,String Value){
		try{
			// Action 0 shows the subform's message, and action 1 re-maps the current record.
			switch(Action)
			{					
			case 0:// show the sub form's message
				inform(Value);
				break;
			case 1:// sub form value changed, refresh the current record
				MapControlData(CurrentRecordIndex);
				break;
			}
		}catch(Exception ex){ex.printStackTrace();}
	}	
	public void getNewSignature(View Control){
		
	}
	public String getValueFormControlID(String controlID){
		return null;
	}
	public String getValueFromColumnName(String columnName){
		return null;
	}
	public boolean isControlIDUsedInMainFormFormula(String ControlID){
		return false;
	}	
	public void selectImage(View Control,int ControlType){
		
	}
	public void selectAudio(View Control){
		
	}
	public void selectVideo(View Control){
		
	}
	public void FitToImage(String imageColumnName, int contentType) {
		
	}
	@SuppressWarnings("deprecation")
	@Override
	public void startManagingCursor(Cursor c) {  
		// Skips cursor management on Android releases whose version string starts with "3.".
		if (!(android.os.Build.VERSION.RELEASE.startsWith("3."))) {  
			super.startManagingCursor(c);
		}
	} 	
	public void ShowPDF(){
		
	}
	public void startScan(final View view, int TO_MODE, int SCAN_MODE){
		
	}
	public void setImageIntent(Bundle intent){
		
	}
	public ImageSelectListener getImageSelectListener(){
		return null;
	}
	/**
	 * Returns the "_data" column of the content row. getColumnIndexOrThrow throws when that column
	 * is absent.
	 */
	public String getPath(Uri uri) {
		Cursor cursor = managedQuery(uri, null, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow("_data");
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}
	/**
	 * Sets lock on each grid equal to gv; the other grids are unchanged.
	 */
	public void lockGridControlsExceptThis(GridView gv)
	{
		try
		{
			for(int i=0;i<Vector4Grid.length;i++){
				if(Vector4Grid[i].equals(gv)){
					Vector4Grid[i].lock=true;
				}
			}
		}catch(Exception ex){}
	}
	/**
	 * Clears lock on every grid. With no grids, the exception is swallowed.
	 */
	public void unlockAllGridControls(){
		try{
			for(int i=0;i<Vector4Grid.length;i++)
				Vector4Grid[i].lock=false;
		}catch(Exception ex){}
	}
	/**
	 * Action 1 puts the cell content in the title. Action 4 jumps to a 1-based record: [5, 2]
	 * makes CurrentRecordIndex 4 and skipGridIndex 2, and the record is re-mapped only when the
	 * index changes.
	 */
	public void gridAction(int Action,GridCell cell, String Content, int[] skip4Index){
		try{
		switch(Action)
		{					
			case 1:// cell pressed
				setTitle(ReportTitle+" "+Content);
				break;
			case 4:// skip to record
				try{
					int temp=skip4Index[0];
					temp=temp-1;
					skipGridIndex=skip4Index[1];
					if(CurrentRecordIndex!=temp){
						CurrentRecordIndex=temp;
						new MapControlDataThread().start();
					}
				}catch(Exception ex2){}
				break;
			}
		}catch(Exception ex){}
	}
	/**
	 * Fills special labels. Content type 1 shows caption plus page number, so "Page " and 3 give
	 * "Page 3"; 2 shows caption plus the current date; 3 shows caption plus the stored time stamp.
	 * Other labels keep their text.
	 */
	public void setPageNumber(int pageNumber){
		try{
			if(Vector4Label!=null){
				for(int i=0;i<Vector4Label.length;i++){
					switch(Vector4Label[i].Info.ContentType){
						case 1:// page number
							Vector4Label[i].setText(Vector4Label[i].Info.Caption+""+pageNumber);
							break;
						case 2:// current date
							Vector4Label[i].setText(Vector4Label[i].Info.Caption+""+CSSUtilities.getCurrentDate("2"));
							break;
						case 3:// time stamp
							Vector4Label[i].setText(Vector4Label[i].Info.Caption+""+Vector4Label[i].Info.StrTimeStamp);
							break;
					}
				}
			}
		}catch(Exception ex){}
	}
	public void deleteImage(FormImage view){
		
	}
	/**
	 * Offers to open the store entry. Either button sets interruptReport, and interruptReport()
	 * then releases controls and finishes.
	 */
	public void handleScannerNotFound(String googleMarketPath){
		try{
			new AlertDialog.Builder(this).setTitle("Acme Records").setIcon(R.drawable.wdbvpo)
			.setMessage("Application is missing. You will need this application to use this feature.")
			.setPositiveButton("Install It", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent goToMarket = new Intent("android.intent.action.VIEW").setData(Uri.parse(googleMarketPath));
					startActivity(goToMarket);
					interruptReport=true;
					interruptReport();
				}
			}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					interruptReport=true;
					interruptReport();
				}
			}).show();
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.HSF1>"+ex.toString());
		}
	}
	/**
	 * Formats a column value for display by its type and the per-column codes. Integer types use
	 * NumberFormats: 1 currency, 2 locale number. Decimal types use Currency: 0 or -1 rounds with
	 * dFormat to NumberFormats digits ("3.14159" with 2 gives "3.14"), 1 currency, 2 locale
	 * number. Index -1 or a parse failure returns the text unchanged.
	 */
	public String ConvertToFormat(int Index,String strData){
		if(Index!=-1)
		{
			try
			{
				switch(columnDataType[Index])
				{
					case Types.TINYINT:
					case Types.INTEGER:
					case Types.SMALLINT:
						if(NumberFormats[Index]==0 || NumberFormats[Index]==-1){
							//do nothing
						}else if(NumberFormats[Index]==1){
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							strData=nf.format(Integer.parseInt(strData));
						}else if(NumberFormats[Index]==2){
							NumberFormat nf = NumberFormat.getNumberInstance();
							strData=nf.format(Integer.parseInt(strData));
						}
						break;
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.REAL:
						if(Currency[Index]==0 || Currency[Index]==-1){
							if(NumberFormats[Index]>-1){
								// This changes the shared dFormat; getRecordData resets its
								// maximum before the next row.
								dFormat.setMaximumFractionDigits(NumberFormats[Index]);
								strData = dFormat.format(Double.parseDouble(strData));
							}
						}
						else if(Currency[Index]==1){
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							if(NumberFormats[Index]>-1){
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}
							strData=nf.format(Double.parseDouble(strData));
						}
						else if(Currency[Index]==2){
							NumberFormat nf = NumberFormat.getNumberInstance();
							if(NumberFormats[Index]>-1){
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}
							strData=nf.format(Double.parseDouble(strData));
						}
						break;
				}//End Switch
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<RS.Cnvrt_To_Nrml>"+e.toString());
			}
		}//End if
			
		return strData;
	}
	/**
	 * Loads seven fonts in FontFaceType order 0 to 6. Labels, text boxes, locations and formulas
	 * index this array by FontFaceType, and grids use fonts[0].
	 */
	public void initFont(){
		try{
			fonts=new Font[7];
		    fonts[0] = new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/verdana.ttf")),true);
		    Thread.sleep(20);
		    fonts[1] = new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/times.ttf")),true);
		    fonts[2]= new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/tahoma.ttf")),true);
		    fonts[3]= new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/arial.ttf")),true);
		    fonts[4]= new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/century.ttf")),true);
		    fonts[5]= new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/micross.ttf")),true);
		    fonts[6]= new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/Roboto-Regular.ttf")),true);
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<PRIT.R>"+ex.toString());
			// pdfjet 5.75 reads only its own font stream format, so a plain .ttf asset fails to
			// load; the fonts not loaded fall back to the core Helvetica.
			try{
				for(int i=0;i<fonts.length;i++)
					if(fonts[i]==null) fonts[i]=new Font(pdf,CoreFont.HELVETICA);
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<PRIT.R>"+e.toString());
			}
		}
	}
	/**
	 * Values 0 and unknown give 0; 1 and 2 give the alignment flags passed to pdfjet's
	 * setTextAlignment.
	 */
	public int getTextAlign(short align)
	{
		int t=0;
		switch(align)
		{
		case 0:
			break;
		case 1:
			t=1048576;
			break;
		case 2:
			t=2097152;
			break;
		}
		return t;
	}
	/**
	 * PDF dash patterns for setLinePattern, in the form "[on off ...] phase"; for example, "[10 5]
	 * 0" draws 10 units on and 5 off. Unknown styles give null.
	 */
	public String getPathEffect(short borderStyle){
		String pathEffect=null;
		switch(borderStyle){
		case 0:
			pathEffect="[] 0";
			break;
		case 1:
			pathEffect="[10 5] 0";// dashed
			break;
		case 2:
			pathEffect="[2 2] 0";// dotted
			break;
		case 3:
			pathEffect="[10 5 2 5] 0";
			break;
		case 4:
			pathEffect="[10 5 2 5 2 5] 0";
			break;
		case 5:
			pathEffect="[0 10] 0";
			break;
		}
		return pathEffect;
	}
	/**
	 * Prints the portrait Letter, A4 and Legal sizes to standard output.
	 */
	public void printpageSize(){
		float f[]=Letter.PORTRAIT;
		System.out.println(f[0]);System.out.println(f[1]);
		f=A4.PORTRAIT;
		System.out.println(f[0]);System.out.println(f[1]);
		f=Legal.PORTRAIT;
		System.out.println(f[0]);System.out.println(f[1]);
	}
	/**
	 * Converts inches to pixels using the display metrics; for example, 8.5 inches at 320 dpi
	 * gives 2720.
	 */
	private float getInchToPixel(float inch){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inch, getResources().getDisplayMetrics());
	}
	/**
	 * Layout page size in inches, portrait width first: 1 is Letter, 2 is Legal, and any other
	 * value is A4.
	 */
	private float[] getPageSizeInInch(int pageType){
		float size[];
		switch(pageType){
		case 1://US Letter 8.5 inch x 11 inch
			size=new float[]{8.5f,11};
			break;
		case 2://US Legal 8.5 inch x14 inch
			size=new float[]{8.5f,14};
			break;
			default://ISO A4 8.3 in x 11.7 in
				size=new float[]{8.3f,11.7f};
		}
		return size;
	}
	/**
	 * PDF page size in points. With IsUsePdfSize the custom inches are multiplied by 72, so 8.5
	 * gives 612, whatever the orientation. Otherwise 1 is Letter, 2 Legal, and 3 or any other
	 * value A4, portrait when orientation is 0 and landscape otherwise. Returns null on error.
	 */
	public float[] getPDFPageSize(int size)
	{
		float[] pageSize = null;
		try{
			if(rInfo.IsUsePdfSize){
				pageSize = new float[] {rInfo.PdfWidth*72, rInfo.PdfHeight*72};
			}else{
				if(orientation==0)
				{
					switch(size)
					{
					case 1:
						pageSize = Letter.PORTRAIT;
						break;
					case 2:
						pageSize = Legal.PORTRAIT;
						break;						
					case 3:
						pageSize = A4.PORTRAIT;
						break;
						default:
							pageSize=A4.PORTRAIT;
					}
				}
				else{
					switch(size)
					{
					case 1:
						pageSize = Letter.LANDSCAPE;
						break;
					case 2:
						pageSize = Legal.LANDSCAPE;
						break;						
					case 3:
						pageSize = A4.LANDSCAPE;
						break;
						default:
							pageSize=A4.LANDSCAPE;
					}
				}
			}
		}catch(Exception ex){
			
		}
		return pageSize;
	}
	/**
	 * Portrait page width in pixels, using the custom width when it is set, or 100 when anything
	 * fails. "parse" swaps width and height for landscape.
	 */
	public float getPageWidth(){
		float pageSize=100f;
		try{
			float size[]=getPageSizeInInch(rInfo.PageSize);
			pageSize=size[0];
			if(rInfo.IsUsePdfSize)
				pageSize = rInfo.PdfWidth;
			pageSize=getInchToPixel(pageSize);
		}catch(Exception ex){}
		return pageSize;
	}
	
	/**
	 * Releases controls and finishes only when the flag is set.
	 */
	public void interruptReport(){
		try{
			if(interruptReport){
				cleanUp();
				finish();
			}
		}catch(Exception ex){}
	}
	/**
	 * Trims multi-line text to a height. Line i ends at i*fontHeight + (i-1)*3*spacing, and the
	 * first line ending past orzHeight is kept while the rest are dropped. Example: font height
	 * 10, spacing 1, height 30 and four lines end at 10, 23 and 36, so three lines are returned,
	 * each followed by "\n". Single-line or fitting text is returned unchanged.
	 */
	public String getWrappedText(TextBox txtBox, Font font, float orzHeight) {
		String strText=null;
		try{
			float fontHeight=font.getBodyHeight();
			float textSpacing=txtBox.getSpacing()+(txtBox.getSpacing()*2);
			String[] line=txtBox.getText().split("\n");
			if(line.length>1){
				for(int i=1;i<=line.length;i++){
					float height=(i*fontHeight)+((i-1)*textSpacing);
					if(height>orzHeight){
						strText="";
						for(int j=0;j<i;j++){
							strText=strText+line[j]+"\n";
						}
						return strText;
					}
				}
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.GetWrpTxt>"+ex.toString());
		}
		strText=txtBox.getText();
		return strText;
	}
	/**
	 * Fills target controls from the lookup's first row: target i gets column nVal + i. Nothing is
	 * set when the cursor is empty.
	 */
	public void mapLookupData(ReportLookuMappingParam lookupMetaData){
		try{
			if(lookupMetaData.lookupCursor!=null)
			{
				lookupMetaData.lookupCursor.moveToFirst();
				if(lookupMetaData.lookupCursor.getCount()>0)// Need to set First rec.
				{
					int size=lookupMetaData.targetControls.size();
					for(int i=0;i<size;i++)
					{
						setDataToTargetControl(lookupMetaData.targetControls.get(i),lookupMetaData.lookupCursor.getString(lookupMetaData.nVal+i));
					}
				}
				// The cursor is closed whether or not it had rows.
				lookupMetaData.lookupCursor.close();
			}
		}catch(Exception ex){logHandler.getInstance().appendLogEntry("<RS.MapLookupData>"+ex.toString());}
	}
	/**
	 * Sets Value on every label, text box, formula and location whose id matches, ignoring case,
	 * not only on the first match.
	 */
	public void setDataToTargetControl(String controlID , String Value){
		try{
			if(Vector4Label!=null)
			{
				for(int i=0;i<Vector4Label.length;i++)// For Label
				{
					if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID))
						Vector4Label[i].setText(Value);
				}
			}
			if(Vector4TextBox!=null)
			{
				for(int i=0;i<Vector4TextBox.length;i++)// For TextBox
				{
					if(Vector4TextBox[i].Info.ControlID.equalsIgnoreCase(controlID))
						Vector4TextBox[i].setText(Value);
				}
			}
			if(Vector4Formula!=null)
			{
				for(int i=0;i<Vector4Formula.length;i++)// For Formula
				{
					if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID))
						Vector4Formula[i].setText(Value);
				}
			}
			if(Vector4Location!=null)
			{
				for(int i=0;i<Vector4Location.length;i++)// For Location
				{
					if(Vector4Location[i].Info.ControlID.equalsIgnoreCase(controlID))
						Vector4Location[i].setText(Value);
				}
			}
		}catch(Exception ex){logHandler.getInstance().appendLogEntry("<RS.SDataToTargetCntrl>"+ex.toString());}
	}
	/**
	 * Prepends prefix when it is non-empty.
	 */
	public static String getPrefix(String prefix, String url){
		return prefix.length()!=0 ? prefix+url : url;
	}
	/**
	 * Returns the grids to the current record's page. It applies the where clause, focuses
	 * CurrentRecordIndex, and sets tempSRI to 0 when there are subforms (row-by-row paging) or to
	 * tempLimit otherwise. Record types above 1 also advance startRID by one page. Without grids
	 * it re-maps the record.
	 */
	public void moveFirst(String whereclause){
		try{
			if(Vector4Grid==null){
				MapControlData(CurrentRecordIndex);
			}
			else{
				for(int i=0;i<Vector4Grid.length;i++)
				{
					if(whereclause.length()>0){
						Vector4Grid[i].formQuery=whereclause;
					}
					Vector4Grid[i].setFocusReport(CurrentRecordIndex, 4);
					if(Vector4SubForm!=null)
					{
						Vector4Grid[i].tempSRI=0;
					}
					else{
						Vector4Grid[i].tempSRI=Vector4Grid[i].tempLimit;
					}
					if(recordType>1){
						Vector4Grid[i].startRID=Vector4Grid[i].startRID+Vector4Grid[i].tempLimit;
					}
				}
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.MvFrst(W)>"+ex.toString());
		}
	}
	/**
	 * Without grids, moves one record forward, clamped at the last row. With grids, every grid
	 * moves down a page from the largest startRID, which keeps the grids aligned.
	 */
	public void moveNext(){
		try{
			if(Vector4Grid==null){
				CurrentRecordIndex++;
				if(CurrentRecordIndex>(totalTableRows-1))
					CurrentRecordIndex=(totalTableRows-1);
				MapControlData(CurrentRecordIndex);				
			}
			else{
				//For Simple Grid
				int tempStartIndex=Vector4Grid[0].startRID;
				if(Vector4Grid.length>1)
				{
					for(int i=0;i<Vector4Grid.length;i++)
					{
						if(Vector4Grid[i].startRID>tempStartIndex)
							tempStartIndex=Vector4Grid[i].startRID;
					}
				}
				for(int i=0;i<Vector4Grid.length;i++)
				{
					Vector4Grid[i].moveDownReports(tempStartIndex,recordType);
					Vector4Grid[i].tempSRI=Vector4Grid[i].tempLimit;
				}
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.MvMxt>"+ex.toString());
		}
	}	
	/**
	 * Row-by-row stepping for reports with subforms; without grids it moves one record. With
	 * grids, tempSRI counts rows within a grid page. While rows remain, the next row's absolute
	 * index (tempSRI + oldStartRID) is loaded into the subforms. At the end of the page the grid
	 * moves down and the subforms get its first row.
	 */
	public void moveNextIfReportContainSubreport(){
		try{
			if(Vector4Grid==null){
				CurrentRecordIndex++;
				if(CurrentRecordIndex>(totalTableRows-1))
					CurrentRecordIndex=(totalTableRows-1);
				MapControlData(CurrentRecordIndex);				
			}
			else{
				//For Simple Grid
				int tempStartIndex=Vector4Grid[0].startRID;
				if(Vector4Grid.length>1)
				{
					for(int j=0;j<Vector4Grid.length;j++)
					{
						if(Vector4Grid[j].startRID>tempStartIndex)
							tempStartIndex=Vector4Grid[j].startRID;
					}
					for(int i=0;i<Vector4Grid.length;i++)
					{
						// If any grid has run past its page, all grids are set to the page end so
						// that they page together.
						if(Vector4Grid[i].tempSRI>Vector4Grid[i].tempLimit-1){
							for(int k=0;k<Vector4Grid.length;k++)
							{
								Vector4Grid[k].tempSRI=Vector4Grid[k].tempLimit;	
							}break;
						}
					}
				}
				for(int i=0;i<Vector4Grid.length;i++)
				{
					if(Vector4Grid[i].tempSRI<Vector4Grid[i].tempLimit-1){
						Vector4Grid[i].tempSRI++;						
						refreshSubReport(Vector4Grid[i].tempSRI+Vector4Grid[i].oldStartRID);						
					}
					else{
						Vector4Grid[i].moveDownReport(tempStartIndex);	
						refreshSubReport(Vector4Grid[i].oldStartRID);
					}
				}
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.MovNxtIRCSbRpt>"+ex.toString());
		}
	}
	
	/**
	 * Loads the row at index and re-maps only the subforms' linked values; other controls keep
	 * their text.
	 */
	public void refreshSubReport(int index){
		try{
			recordValues=getRecordData(index);
			if(recordValues!=null && Vector4SubForm!=null)
			{
				for(int i=0;i<Vector4SubForm.length;i++)
				{
					try{
						int size=Vector4SubForm[i].Info.Indexces.length;	
						Vector<String> ValuesToBeMaped=new Vector<String>();	
						for(int j=0;j<size;j++)
						{
							int k=Vector4SubForm[i].Info.Indexces[j];
							if(k<0)
								ValuesToBeMaped.add("");
							else
								ValuesToBeMaped.add(recordValues[k]);
						}
						Vector4SubForm[i].Map(ValuesToBeMaped,selectedTab);
					}catch(Exception ex0)
					{
						logHandler.getInstance().appendLogEntry("<RS>Unable to map SubForm <"+i+">"+ex0.toString());
					}
				}
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.rfrsh_SRprt>"+ex.toString());
		}
	}
	
	
	/**
	 * Defaults to true, including on errors, which ends the print loop. Without grids: record type
	 * 0 is last once CurrentRecordIndex reaches from, so one record prints; type 1 once it reaches
	 * to; other types at the final row. With grids, the shortest grid decides.
	 */
	public boolean isLast(){
		boolean isLst=true;
		try{
			if(Vector4Grid==null){
				if(recordType==0)
					isLst= CurrentRecordIndex>=from;
				else if(recordType==1)
					isLst= CurrentRecordIndex>=to;
				else
					isLst= (CurrentRecordIndex==(totalTableRows-1));
			}else{
				//If form contains a subform the last page is checked differently
				if(Vector4SubForm==null)
					isLst=Vector4Grid[shortestGridIndex].isLastPages(false);	
				else
					isLst=Vector4Grid[shortestGridIndex].isLastPage(false);
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.isLst>"+ex.toString());
		}
		return isLst;
	}
	

	// Page height in pixels; falls back to 200 on any error
	public float getPageHeight() {
		float h = 200;

		try {
			// Index 1 is the portrait height in inches; a custom PdfHeight replaces it when
			// IsUsePdfSize is set.
			float psize = getPageSizeInInch(rInfo.PageSize)[1];

			if (rInfo.IsUsePdfSize) {
				psize = rInfo.PdfHeight;
			}

			h = getInchToPixel(psize);
		} catch (Exception exe) {
		}

		return h;

	}

	public void saveSettings() {
	}
	
	/**
	 * EditText for date, time or date-and-time input in the runtime dialog. Tapping opens pickers,
	 * and a long press offers a menu that changes mode. The display follows SyncSettings formats,
	 * while getText returns fixed "yyyy-MM-dd", "HH:mm:ss" or "yyyy-MM-dd HH:mm:ss" text, so query
	 * values do not depend on the display format.
	 */
	@SuppressLint("SimpleDateFormat") class EditDateTime extends EditText implements
	DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener {

	public int id;

	// 1 = date, 2 = time, 3 = date and time
	public byte mode;

	/**
	 * Selected value; null means the field is empty.
	 */
	public Date CurrentDate;

	public EditDateTime(Context cnt) {
		super(cnt);

		// Tints the background by multiplying with white.
		this.getBackground().setColorFilter(Color.WHITE,
				PorterDuff.Mode.MULTIPLY);
		 this.setOnClickListener(this);
		this.setTextSize(18);
		 this.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				EditDateTime.this.showContextMenu();
				return true;
			}
		 });

	}

	/**
	 * The menu items switch mode and then re-display CurrentDate in the new mode.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);

		try {

			MenuItem.OnMenuItemClickListener menuHandler = new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					try {
						String menuName = item.getTitle().toString();
						if (menuName.equals("Date")) {
							mode = 1;
						} else if (menuName.equals("Time")) {
							mode = 2;
						} else if (menuName.equals("DateTime")) {
							mode = 3;
						}

						setDate(CurrentDate);
						
					} catch (Exception e) {

						logHandler.getInstance().appendLogEntry(
								"<DT.onMenuItemClicked>" + e.toString());
					}
					return true;
				}
			};

			MenuItem menu1 = menu.add("Date");
			menu1.setOnMenuItemClickListener(menuHandler);
			menu1 = menu.add("Time");
			menu1.setOnMenuItemClickListener(menuHandler);
			menu1 = menu.add("DateTime");
			menu1.setOnMenuItemClickListener(menuHandler);

			menu.setHeaderIcon(R.drawable.wdbvpo).setHeaderTitle(
					"Select Action");
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry(
					"<DT.onCreateContextMenu>" + e.toString());
		}
	}

	/**
	 * Empty override, so the base focus handling is skipped.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {

	}

	/**
	 * Parses text by mode: 1 as "yyyy-MM-dd"; 2 as "HH:mm:ss", or full date-time when longer than
	 * 8 characters; 3 as full date-time when longer than 10 characters, otherwise date only. So
	 * "2010-10-07" in mode 3 parses as midnight. Null or empty text clears the value. Parse errors
	 * are printed and leave the value unchanged.
	 */
	public void setDate(String str) {
		try {
			if (str == null) {
				str = "";
			}

			if (str.length() == 0) {
				this.CurrentDate = null;
				setText("");
			} else {
				switch (mode) {
				case 1:

					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					CurrentDate = sdf1.parse(str);

					break;

				// Time mode also takes the bare "HH:mm:ss" that getText returns in this mode.
				case 2:
					SimpleDateFormat sdf2 = new SimpleDateFormat(
							str.length() > 8 ? "yyyy-MM-dd HH:mm:ss" : "HH:mm:ss");
					CurrentDate = sdf2.parse(str);
					break;

				case 3:
					// 2010-10-07 07:49:44
					SimpleDateFormat sdf3;
					if (str.length() > 10) {
						sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					} else {
						sdf3 = new SimpleDateFormat("yyyy-MM-dd");
					}
					CurrentDate = sdf3.parse(str);
					break;

				}

				setDate(CurrentDate);
			}
		} catch (Exception exe) {

			exe.printStackTrace();

		}

	}

	/**
	 * Returns fixed-format text by mode, whatever the display shows; a null date gives "". Modes
	 * outside 1 to 3 use the full date-time pattern.
	 */
	@Override
	public Editable getText() {

		switch (mode) {
		case 1:

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				if (CurrentDate == null)
					return new SpannableStringBuilder("");
				return new SpannableStringBuilder(sdf1.format(CurrentDate));

			} catch (Exception e) {

				return new SpannableStringBuilder("");
			}

		case 2:
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			try {
				if (CurrentDate == null)
					return new SpannableStringBuilder("");
				return new SpannableStringBuilder(sdf2.format(CurrentDate));

			} catch (Exception e) {

				return new SpannableStringBuilder("");
			}

		case 3:
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				if (CurrentDate == null)
					return new SpannableStringBuilder("");
				return new SpannableStringBuilder(sdf3.format(CurrentDate));

			} catch (Exception e) {

				return new SpannableStringBuilder("");
			}

		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if (CurrentDate == null)
				return new SpannableStringBuilder("");
			return new SpannableStringBuilder(sdf.format(CurrentDate));

		} catch (Exception e) {
			return new SpannableStringBuilder("");
		}

	}

	/**
	 * Displays the date in the user's format. Mode 1 uses date format index 0 to 5, mode 2 uses
	 * 24-hour or am/pm time, and mode 3 combines both.
	 */
	public void setDate(Date date) {
		this.CurrentDate = date;
		if (CurrentDate == null) {
			this.setText("");
		} else {
			String datestr = "";
			switch (mode) {
			case 1:
				switch (SyncSettings.getInstance().getDateFormat()) {
				case 0: {
					// 2010-12-29

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					datestr = sdf.format(CurrentDate);
				}
					break;
				case 1: {
					// 01-31-2010"

					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
					datestr = sdf.format(CurrentDate);
				}
					break;
				case 2: {
					// 31-01-2010"

					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
					datestr = sdf.format(CurrentDate);
				}
					break;
				case 3: {
					// 01-Feb-2010"

					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
					datestr = sdf.format(CurrentDate);
				}
					break;
				case 4: {
					// 01.31.2010"

					SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");
					datestr = sdf.format(CurrentDate);
				}
					break;

				case 5: {
					// 31.01.2010"

					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
					datestr = sdf.format(CurrentDate);
				}
					break;

				default:

				}

				// An unknown date format index leaves datestr empty, so the field shows blank.
				setText(datestr);
				break;

			case 2:

				switch (SyncSettings.getInstance().getTimeFormat()) {
				case 0: {
					// 24 hr
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
					datestr = sdf.format(CurrentDate);
				}
					break;
				case 1: {
					// am/pm

					SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
					datestr = sdf.format(CurrentDate);
				}

					break;
				default:

				}
				setText(datestr);

				break;

			case 3: {

				switch (SyncSettings.getInstance().getDateFormat()) {
				case 0:
					datestr = "yyyy-MM-dd";
					break;
				case 1:
					datestr = "MM-dd-yyyy";
					break;
				case 2:
					datestr = "dd-MM-yyyy";
					break;
				case 3:
					datestr = "dd-MMM-yyyy";
					break;
				case 4:
					datestr = "MM.dd.yyyy";
					break;
				case 5:
					datestr = "dd.MM.yyyy";
					break;
				default:

				}

				switch (SyncSettings.getInstance().getTimeFormat()) {
				case 0:
					// 24 hour

					datestr += " HH:mm:ss";
					break;
				case 1:
					// am/pm

					datestr += " hh:mm:ss a";

					break;
				default:

				}
				// Example: date index 1 with time index 1 gives the pattern "MM-dd-yyyy hh:mm:ss
				// a".
				SimpleDateFormat sdf3 = new SimpleDateFormat(datestr);

				datestr = sdf3.format(CurrentDate);
				setText(datestr);

			}
				break;
			}
		}
	}

	/**
	 * Sets the chosen day and keeps the previous time of day, or the current time when the field
	 * was empty. In mode 3 a 24-hour time picker follows.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		if (CurrentDate != null)
			cal.setTime(CurrentDate);
		cal.set(year, monthOfYear, dayOfMonth);
		this.CurrentDate = cal.getTime();
		setDate(this.CurrentDate);
		if (mode == 3) {
			TimePickerDialog timedlg = new TimePickerDialog(
					this.getContext(), this, cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE), true);

			timedlg.show();
		}

	}

	/**
	 * Changes hour and minute and keeps the date and seconds of the previous value, or of now.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Calendar cal1 = Calendar.getInstance();
		if (CurrentDate != null)
			cal1.setTime(CurrentDate);
		
		cal1.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal1.set(Calendar.MINUTE, minute);
		CurrentDate = cal1.getTime();
		setDate(CurrentDate);
	}

	/**
	 * Opens a picker at the current value, or at now when empty. Mode 3 starts with the date
	 * picker.
	 */
	@Override
	public void onClick(View v) {
		Date dt = null;

		if (CurrentDate == null)
			dt = new Date();
		else
			dt = CurrentDate;

		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		switch (mode) {
		case 1:
			DatePickerDialog datedlg = new DatePickerDialog(this.getContext(),
					this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			datedlg.show();
			break;
		case 2:
			TimePickerDialog timedlg = new TimePickerDialog(this.getContext(),
					this, cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE), true);
			timedlg.show();
			break;
		case 3:
			DatePickerDialog datedlg1 = new DatePickerDialog(this.getContext(),
					this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			datedlg1.show();
			break;

		}

	}
}
	
	
	/**
	 * When an edit dialog closes, refreshes the first grid and clears EditDialog's static state.
	 */
	class EditDialogDismisListener implements DialogInterface.OnDismissListener
	{
		public void onDismiss(DialogInterface dialog) {
			try
			{
				if(Vector4Grid!=null)
					Vector4Grid[0].Refresh();

				EditDialog.empty();
				EditDialog.empty();
			}
			catch(Exception exe)
			{
				
			}
		}

	}
	
	/**
	 * Only posts "mapcontroldata", so the mapping itself runs on the handler thread.
	 */
	class MapControlDataThread extends Thread {
		public void run() {
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("msg", "mapcontroldata");

			msg.setData(bd);

			StartupHandler.sendMessage(msg);
		}
	}


	/**
	 * Plain holder of form configuration values with public fields and no behaviour.
	 */
	class FormConfigurationData {
		public String[] columnNames;

		public short[] dataType;

		public int ProfileID;

		public int FormID;

		public String ProfileName;

		public short[] primaryKeyColumn;

		public String FormMode;

		public String FormTitle;

		public String JumpColumnName;

		public String JumpValue;

		public TabInfo[] tabInfo;

		public NewGroupInfo[] RadioButtonGroup;
		
		public String SelectedTab;

		public int currentRecordIndex;
	
		
		public byte Mode;
		
		public Vector<String> UnmappedFieldNames;
		
		public Vector<String> UnmappedFieldValues;
		
		public int FormColor;

	}

}
