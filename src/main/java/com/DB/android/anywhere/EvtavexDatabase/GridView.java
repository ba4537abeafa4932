package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;
import com.pdfjet.Cell;
import com.pdfjet.Font;
import com.pdfjet.Table;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The grid of a live profile's records (GridScreen), the twin of BackupGridView: row 0 holds the
 * column names, each further row one record; columns 0-3 of a profile (source, record id, status,
 * info) are fetched but not shown. Built with the report constructor it shows nothing on screen and
 * gives the report pages of the grid control's columns as PDF tables.
 */
public class GridView extends AbsoluteLayout implements CSSConstants,
		GestureDetector.OnGestureListener {

	private static final int MAJOR_MOVE = 60;

	public GridCell Cells[][];
	SwipListener swipListener;
	Context context;
	private int destination = 0;

	public GridCell focusedCell;
	private int TotalImageColumns = 0;
	public int startRID, startCID;
	private double Width, Height;

	private int minColWidth = 100;
	private int minRowHeight = CSSUtilities.dpToPx(35);
	private String currentProfile;
	private ProfileInfo pInfo;
	private int[] columnWidths, columnAlignments, columnTextColors;

	public int totNoOfRecords;

	public String[] columnNames;
	private String[] headerNames;
	private Vector<String> dateTimeColumn;
	private Vector<Integer> dateTimeIndex;

	private short[] columnType;
	private int totNoOfColumns;
	private int visibleColumns, maxCols, maxRows;
	private int fontsize;
	private Cursor cursorForTableData;

	public boolean lock = false;
	private GestureDetector gestureScanner;
	private DecimalFormat dFormat;

	private GridActionListener gridActionListener;

	/** The report's grid control; null on the grid screen. */
	public com.DB.android.anywhere.EvtavexLibrary.GridInfo Info;
	/** Where clause (without "where") that limits the records; empty for all. */
	public String formQuery = "";
	/** Report paging: rows per page, row inside the page, and the first row of the page shown. */
	public int tempSRI = 0;
	public int tempLimit = 1;
	public int oldStartRID = 0;
	private boolean isReport = false;
	private Vector<String> reportColumns;
	private Vector<String> reportHeaders;
	private int from, to, recordType;

	/**
	 * The grid of the profile pInfo, starting at record tempRID and column tempCID. GridScreen
	 * passes false, null, null, null, "", false, ""; a non-empty formQuery limits the records.
	 */
	public GridView(Context context, ProfileInfo pInfo, int tempRID, int tempCID, double Width,
			double Height, boolean isFormGrid, Vector<String> Columns, Vector<String> Headers,
			com.DB.android.anywhere.EvtavexLibrary.GridInfo Info, String controlID,
			boolean isSubForm, String formQuery) {
		super(context);
		init(context, pInfo, tempRID, tempCID, Width, Height, Info);
		try {
			if (formQuery != null) {
				this.formQuery = formQuery;
			}
			if (isFormGrid && Columns != null) {
				showColumns(Columns, Headers);
			}
			buildCells();
			getDataInCursor();
			mapCursorDataOnGrid();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GrdView>" + e.toString());
		}
	}

	/**
	 * The grid control of a report (ReportScreen): shows the columns Columns under the titles
	 * Headers, page by page, from record tempRID; recordType 0 ends at record from, 1 at record to
	 * and any other value at the last record.
	 */
	public GridView(Context context, ProfileInfo pInfo, int tempRID, int tempCID, double Width,
			double Height, boolean isReport, Vector<String> Columns, Vector<String> Headers,
			com.DB.android.anywhere.EvtavexLibrary.GridInfo Info, int destination,
			String gridName, boolean isSubForm, boolean isPrint, int from, int to, int recordType) {
		super(context);
		init(context, pInfo, tempRID, tempCID, Width, Height, Info);
		try {
			this.isReport = isReport;
			this.destination = destination;
			this.reportColumns = Columns;
			this.reportHeaders = Headers;
			this.from = from;
			this.to = to;
			this.recordType = recordType;
			// A PDF row of the 7-9 pt table fonts takes about 15 points; one row is the header.
			tempLimit = Math.max(1, (int) (Height / 15) - 1);
			tempSRI = 0;
			oldStartRID = startRID;
			getDataInCursor();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GrdView.Rpt>" + e.toString());
		}
	}

	private void init(Context context, ProfileInfo pInfo, int tempRID, int tempCID, double Width,
			double Height, com.DB.android.anywhere.EvtavexLibrary.GridInfo Info) {
		try {
			this.context = context;
			this.pInfo = pInfo;
			this.Info = Info;
			this.currentProfile = pInfo.Name;
			this.destination = pInfo.Destination;
			this.startRID = tempRID;
			this.startCID = tempCID + 4;
			this.Width = Width;
			this.Height = Height;
			this.gestureScanner = new GestureDetector(this);

			dFormat = new DecimalFormat();
			dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			dFormat.setMaximumFractionDigits(15);
			dFormat.setMinimumFractionDigits(0);
			dFormat.setGroupingUsed(false);

			Vector<String> names = DBProfileHandler.getColumnNames(currentProfile, destination);
			columnType = DBProfileHandler.getColumnTypeInShortArray(currentProfile, destination);
			for (int i = 0; i < columnType.length; i++) {
				if (columnType[i] == -2) {
					TotalImageColumns++;
				}
			}
			fontsize = 18;
			this.setBackgroundColor(Color.GRAY);
			// Saved widths, alignments and colours of the profile are used when they fit its columns.
			setColumns(names.toArray(new String[names.size()]), columnType, null,
					pInfo.getWidths(), pInfo.getAlignments(), pInfo.getTextColors());
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.init>" + e.toString());
		}
	}

	/**
	 * The columns of the grid (the four system columns first) with their types, titles (null for
	 * the names), and widths, alignments and colours (null or another length for the defaults).
	 */
	private void setColumns(String[] names, short[] types, String[] headers, int[] w, int[] a, int[] c) {
		columnNames = names;
		columnType = types;
		headerNames = headers != null ? headers : names;
		totNoOfColumns = columnNames.length;
		columnWidths = new int[columnNames.length];
		columnAlignments = new int[columnNames.length];
		columnTextColors = new int[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			columnWidths[i] = (w != null && w.length == columnNames.length && w[i] > 0) ? w[i] : 33;
			columnAlignments[i] = (a != null && a.length == columnNames.length) ? a[i] : getColumnAlignment(i);
			columnTextColors[i] = (c != null && c.length == columnNames.length) ? c[i] : Color.BLACK;
		}
		visibleColumns = 0;
		int temp = this.startCID;
		double wd = this.Width;
		while (wd > 0 && temp < totNoOfColumns) {
			wd = wd - (columnWidths[temp] * (this.Width / 100));
			temp++;
			visibleColumns++;
		}

		dateTimeColumn = new Vector<String>();
		dateTimeIndex = new Vector<Integer>();
		for (short ii = 0; ii < columnType.length; ii++) {
			if ((columnType[ii] == 10) || (columnType[ii] == 11) || (columnType[ii] == 15)
					|| (columnType[ii] == 93) || (columnType[ii] == 9)) {
				dateTimeColumn.add(columnNames[ii]);
				dateTimeIndex.add(new Integer(ii));
			}
		}
	}

	/**
	 * A form's grid: the system columns, then only Columns, titled by Headers.
	 */
	private void showColumns(Vector<String> Columns, Vector<String> Headers) {
		int n = 4 + Columns.size();
		String[] names = new String[n];
		String[] headers = new String[n];
		short[] types = new short[n];
		for (int i = 0; i < n; i++) {
			names[i] = i < 4 ? columnNames[i] : Columns.elementAt(i - 4);
			headers[i] = (i >= 4 && Headers != null && i - 4 < Headers.size()) ? Headers.elementAt(i - 4) : names[i];
			int idx = getColumnIndex(names[i]);
			types[i] = idx >= 0 ? columnType[idx] : 0;
		}
		setColumns(names, types, headers, null, null, null);
	}

	private void buildCells() {
		try {
			maxCols = (int) Math.ceil(Width / 100 * 10);
			maxCols = (int) Math.ceil(Width / maxCols + 1);
			maxRows = (int) (Height / minRowHeight);
			maxCols = maxCols + 2;
			maxRows = maxRows + 1;
			Cells = new GridCell[maxRows][maxCols];
			int l = 0;
			int t = 0;
			int r = minColWidth;
			int b = minRowHeight;
			GridCell cell;
			GridSwipListener gsl = new GridSwipListener();
			swipListener = gsl;
			int cnt = 0;
			for (int i = 0; i < maxRows; i++) {
				for (int j = 0; j < maxCols; j++) {
					if (i == 0) {
						cell = new GridCell(context, Color.DKGRAY, i, j, gsl, Width, Height, fontsize);
						cell.setFocusable(true);
						cell.setFocusableInTouchMode(false);
						cell.setTextColor(Color.WHITE);
					} else if (i % 2 == 0) {
						cell = new GridCell(context, Color.rgb(230, 231, 252), i, j, gsl, Width,
								Height, fontsize);
					} else {
						cell = new GridCell(context, Color.WHITE, i, j, gsl, Width, Height, fontsize);
					}
					if (j == 0) {
						addView(cell, cnt, new AbsoluteLayout.LayoutParams(9, b - 1, -10, t));
					} else {
						addView(cell, cnt, new AbsoluteLayout.LayoutParams(r - 1, b - 1, l, t));
						l = l + minColWidth;
					}
					Cells[i][j] = cell;
					cnt++;
				}
				l = 0;
				t = t + minRowHeight;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<Grid1>" + e.toString());
		}
	}

	/**
	 * Drops references to cells, cursor, context and listeners.
	 */
	public void cleanUP() {
		try {
			if (cursorForTableData != null && !cursorForTableData.isClosed()) {
				cursorForTableData.close();
			}
		} catch (Exception e) {
		}
		cursorForTableData = null;
		focusedCell = null;
		Cells = null;
		context = null;
		gestureScanner = null;
		gridActionListener = null;
	}

	public void setActionListener(GridActionListener listener) {
		this.gridActionListener = listener;
	}

	public String getProfileName() {
		return currentProfile;
	}

	/**
	 * Stores the column widths, alignments and colours in the profile.
	 */
	public void saveGridInfo() {
		try {
			pInfo.setColumnInfo(columnWidths, columnAlignments, columnTextColors);
			DBProfileHandler.updateProfileInfo(pInfo);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.SGI>" + e.toString());
		}
	}

	public void Refresh() {
		try {
			getDataInCursor();
			if (!isReport) {
				mapCursorDataOnGrid();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Row colour of a record's sync status: pending 1..3 cyan, errors -1..-6 red, -7 yellow,
	 * otherwise white (the stripe colour of the row is kept).
	 */
	private int getStatusColor(int status) {
		switch (status) {
		case -7:
			return Color.YELLOW;
		case -6:
		case -5:
		case -4:
		case -3:
		case -2:
		case -1:
			return Color.RED;
		case 1:
		case 2:
		case 3:
			return Color.CYAN;
		default:
			return Color.WHITE;
		}
	}

	private String getWhereClause() {
		return (formQuery != null && formQuery.trim().length() > 0) ? " where " + formQuery : "";
	}

	public void setFocus(final int recIndex, int colIndex) {
		try {
            // Split a record index into its page start and its row within the page. Example:
            // recIndex 20 with a step of 9 gives page start 18 and offset 2, so focus goes to
            // Cells[3][1].
            int expectedRecIndex = (recIndex / (maxRows - 2)) 
                * (maxRows - 2);
            int offset = recIndex % (maxRows - 2);
            if (expectedRecIndex < 0) {
                expectedRecIndex = 0;
            }
            if (expectedRecIndex > totNoOfRecords) {
                expectedRecIndex = totNoOfRecords;
            }
            
			// Data is reloaded only when the target record lies on a different page than the one
			// shown.
			if (this.startRID != expectedRecIndex){
            		this.startRID = expectedRecIndex;
                	this.startCID = colIndex;
                	int temp = this.startCID;
                	this.visibleColumns = 0;
                	double w = this.Width;
                	while (w > 0 && temp < this.totNoOfColumns) {
                		w = w - (this.columnWidths[temp] * (this.Width / 100));
                		temp++;
                		this.visibleColumns++;
                	}
                	// An exact fit leaves w at 0 with no partial column, so one more column is
                	// allowed. The trim below then keeps startCID + visibleColumns within
                	// totNoOfColumns.
                	if(w == 0) {
                		visibleColumns = visibleColumns + 1;
                	}
                	while(this.startCID + this.visibleColumns > this.totNoOfColumns) {
                		this.visibleColumns--;
                	}
                	getDataInCursor();
                	mapCursorDataOnGrid();
            }
			// Add 1 to the offset to skip the header row.
			Cells[offset + 1][1].requestFocus();
			if(gridActionListener!=null){
				// Shows the position as "[record/total]", with the record number counting from 1.
				gridActionListener.gridAction(1, null,
						"[" + (this.startRID + Cells[offset + 1][1].rowIndex) 
						+ "/" + this.totNoOfRecords + "]", null);
			}
		} catch (Exception e) {
            logHandler.getInstance().appendLogEntry(
                "<GV.SF>" + e.toString());
		}
	}

	private int getCursorInt(GridCell cell, int column) {
		cursorForTableData.moveToFirst();
		cursorForTableData.move(cell.rowIndex - 1);
		return cursorForTableData.getInt(column);
	}

	public int getRecordSoruce(GridCell cell) {
		int i = -1;
		try {
			i = getCursorInt(cell, 0);
		} catch (Exception e) {
		}
		return i;
	}

	public int getRecordIndex(GridCell cell) {
		int i = -1;
		try {
			i = getCursorInt(cell, 1);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Sync status (column 2) of the cell's record; 0 when there is no such record.
	 */
	public int getRecordStatusForMenu(GridCell cell) {
		int i = 0;
		try {
			i = getCursorInt(cell, 2);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Status message (column 3) of the cell's record.
	 */
	public String getStatusMessage(GridCell cell) {
		String s = "";
		try {
			cursorForTableData.moveToFirst();
			cursorForTableData.move(cell.rowIndex - 1);
			s = cursorForTableData.getString(3);
			if (s == null) {
				s = "";
			}
		} catch (Exception e) {
		}
		return s;
	}

	public int getColumnAlignment(int type) {

		int i = Gravity.CENTER;
		try {
			// Numeric types align right, date/time and image types centre, and everything else
			// aligns left. The argument is a column index, and an out-of-range index gives CENTER.
			switch (columnType[type]) {
			case 10:
			case 11:
			case 15:
			case 93:
				i = Gravity.CENTER;
				break;

			case -6:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				i = Gravity.RIGHT;
				break;

			case -2:
				i = Gravity.CENTER;
				break;
			default:
				i = Gravity.LEFT;
				break;
			}
		} catch (Exception e) {
		}
		return i;
	}

	public void ReBuild(int W, int H) {
		this.Width = W;
		this.Height = H;
		int l = 0;
		int t = 0;
		this.removeAllViews();
		Cells = null;
		try {
			maxCols = (int) Math.ceil(Width / 100 * 10);
			maxCols = (int) Math.ceil(Width / maxCols + 1);
			maxRows = (int) (Height / minRowHeight);
			maxCols = maxCols + 2;
			maxRows = maxRows + 1;
			Cells = new GridCell[maxRows][maxCols];
			l = 0;
			t = 0;
			int r = minColWidth;
			int b = minRowHeight;
			GridCell cell;
			GridSwipListener gsl = new GridSwipListener();
			int cnt = 0;
			for (int i = 0; i < maxRows; i++) {
				for (int j = 0; j < maxCols; j++) {
					if (i == 0) {
						cell = new GridCell(context, Color.DKGRAY, i, j, gsl,Width, Height, fontsize);
						cell.setFocusable(true);
						cell.setFocusableInTouchMode(false);
						cell.setTextColor(Color.WHITE);
					} else if (i % 2 == 0) {
						cell = new GridCell(context, Color.rgb(230, 231, 252), i,
								j, gsl, Width, Height, fontsize);
					} else {
						cell = new GridCell(context, Color.WHITE, i, j, gsl, Width,
								Height, fontsize);
					}
					if (j == 0) {
						addView(cell, cnt, new AbsoluteLayout.LayoutParams(9, b - 1,
								-10, t));
					} else {
						addView(cell, cnt, new AbsoluteLayout.LayoutParams(r - 1, b
								- 1, l, t));
						l = l + minColWidth;
					}

					Cells[i][j] = cell;
                    cnt++;

				}
				l = 0;
				t = t + minRowHeight;
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "GV.ReBld" + e.toString());
		}
		visibleColumns = 0;
		int temp = startCID;
		double w = Width;
		while (w > 0 && temp < totNoOfColumns) {
			w = w - (columnWidths[temp] * (Width / 100));
			temp++;
			visibleColumns++;
		}
		getDataInCursor();
		mapCursorDataOnGrid();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	private void addGridCellsOnScreen() {

		try {
			int cnt = 0;
			int l = 0;
			int t = 0;
			int b = minRowHeight;
            for (int i = 0; i < maxRows; i++) {
				int tempCID = startCID;
				for (int j = 0; j < maxCols; j++) {
					if (Cells[i][j].getVisibility() == VISIBLE) {
						if (j == 0) {
							addView(Cells[i][j], cnt,new AbsoluteLayout.LayoutParams(
										9, b - 1, -10, t));
						}else {
							int r = minColWidth;
							try {
								// A column index past the end keeps the default minColWidth.
								r = (int) Math.ceil(this.columnWidths[tempCID]
                                    * (Width / 100));
							} catch (Exception e) {
							}
							// The header row keeps its white text and default gravity.
							if (i > 0) {
								this.Cells[i][j].setGravity(columnAlignments[tempCID]);
								this.Cells[i][j].SetTextColor(columnTextColors[tempCID]);
							}
							addView(Cells[i][j], cnt, new AbsoluteLayout.LayoutParams(
											r - 1, b - 1, l, t));
							l = l + r;
							tempCID++;
						}
                        cnt++;
					}
				}
				l = 0;
				t = t + minRowHeight;
			}
		} catch (Exception e) {
            logHandler.getInstance().appendLogEntry(
                "<GV.AGCOS>" + e.toString());
		}

	}

	private void mapCursorDataOnGrid() {
		int i = 0, j = 0, col, row, recsrc = 0, recid = 0;
		try {
			if (this.cursorForTableData != null) {
				cursorForTableData.moveToFirst();
				col = cursorForTableData.getColumnCount();
				row = cursorForTableData.getCount();
				// j runs from 0 to col inclusive. j = 0 is the marker cell, so j = 1..col map to
				// cursor columns 4..col+3. Example: a cursor with 7 columns gives col 3 and cursor
				// columns 4, 5, 6.
				col = col - 4;

				String[] colNames = this.cursorForTableData.getColumnNames();
				// All child views are removed here. The finally block re-adds only the cells that
				// end up VISIBLE, using the real column widths.
				removeAllViews();

				// Clearing Grid Cells
				for (i = 0; i < this.maxRows; i++) {
					for (j = 0; j < this.maxCols; j++) {
						this.Cells[i][j].setVisibility(INVISIBLE);
						Cells[i][j].tempColor = Color.WHITE;
						this.Cells[i][j].setRecordInfo(-1, -1);

					}
				}
				try {

					if (this.cursorForTableData != null) {

						// Iteration i = 0 fills the header and does not advance the cursor. Each
						// later iteration shows one record and moves on. The loop stops when the
						// cursor passes the last record, so a grid shows a header plus up to
						// maxRows - 1 records.
						for (i = 0; i <= row; i++) {

							int tempCID = 4;
							// On the header pass this reads the first record's ids without using
							// them. A non-numeric id throws, and the cells already added are still
							// shown through the finally block.
							if (row > 0) {
								recsrc = Integer.parseInt(this.cursorForTableData
										.getString(0));
								recid = Integer.parseInt(this.cursorForTableData
										.getString(1));
							}
							for (j = 0; j <= col; j++) {
								if (i < maxRows && j < maxCols) {
									if (i == 0) {// For setting columns names
										if (j < maxCols && j > 0) {
											try {
												this.Cells[i][j]
                                                    .setVisibility(VISIBLE);
												this.Cells[i][j].setText(
                                                    headerNames[this.startCID + (tempCID - 4)]);
												tempCID++;

												// With no records, row 1 shows "<Empty>" under each
												// header.
												if (row == 0) {// No records
													this.Cells[1][j]
                                                        .setVisibility(VISIBLE);

													this.Cells[1][0]
                                                        .setVisibility(VISIBLE);

													this.Cells[1][j]
                                                        .setText("<Empty>");
												}

											} catch (Exception e) {
											}
										}

									} else if (j > 0 && i < maxRows && j < maxCols) {
										try {

											this.Cells[i][j].setVisibility(VISIBLE);
											// tempCID is a cursor column starting at 4.
											// Subtracting 4 and adding startCID turns it into an
											// index into the profile's columnType.
											switch (this.columnType[this.startCID +
                                                                    (tempCID - 4)]) {
											case 2:
											case 3:
											case 6:
											case 7:
											case 8:
												// This changes the shared formatter for good. After
												// the first numeric cell it keeps 7 fraction digits
												// instead of the 15 set in the constructor.
												this.dFormat.setMaximumFractionDigits(7);
												String formatted = this.dFormat.format(
                                                    this.cursorForTableData.getDouble(
                                                        tempCID));
												this.Cells[i][j].setText(formatted);
												break;

											case -6:
											case 4:
											case 5:
                                                this.Cells[i][j].setText(
                                                    this.cursorForTableData.getString(
                                                        tempCID));
												break;
											case 9:
                                                this.Cells[i][j].setText(
													TimeStamp.getDateByPreference(
                                                        this.cursorForTableData.getString(
                                                            tempCID)));
												break;
											case 11:
											case 15:
											case 93:
                                                this.Cells[i][j].setText(
													TimeStamp.getDateTimeByPreference(
                                                        this.cursorForTableData.getString(
                                                            tempCID)));
												break;
											case 10:
                                                this.Cells[i][j].setText(
													TimeStamp.getTimeByPreference(
                                                        this.cursorForTableData.getString(
                                                            tempCID)));
												break;
											default:
                                                this.Cells[i][j].setText(
													getColValue(colNames[tempCID],
                                                                this.cursorForTableData.getString(
                                                                    tempCID)));
											}
                                            this.Cells[i][j].setRecordInfo(
                                                recsrc, recid);
											++tempCID;
                                            this.Cells[i][0].setVisibility(VISIBLE);
											this.Cells[i][j].tempColor = getStatusColor(
                                                this.cursorForTableData.getInt(2));
											int cellColor = this.Cells[i][j].tempColor != Color.WHITE
                                                ? this.Cells[i][j].tempColor : this.Cells[i][j].getColor();
											this.Cells[i][j].setBackgroundColor(cellColor);
										} catch (Exception e) {
										}
									}
								}
							}
							if (i > 0) {
								this.cursorForTableData.moveToNext();
							}
							if(this.cursorForTableData.isAfterLast())
							{
								break;
							}
						}
					}
					else {

						i = 0;
						j = this.startCID;
						while (i < this.maxCols && j < this.visibleColumns) {
							this.Cells[0][i].setText(this.columnNames[j]);
							this.Cells[0][i++].setVisibility(VISIBLE);
							j++;
						}
					}
				} catch (Exception e) {
                    logHandler.getInstance().appendLogEntry(
                        "<GV.MCDOG>" + e.toString());
				} finally {
					// This runs even when mapping fails partway, so whatever cells were made
					// visible still get laid out.
					addGridCellsOnScreen();
				}
			}
		} catch (Exception eee) {
            logHandler.getInstance().appendLogEntry(
                "<GV.MCDOG><" + i + "><" + j + ">" + eee.toString());
		}
	}

	public String getColValue(String columnName, String value) {
		String blank = "";
		if ((this.dateTimeColumn != null && 
             this.dateTimeColumn.contains(columnName)))

		{
			int type, col_index;
			// The position of the name in dateTimeColumn picks the matching profile index for the
			// type lookup.
			Integer intObj = this.dateTimeIndex.elementAt(
                this.dateTimeColumn.indexOf(columnName));
			col_index = intObj.intValue();
			type = this.columnType[col_index];
			switch (type) {
			case 11:
			case 15:
			case 93:
				value = TimeStamp.getDateTimeByPreference(value);
				break;
			case 10:
				value = TimeStamp.getTimeByPreference(value);
				break;
			case 9:
				value = TimeStamp.getDateByPreference(value);
				break;
			default:
					if (blank.length() != 0) {
						value = blank;
					}
			}
		}
		return value;
	}

	public void moveLeft() {
		try {
			if (this.startCID > 4) {
				double w = 0;
				int i;
				// Walk left from the column before startCID, adding up widths until they overflow
				// Width. With 33% columns the loop breaks four columns back. The i++ below then
				// makes the new start three columns back. Reaching column 4 without overflow makes
				// the new start 4.
				for (i = (this.startCID - 1); (i) >= 4; i--) {
					w = w + (this.columnWidths[i] * (this.Width / 100));
					if (w > this.Width) {
						break;
					}
				}
				i++;
				this.startCID = i;
				int temp = this.startCID;
				this.visibleColumns = 0;
				w = this.Width;
				while (w > 0 && temp < this.totNoOfColumns) {
					w = w - (this.columnWidths[temp] * (this.Width / 100));
					temp++;
					this.visibleColumns++;
				}
				if (w == 0) {
					this.visibleColumns = this.visibleColumns + 1;
				}
				while (this.startCID + this.visibleColumns > this.totNoOfColumns) {
					this.visibleColumns--;
				}
				getDataInCursor();
				mapCursorDataOnGrid();

			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<GV.moveLeft>" + e.toString());
		}
	}

	public void moveRight() {
		try {
			try {
				if ((this.startCID < this.totNoOfColumns - 1) && 
                    (this.startCID + (this.visibleColumns - 1) <=
                     this.totNoOfColumns)) {
					// The last, possibly partial, column of the current view becomes the first
					// column of the next view.
					this.startCID = this.startCID + (this.visibleColumns - 1);
					int temp = this.startCID;
					this.visibleColumns = 0;
					double w = this.Width;
					while (w > 0 && temp < this.totNoOfColumns) {
						w = w - (this.columnWidths[temp] * (this.Width / 100));
						temp++;
						this.visibleColumns++;
					}
					if (w == 0) {
						this.visibleColumns = this.visibleColumns + 1;
					}
					while (this.startCID + this.visibleColumns > this.totNoOfColumns) {
						this.visibleColumns--;
					}
					getDataInCursor();
					mapCursorDataOnGrid();
				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
                    "<GV.moveRight>" + e.toString());
			}
		} catch (Exception e1) {
			logHandler.getInstance().appendLogEntry(
                "<GV.moveRight>" + e1.toString());
		}
	}

	public void moveUp() {
		try {
			// Paging moves by maxRows - 2 while each fetch asks for maxRows - 1 rows. The last
			// record of one page therefore shows again as the first row of the next. Example:
			// maxRows 11 fetches 10 rows and steps by 9.
			this.startRID = this.startRID - (this.maxRows - 2);
			if (this.startRID < 0) {
				this.startRID = 0;
			}
			getDataInCursor();
			mapCursorDataOnGrid();

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<GV.moveUp>" + e.toString());
		}
	}

	public void moveDown() {
		try {
			// startRID is not clamped here; getDataInCursor pulls it back to the last page start
			// when it runs past the record count.
			this.startRID = this.startRID + (this.maxRows - 2);
			getDataInCursor();
			mapCursorDataOnGrid();

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<GV.moveDown>" + e.toString());
		}
	}

	public String getSampleQuery() {
		String s;
		try {
			String sampleQuery = "select [wdbvpSource], [wdbvpRecID], [recordStatus], [recordInfo],";
			int k = 0;
			for (int i = this.startCID; i < columnNames.length && k < this.visibleColumns; i++, k++) {
				if (columnType[i] == -2) {
					sampleQuery = sampleQuery + " '<Image>' as [" + columnNames[i] + "] ,";
				} else {
					sampleQuery = sampleQuery + "[" + columnNames[i] + "] ,";
				}
			}
			s = sampleQuery.substring(0, sampleQuery.length() - 1) + "from [" + currentProfile + "]"
					+ getWhereClause();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GrdView.gSmpleQuery>" + e.toString());
			s = "";
		}
		return s;
	}

	/**
	 * The select of a report grid: the system columns, then the grid control's columns.
	 */
	private String getReportQuery() {
		String q = "select [wdbvpSource], [wdbvpRecID], [recordStatus], [recordInfo]";
		for (int i = 0; i < reportColumns.size(); i++) {
			String col = reportColumns.elementAt(i);
			int idx = getColumnIndex(col);
			if (idx >= 0 && columnType[idx] == -2) {
				q = q + ", '<Image>' as [" + col + "]";
			} else {
				q = q + ", [" + col + "]";
			}
		}
		return q + " from [" + currentProfile + "]" + getWhereClause();
	}

	private int getColumnIndex(String col) {
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equalsIgnoreCase(col)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			gestureScanner.onTouchEvent(event);
			event.setAction(MotionEvent.ACTION_CANCEL);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.onTouchEvent>" + e.toString());
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return true;
	}

	public void getDataInCursor() {
		Cursor tempCursor;
		try {
			totNoOfRecords = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo, getWhereClause());
			if (this.startRID < 0) {
				this.startRID = 0;
			}
			if (isReport) {
				int limit = Math.min(tempLimit, getLastReportRecord() - startRID + 1);
				tempCursor = DBProfileHandler.getCurrentProfileDataByRows(pInfo, getReportQuery(),
						startRID, Math.max(limit, 0));
			} else {
				if (this.startRID > (totNoOfRecords - 1)) {
					int temp = this.maxRows - 2;
					int j = (totNoOfRecords - 1) / temp;
					this.startRID = ((this.maxRows - 2) * j);
				}
				if (this.startCID < 4) {
					this.startCID = 4;
				}
				if (this.startCID > this.totNoOfColumns - 1) {
					this.startCID = this.totNoOfColumns - 1;
				}
				tempCursor = DBProfileHandler.getCurrentProfileDataByRows(pInfo, getSampleQuery(),
						startRID, maxRows - 1);
			}
			if (tempCursor != null) {
				tempCursor.moveToFirst();
				if (this.cursorForTableData != null) {
					if (this.cursorForTableData.isClosed() == false) {
						this.cursorForTableData.close();
					}
					this.cursorForTableData = null;
				}
				this.cursorForTableData = tempCursor;
			} else {
				logHandler.getInstance().appendLogEntry("<GV.GDIC> NULL CURSOR");
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.getDataInCursor>:" + e.toString());
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			try {
				if (this.focusedCell != null) {
					// lock is true for the duration of this refocus, and onFling ignores gestures
					// while it is set.
					lock = true;
					this.focusedCell.requestFocus();
					lock = false;
				}

			} catch (Exception e) {
			}
		}
	}

	public void showDetails(GridCell cell) {
		try {
			String colName = columnNames[startCID + cell.colIndex - 1];
			if (cell.getText().toString().equalsIgnoreCase("<Image>")) {
				String filepath = CSSUtilities.getFilePath(currentProfile, colName,
						getRecordSoruce(cell), getRecordIndex(cell), destination, TotalImageColumns);
				Bitmap theImage = CSSUtilities.DecodeImage(filepath);
				ImageView view = new ImageView(this.getContext());
				view.setImageBitmap(theImage);
				new AlertDialog.Builder(this.getContext()).setCancelable(true).setTitle(colName)
						.setIcon(R.drawable.wdbvpo).setView(view).create().show();
			} else {
				new AlertDialog.Builder(this.getContext()).setTitle(colName)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setMessage(cell.getText()).show();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<Grd.ShowDtl>" + e.toString());
		}
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// lock is set before dispatch and cleared by swip on every path, so flings that arrive
		// while a page change runs are ignored.
		if (this.getParent() != null && swipListener != null && !lock) {
			GridCell cell = null;
			try {
				View v = this.getFocusedChild();
				cell = (GridCell) v;
			} catch (Exception e) {
				// If the focused child cannot be cast to a cell, fall back to the first data cell.
				cell = Cells[1][1];
			}
			int distanceX = (int) (e2.getX() - e1.getX());
			// A fling counts as horizontal only if it travels more than MAJOR_MOVE pixels along x
			// and is faster along x than along y. Otherwise it counts as vertical if it travels
			// more than MAJOR_MOVE pixels along y.
			if (Math.abs(distanceX) > MAJOR_MOVE
					&& Math.abs(velocityX) > Math.abs(velocityY)) {
				// A rightward fling shows the columns to the left (action 3), and a leftward fling
				// shows the columns to the right (action 4). Downward means page up (1), upward
				// means page down (2).
				if (velocityX > 0) {
					lock = true;
					swipListener.swip(3, cell);
				} else {
					lock = true;
					swipListener.swip(4, cell);
				}

			} else if (Math.abs(e2.getY() - e1.getY()) > MAJOR_MOVE) {
				if (velocityY > 0) {
					lock = true;
					swipListener.swip(1, cell);
				} else {

					lock = true;
					swipListener.swip(2, cell);
				}
			}
		}

		return true;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	class GridSwipListener implements SwipListener {

		public void swip(int Action, GridCell cell) {
			switch (Action) {
			case 4:
				// Nothing lies to the right when the columns from startCID to the last fit in
				// Width.
				double w = 0;
				for (int c = startCID; c < totNoOfColumns; c++)
					w += columnWidths[c] * (Width / 100);
				if (w <= Width) {
					lock = false;
					return;
				}
				moveRight();
				break;
			case 3:
				if (startCID == 4) {
					lock = false;
					return;
				}
				moveLeft();
				break;
			case 1:
				if (startRID <= 0) {
					lock = false;
					return;
				}
				moveUp();
				break;
			case 2:
				if ((startRID + (maxRows - 1) > totNoOfRecords)) {
					lock = false;
					return;
				}
				moveDown();
				break;
			case 8:
				if (gridActionListener != null && cell.rowIndex > 0 && totNoOfRecords > 0) {
					gridActionListener.gridAction(3, cell, cell.getText().toString(), null);
				}
				break;
			case 11:
				if (gridActionListener != null && cell.rowIndex > 0 && totNoOfRecords > 0) {
					gridActionListener.gridAction(2, cell, "", null);
				}
				break;
			case 12:
				showDetails(cell);
				break;
			}
			try {
				cell.requestFocus();
				View v = getFocusedChild();
				GridCell temp = (GridCell) v;
				if (temp.rowIndex == (maxRows - 1)) {
					Cells[temp.rowIndex - 1][temp.colIndex].requestFocus();
				} else if (!temp.isShown()) {
					Cells[temp.rowIndex][1].requestFocus();
				}
			} catch (Exception e) {
				try {
					Cells[1][1].requestFocus();
				} catch (Exception e1) {
				}
			} finally {
				lock = false;
			}
		}

		public void gotFocus(int Action, GridCell cell) {
			try {
                switch (Action) {
                case 6:
                    if (gridActionListener != null) {
                        gridActionListener.gridAction(1, cell, "[" + (startRID + cell.rowIndex)
                            + "/" + totNoOfRecords + "]", null);
                    }
                    break;
                case 4:

                    if ((startCID + (visibleColumns - 1) >= totNoOfColumns)) {
                        lock = false;
                        return;
                    }
                    moveRight();
                    Cells[cell.rowIndex][1].requestFocus();
                    break;

                case 3:

                    if (startCID == 4) {
                        Cells[cell.rowIndex][1].requestFocus();
                        lock = false;
                        return;
                    }
                    int prevStartCID = startCID;
                    moveLeft();
                    
                    // After scrolling left, focus lands on the column left of the one that was
                    // first, in the same row.
                    Cells[cell.rowIndex][Math.max(1, prevStartCID - startCID)].requestFocus();
                    break;

                case 1:

                    if (startRID <= 0) {
                        Cells[1][cell.colIndex].requestFocus();
                        lock = false;
                        return;
                    }
                    moveUp();
                    break;

                case 2:
                    
                    if ((startRID + (maxRows - 1) > totNoOfRecords)) {
                        cell.requestFocus();
                        lock = false;
                        return;
                    }
                    moveDown();
                    Cells[1][cell.colIndex].requestFocus();
                    break;
                }
                getFocusedChild();

                lock = false;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Last record a report may show: from for record type 0, to for 1, else the last record.
	 */
	private int getLastReportRecord() {
		int last = totNoOfRecords - 1;
		if (recordType == 0) {
			last = Math.min(from, last);
		} else if (recordType == 1) {
			last = Math.min(to, last);
		}
		return last;
	}

	/**
	 * Shows the report page that starts at record recIndex.
	 */
	public void setFocusReport(int recIndex, int colIndex) {
		try {
			startRID = Math.max(recIndex, 0);
			oldStartRID = startRID;
			tempSRI = 0;
			getDataInCursor();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.SFR>" + e.toString());
		}
	}

	/**
	 * Next page of a report. For record types above 1 startRID already holds the next page's
	 * start (moveFirst moves it on), and is moved on again after loading.
	 */
	public void moveDownReports(int startIndex, int recordType) {
		try {
			startRID = (recordType > 1) ? startIndex : startIndex + tempLimit;
			oldStartRID = startRID;
			getDataInCursor();
			if (recordType > 1) {
				startRID = startRID + tempLimit;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.MDRs>" + e.toString());
		}
	}

	/**
	 * Next page of a report with sub reports, which then step through it row by row from 0.
	 */
	public void moveDownReport(int startIndex) {
		moveDownReports(startIndex, recordType);
		tempSRI = 0;
	}

	/**
	 * True when the page shown is the report's last one.
	 */
	public boolean isLastPages(boolean refresh) {
		return oldStartRID + tempLimit > getLastReportRecord();
	}

	/**
	 * True when the row reached by the sub reports (tempSRI of the page shown) is the report's last.
	 */
	public boolean isLastPage(boolean refresh) {
		return oldStartRID + tempSRI >= getLastReportRecord();
	}

	private String getReportValue(int cursorColumn, String colName) {
		String value = cursorForTableData.getString(cursorColumn);
		if (value == null) {
			return "";
		}
		int idx = getColumnIndex(colName);
		if (idx < 0) {
			return value;
		}
		switch (columnType[idx]) {
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
			return dFormat.format(cursorForTableData.getDouble(cursorColumn));
		case 9:
			return TimeStamp.getDateByPreference(value);
		case 10:
			return TimeStamp.getTimeByPreference(value);
		case 11:
		case 15:
		case 93:
			return TimeStamp.getDateTimeByPreference(value);
		default:
			return value;
		}
	}

	/**
	 * The page shown as a PDF table at x, y and w wide: a header row of the titles, then one row a
	 * record. Column widths follow the grid control's widths.
	 */
	public Table getPdfTable(Font cellFont, Font headerFont, float x, float y, float w) {
		Table table = new Table();
		try {
			List<List<Cell>> tableData = new ArrayList<List<Cell>>();
			int n = reportColumns.size();
			List<Cell> header = new ArrayList<Cell>();
			for (int i = 0; i < n; i++) {
				String title = (reportHeaders != null && i < reportHeaders.size())
						? reportHeaders.elementAt(i) : reportColumns.elementAt(i);
				header.add(new Cell(headerFont, title));
			}
			tableData.add(header);
			if (cursorForTableData != null && cursorForTableData.moveToFirst()) {
				do {
					List<Cell> row = new ArrayList<Cell>();
					for (int i = 0; i < n; i++) {
						row.add(new Cell(cellFont, getReportValue(i + 4, reportColumns.elementAt(i))));
					}
					tableData.add(row);
				} while (cursorForTableData.moveToNext());
			}
			table.setData(tableData, Table.DATA_HAS_1_HEADER_ROWS);
			int total = 0;
			for (int i = 0; i < n; i++) {
				total += getReportColumnWidth(i);
			}
			for (int i = 0; i < n; i++) {
				table.setColumnWidth(i, w * getReportColumnWidth(i) / total);
			}
			table.setPosition(x, y);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GV.GPT>" + e.toString());
		}
		return table;
	}

	private int getReportColumnWidth(int i) {
		try {
			int cw = Info.ColumnWidths.elementAt(i);
			if (cw > 0) {
				return cw;
			}
		} catch (Exception e) {
		}
		return 1;
	}
}
