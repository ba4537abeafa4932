package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.FormHandler;
import com.DB.android.anywhere.EvtavexLibrary.InputParameterInfo;
import com.DB.android.anywhere.EvtavexLibrary.ReportInfo;
import com.evtavex.anynwfi.formcontrol.FormFormula;
import com.evtavex.anynwfi.formcontrol.FormLabel;
import com.evtavex.anynwfi.formcontrol.FormLocation;
import com.evtavex.anynwfi.formcontrol.FormShape;
import com.evtavex.anynwfi.formcontrol.FormTextBox;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.pdfjet.PDF;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ReportScreen extends TabActivity implements DialogInterface.OnDismissListener,
		ValueChangeListener, SubFormListener,CSSConstants,GridActionListener {

	public Context contextForForm;
	ReportInfo rInfo;
	private int recordType;
	private String ReportMode;
	private PDF pdf;

	private int PrintOrSaveMode;// 1 = RecordInfo, 2 = Grid, 3 = SubForm

	private String pdfPath;

	private int PrintAppMode;
	Cursor cursorForTableData;

	public ProgressDialog myProgressDialog;

	private String[] columnNames;
	private short[] columnDataType;
	private String WhereClause, ReportTitle;
	private int from, to;

	private int CurrentRecordIndex = 0;

	// to make Vector of Control type
	SubForm[] Vector4SubForm;
	GridView[] Vector4Grid;
	FormTextBox[] Vector4TextBox;
	FormLabel[] Vector4Label;
	FormFormula[] Vector4Formula;
	FormLocation[] Vector4Location;
	ReportImage[] Vector4Image;
	FormShape[] Vector4Shape;
	FormStackGraph[] Vector4StackGraph;
	FormClusterGraph[] Vector4ClusterGraph;
	FormLineGraph[] Vector4LineGraph;
	FormBarGraph[] Vector4BarGraph;
	FormPieGraph[] Vector4PieGraph;
	ReportContainer[] Vector4Container;

	private boolean interruptReport = false;

	ArrayList<String> RuntimeIPValues;

	/**
	 * Codes 1 to 7 map to SQL comparison operators, and any other code gives "=". The empty string
	 * comes back only if the switch throws.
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

	private void getRuntimeInputParameters(ArrayList<String> OldValues) {
		try{

		if (rInfo == null)
			return;// invalid report info object

		boolean isRetainValuesMode = false;

		// A null OldValues marks the first call. The retry after failed validation passes the
		// values already entered.
		if (OldValues == null)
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

		// Editors are added to ETArrayList in the order parameters and their runtime values are
		// met. The values later read back from getInputParameterArray keep this same order.
		for (InputParameterInfo ipInfo : rInfo.InputParameters) {
			switch (ipInfo.Operator) {
			case 7://Between

				byte isDateControl = -1;

				// The search starts at column 4, so the first four columns never match an input
				// parameter. If the field is not found, isDateControl stays -1 and a plain
				// EditText is used.
				for (int i = 4; i < columnNames.length; i++) {
					if (ipInfo.FieldName.equals(columnNames[i]))// get
																		// field
																		// correponding
																		// to
																		// current
																		// input
																		// parameter
					{
						// Data type codes 9, 10, and 11/15/93 give date control kinds 1, 2 and 3.
						// Any other code leaves a plain text editor.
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

				// A BETWEEN parameter reads both Values[0] and Values[1]. An editor is added only
				// for a value whose ValueType is 1, so a BETWEEN can add zero, one or two editors.
				if (ipInfo.Values.get(0).ValueType == 1)// run time
				{
					isFirstValueRT = true;

					if (isDateControl > 0) {
						EditDateTime ed = new EditDateTime(this);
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
						ed.setLayoutParams(lParam);
						ETArrayList.add(ed);

						TextView tv = new TextView(this);
						tv.setLayoutParams(lParam);
						tv.setTextSize(18);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						// When the first bound has its own editor, this label reads just "AND".
						// Otherwise the fixed first value is shown in the label.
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
						// Only single-value operators pass the date kind to the editor through
						// Mode_2.
						ed.Mode_2 = isDateControl;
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

		new AlertDialog.Builder(this)
				.setTitle("Enter input parameters")
				.setIcon(R.drawable.wdbvpo)
				.setView(layout)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						try {
							// Validation fails if any editor is blank after trimming. The dialog
							// is then shown again, and a valid entry posts "finish" to
							// StartupHandler with the values stored in RuntimeIPValues.
							if (validateInputParameters(ETArrayList)) {
								RuntimeIPValues = getInputParameterArray(ETArrayList);
								
								Bundle b = new Bundle();
								b.putString("msg", "finish");

								android.os.Message msg = new android.os.Message();
								msg.setData(b);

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
								// Cancelling parameter entry leaves the report.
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
	 * Returns one string per editor in list order, or null if reading any editor throws.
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
	 * An empty list passes validation.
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
	 * Uses the same date type codes as the parameter editors. It returns false when columnDataType
	 * is null or no column matches.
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

	// filter for the broadcast sent when the Sync Service is about to start
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.DB.android.anywhere.EvtavexDatabase.SYNC_START");;

	/**
	 * The receiver is registered here and unregistered in onPause, so it only gets broadcasts
	 * while this screen is in the foreground.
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
	 * OK and cancel do the same thing: both clear the jump info, open HomeScreen and finish this
	 * screen.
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
	 * A subform takes precedence over a grid. The result is 3 with any subform, 2 with only a grid
	 * and 1 with neither.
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

	public void Print() {
		try {
			if (interruptReport) {
				cleanUp();
				this.finish();
			} else {
				// Any existing file at pdfPath is deleted and created again, so the PDF is always
				// written into an empty file.
				File gpxfile = new File(pdfPath);
				if (gpxfile.exists()) {
					gpxfile.delete();
				}
				gpxfile.createNewFile();
				FileOutputStream fout = new FileOutputStream(gpxfile);

				pdf = new PDF(new BufferedOutputStream(fout), 1);

				// This local is worked out from the controls on the report and shadows the field
				// read from the intent. The worker thread sends this one with every move message.
				final int PrintOrSaveMode = getPrintOrSaveMode();

				// Both flags are reset before the thread starts so values left from an earlier run
				// cannot end the loop after the first page.
				isLast = false;// initailly flag is false
				isSubReportNextRecordMove = false;

				// The worker thread and StartupHandler take turns through the proceed flag. Each
				// step resets proceed, posts one message, then polls every 20 ms until the handler
				// sets it true again. Resetting before posting keeps an earlier true from ending
				// the wait before the new step has run.
				Thread th = new Thread() {
					public void run() {
						try {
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

							// The order is moveFirst once, then capturepage followed by moveNext
							// for each page. The loop ends right after a capture when isLast or
							// interruptReport is set, so the last page is captured and no further
							// move is asked for.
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

								// This ends the capture thread of the page just captured before
								// the next move. Any exception here, including one from a null
								// thread, is ignored.
								try {// to stop thread of current operation
									theadForCapturePage.stop();
								} catch (Exception ex) {
								}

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
						// print_finish is posted even when the loop ended by an exception, so the
						// handler always gets its closing step.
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

	protected boolean isSubReportNextRecordMove, isLast = false;
	protected boolean proceed;
	Thread theadForCapturePage = null;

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

	public Bundle bundle;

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

			bundle = getIntent().getExtras();

			// Fields are read by position: 0 title, 2 print or save mode, 3 app mode, 4 PDF path,
			// 5 record type, 6 where clause, 7 and 8 the record range. A parse error is logged and
			// skips Initialize and the "parse" message.
			String[] ReportInfo = bundle.getStringArray("ReportInfo");

			ReportTitle = ReportInfo[0];
			ReportMode = "Normal";
			PrintOrSaveMode = Integer.parseInt(ReportInfo[2]);
			PrintAppMode = Integer.parseInt(ReportInfo[3]);
			pdfPath = ReportInfo[4];

			recordType = Integer.parseInt(ReportInfo[5]);
			WhereClause = ReportInfo[6];

			from = Integer.parseInt(ReportInfo[7]);
			// Record walking starts at from.
			CurrentRecordIndex = from;

			to = Integer.parseInt(ReportInfo[8]);

			setTitle(ReportTitle);// set title to panel

			Initialize();

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("msg", "parse");

			msg.setData(b);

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
	 * Gives the index of the first subform whose grid control is present, or -1 when there is none
	 * or the check throws.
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
	 * An Index of -1 gives null. An index out of range or a missing array is caught, logged, and
	 * also gives null.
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
		case 98:
			// progress dialog shown while the report is generated
			myProgressDialog = new ProgressDialog(this);
			myProgressDialog.setTitle("Evtavex Database");
			myProgressDialog.setIcon(R.drawable.wdbvpo);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setIndeterminate(false);
			myProgressDialog.setMessage("Loading...");

			try {
				// Stop does not end the work at once. It sets isLast and interruptReport, and the
				// print loop checks these after the current page capture.
				myProgressDialog.setButton("Stop",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								myProgressDialog.setMessage("Stoping...");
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

}
