/*
 * Builds and runs an Android dialog that adds a record (blank or prefilled from an existing one),
 * edits one, or only displays one row of a profile table. Columns 0-3 of that table hold the
 * record source, record ID, status code and status text. The editing constructor, reached through
 * getInstance, builds one typed control per shown field and keeps them in Controls in field order.
 * Save then runs collectRecordValues, validateField and saveRecord in that order; saveRecord runs
 * on a worker thread and hands its result to saveHandler. saveRecord writes the row, stores images
 * and a backup, and either sends the record at once or marks it unsent. Macros drive the same
 * dialog through ExecuteAction to assign and read fields, save on an AsyncTask, or close it.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TimePicker;

import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ContainerInfo;
import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;
import com.evtavex.anynwfi.common.AESHelper;
import com.evtavex.anynwfi.formcontrol.FormContainer;
import com.evtavex.anynwfi.listener.GlobalActionListener;
import com.evtavex.anynwfi.listener.ImageSelectListener;
import com.support.widget.CheckBoxCompt;
import com.support.widget.EditTextCompt;
import com.support.widget.TextViewCompt;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class EditDialog implements GlobalActionListener
{
	   /**
	    * Static, so they outlive the instance: isProperRecordIndex compares a grid cell with the
	    * record of the most recently constructed dialog. In add mode they hold the new record's
	    * source and the freshly taken ID.
	    */
	   static int recordSource;
	   static int recordID;
	   Context context;
	   ProfileInfo pInfo;
	   /**
	    * Stays null when the constructor throws before create(); show() then does nothing.
	    */
	   android.support.v7.app.AlertDialog dlg;
	   // Save: the dialog's button, or FormScreen when its own controls edit the record.
	   DialogInterface.OnClickListener saveListener;
	   /**
	    * Profile destination, passed unchanged to each database, backup and file-path call for
	    * this record.
	    */
	   int Destination=0;
	   EditScreen.NewImageView imageView;
	   /**
	    * 0 adds, 1 edits, 2 adds prefilled from an existing record. The constructor turns 2 into 1
	    * while building the controls and into 0 afterwards, so later code sees only 0 or 1.
	    */
	   byte mode;
	   String profileName;
	   /**
	    * Two layouts. After loading, it is indexed by full column position, with the system
	    * columns at 0-3. validateField replaces it with an array indexed by data column (position
	    * minus 4), which saveRecord and createRecordData read.
	    */
	   String []recordValues;
	   // The record as loaded, by full column position. validateField rebuilds recordValues by
	   // data column, so a field not shown is read and assigned here.
	   String []storedValues;
	   /**
	    * Shown column names in display order. A field's index here is also its label's index in
	    * HeaderNames and its control's index in Controls.
	    */
	   Vector OrignaleFields;
	   Vector HeaderNames;
	   /**
	    * Unmapped and linked vectors are parallel name/value pairs: a name's index in the field
	    * vector picks its value. Where a column is in both, the linked value wins.
	    */
	   Vector UnmappedFields; 
	   Vector UnmappedValues;
	   Vector LinkedFields;
	   Vector LinkedValues;
	   /**
	    * columnNames and columnDataType are parallel arrays over every column, system columns
	    * first. The numeric type code picks the control, the check and the stored form in each
	    * switch below.
	    */
	   String [] columnNames;
	   Vector<Object> Controls;
	   int noOfColumns;
	   short [] columnDataType;
	   /**
	    * US symbols, up to 15 fraction digits and no grouping, so a stored 1234.5000 shows as
	    * 1234.5. The read-only constructor changes the digit limit before each use.
	    */
	   private DecimalFormat dFormat;
	   public GlobalActionListener globeActions;
	   /**
	    * One entry per data column in column order. Image columns hold the container's data; every
	    * other entry is a string.
	    */
	   Vector<Object> collectedValues;
	   /**
	    * Macro run on Save before the values are collected; null or empty means none.
	    */
	   String onSaveMacro;
	   String toastMessage;
	   ImageSelectListener listener;
	   /**
	    * Count of type -2 columns over the whole column list, passed to the file-path and
	    * image-saving calls.
	    */
	   int TotalImageColumns=0;
	   /**
	    * Key values as loaded, ordered like pkColumns. validateField compares them with the edited
	    * keys.
	    */
	   private String[] initialpkValues;
	   /**
	    * Key positions counted from the first data column, so a key's full position is
	    * pkColumns[i]+4. Null means no key, and the duplicate check is skipped.
	    */
	   short[] pkColumns;
	   
	   public final static String AES_KEY_NAME = "AES_KEY_PLACEHOLDER";
	   private final static String ENCODED_VALUE = "/HRZlsZFlmg9cwQ1OTViHGvI1T+qYRo4da3K87fujmgQ===="; 
	   /**
	    * Status of the loaded record (column 2); it stays 0 for a new record. -1 and -4 count as
	    * error status; -4 is also the status saveRecord writes for a new record not yet sent.
	    */
	   private short prevMsgType=0;
	   /**
	    * Set by a macro save. It silences inform and stops saveHandler from sending action 11.
	    */
	   private boolean isCallMacro=false;
	   /**
	    * The profile's auto-number vector itself. Only its size is read here, as the count sent
	    * with action 11.
	    */
	   Vector <String> Vector4AutoNumber;
	   /**
	    * Set when any shown field is an image; only then does saveRecord call saveBinaryData.
	    */
	   boolean isBlobColumnPresent=false;
	   
	   /**
	    * Created with the no-argument Handler constructor, so it runs on the thread that built the
	    * dialog, normally the UI thread. The save thread posts its result here so the follow-up
	    * actions run there. A failed save (isok false) triggers nothing.
	    */
	   Handler saveHandler=new Handler()
	   {
		@Override
		public void handleMessage(Message msg) 
		{
			try 
			{
				boolean res=msg.getData().getBoolean("isok");
				if(res)
				{
                      GlobalEventArgs gArg=new GlobalEventArgs();
                      // Action 8 follows each successful button save. A macro save goes through
                      // Task4SaveEditedRecord, which never posts here.
                      gArg.action=8;
   	                  globeActions.ExecuteAction(this, gArg);
   	                  
   	                  if(mode==0)
   	                  {
   	                	  if(!isCallMacro)
   	                	  {
   	                	  // mode is 0 here for both a blank and a prefilled add. Action 11 carries
   	                	  // the number of auto-number columns, or 0 when the vector is null.
   	                	  GlobalEventArgs autoNumberArg=new GlobalEventArgs();
   	                	  autoNumberArg.action=11;
   	                	  autoNumberArg.GP_Int_1=0;
   	                	  
   	                	  if(Vector4AutoNumber!=null)
   	                		  autoNumberArg.GP_Int_1=Vector4AutoNumber.size();

   		             	  globeActions.ExecuteAction(this, autoNumberArg);
   	                	  }
   	                  } 
				}
			} catch (Exception e) 
			{
			   Log("<ED.SH>"+e.toString());
			}
			
		}// End API
	   };
	   
	   /**
	    * Commands a macro can send to the dialog.
	    */
	   static class CommandOnEditDialog
	   {
		   /**
		    * Read from GP_Byte_1 of an action-7 event in ExecuteAction.
		    */
		   public static final byte SAVE_RECORD=1;
		   public static final byte ASSIGN=2;
		   public static final byte GET_VALUE=3;
		   public static final byte REC_CLOSE=4;
		   
	   }// End Class CommandOnEditDialog
	   
	   /**
	    * Represents a single control on the dialog.
	    */
	   class EditControl
	   {
		   	   /**
		   	    * Kinds built by the editing constructor. INT also covers the -6 and 5 codes;
		   	    * NUMERIC covers codes 2, 3, 6, 7 and 8.
		   	    */
		   	   public static final byte BLOB=1;
			   public static final byte BIT=2;
			   public static final byte CHAR=3;
			   public static final byte INT=4;
			   public static final byte NUMERIC=5;
			   public static final byte DATENTIME=6;
			   public static final byte DATE=7;
			   public static final byte TIME=8;
			   
			   int controlId;
			   byte controlType;
			   Object control; 
			   /**
			    * Receives the text argument: the loaded value in edit mode, otherwise '' ('0' for
			    * integer fields), not a column name.
			    */
			   String columnName; 
			   
			   public EditControl(int controlId,byte controlType,String columnName,Object control)
			   {
				   this.controlId=controlId;
				   this.controlType=controlType;
				   this.control=control; 
				  this.columnName=columnName; 
			   }// End Constructor
	   }// End class EditControl
	   
	   /**
	    * Dialog to add or edit a record.
	    */
 private EditDialog(Context context, String profileName, byte dialogMode, int Width,int RecordIndex,
			int RecordSource,DialogInterface.OnDismissListener listener,Vector unmapFields,Vector unmapValues,Vector columns,Vector headers,Vector linkedChild,Vector linkedValues,
			ImageSelectListener imageListener)
	{
		 try 
		 {
			 
	       this.listener=imageListener;
		   this.context=context;
		   mode=dialogMode;
		   recordID=RecordIndex;
		   recordSource=RecordSource;
		   this.profileName=profileName;
		   OrignaleFields=columns;
		   HeaderNames=headers;
		   UnmappedFields=unmapFields; 
		   UnmappedValues =unmapValues;
		   LinkedFields=linkedChild;
		   LinkedValues=linkedValues;
		   pInfo=DBProfileHandler.getProfileInfo(profileName);
		   Destination = pInfo.Destination;
		   columnNames= pInfo.getColumnNamesArray();
		   noOfColumns=columnNames.length;
		   Controls=new Vector<Object>();
		   columnDataType= pInfo.getColumnDataTypeArray();
		   dFormat = new DecimalFormat(); 
		   dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(java.util.Locale.US));
		   dFormat.setMaximumFractionDigits(15);
		   dFormat.setMinimumFractionDigits(0);
		   dFormat.setGroupingUsed(false);
		   int i;
		   // Counts image columns over every position, system columns included.
		   for(i=0;i<columnDataType.length;i++)
			{
				if(columnDataType[i]==-2)
					TotalImageColumns++;
			}
		   pkColumns=pInfo.getPrimaryKeyColumnArray();
		   Vector autoNumberColumns= pInfo.autoNoColumns;
		   Vector4AutoNumber=autoNumberColumns;
			
		   // New record: the source is 0 for app type 1 and the device source for app type 2; any
		   // other app type leaves 0. The next record ID for that source is taken here, so the
		   // static recordID already names the row before Save.
		   if(mode==0)
		   {
			  recordSource=0;
			  if(SyncSettings.getInstance().getAppType()==1)
					recordSource=0;
				else if(SyncSettings.getInstance().getAppType()==2)
				{
					recordSource=SyncSettings.getInstance().getDeviceSource();
				}

			  recordID=DBProfileHandler.getNextRecordId(pInfo,recordSource);
			   
			   if(linkedChild==null)
				   linkedValues=null;
		   }
		   else if(mode==1 || mode==2)
		   {
			   // Both fields point at the same loaded array, by full column position, until
			   // validateField gives recordValues a new one.
			   recordValues=storedValues=DBProfileHandler.getRecordDataForSend(recordSource,recordID,pInfo);
			   // A prefilled add keeps the loaded values but gets a new source and ID exactly as a
			   // blank add does, so its save inserts a new row.
			   if(mode==2)
			   {
				  	  recordSource=0;
					  if(SyncSettings.getInstance().getAppType()==1)
							recordSource=0;
						else if(SyncSettings.getInstance().getAppType()==2)
						{
							recordSource=SyncSettings.getInstance().getDeviceSource();
						}

		              recordID=DBProfileHandler.getNextRecordId(pInfo,recordSource);
					   
					   if(linkedChild==null)
						   linkedValues=null;
			   }
			   
			   // In an edit, the previous status decides whether key fields stay editable and which
			   // status and message type the save uses.
			   prevMsgType=Short.parseShort(recordValues[2]);
			   // Keys are copied by full position (pkColumns+4) before any editing.
			   takeBackupOfInitialPKValues(recordValues);
		   }
		   
		   // Each field takes two rows, a grey label row and a control row; the table sits in a
		   // scroll view.
		   TableLayout base=new TableLayout(context);
		   base.setStretchAllColumns(true);
		   base.setShrinkAllColumns(true);
		   int padding=CSSUtilities.dpToPx(24);
		   base.setPadding(padding, padding, padding, padding);
		   // Labels and fields are the given width less 50 px.
		   int textWidth=Width-50;
		   int size=OrignaleFields.size();
		   boolean resetMode=false;
		   
		   // A child record is built like an edited record
		   if(mode==2)
		   {
			   // The controls are built with the loaded values, and resetMode restores mode 0
			   // afterwards so the save inserts. As for a new record, key fields stay editable
			   // and an auto number takes the next number.
			   mode=1;
			   resetMode=true;
		   }
		   
		  // Used as heights: 30 dp for labels and check boxes, 40 dp for edit fields.
		  int labelWidth=CSSUtilities.dpToPx(30);
		  int editTextWidth=CSSUtilities.dpToPx(40);
		   
		   
		   for(i=0;i<size;i++)
		   {
			   TableRow row=new TableRow(context);
			   TextViewCompt lb=new TextViewCompt(context);
			   lb.setFont(10);
			   lb.setWidth(textWidth);
			   lb.setTextColor(Color.GRAY);
			   lb.setHeight(labelWidth);
			   lb.setGravity(Gravity.BOTTOM);
			   lb.setEllipsize(TextUtils.TruncateAt.END);
			   lb.setText(HeaderNames.elementAt(i).toString());
			   lb.setTextSize(13.0F);
			   row.addView(lb);
			   base.addView(row);
			   
			   row=new TableRow(context);
			   row.setGravity(Gravity.CENTER);
			   String text="";
			   int j;
			   // Finds the shown field's full column position j by name, starting after the four
			   // system columns.
			   for(j=4;j<columnNames.length;j++)
			   {
					if(columnNames[j].equals(OrignaleFields.elementAt(i).toString()))
		    				break;
			   }// End for j
			   
			   // Column not found: fall back to the last column
			   if(j>=columnNames.length)
				   j=columnNames.length-1;
			   
			   // The type code picks the control, its initial text and the EditControl kind. A
			   // code with no case adds a row but no control, which would shift every later
			   // Controls lookup by field position.
			   switch(columnDataType[j])
			   {
			   	    // Bits are stored as text. Only 'true', in any case, starts checked; anything
			   	    // else, '1' included, starts unchecked.
			   	    case -7:
					{
				    		NewCheckBox cb=new NewCheckBox(context);
				    		cb.setHeight(labelWidth);
				    		cb.id=i;
				    		
				    		if(mode==1)
				    		{
				    			if(recordValues[j].equalsIgnoreCase("true"))
				    				cb.setChecked(true);
				    			
				    			// Key fields are locked only in a true edit; in a prefilled add
				    			// (resetMode) they stay editable. isThisColumnIsPartOfPK also
				    			// returns false in error status, so an unsent add keeps its keys
				    			// editable.
				    			if(!resetMode && this.isThisColumnIsPartOfPK((short) (j)))
					    		{
					    			cb.setEnabled(false);
					    		}
				    		}
				    		row.addView(cb);
				    		if(mode==1)
				    			text=recordValues[j];
				    		
				    		Controls.addElement(new EditControl(i, EditControl.BIT, text, cb));
					} break; // End BIT Case
				
					case -6:
					case 4:
					case 5:
					{
						boolean isAutoNumber=false;
						
						 // Matches only a Short element equal to the full column position j.
						 if (autoNumberColumns.contains(new Short((short) j)))
						{
							isAutoNumber = true;
						}
						
				    		NewEditText ed=new NewEditText(context);
				    		ed.id=i;
				    		ed.setWidth(textWidth);
				    		ed.setHeight(editTextWidth);
				    		ed.setTextSize(18.0F);
				       
				    		if(mode==1)
				    		{
				    			ed.setText(recordValues[j]);
				    			// Edit: an auto number keeps its stored value and is locked unless
				    			// the record is in error status. A prefilled add shows the next
				    			// number instead.
				    			if(isAutoNumber)
				        		  {
				        			    if(resetMode)
				        			    	ed.setText(""+DBProfileHandler.getNextAutoNumber(pInfo, columnNames[j]));
				        			    else if(!isErrorInAddingNewRecordStatus())
				        			    	ed.setEnabled(false);
				        		  }
				        		  else
				    			  {
				    			    if(!resetMode && this.isThisColumnIsPartOfPK((short) (j)))
				    			    {
				    					ed.setEnabled(false);
				    			    }
				    			  }

				    		}
				    		else
				    		{
				    			// Blank add: an auto number shows the next number. Any other field
				    			// copies a linked parent value, found by the column's index in the
				    			// linked list.
				    			if(isAutoNumber)
				    				ed.setText(""+DBProfileHandler.getNextAutoNumber(pInfo, columnNames[j]));
				    			else
				    			{
				    				if(linkedChild!=null && linkedChild.contains(columnNames[j]))
					    			    ed.setText(linkedValues.elementAt(linkedChild.indexOf(columnNames[j])).toString());
				    			}
				    		}
				        // Numeric keypad input; the text is still parsed in validateField.
				        ed.setInputType(InputType.TYPE_CLASS_PHONE);
				    		row.addView(ed);
				    		// Integer controls carry '0' as their text outside edit mode.
				    		if(mode==1)
				    			text=recordValues[j];
				    		else
				    			text="0";
				    		Controls.addElement(new EditControl(i, EditControl.INT, text, ed));
					}break;
					
					// Image fields get a FormContainer at a fixed 50 px height. It holds the
					// stored blob in edit mode and the text 'Not Available' otherwise.
					case -2:
					{
						isBlobColumnPresent=true;
						ControlInfo info=new ControlInfo(0, 0, 0, 0, 0, 0, 0, (short)0, (short)0, 14,i+"",true,"");
			  			ContainerInfo tempinfo = new ContainerInfo(info,(short) 1, HeaderNames.elementAt(i).toString() );
			  			FormContainer cb = null;
						if(mode==1)
							cb=new FormContainer(context, tempinfo,i, this.listener, DBProfileHandler.getBlobData(pInfo, recordID, recordSource, columnNames[j]),Color.DKGRAY,null);
						else
							cb=new FormContainer(context, tempinfo,i, this.listener,"Not Available",Color.DKGRAY,null);
						
						row.addView(cb,new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,50));
						Controls.addElement(new EditControl(i, EditControl.BLOB, "", cb));
					}
					break; 
					
					case -1:
					case 1:
					case 12:
					{
				    		NewEditText ed=new NewEditText(context);
				     		ed.id=i;
				    		ed.setWidth(textWidth);
				    		ed.setHeight(editTextWidth);
				    		ed.setTextSize(18.0F);
				    		if(mode==1)
				    		{
				    			ed.setText(recordValues[j]);
				    			if(!resetMode && this.isThisColumnIsPartOfPK((short) (j)))
				    			{
				    				ed.setEnabled(false);
				    			}
				    		}
				    		else if(linkedChild!=null && linkedChild.contains(columnNames[j]))
				    		{
				    			ed.setText(linkedValues.elementAt(linkedChild.indexOf(columnNames[j])).toString());
				    		}
				    		
				    		 ed.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
				        row.addView(ed);
				        if(mode==1)
			    			text=recordValues[j];
				        Controls.addElement(new EditControl(i, EditControl.CHAR, text, ed));
					}
				    break;
				
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
					{
				      	NewEditText ed=new NewEditText(context);
				    		ed.id=i;
				    		ed.setWidth(textWidth);
				    		ed.setHeight(editTextWidth);
				    		ed.setTextSize(18.0F);
				      	    // Stored numbers are reshown through dFormat: '2.50' becomes 2.5, and
				      	    // 1.0E7 becomes 10000000. An empty value stays empty. A non-numeric
				      	    // stored value throws and ends the whole build in the final catch.
				      	    if(mode==1)
				    		{
				      	    	if(recordValues[j].length()<1)
				      	    		ed.setText("");
				      	    	else
				      	    		ed.setText(dFormat.format(Double.parseDouble(recordValues[j])));
				    		}
				      	    else if(linkedChild!=null && linkedChild.contains(columnNames[j]))
		    				{
				      	    	ed.setText(dFormat.format(Double.parseDouble(linkedValues.elementAt(linkedChild.indexOf(columnNames[j])).toString())));
		    				}
				      	   
				        ed.setInputType(InputType.TYPE_CLASS_PHONE);
				        row.addView(ed);
				        if(mode==1)
			    			text=recordValues[j];
				        
				        Controls.addElement(new EditControl(i, EditControl.NUMERIC, text, ed));
	
					} break; // End Numeric Case
					
					// Date only (Mode_2 1), time only (2) and date-time (3) share the DateTime
					// button. A new record starts at the current date and time.
					case 9:
					{
						DateTime ed=new DateTime(context);
			    		ed.id=i;
			    		ed.Mode_2=1;
			    		ed.setWidth(textWidth);
			    		ed.setHeight(editTextWidth);
			    		ed.setTextSize(18.0F);
			    		if(mode==1)
			    		{
			    			ed.setDate(recordValues[j]);
			    			if(!resetMode && this.isThisColumnIsPartOfPK((short) (j)))
			    			{
			    				ed.setEnabled(false);
			    			}
			    		}
			    		else
			    		{
			    			ed.setDate(new Date());
			    		}
			    		row.addView(ed);
			    		if(mode==1)
			    			text=recordValues[j];
			    		Controls.addElement(new EditControl(i, EditControl.DATE, text, ed));
			     	}break;
					
					case 10:
					{
						DateTime ed=new DateTime(context);
			    		ed.id=i;
			    		ed.Mode_2=2;
			    		ed.setWidth(textWidth);
			    		ed.setHeight(editTextWidth);
			    		ed.setTextSize(18.0F);
			    		if(mode==1)
			    		{
			    			ed.setDate(recordValues[j]);
			    			if(!resetMode && this.isThisColumnIsPartOfPK((short) (j)))
			    			{
			    				ed.setEnabled(false);
			    			}
			    		}
			    		else
			    		{
			    			ed.setDate(new Date());
			    		}
			    		row.addView(ed);
			    		if(mode==1)
			    			text=recordValues[j];
			    		Controls.addElement(new EditControl(i, EditControl.TIME, text, ed));
			     	}break;
					
					case 11:
					case 15:
					case 93:
					{
						DateTime ed=new DateTime(context);
			    		ed.id=i;
			    		ed.Mode_2=3;
			    		ed.setWidth(textWidth);
			    		ed.setHeight(editTextWidth);
			    		ed.setTextSize(18.0F);
			    		if(mode==1)
			    		{
			    			ed.setDate(recordValues[j]);
			    			if(!resetMode && this.isThisColumnIsPartOfPK((short) (j)))
			    			{
			    				ed.setEnabled(false);
			    			}
			    		}
			    		else
			    		{
			    			ed.setDate(new Date());
			    		}
			    		row.addView(ed);
			    		if(mode==1)
			    			text=recordValues[j];
			    		Controls.addElement(new EditControl(i, EditControl.DATENTIME, text, ed));
			     	}break;
					
				    default:
				    {
				    		break;
				    }
 			   }// End switch
			  base.addView(row);
		}// End for
		   
		// From here, mode is 0 for a prefilled add, so the title, Save and saveHandler treat it as
		// an add.
		if(resetMode)
			mode=0;
		
		ScrollView sv=new ScrollView(context);
		sv.addView(base);
		String Title;
		if(mode==0)
			Title="Add Record"; 
		else
			Title="Edit Record";
		
		// The Save listener is kept in saveListener so that the show listener below can call it
		// directly.
		dlg = new android.support.v7.app.AlertDialog.Builder(context)
   	   .setTitle(Title)
  	   .setView(sv)
 	   .setPositiveButton("Save", saveListener=new DialogInterface.OnClickListener() 
 	   {
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			final ProgressDialog progressDlg=new ProgressDialog(EditDialog.this.context);
			try
			{
				// Not cancellable. It is dismissed on a failed check, on an exception, or by the
				// save thread once saving ends.
				progressDlg.setCancelable(false);
				progressDlg.setMessage("Please Wait...");
				progressDlg.show();
				
				// The on-save macro runs synchronously before the values are collected, so any
				// values it assigns are checked and saved.
				if(isOnSaveMacroExist())
				{
					GlobalEventArgs gArg=new GlobalEventArgs();
					gArg.action=7;
					gArg.GP_Str_1=onSaveMacro;
					gArg.GP_Byte_1=0; // Called directly from the dialog, not from a macro
					globeActions.ExecuteAction(this, gArg);
				}
				// Must run before validateField, which reads collectedValues by data column.
				collectRecordValues();
				// On false, a message has been shown and the dialog stays open for a correction.
				boolean isValid = validateField();
				if(isValid)
				{
					isCancelled=false;
					
					// saveRecord runs off the UI thread because it writes to the database and may
					// send the record to the desktop. Its result goes to saveHandler.
					new Thread(new Runnable() 
                    {
						
						@Override
						public void run() 
						{
							 try
							 {
								 boolean isok = saveRecord(false);
								 // The editing dialog closes whether or not the save worked, and
								 // its dismiss listener runs.
								 if(dlg!=null && dlg.isShowing())
          						    dlg.dismiss();
          					
          					   Message msg=new Message();
          					   Bundle bundle=new Bundle();
          					   bundle.putBoolean("isok", isok);
          					
          					   msg.setData(bundle);
          					   saveHandler.sendMessage(msg);
							 }catch(Exception e)
							 {
								 Log("<ED.SV.RUN>"+e.toString());
							 }
							 if(progressDlg!=null && progressDlg.isShowing())
	       						    progressDlg.dismiss();
						}
					}).start();
					
				}// End if
				else
				{
					if(progressDlg!=null && progressDlg.isShowing())
   						    progressDlg.dismiss();
				}
			}catch(Exception e)
			{
				Log("<ED.Save>"+e.toString());
				if(progressDlg.isShowing())
					progressDlg.dismiss();
			}
		}// End API
	}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
	    	@Override
	    	public void onClick(DialogInterface dialog, int which)
	    	{
	    		// Marks a close without saving for whoever reads isCancelled after dismissal.
	    		isCancelled=true;
	    		dialog.dismiss();
	    	}
			
		}).create();
		
 	  // The caller's listener runs on every close: Cancel, a save or REC_CLOSE.
 	  dlg.setOnDismissListener(listener);
 	  // Save replaces the button's own click, which would close the dialog before the check. The
 	  // save closes it once the record is written.
 	  dlg.setOnShowListener(new DialogInterface.OnShowListener()
 	  {
 		@Override
 		public void onShow(DialogInterface dialog)
 		{
 			dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
 			{
 				@Override
 				public void onClick(View v)
 				{
 					saveListener.onClick(dlg, DialogInterface.BUTTON_POSITIVE);
 				}
 			});
 		}
 	  });
		}
		catch(Exception e)
		{
			Log("<Edit_Dialog>"+e.toString());
		}
		
    }// End Constructor
	
	/**
	    * Read-only dialog showing a single record.
	    */
	   public EditDialog(Context context,String profileName,int Width,int RecordIndex, int RecordSource,Vector columns, Vector headers,int[] Currency,int []decimalPlaces)
	   {
		  // Read-only view: every field is disabled or unfocusable, and only Cancel closes it, so
		  // nothing is written back.
		  try 
		  {
			  this.context=context;
			   // Also sets the shared static record position, so isProperRecordIndex then refers
			   // to the displayed record.
			   recordID=RecordIndex;
			   recordSource=RecordSource;
			   this.profileName=profileName;
			   OrignaleFields=columns;
			   HeaderNames=headers;
			   pInfo=DBProfileHandler.getProfileInfo(profileName);
			   Destination = pInfo.Destination;
			   columnNames= pInfo.getColumnNamesArray();
			   noOfColumns=columnNames.length;
			   Controls=new Vector<Object>();
			   columnDataType= pInfo.getColumnDataTypeArray();
			   dFormat = new DecimalFormat(); 
			   dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(java.util.Locale.US));
			   dFormat.setMaximumFractionDigits(15);
			   dFormat.setMinimumFractionDigits(0);
			   dFormat.setGroupingUsed(false);
			   int i;
			
			   for(i=0;i<columnDataType.length;i++)
				{
					if(columnDataType[i]==-2)
						TotalImageColumns++;
				}
			   // Loaded by full column position. storedValues and the key backup stay unset
			   // because this view never saves.
			   recordValues=DBProfileHandler.getRecordDataForSend(recordSource,recordID,pInfo);
			   
			   int labelWidth=CSSUtilities.dpToPx(30);
			   int editTextWidth=CSSUtilities.dpToPx(40);
			   
			   
			   TableLayout base=new TableLayout(context);
			   base.setStretchAllColumns(true);
			   base.setShrinkAllColumns(true);
			   int padding=CSSUtilities.dpToPx(24);
			   base.setPadding(padding, padding, padding, padding);
			   
			   int textWidth=Width-50;
			   int size=OrignaleFields.size();
				
			   for(i=0;i<size;i++)
			   {
				   TableRow row=new TableRow(context);
				   TextViewCompt lb=new TextViewCompt(context);
				   lb.setFont(10);
				   lb.setWidth(textWidth);
				   lb.setTextColor(Color.GRAY);
				   lb.setHeight(labelWidth);
				   lb.setGravity(Gravity.BOTTOM);
				   lb.setEllipsize(TextUtils.TruncateAt.END);
				   lb.setText(HeaderNames.elementAt(i).toString());
				   lb.setTextSize(13.0F);
				   row.addView(lb);
				   base.addView(row);
				   
				   row=new TableRow(context);
				   row.setGravity(Gravity.CENTER);
				   // Currency and decimalPlaces are indexed by shown-field position plus 4, not by
				   // the full column position j.
				   int k=i+4;
				   int j;
				   for(j=4;j<columnNames.length;j++)
				   {
						if(columnNames[j].equals(OrignaleFields.elementAt(i).toString()))
			    				break;
				   }// End for j
				   
				   // Column not found: fall back to the last column
				   if(j>=columnNames.length)
					   j=columnNames.length-1;
				   
				   switch(columnDataType[j])
				   {
				    	case -7:
						{
					    		NewCheckBox cb=new NewCheckBox(context);
					    		cb.setHeight(labelWidth);
					    		cb.id=i;
					    		if(recordValues[j].equalsIgnoreCase("true"))
									cb.setChecked(true);
								else
									cb.setChecked(false);
					    		
						        cb.setEnabled(false);
						        row.addView(cb);
						        Controls.addElement(cb);
						} break; // End BIT Case
					
						case -6:
						case 4:
						case 5:
						{
							String str="";
							if(recordValues[j].length()>0)
							{
								// For integers, decimalPlaces selects a format: 1 gives US
								// currency (1234 → $1,234.00), 2 a grouped US number (1,234),
								// anything else the raw text.
								if(decimalPlaces[k]==1)
								{
									NumberFormat nf=NumberFormat.getCurrencyInstance(Locale.US);
									str=nf.format(Double.parseDouble(recordValues[j]));
								}
								else if(decimalPlaces[k]==2){
									NumberFormat nf=NumberFormat.getNumberInstance(Locale.US);
									str=nf.format(Double.parseDouble(recordValues[j]));
								}
								else
								{
									str=recordValues[j];
								}
							}
				    		NewEditText ed=new NewEditText(context);
				    		ed.id=i;
				    		ed.setWidth(textWidth);
				    		ed.setHeight(editTextWidth);
				    		ed.setTextSize(18.0F);
				    		ed.setFocusable(false);
				    		ed.setFocusableInTouchMode(false);
				    		ed.setText(str);
				    		row.addView(ed);
				    		Controls.addElement(ed);
						}break;
					
						case -1:
						case 1:
						case 12:
						{
							NewEditText ed=new NewEditText(context);
				    		ed.id=i;
				    		ed.setWidth(textWidth);
				    		ed.setMinimumHeight(editTextWidth);
				    		ed.setTextSize(18.0F);
				    		ed.setFocusable(false);
				    		ed.setFocusableInTouchMode(false);
				    		ed.setSingleLine(false);
				    		ed.setHintTextColor(Color.BLACK);
				    		ed.setMaxLines(5);
				    		ed.setText(recordValues[j]);
				        	row.addView(ed);
				        	Controls.addElement(ed);
						}break;
					
						case 2:
						case 3:
						case 6:
						case 7:
						case 8:
						{
							String str="";
							if(recordValues[j].length()>0)
							{
								// Currency 0 or -1 formats with dFormat, allowing at most
								// decimalPlaces fraction digits when that is 0 or more (3.14159
								// with 2 → 3.14), else 15. Currency 1 uses a currency format and 2
								// a grouped number, and any other value uses 15 digits. dFormat is
								// shared, so each branch sets its limit first.
								if(Currency[k]==0 || Currency[k]==-1)
								{
									if(decimalPlaces[k]>-1){
										dFormat.setMaximumFractionDigits(decimalPlaces[k]);
										str=dFormat.format(Double.parseDouble(recordValues[j]));
									}
									else {
										dFormat.setMaximumFractionDigits(15);
										str=dFormat.format(Double.parseDouble(recordValues[j]));
									}
								}
								else if(Currency[k]==1)
									{
									// Unlike the integer case, these two use the device's default
									// locale.
									NumberFormat nf=NumberFormat.getCurrencyInstance();
									if(decimalPlaces[k]>-1)
									{
										nf.setMaximumFractionDigits(decimalPlaces[k]);
									}
									str=nf.format(Double.parseDouble(recordValues[j]));
									}
									else if(Currency[k]==2)
									{
										NumberFormat nf=NumberFormat.getNumberInstance();
										if(decimalPlaces[k]>-1)
										{
											nf.setMaximumFractionDigits(decimalPlaces[k]);
										}
										str=nf.format(Double.parseDouble(recordValues[j]));
									}
									else
									{
										dFormat.setMaximumFractionDigits(15);
										str=dFormat.format(Double.parseDouble(recordValues[j]));
									}
							}
							NewEditText ed=new NewEditText(context);
				    		ed.id=i;
				    		ed.setWidth(textWidth);
				    		ed.setHeight(editTextWidth);
				    		ed.setTextSize(18.0F);
				    		ed.setFocusable(false);
				    		ed.setFocusableInTouchMode(false);
				    		ed.setText(str);
				        	row.addView(ed);
				        	Controls.addElement(ed);
	
						} break; // End Numeric Case
					
				        case 9:
						case 10:
				        case 11:
						case 15:
						case 93:
						{
							// Every date and time code is shown as date and time here, whatever
							// its code.
							DateTime ed=new DateTime(context);
		    				ed.id=i;
		    				ed.Mode_2=3;
				    		ed.setWidth(textWidth);
				    		ed.setHeight(editTextWidth);
				    		ed.setTextSize(18.0F);
				    		ed.setFocusable(false);
				    		ed.setFocusableInTouchMode(false);
				    		ed.setDate(recordValues[j]);
				    		row.addView(ed);
				    		Controls.addElement(ed);
						}break;
						
				    default:
				    		break;
	 			   }// End switch
				  base.addView(row);
			}// End for
			   
				// GridScroll never intercepts touches, so they reach the fields inside.
				GridScroll sv=new GridScroll(context);
				sv.addView(base);
				
				dlg = new android.support.v7.app.AlertDialog.Builder(context)
	    		   .setTitle(profileName)
	    		  		   .setView(sv)
	    		  		  
	    		  		   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
	    		  		   {
	    		  			    	@Override
	    		  			    	public void onClick(DialogInterface dialog, int which)
	    		  			    	{
	    		  			    		dialog.dismiss();
	    		  			    	}
	    		  					
	    		  		}).create();
			  }catch(Exception e)
			  {
				  Log("<ED.ED1>"+e.toString());
			  }
	   }// End constructor
	   
	   /**
	    * Replaces the listener that validateField, saveRecord and saveHandler call. An argument
	    * that is not a GlobalActionListener throws ClassCastException.
	    */
	   public void setAction(Object objAction)
	   {
		   globeActions=(GlobalActionListener)objAction;
	   }
	   
	   /**
	    * The dialog that getInstance() returns; getInstance(...) replaces it and empty() drops it.
	    */
	   static EditDialog editDialog;
	   
	   /**
	    * Builds a new editing dialog on every call. globeActions is set only after the constructor
	    * returns; the constructor does not use it, because only Save and saveHandler call it.
	    */
	   public static EditDialog getInstance(Context context,String profileName,byte mode,int Width,int RecSrc,int RecId,
				DialogInterface.OnDismissListener listener,Vector unmapFields,Vector unmapValues,Vector columns,Vector headers,Vector linkedChild,Vector linkedValues,
				ImageSelectListener listener2,GlobalActionListener globeActions)
	   {
		   if(editDialog!=null)
		   {
			   editDialog=null;
		   }
		   editDialog=new EditDialog(context,profileName,mode,Width,RecId,RecSrc,listener,unmapFields,unmapValues,columns,headers,linkedChild,linkedValues,listener2);
		   editDialog.globeActions=globeActions;
		  return editDialog;
	   }
	   
	   /**
	    * Compares only against the static record position of the latest dialog. A null cell or any
	    * exception gives false.
	    */
	   public static boolean isProperRecordIndex(GridCell focusedCell)
	   {
		   try
		   {
			   if(focusedCell!=null)
			   {
				   if(focusedCell.recordIndex==recordID && focusedCell.recordSource==recordSource)
					   return true;
			   }
		   }catch(Exception e){}
		   return false;
	   }// End API
	   
   public void show()
   {
	   if(dlg!=null)
	   dlg.show();
   }
   
   public static EditDialog getInstance()
   {
	   return editDialog;
   }
   
   /**
    * True until a Save passes validation; Cancel sets it back.
    */
   boolean isCancelled=true;
   
   public boolean isCancelled()
   {
	   return isCancelled;
   }
 
   
   /**
    * Drops the static reference without dismissing the dialog.
    */
   public static void empty()
   {
	   editDialog=null;
   }// End API
   
   /**
    * Dismisses the dialog and drops the views and record data. Later calls on this instance meet
    * nulls.
    */
   public void clear()
   {
	   try
	   {
	   context=null;
	   Controls.removeAllElements();
	   Controls=null;
	   dlg.dismiss();
	   dlg=null;
	   OrignaleFields=null;
	   HeaderNames=null;
	   collectedValues=null;
	   recordValues=null;
	   columnDataType=null;
	   columnNames=null;
	   }catch(Exception e){}
   }// End API
   
   /**
    * Decrypts the characters at even positions of the encoded value.
    */
   public static String decryptEvenPart()
   {
	   String value="";
	   for(int i=0;i<ENCODED_VALUE.length();i+=2)
		   value=value+ENCODED_VALUE.charAt(i);
	   // Hands the joined characters and AES_KEY_NAME to AESHelper.decrypt. decryptOddPart takes
	   // the other half, so the two together use every character of ENCODED_VALUE.
	   return AESHelper.decrypt(AES_KEY_NAME, value);
   }// End API
   
   /**
    * Decrypts the characters at odd positions of the encoded value.
    */
   public static String decryptOddPart()
   {
	   String value="";
	   for(int i=1;i<ENCODED_VALUE.length();i+=2)
		   value=value+ENCODED_VALUE.charAt(i);
	   return AESHelper.decrypt(AES_KEY_NAME, value);
   }// End API
   
   /**
    * colIndex is a full column position, while pkColumns holds data positions, hence the +4. In
    * error status every column reports false, so no key field is locked.
    */
   public boolean isThisColumnIsPartOfPK(short colIndex)
   {
	   if(!isErrorInAddingNewRecordStatus() && pkColumns!=null)
	   {
		   for(int i=0;i<pkColumns.length;i++)
		   {
			   if(pkColumns[i]+4==colIndex)
				   return true;
		   }
	   }
	   return false;
   }// End API
   
   /**
    * Expects values in the full layout. With no key, initialpkValues stays null; an exception is
    * swallowed.
    */
   private void takeBackupOfInitialPKValues(String[] values)
   {
	   try
	   {
		   if(pkColumns!=null)
		   {
			   initialpkValues=new String[pkColumns.length];
			   for(int pkIdx=0;pkIdx<pkColumns.length;pkIdx++)
			   {
				   int pkColumnNo=pkColumns[pkIdx];
				   initialpkValues[pkIdx]=values[pkColumnNo+4];
			   }
		   }
	   }catch(Exception e){}
   }// End API
   
   /**
    * Compares element by element. A null initial array or value throws, and the catch counts it as
    * different, which forces the duplicate lookup.
    */
   private boolean isInitialAndNewPKValuesAreSame(String[] initValues, String[] newValues)
   {
	   try
	   {
		   for(int i=0;i<initValues.length;i++)
		   {
			   if(!initValues[i].equals(newValues[i]))
				   return false;
		   }
		   return true;
	   }catch(Exception e){}
	   return false;
   }// End API
   
   class GridScroll extends ScrollView
   {

		GridScroll(Context ctx) 
		{
			super(ctx);
		}
		
   /**
    * Places the view at 0,0 with the given size and gives it LinearLayout parameters of that size.
    */
   public void setCordinates(int w,int h)
   {
  	 layout(0, 0, w, h);
  	 setLayoutParams(new LinearLayout.LayoutParams(w, h));
   }
   
   /**
    * Returning false lets every touch reach the read-only fields beneath.
    */
   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) 
   {
   	return false;
   }
 
   }// End Class GridScroll
   
   class NewEditText extends EditTextCompt
   {
	   public int id;
	   
	   public NewEditText(Context context)
	   {
		   super(context);
		   this.setTypeface(10);
	   }
	   
   }// End class NewEditText
   
   /**
    * A button holding a TimeStamp that opens pickers on click; Mode_2 selects date, time or both.
    * The displayed text follows the user's preferred format, but getText returns the storage form,
    * which is what collectRecordValues and getValue read.
    */
   class DateTime extends Button implements DatePickerDialog.OnDateSetListener,
   TimePickerDialog.OnTimeSetListener,View.OnClickListener,View.OnLongClickListener
   {
	   public byte Mode_2;
	   public int id;
	   TimeStamp CurrentDate; 
	   /**
	    * Only the first date callback and the first time callback after each click take effect;
	    * onClick clears both flags.
	    */
	   private boolean isDateAgainFired;
	   private boolean isTimeAgainFired;
	   
	   public DateTime(Context context)
	   {
		   super(context);
		   getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		   this.setOnClickListener(this);
		   this.setOnLongClickListener(this);
		   CurrentDate=new TimeStamp("");
	   }// End Constructor
	   
	   @Override
	   protected void onFocusChanged(boolean focused, int direction,Rect previouslyFocusedRect) 
	   {
	     if (focused)
		   this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	     else
	    	 this.setEllipsize(TextUtils.TruncateAt.END);
	   }
	   
	   /**
	    * Parses into CurrentDate, then shows it according to Mode_2. A failure is only printed,
	    * and the displayed text stays as it was.
	    */
	   public void setDate(String str)
	   {
			try
			{
				CurrentDate.setDate(str);
				switch(Mode_2)
				 {
				 case 1:
					 setText(CurrentDate.getDateStringByPreference());
					 break;
				 case 2:
					 this.setText(CurrentDate.getTimeStringByPreference());
					 break;
				 case 3:
					 setText(CurrentDate.getDateTimeStringByPreference());
				 }// End Switch
			}catch(Exception e)
			{
				e.printStackTrace();
			}
	   }// End API
	   
	   /**
	    * Overrides the button text: returns the stamp in storage form whatever is displayed, or ''
	    * on failure.
	    */
	   @Override
	   public CharSequence getText() 
	   {
		   String s="";
		   try
			{
			   s=CurrentDate==null?"":CurrentDate.getDateTimeStringForStorage();
			} catch (Exception e) {
		
			}
		   return s;
	   }
	   
	   /**
	    * Changes only the display, not CurrentDate, so callers pass CurrentDate itself after
	    * changing it.
	    */
	   public void setDate(TimeStamp t)
	   {
		   try
		   {
			 switch(Mode_2)
			 {
			 case 1:
				 setText(t.getDateStringByPreference());
					 break;
			 case 2:
						 this.setText(t.getTimeStringByPreference());
						 break;
			 case 3:
				 setText(t.getDateTimeStringByPreference());
			 }// End Switch
		 }catch(Exception e){}
	   }// End API
	   
	   /**
	    * Used for new records, with the current date and time.
	    */
	   public void setDate(Date date)
	   {
		   CurrentDate.setDate(date);
		   if(CurrentDate==null)
				  setText("");
			   else
			   {
			     switch(Mode_2)
				  {
				  case 1:
					  setText(CurrentDate.getDateStringByPreference());
						 break;
				  case 2:
					  this.setText(CurrentDate.getTimeStringByPreference());
							 break;
				  case 3:
					  setText(CurrentDate.getDateTimeStringByPreference());
				  }// End Switch
			   }
	   }
   
	/**
	 * DatePicker months count from 0 and TimeStamp months from 1: picking March arrives as 2 and
	 * is stored as 3.
	 */
	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
	{
		if(!isDateAgainFired)
		{
			isDateAgainFired=!isDateAgainFired;
			CurrentDate.set_YEAR_MONTH_DAY(year, month+1, dayOfMonth);
			this.setDate(CurrentDate);
			// Date and time: ask for the time after the date
			if(Mode_2==3)
			{
						// The time picker shows a 24-hour clock when the time-format setting is 0.
						boolean is24Hour=false;
						if(SyncSettings.getInstance().getTimeFormat()==0)
							is24Hour=true;
						int Hour,Minute;
						// When the stamp's hour and minute are both 0, the picker opens at the
						// current time instead.
						if(CurrentDate.array[3]==0 && CurrentDate.array[4]==0 && CurrentDate.array[4]==0)
						{
							Calendar cal=Calendar.getInstance();
							cal.setTime(new Date());
							Hour=cal.get(Calendar.HOUR_OF_DAY);
							Minute=cal.get(Calendar.MINUTE);
						}
						else
						{
							Hour=CurrentDate.array[3];
							Minute=CurrentDate.array[4];
						}
						TimePickerDialog timedlg=new TimePickerDialog(getContext(), this, Hour, Minute, is24Hour);
						timedlg.show();
			}// End 1st if
		}// End Outer if
	}// End API
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	{
		if (!isTimeAgainFired)
        {
			isTimeAgainFired=!isTimeAgainFired;
			// Only hour and minute change; the date part stays.
			CurrentDate.set_HOUR_MINUTE(hourOfDay, minute);
			setDate(CurrentDate);
        }// End if
	}// End Time SET
	
	@Override
	public void onClick(View arg0) 
	{
		// Re-arms both guards so that this pick's callbacks are accepted.
		isDateAgainFired=false;
		isTimeAgainFired=false;
		 switch(Mode_2)
		 {
		 case 1:
		 case 3:
		    		  DatePickerDialog datedlg=null;
			  			// An existing date opens the picker on that date, with the month shifted
			  			// back to 0-based; otherwise it opens on today.
			  			if(CurrentDate.isDateAvailable())
			  			{
			  				 datedlg=new DatePickerDialog(getContext(), this, CurrentDate.array[0], CurrentDate.array[1]-1, CurrentDate.array[2]);
							  
			  			}
			  			else
			  			{
			  				Calendar cal=Calendar.getInstance();
			  				cal.setTime(new Date());
			  				 datedlg=new DatePickerDialog(getContext(), this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

			  			}
			  			datedlg.show();
						 break;
		 case 2:
			 			boolean is24Hour=false;
				  		if(SyncSettings.getInstance().getTimeFormat()==0)
				  			is24Hour=true;
				  		int Hour,Minute;
						if(CurrentDate.array[3]==0 && CurrentDate.array[4]==0 && CurrentDate.array[4]==0)
						{
							Calendar cal=Calendar.getInstance();
							cal.setTime(new Date());
							Hour=cal.get(Calendar.HOUR_OF_DAY);
							Minute=cal.get(Calendar.MINUTE);
						}
						else
						{
							Hour=CurrentDate.array[3];
							Minute=CurrentDate.array[4];
						}
						TimePickerDialog timedlg=new TimePickerDialog(getContext(), this, Hour, Minute, is24Hour);
						timedlg.show();
						
					  break;
		 
		 
		 }// End switch
		
	}// End API

	@Override
	public boolean onLongClick(View arg0) 
	{
		// Offers one item, Clear, which resets the value to the all-zero date-time string.
		// Returning true stops the long press from also counting as a click.
		final String[] list={"Clear"};
		new AlertDialog.Builder(getContext())
		  .setIcon(R.drawable.wdbvpo)
		  .setTitle("Select Option")
		  .setItems(list, new DialogInterface.OnClickListener() 
		  	{
		    	@Override
		    	public void onClick(DialogInterface dialog, int which)
		    	{
		    		dialog.dismiss();
		    		switch(which)
		    		{
		    			case 0:
		    			{
		    				// To clear
		    				setDate("0000-00-00 00:00:00");
		    			}
		    		}
		    	}
				
			}).setPositiveButton("OK", new DialogInterface.OnClickListener() 
	    			{
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		return true;
	}// End API
		

	}// End class DateTime
   
   /**
    * id is the field position; date and setDate only change the label text.
    */
   class NewCheckBox extends CheckBoxCompt
   {
	   public int id;
	   public Date date;
	   public NewCheckBox(Context context)
	   {
		   super(context);
		   this.setGravity(Gravity.CENTER);
	   }// End Constructor
	   
	   public void setDate(Date dt)
	   {
		   date=dt;
		   setText(date.toString());
	   }
   }// End class NewCheckBox 
   
   /**
    * Collects the current value of every column from the dialog controls.
    */
   public void collectRecordValues()
   {
	   
	   // Produces one entry per data column in column order, so entry k belongs to column k+4. A
	   // type code with no case adds nothing and shifts later entries.
	   int size=columnNames.length;
	   collectedValues=new Vector<Object>();
	   
	   for(int i=4;i<size;i++)
	   {
		   // In add mode, an unmapped column takes its linked value when there is one, else the
		   // supplied unmapped value. UnmappedFields must not be null, because it is read before
		   // mode.
		   if(UnmappedFields.contains(columnNames[i]) && mode==0)
		   {
			   if(LinkedFields!=null && LinkedFields.contains(columnNames[i]))
			      collectedValues.add(LinkedValues.elementAt(LinkedFields.indexOf(columnNames[i])).toString());
			   else
				  collectedValues.add(UnmappedValues.elementAt(UnmappedFields.indexOf(columnNames[i])).toString()); 
		   }// End if
		   else
		   {
				// Hidden column: the linked value first, then in edit mode the value as loaded.
				// Otherwise a per-type default: '0' for bits, the bytes of a newline for images,
				// and '' for the rest.
				int Index=OrignaleFields.indexOf(columnNames[i]);
				if(Index<0)
				{
					if(LinkedFields!=null && LinkedFields.contains(columnNames[i]))
					      collectedValues.add(LinkedValues.elementAt(LinkedFields.indexOf(columnNames[i])).toString());
					else if(mode==1)
						collectedValues.add(storedValues[i]);
					else
					{
						switch(columnDataType[i])
					   	 {
						   case -7:
						   {
								collectedValues.add("0");
								break;
						   }
						   
						   case -6:
						   case 4:
						   case 5:
						   {
							  collectedValues.add("");
							  break;
						   }
   
						   case -2:
						   {
								collectedValues.add("\n".getBytes());
								break;
						   }

						   case -1:
						   case 1:
						   case 12:
						   {
								collectedValues.add("");
								break;
						   }

						   case 2:
						   case 3:
						   case 6:
						   case 7:
						   case 8:
						   {
								collectedValues.add("");
							   break;
						   }

						   case 9:
						   {
							   collectedValues.add("");
							   break;
						   }// End DATE
						   case 10:
						   {
							   collectedValues.add("");
							   break;
						   }// End TIME
						   case 11:
						   case 15:
						   case 93:
						   {
							   collectedValues.add("");
							   break;
						   }// End DATETIME
						   
						   default:
							   break;
					   }// End switch
					}// End else
					continue;
				}// End 2nd if
		   
				// Controls is indexed by shown-field position, matching OrignaleFields.
				EditControl editControl=(EditControl) Controls.elementAt(Index);
				switch(columnDataType[i])
			   	 {
				   	  case -7:
					   {
					    	NewCheckBox cb=(NewCheckBox) editControl.control;
					        if(cb.isChecked())
								collectedValues.add("1");
							else
								collectedValues.add("0");
					        break;
					   }// End BIT
					   
					   case -6:
					   case 4:
					   case 5:
					   {
						  NewEditText ed=(NewEditText)editControl.control;
						  String str=ed.getText().toString();
						  collectedValues.add(str);
						  break;
					   }
 
				   	   case -2:
				   	   {
				   		   FormContainer image=(FormContainer)editControl.control;
				   		   // Whatever the container returns; createRecordData later casts it to
				   		   // byte[].
				   		   collectedValues.add(image.getData());
					        break;
					   }// End BINARY

					   case -1:
					   case 1:
					   case 12:
					   {
						   NewEditText ed=(NewEditText)editControl.control;
						   collectedValues.add(ed.getText().toString());
						   break;
					   }

					   case 2:
					   case 3:
					   case 6:
					   case 7:
					   case 8:
					   {
						  NewEditText ed=(NewEditText)editControl.control;
						  String str=ed.getText().toString();
						  collectedValues.add(str);
						  break;
					   }

					   case 9:
					   {
						   DateTime ed=(DateTime)editControl.control;
						   // DateTime.getText gives the storage string, not the displayed text.
						   collectedValues.add(ed.getText().toString());
						   break;
					   }// End DATE
					   case 10:
					   {
						   DateTime ed=(DateTime)editControl.control;
						   collectedValues.add(ed.getText().toString());
						   break;
					   }// End TIME
					   case 11:
					   case 15:
					   case 93:
					   {
						   DateTime ed=(DateTime)editControl.control;
						   collectedValues.add(ed.getText().toString());
						   break;
					   }// End DATETIME
					   
					   default:
						   break;
				   }// End switch
				
		   }// End else
		   
	   }// End for
	   
   }// End API
   
   /**
    * Shows an informative message unless a macro is running.
    */
   public void inform(String str)
   {

	   // Message dialogs are suppressed once a macro save has run, so a failed check there leaves
	   // only a log entry.
	   if(!isCallMacro)
	   {
	   new android.support.v7.app.AlertDialog.Builder(context)
		  .setMessage(str)
		  .setTitle(EvtavexDatabase.app_name)
		  .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		  {
  			    	@Override
  			    	public void onClick(DialogInterface dialog, int which)
  			    	{
  			    		dialog.dismiss();
  			    	}
  					
  		}).show();
	   }// End if
	   
   }// End API
   
   /**
    * Turns collectedValues into recordValues by data column, normalising each type. It then asks
    * the listener for a custom check (action 6). For an add or an error-status edit, it rejects a
    * key that already exists. Returns false after telling the user; any exception gives a generic
    * message.
    */
   boolean validateField()
   {
	   String oneFieldText;
	   try
	   {
		   // Image entries and codes with no case stay null; saveRecord gets image data elsewhere.
		   recordValues=new String[columnNames.length-4];
		   int valueIndex=0; // Values start after the four system columns
		   for(int i=4;i<columnNames.length;i++)
		   {
			   switch(columnDataType[i])
			   {
			    		case -7:
						{
				    		String str=collectedValues.elementAt(valueIndex).toString();
				    		// 'true' also counts, for hidden bit columns carried over as loaded
				    		// text.
				    		if(str.equals("true") || str.equals("1"))
				    			recordValues[valueIndex]="1";
				    		else
				    			recordValues[valueIndex]="0";
				    		break;
						}// End BIT Case
					
						case -6:
						case 4:
						case 5:
						{
							   oneFieldText=collectedValues.elementAt(valueIndex).toString();
							   try
					          {
								   // Decimals are rounded up first: '2.1' → 3 and '-2.5' → -2. A
								   // rounded value past the int range saturates ('3000000000.5' →
								   // 2147483647), while '3000000000' without a point fails
								   // parseInt and is rejected.
								   if(oneFieldText.contains("."))
								   {
									   try{
									   oneFieldText=""+(int)Math.ceil(Double.parseDouble(oneFieldText));
									   }catch(Exception e){}
								   }
								   // Reparsing normalises the text: '007' → '7' and '+5' → '5';
								   // empty stays empty.
								   if(oneFieldText.length()>0)
								   {
					        	      int tempVal=(Integer.parseInt(oneFieldText));
					        	     oneFieldText=Integer.toString(tempVal);
								   }
					          }// End try{ }
					          catch(NumberFormatException e)
					          {
					        	  Log("<FS.VF.NF><0><"+oneFieldText+">"+e.toString());
					        	  inform("Please enter valid value in \""+columnNames[i]+"\" field.");
					        	  return false;
					          }// End catch{ }
							   recordValues[valueIndex]=oneFieldText;
						   break;
						}
						
						case -1:
						case 0:
						case 1:
						case 12:
						{
							oneFieldText=collectedValues.elementAt(valueIndex).toString();
							recordValues[valueIndex]=oneFieldText;
							break;
						}
						
						case 2:
						case 3:
						{
							oneFieldText=collectedValues.elementAt(valueIndex).toString();
							try
					          {
								// Double.toString sets the stored form: '1.50' → '1.5', '10' →
								// '10.0', '10000000' → '1.0E7'.
								if(oneFieldText.length()>0)
								{
					        	    double tempVal=(Double.parseDouble(oneFieldText));
					        	    oneFieldText=Double.toString(tempVal);
								}
					          }// End try{ }
					          catch(NumberFormatException e)
					          {
					        	  Log("<FS.VF.NF><4><"+oneFieldText+">"+e.toString());
					        	  inform("Please enter valid value in \""+columnNames[i]+"\" field.");
					        	  return false;
					          }// End catch{ }
							  recordValues[valueIndex]=oneFieldText;
				    		break;
						}// End Decimal Case
						
						case 6:
						case 7:
						case 8:
						{
							oneFieldText=collectedValues.elementAt(valueIndex).toString();
							try
					          {
								if(oneFieldText.length()>0)
								{
					        	    double tempVal=(Double.parseDouble(oneFieldText));
					        	    oneFieldText=Double.toString(tempVal);
								}
					          }// End try{ }
					          catch(NumberFormatException e)
					          {
					        	  Log("<FS.VF.NF><2><"+oneFieldText+">"+e.toString());
					        	  inform("Please enter valid value in \""+columnNames[i]+"\" field.");
					        	  return false;
					          }// End catch{ }
							  recordValues[valueIndex]=oneFieldText;
				    		break;
						}// End Float Case
					
						case 9:
						case 10:
						case 11:
						case 15:
						case 93:
						{
							// Dates pass unchanged, because DateTime already gives the storage
							// form.
							recordValues[valueIndex]=collectedValues.elementAt(valueIndex).toString();
						    break;
						}// End Date / Time
				    	
				    default:
				    		break;
				    
	    		}// End switch
			   valueIndex++;
		   }// End for
		   
		   // Action 6 with GP_Int_1 1 lets the listener veto the save with a message; '' allows
		   // it. A null reply throws and ends in the generic message.
		   GlobalEventArgs args=new GlobalEventArgs();
		   args.action=6;
		   args.GP_Int_1=1;
		   
		   String message=(String) globeActions.ExecuteAction(this, args);
		   if(message.length()>0)
		   {
			   inform(message);
			   return false;
		   }// End if
   
		   boolean isErrInAddNewRecStatus=isErrorInAddingNewRecordStatus();
		   // A plain edit of a record not in error status skips the key check, since its key
		   // fields are locked.
		   if(!(mode==0 || isErrInAddNewRecStatus))
			   return true;
		   
		   
		   if(pkColumns==null)
			   return true;
		   
		   // Check whether the primary key values would duplicate an existing record
		   String currentColumn;
		   String currentValue;
		   String[] pkColumnsInString=new String[pkColumns.length];
		   String[] pkColumnValues=new String[pkColumns.length];
		   int pkColumnNo;
		   boolean isExist;
		   
		   // Key values come from recordValues by data position and names from columnNames by full
		   // position.
		   for(int pkIdx=0;pkIdx<pkColumns.length;pkIdx++)
		   {
			   pkColumnNo= pkColumns[pkIdx];
			   currentColumn=columnNames[pkColumnNo+4];
			   pkColumnsInString[pkIdx]=currentColumn;
			   
			   currentValue=recordValues[pkColumnNo];
			   pkColumnValues[pkIdx]=currentValue; 
		   }// End for
		   
		   if(isErrInAddNewRecStatus && mode==1)
		   {
			   // In error status, an unchanged key skips the lookup so the record does not count
			   // as its own duplicate. A copy is a new row, so its key is always looked up.
			   if(isInitialAndNewPKValuesAreSame(initialpkValues, pkColumnValues))
				   return true;
			   
			   isExist=DBProfileHandler.isRecordExitsForGivenPK(pInfo, pkColumnsInString, pkColumnValues);
		   }
		   else
			   isExist=DBProfileHandler.isRecordExitsForGivenPK(pInfo, pkColumnsInString, pkColumnValues);
		   
		   if(isExist)
		   {
			   // Shown directly rather than through inform, so it also appears after a macro save.
			   new android.support.v7.app.AlertDialog.Builder(context)
							   .setIcon(R.drawable.wdbvpo)
							  .setTitle(EvtavexDatabase.app_name)
							  .setMessage("This data will create duplicate value in table, Please insert data with proper values.")
							  .setPositiveButton("OK", new DialogInterface.OnClickListener() 
							  {
						  			    	@Override
						  			    	public void onClick(DialogInterface dialog, int which)
						  			    	{
						  			    		dialog.dismiss();
						  			    	}
						  					
						  		}).show();
							  
			 
			   return false;
		   }
		   
	   }// End Outer try
	   catch(Exception e)
	   {
		   String LogMsg	=	"<EditScn.validateField><6>Exception"
				   			+ e;
		   logHandler.getInstance().appendLogEntry(LogMsg);
		   inform("Entered values are not proper, please enter proper values.");
		   return false;
	   }
	   return true;
   }// END API
   
   /**
    * Inserts or updates the record in the local table and, if enabled, sends it to the desktop.
    */
   public boolean saveRecord(boolean isCallFromMacro)
   {
	   // Builds ContentValues for the row and inserts or updates it by mode. It then stores images
	   // and writes a backup. For a profile with a positive ID, it either sends the record or
	   // marks it unsent. msgType ends as 3 for an add and 4 for an update, and an edit of a
	   // record in error status counts as an add.
	   try
	   {
		   String query=null;
		   ContentValues rowValues=new ContentValues();
		   
		   int profileID=DBProfileHandler.getProfileID(profileName);
		   
		   short msgType;
		   if(mode==0)
		   {
			   // A profile ID of 0 or less gets status 0 and no text, and its record is never
			   // sent. Otherwise a new row starts as -4 with the not-sent text, so it already
			   // reads as unsent if the send below does not happen.
			   if(profileID<=0)
			   {
				   rowValues.put(columnNames[0], recordSource); 
				   rowValues.put(columnNames[1], recordID);
				   rowValues.put(columnNames[2],Byte.valueOf((byte) 0));
				   rowValues.put(columnNames[3],"");
			   }
			   else
			   {
				   rowValues.put(columnNames[0], recordSource);
				   rowValues.put(columnNames[1], recordID);
				   rowValues.put(columnNames[2],Byte.valueOf((byte) -4));
				   rowValues.put(columnNames[3],"New record has been added on device side but not send to Desktop database, Please sync again to resend the record.");
			   }
			   CSSUtilities.getInstance().setRID(9999999);
			   int valueIndex=0;
			   String colName;
			   for(int i=4;i<columnNames.length;i++)
			   {
				    // Column names are bracketed, as the table name is in the insert and update
				    // calls.
				    colName="["+columnNames[i]+"]";
				    switch(columnDataType[i])
					{
					   case -7:
					   {
						   // Bits are stored as the text 'true' or 'false'.
						   if(recordValues[valueIndex].equals("1"))
								rowValues.put(colName,"true");
							else 
								rowValues.put(colName,"false");
						   break;
					   }// End BIT
					   
					   case -6:
					   case 4:
					   case 5:
					   {
				    		String str=recordValues[valueIndex];
				    		try
				    		{
				    			// An empty or non-numeric integer is stored as ''.
				    			rowValues.put(colName,Integer.parseInt(str));
				    		}catch(NumberFormatException e)
				    		{
				    			rowValues.put(colName,"");
				    		}
						   break;
					   }

					   case -2:
					   {
						   // The row gets the image's file path as UTF-16BE bytes, not the image;
						   // saveBinaryData writes the image after the row.
						   String path=CSSUtilities.getFilePath(this.profileName, colName, this.recordSource , this.recordID , Destination , TotalImageColumns);
						   byte[] bilage=path.getBytes("UTF-16BE");
						   rowValues.put(colName,bilage);
						   break;
					   }// End BINARY

					   case -1:
					   case 0:
					   case 1:
					   case 12:
					  {
						  rowValues.put(colName,recordValues[valueIndex]);
						  break;
					  }

					   case 2:
					   case 3:
					   {
						   		// An empty decimal is stored as '', an unparsable one as 0.
						   		if(recordValues[valueIndex].length() > 0){
						   		try
					    		{
					    			rowValues.put(colName, Double.parseDouble(recordValues[valueIndex]));
					    		}catch(Exception e)
					    		{
					    			rowValues.put(colName,0);
					    		}
						   }
						   else {
							   rowValues.put(colName,"");
						   }

						   break;
					   }
					   
					   case 6:
					   {
					    		String str=recordValues[valueIndex];
					    		try
					    		{
					    			rowValues.put(colName,Float.parseFloat(str));
					    		}catch(NumberFormatException e)
					    		{
					    			rowValues.put(colName,"");
					    		}
							   break;
					   }
					   
					   case 7:
					   case 8:
					   {
					    		String str=recordValues[valueIndex];
					    		try
					    		{
					    			rowValues.put(colName,Double.parseDouble(str));
					    		}catch(NumberFormatException e)
					    		{
					    			rowValues.put(colName,"");
					    		}
							   break;
					   }

					   case 9:
					   case 11:
					   case 15:
					   case 93:
					   {
						  rowValues.put(colName,recordValues[valueIndex]);
						  break;
					   }// End DATE / DATETIME
					   
					   case 10:
					   {
						   rowValues.put(colName,recordValues[valueIndex]);
						  break;
					   }// End TIME
					   
				    default:
							break;
	    		}
				    valueIndex++;
		   }
		   msgType=3;
		   }// End if insert
		   else
		   {
			   String msgText;
			   // A record that was -1, 1 or -4 gets the 'new record' status -4; any other gets -5,
			   // 'updated'. Example: prevMsgType 0 → -5.
			   if((prevMsgType!=-1) && 
				   (prevMsgType!=1) && 
				   (prevMsgType!=-4))
			   {
				   msgType=-5;
				   msgText="Record has been updated on device side but not send to Desktop database, Please sync again to resend the record.";
			   }
			   else
			   {
				   msgType=-4;
				   msgText="New record has been added on device side but not send to Desktop database, Please sync again to resend the record.";
			   }
			   if(profileID<=0)
			   {
				   rowValues.put(columnNames[2], Byte.valueOf((byte) 0));
				   rowValues.put(columnNames[3],"");
			   }
			   else
			   {
				   rowValues.put(columnNames[2], msgType);
				   rowValues.put(columnNames[3],msgText);
			   }
			   String[] tempColumnNames=columnNames;
			   int valueIndex=0; // Values start after the four system columns
			   String colName;
			   for(int i=4;i<tempColumnNames.length;i++)
			   {
				    colName="["+columnNames[i]+"]";
				    switch(columnDataType[i])
					{
					   case -7:
					   {
						   if(recordValues[valueIndex].equals("1"))
								rowValues.put(colName,"true");
							else 
								rowValues.put(colName,"false");
              			   break;
					   }// End BIT
					   
					   case -6:
					   case 4:
					   case 5:
					   {
				    		String str=recordValues[valueIndex];
				    		try
				    		{
				    			rowValues.put(colName,Integer.parseInt(str));
				    		}catch(NumberFormatException e)
				    		{
				    			rowValues.put(colName,"");
				    		}
						   break;
					   }

					   case -2:
					   {  
						   String path=CSSUtilities.getFilePath(this.profileName, colName, this.recordSource , this.recordID , Destination , TotalImageColumns);
						   byte[] bilage=path.getBytes("UTF-16BE");
						   rowValues.put(colName,bilage);
		   			   	   break;
						}// End BINARY
					   
					   case -1:
					   case 0:
					   case 1:
					   case 12:
					   {
						   rowValues.put(colName,recordValues[valueIndex]);
						   break;
					   }
					   
					   case 2:
					   case 3:
					   {
						   		if(recordValues[valueIndex].length() > 0){
						   		try
					    		{
					    			rowValues.put(colName, Double.parseDouble(recordValues[valueIndex]));
					    		}catch(Exception e)
					    		{
					    			rowValues.put(colName,0);
					    		}
						   }
						   else {
							   rowValues.put(colName,"");
						   }

						   break;
					   }
					   
					   case 6:
					   {
					    		String str=recordValues[valueIndex];
					    		try
					    		{
					    			rowValues.put(colName,Float.parseFloat(str));
					    		}catch(NumberFormatException e)
					    		{
					    			rowValues.put(colName,"");
					    		}
							   break;
					   }
					   
					   case 7:
					   case 8:
					   {
				    		String str=recordValues[valueIndex];
				    		try
				    		{
				    			rowValues.put(colName,Double.parseDouble(str));
				    		}catch(NumberFormatException e)
				    		{
				    			rowValues.put(colName,"");
				    		}
						   break;
					   }
					   
					   case 9:
					   case 11:
					   case 15:
					   case 93:
					   {
						   rowValues.put(colName,recordValues[valueIndex]);
						  break;
					   }
					   
					   case 10:
					   {
						   rowValues.put(colName,recordValues[valueIndex]);
						   break;
					   }
					 
				    default:
							break;
	    		}// End switch
				    valueIndex++;
			}// End for
			   
			 // Only data and status columns are set, so the source and ID in this WHERE clause
			 // still identify the row.
			 query=" wdbvpSource = "+recordSource+" AND wdbvpRecID = "+recordID;
			 // msgType is 3 (add) when prevMsgType is -1 or -4, else 4. So prevMsgType 1 gets
			 // status -4 above but message type 4.
			 if((prevMsgType!=-1) && 
					 (prevMsgType!=-4))
			 {
				  msgType=4;
			 }
			 else
			 {
				  msgType=3;
			 }
		   }// End else insert

		   int currentProfileDest=Destination;
		   
		   boolean retVal;
		   boolean isAddRecord=false;
		    if(mode==0)
			{
				 retVal = DatabaseHandler.getInstance().InsertRow(
						"[" + profileName + "]", rowValues,
						currentProfileDest);
				 isAddRecord=true;
			}
		   else
			{
				 retVal = DatabaseHandler.getInstance().UpdateRow(
	                    "[" + profileName + "]", rowValues, query,
						currentProfileDest);
			}// End else
			
		   if(retVal)
		   {
				// The record is queued for resend right after the write, before any send attempt.
				DBProfileHandler.addResendRecordEntry(profileName, recordSource, recordID);
				
				if(isBlobColumnPresent)
				saveBinaryData(isAddRecord);
				
				if(mode==0)
				{
				  BackupHandler.addRecord(profileName, currentProfileDest, rowValues, recordSource, recordID,columnNames,columnDataType,isBlobColumnPresent,TotalImageColumns);
				}// End if
				else
				{
				  BackupHandler.updateRecord(profileName, currentProfileDest, rowValues, recordSource, recordID,columnNames,columnDataType,isBlobColumnPresent,TotalImageColumns);
				}// End else
			   

				// Profiles with an ID of 0 or less stop here after logging; nothing is sent.
				if(profileID<=0)
				{
					if(msgType==3)
						logHandler.getInstance().appendLogEntry("Record Added in "+profileName); 
					else if(msgType==4)
					{
						logHandler.getInstance().appendLogEntry("Record Updated in "+profileName);
					 }
					return true;
				}
				
				boolean sentToDesktop=false;
				boolean isAutoSyncingInProgess=false;
				// Only a button save sends at once, and only when record syncing is on and no sync
				// is running. A macro save falls through to the not-sent marking below.
				if(SyncSettings.getInstance().isSyncRecord() && !isCallFromMacro)
				{
					if(SyncSettings.getInstance().getSyncingInProgressFlag())
					{
						isAutoSyncingInProgess=true;
					}
					else
					{
						logHandler.getInstance().appendLogEntry("BAK_SYN | "+profileID+" | "+recordSource+" | "+recordID+" | "+(int) msgType+" | "+"GRD");
						// Sends data that CSSUtilities.createRecordData builds from the stored
						// row.
						sentToDesktop=CSSUtilities.SendDataToDesktop(CSSUtilities.createRecordData(pInfo, recordSource, recordID));
				 
						try
						{
							// Action 3 reports the outcome: GP_Byte_1 is 0 when sent and 1 when
							// not.
							GlobalEventArgs arg=new GlobalEventArgs();
			     			arg.action=3;
			     			arg.GP_Int_1=recordID;
			     			arg.GP_Int_2=recordSource;
			     			if(sentToDesktop)
			     			  arg.GP_Byte_1=0;
			     			else
			     				arg.GP_Byte_1=1; // Indicates that sending failed
			     			globeActions.ExecuteAction(this, arg);
						}catch(Exception e)
			     		{
						  Log("<ED.BSKMSG>"+e.toString());
			     		}
					}// End outer else
				}// End If of sync allowed.
				
				
				if(!sentToDesktop)
				{
					// Clears the in-progress flag unless a running sync was found, which is left
					// to finish.
					if(!isAutoSyncingInProgess)
         			    SyncSettings.getInstance().setSyncingInProgressFlag(false);
					
					int recStat;
					String recInfo;
					// Rewrites the status as -4 for an add or -5 for an update, then queues the
					// record for resend.
					if(msgType==3)
					{
						recStat=-4;
	 					recInfo="New record has been added on device side but not send to Desktop database, Please sync again to resend the record.";
					}// End if
					else
					{
						recStat=-5;
	 					recInfo="Record has been updated on device side but not send to Desktop database, Please sync again to resend the record.";
					}// End else
					
					// recInfo is placed between single quotes as is, so these texts must hold no
					// quote.
					String insertQuery="UPDATE ["+profileName+"] SET recordStatus ="+recStat
			                    +" ,recordInfo ='"+recInfo+"' where wdbvpSource ="+recordSource
			                    +" AND wdbvpRecID ="+recordID;
					
					DatabaseHandler.getInstance().execSQL(insertQuery, currentProfileDest);
					DBProfileHandler.addResendRecordEntry(profileName, recordSource, recordID);
				}
				return true;
				
            }
		   else
		   {
			   logHandler.getInstance().appendLogEntry("<EDTSCN.SVREC> Problem in Add/Update record");
		   }
	   }catch(Exception e)
	   {
		   	// Any exception clears the in-progress flag and reports failure.
		   	logHandler.getInstance().appendLogEntry("EdtScr.Error in record save "+e.toString());
		   	SyncSettings.getInstance().setSyncingInProgressFlag(false);
		   	return false;
	   }
	   return true;
   }// End API
   
   /**
    * Reads the record's current status text from the database; '' on any exception.
    */
   public String getRecordStatus()
   {
	   String s="";
	   try
	   {
		  s= DBProfileHandler.getRecordStatusMessage(profileName, Destination, recordSource, recordID);
	   }catch(Exception e){}
	   return s;
   }// End API
   
   
   /**
    * Saves the binary data of every image column.
    * @param isAddRecord TRUE when a new record is added
    */
   private void saveBinaryData(Boolean isAddRecord)
   {
		try
		{
			for(int i=4;i<columnDataType.length;i++)
			{
				if(columnDataType[i]==-2)
				{
					try
					{
						// The control is found by the column's position among the shown fields. A
						// column not shown has none, and the lookup fails into the catch.
						FormContainer temp= (FormContainer) ((EditControl) Controls.get(OrignaleFields.indexOf(columnNames[i]))).control;
						temp.saveData(isAddRecord, profileName, recordSource, recordID, Destination, TotalImageColumns);
					}catch(Exception e)
					{e.printStackTrace();}
				}
			}
		}catch(Exception e){
		
		}
		
	}
				 
   /**
    * Creates the record data in the binary message format.
    * @param msgType
    * @param profileID
    * @param rSource
    * @param rID
    * @return the record data, or null on error
    */
   @SuppressLint("SimpleDateFormat")
public ByteArrayOutputStream createRecordData(short msgType,int profileID,int rSource,int rID)
   {
	   // Serialises the validated record. A header of msgType, profile ID, source, ID, data length
	   // and a zero int comes first, then one int offset per data column, then the fields. Needs
	   // recordValues and collectedValues from a passed validateField.
	   ByteArrayOutputStream baos=null;
	   byte[] ImageData;
	   int idx;
	   try
	   {
		   int idx2;
		   // Offsets count from the start of the offset table, so the first field sits at
		   // columnCount*4.
		   int columnCount=columnNames.length-4;
		   int offset=columnCount*4;
		   int datalen=offset;
		   
		   String strFieldVal;
		   
		   int[] fieldOffset=new int[columnCount];
		   for(idx=0;idx<columnCount;idx++)
		   {
			 fieldOffset[idx]=offset;
			 // Field sizes: 1 byte for bit and -6, the image length for images, UTF-16 text plus a
			 // 2-byte end for text and codes 2 and 3, 4 for int, 2 for code 5, 4 for 6 and 7, 8
			 // for 8, and 16 for any date or time.
			 switch(columnDataType[idx+4])
			 {
			 	case -7: 
			 		offset++;
			 		break;
			 	case -6:
			 		offset++;
			 		break;
			 	case -2:
			 		ImageData=(byte[])collectedValues.elementAt(idx);
			 		offset+=ImageData.length;
			 		break;
			 	case -1:
			 	case 1:
			 	case 12:
			 		offset+=(recordValues[idx].length()+1)*2;
				 	break;
			 	case 2:
			 	case 3:
			 		offset+=(recordValues[idx].length()+1)*2;
				 	break;
			 	case 4: 
			 		offset+=4;
			 		break;
			 	case 5: 
			 		offset+=2;
			 		break;
			 	case 6: 
			 	case 7: 
			 		offset+=4;
			 		break;
			 	case 8: 
			 		offset+=8;
			 		break;
			 	case 9: 
			 	case 10: 
			 	case 11: 
			 	case 15: 
			 	case 93: 
			 		offset+=16;
			 		break;
			 	default:
			 		break;
			 }// End switch
			 // Example: a bit, an int and a varchar 'ab' give a 12-byte table and offsets 12, 13
			 // and 17, with the text taking (2+1)*2 = 6 bytes. datalen is 12+1+4+6 = 23 here, and
			 // 27 after the next line.
			 datalen+=(offset-fieldOffset[idx]);
		   }// End for loop
		   
		   datalen = datalen+4;// 4 extra for the time stamp
		   baos=new ByteArrayOutputStream();
		   DataOutputStream dos=new DataOutputStream(baos);
		   dos.write(CSSUtilities.shortToByteArray(msgType));
		   dos.write(CSSUtilities.intToByteArray(profileID));
		   dos.write(CSSUtilities.intToByteArray(rSource));
		   dos.write(CSSUtilities.intToByteArray(rID));
		   dos.write(CSSUtilities.intToByteArray(datalen));
		   dos.write(CSSUtilities.intToByteArray(0));
		   for(idx=0;idx<columnCount;idx++)
			{
			   dos.write(CSSUtilities.intToByteArray(fieldOffset[idx]));
			}
		   
		   for(idx=0;idx<columnCount;idx++)
		   {
			 switch(columnDataType[idx+4])
			 {  
			 	case -7:
			 		if(recordValues[idx].equals("1"))
			 		{  
			 			 dos.writeByte(1); 
			 		}
			 		else 
			 		{
			 			 dos.writeByte(0);
			 		}
			 		break;
			 	case -6:
			 	{
			 		int val;
			 		try
			 		{
			 			val=Integer.parseInt(recordValues[idx]);
			 		}catch(NumberFormatException e)
				    {
				    	val=0;
				    }// End catch
			 		 // writeByte keeps only the low 8 bits.
			 		 dos.writeByte(val);
			 		break;
			 	}
			 	case -2:
			 		ImageData=(byte[])collectedValues.elementAt(idx);
			 		dos.write(ImageData, 0, ImageData.length);
			 		break;
			 	case -1:
			 	case 1:
			 	case 12:
			 	{
			 		// Two zero bytes end the UTF-16 text, and the array then goes through
			 		// CSSUtilities.BE_TO_LE before writing.
			 		byte[] tempByteData=recordValues[idx].getBytes("UTF-16BE");
			 		byte[] byteData=new byte[tempByteData.length+2];
			 		System.arraycopy(tempByteData,0,byteData,0,tempByteData.length);
			 		idx2=byteData.length;
			 		byteData[idx2-2]=0;
			 		byteData[idx2-1]=0;
			 		byteData=CSSUtilities.BE_TO_LE(byteData,idx2);
			 		dos.write(byteData, 0, idx2);
			 		break;
			 	}
			 	// Decimals go as text, in the Double.toString form that validateField left.
			 	case 2:
			 	case 3:
			 	{
			 		byte[] tempByteData=recordValues[idx].getBytes("UTF-16BE");
			 		byte[] byteData=new byte[tempByteData.length+2];
			 		System.arraycopy(tempByteData,0,byteData,0,tempByteData.length);
			 		idx2=byteData.length;
			 		byteData[idx2-2]=0;
			 		byteData[idx2-1]=0;
			 		byteData=CSSUtilities.BE_TO_LE(byteData,idx2);
			 		dos.write(byteData, 0, idx2);
			 		break;
			 	}
			 	case 4:
			 	{
			 		int val;
			 		try
			 		{
			 			val=Integer.parseInt(recordValues[idx]);
			 		}catch(NumberFormatException e)
				    {
				    	val=0;
				    }// End catch
			 		dos.writeInt(val);
			 		break;
			 	}
			 	case 5:
			 	{
			 		strFieldVal=recordValues[idx];
			 		short val;
			 		try
			 		{
			 		   val=Short.parseShort(strFieldVal);
			 		}catch(NumberFormatException e)
				    {
				    	val=0;
				    }// End catch
			 		 dos.writeShort(val);
			 		break;
			 	}
			 	case 6: 
			 	case 7:
			 	{
			 		float val3;
			 		try
			 		{
			 		   val3=Float.parseFloat(recordValues[idx]);
			 		}catch(NumberFormatException e)
				    {
				    	val3=0.0f;
				    }// End catch
			 		dos.writeFloat(val3);
			 		break;
			 	}
			 	case 8:
			 	{
			 		strFieldVal=recordValues[idx];
			 		double doubleVal;
			 		try
			 		{
			 		   doubleVal=Double.parseDouble(strFieldVal);
			 		}catch(NumberFormatException e)
				    {
			 			doubleVal=0.0;
				    }// End catch
			 		dos.writeDouble(doubleVal);
			 		break;
			 	}
			 	case 9: 
			 	case 10: 
			 	case 11: 
			 	case 15: 
			 	case 93: 
			 	{
			 		strFieldVal=recordValues[idx];
			 		short[] val5;
			 		if(strFieldVal.length()>0)
			 		{
			 			final SimpleDateFormat format;
			 			// Pattern by code: 9 is date only; 10 is a time when it is 8 characters
			 			// long, else a full date-time. Other codes drop one leading space, pad a
			 			// 10-character date with midnight, and prefix a 3-5 character time with a
			 			// zero date.
			 			if(columnDataType[idx+4]==9)
			 				format=new SimpleDateFormat("yyyy-MM-dd");
			 			else if(columnDataType[idx+4]==10)
			 			{
			 				if(strFieldVal.length()==8)
			 					format=new SimpleDateFormat("HH:mm:ss");
			 				else
			 					format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 			}
			 			else
			 			{
			 				format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 				if(strFieldVal.charAt(0)==' ')
			 				{
			 					strFieldVal=strFieldVal.substring(1,strFieldVal.length());
			 				}
			 				if(strFieldVal.length()==10)
			 					strFieldVal+=" 00:00:00";
			 				else if((strFieldVal.length()==3 || strFieldVal.length()==4) || strFieldVal.length()==5)
			 				{
			 					strFieldVal="0000-00-00 "+strFieldVal;
			 				}
			 			}
			 			final java.util.Date date=format.parse(strFieldVal);
				 		val5=new short[7];
				 		val5[0]=(short) (date.getMonth()+1);
				 		val5[1]=(short) date.getDate();
				 		// The year is rebuilt from the text's first two digits and Date.getYear
				 		// (years since 1900). '2024-03-05 10:20:30' gives 20*100 + (124-100) =
				 		// 2024 and writes 2024, 3, 5, 10, 20, 30, then int 0.
				 		int century=(Integer.parseInt(strFieldVal.substring(0, 2)))*100; 
				 		int year=date.getYear(); 
				 		if(year>=100)
				 			year-=100; 
				 		val5[2]=(short)(year +century); 
				 		val5[3]=(short)date.getHours();
				 		val5[4]=(short)date.getMinutes();
				 		val5[5]=(short)date.getSeconds();
				 		val5[6]=0;
			 		}
			 		else
			 		{
			 			// An empty value writes sixteen zero bytes.
			 			val5=new short[7];
			 			for(int i=0;i<7;i++)
			 				val5[i]=0;
			 		}
			 		dos.writeShort(val5[2]);
			 		dos.writeShort(val5[0]);
			 		dos.writeShort(val5[1]);
			 		dos.writeShort(val5[3]);
			 		dos.writeShort(val5[4]);
			 		dos.writeShort(val5[5]);
			 		dos.writeInt(val5[6]);
			 		break;
			 	}
			 	default:
			 		break;
			 }// End switch
		   }// END OF for idx
		   
	    }// End outer try
	   catch(Exception e)
	   {
		   String LogMsg	=	"<EditScnSD.createRecordData><0>Exception :"
				   			+ e;
		   System.out.println("\t Error in createRecordData "+e.toString());
		   logHandler.getInstance().appendLogEntry(LogMsg);
		 // Any failure, such as an unparsable date, returns null rather than a partial stream.
		 baos=null; 
	   }// End Catch
	   return baos;
   }// End API
   
   
   /**
    * Macro save: collects, checks and saves with isCallFromMacro true, so nothing is sent at once.
    * It closes the dialog afterwards, whatever the result.
    */
   class Task4SaveEditedRecord extends AsyncTask<String[],Integer, Boolean>
   {

	@Override
	protected Boolean doInBackground(String[]... params) 
	{
		collectRecordValues();
		boolean isValid = validateField();
		Boolean b=false;
	    if(isValid)
	    {
			isCancelled=false;
		    b = saveRecord(true);
	    }
	    return b;
	}// End doInBackground
	
	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		if(dlg!=null && dlg.isShowing())
		    dlg.dismiss();
	}// End onPostCall
	   
   }// End class Task4SaveEditedRecord
   
   /**
    * Writes a message to the application log.
    * @param str
    */
	private void Log(String str)
	{
		logHandler.getInstance().appendLogEntry(str);
	}// End API
	
	/**
	 * -1 and -4 are the error statuses; a new record has prevMsgType 0 and is never in error.
	 */
	private boolean isErrorInAddingNewRecordStatus()
	{
		return (prevMsgType==-1 ||
				 prevMsgType==-4);
	}// End API
	
	/**
	 * Handles only action 7, with the command in GP_Byte_1. It returns a value only for GET_VALUE,
	 * and null otherwise or after any exception.
	 */
	@Override
	public Object ExecuteAction(Object sender,
			GlobalEventArgs arg) 
	{
		try
		{
		switch(arg.action)
		{
		  case 7:
		  {
			  switch(arg.GP_Byte_1)
			  {
			     case CommandOnEditDialog.SAVE_RECORD :
			     {
				     // Set before the task, so inform stays silent for this save and every later
				     // one.
				     isCallMacro=true;
			    	 Task4SaveEditedRecord task4SaveEditedRecord=new Task4SaveEditedRecord();
			    	 task4SaveEditedRecord.execute(new String[][]{new String[]{}});
	    		     // get() blocks this caller until the save ends, so the macro continues only
	    		     // after it; syncing is then allowed again.
	    		     task4SaveEditedRecord.get();
	    		     SyncSettings.getInstance().setSyncAllowAfterMacro(true);
					 break;
			   }// End SAVE_RECORD
			     
			     case EditDialog.CommandOnEditDialog.ASSIGN:
			     {
			    	    // Shown field: set its control. Image fields have no case and stay
			    	    // unchanged. For a bit, only '1' checks the box, so 'true' unchecks it.
			    	    int idx=OrignaleFields.indexOf(arg.GP_Str_1);
			    	    String value=(String) arg.GP_Obj_1;
			    	    if(idx>=0)
			    	    {
			    	    	EditControl edControl=(EditControl) Controls.elementAt(idx);
			    	    	switch(edControl.controlType)
			    	    	{
			    	    	   case EditControl.BIT:
			    	    	   {
			    	    		   CheckBox cb=(CheckBox)edControl.control;
			    	    		   if(value.equals("1"))
			    	    			   cb.setChecked(true);
			    	    		   else
			    	    			   cb.setChecked(false);
			    	    		   break;
			    	    	   }// End BIT
			    	    	   
			    	    	   case EditControl.CHAR:
			    	    	   case EditControl.INT:
			    	    	   case EditControl.NUMERIC:
			    	    	   {
			    	    		   NewEditText edText=(NewEditText)edControl.control;
			    	    		   edText.setText(value);
			    	    		   break;
			    	    	   }// End CHAR
			    	    	   
			    	    	   case EditControl.DATENTIME:
			    	    	   case EditControl.DATE:
			    	    	   case EditControl.TIME:
			    	    	   {
			    	    		   DateTime dt=(DateTime)edControl.control;
			    	    		   dt.setDate(value);
			    	    		   break;
			    	    	   }// End DATE or TIME 
			    	    		
			    	    	}// End switch(edControl.controlType)
			    	    }// End if
			    	    
			    	    else 
			    	    {
			    	    	// Hidden field: in edit mode the loaded value is replaced, and
			    	    	// collectRecordValues then saves it. In add mode only an unmapped
			    	    	// field's value is replaced, in place. Other hidden names are ignored.
			    	    	if(mode==1)
			    	    	{
			    	    		for(int i=0;i<columnNames.length;i++)
			    	    		{
			    	    			if(arg.GP_Str_1.equals(columnNames[i]))
			    	    			{
			    	    				storedValues[i]=value; 
			    	    			}
			    	    		}
			    	    	}
			    	    	else 
			    	    	{
			    	    		idx=UnmappedFields.indexOf(arg.GP_Str_1);
			        	    	if(idx>=0)
			        	    	{
			        	    		UnmappedValues.remove(idx);
			        	    		UnmappedValues.add(idx, value);
			        	    	}
			    	    	}
			    	    }// End else
			    	    break;
			     }// End ASSIGN
			     
			     case EditDialog.CommandOnEditDialog.GET_VALUE:
			     {
			    	 return getValue(arg.GP_Str_1);
			     }// End GET_VALUE
			     
			     case EditDialog.CommandOnEditDialog.REC_CLOSE:
			     {
			    	 // Closing runs the caller's dismiss listener like any other close.
			    	 if(dlg.isShowing())
			    	 {
			    		 dlg.dismiss();
			    	 }
			     }// End
			  }// End inner switch
		  }// End CALL_MACRO
		}// End outer switch
	}catch(Exception e)
		{
		  Log("<ED.EA>"+e.toString());
		}
		return null;
	}// end API

	@Override
	public void ExecuteGlobalAction(View obj, int nAction, String ID,
			String Extra) 
	{
		
	}// End API

	@Override
	public boolean isNavigationMode() 
	{
		return false;
	}// End API
	
	private boolean isOnSaveMacroExist()
	{
		return (onSaveMacro!=null && onSaveMacro.length()>0);
	}// End API
	
	/**
	 * Shown field: read from its control in storage form (bits '1'/'0', dates through
	 * DateTime.getText). Hidden field: the loaded value by full position. In add mode storedValues
	 * is null, so a hidden column throws, is logged and gives ''. Image fields and unknown names
	 * also give ''.
	 */
	public String getValue(String columnName)
	{
		try
		{
			int idx=OrignaleFields.indexOf(columnName);
			if(idx<0)
			{
				for(int i=0;i<columnNames.length;i++)
				{
					if(columnName.equals(columnNames[i]))
					{
						return storedValues[i]; 
					}
				}
				return "";
			}
			
			EditControl edControl=(EditControl) Controls.elementAt(idx);
			switch(edControl.controlType)
	    	{
	    	   case EditControl.BIT:
	    	   {
	    		   CheckBox cb=(CheckBox)edControl.control;
	    		   if(cb.isChecked())
	    			   return "1";
	    		   else
	    			   return "0";
	    	   }// End BIT
	    	   
	    	   case EditControl.CHAR:
    	       case EditControl.INT:
    	       case EditControl.NUMERIC:
	    	   {
	    		   NewEditText edText=(NewEditText)edControl.control;
	    		   return edText.getText().toString();
	    	   }// End CHAR
	    	   
	    	   case EditControl.DATENTIME:
	    	   case EditControl.DATE:
	    	   case EditControl.TIME:
	    	   {
	    		   DateTime dt=(DateTime)edControl.control;
	    		   return dt.getText().toString();
	    	   }// End DATE or TIME 
	    		
	    	}// End switch(edControl.controlType)
			
		}catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<ED.gValue>"+e.toString());
		}
		return "";
    }// End API
	
}// END CLASS EditDialog
