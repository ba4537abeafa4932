/*
 * Shows the records of a backup profile as a paged, scrollable grid of BKGridCell views placed
 * absolutely in this layout, under a header row of column names. The constructor and ReBuild
 * create a fixed matrix of cells sized to the view. getDataInCursor then fetches one page of rows
 * into a cursor, filtered by a LIKE clause from the search settings in SEARCHED mode.
 * mapCursorDataOnGrid copies that cursor into the cells and re-adds the visible ones with their
 * real widths. Flings and focus moves reach GridSwipListener, which shifts startRID by a page or
 * startCID by a screen of columns and reloads, while the shared lock flag keeps new flings out.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class BackupGridView extends AbsoluteLayout implements CSSConstants,
		GestureDetector.OnGestureListener {
	private static final int MAJOR_MOVE = 60;

	/**
	 * Cell matrix indexed [row][column], sized maxRows by maxCols until ReBuild. Row 0 is the
	 * header. Column 0 of each row is a 9 px cell placed at x = -10, so data cells start at column
	 * 1.
	 */
	public BKGridCell Cells[][];
	BKSwipListener swipListener;
	Context context;
	/**
	 * Passed unchanged to every BackupHandler call and to EditScreen.
	 */
	private int destination = 0;

	BKGridCell focusedCell;
	/**
	 * Count of columns whose type code is -2; showDetails passes it to
	 * CSSUtilities.getBackupFilePath.
	 */
	private int TotalImageColumns = 0;
	/**
	 * startRID is the zero-based offset of the first record on the page. startCID is the
	 * columnNames index of the first shown column; getDataInCursor keeps it at 4 or more, so
	 * entries 0 to 3 never appear as grid columns.
	 */
	private int startRID, startCID;
	/**
	 * View size in pixels; each columnWidths entry is a percentage of Width.
	 */
	private double Width, Height;

	private int minColWidth = 100;
	private int minRowHeight = CSSUtilities.dpToPx(35);
    private final static byte SEARCHED = (byte)1;
	private String currentProfile;
	private String searchedQuery = "";
	/**
	 * Per-column settings indexed like columnNames: width in percent of Width, gravity from
	 * getColumnAlignment, and text colour. getGridInfoString serializes all three.
	 */
	private int[] columnWidths, columnAlignments, columnTextColors;

	/**
	 * Record count of the profile, or of the search matches in SEARCHED mode; getDataInCursor
	 * recomputes it on every load.
	 */
	public int totNoOfRecords;

	private String[] columnNames;
	/**
	 * Parallel with dateTimeIndex: entry n of each holds the name and the columnNames index of the
	 * same date or time column, so getColValue can find a column's type from its name.
	 */
	private Vector<String> dateTimeColumn;
	private boolean isCaseSensitive;
	private Vector<Integer> dateTimeIndex;

	private short[] columnType;
	private int totNoOfColumns;
	/**
	 * visibleColumns counts the columns from startCID that start inside Width. maxCols and maxRows
	 * size Cells, and maxRows includes the header row.
	 */
	private int visibleColumns, maxCols, maxRows;
	/**
	 * Equals SEARCHED while searchedQuery filters the data; getDataInCursor sets it to 0 when the
	 * search matches nothing.
	 */
	private byte Mode;
	private int fontsize;
	/**
	 * Current page of rows. The first four columns are source, record id, recordStatus and
	 * recordInfo (see getSampleQuery), followed by one column per shown grid column.
	 */
	private Cursor cursorForTableData;

	/**
	 * Set while a swipe or focus move is handled; onFling ignores flings while it is true.
	 */
	public boolean lock = false;
    BackupSearch bkSearch; 
	private GestureDetector gestureScanner;
	/**
	 * Formats numeric cells with US symbols and no grouping, so 1234.5 shows as 1234.5 whatever
	 * the device locale.
	 */
	private DecimalFormat dFormat;

	private GridActionListener gridActionListener;

	/**
	 * Loads the column metadata, builds the cells and the search clause, then loads the first
	 * page. tempCID is shifted by 4 to index columnNames. Any failure is logged, which can leave
	 * the grid only partly built.
	 */
	public BackupGridView(Context context, String currentProfile, int tempRID,
			int tempCID, double Width, double Height, GridInfo info,
			int destination, byte Mode, BackupSearchSettings bkSrchSettings,
			BackupSearch bkSearch) {
		super(context);
        String logStr = "";
		try {
			this.Mode = Mode;
            this.bkSearch = bkSearch;
            
			this.currentProfile = currentProfile;
			this.destination = destination;
			this.context = context;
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

			// Count, names and types come from BackupHandler; columnType is indexed like
			// columnNames.
			totNoOfRecords = BackupHandler
					.getRecordCount(currentProfile, destination);
			columnNames = BackupHandler.getColumnNames(currentProfile, destination);
			totNoOfColumns = columnNames.length;
			columnType = BackupHandler.getColumnType(this.currentProfile, destination);
			
			for (int i = 0; i < columnType.length; i++) {
				if (columnType[i] == -2) {
					TotalImageColumns++;
				}
			}
			
			fontsize = 18;

			columnWidths = new int[columnNames.length];
			columnAlignments = new int[columnNames.length];
			columnTextColors = new int[columnNames.length];

			// Every column starts at 33 percent of Width.
			int colWidth = 33;
			for (int i = 0; i < columnWidths.length; i++) {
				columnWidths[i] = colWidth;
				columnTextColors[i] = Color.BLACK;

				columnAlignments[i] = getColumnAlignment(i);
			}

			// Counts columns from startCID until their widths use up Width, including a column
			// that starts inside Width but runs past it. At Width 480 each 33 % column takes 158.4
			// px, so w goes 480, 321.6, 163.2, 4.8, -153.6. That gives 4 visible columns when
			// enough columns exist.
			visibleColumns = 0;
			int temp = this.startCID;

			double w = this.Width;
			while (w > 0 && temp < totNoOfColumns) {
				w = w - (columnWidths[temp] * (this.Width / 100));
				temp++;
				visibleColumns++;
			}
    		logStr += "d";
			this.setBackgroundColor(Color.GRAY);

			try 
			{
				// Example: Width 480 gives ceil(48) = 48, then ceil(480 / 48 + 1) = 11, and adding
				// 2 makes maxCols 13.
				maxCols = (int) Math.ceil(Width / 100 * 10);
				maxCols = (int) Math.ceil(Width / maxCols + 1);

				// Rows of minRowHeight that fit in Height, plus one. If minRowHeight is 70 px,
				// Height 800 gives 11 + 1 = 12 rows: a header and 11 data rows.
				maxRows = (int) (Height / minRowHeight);

				maxCols = maxCols + 2;
				maxRows = maxRows + 1;

				// Cells are created here with a uniform 100 px width; addBKGridCellsOnScreen lays
				// them out again later with the real column widths.
				Cells = new BKGridCell[maxRows][maxCols];

				int l = 0;
				int t = 0;
				int r = minColWidth;
				int b = minRowHeight;

				BKGridCell cell;
				// One listener instance serves every cell and is also kept in swipListener, which
				// onFling calls.
				GridSwipListener gsl = new GridSwipListener();
                swipListener = gsl;
                int cnt = 0;
				for (int i = 0; i < maxRows; i++) {
					for (int j = 0; j < maxCols; j++) {

						// Row 0 is dark grey with white text; data rows alternate a light tint on
						// even rows with white on odd rows.
						if (i == 0) {
							cell = new BKGridCell(context, Color.DKGRAY, i, j, gsl,
                                                  this.Width, this.Height, fontsize);
							cell.setFocusable(true);
							cell.setFocusableInTouchMode(false);
							cell.setTextColor(Color.WHITE);
						} else if (i % 2 == 0) {
							cell = new BKGridCell(context, Color.rgb(230, 231, 252),
							                      i, j, gsl, this.Width, this.Height, fontsize);
						} else {
							cell = new BKGridCell(context, Color.WHITE, i, j, gsl,
							                      this.Width, this.Height, fontsize);
						}

						// Column 0 gets a 9 px cell at x = -10, so it lies almost wholly left of
						// the view and data columns start at x = 0.
						if (j == 0) {
							addView(cell, cnt, new AbsoluteLayout.LayoutParams(9,
									b - 1, -10, t));
						} else {
							addView(cell, cnt, new AbsoluteLayout.LayoutParams(r - 1,
									b - 1, l, t));
							l = l + minColWidth;
						}

						Cells[i][j] = cell;
                        cnt++;
					}
					l = 0;
					t = t + minRowHeight;
				}
				logStr += "f";
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
                    "<BKGrid1>" + e.toString());
			}

			// Collects columns with type codes 9, 10, 11, 15 or 93, the codes that
			// mapCursorDataOnGrid formats through TimeStamp.
			dateTimeColumn = new Vector<String>();
			dateTimeIndex = new Vector<Integer>();

			try {
				for (short ii = 0; ii < columnType.length; ii++) {
					if ((columnType[ii] == 10)
                        || (columnType[ii] == 11)
                        || (columnType[ii] == 15)
                        || (columnType[ii] == 93) 
						|| (columnType[ii] == 9)) {
						dateTimeColumn.add(columnNames[ii]);
						dateTimeIndex.add(new Integer(ii));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Builds the WHERE clause once; getDataInCursor appends it to getSampleQuery on every
			// page load. Each search column gives one condition and the conditions are joined with
			// OR. WholeWordOnly takes precedence over FieldBeginsWith, which takes precedence over
			// MultipleWordSearch. Example: columns Name and City with values o'k and x in the
			// default mode give " where  [Name] like '%o''k%' OR  [City] like '%x%'".
			if(Mode == SEARCHED)
			{
				isCaseSensitive = bkSrchSettings.CaseSensitive;
				// Splits only the first search value into words on spaces, and MultipleWordSearch
				// applies these same words to every search column. For "red car", each column gets
				// [col] like '%red%' AND [col] like '%car%'. Since AND binds tighter than OR, a
				// row matches when any one column contains all the words.
				StringTokenizer tok = new StringTokenizer(bkSrchSettings.JumpValue[0], " ");
				Vector<String> words = new Vector<String>();
				while(tok.hasMoreTokens())
				{  
						words.add(tok.nextToken());

				}
				int size = words.size();
				searchedQuery += " where ";
				for (int k = 0; k < bkSrchSettings.JumpColumnName.length; k++) {
					// Without wildcards, LIKE compares the whole field, so only fields equal to
					// the value match.
					if (bkSrchSettings.WholeWordOnly) {
						searchedQuery += " ["
                            + bkSrchSettings.JumpColumnName[k] + "] like '"
                            + escapeQuote(bkSrchSettings.JumpValue[k]) + "'";
					} else if (bkSrchSettings.FieldBeginsWith) {
						searchedQuery += " ["
								+ bkSrchSettings.JumpColumnName[k]
								+ "] like '" + escapeQuote(bkSrchSettings.JumpValue[k])
								+ "%'";
					} else if(bkSrchSettings.MultipleWordSearch){
						for(int j =0; j<size; j++)
						{
							searchedQuery += " ["
									+ bkSrchSettings.JumpColumnName[k]
									+ "] like '%" + escapeQuote(words.elementAt(j))
									+ "%'";
							if (j < size-1) {
								searchedQuery += " AND ";
							}
						}
					}else{
						searchedQuery += " ["
								+ bkSrchSettings.JumpColumnName[k]
								+ "] like '%" + escapeQuote(bkSrchSettings.JumpValue[k])
								+ "%'";
					}
					if (k < bkSrchSettings.JumpColumnName.length - 1) {
						searchedQuery += " OR ";
					}
				}
			}
			// Must follow the cell and search setup above, since the query uses searchedQuery and
			// the mapping writes into Cells.
			getDataInCursor();
			mapCursorDataOnGrid();

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<BKGrdView><" + logStr + ">:" + e.toString());
		}

	}
    /**
     * Closes the cursor and drops the cells, context and listeners. Later moves or Refresh find
     * Cells or the cursor null, so call this only when the grid is discarded.
     */
    public void cleanUP() {
        if (cursorForTableData != null && !cursorForTableData.isClosed()) {
            cursorForTableData.close();
        }
        cursorForTableData = null;
        focusedCell = null;
        Cells = null;
        context = null;
        gestureScanner = null;
        gridActionListener = null;
    }
    
	public void AcquireLock() {
		lock = true;
	}

	public void ReleaseLock() {
		lock = false;
	}

	public void setActionListener(GridActionListener listener) {
		this.gridActionListener = listener;
	}
	public void setSearchListener(BackupSearch listener)
    {
        this.bkSearch = listener;
    }
	
	public String getProfileName() {
		return currentProfile;
	}

	/**
	 * Serializes the current widths, alignments and colours into one string through
	 * CSSUtilities.ObjectToString; returns null if that fails.
	 */
	public String getGridInfoString() {
        String s = null;
		try{
            GridInfo gi = new GridInfo(
                columnWidths, columnAlignments, columnTextColors);
            s = CSSUtilities.ObjectToString(gi);
        }catch(Exception e){
            logHandler.getInstance().appendLogEntry(
                "<BKGV.GGIS>" + e.toString());
		}
        return s;
	}

	/**
	 * Reloads the page at the current startRID and startCID; any failure is dropped silently.
	 */
	public void Refresh() {
		try {
			getDataInCursor();
			mapCursorDataOnGrid();
		} catch (Exception e) {
		}
	}

	/**
	 * x and y are ignored; the grid is only rebuilt for the new width and height.
	 */
	public void setCordinates(int x, int y, int w, int h) {
		ReBuild(w, h);
	}

	/**
	 * The cursor row is cell.rowIndex - 1 because row 0 is the header. The column is found by
	 * matching the header text against columnNames without regard to case, and that index is used
	 * as the cursor column. A non-null blob is written to newImage.bmp in the external storage
	 * root, then decoded and shown in a dialog. Nothing is shown for a null blob or an unmatched
	 * name.
	 */
	public void showImage(BKGridCell cell) {
		try {
			int index = -1;
			cursorForTableData.moveToPosition(cell.rowIndex - 1);
			String columnName = Cells[0][cell.colIndex].getText().toString();
			for (int i = 0; i < columnNames.length; i++) {
				if (columnNames[i].equalsIgnoreCase(columnName)) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				byte[] bytedata = cursorForTableData.getBlob(index);
				if (bytedata != null) {
					File root = Environment.getExternalStorageDirectory();
					File gpxfile = new File(root, "newImage.bmp");
					FileOutputStream fout = new FileOutputStream(gpxfile);
					fout.write(bytedata);
					fout.flush();
					fout.close();
					ByteArrayInputStream imageStream = new ByteArrayInputStream(
                        bytedata);
					Bitmap theImage = BitmapFactory.decodeStream(imageStream);
					ImageView view = new ImageView(cell.getContext());
					view.setImageBitmap(theImage);

					AlertDialog dlg = (new AlertDialog.Builder(
                        this.getContext())).setTitle(
                            EvtavexDatabase.app_name).setIcon(
                                R.drawable.wdbvpo).setView(view).create();

					dlg.show();
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<BKGV.ShowImg>" + e.toString());
		}
	}
	
	
	/**
	 * Returns Exact Record Index of Focused Cell
	 */
	public int getCellRecordIndex() {
		// Adds the page start to the focused row minus one for the header, so startRID 20 and row
		// 3 give 22. Returns 0 when no cell has focus, as the null access is caught.
		int i = 0;
		try {
			i = this.startRID + (focusedCell.rowIndex - 1);

		} catch (Exception e) {
		}
		return i;
	}
	/**
	 * Moves to the page holding a zero-based record index and focuses that record in column 1.
	 * Pages start at multiples of maxRows - 2; with maxRows 12, record 23 gives page start 20 and
	 * offset 3. Cells[4][1] then gets focus, and with 25 records the listener is told "[24/25]".
	 * Data reloads only when the page start changes, and then colIndex becomes startCID, which
	 * getDataInCursor raises to at least 4.
	 */
	public void setFocus(final int recIndex, int colIndex) {
		try {
            int expectedRecIndex = (recIndex / (maxRows - 2)) 
                * (maxRows - 2);
            int offset = recIndex % (maxRows - 2);
            if (expectedRecIndex < 0) {
                expectedRecIndex = 0;
            }
            if (expectedRecIndex > totNoOfRecords) {
                expectedRecIndex = totNoOfRecords;
            }
            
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
                	if(w == 0) {
                		visibleColumns = visibleColumns + 1;
                	}
                	while(this.startCID + this.visibleColumns > this.totNoOfColumns) {
                		this.visibleColumns--;
                	}
                	getDataInCursor();
                	mapCursorDataOnGrid();
            }
			// Row offset + 1 because row 0 is the header.
			Cells[offset + 1][1].requestFocus();
			if(gridActionListener!=null){
				gridActionListener.gridAction(1, null,
						"[" + (this.startRID + Cells[offset + 1][1].rowIndex) 
						+ "/" + this.totNoOfRecords + "]", null);
			}
		} catch (Exception e) {
            logHandler.getInstance().appendLogEntry(
                "<BKGV.SF>" + e.toString());
		}
	}
	/**
	 * Returns the record source (first cursor column) of the focused cell
	 * @return record source of focused cell
	 */
	public int getRecordSoruce() {
		
		int i = -1;
		try {
			// Moving to the first row and then rowIndex - 1 forward makes row 1 read the first
			// cursor row. Returns -1 when no cell has focus or the cursor fails.
			cursorForTableData.moveToFirst();

			cursorForTableData.move(focusedCell.rowIndex - 1);
			i = cursorForTableData.getInt(0);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Returns the record id (second cursor column) of the focused cell
	 * @return record id of focused cell(RecordIndex)
	 */
	public int getRecordIndex() {
		int i = -1;
		try {
			cursorForTableData.moveToFirst();

			cursorForTableData.move(focusedCell.rowIndex - 1);
			i = cursorForTableData.getInt(1);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Same as getRecordSoruce() but for a given cell; returns -1 on any failure, such as a null or
	 * closed cursor.
	 */
	public int getRecordSoruce(BKGridCell cell) {
		int i = -1;
		try {
            cursorForTableData.moveToFirst();
			cursorForTableData.move((cell.rowIndex - 1));
			i = cursorForTableData.getInt(0);

		} catch (Exception e) {
		}
		return i;
	}
/**
 * Returns the record id (second cursor column) of the given cell
 * @return record id of the cell(RecordIndex)
 */
	public int getRecordIndex(BKGridCell cell) {
		int i = -1;
		try {
			cursorForTableData.moveToFirst();
			cursorForTableData.move(cell.rowIndex - 1);
			i = cursorForTableData.getInt(1);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * The parameter is a columnType index, not a type code. Codes -6 and 2 to 8 align right; 10,
	 * 11, 15, 93 and -2 centre; any other code aligns left. An index out of range yields CENTER.
	 */
	public int getColumnAlignment(int type) {

		int i = Gravity.CENTER;
		try {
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

	/**
	 * The WHERE clause from the constructor, or empty outside SEARCHED mode; getDataInCursor
	 * clears it when a search finds nothing.
	 */
	public String getSearchedQuery() {
		return searchedQuery;
	}

	// Doubles single quotes so a search value stays inside its SQL literal
	private static String escapeQuote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public boolean isCaseSensitive() {
		return isCaseSensitive;
	}

	/**
	 * Rebuilds the cell matrix for a new size the same way the constructor does, recounts
	 * visibleColumns from startCID and reloads the page. All child views are removed first, so the
	 * old cells leave the layout.
	 */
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
			Cells = new BKGridCell[maxRows][maxCols];
			l = 0;
			t = 0;
			int r = minColWidth;
			int b = minRowHeight;
			BKGridCell cell;
			GridSwipListener gsl = new GridSwipListener();
			int cnt = 0;
			for (int i = 0; i < maxRows; i++) {
				for (int j = 0; j < maxCols; j++) {
					if (i == 0) {
						cell = new BKGridCell(context, Color.DKGRAY, i, j, gsl,Width, Height, fontsize);
						cell.setFocusable(true);
						cell.setFocusableInTouchMode(false);
						cell.setTextColor(Color.WHITE);
					} else if (i % 2 == 0) {
						cell = new BKGridCell(context, Color.rgb(230, 231, 252), i,
								j, gsl, Width, Height, fontsize);
					} else {
						cell = new BKGridCell(context, Color.WHITE, i, j, gsl, Width,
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
                "BKGV.ReBld" + e.toString());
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
		// Returning false lets touches reach the cells first; this layout's onTouchEvent sees only
		// what the cells do not consume.
		return false;
	}

	/**
	 * Plain OK dialog; getDataInCursor uses it when a search finds no records.
	 */
	public void showMessage(String message) {
		new AlertDialog.Builder(this.getContext()).setMessage(message).
            setTitle("Evtavex Database").setPositiveButton(
                "Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
	}
	/**
	 * Re-adds each visible cell after mapCursorDataOnGrid has removed all views, laying out every
	 * row from x = 0. For each visible data cell, tempCID steps from startCID, and the width is
	 * ceil(percent × Width / 100) minus a 1 px gap. At Width 480 and 33 % that is ceil(158.4) - 1
	 * = 158 px. Hidden cells are skipped and do not advance the child index cnt.
	 */
	private void addBKGridCellsOnScreen() {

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
								r = (int) Math.ceil(this.columnWidths[tempCID]
                                    * (Width / 100));
							} catch (Exception e) {
							}
							// Header cells keep their own colour and gravity; only data rows take
							// the column's alignment and text colour.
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
                "<BKGV.AGCOS>" + e.toString());
		}

	}

	/**
	 * Opens EditScreen for the cell's record, passing the profile, destination, record id (cursor
	 * column 1), source (cursor column 0) and a flag marking it as a backup record.
	 * FLAG_ACTIVITY_SINGLE_TOP reuses an EditScreen already at the top of the stack.
	 */
	public void showSingleRecord(BKGridCell cell) {
		try {
			int recordId = getRecordIndex(cell);
			int recordSource = getRecordSoruce(cell);

			Intent editscr = new Intent(context, EditScreen.class);

			Bundle bdl = new Bundle();
			bdl.putString("profileName", currentProfile);
			bdl.putInt("destination", destination);
			bdl.putInt("recordId", recordId);
			bdl.putInt("recordSource", recordSource);
			bdl.putBoolean("IsBackuRecord", true);

			editscr.putExtras(bdl);
			editscr.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(editscr);
		} catch (Exception e) {
            logHandler.getInstance().appendLogEntry(
                "<BKGV.ShowSnglRec>" + e.toString());
		}
	}

	/**
	 * Hides all cells and resets their record info, then writes column names from cursor column 4
	 * onward into row 0. Each later row gets one cursor row, with col = column count - 4 data
	 * cells per row. Cursor column tempCID maps to columnType index startCID + tempCID - 4, which
	 * selects the format. The finally block re-adds the visible cells, so the grid is laid out
	 * even if filling stops part-way.
	 */
	private void mapCursorDataOnGrid() {
		int i = 0, j = 0, col, row, recsrc = 0, recid = 0;
		try {
			if (this.cursorForTableData != null) {
				cursorForTableData.moveToFirst();
				col = cursorForTableData.getColumnCount();
				row = cursorForTableData.getCount();
				col = col - 4;

				String[] colNames = this.cursorForTableData.getColumnNames();
				// Views are removed here and added back by addBKGridCellsOnScreen, so hidden cells
				// take no part in layout.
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

						// i runs from 0 to row inclusive. Row 0 is the header and does not advance
						// the cursor, so data row i reads cursor row i - 1. The loop stops once
						// the cursor passes its last row, and rows beyond maxRows - 1 fail the
						// bounds check.
						for (i = 0; i <= row; i++) {

							int tempCID = 4;
							// Every cell in a row is tagged with that row's source and record id,
							// parsed as integers from cursor columns 0 and 1.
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
                                                    colNames[tempCID]);
												tempCID++;

												// On an empty page, row 1 shows "<Empty>" under each
												// header cell.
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
											switch (this.columnType[this.startCID +
                                                                    (tempCID - 4)]) {
											case 2:
											case 3:
											case 6:
											case 7:
											case 8:
												// Codes 2, 3, 6, 7 and 8 are read as doubles and
												// shown with at most 7 decimals, so 0.1234567891
												// shows as 0.1234568.
												this.dFormat.setMaximumFractionDigits(7);
												String formatted = this.dFormat.format(
                                                    this.cursorForTableData.getDouble(
                                                        tempCID));
												this.Cells[i][j].setText(formatted);
												break;

											// Codes -6, 4 and 5 show the raw string.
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
											// Other codes go through getColValue, which formats
											// only columns listed in dateTimeColumn.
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
											int cellColor = this.Cells[i][j].getColor();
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
                        "<BKGV.MCDOG>" + e.toString());
				} finally {
					addBKGridCellsOnScreen();
				}
			}
		} catch (Exception eee) {
            logHandler.getInstance().appendLogEntry(
                "<BKGV.MCDOG><" + i + "><" + j + ">" + eee.toString());
		}
	}

	/**
	 * When the name is in dateTimeColumn, finds its columnNames index through the parallel
	 * dateTimeIndex and formats the value by that column's type; other values are returned
	 * unchanged. With duplicate names, indexOf makes the first match win.
	 */
	public String getColValue(String columnName, String value) {
		String blank = "";
		if ((this.dateTimeColumn != null && 
             this.dateTimeColumn.contains(columnName)))

		{
			int type, col_index;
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

	/**
	 * rowIndex is a cursor position and columnIndex a cursor column. Columns above 3 map to
	 * columnType index startCID + columnIndex - 4, so with startCID 6, cursor column 5 is column
	 * 7. Non-empty date and time values are formatted by type. Any failure, such as a bad row, is
	 * logged and yields "".
	 */
	public String getColumnData(int rowIndex, int columnIndex) {
		String value;
		String blank = "";
		try {
			cursorForTableData.moveToPosition(rowIndex);
			value = cursorForTableData.getString(columnIndex);
			if (columnIndex > 3) {
				int samplenu = this.startCID + (columnIndex - 4);
				if (dateTimeIndex.contains(new Integer(samplenu)) && value.length() > 0) {
					int type = columnType[samplenu];
					switch (type) {
					case 11:
					case 15:
					case 93: {
						value = TimeStamp.getDateTimeByPreference(value);
						break;
					}
					case 10: {
						value = TimeStamp.getTimeByPreference(value);
						break;
					}
					case 9: {
						value = TimeStamp.getDateByPreference(value);
						break;
					}
					default:
						{
							value = blank;
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<BKGV.getColumnData><" + rowIndex + "><" + columnIndex +
                "><" + blank + ">");
			value = "";
		}
		return value;
	}

	/**
	 * Returns to the first page and the first data column, recounts visibleColumns and reloads.
	 */
	public void map() {
		this.startRID = 0;
		this.startCID = 4;
		this.totNoOfColumns = this.columnNames.length;
		int temp = this.startCID;
		this.visibleColumns = 0;
		double w = this.Width;
		while (w > 0 && temp < this.totNoOfColumns) {
			w = w - (this.columnWidths[temp] * (this.Width / 100));
			temp++;
			this.visibleColumns++;
		}
		// w is exactly zero only when the counted columns fill Width exactly, and one more column
		// is then counted. The loop after it trims visibleColumns so startCID + visibleColumns
		// never passes totNoOfColumns.
		if (w == 0) {
			this.visibleColumns = this.visibleColumns + 1;
		}
		while (this.startCID + this.visibleColumns > this.totNoOfColumns) {
			this.visibleColumns--;
		}
		Refresh();
	}

	/**
	 * Scrolls left by a screen: walks left from startCID - 1, summing widths until they pass
	 * Width, and starts at the leftmost column that still fits. At Width 480 with 158.4 px columns
	 * and startCID 10, the sum passes Width at column 6, so startCID becomes 7 and columns 7 to 9
	 * come into view. If column 4 is reached without passing Width, the loop ends at 3 and i++
	 * gives 4.
	 */
	public void moveLeft() {
		try {
			if (this.startCID > 4) {
				double w = 0;
				int i;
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
                "<BKGV.moveLeft>" + e.toString());
		}
	}

	/**
	 * Scrolls right so the last counted column, which may be cut off, becomes the first: startCID
	 * 4 with 4 visible columns moves to 7.
	 */
	public void moveRight() {
		try {
			try {
				if ((this.startCID < this.totNoOfColumns - 1) && 
                    (this.startCID + (this.visibleColumns - 1) <=
                     this.totNoOfColumns)) {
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
                    "<BKGV.moveRight>" + e.toString());
			}
		} catch (Exception e1) {
			logHandler.getInstance().appendLogEntry(
                "<BKGV.moveRight>" + e1.toString());
		}
	}

	/**
	 * Moves back one page of maxRows - 2 records, stopping at 0. A page shows up to maxRows - 1
	 * rows but moves by maxRows - 2, so neighbouring pages share one record.
	 */
	public void moveUp() {
		try {
			this.startRID = this.startRID - (this.maxRows - 2);
			if (this.startRID < 0) {
				this.startRID = 0;
			}
			getDataInCursor();
			mapCursorDataOnGrid();

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<BKGV.moveUp>" + e.toString());
		}
	}

	/**
	 * Moves forward without a bound; getDataInCursor pulls startRID back to the last page start
	 * when it passes the last record.
	 */
	public void moveDown() {
		try {
			this.startRID = this.startRID + (this.maxRows - 2);
			getDataInCursor();
			mapCursorDataOnGrid();

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<BKGV.moveDown>" + e.toString());
		}
	}

	/**
	 * Selects the four fixed fields, then visibleColumns names from startCID. Columns with code -2
	 * become the literal '<Image>' under the column's name, so no image data is read and
	 * showDetails can recognise the text. The substring drops the final comma, so text column A
	 * and image column B give "... [recordInfo],[A] , '<Image>' as [B] from [P]". Returns "" on
	 * failure.
	 */
	public String getSampleQuery() {
        String s;
       	try {
			String sampleQuery =
                "select [wdbvpSource], [wdbvpRecID]," + 
                " [recordStatus], [recordInfo],";

			int k = 0;
		
			for (int i = this.startCID; i < columnNames.length && 
                     k < this.visibleColumns; i++, k++) {
				if (columnType[i] == -2) {
					sampleQuery = sampleQuery + " '<Image>' as [" +
                        columnNames[i] + "] ,";
				} else {
					sampleQuery = sampleQuery + "[" + 
                        columnNames[i] + "] ,";
				}
			}

            s = sampleQuery.substring(
                0, sampleQuery.length() - 1) + "from [" + 
                currentProfile +"]";
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<BKGrdView.gSmpleQuery>" + e.toString());
            s = "";
		}
        return s;
	}

	/**
	 * Every touch goes to the gesture detector, which calls onFling. The event is then marked
	 * cancelled and always reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			gestureScanner.onTouchEvent(event);
			event.setAction(MotionEvent.ACTION_CANCEL);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<BKGV.onTouchEvent>" + e.toString());
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return true;
	}

	/**
	 * Refreshes the record count and clamps startRID and startCID. It then swaps in a cursor of up
	 * to maxRows - 1 rows from startRID, one fewer than the cell rows to leave room for the
	 * header. In SEARCHED mode, both count and rows use searchedQuery and the case setting.
	 */
	public void getDataInCursor() {
        Cursor tempCursor;
		try {
			if(Mode == SEARCHED){
				totNoOfRecords = BackupHandler.getRecordCountForFind(searchedQuery, isCaseSensitive, currentProfile, destination);
				// A search that matches nothing switches back to the full table before rows are
				// fetched, so the grid shows all records and the user is told.
				if(totNoOfRecords <= 0){
					Mode = 0;
					searchedQuery = "";
					this.bkSearch.openAsNomralMode();
					totNoOfRecords = BackupHandler
							.getRecordCount(currentProfile, destination);
					showMessage("No Record Found!");
				}
			}else{
				totNoOfRecords = BackupHandler.getRecordCount(
                    currentProfile, destination); 
			}
			if (this.startRID < 0) {
				this.startRID = 0;
			}
			// A start past the last record moves to the last page start: 25 records with pages of
			// 10 give (25 - 1) / 10 = 2, so 20. With no records, integer division gives (-1) / 10
			// = 0, so the start is 0.
			if (this.startRID > (totNoOfRecords-1)) {
				int temp = this.maxRows -2;
                int j = (totNoOfRecords-1) / temp;
				this.startRID = ((this.maxRows -2) * j);
			}
			if (this.startCID < 4) {
				this.startCID = 4;
			}
			if (this.startCID > this.totNoOfColumns - 1) {
				this.startCID = this.totNoOfColumns - 1;
			}

			if(Mode == SEARCHED){
				tempCursor = BackupHandler.getCurrentProfileFindDataByRows(
                    getSampleQuery() + searchedQuery, 
					isCaseSensitive, startRID, maxRows-1, currentProfile,
                    destination);
			}else{
				tempCursor = BackupHandler.getCurrentProfileDataByRows(
                    currentProfile, getSampleQuery(), startRID, maxRows-1,
                    destination); 
			}
			
			// The old cursor is closed only once a new one exists; if the query returns null, the
			// previous page stays mapped.
			if (tempCursor != null) {
				tempCursor.moveToFirst();

				if (this.cursorForTableData != null) {
					if (this.cursorForTableData.isClosed() == false) {
						this.cursorForTableData.close();
					}
					this.cursorForTableData = null;
				}
				this.cursorForTableData = tempCursor;
			}else{
				logHandler.getInstance().appendLogEntry(
                    "<GV.GDIC> NULL CURSOR");
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
                "<BKGV.getDataInCursor>:" + e.toString());
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// When the layout itself gains focus, it passes focus on to focusedCell, with lock raised
		// while focus moves.
		if (gainFocus) {
			try {
				if (this.focusedCell != null) {
					lock = true;
					this.focusedCell.requestFocus();
					lock = false;
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * "<Image>" is the text getSampleQuery places in image columns. For those, the image is
	 * decoded from the backup file path built from profile, column, source, record id, destination
	 * and TotalImageColumns. Any other cell shows its full text in a dialog titled with the column
	 * name.
	 */
	public void showDetails(BKGridCell cell) {
		try {
			String colName = this.Cells[0][cell.colIndex].getText().toString();
			if (cell.getText().toString().equalsIgnoreCase("<Image>")) {
				int recordId = getRecordIndex(cell);
				int recordSource = getRecordSoruce(cell);
				String filepath = CSSUtilities.getBackupFilePath(
                    currentProfile, colName, recordSource, recordId, 
                    destination, TotalImageColumns);
				Bitmap theImage = CSSUtilities.DecodeImage(filepath);
				ImageView view = new ImageView(this.getContext());
                view.setImageBitmap(theImage);

				AlertDialog dlg = (new AlertDialog.Builder(
                                      this.getContext())).setCancelable(
                                          true).setTitle(colName).setIcon(
                                              R.drawable.wdbvpo).setView(view).create();
				dlg.show();
			} else {
				AlertDialog dlg = (new AlertDialog.Builder(this.getContext()))
                    .setTitle(colName).setPositiveButton(
                        "OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setMessage(cell.getText()).show();
			}		
		} catch (Exception e) {
            logHandler.getInstance().appendLogEntry(
                "<BKGrd.ShowDtl>" + e.toString());
		}
	}
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Turns a fling into a swipe action on the focused cell, or on Cells[1][1] when none has
	 * focus. A rightward fling sends 3 and scrolls left; a leftward fling sends 4 and scrolls
	 * right. A downward fling sends 1 for the previous page; an upward fling sends 2 for the next.
	 * lock is raised before each call and swip clears it; flings are ignored while lock is set or
	 * the view is detached.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (this.getParent() != null && swipListener != null && !lock) {
			BKGridCell cell = null;
			try {
				View v = this.getFocusedChild();
				cell = (BKGridCell) v;
			} catch (Exception e) {
				cell = Cells[1][1];
			}
			if (cell == null) {
				cell = Cells[1][1];
			}
			int distanceX = (int) (e2.getX() - e1.getX());
			// A fling counts as horizontal only if it travels more than MAJOR_MOVE pixels along x
			// and is faster along x than along y. Otherwise it counts as vertical if it travels
			// more than MAJOR_MOVE pixels along y.
			if (Math.abs(distanceX) > MAJOR_MOVE
					&& Math.abs(velocityX) > Math.abs(velocityY)) {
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

	/**
	 * Action codes: 1 previous page, 2 next page, 3 scroll left, 4 scroll right, 11 open the
	 * record, 12 show details. Each early return at an edge clears lock itself.
	 */
	class GridSwipListener implements BKSwipListener {

		public void swip(int Action, BKGridCell cell) {

			switch (Action) {
			case 4:

				// Nothing lies to the right when the columns from startCID to the last fit in
				// Width, so the lock is released without scrolling.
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

				// Refused when the page already reaches the end: startRID 20, maxRows 12 and 25
				// records give 31 > 25.
				if ((startRID + (maxRows - 1) > totNoOfRecords)) {
					lock = false;
					return;
				}
				moveDown();
				break;

			case 11:
				showSingleRecord(cell);
				break;
			case 12:
				showDetails(cell);
				break;
			}
			// Focus returns to the acting cell and is then adjusted: a cell in the last row passes
			// focus one row up, and a hidden cell passes it to column 1 of its row. If that fails,
			// Cells[1][1] takes focus; lock is always cleared.
			cell.requestFocus();

			try {
				View v = getFocusedChild();
				BKGridCell temp = (BKGridCell) v;
				if (temp.rowIndex == (maxRows - 1)) {
					Cells[temp.rowIndex - 1][temp.colIndex].requestFocus();
				} else if (!temp.isShown()) {
					Cells[temp.rowIndex][1].requestFocus();
				}
			} catch (Exception e) {
				Cells[1][1].requestFocus();
			} finally {
				lock = false;
			}
		}

		/**
		 * Uses the same action codes as swip but sets focus itself after a move. Right lands in
		 * column 1 and down lands in row 1. Up keeps whatever focus the reload leaves. Errors are
		 * swallowed.
		 */
		public void gotFocus(int Action, BKGridCell cell) {
			try {
                switch (Action) {
                case 4:

                    // Refused once the last column is already counted in visibleColumns.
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
                    // Example: prevStartCID 10 and new startCID 7 focus column 3, which now shows
                    // columnNames index 9.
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
	 * Closes and drops the cursor and removes all cells from the layout. Cells stays allocated, so
	 * Refresh or a move can fetch a new cursor and fill the grid again.
	 */
	public void setEmpty() {

		if (cursorForTableData != null && !cursorForTableData.isClosed()) {
			cursorForTableData.close();
		}
		cursorForTableData = null;
		removeAllViews();
	}

}
