/*
 * Builds a rotatable pie chart of one numeric column grouped by a string column for a database
 * profile, with a header panel that shows the slice sitting under a fixed pointer. Setup runs as a
 * chain of handler messages sent by a background thread: screen scale, data query, palette, pie
 * view, header panel, and finally a render to bitmap. The outer fields (value, strName, recordIdx,
 * perc, total, tRecords, color, mIndex, mColor) are written during setup and read by the inner
 * views. Dragging rotates the pie, the pixel under the pointer is matched against the palette, and
 * setColor passes that slice index to the header, whose button opens a record or a search list.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;

import java.text.DecimalFormat;

/**
 * Setup steps depend on each other in order: scaleDPI must exist before any view is sized, the
 * data arrays before the pie or header are built, and base before the first setColor call.
 */
class ChartLayout extends LinearLayout {
	View_PieChart PieChartView;
	AboveChart aChart;
	Base base;
	ProfileInfo pInfo;
	Context mContext;
	/**
	 * Index of the slice currently under the pointer, or -1 when the sampled pixel matches no
	 * palette colour; read by the header text, the button tint and the button navigation.
	 */
	int mIndex;
	boolean isTouchON;
	/**
	 * Sum of the numeric column from DBProfileHandler; every slice angle and percentage is
	 * value[i] / total.
	 */
	double total = 0.0;
	/**
	 * Database row ids for slices 0..8; the slot after the last loaded row is set to -1, so the
	 * "Other" slice never carries a row id.
	 */
	int recordIdx[];
	/**
	 * Pixels per design unit; all geometry is written for a 320-unit-wide layout and multiplied by
	 * this.
	 */
	float scaleDPI;
	String[] perc, strName;
	int[] color;
	String profileName, WhereClause = "";
	/**
	 * Slice values with room for 9 rows, an "Other" entry at index 9 and one spare slot.
	 */
	double[] value;
	/**
	 * Number of slices actually drawn: at most 9 rows, plus one when "Other" is added.
	 */
	int tRecords;
	/**
	 * Exact ARGB colour sampled under the pointer, used as header text colour and button gradient
	 * end.
	 */
	int mColor;
	ProgressDialog progressBar;
	String strColumnName;
	String numColumnName;
	int dest;
	String logStr;

	/**
	 * Runs one setup step per message, keyed by the "msg" string in the bundle; the steps arrive
	 * in send order, so later steps may rely on fields set by earlier ones.
	 */
	Handler StartupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle cBundle = msg.getData();
			String msgs = cBundle.getString("msg");
			if (msgs.equalsIgnoreCase("1")) {
				try {
					// Starts from display density; only low-density screens wider than 320 px are
					// rescaled to fill the width.
					scaleDPI = getResources().getDisplayMetrics().density;
					float w = ((Activity) mContext).getWindowManager()
							.getDefaultDisplay().getWidth();
					float h = ((Activity) mContext).getWindowManager()
							.getDefaultDisplay().getHeight();
					// In landscape the usable width becomes 65% of the height, e.g. 800x480 gives
					// 480 - 168 = 312, which is under 320, so scaleDPI stays at the density.
					if (h < w)
						w = (float) (h - h * 0.35);
					// Example: density 1.0 on a 480x800 portrait screen gives w = 480 > 320, so
					// scaleDPI = 480 / 320 = 1.5.
					if (scaleDPI <= 1.0f) {
						if (w > 320) {
							scaleDPI = w / (float) 320;
						}
					}
				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry(
							"<PGA.HM1>" + e.toString());
				}
			} else if (msgs.equalsIgnoreCase("2")) {
				// logStr collects step letters so a logged exception shows how far loading got.
				logStr = "";
				try {
					logStr += "a";
					// The total comes from a separate sum query, so it includes rows beyond the
					// ones shown; the difference becomes the "Other" slice.
					total = DBProfileHandler.getRowSumValue(numColumnName,
							profileName, dest, WhereClause);
					Cursor cursor = DBProfileHandler.getRecordCursorForPieChart(
							strColumnName, numColumnName, profileName, dest,
							WhereClause);
					logStr += "b";
					tRecords = cursor.getCount();
					// value and strName have 11 slots and recordIdx 10, enough for 9 rows, the
					// terminator slot and "Other".
					value = new double[11];
					recordIdx = new int[10];
					strName = new String[11];
					cursor.moveToFirst();
					int ii = 0;
					// Caps the rows at 9 so that index 9 stays free for "Other".
					if (tRecords > 9)
						tRecords = 9;
					// Column 0 is parsed as an integer row id, column 1 is the label and column 2
					// the numeric value.
					while (cursor.isAfterLast() == false && ii < tRecords) {
						recordIdx[ii] = Integer.valueOf(cursor.getString(0));
						strName[ii] = cursor.getString(1);
						value[ii] = cursor.getDouble(2);
						// Negative values are clamped to zero so no slice gets a negative sweep.
						if (value[ii] < 0)
							value[ii] = 0;
						cursor.moveToNext();
						ii++;
					}
					logStr += "c";
					// Marks the slot after the last row read as empty, with row id -1.
					value[ii] = 0;
					strName[ii] = "";
					recordIdx[ii] = -1;
					cursor.close();
					// Example: 15 rows gives tRecords 9, rows 0..8 are loaded, value[9] = total
					// minus their sum, the label is "Other" and tRecords becomes 10; exactly 9
					// rows also takes this branch.
					if (tRecords > 8) {
						double subTotal = 0.0;
						for (int i = 0; i < tRecords; i++) {
							subTotal += value[i];
						}
						value[9] = total - subTotal;
						strName[9] = "Other";
						tRecords++;
					}
					// Percentages are truncated to whole numbers, e.g. 33.7% becomes "33"; these
					// are the labels drawn on the slices.
					perc = new String[tRecords];
					for (int i = 0; i < tRecords; i++) {
						perc[i] = String
								.valueOf((int) (((value[i] / total) * 100)));
					}
					logStr += "d";
				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry(
							"<PGA.HM2>" + logStr + e.toString());
				}
			} else if (msgs.equalsIgnoreCase("3")) {
				// Slice palette, one entry per slice index 0..9; checkColor relies on each entry
				// having a distinct blue component.
				color = new int[10];
				color[0] = Color.rgb(109, 109, 109);
				color[1] = Color.rgb(255, 157, 30);
				color[2] = Color.rgb(255, 44, 87);
				color[3] = Color.rgb(50, 221, 93);
				color[4] = Color.rgb(54, 194, 221);
				color[5] = Color.rgb(231, 225, 69);
				color[6] = Color.rgb(164, 115, 197);
				color[7] = Color.rgb(231, 115, 150);
				color[8] = Color.rgb(145, 201, 76);
				color[9] = Color.rgb(97, 113, 211);
			} else if (msgs.equalsIgnoreCase("4")) {
				// Needs scaleDPI from step 1 and the data from step 2.
				createPieChartView();
			} else if (msgs.equalsIgnoreCase("5")) {
				try {
					// The header is 320x310 design units, converted to pixels by getScaleDPI.
					int wSize = getScaleDPI(320);
					int hSize = getScaleDPI(310);
					base = new Base(mContext);
					base.setLayoutParams(new LinearLayout.LayoutParams(wSize,
							hSize));
					base.invalidate();
					addView(base);
					setBackgroundColor(Color.DKGRAY);
					// The tiled drawable replaces the plain dark grey as background and repeats on
					// both axes.
					Bitmap icon = BitmapFactory.decodeResource(getResources(),
							R.drawable.image_background);
					BitmapDrawable TileMe = new BitmapDrawable(icon);
					TileMe.setTileModeX(Shader.TileMode.REPEAT);
					TileMe.setTileModeY(Shader.TileMode.REPEAT);
					setBackgroundDrawable(TileMe);
				} catch (Exception e) {
					logHandler.getInstance().appendLogEntry(
							"<PGA.HM5>" + e.toString());
				}
			} else if (msgs.equalsIgnoreCase("finish")) {
				try {
					// Waits briefly before closing the dialog so the view added in step 5 has been
					// added first.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				progressBar.setProgress(100);
				progressBar.dismiss();
				// Rendering to a bitmap also samples the pointer pixel, which calls setColor and
				// so needs base from step 5.
				drawPieToBitmap();
			}
		}
	};

	/**
	 * Loads the profile to get its stored name and destination, then starts the asynchronous
	 * setup; failures are only logged, leaving the layout empty.
	 */
	public ChartLayout(Context context, String profileName, String xColumn,
			String yColumn, String WhereClause) {
		super(context);
		try {
			mContext = context;
			pInfo = DBProfileHandler.getProfileInfo(profileName);
			this.profileName = pInfo.Name;
			strColumnName = xColumn;
			numColumnName = yColumn;
			dest = pInfo.Destination;
			this.WhereClause = WhereClause;
			initializeTo();
		} catch (Exception e) {
			logHandler.getInstance()
					.appendLogEntry("<PGA>" + e.toString());
		}
	}

	
	
	/**
	 * Shows a non-cancelable progress dialog that the "finish" step closes.
	 */
	public void initializeTo() {

		try {
			progressBar = new ProgressDialog(mContext);
			progressBar.setCancelable(false);
			progressBar.setMessage("Loading ..");

			progressBar.show();

			// Feeds the setup steps "1".."5" and then "finish" to the handler
			new Thread() {
				// Sends "1" to "5" with a 100 ms pause before each, then "finish"; the handler
				// processes them in this order.
				public void run() {
					Message msg;
					Bundle bd;
					for (int i = 1; i < 6; i++) {
						try {

							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						msg = new Message();
						bd = new Bundle();
						bd.putString("msg", String.valueOf(i));
						msg.setData(bd);
						StartupHandler.sendMessage(msg);
					}
					msg = new Message();
					bd = new Bundle();
					bd.putString("msg", "finish");
					msg.setData(bd);
					StartupHandler.sendMessage(msg);

				}
			}.start();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<PGA.int>" + e.toString());
		}
	}

	/**
	 * Adds the pie view to this layout at 320x310 design units, below whatever was added earlier.
	 */
	public void createPieChartView() {
		try {
			int wSize = getScaleDPI(320);
			int hSize = getScaleDPI(310);
			PieChartView = new View_PieChart(mContext);
			PieChartView.setLayoutParams(new LinearLayout.LayoutParams(wSize,
					hSize));
			PieChartView.invalidate();
			addView(PieChartView);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<PGA.CPCV>" + e.toString());
		}
	}

	/**
	 * Lays out the pie view at its layout-param size and draws it into an ARGB bitmap, giving
	 * getPixelColor a bitmap to sample. That draw uses up the isBitmaped flag, so it is set to
	 * true again and the view invalidated so the on-screen draw also shows the percentage labels.
	 */
	public void drawPieToBitmap() {
		Bitmap b = Bitmap.createBitmap(
				PieChartView.getLayoutParams().width,
				PieChartView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		PieChartView.layout(0, 0, PieChartView.getLayoutParams().width,
				PieChartView.getLayoutParams().height);
		PieChartView.draw(c);
		PieChartView.bmp = b;
		PieChartView.getPixelColor();
		PieChartView.isBitmaped = true;
		PieChartView.invalidate();
	}

	public void addViews(View child) {
		addView(child);
	}

	/**
	 * Called from the pie view after each sample; stores the colour and index, then redraws the
	 * header so its text and button follow the pointer.
	 */
	public void setColor(int color, int index) {
		mColor = color;
		mIndex = index;
		base.invalidate();
	}

	/**
	 * Pie chart with a surrounding ring, percentage labels, a centre total and a fixed pointer
	 * triangle below. rotateAngle rotates only the slices, so the slice under the pointer changes
	 * as the user drags.
	 */
	class View_PieChart extends View {
		private int left, right, bottom, top;
		private int radius;
		private float shortRadius;
		private float tempAngle;
		private float ptrY;
		private float centerX, centerY;
		private float rotateAngle = (float) 0;
		/**
		 * When true, the next draw adds percentage labels and then clears the flag.
		 */
		private boolean isBitmaped = true;
		/**
		 * Bitmap used for pointer colour sampling, taken from drawPieToBitmap or the drawing
		 * cache.
		 */
		private Bitmap bmp;
		private int b = 0;
		private Path myPath;
		private DecimalFormat df;
		private Paint mBgPaints = new Paint();
		private Paint mLinePaints = new Paint();
		private Paint mLineArc = new Paint();
		private Paint outerPaint = new Paint(), inCircle = new Paint(),
				prCircle = new Paint();

		private Paint upperPaint;

		public View_PieChart(Context context) {
			super(context);
			// The sample point lies at 274 design units, just above the pointer triangle whose
			// apex is at 278.
			ptrY = 274 * scaleDPI;
			// Must run before the paints below, because the outer gradient uses right, top and
			// bottom and the triangle gradient uses centerX.
			initialize();

			mLinePaints.setAntiAlias(true);
			mLinePaints.setFilterBitmap(true);
			mLinePaints.setStyle(Paint.Style.FILL);
			mLinePaints.setColor(Color.WHITE);
			mLinePaints.setStrokeWidth(0.8f);
			mLinePaints.setTextAlign(Paint.Align.CENTER);

			mBgPaints.setAntiAlias(true);
			mBgPaints.setStyle(Paint.Style.FILL);
			mBgPaints.setTextSize(10);

			mLineArc.setAntiAlias(true);
			mLineArc.setStyle(Paint.Style.STROKE);
			mLineArc.setColor(Color.WHITE);
			mLineArc.setStrokeWidth(0.3f);

			outerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			outerPaint.setStyle(Paint.Style.STROKE);
			outerPaint.setShader(new LinearGradient(right / 2, top, right / 2,
					bottom, Color.rgb(55, 55, 55), Color.rgb(150, 150, 150),
					Shader.TileMode.CLAMP));
			outerPaint.setStrokeWidth((float) (7));

			inCircle.setAntiAlias(true);
			inCircle.setStyle(Paint.Style.FILL);
			inCircle.setColor(Color.WHITE);
			inCircle.setTextAlign(Paint.Align.CENTER);
			inCircle.setTextSize(CSSUtilities.dpToPx(12));

			prCircle.setAntiAlias(true);
			prCircle.setStyle(Paint.Style.STROKE);
			prCircle.setFilterBitmap(true);
			prCircle.setStrokeWidth((float) (7));
			prCircle.setColor(Color.argb(100, 0, 0, 0));

			upperPaint = new Paint();
			upperPaint.setAntiAlias(true);
			upperPaint.setStyle(Paint.Style.FILL);
			upperPaint.setColor(Color.BLACK);
			Shader shader = new LinearGradient(centerX, 270 * scaleDPI,
					centerX, 310 * scaleDPI, Color.GRAY, Color.DKGRAY,
					Shader.TileMode.CLAMP);
			upperPaint.setShader(shader);

			// Centre total is shown with up to two fraction digits and no forced zeros.
			df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(0);
		}

		/**
		 * Derives the chart geometry from a 320-unit square with a 25-unit margin. With scaleDPI
		 * 1: left/top 25, right/bottom 295, centre (160,160) by integer division, mRadius 270,
		 * radius (int)94.5 = 94, shortRadius 103.4.
		 */
		private void initialize() {
			try {
				logStr = "a";
				int x = 0;
				int y = 0;
				int mWidth = (int) (320 * scaleDPI);
				int tempScale = (int) (25 * scaleDPI);
				left = x + tempScale;
				top = y + tempScale;
				right = x + mWidth - tempScale;
				bottom = y + mWidth - tempScale;
				centerX = (left + right) / 2;
				centerY = (bottom + top) / 2;
				int mRadius = Math.min(Math.abs(right - left),
						Math.abs(bottom - top));
				radius = (int) (mRadius * .35);
				shortRadius = radius * (float) 1.1;
				setPath();
				logStr = "c";
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<VPC.init>" + logStr + ": " + e.toString());
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		/**
		 * Triangle pointing up with its apex at (160, 278) and base from 83 to 235 at y 310, in
		 * design units.
		 */
		public void setPath() {
			float centerX1 = (left + right) / 2;
			myPath = new Path();
			myPath.moveTo(centerX1, 278 * scaleDPI);
			myPath.lineTo(83 * scaleDPI, 310 * scaleDPI);
			myPath.lineTo(235 * scaleDPI, 310 * scaleDPI);
			myPath.lineTo(centerX1, 278 * scaleDPI);
			myPath.close();
		}

		/**
		 * Slices are drawn on a canvas rotated about the centre; rings, labels, centre disc and
		 * pointer are drawn after restore so they stay fixed.
		 */
		@Override
		public void draw(Canvas canvas) {
			canvas.save();
			canvas.rotate(rotateAngle, centerX, centerY);
			super.draw(canvas);
			int tempScale = (int) (7 * scaleDPI);
			RectF outerRect = new RectF(left - tempScale, top - tempScale,
					right + tempScale, bottom + tempScale);
			mBgPaints.setColor(Color.WHITE);
			// White disc under the slices; the 0.1-degree shortfall of each slice lets it show as
			// a thin separator.
			canvas.drawCircle(centerX, centerY, radius + (45 * scaleDPI),
					mBgPaints);
			float aa = (float) 0;
			float value1;
			float ba;

			// Slices start at 0 degrees and accumulate, e.g. values 30 and 70 of 100 sweep 108 and
			// 252 degrees, starting at 0 and 108.
			for (int i = 0; i < tRecords; i++) {
				ba = (float) ((value[i] / total) * 360.00);
				mBgPaints.setColor(color[i]);
				// The slice rectangle reaches 7 units beyond the chart bounds, a radius of 142 at
				// scale 1.
				canvas.drawArc(outerRect, aa, (float) (ba - .1), true, mBgPaints);
				aa += ba;
			}
			// Restore canvas
			canvas.restore();
			// The ring is drawn with a 7 px stroke, then a 2 px one, and the stroke is set back to
			// 7 for the next draw.
			canvas.drawCircle(centerX, centerY, radius + (50 * scaleDPI),
					outerPaint);
			outerPaint.setStrokeWidth((float) 2);
			canvas.drawCircle(centerX, centerY, radius + (55 * scaleDPI),
					outerPaint);
			outerPaint.setStrokeWidth((float) 7);

			if (isBitmaped) {
				for (int i = 0; i < tRecords; i++) {
					ba = (float) ((value[i] / total) * 360.00);
					// Mid-angle of each slice plus rotation; aa already holds about 360 from the
					// first loop, which sin and cos absorb. Using sin(90 - a) for x and cos(90 -
					// a) for y places the label at angle a, matching the clockwise arc angles on
					// screen.
					value1 = 90 - (rotateAngle + aa + (ba / 2));
					double sinA = Math.sin(Math.toRadians(value1));
					double cosA = Math.cos(Math.toRadians(value1));
					// Labels sit at 1.1 times the radius from the centre.
					float x = Math.round(centerX + (float) (shortRadius * sinA));
					float y = Math.round(centerY + (float) (shortRadius * cosA));
					mLinePaints.setTextSize(10 * scaleDPI);
					// Slices of 11 degrees or less (about 3%) get no label.
					if (ba > 11)
						canvas.drawText(perc[i] + "%", x, y, mLinePaints);
					aa += ba;
				}
				isBitmaped = false;
			}
			canvas.drawCircle(centerX, centerY, radius + (45 * scaleDPI),
					prCircle);

			// setting inner circle
			mBgPaints.setARGB(100, 20, 20, 20);
			// Translucent dark disc behind the "Total" text.
			canvas.drawCircle(centerX, centerY, 50 * scaleDPI, mBgPaints);

			// Drawing triangle Above chart
			mLinePaints.setColor(Color.WHITE);
			canvas.drawText("Total", centerX, centerY - 5 * scaleDPI, inCircle);
			canvas.drawText(df.format(total), centerX, centerY + 15 * scaleDPI,
					inCircle);
			canvas.drawPath(myPath, upperPaint);
		}

		/**
		 * Samples the pixel at the pointer, takes its blue channel to look up a palette index, and
		 * keeps the index only if the whole colour equals that palette entry; otherwise the index
		 * is -1. Either way the result goes to setColor.
		 */
		public void getPixelColor() {
			if (!isDrawingCacheEnabled()) {
				setDrawingCacheEnabled(true);
				bmp = getDrawingCache(true);
			}
			if (bmp != null) {
				int color = bmp.getPixel((int) (centerX), (int) ptrY);
				b = Color.blue(color);
				int index = checkColor(b);
				if (index != -1 && color != ChartLayout.this.color[index])
					index = -1;
				setColor(color, index);
			}
		}

		public void showMessage(String msg) {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}

		/**
		 * Maps the blue component of each palette colour to its index (109 to 0 up to 211 to 9);
		 * any other blue gives -1.
		 */
		public int checkColor(int b) {
			switch (b) {
			case 109:
				return 0;
			case 30:
				return 1;
			case 87:
				return 2;
			case 93:
				return 3;
			case 221:
				return 4;
			case 69:
				return 5;
			case 197:
				return 6;
			case 150:
				return 7;
			case 76:
				return 8;
			case 211:
				return 9;
			}
			return -1;
		}

		/**
		 * Same mapping as checkColor, but unmatched values give 0 instead of -1.
		 */
		public int checkColor11(int b) {
			switch (b) {
			case 109:
				return 0;
			case 30:
				return 1;
			case 87:
				return 2;
			case 93:
				return 3;
			case 221:
				return 4;
			case 69:
				return 5;
			case 197:
				return 6;
			case 150:
				return 7;
			case 76:
				return 8;
			case 211:
				return 9;
			}
			return 0;
		}
		
		/**
		 * Rotates the chart by the change in touch angle around the centre; every event is
		 * consumed.
		 */
		public boolean onTouchEvent(MotionEvent me) {
			int action = me.getAction();
			int currentXPosition = (int) me.getX();
			int currentYPosition = (int) me.getY();

			if (action == MotionEvent.ACTION_DOWN) {
				if (!isDrawingCacheEnabled()) {
					setDrawingCacheEnabled(true);
					bmp = getDrawingCache(true);
				}
				// Touch position relative to the chart centre, so atan2 gives the finger's angle,
				// scaled by 180/3.14 into degrees.
				double x = (currentXPosition - centerX);
				double y = (currentYPosition - centerY);
				// tempAngle becomes the touch angle minus the previous rotation. Example: rotation
				// 30 and a touch at 90 give 60, and moving the finger to 100 gives rotation 40, so
				// the chart does not jump on touch.
				tempAngle = rotateAngle;
				float ctemp = (float) Math.atan2(y, x);
				rotateAngle = (float) (ctemp * (float) 180 / 3.14);
				tempAngle = rotateAngle - tempAngle;
			} else if (action == MotionEvent.ACTION_MOVE) {
				double x = (currentXPosition - centerX);
				double y = (currentYPosition - centerY);
				float ctemp = (float) Math.atan2(y, x);
				rotateAngle = (float) (ctemp * (float) 180 / 3.14);
				rotateAngle = rotateAngle - tempAngle;
				invalidate();
				// After redrawing, the cache is read again and the pointer pixel sampled, so the
				// header updates while dragging.
				bmp = getDrawingCache(true);
				getPixelColor();
			} else if (action == MotionEvent.ACTION_UP) {
				// Setting isBitmaped makes the next draw show labels at their final positions.
				isBitmaped = true;
				double x = (currentXPosition - centerX);
				double y = (currentYPosition - centerY);
				float ctemp = (float) Math.atan2(y, x);
				rotateAngle = (float) (ctemp * (float) 180 / 3.14);
				rotateAngle = rotateAngle - tempAngle;
				invalidate();
				bmp = this.getDrawingCache(true);
				getPixelColor();
				isBitmaped = true;
			}
			return true;
		}

		/**
		 * Returns a new ten-entry array with the same darker palette CustomButton.setColor uses.
		 */
		public int[] getOuterColor() {
			int[] color = new int[10];
			color[0] = Color.rgb(33, 33, 33);
			color[1] = Color.rgb(144, 81, 1);
			color[2] = Color.rgb(140, 0, 29);
			color[3] = Color.rgb(0, 122, 31);
			color[4] = Color.rgb(0, 105, 126);
			color[5] = Color.rgb(130, 125, 8);
			color[6] = Color.rgb(80, 41, 104);
			color[7] = Color.rgb(131, 41, 69);
			color[8] = Color.rgb(63, 110, 8);
			color[9] = Color.rgb(22, 34, 116);
			return color;
		}

		
	}

	/**
	 * Converts design units to pixels, truncating, e.g. 320 at scale 1.5 gives 480.
	 */
	public int getScaleDPI(int no) {
		return (int) (no * scaleDPI);
	}

	/**
	 * Round button in the header whose gradient and target follow the current slice index.
	 */
	class CustomButton extends View {
		Paint cbPaint, cbBorderPaint, cbLinePaint, showPaint;
		float cbHeight, cbWidth, centerX, centerY, radius;
		Context context;
		boolean flag = false;
		int[] color;

		public CustomButton(Context context) {
			super(context);
			this.context = context;
			cbPaint = new Paint();
			cbPaint.setAntiAlias(true);
			cbPaint.setStyle(Paint.Style.FILL);

			cbBorderPaint = new Paint();
			cbBorderPaint.setAntiAlias(true);
			cbBorderPaint.setStyle(Paint.Style.FILL);
			cbBorderPaint.setColor(Color.WHITE);

			cbLinePaint = new Paint();
			cbLinePaint.setAntiAlias(true);
			cbLinePaint.setStyle(Paint.Style.STROKE);
			cbLinePaint.setStrokeWidth((float) 1.8);
			cbLinePaint.setColor(Color.WHITE);

			showPaint = new Paint();
			showPaint.setAntiAlias(true);
			showPaint.setStyle(Paint.Style.FILL);

			setColor();
		}

		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {
			centerX = cbWidth / 2;
			centerY = cbHeight / 2;
			// The radius comes from the width alone, so the button assumes a square size set by
			// setGeometry.
			radius = cbWidth / 2;
			canvas.drawCircle(centerX, centerY, radius - 1, cbBorderPaint);

			// Gradient from the darker palette colour of the slice to the sampled colour, or from
			// dark grey when no slice matches.
			cbPaint.setShader(new LinearGradient(10, 0, 10, 20,
					getColor(mIndex), mColor, Shader.TileMode.CLAMP));
			canvas.drawCircle(centerX, centerY, radius - (float) 3.2, cbPaint);

			// Two white lines form a right-pointing chevron around the centre.
			canvas.drawLine(centerX - 2, centerY - 5, centerX + 4, centerY,
					cbLinePaint);// up
			canvas.drawLine(centerX - 2, centerY + 5, centerX + 4, centerY,
					cbLinePaint);// down

			super.onDraw(canvas);

		}

		/**
		 * Takes design units; with setGeometry(25, 25) at scale 1.5 the button is 37.5 px wide.
		 */
		public void setGeometry(float mwidth, float mheight) {
			cbWidth = mwidth * scaleDPI;
			cbHeight = mheight * scaleDPI;
		}

		/**
		 * Acts on release only: index 9 ("Other") opens a search list with the chart's profile,
		 * columns and filter, and 0..8 open the record with that slice's row id.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent me) {
			int action = me.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
			} else if (action == MotionEvent.ACTION_UP) {
				if (mIndex > 8) {
					Intent intent = new Intent(context, SearchListActivity.class);
					Bundle b = new Bundle();
					b.putString("profile", profileName);
					b.putString("strColumnName", strColumnName);
					b.putString("numColumnName", numColumnName);
					b.putString("WhereClause", WhereClause);
					intent.putExtras(b);
					context.startActivity(intent);
				} else if (mIndex >= 0) {
					// Here mIndex is 0..8, so recordIdx holds a loaded row id.
					Intent intent = new Intent(context, RecordDetails.class);
					Bundle b = new Bundle();
					b.putInt("rIndex", recordIdx[mIndex]);
					b.putString("profile", profileName);
					intent.putExtras(b);
					context.startActivity(intent);

				}
			}
			return true;
		}

		/**
		 * Indexes with i only when mIndex is not -1; callers pass mIndex.
		 */
		public int getColor(int i) {
			if (mIndex != -1)
				return color[i];
			else
				return Color.DKGRAY;
		}

		/**
		 * Darker counterparts of the slice palette, matched by index.
		 */
		public void setColor() {
			color = new int[10];
			color[0] = Color.rgb(33, 33, 33);
			color[1] = Color.rgb(144, 81, 1);
			color[2] = Color.rgb(140, 0, 29);
			color[3] = Color.rgb(0, 122, 31);
			color[4] = Color.rgb(0, 105, 126);
			color[5] = Color.rgb(130, 125, 8);
			color[6] = Color.rgb(80, 41, 104);
			color[7] = Color.rgb(131, 41, 69);
			color[8] = Color.rgb(63, 110, 8);
			color[9] = Color.rgb(22, 34, 116);
		}
	}

	/**
	 * Draws a white circle and two filled arcs. sweep_angle grows by 120 each pass, so the arcs
	 * are 0 to 120 and 120 to 360.
	 */
	class AboveChart extends View {
		private Paint paint = new Paint();
		float centerX, centerY;
		int acWidth, acHeight;
		private int[] color;

		public AboveChart(Context context, float centerX, float centerY,
				int width, int height) {
			super(context);
			this.centerX = centerX;
			this.centerY = centerY;
			this.acWidth = width;
			this.acHeight = height;

			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);

			color = new int[3];
			color[0] = Color.rgb(164, 206, 8);
			color[1] = Color.rgb(236, 142, 16);
			color[2] = Color.rgb(0, 120, 195);
		}

		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			float radius = acWidth / 2;
			float start_angle = 0;
			float sweep_angle = 0;
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(3);
			canvas.drawCircle(centerX, centerY, radius, paint);

			RectF r = new RectF(10, 10, acWidth - 10, acHeight - 10);
			paint.setStrokeWidth(1);
			for (int i = 0; i < 2; i++) {
				paint.setColor(color[i]);
				sweep_angle += 120;
				canvas.drawArc(r, start_angle, sweep_angle, true, paint);
				canvas.drawArc(r, start_angle, sweep_angle, true, paint);
				start_angle += sweep_angle;
			}
		}
	}

	/**
	 * Header panel drawn as a rounded frame with a dip in its top edge, showing the name,
	 * percentage and value of the slice under the pointer, with the round button as its only
	 * child.
	 */
	class Base extends ViewGroup {
		private Paint mLineArc = new Paint();
		private Paint paint1 = new Paint();
		private float centerX, centerY;
		private Path myPath1 = new Path();
		private Path myPath2 = new Path();
		Context context;
		CustomButton cb;
		Path p;
		String[] percent;

		/**
		 * Builds the paths once and formats each slot of value as a two-decimal percentage, so
		 * percent matches value's 11 slots; a failure is only logged.
		 */
		public Base(Context context) {
			super(context);
			try {
				this.context = context;
				mLineArc.setAntiAlias(true);
				mLineArc.setStyle(Paint.Style.FILL);
				mLineArc.setColor(Color.WHITE);
				mLineArc.setTextAlign(Paint.Align.CENTER);
				mLineArc.setTextSize((float) 20);

				// Text is centred at (160, 60) design units, in the middle of the 320-unit width.
				centerX = 160 * scaleDPI;
				centerY = 60 * scaleDPI;

				paint1.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				paint1.setStyle(Paint.Style.FILL_AND_STROKE);
				paint1.setStrokeWidth(2);
				paint1.setColor(Color.GRAY);
				paint1.setARGB(255, 33, 33, 33);

				myPath1 = drawCurve1(paint1);
				myPath2 = innerDrawCurve1(paint1);
				sPath();

				percent = new String[11];
				DecimalFormat df = new DecimalFormat();
				df.setMinimumFractionDigits(2);
				df.setMaximumFractionDigits(2);
				for (int i = 0; i < value.length; i++) {
					percent[i] = df.format((value[i] / total) * 100);
				}
				invalidate();
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<BS.BS>" + e.toString());
			}
		}

		/**
		 * Outer frame from x 10 to 310 and y 0 to 110 with rounded corners. The rQuadTo from
		 * (64,0) to (256,0) has its control point at (160,60), so the top edge dips to y 30 at the
		 * middle.
		 */
		private Path drawCurve1(Paint paint) {

			PointF movePt = new PointF();
			movePt.x = 20 * scaleDPI;
			movePt.y = 0;
			Path myPath = new Path();
			myPath.moveTo(20 * scaleDPI, 0);// start at x=20

			myPath.lineTo(64 * scaleDPI, 0);
			myPath.moveTo(64 * scaleDPI, 0);
			myPath.rQuadTo(96 * scaleDPI, 60 * scaleDPI, 192 * scaleDPI, 0);// draw a
																		// bump U
			myPath.lineTo(300 * scaleDPI, 0);

			// Each corner is a quadratic curve 10 units across with its control point 9 units
			// along the edge.
			float curve1 = 9 * scaleDPI;
			float curve2 = 10 * scaleDPI;

			// rounded corners
			myPath.rQuadTo(curve1, 0, curve2, curve2);

			myPath.lineTo(310 * scaleDPI, 100 * scaleDPI);
			myPath.rQuadTo(0, curve1, -curve2, curve2);
			myPath.lineTo(20 * scaleDPI, 110 * scaleDPI);
			myPath.rQuadTo(-curve1, 0, -curve2, -curve2);
			myPath.lineTo(10 * scaleDPI, 10 * scaleDPI);
			myPath.rQuadTo(0, -curve1, curve2, -curve2);
			return myPath;
		}

		/**
		 * Rectangle from 83 to 235 wide and 0 to 50 high, the same width as the pie's pointer
		 * triangle, drawn behind the frame.
		 */
		public void sPath() {
			p = new Path();
			p.moveTo(235 * scaleDPI, 0);
			p.lineTo(83 * scaleDPI, 0);
			p.lineTo(83 * scaleDPI, 50 * scaleDPI);
			p.lineTo(235 * scaleDPI, 50 * scaleDPI);
			p.lineTo(235 * scaleDPI, 0);
			p.close();
		}

		/**
		 * Inset copy of the frame, about 3 to 4 units inside it, drawn over it with a gradient to
		 * form a bevel.
		 */
		private Path innerDrawCurve1(Paint paint) {
			float y = 4 * scaleDPI;
			Path myPath = new Path();
			myPath.moveTo(23 * scaleDPI, y);
			myPath.lineTo((float) (61.5 * scaleDPI), y);
			myPath.moveTo((float) (61.5 * scaleDPI), y);
			myPath.rQuadTo(99 * scaleDPI, 60 * scaleDPI, 197 * scaleDPI, 0);// draw a bump U
			myPath.lineTo(297 * scaleDPI, y);

			float curve1 = 9 * scaleDPI;
			float curve2 = 10 * scaleDPI;
			// rounded corners
			myPath.rQuadTo(curve1, 0, curve2, curve2);
			myPath.lineTo(307 * scaleDPI, 97 * scaleDPI);
			myPath.rQuadTo(0, curve1, -curve2, curve2);
			myPath.lineTo(23 * scaleDPI, 107 * scaleDPI);
			myPath.rQuadTo(-curve1, 0, -curve2, -curve2);
			myPath.lineTo(13 * scaleDPI, 14 * scaleDPI);
			myPath.rQuadTo(0, -curve1, curve2, -curve2);
			return myPath;
		}

		/**
		 * Draws the backing rectangle, the outer frame and the inner frame, then the slice text,
		 * then the children last so the button is on top.
		 */
		@SuppressLint("ParserError")
		@Override
		public void dispatchDraw(Canvas canvas) {
			Paint paint1 = new Paint();

			paint1.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			paint1.setStyle(Paint.Style.FILL_AND_STROKE);
			paint1.setStrokeWidth(2);
			paint1.setColor(Color.GRAY);
			paint1.setARGB(255, 33, 33, 33);

			Paint upperPaint;

			upperPaint = new Paint();
			upperPaint.setAntiAlias(true);
			upperPaint.setStyle(Paint.Style.FILL);
			upperPaint.setColor(Color.BLACK);

			Shader shader = new LinearGradient(centerX, 0, centerX,
					40 * scaleDPI, Color.DKGRAY, Color.GRAY, Shader.TileMode.CLAMP);
			upperPaint.setShader(shader);

			canvas.drawPath(p, upperPaint);

			paint1.setShader(new LinearGradient(100, 0, 100, 50, Color
					.rgb(55, 55, 55), Color.rgb(55, 55, 55), Shader.TileMode.CLAMP));

			canvas.drawPath(myPath1, paint1);

			paint1.setShader(new LinearGradient(100, 0, 100, 50, Color
					.rgb(22, 22, 22), Color.rgb(80, 80, 80), Shader.TileMode.CLAMP));

			canvas.drawPath(myPath2, paint1);

			// With no matched slice only the frame is drawn; otherwise the name uses the slice
			// colour and the second line shows percentage and raw value.
			if (mIndex != -1) {
				mLineArc.setTextSize(20 * scaleDPI);
				mLineArc.setColor(mColor);
				canvas.drawText(strName[mIndex], centerX, centerY, mLineArc);
				mLineArc.setTextSize(12 * scaleDPI);
				mLineArc.setColor(Color.WHITE);
				canvas.drawText(percent[mIndex] + "%" + " : "
						+ String.valueOf(value[mIndex]), centerX, centerY
						+ (18 * scaleDPI), mLineArc);
			}
			super.dispatchDraw(canvas);
		}

		/**
		 * Keeps each child at the bounds it already has; the button gets its position from the
		 * layout call in onMeasure.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(child.getLeft(), child.getTop(), child.getRight(),
						child.getBottom());
			}
		}

		/**
		 * Creates the button only on the first measure, so later measure passes don't add more
		 * buttons.
		 */
		@SuppressLint("DrawAllocation")
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int left1 = (int) (275 * scaleDPI);
			int top1 = (int) (50 * scaleDPI);
			int right1 = (int) (left1 + (25 * scaleDPI));
			int bottom1 = (int) (top1 + (25 * scaleDPI));
			// Places it at (275, 50) design units, to the right of the text.
			if (cb == null) {
				cb = new CustomButton(context);
				cb.setGeometry(25, 25);
				cb.layout(left1, top1, right1 + 25, bottom1 + 25);
				cb.invalidate();
				addView(cb);
			}
		}
	}
 
	
}
