package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;
import com.evtavex.anynwfi.utils.ConversionUtils;
import com.evtavex.anynwfi.utils.ScreenSizeHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class findResultMultiRecordContainer  extends View implements CSSConstants {

	/**
	 * table Layout structures
	 */
	private int screenHeight = 0;
	private int screenWidth = 0;
	private int rowHeight = 0;
	private int columnWidth = 0;

	// get totalTableRow from DB and update
	public int totalTableRow = 0;
	// get totalTableColumn from DB and update 
	public int totalTableColumn = 0;

	
	public int totalFindRows=0;

	public int startRowIndex = 0;
	public int lastRowIndex = 0;
	/**
	 * Columns 0-3 are fixed columns (2 is the record status, 3 the status message); drawing and
	 * selection start at column 4.
	 */
	public int startColIndex = 4;
	public int lastColIndex = 0;
	private int colTitleHeight = CSSUtilities.dpToPx(30);

	public String[][] colValues; 
	public int numOfColInScreen = 0;
	public int numOfRowInScreen = 0;

	private boolean isColumnClipped = false;
	private boolean isRecordClipped = false;

	public int currSelRecordIndex = 0 ;
	public int currSelColumnIndex = 4 ; // Set this value to 4 , because the leading columns are fixed columns with<recordStatus and statusMessage> 

	public int currSelRecordIndexToDisplay = 1; 
	private short []columnType;
	public String []columnNames;
	public String []findColumnNames;
	public int TotalImageColumns =0;
	private short dateFormat = 0;
	private short timeFormat = 0;

	Cursor cursorForTableData;
	private int tempCurrSelRecIdx = 0;
	private int tempCurrSelColIdx = 0;

	Paint paint ;
	int gridLineColor = Color.GRAY;
	
	private String executeQuery;
	private String findWhat;
	private boolean[] findFlags;
	private boolean isCheckForDateTime=false;
	private Context context = null;
	Point currSelPt = new Point ();
	private ArrayList<Integer> dateTimeColumn ;
	 private boolean isCase=false;
	 private boolean appRegFlag=false;
	 public boolean isVerticalScroll =false;
	 public boolean isHorizontalScroll =false;
	 private boolean isFirstTime=true;
	 boolean isShowUnSyncRecord=false;
	 ProfileInfo pInfo;
	 private String currentProfile;
	int destination;
		public findResultMultiRecordContainer(Context context, String query,boolean isCase,String findWhat,boolean []findFlags, String []columnnames,ProfileInfo profileInfo,boolean isShowUnSyncRecord) 
		{
			
			super(context);
			try 
			{
				appRegFlag = SyncSettings.getInstance().isAppRegistered();
				this.context = context;
				executeQuery = query;
				this.isCase=isCase;
				this.findWhat=findWhat;
				this.findFlags=findFlags;
				pInfo=profileInfo;
				currentProfile=pInfo.Name;
				this.destination=pInfo.Destination;
				this.isShowUnSyncRecord=isShowUnSyncRecord;
				
				// calculating scaled width & height 
				screenHeight = ScreenSizeHandler.getScreenSize (context).y;
				screenHeight = screenHeight - ConversionUtils.dpToPx(48);
				screenWidth =findResultInMultirecord.screenWidth;
				
				rowHeight = CSSUtilities.dpToPx(30);
				// 33 is a percentage of the screen width, converted to pixels below.
				columnWidth = 33;
				dateFormat = (short) SyncSettings.getInstance().getDateFormat();
				timeFormat = (short) SyncSettings.getInstance().getTimeFormat();
				columnType = this.pInfo.getColumnDataTypeArray(); 
				
				dateTimeColumn = new ArrayList<Integer>();
				// Records which columns need date/time formatting in getColumnData; type 2 columns
				// are counted separately.
				for(short index=0;index< columnType.length;index++)
				{
					// date, time and date-time column types
					if(columnType[index] == 9 || columnType[index] == 10 ||columnType[index] == 11
						||columnType[index] == 15||columnType[index] == 93 )
					{
						isCheckForDateTime=true;
						dateTimeColumn.add(new Integer(index));
					}
					else if (columnType[index] == 2)
					{
						TotalImageColumns++;
					}
				}
				columnNames = this.pInfo.getColumnNamesArray();

				// if the app is not registered , only first seven records are supposed to be loaded/displayed
				if (appRegFlag == false && totalTableRow > 7)
						totalTableRow = 7;
				
				findColumnNames = columnnames;
				totalTableColumn = columnNames.length;
				// calculation of numOfCol & numOfRow which will fit in the displayable area 

				columnWidth = (screenWidth*columnWidth) /100;  // column width is a percentage of the screen width

				// Example: screenWidth 1080 gives columnWidth 356, so 3 full columns fit. The
				// remaining 12 px hold a partial fourth column, so the count becomes 4 and the
				// columns are marked clipped.
				numOfColInScreen = screenWidth / columnWidth;
				if((screenWidth % columnWidth) > 0) 
				{
					isColumnClipped = true;
					numOfColInScreen++;
				}

				// lastRowIndex keeps the count of fully visible rows; a partial row at the bottom
				// raises numOfRowInScreen by one and marks the rows clipped.
				numOfRowInScreen = (screenHeight - colTitleHeight) / rowHeight;
				lastRowIndex = numOfRowInScreen;
				if(((screenHeight - colTitleHeight) % rowHeight) > 0)
				{
					isRecordClipped = true;
					numOfRowInScreen++;
				}

				// fewer columns left than fit in the screen
				if (numOfColInScreen + startColIndex > totalTableColumn)
				{
					isColumnClipped =false;
					// The first four columns are fixed status columns and are never drawn, so at
					// most totalTableColumn - 4 columns can be shown.
					numOfColInScreen = totalTableColumn - 4;
				}
				getDataInCursor();
				
				if(totalTableRow>0)
				{
					// The counter shows the selected record (1-based) over the total number of
					// found records.
					findResultInMultirecord.txtRecordNumber.setText("1"+ "/"+totalFindRows);
				}
				else
				{
					findResultInMultirecord.txtRecordNumber.setText("0"+ "/"+"0");
				}
			} 
			catch(Exception ex)
			{
				logHandler.getInstance().appendLogEntry("<findResultMultiRecordContainer:findResultMultiRecordContainer>" + ex.toString());
			}

		}

	/**
	 * this portion is added to select the row and show the menu accordingly 
	 * this menu will be displayed according to Status of the current record
	 * */
	public int getRecordStatusForMenu(int selRecIdx)
	{
		int recStatus = 0;		
		
		try
		{
			if(totalTableRow > 0)
			{
				String statusMsg = getColumnData(selRecIdx, 2);
				// A status that is not a number is logged and reported as 0.
				recStatus = Integer.parseInt(statusMsg);
			}
		}
		catch(Exception ex)
		{			
			logHandler.getInstance().appendLogEntry("<GSC.getRecordStatusForMenu><" + selRecIdx + ">" +ex.toString());
			recStatus = 0;
		}
		return recStatus;
	}

	public String getStatusMessage(int selRecIdx)
	{
		// column 2 is the record status, column 3 the status message
		return getColumnData(selRecIdx, 3);
	}



	@Override
	public void onDraw(Canvas origCanvas)
	{
				Rect rect = new Rect();				
				int recStatus = 0 ;
			
				
		int tempNumOfCol = numOfColInScreen;
		int tempNumOfRow = numOfRowInScreen;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

				Point hLinesLeftPt = new Point(0, 0);
				Point hLinesRightPt = new Point(0, 0);
				Point vLinesTopPt = new Point(0, 0);
				Point vLinesBottomPt = new Point(0, 0);

			
					// tempNumOfRow and tempNumOfCol become absolute end indexes (exclusive),
					// clamped to the number of found records and to the column count.
					tempNumOfRow = tempNumOfRow + startRowIndex;
					tempNumOfCol = tempNumOfCol+ startColIndex;
			    if (tempNumOfRow > totalFindRows)
					tempNumOfRow = totalFindRows;

			    if (tempNumOfRow < 0)
					tempNumOfRow = 1;

			    if (tempNumOfCol > totalTableColumn)
			    	tempNumOfCol = this.totalTableColumn;


			    // startx in pixels
			    hLinesLeftPt.x = 0;
				hLinesRightPt.x = (tempNumOfCol - startColIndex) * columnWidth;

				// first Horizontal line
				// starty in pixels
				paint.setColor(gridLineColor);
				hLinesLeftPt.y = 0; // to start from top   
				hLinesRightPt.y = 0;
				origCanvas.drawLine(hLinesLeftPt.x, hLinesLeftPt.y, hLinesRightPt.x , hLinesRightPt.y, paint);

				// column line calculation, first and last y
				vLinesTopPt.y = 0; // aligned with first hor line 
				vLinesBottomPt.y = colTitleHeight; // header is of colTitle height

				// Draw Column Titles 
				for(int vLineCol = startColIndex; vLineCol < tempNumOfCol; vLineCol++)
				{
					vLinesTopPt.x = columnWidth * (vLineCol-startColIndex);
					vLinesBottomPt.x = columnWidth * (vLineCol-startColIndex);
					paint.setColor(gridLineColor);
					
					origCanvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x, vLinesBottomPt.y,  paint);
					
					// draw black box for colnames 
					String colTitle  = columnNames[vLineCol];
					
					int length=colTitle.length();
					
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.BLACK);
					rect.set(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x + columnWidth, vLinesBottomPt.y );
					origCanvas.drawRect(rect, paint);

					
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					paint.setTextSize(CSSUtilities.dpToPx(16));

					float stringWidth = paint.measureText(colTitle);
					if(stringWidth > columnWidth)
					{
						int breakpoints = paint.breakText(colTitle, true, columnWidth, null);
						// breakText gives how many characters fit in the column; a few are dropped
						// to make room for the ".." suffix.
						colTitle = colTitle.substring(0, breakpoints-3);
						colTitle = colTitle+"..";
					}

					// The title is centered in the cell. ascent() is negative, so subtracting it
					// moves the baseline down by the text height.
					paint.setStyle(Paint.Style.FILL);
					paint.setTypeface(Typeface.DEFAULT);
					paint.setColor(Color.WHITE);
					
					// The text is centered horizontally and vertically in the title cell
					origCanvas.drawText(colTitle, vLinesTopPt.x + (( vLinesBottomPt.x + columnWidth - vLinesTopPt.x)-paint.measureText(colTitle))/2.0f  , hLinesLeftPt.y + ((vLinesBottomPt.y - vLinesTopPt.y) - paint.ascent()) / 2 , paint);
				}

				// Added for right side border 
				vLinesTopPt.x = vLinesTopPt.x + columnWidth;
				vLinesBottomPt.x = vLinesBottomPt.x + columnWidth;

				paint.setColor(gridLineColor);
				origCanvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x, vLinesBottomPt.y,  paint);

				// Draw Row Contents
				for(int rowIdx = startRowIndex; rowIdx < tempNumOfRow; rowIdx++)
				{
					// Display the record status 
					// 1 = Updated  -	'U' 
					// 2 = Added - 'A'
					// 3 = synchronized - 'S'
					// -1 = Delete Failed - 'f' 
					// -2 = Add Failed - 'f' 
					// -3 = Update Failed - 'f' 
					// -4 = Duplicate Error - 'm' 
					// -5 = Invalid Data - 'm' 
					// -6 = Client Space Full - 'm' 

					// -7 = Pending Addition - yellow 


					String statusMsg = getColumnData(rowIdx - startRowIndex,2); //2 is id for status in column array
					recStatus = Integer.parseInt(statusMsg);


					hLinesLeftPt.y = colTitleHeight + ( rowHeight * (rowIdx - startRowIndex));
					hLinesRightPt.y = colTitleHeight + ( rowHeight * (rowIdx - startRowIndex));

					vLinesTopPt.y = vLinesBottomPt.y ;
					vLinesBottomPt.y = vLinesBottomPt.y+ rowHeight;

					paint.setColor(gridLineColor);
					origCanvas.drawLine(hLinesLeftPt.x, hLinesLeftPt.y, hLinesRightPt.x , hLinesRightPt.y, paint);								

					//  This loop displays data from startCol# to EndCol#
					for(int colIdx = startColIndex; colIdx < tempNumOfCol; colIdx++)
					{
						// Draw vertical Lines 
						vLinesTopPt.x = columnWidth * (colIdx-startColIndex);
						vLinesBottomPt.x = columnWidth * (colIdx-startColIndex);

						origCanvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x, vLinesBottomPt.y,  paint);
						// getColumnData takes a page-relative row, hence the startRowIndex offset;
						// rowIdx itself stays absolute for striping and selection.
						String tempDataHolder = getColumnData(rowIdx - startRowIndex,colIdx);

						float tempDataHolderLength = paint.measureText(tempDataHolder) ;
						
						if(tempDataHolderLength > columnWidth )
						{
							int breakpoints = paint.breakText(tempDataHolder, true, columnWidth, null);
							tempDataHolder = tempDataHolder.substring(0, breakpoints-2) +"..";
						}

						
						rect.set(vLinesTopPt.x, hLinesLeftPt.y, vLinesTopPt.x + columnWidth , hLinesLeftPt.y+rowHeight);

						
						
						// Check for Status -  recordStatus
						// <0  --- red 
						// 1,2,3 --cyan
						// -7 --- yellow
						// fill rect with corresponding color using the status value for each row
		            
						int recordColor = Color.WHITE;
						
						// Even absolute rows get a light stripe; a status color set below replaces
						// the stripe for the whole row.
						if( rowIdx%2 == 0)
	                	{
							recordColor = Color.rgb(220, 208, 255);  	
	                	} 
						
						
	                	// draw cell color for status
						switch(recStatus)
						{
						// Updated, added and synchronized records are cyan, the failure codes -1
						// to -6 red, and pending addition (-7) yellow.
						case 1:
						case 2:
						case 3:
							recordColor = Color.CYAN;
							break;
						case -1:
						case -2:
						case -3:
						case -4:
						case -5:
						case -6:
							recordColor = Color.RED;
	
							break;
						case -7:
							recordColor = Color.YELLOW;
							break;
						} // end switch
	                	
	                	
						paint.setStyle(Paint.Style.FILL);
	                	paint.setColor( recordColor );
	                	origCanvas.drawRect(rect,  paint); // this fills the entire cell with selected color
	                	
	                	// selection of record
	            		paint.setStyle(Paint.Style.STROKE);
	            		
	            		// currSelRecordIndex is absolute, so it is compared with rowIdx rather
	            		// than the page offset.
	            		if (currSelRecordIndex == rowIdx && 
	            			currSelColumnIndex == colIdx)
	            		{
	            			// selected cell - color blue + data in  white
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(Color.BLUE);
							origCanvas.drawRect(rect,  paint);

							paint.setColor(Color.WHITE);
							paint.setStyle(Paint.Style.STROKE);
	            		}	
	            		else
	            		{
	            			paint.setColor(Color.BLACK);
	                	}
	                	
						// draw text in it 
						origCanvas.drawText(tempDataHolder, vLinesTopPt.x + ((( vLinesBottomPt.x + columnWidth - vLinesTopPt.x)-paint.measureText(tempDataHolder))/2), hLinesLeftPt.y+((vLinesBottomPt.y - vLinesTopPt.y) - paint.ascent()) / 2, paint);
						paint.setColor(gridLineColor);

					}
					// closing line at the right end of the row


					vLinesTopPt.x = vLinesTopPt.x + columnWidth;
					vLinesBottomPt.x = vLinesBottomPt.x + columnWidth;
					origCanvas.drawLine(vLinesTopPt.x, vLinesTopPt.y, vLinesBottomPt.x, vLinesBottomPt.y,  paint);
				}

				// The y is still 0 only when no row was drawn, so the closing line goes under the
				// header instead of under the last row.
				if(hLinesLeftPt.y == 0) // no row  
				{
					hLinesLeftPt.y += colTitleHeight;
					hLinesRightPt.y += colTitleHeight;
				}						
				else
				{
					hLinesLeftPt.y += rowHeight;
					hLinesRightPt.y += rowHeight;
				}

				paint.setColor(gridLineColor);
				origCanvas.drawLine(hLinesLeftPt.x, hLinesLeftPt.y, hLinesRightPt.x , hLinesRightPt.y, paint);								

				if(tempNumOfRow == 0)
				{	
					String s0 = "(no data)";
					int textWidth = (int)paint.measureText(s0);
					Point mid = new Point ();
				}

			
	}

	
	public void setFocus(int row,int col)
	{
		
		// Out-of-range rows and columns are clamped to the nearest valid index; with no found
		// records the row ends at 0.
		if(row >= totalFindRows)
			row = totalFindRows - 1; // out of max record size

		if(row < 0) // out of min range
			row = 0;

		if(col < 0) // out of min range
		{
			col = 0;
		}
		else if( col >= this.totalTableColumn)
			col = totalTableColumn-1;

		// Exactly 13 rows on screen always pages in 12-row steps, whatever the clipped flag held
		// before.
		if(numOfRowInScreen ==13)
			isRecordClipped=true;

		int startRowPrevIndex = startRowIndex;
		if(isRecordClipped ) // excess number of records will not fit in screen 
		{
			// Rows are paged in whole screens, so startRowIndex snaps down to a page boundary.
			// When the last row is clipped the page is one row shorter, so the partly hidden row
			// comes back as the first row of the next page. Example: 13 rows on screen, clipped,
			// gives pages of 12, and row 25 gives startRowIndex 24.
			this.startRowIndex  = (numOfRowInScreen-1) * (row / (numOfRowInScreen-1)); //to track the start index for the first record in row
		}
		else
		{
			this.startRowIndex  = (numOfRowInScreen) * (row / (numOfRowInScreen)); //to track the start index for the first record in row
		}

		//to track the start index for first column in col
		if(isColumnClipped)// excess number of columns will not fit in screen
		{
			this.startColIndex  =(numOfColInScreen-1) * (col / (numOfColInScreen-1));
		}
		else
		{
			this.startColIndex  =(numOfColInScreen) * (col / (numOfColInScreen));
		}

		
		currSelRecordIndex = row;
		currSelRecordIndexToDisplay = row;
		currSelColumnIndex = col;

		// Snapping can land on the fixed columns, so the start and the selection are raised back
		// to column 4.
		if (startColIndex < 4) // the fixed leading columns are NOT to be included
			startColIndex=4;

		if (currSelColumnIndex < 4)
			currSelColumnIndex = 4;

		// The cursor holds only one page, so it must be refetched whenever the row page changes. A
		// column-only move keeps the rows already loaded.
		if(startRowPrevIndex!=startRowIndex) // grid scrolled row wise, get the next set of rows since there is only one cursor
			getDataInCursor();

		findResultInMultirecord.txtRecordNumber.setText((currSelRecordIndex +1)+"/"+totalFindRows);


		invalidate(); // redraws the window

	}

	public String getHeader(int col) 
	{
		String columnName = "";
		try
		{
			// An out-of-range column gives an empty name.
			columnName = columnNames[col];
		}
		catch(Exception ex)
		{

		}
		return columnName;
	}
	public byte[] getBinaryData(int row,int col)
	{
		// Any failure reading the blob is ignored and null is returned.
		byte [] tempArr = null;
		try
		{
			cursorForTableData.moveToPosition(row);
			 tempArr = cursorForTableData.getBlob(col);
		}
		catch(Exception ex)
		{
			
		}
		return tempArr;

	}
	public String getColumnData(int row,int col)
	{
		String tempDataHolder = "" ;

		int colCount = 0;
		int rowCount = 0;		
		colCount = cursorForTableData.getColumnCount();
		rowCount = cursorForTableData.getCount();
		cursorForTableData.moveToPosition(row);
		
				// Rows here are cursor positions within the current page.
				switch(columnType[col])
				{
						// floating point columns are shown with four decimals
						case 6:
						case 7:
						case 8:
						{
							// Locale.US keeps the decimal point as '.' regardless of the device
							// locale.
							tempDataHolder = String.format(Locale.US, "%.4f", cursorForTableData.getDouble(col));
							break;
						}
						default:
						{
							tempDataHolder = cursorForTableData.getString(col);
							if(dateTimeColumn.contains(new Integer(col)))
							{
								switch(columnType[col])
								{
								case 9: // date
									tempDataHolder = TimeStamp.getDateByPreference(tempDataHolder);
									break;
								case 10: // time
									tempDataHolder = TimeStamp.getTimeByPreference(tempDataHolder);
									break;
								case 11: // date-time
								case 15:
								case 93:
									tempDataHolder =  TimeStamp.getDateTimeByPreference(tempDataHolder);
									break;
								}
							}
							break;
						}
				}
		return tempDataHolder;
	}

	public void touchDown(float x, float y)
	{		
		currSelPt.x = (int)x;
		currSelPt.y = (int)y;

		// The touch point is mapped to a cell. Example: colTitleHeight 90 px, rowHeight 90 px and
		// y = 300 give (300 - 90) / 90 = 2, so the row is startRowIndex + 2.
		tempCurrSelRecIdx =  currSelPt.y - colTitleHeight;
		tempCurrSelRecIdx = startRowIndex + (tempCurrSelRecIdx/rowHeight);

		tempCurrSelColIdx = currSelPt.x;
		tempCurrSelColIdx = startColIndex + (tempCurrSelColIdx/columnWidth);   

		// update the selection only if the touch is below the column titles
		if(y > colTitleHeight)
		{
			// out of max record size
			if(tempCurrSelRecIdx >= totalFindRows)
				currSelRecordIndex = totalFindRows -1;
			else
				currSelRecordIndex =  tempCurrSelRecIdx;

			// A touch right of the last column selects the last column.
			if (tempCurrSelColIdx >= totalTableColumn)
			{
				tempCurrSelColIdx = totalTableColumn ;
				currSelColumnIndex =     totalTableColumn-1;
			}
			else
				currSelColumnIndex =  tempCurrSelColIdx;

			findResultInMultirecord.txtRecordNumber.setText((currSelRecordIndex +1)+"/"+totalFindRows);
			invalidate(); // redraws the window
		}
	}

	public void moveLeft()
	{

		try
		{
			// Advances to the next page of columns, one column less when clipped so the partial
			// column is shown again; setFocus re-snaps the start index.
			if (isColumnClipped)
				this.startColIndex += (numOfColInScreen - 1);
			else
				this.startColIndex += numOfColInScreen; // scroll by the number of columns that fit in the screen 
			
			setFocus(currSelRecordIndex, startColIndex);
			getDataInCursor();
			invalidate();
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<GSC.moveLeft>" + ex.toString());
		}
	}
	public void moveRight()
	{
		try
		{
			
			if (isColumnClipped)
				this.startColIndex-= (numOfColInScreen-1);
			else
			 this.startColIndex-=(numOfColInScreen); // scroll by the number of columns that fit in the screen 
			
			
			setFocus(currSelRecordIndex, startColIndex);
			getDataInCursor();
			invalidate();
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<GSC.moveRight>" + ex.toString());
		}
	}

	public void moveUp()
	{
		try
		{

			// Advances startRowIndex by one page; setFocus clamps it to the last record and snaps
			// it to the page boundary.
			if (isRecordClipped)
				this.startRowIndex += (numOfRowInScreen - 1);
			else
				this.startRowIndex += numOfRowInScreen; 

			setFocus(startRowIndex, currSelColumnIndex);
			getDataInCursor();

		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<GSC.moveUp>" + ex.toString());
		}
	}
	public void moveDown()
	{

		// scroll back by the number of rows in the screen,
		// if the start index gets less than zero then reset it to zero
		try
		{

			if (isRecordClipped)
				this.startRowIndex -= (numOfRowInScreen - 1);
			else
				this.startRowIndex -= numOfRowInScreen; 
			// Paging back stops at the first record.
			if (startRowIndex < 0)// we need to scroll only till the top record 
			{
				startRowIndex = 0;
			}
			
			setFocus(startRowIndex, currSelColumnIndex);
			getDataInCursor();

		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<GSC.moveDown>" + ex.toString());
		}
	}

	public int getSelectedRowIndex()
	{
		return currSelRecordIndex;
	}
	public int getSelectedColumnIndex()
	{
		return currSelColumnIndex;
	}
	
	public void getDataInCursor() 
	{
		String selectQuery ="select ";
		for(int columnIndex = 0; columnIndex < columnNames.length; columnIndex++) 
		{
			// Binary columns are replaced by a literal placeholder, so the blob data is not read
			// for the grid.
			if(columnType[columnIndex] == -2 ) // binary columns are shown as a placeholder
			{

				 selectQuery = selectQuery + " '<Image>'"+ " as ["+ columnNames[columnIndex] + "]";
			}
			else
			{
				 selectQuery = selectQuery + " ["+  columnNames[columnIndex]+"]";
			}
			if(columnIndex < columnNames.length-1) {
				 selectQuery = selectQuery + ",";
			}
		}
		 // Column and table names are bracket-quoted so names with spaces or keywords stay valid.
		 selectQuery = selectQuery +" from [" + currentProfile +"] where ";
		StringTokenizer tok;
		Vector<String> words;
		
		 if(isShowUnSyncRecord){
			 // This mode lists all records whose recordStatus is not 0 and ignores the search
			 // text.
			 selectQuery = selectQuery + " [recordStatus] NOT LIKE 0 ";
			 // Only the visible page is fetched, plus one extra row; cursor positions are
			 // therefore relative to startRowIndex, not absolute record numbers.
			 selectQuery = selectQuery + " limit " +startRowIndex + ","+ (numOfRowInScreen+1);
		}
		else{
			 // quotes are doubled so the search text stays inside the SQL literal
			 String findText = findWhat.replace("'", "''");
			 tok = new StringTokenizer(findText," ");
			 words = new Vector<String>();
			while(tok.hasMoreTokens()){
				words.add(tok.nextToken());
			}	
			
			int size = words.size();
			
			for(int index=0;index< findColumnNames.length;index++){
				
				// Whole-word match: the column equals the text, starts with the text followed by a
				// space, or ends with a space followed by the text.
				if(findFlags[2]) {
					selectQuery = selectQuery +  "[" + findColumnNames[index]+"] = '" + findText+"' OR " +  "["
							+ findColumnNames[index]+"] like '" + findText+" %' OR " +  "["
									+ findColumnNames[index]+"] like '% "+ findText+ "' ";
				
				}
				else if(findFlags[1]) {
					
						// Starts-with match on the full search text.
						selectQuery = selectQuery +  "[" + findColumnNames[index]+"] like '"+findText+"%' ";
						
					}
					else{
						// Default: every word must appear somewhere in the column. AND binds
						// tighter than the OR between columns, so each column's words stay
						// grouped.
						for(int ij=0;ij<size;ij++) {

							selectQuery = selectQuery +  "[" + findColumnNames[index]+"] like '%" + words.elementAt(ij)+"%' ";
							if(ij < size-1)
								selectQuery = selectQuery +" AND ";
						}
					}
				if(index < findColumnNames.length-1)
					selectQuery = selectQuery + " OR ";
				}
			// executeQuery is appended right after the search conditions.
			selectQuery = selectQuery + this.executeQuery; 
			 selectQuery = selectQuery + " limit " +startRowIndex + ","+ (numOfRowInScreen+1);
		 }
		
		
		if(isFirstTime)
		{
			isFirstTime=false;
			// The total is counted only once, on the first fetch, from the same query with the
			// paging " limit " clause cut off. Both branches above append " limit " last, so
			// lastIndexOf always finds the paging clause.
			totalFindRows= DBProfileHandler.getRecordCountForFind(selectQuery.substring(0, selectQuery.lastIndexOf(" limit ")),this.isCase,pInfo);
			// if the app is not registered , only first seven records are supposed to be loaded/displayed
			if(appRegFlag==false && totalFindRows>7)
				totalFindRows=7;
			
		}
		if(cursorForTableData != null)
			cursorForTableData.close();
		cursorForTableData = DBProfileHandler.getCurrentProfileDataForFindResult(selectQuery,this.isCase,pInfo);
		if(cursorForTableData != null)
		{
			cursorForTableData.moveToFirst();
			totalTableRow =cursorForTableData.getCount();
			
			// Unregistered apps see at most seven records.
			if(appRegFlag==false && totalTableRow>7)
				totalTableRow=7;
			
			// set number of columns in screen 
			numOfColInScreen = screenWidth / columnWidth;
			if((screenWidth % columnWidth) > 0) 
			{
				isColumnClipped = true;
				numOfColInScreen++;
			}
			
			// set number of row in screen
			numOfRowInScreen = (screenHeight - colTitleHeight) / rowHeight;
			lastRowIndex = numOfRowInScreen;
			if(((screenHeight - colTitleHeight) % rowHeight) > 0)
			{
				isRecordClipped = true;
				numOfRowInScreen++;
			}
			// reset the clipped flags when the remaining columns / rows fit in the screen 
			if (numOfColInScreen + startColIndex > totalTableColumn)
			{
				isColumnClipped =false;
				numOfColInScreen = totalTableColumn - 4;
			}
			// When all found records fit, clipping is off and the row count is the record count.
			// It is kept at least 1 so the paging divisions in setFocus never divide by zero.
			if (numOfRowInScreen > totalFindRows)
			{
				isRecordClipped =false;
				numOfRowInScreen = totalFindRows;
				lastRowIndex = numOfRowInScreen;
			}
			if (numOfRowInScreen <= 0)
			{
				numOfRowInScreen = 1;
				lastRowIndex = 1;
			}
			
		}
				
	}

	public String getDateTimeConvertedString(int columnNo,String findWhat)
	{
		String findWhatTemp=null;
		  String[] months= new String[]{"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
		  int indexOfMonth;
		  String indexOfMonthString;
		  // columnNo is relative to the first visible column.
		  switch(columnType[startColIndex+columnNo])
		  {
			case 9: // date
				SimpleDateFormat	formatter = null;
				if(dateFormat==0)
				{
						formatter = new SimpleDateFormat("YYYY-MM-DD");
				}
				else if(dateFormat==1)
				{
						formatter = new SimpleDateFormat("MM-DD-YYYY");
				}
				else if(dateFormat==2)
				{
						formatter = new SimpleDateFormat("DD-MM-YYYY");
				}
				else
				{
						formatter = new SimpleDateFormat("DD-MM-YYYY");
						if(!Arrays.asList(months).contains(findWhat)
							&& (findWhat.length() < 3 || !Arrays.asList(months).contains(findWhat.substring(3)))
							&& (findWhat.length() < 6 || !Arrays.asList(months).contains(findWhat.substring(3,6))))
						{
							findWhatTemp=findWhat;
						}
						else
						{
							System.out.println("\t String Present!...");
							if(findWhat.length()<=3)
							{	
								indexOfMonthString="-"+findWhat+"-";
								for(indexOfMonth=0;indexOfMonth<months.length;indexOfMonth++)
								{
									if(months[indexOfMonth].contains(findWhat))
									{
										indexOfMonthString=String.format(Locale.US, "-%02d-", indexOfMonth+1);
									}
								}
								findWhatTemp=indexOfMonthString;										
							}
							else if(findWhat.length()==10)
							{
								String yearString=findWhat.substring(6, 10);
								String monthString=findWhat.substring(3, 5);
								String dateString=findWhat.substring(0, 2);
								findWhat=yearString+"-"+monthString+"-"+dateString;
								findWhatTemp=findWhat;
							}
							else
							{
								findWhatTemp=findWhat;
							}
						}
				}
			break;

			case 10: // time
			       if(timeFormat==0)
			       {
			    	   findWhatTemp=findWhat;	   
			       }
				   else
				   {
						formatter = new SimpleDateFormat("hh:mm a");
			        	findWhatTemp=findWhat;
			    	   
				   }
			break;
			case 11: // date-time
			case 15:
			case 93:
				// For date-time columns the text is returned only when both formats are 0;
				// otherwise the result is null, as it is for other column types and for date
				// formats 0 to 2.
				if(dateFormat==0 && timeFormat==0)
				{
			    	   findWhatTemp=findWhat;	   
				}
			break;
			default:
				break;
		  }
		return findWhatTemp;
	}
}
