package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.NewGroupInfo;
import com.DB.android.anywhere.EvtavexLibrary.ReportInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TabInfo;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class ReportScreen extends TabActivity implements
		DialogInterface.OnDismissListener, ValueChangeListener,
		SubFormListener, CSSConstants, GridActionListener {
	
    GridView[] Vector4Grid;
	ReportInfo rInfo;
	
    private TabInfo[] tabInfo;
    private String[] columnNames;

	// Page height in pixels; falls back to 200 on any error
	public float getPageHeight() {
		float h = 200;

		try {
			// Uses the second entry of the page size in inches; when IsUsePdfSize is set,
			// PdfHeight replaces it before the pixel conversion.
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
	
	@SuppressLint("SimpleDateFormat") class EditDateTime extends EditText implements
	DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener {

	public int id;

	// 1 = date, 2 = time, 3 = date and time
	public byte mode;

	public Date CurrentDate;

	public EditDateTime(Context cnt) {
		super(cnt);

		this.getBackground().setColorFilter(Color.WHITE,
				PorterDuff.Mode.MULTIPLY);
		 this.setOnClickListener(this);
		this.setTextSize(18);
		 // A long click opens the context menu that switches between date, time and date-time
		 // modes.
		 this.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				EditDateTime.this.showContextMenu();
				return true;
			}
		 });

	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);

		try {

			MenuItem.OnMenuItemClickListener menuHandler = new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					try {
						String menuName = item.getTitle().toString();
						// The titles compared here must match the strings passed to menu.add
						// below.
						if (menuName.equals("Date")) {
							mode = 1;
						} else if (menuName.equals("Time")) {
							mode = 2;
						} else if (menuName.equals("DateTime")) {
							mode = 3;
						}

						// Redraws the existing value in the newly chosen mode.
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

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {

	}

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

				// Time mode still parses a full date-time string, so the bare "HH:mm:ss" that
				// getText returns in this mode cannot be fed back in here.
				case 2:
					SimpleDateFormat sdf2 = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					CurrentDate = sdf2.parse(str);
					break;

				case 3:
					// 2010-10-07 07:49:44
					SimpleDateFormat sdf3;
					// Length decides the pattern: "2010-10-07" is 10 characters and parses as date
					// only, while anything longer needs the full "yyyy-MM-dd HH:mm:ss" form.
					if (str.length() > 10) {
						sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					} else {
						sdf3 = new SimpleDateFormat("yyyy-MM-dd");
					}
					CurrentDate = sdf3.parse(str);
					break;

				}

				// A parse error jumps to the catch before this line, leaving CurrentDate and the
				// shown text unchanged.
				setDate(CurrentDate);
			}
		} catch (Exception exe) {

			exe.printStackTrace();

		}

	}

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

	public void setDate(Date date) {
		this.CurrentDate = date;
		if (CurrentDate == null) {
			this.setText("");
		} else {
			String datestr = "";
			// The display pattern comes from SyncSettings. Any mode outside 1 to 3 leaves the text
			// untouched.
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

				// An unknown date format code leaves datestr empty, so the field shows blank.
				default:

				}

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

					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss a");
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
				// With an unknown date code the pattern starts with a space, and with both codes
				// unknown it is empty, so the formatted text is empty.
				default:

				}

				switch (SyncSettings.getInstance().getTimeFormat()) {
				case 0:
					// 24 hour

					datestr += " HH:mm:ss";
					break;
				case 1:
					// am/pm

					datestr += " HH:mm:ss a";

					break;
				default:

				}
				SimpleDateFormat sdf3 = new SimpleDateFormat(datestr);

				datestr = sdf3.format(CurrentDate);
				setText(datestr);

			}
				break;
			}
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		if (CurrentDate != null)
			cal.setTime(CurrentDate);
		// Starting from CurrentDate keeps its time of day; monthOfYear is zero-based, as Calendar
		// expects.
		cal.set(year, monthOfYear, dayOfMonth);
		this.CurrentDate = cal.getTime();
		// Stores the date before asking for the time, so cancelling the time dialog still keeps
		// the new date.
		setDate(this.CurrentDate);
		if (mode == 3) {
			TimePickerDialog timedlg = new TimePickerDialog(
					this.getContext(), this, cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE), true);

			timedlg.show();
		}

	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// With no CurrentDate this starts from now, so the date becomes today and the seconds come
		// from the current clock.
		Calendar cal1 = Calendar.getInstance();
		if (CurrentDate != null)
			cal1.setTime(CurrentDate);
		
		cal1.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal1.set(Calendar.MINUTE, minute);
		CurrentDate = cal1.getTime();
		setDate(CurrentDate);
	}

	@Override
	public void onClick(View v) {
		// Seeds the picker with the current value, or with now when the field is empty.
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
		// Date-time mode opens only the date picker here; onDateSet chains the time picker.
		case 3:
			DatePickerDialog datedlg1 = new DatePickerDialog(this.getContext(),
					this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			datedlg1.show();
			break;

		}

	}
}
	
	
	class EditDialogDismisListener implements DialogInterface.OnDismissListener
	{
		public void onDismiss(DialogInterface dialog) {
			try
			{
				// Refreshes only the first grid; any exception during cleanup is ignored.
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
	
	class MapControlDataThread extends Thread {
		public void run() {
			// Sends a message whose bundle key "msg" carries "mapcontroldata" to StartupHandler,
			// which receives it from this background thread.
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("msg", "mapcontroldata");

			msg.setData(bd);

			StartupHandler.sendMessage(msg);
		}
	}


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
