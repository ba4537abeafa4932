package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ContainerInfo;
import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormulaInfo;
import com.DB.android.anywhere.EvtavexLibrary.GraphInfo;
import com.DB.android.anywhere.EvtavexLibrary.ImageInfo;
import com.DB.android.anywhere.EvtavexLibrary.LabelInfo;
import com.DB.android.anywhere.EvtavexLibrary.LocationInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.ReportInfo;
import com.DB.android.anywhere.EvtavexLibrary.ShapeInfo;
import com.DB.android.anywhere.EvtavexLibrary.SubFormInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TabInfo;
import com.DB.android.anywhere.EvtavexLibrary.TextBoxInfo;
import com.evtavex.anynwfi.common.BitmapInfo;
import com.evtavex.anynwfi.formcontrol.FormFormula;
import com.evtavex.anynwfi.formcontrol.FormLabel;
import com.evtavex.anynwfi.formcontrol.FormLocation;
import com.evtavex.anynwfi.formcontrol.FormShape;
import com.evtavex.anynwfi.formcontrol.FormTextBox;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.Operation;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.Table;
import com.pdfjet.TextBox;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;

/**
 * This class is used to generate PDF using top master profile.
 *
 */
@SuppressWarnings("deprecation")
public class ReportScreen extends TabActivity implements DialogInterface.OnDismissListener, ValueChangeListener, SubFormListener, CSSConstants,GridActionListener{
	
	/**
	 * Static, so it is shared by every instance of this screen.
	 */
	public static int ProfileID;
	private Font[] fonts;
	
	private String pdfPath;
	protected boolean isLast;
	private String ReportMode;
	private int orientation;
	private int destination = 0;
	private int CurrentRecordIndex = 0;
	private int recordType;
	private boolean interruptReport = false;
	private float formheight;
	private float formwidth;
	private int FormColor = 0xFFFFFFFF;
	private String ReportTitle;
	ReportContainer[] Vector4Container;
	ReportImage[] Vector4Image;
	FormTextBox[] Vector4TextBox;
	FormLabel[] Vector4Label;
	FormFormula[] Vector4Formula;
	GridView[] Vector4Grid;
	FormLocation[] Vector4Location;
	FormBarGraph[] Vector4BarGraph;
	FormPieGraph[] Vector4PieGraph;
	FormLineGraph[] Vector4LineGraph;
	FormClusterGraph[] Vector4ClusterGraph;
	FormStackGraph[] Vector4StackGraph;
	FormShape[] Vector4Shape;
	private int PrintOrSaveMode;
	private int PrintAppMode;
	public Context contextForForm;
	public ProgressDialog myProgressDialog;
	DecimalFormat dFormat;
	public Vector<String> ColumnNamesVector;
	private String[] columnNames;
	private int[] NumberFormats;
	private int[] Currency;
	private int totalTableRows;
	ProfileInfo pInfo;
	/**
	 * Index in Vector4Grid of the grid with the smallest height; -1 until a grid is added.
	 */
	public int shortestGridIndex = -1;
	/**
	 * Number of pages added so far; page numbers and the progress text are derived from it.
	 */
	private int counter = 0;
	private TabInfo[] tabInfo;
	ReportInfo rInfo;
	private boolean firstTimeShow = true;
	/**
	 * Set by the handler or the page thread to release a thread that is polling for it.
	 */
	protected boolean proceed;
	private float PerWidth;
	private float PerHeight;
	
	/**
	 * Thread that builds one PDF page; it is stopped in "print_finish" if it is still running
	 * then.
	 */
	Thread theadForCapturePage = null;
	
	private int from;
	private int to;
	
	SubForm[] Vector4SubForm;
	/**
	 * True while at least one subform still has records for the current main record.
	 */
	protected boolean isSubReportNextRecordMove;
	
	/*
	 * The PDF document being generated.
	 */
	private PDF pdf;
	
	/**
	 * Runs on the thread that created it. Worker threads post "msg" values here so that views and
	 * dialogs are touched on that thread, while the page drawing itself runs on its own thread.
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
			String msgs=cBundle.getString("msg");

			if (msgs.equalsIgnoreCase("capturepage"))
			{
				try 
				{
					myProgressDialog.setMessage(" Report : "+rInfo.Title+" \n\n Create "+rInfo.Title+".PDF \n Add pages "+(counter+1));
				}
				catch (Exception e) {}
				
				theadForCapturePage = new Thread()
				{
		            public void run() 
					{
		            	try
						{
							// Drawing order sets the z-order: background first, then shapes,
							// subforms, grids, text controls, graphs, containers, and images last,
							// on top of everything else.
							Page page = new Page(pdf,getPDFPageSize(rInfo.PageSize));
							
							page.setBrushColor(rInfo.Background);
							// Fills the whole page with the report background before anything else
							// is drawn over it.
							page.fillRect(0, 0, page.getWidth(),page.getHeight());
							// These locals shadow the PerWidth and PerHeight fields, so the PDF
							// page is scaled from the actual page size, not the
							// orientation-swapped size that "parse" used. Each form coordinate
							// becomes X * pageWidth / formwidth: a form 320 wide on a 612 pt page
							// gives (612-320)/320 = 0.9125, so X=100 lands at 100 + 91.25 =
							// 191.25.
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
									switch (shapeInfo.ShapeType)
									{
									case 1:// Line
										// Pen is half a point thinner than the stored border
										// thickness, e.g. thickness 1 gives a 0.5 pt line.
										page.setPenWidth(shapeInfo.BorderThickness - 0.5);
										page.setPenColor(shapeInfo.BorderColor);
										page.setLinePattern(getPathEffect(shapeInfo.BorderStyle));
										switch (shapeInfo.LineType)
										{
										case 1:// Vertical
											// w is an int, so the half width is truncated, e.g.
											// w=5 gives 2, and the line is drawn 2 pt in from the
											// left edge.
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
										
										// The fill is drawn before the border so the stroke stays
										// visible on top of it.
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
											// The ellipse is centred in its box with radii of half
											// the width and half the height, using integer halves
											// of w and h.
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

							
							// Shapes may have left a dashed line pattern; this resets it to solid
							// before any borders below are drawn.
							page.setLinePattern("[] 0");
														
							if (Vector4SubForm != null)
							for (int i=0; i<Vector4SubForm.length; i++)
							{
								try
								{
									// counter has not been incremented yet here, so subforms
									// receive the 0-based index of the page being built.
									Vector4SubForm[i].writeSubformToPDF(pdf, page,counter,fonts, PerWidth, PerHeight);   
								}
								catch (Exception e)
								{
									logHandler.getInstance().appendLogEntry("<RS><SUBFORM>"+e.toString());
								}
							}
							
														
							if (Vector4Grid != null)
							{
								// cellFont and headerFont are the same object, fonts[0], so the
								// second setSize (9) is the size in effect for both when the
								// tables are drawn.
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
											
							// The page count is raised after shapes, subforms and grids are drawn
							// but before the text controls, so text drawn below sees the 1-based
							// number of the page being built. Subforms above received the 0-based
							// value.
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
						            // The Font objects in fonts are shared by every control, so
						            // each control sets its own size just before use. The PDF size
						            // is the form size minus 5, e.g. FontSize 12 is drawn at 7 pt.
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
										// The text is wrapped to fit the scaled box before
										// drawing, and the height is set again afterwards so the
										// box keeps the scaled size.
										textBox.setText(CSSUtilities.wrapText(Vector4Label[j].getText().toString(), fonts[Info.FontFaceType], w, h, textBox.getSpacing(), textBox.getMargin()));
										textBox.setHeight(h);
										textBox.drawOn(page);
										
										// Border codes: 1 left, 2 top, 3 right, 4 bottom, 5 full
										// rectangle; any other positive value draws nothing.
										// Borders are 0.5 pt gray.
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
						            // ContentType 7 treats the formatted field value, with its
						            // prefix, as the location of an image and draws that image in
						            // place of text.
						            if (Info.ContentType == 7) // image loaded from a path
									{
						            	String path = getPrefix(Info.Prefix,ConvertToFormat(Info.Index, Vector4TextBox[j].getText().toString()));
						            	RawImageDownloader rawImgLoader = new RawImageDownloader(path);
										
										while (rawImgLoader.isCompleteDownload())
										{
											Thread.sleep(20);
										}
										Bitmap bitmap = rawImgLoader.getRawImageStream();
										
										if (bitmap != null)
										{
											ByteArrayOutputStream bos = new ByteArrayOutputStream();
											// PNG is lossless, so Android ignores the quality
											// argument for this format.
											bitmap.compress(Bitmap.CompressFormat.PNG, SyncSettings.getInstance().getImageQuality(), bos);
											byte[] bitmapdata = bos.toByteArray();
											ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);                
											Image   imageContainer = new Image(pdf, bs, 1);
											imageContainer.setPosition(x, y);
											// Turns the box size into a scale factor for the
											// bitmap, e.g. a 200 pt box and a 400 px bitmap give
											// 0.5.
											w/=bitmap.getWidth();
											h/=bitmap.getHeight();
											imageContainer.scaleBy(w, h);
											imageContainer.drawOn(page);
											bs.close();
										}
									}
									else
									{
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
											// A failed text box skips its border as well.
											continue;
										}
									
									}
	
									// Same border codes as for labels.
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
				            		InputStream inGraph = new ByteArrayInputStream(Vector4BarGraph[j].getBitmapOfGraph());
				            		Image graphImage = new Image(pdf, inGraph, 1);
					            	graphImage.setPosition(x, y);
					            	// Scale factor from the graph bitmap size to the box, e.g. a
					            	// 150 pt box and a 300 px bitmap give 0.5.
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

					            	BitmapInfo bitInfo = Vector4Container[j].getImageBitmap();
					            	// A container with no image data draws only its border.
					            	if (bitInfo.containerData != null)
					            	{
					            		InputStream inImage = new ByteArrayInputStream(bitInfo.containerData);
					            		Image imageContainer = new Image(pdf, inImage, 1);
						            	imageContainer.setPosition(x, y);
						            	// Separate scale variables keep w and h as the box size,
						            	// so the border below matches the box.
						            	float ww = (float)w/(float)bitInfo.width;
						            	float hh = (float)h/(float)bitInfo.height;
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
					            	
					            	BitmapInfo bitInfo = Vector4Image[j].getImageBitmap();
					            	if (bitInfo.containerData != null)
					            	{
					            		InputStream inImage = new ByteArrayInputStream(bitInfo.containerData);
					            		Image imageContainer = new Image(pdf, inImage, 1);
						            	imageContainer.setPosition(x, y);
						            	float ww = (float)w/(float)bitInfo.width;
						            	float hh = (float)h/(float)bitInfo.height;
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
						// Set after the whole page is built, even when drawing failed, so whoever
						// waits on proceed for this page is always released.
						proceed = true;
		            }
		        };
		        theadForCapturePage.start();
			}
			else if (msgs.equalsIgnoreCase("runtimeIP"))
			{
				getRuntimeInputParameters(null);
			}
			else if (msgs.equalsIgnoreCase("moveFirst"))
			{
				try
				{
					int PrintOrSaveMode = cBundle.getInt("PrintOrSaveMode");
					switch (PrintOrSaveMode)
					{
						case 3:
							// Mode 3 (subreport): while any subform still has records for the
							// current main record, the main record's last flag is left as it is,
							// so subform rows get pages of their own.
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
							// Subforms still hold records, so only the subforms advance and the
							// main record stays where it is. isLast is re-read only once every
							// subform has reached its end.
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
								// All subforms are exhausted, so the main record advances here,
								// and the loop below checks whether the subforms have records for
								// the new main record.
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
							// Reports without subforms just advance the main record and refresh
							// the end flag.
							moveNext();					
							isLast = isLast();
							break;
					}
				}
				catch (Exception e)
				{
					logHandler.getInstance().appendLogEntry("<RS><MOVE_NEXT>"+e.toString());
				}
				proceed = true;
			}
			else if (msgs.equalsIgnoreCase("StopDevice"))
			{
				try
				{
					/*
					 * if pdf file open then it will close and finish form.
					 */
					if (pdf != null) 
					{
						try
						{
							// Close errors are ignored so that cleanUp and finish still run.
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
					myProgressDialog.setMessage(" Report : "+rInfo.Title+" \n\n Create "+rInfo.Title+".PDF \n Finish");
					Thread.sleep(20);
					// Stops the page-capture thread if it is still running, so no page is added
					// after the PDF is closed below.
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
					// dismissDialog throws if dialog 98, shown in "parse", was never shown. The
					// catch keeps that from stopping the close and hand-off below.
					dismissDialog(98);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				/*
				 * if pdf file open then it will close and finish form.
				 */
				if (pdf != null) 
				{
					// The PDF is flushed and closed before the file is handed to another app, so
					// the app receives the finished file. Close errors are ignored so the rest of
					// the hand-off still runs.
					try
					{
						pdf.flush();
						pdf.close();
					}
					catch (Exception e)
					{
						
					}
				}
				
				// An interrupted report closes the screen without opening, printing or sending the
				// file.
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
						File gpxfile = new File(pdfPath);
						/*
						 * if PDF file not yet created then it will not display PDF file.
						 */
						if (gpxfile.exists())
						{
							// PrintOrSaveMode: 0 print, 1 save and view, 2 email. PrintAppMode
							// picks the print route: 0 to 3 are print apps or the print dialog, 4
							// opens a PDF viewer.
							if (PrintOrSaveMode == 0)//print
							{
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
										// When the print app is not installed, the method returns
										// here. The file stays on disk and cleanUp and finish
										// below are not called.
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
										if (title == null) title = "";
										// An empty screen title is replaced so the print job
										// always has a name.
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
										// NEW_TASK lets the viewer run in its own task, since this
										// activity finishes right after.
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
				                    // A chooser lets the user pick any app that can send the PDF
				                    // as an attachment.
				                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));                
								}
								catch (Exception e)
								{
									
								}
							}
							
							// Reached after any hand-off attempt other than a missing print app,
							// because the other exceptions above are swallowed.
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
					int TabID = cBundle.getInt("TabID");
					getTabHost().setCurrentTab(TabID);
				}
				catch (Exception e)
				{
					
				}
				finally
				{
					// In finally, so a bad TabID still releases the thread waiting on proceed.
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
				
				// Orientation 0 forces width <= height and any other value forces width >= height,
				// e.g. 612x792 with orientation 1 becomes 792x612.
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
				// Ratio of the oriented page size to the form size, used to scale control sizes
				// while views are built. E.g. a 612x792 page and a 320x480 form give PerWidth
				// 0.9125 and PerHeight 0.65.
				PerWidth = (ScreenWidth - formwidth) / formwidth;
				PerHeight = (ScreenHeight - formheight) / formheight;
				
				showDialog(98);

			
				new Thread()
				{
					public void run() 
					{
						Bundle bd;
						Message msg;
						String logStr = "";
						// An exception aborts the remaining controls of that tab only, and the
						// next tab is still processed. The logStr trail shows how far it got: "b"
						// without a following "z" means the control loop failed.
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
								logHandler.getInstance().appendLogEntry("<RS.ParseTI><"+logStr+">"+e.toString());
							}
						}
						// Runtime input is asked for only when the report has runtime parameters
						// and recordType is 3; every other case goes straight to "finish".
						if (rInfo.NumOfRuntimeInputParam > 0)
						{
							if (recordType == 3)//run time input
							{
								bd = new Bundle();
								// Sent in lower case; the handler compares with equalsIgnoreCase,
								// so this matches the "runtimeIP" branch.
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
					MapControlData(CurrentRecordIndex);
				} 
				catch (Exception e) 
				{
					
				}
			}
			else if (msgs.equalsIgnoreCase("finish"))
			{
				// One number-format entry and one currency entry per result column, indexed like
				// columnNames.
				NumberFormats = SyncSettings.getInstance().getNumberFormat(ProfileID, columnNames.length);
				Currency = SyncSettings.getInstance().getCurrency(ProfileID, columnNames.length);
				dFormat = new DecimalFormat();
				// US symbols fix '.' as the decimal separator whatever the device locale is. With
				// no grouping and 0 to 15 fraction digits, 1234.5 is shown as "1234.5", not
				// "1,234.50".
				dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				dFormat.setMaximumFractionDigits(15);
				dFormat.setMinimumFractionDigits(0);
				dFormat.setGroupingUsed(false);
				
				// Control values are mapped here only in "Normal" mode.
				if (ReportMode.equals("Normal"))
				{
					MapControlData(CurrentRecordIndex);
				}
				
				firstTimeShow = true;
				if (Vector4Formula != null)
				{
					setValueChangeListenerToControls();
				}
								
				// With no rows, the report is not built; a dialog that cannot be cancelled is
				// shown, and its OK button closes the screen.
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
				int TabID = cBundle.getInt("TabID");
				int Index = cBundle.getInt("Index");
				ControlInfo tempCtrl;
				tempCtrl = tabInfo[TabID].Controls.elementAt(Index);
				int x;
				int y;
				int w;
				int h;
				// The scaled part is cast to int before it is added, so fractions are dropped:
				// X=10 with PerWidth 0.9125 gives 10 + 9 = 19.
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
								// Arrays grow by one element per control, copying the old
								// contents, so controls stay in tab and control order, which is
								// also their drawing order.
								System.arraycopy(Vector4Label, 0, arr, 0, Vector4Label.length);
								arr[Vector4Label.length] = temp;
								Vector4Label = arr;
							}
							break;
						case 2:// TextBox
							TextBoxInfo dummy = (TextBoxInfo) tempCtrl;
							// indexOf gives -1 when the data column is not among the result
							// columns.
							dummy.Index = ColumnNamesVector.indexOf(dummy.DataColumn);
							// Linked fields copy the linked profile's name and destination into
							// the control info before the view is built.
							if (dummy.isLFieldMapped)
							{
								ProfileInfo pIfo = DBProfileHandler.getProfileInfo(dummy.LProfileID);
								dummy.LProfile = pIfo.Name;
								dummy.LProfileDest = pIfo.Destination;
							}
							FormTextBox Txttemp = new FormTextBox(contextForForm, dummy, TabID, null);
							// The view is never shown; it only holds the record value that the PDF
							// pass reads through getText().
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
								// A click re-evaluates the formula from the current control
								// values.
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
							Page page = new Page(pdf,getPDFPageSize(rInfo.PageSize));
							float PerHeights = (page.getHeight() - formheight) / formheight;
							float h1 = tempCtrl.Height+(tempCtrl.Height*PerHeights);
							h = (int)(h1+(h1*PerHeight));
							float PerWidths = (page.getWidth() - formwidth) / formwidth;
							float w1 = tempCtrl.Width+(tempCtrl.Width*PerWidths);
							w = (int)(w1+(w1*PerWidth));
							GridView gv = new GridView(contextForForm, pInfo, CurrentRecordIndex,0, w, h, true, info.Columns, info.Headers, info,
									destination,ReportTitle+"#"+tInt, false, true, from, to, recordType);
							gv.setActionListener(ReportScreen.this);
							if (Vector4Grid == null)
							{
								Vector4Grid = new GridView[1];
								Vector4Grid[0] = gv;
								
								// shortestGridIndex points at the grid with the smallest
								// Info.Height; -1 means no grid yet.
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
									// Strictly greater, so a tie keeps the earlier grid as the
									// shortest.
									if (Vector4Grid[shortestGridIndex].Info.Height > info.Height)
										shortestGridIndex = Vector4Grid.length - 1;
								}
							}
							// Marks the grid as belonging to the main form and records its slot in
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
							// Logo images (ContentType 1) get their bitmap once here, not per
							// record.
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
							if(dummyGraph.graphType == 1)//Bar Graph
							{
								// A graph is added only when it is visible and both its X and Y
								// columns are set to something other than `None`; otherwise it is
								// left out of the PDF.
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
							int size = dummySub.linkMaster.size();
							int[] Indexces = new int[size];
							for (int k = 0; k < size; k++) {
								// Maps each master link column to its index in the main result
								// columns, -1 when absent, so subform rows can be matched to the
								// current main record.
								Indexces[k] = ColumnNamesVector.indexOf(dummySub.linkMaster.elementAt(k));
							}
							dummySub.Indexces = Indexces;
							SubForm subformTemp = new SubForm(ReportScreen.this, dummySub, TabID, ReportScreen.this, null);
							subformTemp.isReportExists = true;
							// The subform's scroll view is hidden; its content reaches the PDF
							// only through writeSubformToPDF.
							subformTemp.sv.setVisibility(View.GONE);
							// The subform gets the already-scaled box plus the scale ratios, which
							// it also uses when drawing its own contents.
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
				// Set outside the try so the polling loop in "parse" moves on to the next control
				// even when this one failed to build.
				proceed = true;
			}
				
			
		}
	};
}
