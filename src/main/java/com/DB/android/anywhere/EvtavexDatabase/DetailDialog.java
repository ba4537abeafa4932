/*
 * Builds and at once shows a dialog displaying one record. For each of up to nine view columns of
 * the list box it adds a grey label row and a value row, and it picks the value widget by the type
 * code of the matching data column. Some codes are parsed and reformatted as doubles. Other text
 * goes into non-focusable edit fields, some codes into DateTime buttons, and code -7 into a
 * disabled checkbox. The table sits in a GridScroll inside an AlertDialog that has only a Cancel
 * button. Any exception while building is logged, and then no dialog appears.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ListBoxInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DetailDialog {
	
	/**
	 * Scroll view that never intercepts touches, so touches go to the child views first and it
	 * handles only those they leave unconsumed; setCordinates lays it out and sizes it to w by h.
	 */
	class GridScroll extends ScrollView
	{
		GridScroll(Context ctx)
		{
			super(ctx);
		}
		public void setCordinates(int w,int h)
		{
			layout(0, 0, w, h);
			setLayoutParams(new LinearLayout.LayoutParams(w,h));
		}
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) 
		{
			return false;
		}
	}	
	class NewEditText extends EditText
	{
		/**
		 * Set to the loop index of the view column this field shows.
		 */
		public int id;
		public NewEditText(Context context) 
		{
			super(context);
		}
		
	}
	class NewCheckBox extends CheckBox
	{

		public Date date;
		public int id;
		public NewCheckBox(Context context) 
		{
			super(context);
			setGravity(Gravity.CENTER);
			
		}
		/**
		 * dt must not be null, since its toString() becomes the label.
		 */
		public void setDate(Date dt)
		{
			date = dt;
			setText(date.toString());
		}
		
	}
	/**
	 * Width is in pixels, and each cell is 50 dp narrower than it; RecordSource and RecordIndex
	 * select the record read through DBProfileHandler, whose values are indexed like pInfo's
	 * column arrays.
	 */
	public DetailDialog(Context context,ListBoxInfo listBoxInfo,ProfileInfo pInfo, int Width,int RecordIndex,int RecordSource)
	{	
		try
		{
			String []columnNames = pInfo.getColumnNamesArray();
			short []columnDataType = pInfo.getColumnDataTypeArray();
			// US symbols, no grouping and up to 15 fraction digits, so 1234.5 prints as 1234.5,
			// never as 1,234.5 or with a comma as the decimal sign.
			DecimalFormat dFormat = new DecimalFormat();
			dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			dFormat.setMaximumFractionDigits(15);
			dFormat.setMinimumFractionDigits(0);
			dFormat.setGroupingUsed(false);
			String[] recordValues =DBProfileHandler.getRecordData(RecordSource,RecordIndex, pInfo);
			
			int converted_30 =CSSUtilities.dpToPx(30); 
			int converted_40 =CSSUtilities.dpToPx(40);
			TableLayout base = new TableLayout(context);
			base.setStretchAllColumns(true);
			base.setShrinkAllColumns(true);
			base.setBackgroundColor(Color.WHITE);
			base.setPadding(10, 10, 10, 10);
		    int cellWidth = Width - CSSUtilities.dpToPx(50);
		    int size = 0;
		    // Rows are capped at nine view columns; with 12 view columns only the first nine
		    // appear.
		    if(listBoxInfo.ViewColumn.size() > 9)
		    {
		    	size=9;
		    }
		    else {
				size = listBoxInfo.ViewColumn.size();
			}
		    for(int index = 0; index < size;index++)
			{
		    	// Each view column adds two table rows: first its label, then its value.
		    	TableRow row = new TableRow(context);
		    	TextView lb = new TextView(context);
		    	lb.setWidth(cellWidth);
		    	lb.setTextColor(Color.GRAY);
		    	lb.setHeight(converted_30);
		    	lb.setGravity(Gravity.BOTTOM);
		    	lb.setEllipsize(TextUtils.TruncateAt.END);
		    	// The label is the view column name, and the value below is found by matching
		    	// that name.
		    	lb.setText(listBoxInfo.ViewColumn.elementAt(index).toString());
		    	lb.setTextSize(18f);
		    	row.addView(lb);
		    	base.addView(row);
		    	row = new TableRow(context);
		    	row.setGravity(Gravity.CENTER);
		    	// find the data column matching this view column, falling back to the last one
		    	int columnIndex = 4;
		    	// The search starts at index 4, so data columns 0 to 3 never match. Example: with
		    	// names [a, b, c, d, Qty, Price], view column Price stops at 5, while an unknown
		    	// name ends at 6 and is clamped to 5.
		    	while(columnIndex < columnNames.length && 
		    		  !columnNames[columnIndex].equals(listBoxInfo.ViewColumn.elementAt(index).toString())){columnIndex++;}
		    	if(columnIndex >= columnNames.length)
		    	{
		    		columnIndex = columnNames.length -1;
		    	}
		    	// A type code outside the listed cases leaves the value row empty, but the row is
		    	// still added.
		    	switch(columnDataType[columnIndex])
						        {
								case 2:
								case 3:
								case 6:
								case 7:
								case 8:
								{
									
									dFormat.setMaximumFractionDigits(15);
									// An empty or null value shows as empty. Any other value that
									// parseDouble cannot read throws, and the outer catch then drops
									// the whole dialog. "3.10" shows as "3.1".
									String str = (recordValues[columnIndex] == null || recordValues[columnIndex].trim().length() == 0) ? "" : dFormat.format(Double.parseDouble(recordValues[columnIndex]));
									NewEditText ed = new NewEditText(context);
									ed.id = index;
									ed.setWidth(cellWidth);
									ed.setHeight(converted_40);
									ed.setTextSize(18f);
									ed.setFocusable(false);
									ed.setFocusableInTouchMode(false);
									ed.setText(str);
							    	row.addView(ed);
									break;
								}
								case -6:
								case 4:
								case 5:
								{
									// Shown exactly as stored; a null value leaves the field
									// empty.
									String str = recordValues[columnIndex];
											NewEditText ed = new NewEditText(context);
									ed.id = index;
									ed.setWidth(cellWidth);
									ed.setHeight(converted_40);
									ed.setTextSize(18f);
									ed.setFocusable(false);
									ed.setFocusableInTouchMode(false);
									ed.setText(str);
							    	row.addView(ed);
									break;
								}
								case 9:
								case 10:
								case 11:
								case 15:
								case 93:
								{
									// Mode_2 must be set before setDate, which chooses the label
									// by mode; with the default mode of 0 the button would stay
									// blank.
									DateTime ed = new DateTime(context);
								    ed.id = index;
								    ed.Mode_2 = 3;
								    ed.setWidth(cellWidth);
								    ed.setHeight(converted_40);
								    ed.setTextSize(18f);
								    ed.setFocusable(false);
								    ed.setFocusableInTouchMode(false);
								    ed.setDate(recordValues[columnIndex]);
								    row.addView(ed);
								    break;
								}
								case -1:
								case 1:
								case 12: {
									// Multi-line field of up to five lines that can grow beyond
									// its 40 dp minimum instead of having a fixed height.
									NewEditText ed = new NewEditText(context);
									ed.id = index;
									ed.setWidth(cellWidth);
									ed.setMinimumHeight(converted_40);
									ed.setTextSize(18f);
									ed.setFocusable(false);
									ed.setFocusableInTouchMode(false);
									ed.setSingleLine(false);
									ed.setHintTextColor(Color.BLACK);
									ed.setMaxLines( 5 );
									ed.setText(recordValues[columnIndex]);
									row.addView(ed);
									break;
								}

						      
								case -7: {
									NewCheckBox cb = new NewCheckBox(context);
									cb.setHeight(converted_30);
									cb.id = index;
									// The checkbox is disabled, and its checked state is set
									// from recordValues.
									cb.setChecked("1".equals(recordValues[columnIndex]) || "true".equalsIgnoreCase(recordValues[columnIndex]));
									cb.setEnabled(false);
									row.addView(cb);
									
									break;
								}				        
								default:
									break;
						        }
		    	base.addView(row);
			}
			// The scroll view lets the up to eighteen rows run taller than the dialog.
			GridScroll sv = new GridScroll(context);
			sv.addView(base);
			new AlertDialog.Builder(context).
						setTitle(pInfo.Name).
						setView(sv).
						setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
								
							}
						}).
					create().show();
		}catch(Exception e)
		{
			// The error text is appended to the log, and no dialog is shown.
			logHandler.getInstance().appendLogEntry("<ED.ED1>"+e.toString());
		}
		
	}
	/**
	 * Button showing a TimeStamp as date (Mode_2 1), time (2) or both (3). A tap opens the pickers
	 * for that mode, and a long press offers Clear. getText returns the storage form of the value
	 * rather than the label shown.
	 */
	class DateTime extends Button implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener,View.OnClickListener,View.OnLongClickListener
	{
		
		/**
		 * Created from an empty string; holds the value that is shown and edited.
		 */
		TimeStamp CurrentDate;
		public byte Mode_2;
		public int id;
		public DateTime(Context context) 
		{
			super(context);
			this.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			setOnClickListener(this);
			setOnLongClickListener(this);
			CurrentDate = new TimeStamp("");
		}
		/**
		 * Long text scrolls as a marquee while focused and ends with an ellipsis otherwise.
		 */
		@Override
		protected void onFocusChanged (boolean focused, int direction, Rect previouslyFocusedRect)
		{
			if(focused)
			{
				setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}
			else 
			{
				 setEllipsize(TextUtils.TruncateAt.END);
			}
		}
		/**
		 * Parses str into CurrentDate and shows it by mode; a parse error is printed, and the
		 * label is left unchanged.
		 */
		public void setDate(String str)
		{
			try 
			{
				CurrentDate.setDate(str);
				switch(Mode_2)
				{
				case 1:
					this.setText(CurrentDate.getDateStringByPreference());
					break;
				case 2:
					this.setText(CurrentDate.getTimeStringByPreference());
					break;
				case 3:
					this.setText(CurrentDate.getDateTimeStringByPreference());
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Callers reading the text get CurrentDate's storage string, or an empty string if that
		 * throws, not the label on screen.
		 */
		@Override
		public CharSequence getText() 
		{
			String s ="";
			try {
				if(CurrentDate == null)
				{
					s ="";
				}
				else 
				{
					s = CurrentDate.getDateTimeStringForStorage();
				}
			}
			catch(Exception e){}
			return s;
		}
		/**
		 * Only redraws the label from t and does not copy t into CurrentDate, so the pickers pass
		 * CurrentDate itself after changing it.
		 */
		public void setDate(TimeStamp t)
		{
			try 
			{
				switch(Mode_2)
				{
				case 1:
					this.setText(t.getDateStringByPreference());
					break;
				case 2:
					this.setText(t.getTimeStringByPreference());
					break;
				case 3:
					this.setText(t.getDateTimeStringByPreference());
					break;
				}
			} catch (Exception e) {
			}
		}
		public void setDate(Date date)
		{
			CurrentDate.setDate(date);
			if(CurrentDate == null)
			{
				this.setText("");
			}
			else {
				switch(Mode_2)
				{
				case 1:
					this.setText(CurrentDate.getDateStringByPreference());
					break;
				case 2:
					this.setText(CurrentDate.getTimeStringByPreference());
					break;
				case 3:
					this.setText(CurrentDate.getDateTimeStringByPreference());
					break;
				}
			}
			
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) 
		{
			// The picker's month is zero-based, so June arrives as 5 and is stored as 6.
			CurrentDate.set_YEAR_MONTH_DAY(year, month+1, dayOfMonth);
			setDate(CurrentDate);
			// In mode 3 the time picker follows, starting at the stored hour and minute, or at the
			// current time when both are 0; the 24-hour clock is used when the time-format setting
			// is 0.
			if(Mode_2 == 3)
			{
				TimePickerDialog timedlg;
				boolean is24Hour = false;
				if(SyncSettings.getInstance().getTimeFormat() == 0)
				{
					is24Hour = true;
				}
				
				int Hour = 0;
				int Minute = 0;
				if(CurrentDate.array[3] == 0 && CurrentDate.array[4] == 0 && CurrentDate.array[4] == 0)
				{
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date());
					Hour			= cal.get(Calendar.HOUR_OF_DAY);
					Minute 			= cal.get(Calendar.MINUTE);
				}
				else {
					Hour 		= CurrentDate.array[3];
					Minute		= CurrentDate.array[4];
				}
				timedlg = new TimePickerDialog(getContext(), this, Hour,Minute,is24Hour);
				timedlg.show();
			}
			
			
		}
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		{
			CurrentDate.set_HOUR_MINUTE(hourOfDay,minute);
			setDate(CurrentDate);
		}
		@Override
		public void onClick(View v) 
		{
			
			 DatePickerDialog datedlg;
			 TimePickerDialog timedlg;
			 switch(Mode_2)
			 {
			 case 1:
				 if(CurrentDate.isDateAvailable())
				 {
					 // array[1] holds a one-based month, so 1 is subtracted for the picker; with
					 // no stored date the picker opens on today.
					 datedlg = new DatePickerDialog(getContext(),this, CurrentDate.array[0], CurrentDate.array[1]-1, CurrentDate.array[2]);
				 }
				 else 
				 {
					 Calendar cal = Calendar.getInstance();
					 cal.setTime(new Date());
					 int Year   	= cal.get(java.util.Calendar.YEAR);
					 int Month  	= cal.get(java.util.Calendar.MONTH);
					 int Day	= cal.get(java.util.Calendar.DAY_OF_MONTH);
					 datedlg = new DatePickerDialog(getContext(), this, Year, Month, Day);
				 }
				 datedlg.show();
				 break;
			 // Time-only mode skips the date picker and applies the same start-time and 24-hour
			 // rules as onDateSet.
			 case 2:
					boolean is24Hour = false;
					if(SyncSettings.getInstance().getTimeFormat() == 0)
					{
						is24Hour = true;
					}
					int Hour = 0;
					int Minute = 0;
					if(CurrentDate.array[3] == 0 && CurrentDate.array[4] == 0 && CurrentDate.array[4] == 0)
					{
						Calendar cal = Calendar.getInstance();
						cal.setTime(new Date());
						Hour			= cal.get(Calendar.HOUR_OF_DAY);
						Minute 			= cal.get(Calendar.MINUTE);
					}
					else {
						Hour 		= CurrentDate.array[3];
						Minute		= CurrentDate.array[4];
					}
					timedlg = new TimePickerDialog(getContext(), this, Hour,Minute,is24Hour);
					timedlg.show();
					break;
				// Only the date picker opens here; onDateSet then opens the time picker.
				case 3:
					if(CurrentDate.isDateAvailable())
					{
						datedlg = new DatePickerDialog(getContext(),
								this, CurrentDate.array[0], CurrentDate.array[1]-1, CurrentDate.array[2]);
					}
					else 
					{
						Calendar cal = Calendar.getInstance();
						cal.setTime(new Date());
						int Year   	= cal.get(java.util.Calendar.YEAR);
						int Month  	= cal.get(java.util.Calendar.MONTH);
						int Day	= cal.get(java.util.Calendar.DAY_OF_MONTH);
						datedlg = new DatePickerDialog(getContext(), this, Year, Month, Day);
					}
					datedlg.show();
					break;
				default:
					break;
				}
		}
		
		/**
		 * Choosing Clear passes the all-zero date string to setDate(String); returning true
		 * consumes the press, so no click follows it.
		 */
		@Override
		public boolean onLongClick(View v) {
			
			String []options = {"Clear"};
			new AlertDialog.Builder(getContext()).setIcon(R.drawable.wdbvpo).
			setTitle("Select Option").
			setItems(options, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
					switch(which)
					{
					case 0:
						setDate("0000-00-00 00:00:00");
						break;
					}
				}
			}).
			setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
					
				}
			}).
			show();
			return true;
		}
		
		
		
	}
}
