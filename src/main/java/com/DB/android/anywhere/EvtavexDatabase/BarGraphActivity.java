/*
 * Draws a paged bar chart of one numeric column of a database profile's records, labelled by a
 * string column, with an optional second numeric column drawn as a line over the bars. onCreate
 * reads the profile, the columns, the starting record position and the filter from the intent
 * extras, then stacks a BarChartView above a SliderView. BarChartView loads one page of records
 * through DBProfileHandler into the activity's shared arrays (values, cValues, horlabels,
 * recordIdxs), then scales the axis with loose_label and lays out the bars with setPath; flings
 * move the page. Dragging the slider thumb writes the activity's index field, which both views
 * read to highlight the focused bar. Menu items sort, compare, open the focused record's details,
 * or capture the layout as a PNG.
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
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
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
import com.evtavex.anynwfi.utils.Logger;
import com.support.widget.ActivityCompt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class BarGraphActivity extends ActivityCompt {

	BarChartView bChartView;
	SliderView sldView;
	String[] horlabels;
	String[] verlabels;
	double[] values;
	double[] cValues;
	String strColName;
	String numColName;
	String cmpColName;
	String profileName;
	ProfileInfo pInfo;
	/**
	 * Bars per page. The default of 8 is replaced by setScaleDPI, which picks it from the screen's
	 * shorter side.
	 */
	int nBar = 8;
	/**
	 * Set from the display in setScaleDPI, then overwritten with the chart view's own width in
	 * onSizeChanged.
	 */
	float GVDWidth;
	float GVDHeight;
	String logStr;

	/**
	 * leftRecordIdx and rightRecordIdx bound the current page as a half-open range [left, right)
	 * of record positions, passed to the query as offset and count.
	 */
	int leftRecordIdx = 1;
	int rightRecordIdx = 1;
	/**
	 * Count of records matching whereClause, refreshed by setRecordData and by the forward fling.
	 */
	int total = 0;
	int currentRecordIndex;
	/**
	 * Number of bars on the current page. The draw and layout loops run to nCount, while the
	 * arrays may be longer after a fling.
	 */
	int nCount = 0;
	int sortType = 0;
	final static int NO_Sort = 0;
	final static int ASC_Sort = 1;
	final static int DESC_Sort = 2;
	/**
	 * Record id of each bar, read from cursor column 0. A forward fling sets unused slots to -1.
	 */
	int[] recordIdxs;
	// to identify current bar
	int index = 0;
	/**
	 * Gradient start and end colours in pairs, so bar i uses color[2i] and color[2i+1].
	 */
	int[] color;
	/**
	 * Number of axis ticks below zero, set by loose_label and used by setPath to raise the bar
	 * baseline to the zero line.
	 */
	float startHeight = 0.0f;
	/**
	 * Column width in pixels from getRectWidth, also used as the slider's band width.
	 */
	float valWidth = 0.0f;
	float tempX = 0.0f;
	private LinearLayout mainLayout;
	/**
	 * Record id from the intent. Its bar is drawn with a fixed gradient unless it has focus.
	 */
	int recordID;
	/**
	 * Right-hand limit for the slider thumb's right edge, in pixels.
	 */
	float lockSlider;
	String whereClause = "";
	/**
	 * True while the compare column is shown. Sorting is refused in this state.
	 */
	boolean isCompare = false;

	/**
	 * Recomputes only the layout-dependent values on rotation, without reloading the data.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onChangeOrientation();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Get the data received
			Bundle b = new Bundle();
			// getExtras returns null when no extras were sent, and the following reads then throw
			// into the catch below.
			b = this.getIntent().getExtras();

			// get profile name
			profileName = b.getString("profile");
			// get selected column name
			strColName = b.getString("strColumnName");
			numColName = b.getString("numColumnName");
			cmpColName = b.getString("cmpColumnName");
			currentRecordIndex = b.getInt("CurrentRecord", 0);
			recordID = b.getInt("RecordID", 0);
			whereClause = b.getString("WhereClause");
			// The `NONE` marker means no compare column was chosen, so the compare dialog offers
			// the Y column itself.
			if (cmpColName.compareToIgnoreCase("`NONE`")==0)
				cmpColName = numColName;

			setTitle("X : " + strColName + "  Y : " + numColName);

			mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			// initialize must run before addView because it creates both views.
			initialize();
			mainLayout.addView(bChartView);
			mainLayout.addView(sldView);

			setContentView(mainLayout, true, true);

		} catch (Exception e) {
			showDetailDialog("Oops! \nProblem in generate Bar Graph", "Refresh");
			logHandler.getInstance().appendLogEntry("<BGA.OnCrt>" + e.toString());
		}
	}

	public void initialize() {
		try {
			// Runs first because the BarChartView constructor pages by nBar and the slider's track
			// uses GVDWidth.
			setScaleDPI();

			// The chart is built before the slider. Its constructor calls resetSlider while
			// sldView is still null, which is why resetSlider checks for null.
			bChartView = new BarChartView(this);

			sldView = new SliderView(this, (int) GVDWidth, CSSUtilities.dpToPx(40));

			// Keeps the thumb's right edge 21dp inside the full width.
			lockSlider = GVDWidth - CSSUtilities.dpToPx(21);

		} catch (Exception e) {
			Logger.e("BGA_INT", e);
		}
	}

	public void setTitles(String msg) {
		setTitle(msg);
	}

	/**
	 * setScaleDPI refreshes GVDWidth and nBar, and then getRectWidth derives the new column width
	 * from them. When the page has fewer bars than nBar, the thumb is held over the drawn columns.
	 * For example, with valWidth 50px, nCount 3 and 1px per dp, the limit is 150 + 60 = 210px.
	 */
	public void onChangeOrientation() {
		try {
			setScaleDPI();
			lockSlider = GVDWidth - CSSUtilities.dpToPx(21);
			valWidth = bChartView.getRectWidth();
			if (nBar > nCount)
				lockSlider = (valWidth * nCount) + CSSUtilities.dpToPx(60);
			resetSlider();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BGA.OCO>" + e.toString());
		}
	}

	/**
	 * Item ids match those added in onCreateOptionsMenu. Any exception makes the method return
	 * false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean cFlag = true;
		try {
			switch (item.getItemId()) {

			// Get Details
			case 1:
				Intent intent1 = new Intent(this, RecordDetails.class);
				Bundle b = new Bundle();
				// Passes the record id of the focused bar, not its position on the page.
				b.putInt("rIndex", recordIdxs[index]);
				b.putString("profile", profileName);
				intent1.putExtras(b);
				startActivity(intent1);
				break;

			// Default
			case 3:
				bChartView.onSortColumn(NO_Sort);
				break;

			// Ascending
			case 4:
				if (isCompare) {
					// The dialog's button runs onResetColumn, which turns compare off so a sort
					// can then be picked.
					showDetailDialog("Please remove Compare Column after you can use Sort", "remove Compare Column");
				} else {
					bChartView.onSortColumn(ASC_Sort);
				}
				break;

			// Descending
			case 5:
				if (isCompare) {
					showDetailDialog("Please remove Compare Column after you can use Sort", "remove Compare Column");
				} else {
					bChartView.onSortColumn(DESC_Sort);
				}
				break;
			// Compare
			case 10:
				compareDialog();
				break;

			// Email
			case 12:
				sendEmail();
				break;

			// SDCard
			case 13:
				// saveToSDCard only builds and shows the name dialog, and the file is written
				// later in its Ok handler.
				try {
					saveToSDCard();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}

			
		} catch (Exception e) {
			cFlag = false;
		}
		return cFlag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Group 1 holds the top-level items, group 2 the sort choices and group 4 the capture
		// targets.
		menu.add(1, 1, 1, "Detail").setIcon(android.R.drawable.ic_menu_info_details);

		SubMenu sort = menu.addSubMenu(1, 2, 2, "Sort");
		sort.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
		sort.add(2, 3, 1, "Default");
		sort.add(2, 4, 2, "Ascending");
		sort.add(2, 5, 3, "Descending");

		menu.add(1, 10, 3, "Compare").setIcon(android.R.drawable.ic_menu_set_as);

		SubMenu more = menu.addSubMenu(1, 11, 4, "Capture");
		more.setIcon(android.R.drawable.ic_menu_more);
		more.add(4, 12, 1, "Email");
		more.add(4, 13, 2, "SDCard");

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Renders the whole layout, title area excluded, into a fixed tempImage.png at the external
	 * storage root, replacing any earlier capture. It then shares that file by a file Uri through
	 * a chooser.
	 */
	private void sendEmail() {
		try {
			File root = Environment.getExternalStorageDirectory();
			File imagefile = new File(root, "tempImage.png");
			FileOutputStream out = new FileOutputStream(imagefile);
			try {
			// The drawing cache must be enabled before getDrawingCache can return a bitmap. A null
			// bitmap throws into the outer catch.
			mainLayout.setDrawingCacheEnabled(true);
			Bitmap bitmap = mainLayout.getDrawingCache();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			} finally {
			// The stream is closed in finally, so a failed compress still releases the file.
			out.close();
			}
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("image/png");

			Uri uri = Uri.fromFile(new File(root, "tempImage.png"));

			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(emailIntent, "Send mail...."));
		} catch (Exception e) {
			Logger.e("BGA_SED", e);
		}
	}

	/**
	 * Asks for a file name and, on Ok, writes the layout as <name>.png at the external storage
	 * root. It then adds that file to the media store under its name. Any failure while saving
	 * shows a toast instead of throwing.
	 */
	public void saveToSDCard() throws IOException {

		final EditText txtInput = new EditText(this);
		final LinearLayout layout1 = new LinearLayout(this);
		txtInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		txtInput.setHint("Enter file name");
		layout1.addView(txtInput);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Save Image");
		builder.setIcon(R.drawable.wdbvpo);
		;
		builder.setView(layout1);
		builder.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				try {
					// An empty name stops the save with a toast.
					if (txtInput.getText().toString().compareToIgnoreCase("") == 0) {
						showMessage("File name is empty");
					} else {
						File root = Environment.getExternalStorageDirectory();
						File imagefile = new File(root, txtInput.getText().toString() + ".png");
						FileOutputStream out = new FileOutputStream(imagefile);
						try {
						mainLayout.setDrawingCacheEnabled(true);
						Bitmap bitmap = mainLayout.getDrawingCache();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						} finally {
						out.close();
						}
						// Registers the saved file with the media store, using the file name as
						// both title and description.
						MediaStore.Images.Media.insertImage(getContentResolver(), imagefile.getAbsolutePath(), imagefile
								.getName(), imagefile.getName());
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
	 * The positive button always runs onResetColumn, whatever the message. It serves both as the
	 * error page's refresh and as the way to leave compare mode.
	 */
	public void showDetailDialog(String msg, String button1) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Evtavex Database");
		builder.setIcon(R.drawable.wdbvpo);
		;
		builder.setMessage(msg);
		builder.setPositiveButton(button1, new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				bChartView.onResetColumn();
			}
		});

		builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Offers "None" or the compare column, and is shown only when cmpColName is not empty. Picking
	 * "None" runs onResetColumn. Picking the column adds it to the title and reloads the page in
	 * compare mode.
	 */
	public void compareDialog() {

		try{
		
			if (cmpColName.compareTo("")!=0)
			{

		final CharSequence[] items = { "None", cmpColName };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Compare Column");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item==0){
					bChartView.onResetColumn();
				}else{
				setTitles("X : " + strColName + "  Y : " + numColName + " Vs " + String.valueOf(items[item]));
				bChartView.onChangeColumn((String) items[item]);
				showMessage("Compare: " + (String) items[item]);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
			}

		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<BGA.CD>"+e.toString());			
		}
	}

	public void showMessage(String msg) {

		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

	}

	public void print(String msg, String value) {

		System.out.println(msg + " :" + value);
	}

	/**
	 * Puts the shorter display side into buckets measured in dp. For example, at 2px per dp a
	 * 720px short side falls in [640, 960), so nBar is 7. Below 320dp nBar keeps its current
	 * value. logStr only builds context for the log entry.
	 */
	public void setScaleDPI() {

		try {

			logStr = "";
			GVDWidth = getWindowManager().getDefaultDisplay().getWidth();
			GVDHeight = getWindowManager().getDefaultDisplay().getHeight();

			float tempWidth = 0;
			if (GVDWidth > GVDHeight)
				tempWidth = GVDHeight;
			else
				tempWidth = GVDWidth;

			logStr += "WDH:" + String.valueOf(tempWidth);

			int converted_Height_320 = CSSUtilities.dpToPx(320);
			int converted_Height_480 = CSSUtilities.dpToPx(480);
			int converted_Height_800 = CSSUtilities.dpToPx(800);

			if (tempWidth >= converted_Height_320 && tempWidth < converted_Height_480) {
				nBar = 7;
			} else if (tempWidth >= converted_Height_480 && tempWidth < converted_Height_800) {
				nBar = 9;
			} else if (tempWidth >= converted_Height_800) {
				nBar = 10;
			}
			logStr += "| nBar:" + String.valueOf(nBar);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BGA.SSD>" + logStr + e.toString());
		}
	}

	/**
	 * Converts the slider's 1-based column number to the 0-based bar index. Values of 0 or less
	 * leave index unchanged. Only the chart is invalidated here, and the slider repaints itself in
	 * its own touch handler.
	 */
	public void setColorToView(int index1) {

		if (index1 > 0) {
			index = index1 - 1;
		}
		bChartView.invalidate();

	}

	/**
	 * sldView is null while the chart constructor runs its first setRecordData.
	 */
	public void resetSlider() {
		if (sldView != null)
			sldView.resetSld();
	}

	/**
	 * Horizontal track with a round thumb filled in the focused bar's colours. Dragging the thumb
	 * moves the focus from column to column.
	 */
	class SliderView extends View {

		private Paint rectPaint, lnPaint, circlePaint, rPaint;
		/**
		 * Thumb bounds, 40dp square with top fixed at 0. mImageRegion mirrors it for hit-testing
		 * touches.
		 */
		private Rect mImagePosition;
		private Region mImageRegion;
		/**
		 * Raw screen x of the last accepted move, used as the base of the next step.
		 */
		private int prevX;
		/**
		 * Only rect.top is read, as the start of the thumb gradient in onDraw.
		 */
		private RectF rect;

		public SliderView(Context context, final int width, int height) {

			super(context);

			initialize();
			canImageMove = false;

		}

		final int mImageWidth = CSSUtilities.dpToPx(40);
		final int mImageHeight = CSSUtilities.dpToPx(40);
		/**
		 * Pixel band of the column the thumb is over. Its width is valWidth.
		 */
		private float lowPixel = 0, highPixel = 0;
		/**
		 * When true, the next isfocusRect call rebuilds the band from the left axis at column 1.
		 */
		public boolean isFirst = true;
		/**
		 * 1-based column number. It shadows the activity's 0-based index.
		 */
		private int index = 0;
		/**
		 * converted_150 is the largest step accepted in one move event, and converted_19 is the
		 * thumb's left limit.
		 */
		private int converted_150 = CSSUtilities.dpToPx(150);
		private int converted_19 = CSSUtilities.dpToPx(19);

		public void initialize() {
			try {
				rectPaint = new Paint();
				rectPaint.setAntiAlias(true);
				rectPaint.setStyle(Style.STROKE);
				rectPaint.setColor(Color.rgb(184, 184, 185));
				rectPaint.setStrokeWidth(3);
				rectPaint.setMaskFilter(new BlurMaskFilter(3, Blur.NORMAL));

				lnPaint = new Paint();
				lnPaint.setAntiAlias(true);
				lnPaint.setStyle(Style.STROKE);
				lnPaint.setColor(Color.WHITE);
				lnPaint.setStrokeWidth(1);

				rPaint = new Paint();
				rPaint.setAntiAlias(true);
				rPaint.setStyle(Style.STROKE);
				rPaint.setColor(Color.LTGRAY);
				rPaint.setStrokeWidth(1);

				circlePaint = new Paint();
				circlePaint.setAntiAlias(true);
				circlePaint.setStyle(Style.FILL);
				circlePaint.setColor(Color.WHITE);
				circlePaint.setStrokeWidth(3);

				// The region is set from the bounds, then both move to a start 20dp from the left.
				mImagePosition = new Rect(0, 0, mImageWidth, mImageHeight);
				mImageRegion = new Region();
				mImageRegion.set(mImagePosition);
				// Move image to its start position.

				mImagePosition.left = CSSUtilities.dpToPx(20);
				mImagePosition.top = 0;
				mImagePosition.right = mImagePosition.left + mImageWidth;
				mImagePosition.bottom = mImagePosition.top + mImageHeight;
				// Update the move region.
				mImageRegion.set(mImagePosition);

				rect = new RectF(CSSUtilities.dpToPx(5), CSSUtilities.dpToPx(10), (int) (GVDWidth - CSSUtilities.dpToPx(5)),
						CSSUtilities.dpToPx(30));

				setBackgroundColor(Color.WHITE);
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.SV.init>" + e.toString());
			}
		}

		/**
		 * Tracks which column the thumb centre is over. The band starts at the chart's left axis
		 * (40dp) and is one column wide. Leaving it shifts the band and index column by column
		 * until the band holds PosX. index here is 1-based, and setColorToView turns it into the
		 * 0-based bar index.
		 */
		public void isfocusRect(float PosX) {

			// Example, at 1px per dp and valWidth 50: the band starts as [40, 90] at column 1. A
			// PosX of 150 moves it to [90, 140] at column 2 and then [140, 190] at column 3, and
			// setColorToView(3) focuses bar 2.
			if (isFirst) {
				lowPixel = CSSUtilities.dpToPx(40);
				highPixel = lowPixel + valWidth;
				index = 1;
				isFirst = false;
				setColorToView(index);
			}

			if (PosX <= highPixel && PosX >= lowPixel) {

			} else {
				// The valWidth > 0 guards keep these loops from running forever when the column
				// width is zero.
				while (valWidth > 0 && PosX > highPixel) {
					lowPixel = highPixel;
					index += 1;
					highPixel = lowPixel + valWidth;
				}
				while (valWidth > 0 && PosX < lowPixel) {
					highPixel = lowPixel;
					index -= 1;
					lowPixel = highPixel - valWidth;
				}
				setColorToView(index);
			}

		}// End of isfocusRect

		/**
		 * Set only by a down event inside the thumb, and cleared on up.
		 */
		private boolean canImageMove;

		/**
		 * Works on raw screen x. The hit test uses a fixed y of 5 so only the horizontal position
		 * decides.
		 */
		public boolean onTouchEvent(MotionEvent event) {

			int positionX = (int) event.getRawX();
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				if (mImageRegion.contains(positionX, 5)) {
					prevX = positionX;
					canImageMove = true;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				canImageMove = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {

				if (canImageMove) {
					// A jump of 150dp or more in one event is ignored and prevX stays put, so the
					// next move is measured from the last accepted spot.
					int distX = Math.abs(positionX - prevX);
					if (distX < converted_150) {
						int deltaX = positionX - prevX;
						// The step is applied only if the thumb stays right of 19dp and its right
						// edge stays left of lockSlider. A refused step also leaves prevX
						// unchanged.
						if (mImagePosition.left + deltaX > converted_19 && mImagePosition.right + deltaX < lockSlider) {
							mImagePosition.left = mImagePosition.left + deltaX;
							mImagePosition.top = 0;
							mImagePosition.right = mImagePosition.left + mImageWidth;
							mImagePosition.bottom = mImagePosition.top + mImageHeight;
							// Update the move region.
							mImageRegion.set(mImagePosition);
							prevX = positionX;
							// Thumb centre: left edge plus half of the 40dp width.
							tempX = mImagePosition.left + CSSUtilities.dpToPx(20);
							invalidate();
							isfocusRect(tempX);
						}
					}

				}
				break;

			}
			}

			// Always returns true so the view keeps getting move and up events after the down.
			return true;

		}

		/**
		 * Puts the thumb back at its start and refocuses the first bar. It sets isFirst so the
		 * next drag rebuilds the band from the axis.
		 */
		public void resetSld() {

			isFirst = true;
			mImagePosition.left = CSSUtilities.dpToPx(20);
			mImagePosition.top = 0;
			mImagePosition.right = mImagePosition.left + mImageWidth;
			mImagePosition.bottom = mImagePosition.top + mImageHeight;
			// Update the move region.
			mImageRegion.set(mImagePosition);

			BarGraphActivity.this.index = 0;
			invalidate();

		}

		/**
		 * Draws a white guide line, a grey track, a thumb outline and then the thumb filled with
		 * the focused bar's colour pair, as a vertical gradient from rect.top to 30dp.
		 */
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {

			int converted_5 = CSSUtilities.dpToPx(5);
			int converted_10 = CSSUtilities.dpToPx(10);
			float width = getWidth() - CSSUtilities.dpToPx(4);
			canvas.drawLine(converted_5, CSSUtilities.dpToPx(6), width, CSSUtilities.dpToPx(6), lnPaint);
			canvas.drawRect(converted_5, converted_10, width, CSSUtilities.dpToPx(30), rPaint);
			RectF rect1 = new RectF(mImagePosition.left + converted_5, CSSUtilities.dpToPx(3), mImagePosition.left
					+ CSSUtilities.dpToPx(35), mImagePosition.bottom);
			canvas.drawOval(rect1, lnPaint);
			int barIndex = BarGraphActivity.this.index;
			circlePaint.setShader(new LinearGradient(GVDWidth / 2, rect.top, GVDWidth / 2,
					CSSUtilities.dpToPx(30), color[barIndex * 2], color[barIndex * 2 + 1], Shader.TileMode.CLAMP));
			canvas.drawOval(rect1, circlePaint);
		}

	}

	/**
	 * Holds the axis scale, the layout sizes and the bar rectangles. The data itself lives in the
	 * activity's fields, which setRecordData and the flings fill.
	 */
	public class BarChartView extends View {

		private float height;
		/**
		 * graphmax minus graphmin, the value span mapped onto graphheight.
		 */
		private float diff;
		/**
		 * Rounded axis limits set by loose_label. They can lie outside the data range.
		 */
		private double graphmin;
		private double graphmax;
		private Paint paint, lnPaint, txtPaint, txtvalPaint, lnChartPaint;;

		/**
		 * Plot height, set in onSizeChanged as view height minus 40dp at the top and 20dp at the
		 * bottom.
		 */
		private float graphheight;
		private float graphwidth;
		private float colwidth;
		private float datalength;
		private Context vContext;
		/**
		 * One rectangle per array slot. Only the first nCount entries are filled.
		 */
		private Pos[] pos;
		/**
		 * How many label characters fit in one column, measured in getRectWidth.
		 */
		private short txtLen = 10;
		/**
		 * Unit suffix for the axis labels, empty, "( K )" or "( M )".
		 */
		private String Measure = "";
		/**
		 * Target number of axis ticks fed into loose_label.
		 */
		int nTick = 5;
		private NumberFormat f;
		private GestureDetector gestureScanner;

		/**
		 * The order matters: colours are set before any draw, pInfo is loaded before getMin and
		 * getMax read pInfo.Destination, and loose_label runs before the data loads. isCompare is
		 * still false at this point. setPath is left to onSizeChanged, once the sizes are known.
		 */
		public BarChartView(Context context) {
			super(context);

			try {
				vContext = context;
				paint = new Paint();
				paint.setAntiAlias(true);

				lnPaint = new Paint();
				lnPaint.setStyle(Style.STROKE);
				lnPaint.setColor(Color.LTGRAY);

				txtPaint = new Paint();
				txtPaint.setAntiAlias(true);
				txtPaint.setStyle(Style.FILL);
				txtPaint.setColor(Color.BLACK);
				txtPaint.setTextAlign(Align.LEFT);
				txtPaint.setTextSize(CSSUtilities.dpToPx(10));

				txtvalPaint = new Paint();
				txtvalPaint.setAntiAlias(true);
				txtvalPaint.setStyle(Style.FILL);
				txtvalPaint.setTextSize(CSSUtilities.dpToPx(15));

				lnChartPaint = new Paint();
				lnChartPaint.setStyle(Style.FILL);
				lnChartPaint.setColor(0xFFF57E1B);
				lnChartPaint.setStrokeWidth(2);
				lnChartPaint.setAntiAlias(true);
				lnChartPaint.setTextSize(CSSUtilities.dpToPx(15));
				lnChartPaint.setTextAlign(Align.RIGHT);

				setColor();
				f = NumberFormat.getInstance();
				f.setGroupingUsed(false);

				pInfo = DBProfileHandler.getProfileInfo(profileName);

				loose_label(getMin(), getMax());
				setRecordData();

				setBackgroundColor(Color.WHITE);
				gestureScanner = new GestureDetector(new BarViewGestureDetector());
				// Every touch goes to the gesture detector and is consumed here.
				setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						gestureScanner.onTouchEvent(event);
						return true;
					}
				});
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA>" + e.toString());
			}
		}

		/**
		 * The three reload methods share one sequence. setRecordData refetches with the current
		 * sortType and isCompare, loose_label rescales to the new range, setPath lays out the
		 * bars, and invalidate redraws. setPath needs the verlabels and startHeight from
		 * loose_label and the arrays from setRecordData.
		 */
		public void onChangeColumn(String colName) {

			try {
				cmpColName = colName;
				sortType = NO_Sort;
				isCompare = true;
				// Restores the full-width thumb limit before setRecordData narrows it for a short
				// page.
				lockSlider = GVDWidth - CSSUtilities.dpToPx(21);
				setRecordData();
				loose_label(getMin(), getMax());
				setPath();
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.ORC>" + e.toString());
			}

		}

		/**
		 * Drops compare and sorting and restores the plain title.
		 */
		public void onResetColumn() {

			try {
				sortType = NO_Sort;
				setTitles("X : " + strColName + "  Y : " + numColName);
				isCompare = false;
				lockSlider = GVDWidth - CSSUtilities.dpToPx(21);
				setRecordData();
				loose_label(getMin(), getMax());
				setPath();
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.ORC>" + e.toString());
			}

		}

		/**
		 * Picking any sort turns compare off, so the two are never active together.
		 */
		public void onSortColumn(int sType) {

			try {
				sortType = sType;
				isCompare = false;
				lockSlider = GVDWidth - CSSUtilities.dpToPx(21);
				setRecordData();
				loose_label(getMin(), getMax());
				setPath();
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.ORC>" + e.toString());
			}

		}

		/**
		 * Loads the page that holds currentRecordIndex, moved left so the page stays full when
		 * possible. Example: total 20, nBar 8 and current 15 give nCount 8 and, since 15 > 12,
		 * left 12 and right 20. With total 5, nCount is 5 and left becomes 0. The arrays are sized
		 * exactly to nCount. Cursor column 0 is the id, 2 the label, 3 the value and 4 the compare
		 * value.
		 */
		public void setRecordData() {
			try {
				logStr = "";
				pInfo = DBProfileHandler.getProfileInfo(profileName);
				logStr = "DEST:" + String.valueOf(pInfo.Destination);
				total = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo,whereClause);
				logStr = "| TOT:" + String.valueOf(total);
				if (total >= nBar)
					nCount = nBar;
				else
					nCount = total;

				if (currentRecordIndex > (total - nCount))
					leftRecordIdx = total - nCount;
				else
					leftRecordIdx = currentRecordIndex;

				rightRecordIdx = (leftRecordIdx + nCount);
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, profileName, leftRecordIdx, nCount, sortType, isCompare, pInfo.Destination,whereClause);

				logStr = "| LRI:" + String.valueOf(leftRecordIdx);
				logStr = "| RDI:" + String.valueOf(rightRecordIdx);
				values = new double[nCount];
				cValues = new double[nCount];

				horlabels = new String[nCount];
				recordIdxs = new int[nCount];

				int i = 0;
				cursor.moveToFirst();
				if (isCompare) {
					while (cursor.isAfterLast() == false) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);
						cValues[i] = cursor.getDouble(4);
						cursor.moveToNext();
						i++;
					}

				} else {
					while (cursor.isAfterLast() == false) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);
						cursor.moveToNext();
						i++;
					}
				}
				// Column width is recomputed from the new array length.
				valWidth = getRectWidth();

				if (nBar > nCount) {
					// A short page holds the thumb over the columns that were fetched.
					lockSlider = (valWidth * cursor.getCount()) + CSSUtilities.dpToPx(60);

				}
				cursor.close();
				// Returns the thumb and the focus to the first bar of the new page.
				resetSlider();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.SRD>" + e.toString());
			}
		}

		/** Grows the arrays when a page needs more slots than they hold; both flings call it. */
		private void growArrays(int count) {
			// The arrays only grow. A shorter page keeps the old length, so the length can exceed
			// nCount.
			if (count > values.length) {
				values = new double[count];
				cValues = new double[count];
				horlabels = new String[count];
				recordIdxs = new int[count];
				valWidth = getRectWidth();
			}
		}

		/**
		 * Moves to the next page. Example: total 20, nBar 8, window [8, 16): nIdx 24 reaches the
		 * total, so the window becomes [16, 20) with nCount 4. The arrays stay at 8 and slots 4 to
		 * 7 are cleared. At the last page, right already equals total, so left stays and the same
		 * page is reloaded.
		 */
		public void onRightToLeftFling() {

			try {

				int nIdx = rightRecordIdx + nBar;
				// total is refetched, so rows added since the last load extend the paging.
				total = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo,whereClause);
				if (nIdx >= total) {
					if (rightRecordIdx != total)
						leftRecordIdx = rightRecordIdx;
					rightRecordIdx = total;
				} else {
					leftRecordIdx = rightRecordIdx;
					rightRecordIdx = nIdx;
				}

				nCount = rightRecordIdx - leftRecordIdx;
				growArrays(nCount);

				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, profileName, leftRecordIdx, nCount, sortType, isCompare, pInfo.Destination,whereClause);

				// The arrays keep the size from setRecordData unless the page needs more. They
				// are cleared so a short last
				// page leaves empty slots, with -1 as the empty record id.
				for (int i = 0; i < values.length; i++) {
					values[i] = 0;
					cValues[i] = 0;
					horlabels[i] = "";
					recordIdxs[i] = -1;
				}

				cursor.moveToFirst();
				int i = 0;
				if (isCompare) {

					while (cursor.isAfterLast() == false) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);
						cValues[i] = cursor.getDouble(4);
						cursor.moveToNext();
						i++;
					}
				} else {
					while (cursor.isAfterLast() == false) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);
						cursor.moveToNext();
						i++;
					}
				}
				// Holds the thumb over the fetched rows when the page is shorter than nBar.
				if (nBar > nCount) {
					lockSlider = (valWidth * cursor.getCount()) + CSSUtilities.dpToPx(60);
				}
				cursor.close();
				resetSlider();
				setPath();
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.ORTLF>" + e.toString());
			}

		}// End of onRightToLeftFling

		/**
		 * Moves to the previous page using the cached total. Example: [16, 20) gives nIdx 8, so
		 * the window becomes [8, 16). [4, 12) gives nIdx -4, so it clamps to [0, min(nBar,
		 * total)).
		 */
		public void onLeftToRightFling() {

			try {

				int nIdx = leftRecordIdx - nBar;
				if (nIdx < 0) {
					leftRecordIdx = 0;
					if (nBar < total)
						rightRecordIdx = nBar;
					else
						rightRecordIdx = total;
				} else {
					rightRecordIdx = leftRecordIdx;
					leftRecordIdx = nIdx;

				}
				nCount = rightRecordIdx - leftRecordIdx;
				growArrays(nCount);
				Cursor cursor = DBProfileHandler.getRecordCursorForBarChart(strColName, numColName, cmpColName, profileName, leftRecordIdx, nCount, sortType, isCompare, pInfo.Destination,whereClause);

				for (int i = 0; i < values.length; i++) {
					values[i] = 0;
					horlabels[i] = "";
				}

				cursor.moveToFirst();
				int i = 0;
				if (isCompare) {

					while (cursor.isAfterLast() == false) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);
						cValues[i] = cursor.getDouble(4);
						cursor.moveToNext();
						i++;
					}
				} else {
					while (cursor.isAfterLast() == false) {
						recordIdxs[i] = cursor.getInt(0);
						horlabels[i] = cursor.getString(2);
						values[i] = cursor.getDouble(3);
						cursor.moveToNext();
						i++;
					}
				}
				cursor.close();
				// Restores the full-width thumb limit for the page.
				lockSlider = GVDWidth - CSSUtilities.dpToPx(21);
				resetSlider();
				setPath();
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.OLTRF>" + e.toString());
			}

		}

	


		/**
		 * GVDWidth becomes this view's width. The plot leaves 40dp for the left axis and 41dp on
		 * the right (81dp in all), and 60dp vertically. The column width divides by the array
		 * length, not by nCount.
		 */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			height = h;
			GVDWidth = w;
			diff = (float) (graphmax - graphmin);
			graphheight = height - CSSUtilities.dpToPx(60);
			graphwidth = GVDWidth - CSSUtilities.dpToPx(81);

			datalength = values.length;
			colwidth = graphwidth / datalength;
			setPath();

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes 40dp off the height spec's size, leaving room for the 40dp slider below.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec - CSSUtilities.dpToPx(40));
		}

		@SuppressWarnings("unused")
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {

			float tWidth;
			float y;
			int converted_20 = CSSUtilities.dpToPx(20);
			int converted_40 = CSSUtilities.dpToPx(40);
			tWidth = GVDWidth - CSSUtilities.dpToPx(41);
			txtPaint.setTextAlign(Align.RIGHT);

			// verlabels is stored top-first, so i = 0 is the top gridline at 40dp and each step
			// goes down one interval.
			int vers = verlabels.length - 1;
			for (int i = 0; i <= vers; i++) {

				y = (graphheight / vers) * i + converted_40;
				canvas.drawLine(converted_40, y, GVDWidth - CSSUtilities.dpToPx(41), y, lnPaint);
				canvas.drawText(verlabels[i], CSSUtilities.dpToPx(37), 4 + y, txtPaint);
			}
			// Y-AXIS
			canvas.drawLine(converted_40, height - converted_20, converted_40, converted_40, lnPaint);

			// right border
			canvas.drawLine(tWidth, height - converted_20, tWidth, converted_40, lnPaint);

			// Unit suffix at the right edge, halfway down.
			canvas.drawText(Measure, GVDWidth - CSSUtilities.dpToPx(7), (height / 2) + CSSUtilities.dpToPx(10), txtPaint);

			int hors = horlabels.length;

			float hort = 0;
			txtPaint.setTextAlign(Align.LEFT);
			txtPaint.setColor(Color.BLACK);
			for (int i = 0; i < hors; i++) {

				// Labels longer than txtLen are cut to txtLen - 2 characters plus "..". With
				// txtLen 10, "Northwestern" becomes "Northwes..".
				if (horlabels[i].length() > txtLen) {
					int yy = txtLen - 2;
					canvas
							.drawText(horlabels[i].substring(0, yy) + "..", converted_40 + hort, height
									- CSSUtilities.dpToPx(4), txtPaint);
				} else {
					canvas.drawText(horlabels[i], converted_40 + hort, height - CSSUtilities.dpToPx(4), txtPaint);
				}
				hort += colwidth;

			}

			// k steps through the colour pairs two at a time per bar, so bar i keeps pair i. The
			// record-id branch skips its pair to keep that alignment. Focus takes precedence over
			// the record-id highlight, and the focused gradient runs in the reverse direction.
			int k = 0;
			for (int i = 0; i < nCount; i++) {
				if (i == index) {

					paint.setShader(new LinearGradient(pos[i].X1, pos[i].Y1, pos[i].X, pos[i].Y, color[k++], color[k++], Shader.TileMode.CLAMP));

					// setFocus on Graph
					txtvalPaint.setColor(color[k - 1]);
					txtvalPaint.setTextAlign(Align.RIGHT);
					// Shows the focused bar's value at the top right and its label at the top
					// left.
					canvas.drawText(f.format(values[index]), (tWidth), CSSUtilities.dpToPx(24), txtvalPaint);
					txtvalPaint.setTextAlign(Align.LEFT);
					canvas.drawText(horlabels[index], CSSUtilities.dpToPx(41), CSSUtilities.dpToPx(24), txtvalPaint);// x-value

				} else if (recordID == recordIdxs[i]) {

					paint.setShader(new LinearGradient(pos[i].X, pos[i].Y, pos[i].X1, pos[i].Y1, 0xffffcaca, 0xffcc0000,
							Shader.TileMode.CLAMP));
					k = k + 2;
				} else {
					paint.setShader(new LinearGradient(pos[i].X, pos[i].Y, pos[i].X1, pos[i].Y1, color[k++], color[k++],
							Shader.TileMode.CLAMP));
				}
				canvas.drawRect(pos[i].X, pos[i].Y, pos[i].X1, pos[i].Y1, paint);

			}

			// Joins the column centres with line segments at heights measured from graphmin.
			// Positive and negative points draw the same segment in opposite directions. A zero
			// point is joined only when its slot holds a real record, so cleared slots (id -1)
			// break the line.
			if (isCompare) {
				float lasth = 0;
				float halfcol = colwidth / 2;
				for (int i = 0; i < cValues.length; i++) {

					float val = (float) (cValues[i] - graphmin);
					float rat = val / diff;
					float h = graphheight * rat;
					if (i > 0) {
						if ((cValues[i] > 0)) {
							canvas.drawLine(
									(i - 1) * colwidth + converted_40 + halfcol,
									(converted_20)
											- lasth + graphheight + converted_20,
									i * colwidth + converted_40 + halfcol,
									(converted_20) - h + graphheight + converted_20, lnChartPaint);
						} else if ((cValues[i] < 0) ) {
							canvas.drawLine(
									i * colwidth + converted_40 + halfcol,
									(converted_20) - h + graphheight + converted_20,
									(i - 1) * colwidth + converted_40 + halfcol,
									(converted_20) - lasth + graphheight + converted_20, lnChartPaint);

						}else if ((cValues[i] == 0) && (recordIdxs[i] != -1) ){
							canvas.drawLine(
									(i - 1) * colwidth + converted_40 + halfcol,
									(converted_20)
											- lasth + graphheight + converted_20,
									i * colwidth + converted_40 + halfcol,
									(converted_20) - h + graphheight + converted_20, lnChartPaint);
						}
						
					}

					// Marks the focused point with a 4dp dot and prints its compare value at the
					// right, 60dp down.
					if (index == i) {

						canvas.drawCircle(i * colwidth + converted_40 + halfcol, (converted_20) - h
								+ graphheight + converted_20, (float) CSSUtilities.dpToPx(4), lnChartPaint);

						canvas.drawText(f.format(cValues[index]), tWidth - 1,(float) CSSUtilities.dpToPx(60), lnChartPaint);
					}

					lasth = h;
				}

			}

		}

		/**
		 * Twenty gradient pairs, enough for the largest page of 10 bars.
		 */
		public void setColor() {

			// gradient start/end pairs, one pair per bar; the last two slots stay unused
			color = new int[] { 0xFFA8DFF4, 0xFF0099CC, 0xFFE5CAF2, 0xFF9933CC, 0xFFE2F0B6, 0xFF669900, 0xFFFFECC0, 0xFFFF8A00, 0xFFDDD9C3, 0xFF948A54, 0xFFDAEEF3, 0xFF31849B,
					0xFFC6D9F1, 0xFF17365D, 0xFFFFECC0, 0xFFFF8A00,
					0xFFFFCACA, 0xFFCC0000,
					0xFFA8DFF4, 0xFF0099CC, 0xFFE5CAF2, 0xFF9933CC, 0xFFE2F0B6, 0xFF669900, 0xFFFFECC0, 0xFFFF8A00,
					0xFFFFCACA, 0xFFCC0000,
					0xFFA8DFF4, 0xFF0099CC, 0xFFE5CAF2, 0xFF9933CC, 0xFFE2F0B6, 0xFF669900, 0xFFFFECC0, 0xFFFF8A00,
					0xFFFFCACA, 0xFFCC0000,
					0, 0
					 };

		}

		public void setPath() {

			// Raises the bar baseline by startHeight grid intervals so bars grow from the zero
			// line. Example: graphheight 300 with 5 labels (4 intervals) and startHeight 1 gives
			// vv = 75.
			float vv = (graphheight / (verlabels.length - 1)) * startHeight;
			diff = (float) (graphmax - graphmin);
			pos = new Pos[values.length];
			int converted_20 = CSSUtilities.dpToPx(20);
			int converted_40 = CSSUtilities.dpToPx(40);

			for (int i = 0; i < nCount; i++) {

				float val = (float) (values[i] - graphmin);
				// Bar height is the value's share of the axis span, measured up from graphmin. A
				// positive bar's top sits at 40dp + graphheight - h.
				float rat = val / diff;
				float h = graphheight * rat;
				float x = i * colwidth + converted_40;
				float y = (converted_40 - h) + graphheight;
				float x1 = i * colwidth + converted_40 + (colwidth - 1);
				float y1 = height - (converted_20 + vv - 1);

				// Negative values swap the top and bottom y so the rectangle hangs below the
				// baseline. Zero values get an empty rectangle at the origin.
				if ((values[i] > 0))
					pos[i] = new Pos(x, y, x1, y1);
				else if (values[i] < 0)
					pos[i] = new Pos(x, y1, x1, y);
				if ((values[i] == 0))
					pos[i] = new Pos(0, 0, 0, 0);
			}
		}

		/**
		 * In compare mode the axis must fit both columns, so the larger maximum wins.
		 */
		private double getMax() {

			double max;
			if (!isCompare)
				max = DBProfileHandler.getMax(numColName, profileName,pInfo.Destination,whereClause);
			else{
				double max1 = DBProfileHandler.getMax(numColName, profileName,pInfo.Destination,whereClause);
				double max2 = DBProfileHandler.getMax(cmpColName, profileName,pInfo.Destination,whereClause);
				max = Math.max(max1,max2);
			}
			return max;
		}

		private double getMin() {

			double min;
			if (!isCompare)
				min = DBProfileHandler.getMin(numColName, profileName,pInfo.Destination,whereClause);
			else
			{
				double min1 = DBProfileHandler.getMin(numColName, profileName,pInfo.Destination,whereClause);
				double min2 = DBProfileHandler.getMin(cmpColName, profileName,pInfo.Destination,whereClause);
				min= Math.min(min1,min2);
				 // In compare mode the minimum is held at or below zero so the axis includes zero.
				 // The plain mode keeps the column's own minimum.
				 min = (min > 0) ? 0 : min;
			}
			return min;
		}

		/**
		 * Integer power by repeated multiplying or dividing. For example, expt(10, -2) = 0.01, and
		 * n = 0 gives 1.
		 */
		double expt(double base, int n) {
			double x = 1;

			if (n > 0) {
				for (; n > 0; n--) {
					x *= base;
				}
			} else {
				for (; n < 0; n++) {
					x /= base;
				}
			}
			return x;
		}

		/**
		 * Base-10 logarithm. Zero gives negative infinity and negative input gives NaN.
		 */
		public double logs(double n) {
			return Math.log(n) / Math.log(10);
		}

		/**
		 * Rounds x to 1, 2, 5 or 10 times a power of ten. For example, nicenum(730, false) has exp
		 * 2 and f 7.3, giving 1000, and nicenum(250, true) has f 2.5, giving 200. Rounding mode
		 * picks the nearest step, and ceiling mode never goes below x.
		 */
		public double nicenum(double x, boolean round) {
			double f;
			int exp;
			double nf;

			exp = (int) Math.floor(logs(x));
			f = x / expt(10, exp);

			if (round) {
				if (f < 1.5)
					nf = 1;
				else if (f < 3)
					nf = 2;
				else if (f < 7)
					nf = 5;
				else
					nf = 10;
			} else {
				if (f <= 1)
					nf = 1;
				else if (f <= 2)
					nf = 2;
				else if (f <= 5)
					nf = 5;
				else
					nf = 10;
			}
			return nf * expt(10, exp);
		}

		/**
		 * Picks a rounded tick step and axis limits. Example, min 0, max 730, nTick 5: range 1000,
		 * step nicenum(250) = 200, graphmin 0, graphmax 800, which gives five labels 0 to 800.
		 * They are stored top-first as verlabels[0] = "800".
		 */
		public void loose_label(double min, double max) {

			double d;
			double range, x, temp;
			d = max - min;
			if (d == 0) {
				// A single value gives no span, so the axis is widened to take in zero.
				min = Math.min(min, 0);
				max = Math.max(max, 0);
				if (max == min)
					max = min + (nTick - 1);
				d = max - min;
			}
			try {
				range = nicenum(d, false);
				d = nicenum(range / (nTick - 1), true);
				graphmin = Math.floor(min / d) * d;
				graphmax = Math.ceil(max / d) * d;
				int ii = 0;
				startHeight = 0;
				temp = 0;
				// The half-step margin on the bound keeps the top tick even when floating-point
				// drift makes x a little above graphmax.
				for (x = graphmin; x < graphmax + .5 * d; x += d) {
					if (x < 0)
						startHeight++;
					ii++;
					// temp grows at least as fast as the largest absolute tick. In the 0 to 800
					// example it ends at 2400, so the labels stay unscaled.
					temp += Math.abs(Math.max(temp, Math.abs(x)));
				}
				verlabels = new String[ii];

				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(0);
				for (x = graphmin; x < graphmax + .5 * d; x += d) {
					ii--;
					// A temp from 10000 up to 10,000,000 shows labels in thousands, and anything
					// larger in millions.
					if (temp >= 10000 && temp < 10000000) {
						verlabels[ii] = df.format(x / 1000);
						Measure = "( K )";
					} else if (temp >= 10000000) {
						verlabels[ii] = df.format(x / 1000000);
						Measure = "( M )";
					} else {
						verlabels[ii] = df.format(x);
						Measure = "";
					}
				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA:LL>" + e.toString());
			}
		}

		/**
		 * Recomputes the column width from GVDWidth and the array length. It then replaces
		 * txtPaint and measures how many characters of a fixed sample string fit in one column,
		 * storing that as txtLen. If anything throws, it logs and returns 8.
		 */
		public float getRectWidth() {
			try {
				graphwidth = GVDWidth - CSSUtilities.dpToPx(81);
				datalength = values.length;
				colwidth = graphwidth / datalength;

				txtPaint = new Paint();
				txtPaint.setAntiAlias(true);
				txtPaint.setStyle(Style.FILL);
				txtPaint.setColor(Color.BLACK);
				txtPaint.setTextAlign(Align.LEFT);
				txtPaint.setTextSize(CSSUtilities.dpToPx(10));
				txtLen = (short) (txtPaint.breakText("CheckLimitOfTheTextInBarChart", true, colwidth, null));
				return colwidth;
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<BGA.GRW>" + e.toString());
				return 8;
			}
		}

		class BarViewGestureDetector extends GestureDetector.SimpleOnGestureListener {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

				try {

					// A leftward swipe over 100px at more than 200px/s shows the next page, and a
					// rightward one the previous page. Distances are in raw pixels, not dp.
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

			/**
			 * Offers "Refresh Data", which runs onResetColumn and so drops compare and sorting and
			 * reloads the page.
			 */
			public void onLongPress(MotionEvent e) {
				try {
					final CharSequence[] items = { "Refresh Data" };
					AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
					builder.setTitle("Evtavex Database");
					builder.setIcon(R.drawable.wdbvpo);
					;
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								onResetColumn();
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e2) {
				}
			}

		}

		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		/**
		 * Bar rectangle as passed to drawRect: X and Y are the first corner, X1 and Y1 the
		 * opposite one. setPath swaps the y values for negative bars.
		 */
		public class Pos {

			float X;
			float X1;
			float Y;
			float Y1;

			public Pos(float x, float y, float x1, float y1) {
				X = x;
				Y = y;
				X1 = x1;
				Y1 = y1;

			}

		}

	}

}
