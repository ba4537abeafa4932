/*
 * Reads a stream of binary records for one profile and inserts each one as a row in the profile's
 * table, writing image columns out to files instead of the table. The constructor and reset run
 * initialize, which loads the profile's column names and type codes; initialize must have run
 * before either addRecord overload is used, and release clears that state. Each record starts with
 * a big-endian source number (zero ends the stream), a record ID, a data length and one start
 * offset per data column, followed by column values decoded by type code. The one-argument
 * addRecord writes each record through DatabaseHandler as ContentValues, or, in sync mode 1 or a
 * manual sync, hands over to the two-argument form, which binds a compiled INSERT inside one
 * transaction. Failures are logged through logHandler and reported through ErrorCode and a false
 * return.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultipleRecordAdder
{
	public int profileID;
	/**
	 * 0 selects the phone files directory for image folders and the phone-memory message; any
	 * other value selects the SD card. It is also passed to DatabaseHandler when getting the
	 * database.
	 */
	int profileType;
	String path;
	String ProfileName;
	/**
	 * First field of each record; a value of 0 marks the end of the record stream.
	 */
	int RecSource;
	int RecID;
	public int TotalImageColumns;
	/**
	 * Byte length of the current record's column data, used to size the last column, which has no
	 * following offset.
	 */
	int RecordDataLen;
	/**
	 * Number of data columns: the profile's columns minus the four leading fixed ones. Data column
	 * k is at profile index k+4 and at statement parameter k+5.
	 */
	int columnCount;
	String[] columnNames;
	short[] columnType;
	
	long time;
	DataInputStream dis;
	byte[] data;
	ContentValues rowValues;
	/**
	 * Start offset of each data column within the current record; a column's length is the next
	 * offset minus its own.
	 */
	int[] offsets;
	/**
	 * 4096-byte copy buffer for image data; it is allocated only when the profile has an image
	 * column, the only case that reads it.
	 */
	byte[] tempBuffer;
	
	SQLiteDatabase db;
	/**
	 * Records processed since the last initialize; it is not reset between addRecord calls, so the
	 * progress messages count across calls.
	 */
	int counter = 0;
	byte[] strByteData;
	
	ByteArrayOutputStream baos;
	
	public static final byte GeneralError = 1, MemoryFullError = 2;
	/**
	 * 0 after initialize; set to GeneralError or MemoryFullError when loading the profile or
	 * writing an image fails.
	 */
	public byte ErrorCode;
	
	public MultipleRecordAdder(int profID) 
	{
		profileID = profID;
		initialize();
	}
	
	public void initialize()
	{
		try
		{
			ProfileInfo startInfo =  DBProfileHandler.getProfileInfo(this.profileID);
			profileType =  startInfo.Destination;
			ProfileName = startInfo.Name;
			columnNames = startInfo.getColumnNamesArray();
			columnType = startInfo.getColumnDataTypeArray();
			// The first four profile columns are the fixed ones filled from the record header
			// (source, ID, 0 and an empty string), and the rest are data columns. Example: 7 names
			// give 3 data columns.
			columnCount = columnNames.length - 4;
			rowValues = new ContentValues();
			offsets = new int[columnCount];
			data = new byte[4];
			strByteData = null;
			
			counter = 0;
			ErrorCode = 0;
			
			boolean isImageColumnPresent = false;
			TotalImageColumns = 0;
			
			for(int i = 0; i < columnNames.length; i++){
				
				// To handle column names that are keywords
				columnNames[i] = "["+columnNames[i]+"]";
				// Type code -2 marks an image column. The count covers all columns, including the
				// four fixed ones, and is later passed to getFilePath.
				if(columnType[i] == -2) // image column
				{
					isImageColumnPresent = true;
					TotalImageColumns++;
				}
				
			}
			// Image files go into a folder named after the profile under the phone files directory
			// or the SD card directory, created if absent. path ends with a separator so file
			// names can be appended.
			if(isImageColumnPresent)
			{
				File file;
				if(profileType == 0) // phone memory
				{
					path = CSSUtilities.getFilesDirectoryPath() + ProfileName;
					file = new File(path);
				}
				else
				{
					path = CSSUtilities.getSDCardDirectoryPath() + ProfileName;
					file = new File(path);
				}
				file.mkdirs();
				path += File.separator;
				tempBuffer = new byte[4096];
			}
		}
		catch(Exception ex)
		{
			ErrorCode = GeneralError;
			logHandler.getInstance().appendLogEntry("<MRA.INIT>"+ ex.toString());
		}
	}
	
	/**
	 * Rebinds this instance to another profile by clearing state and rerunning initialize, which
	 * also zeroes counter and ErrorCode.
	 */
	public void reset(int profID) 
	{
		release();
		profileID = profID;
		initialize();
	}
	
	/**
	 * Drops the per-profile arrays; initialize, through reset, must run again before addRecord is
	 * used.
	 */
	public void release()
	{
		offsets = null;
		rowValues = null;
		ProfileName = null;
		columnNames = null;
		columnType = null;
	}
	
	/**
	 * Binds every record to one compiled INSERT inside a single transaction, so the batch commits
	 * only when the zero terminator is reached. Returns false without reading the stream when no
	 * database is available.
	 */
	public boolean addRecord(CSSInputStream dis, boolean isUseNewerFunction)
	{
		int recCounter = 0;
		int desktopVersion = 0;
		SQLiteStatement statement;
		try{
			data = new byte[4];
			String sql;
			db = DatabaseHandler.getInstance().getDatabaseForMRA(profileType);
			
			if(db == null){
				return false;
			}
			
			// The placeholder count is columnCount + 4, one per profile column in table order, so
			// the stream's column order must match the table's. Example: 3 data columns give seven
			// '?'.
			sql = "INSERT INTO "+"["+ProfileName+"]"+" VALUES ("+ getQuestionText(columnCount) + ");";
			statement = db.compileStatement(sql);
			
			// The IOException path and the image-write path both end this transaction without
			// marking it successful, so rows inserted earlier in the call are rolled back.
			db.beginTransaction();
			// Read once per call. A version above 0 means each column value is preceded by a
			// 2-byte null flag that is also counted in the offsets.
			desktopVersion = SyncSettings.getInstance().getDesktopSyncVersion();
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("NEW_REC | " + ex.toString());
			return false;
		}
		
		try
		{
			while(true)
			{
				try
				{
					// A negative read means the stream ended before the zero terminator.
					// EOFException is an IOException, so the handler below aborts the batch.
					if(dis.read(data,0,4) < 0)
						throw new EOFException();
					// Big-endian 32-bit assembly: the bytes 00 00 01 02 give 258.
					RecSource = ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
					if(RecSource == 0)
						break;
					
					recCounter++;
					dis.read(data,0,4);
					RecID =  ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF));;
					dis.read(data,0,4);
					RecordDataLen = ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
					dis.read(data,0,4);
					offsets[0] = ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
					
					// columnCount - 1 more offsets follow the first, which gives one offset per
					// data column.
					for(short i=0; i < columnCount - 1; i++)
					{
						dis.read(data,0,4);
						offsets[i+1] = ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
					}
					statement.clearBindings();
					statement.bindLong(1, RecSource);
					statement.bindLong(2, RecID);
					// The third and fourth fixed columns are always 0 and an empty string for
					// inserted records.
					statement.bindLong(3, 0);
					statement.bindString(4, "");
					
					boolean isNullData=false;
					for(short columnCounter = 0; columnCounter < columnCount; columnCounter++)
					{
						isNullData = false;
						short shIsNullData=0;
						if(desktopVersion > 0){
							shIsNullData = dis.ReadShortBE();
							if(shIsNullData == 1){
								isNullData = true;
							}
							else{
								isNullData = false;
							}
						}
						switch(columnType[columnCounter+4])
						{
							case 2:
							case 3:
							{
								// numeric value sent as text
								int len=0;
								// For the last data column offsets[k+1] is out of range, and the
								// caught exception switches to RecordDataLen minus the column's
								// offset. Example: offsets 0 and 10 with RecordDataLen 30 give
								// lengths 10 and 20.
								try{
									len = offsets[columnCounter+1] - offsets[columnCounter]; // condition for last item
								}catch (Exception e) {
									len = RecordDataLen - offsets[columnCounter];
								}
								if(desktopVersion > 0){
									// The span includes the 2-byte null flag already read, so 2 is
									// subtracted. Example: a span of 12 leaves 10 bytes of value.
									len = len - 2;
								}
								String strColumnData = dis.ReadString(len);
								// The last character of the decoded text is dropped before
								// parsing; text that does not parse is bound as 0.0.
								strColumnData = strColumnData.substring(0, strColumnData.length()-1);
								try
								{
									statement.bindDouble((columnCounter + 4 +1), Double.parseDouble(strColumnData));
								}
								catch(Exception e)
								{
									statement.bindDouble((columnCounter + 4+1), 0.0);
								}
								break;
							}
							case 4:
							{
								// Fixed-width values are read directly and need no length from the
								// offsets.
								statement.bindLong(columnCounter + 4 +1, dis.ReadIntBE());
								break;
							}
							case 5:
							{
								statement.bindLong(columnCounter + 4 +1, dis.ReadShortBE());
								break;
							}
							case -1:
							case 1:
							case 12:
							{
								int len=0;
								try{
									len = offsets[columnCounter+1] - offsets[columnCounter]; // condition for last item
								}catch (Exception e) {
									len = RecordDataLen - offsets[columnCounter];
								}
								if(desktopVersion > 0){
									len = len - 2;
								}
								String strColumnData = dis.ReadString(len);
								statement.bindString(columnCounter + 4 +1, strColumnData.substring(0, strColumnData.length()-1));
								break;
							}
							case 9:
							case 10:
							case 11:
							case 15:
							case 93:
							{
								// Date-times take 16 bytes: six big-endian shorts for year through
								// second, then 4 bytes that are ignored. They are formatted as
								// year-MM-dd HH:mm:ss with two-digit padding except for the year.
								// Example: 123,4,5,6,7,8 gives 123-04-05 06:07:08.
								byte[] datetime = new byte[16];
								dis.read(datetime,0,datetime.length);
								short yyyy = (short)(((datetime[0] & 0xFF) << 8) | (datetime[1] & 0xFF));
								short mm = (short)(((datetime[2] & 0xFF) << 8) | (datetime[3] & 0xFF));
								short dd = (short)(((datetime[4] & 0xFF) << 8) | (datetime[5] & 0xFF));
								short hh = (short)(((datetime[6] & 0xFF) << 8) | (datetime[7] & 0xFF));
								short mi = (short)(((datetime[8] & 0xFF) << 8) | (datetime[9] & 0xFF));
								short ss = (short)(((datetime[10] & 0xFF) << 8) | (datetime[11] & 0xFF));
								String strColumnData = yyyy+"-"+((mm<10)?("0"+mm):(mm))+"-"+((dd<10)?("0"+dd):(dd)) +
														" " + ((hh<10)?("0"+hh):(hh))+":"+ ((mi<10)?("0"+mi):(mi))+":"+ ((ss<10)?("0"+ss):(ss));
								statement.bindString(columnCounter + 4 +1, strColumnData);
								break;
							}
							case -7:
							{
								// Booleans are stored as the text of Java's boolean string form
								// and are exempt from the null-flag override below.
								statement.bindString(columnCounter + 4 +1,""+dis.ReadBoolean());
								break;
							}
							case -6:
							{
								// One byte is taken from the stream and bound as an integer.
								statement.bindLong(columnCounter + 4 +1,dis.read());
								break;
							}
							case 6:
							case 7:
							{
								statement.bindDouble((columnCounter + 4 +1),dis.ReadFloat());
								break;
							}
							case 8:
							{
								statement.bindDouble((columnCounter + 4 +1),dis.ReadDouble());
								break;
							}
							case -2:
							{
								// image data is written to a file instead of the table
								int len=0;
								try{
									len = offsets[columnCounter+1] - offsets[columnCounter]; // condition for last item
								}catch (Exception e) {
									len = RecordDataLen - offsets[columnCounter];
								}
								if(desktopVersion > 0){
									len = len - 2;
								}
								String tempPath = "", logStr = "";
								try{

									logStr+= "a";
									// The file name is built from the profile, column, record
									// source and record ID, so each image cell gets its own file.
									// The letters a to e in logStr show how far the copy got, for
									// the trace log.
									tempPath = CSSUtilities.getFilePath(ProfileName, columnNames[columnCounter + 4], RecSource, RecID, profileType, TotalImageColumns);
									logStr+= "b";
									// Values of 2 bytes or fewer are skipped in the stream without
									// creating a file.
									if(len > 2)
									{
										FileOutputStream fout = new FileOutputStream(tempPath);

										// byteCount starts one buffer ahead, so full-buffer reads
										// go on only while more than 4096 bytes remain, and
										// subtracting the buffer length afterwards gives the bytes
										// copied. Example: len 10000 copies 8192 bytes in two
										// reads and leaves 1808 for the tail loop; a len of up to
										// 4096 goes straight to the tail.
										int byteCount = tempBuffer.length;
										logStr+= "c";
										while(byteCount < len)
										{
											int byteRead = dis.read(tempBuffer);
											fout.write(tempBuffer,0,byteRead);
											byteCount += byteRead;
										}
										logStr += "d";
										byteCount -= tempBuffer.length;
										len = len - byteCount;
										// The last read may also come back short; it is repeated until the column's bytes are in.
										while(len > 0)
										{
											int byteRead = dis.read(tempBuffer,0,len);
											fout.write(tempBuffer,0,byteRead);
											len -= byteRead;
										}
										fout.close();
									}
									else
									{
										// Same counting as above. With len of 2 or less the loop
										// never runs, and one read consumes those bytes.
										int byteCount = tempBuffer.length;
										logStr+= "c";
										while(byteCount < len)
										{
											byteCount += dis.read(tempBuffer);
										}
										logStr += "d";
										byteCount -= tempBuffer.length;
										len = len - byteCount;
										dis.read(tempBuffer,0,len);
									}
									logStr += "e";
								}
								catch(Exception ex)
								{
									logHandler.getInstance().appendLogEntry("Trace<"+logStr+"><"+tempPath+"><"+RecSource+"><"+RecID+"><"+TotalImageColumns+">"+ex.toString());
									// Only an exception text containing 'No space left', the
									// wording of a full-device error, becomes MemoryFullError with
									// a prompt for the matching storage.
									if(ex.toString().contains("No space left"))
									{
										ErrorCode = MemoryFullError;
										if(profileType == 0)
											SyncSettings.getInstance().setMessageString("No space left on phone memory.");
										else
											SyncSettings.getInstance().setMessageString("No space left on SD card.");
									}
									else
										ErrorCode = GeneralError;
									// Ending without setTransactionSuccessful rolls back every row
									// inserted so far in this call.
									db.endTransaction();
									return false;
								}
								break;
							}
							default:
								break;
						}
						// A null flag of 1 replaces whatever was bound with an empty string,
						// except for boolean columns. The value bytes were still read above.
						if(isNullData && columnType[columnCounter + 4] != -7){
							statement.bindString(columnCounter + 4 +1,"");
						}
					}
					try
					{
						// A failed insert is logged and the loop moves on; counter still advances.
						statement.executeInsert();
					}
					catch(Exception ex)
					{
						logHandler.getInstance().appendLogEntry("<NEW_REC><1><"+recCounter+">"+ex.toString());
					}
					counter++;
				}
				catch (Exception ex)
				{
					logHandler.getInstance().appendLogEntry("<NEW_REC><2><"+recCounter+">"+ex.toString());
					// IO errors, including end of stream, abort and roll back. Any other exception
					// is logged, and reading resumes at the next record.
					if(ex instanceof IOException)
					{
						ErrorCode = GeneralError;
						db.endTransaction();
						return false;
					}
					continue;
				}
			}
			
			// counter also includes records from earlier calls since initialize.
			SyncSettings.getInstance().setCurrentSyncMessage("ADDED " + counter + " REC");
			if(db != null){
				// Reached only through the zero terminator, so this is the only commit point for
				// the batch.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			logHandler.getInstance().appendLogEntry("NEW_REC | END | " + recCounter);
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("NEW_REC | " + ex.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Unless sync mode is 1 or a manual sync is running, each record becomes ContentValues keyed
	 * by bracketed column names and is written at once through DatabaseHandler.InsertRowSilent,
	 * with no transaction opened here. Otherwise the call goes to the transactional overload.
	 */
	public boolean addRecord(CSSInputStream dis)
	{
		logHandler.getInstance().appendLogEntry("NEW_REC | START ");
		byte[] datetime = new byte[16];
		int recCounter=0;
    	data = new byte[4];
    	int syncmode = SyncSettings.getInstance().getSyncMode();
    	boolean isSyncingInManualMode = SyncSettings.getInstance().isSyncingInManualMode();
    	if(syncmode != 1 && !isSyncingInManualMode)
    	{
	    	while(true)
			{
	    		try
				{
			    	if(dis.read(data,0,4) < 0)
			    		throw new EOFException();
			    	RecSource = ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
		    		if(RecSource == 0)
		    		{
		    			break;
		    		}
		    		else
		    		{
		    			recCounter++;
		
		    			dis.read(data,0,4);
		    			RecID =  ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF));;

		    			dis.read(data,0,4);
		    			RecordDataLen = ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
		    			dis.read(data,0,4);
		    			offsets[0] = ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
		    			
		    			for(short i=0; i < columnCount - 1; i++)
		    			{
		    				dis.read(data,0,4);
		    				offsets[i+1] = ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
		    			}
		    			// rowValues is reused for every record, so it is cleared first. The four
		    			// fixed columns get source, ID, 0 and an empty string.
		    			rowValues.clear();
		    			rowValues.put(columnNames[0], RecSource);
		    			rowValues.put(columnNames[1], RecID);
		    			rowValues.put(columnNames[2], 0);
		    			rowValues.put(columnNames[3], "");
		    			
		    			short shIsNullData = 0;
		    			for(short columnCounter = 0; columnCounter < columnCount; columnCounter++)
		    			{
		    				shIsNullData = 0;
		    				// The version is checked again for each column; when it is above 0,
		    				// the 2-byte null flag is read and converted by CSSUtilities.GetShort.
		    				if(SyncSettings.getInstance().getDesktopSyncVersion() > 0){
								 byte[] shortdata = new byte[2];
								 dis.read(shortdata,0,2);
							     shIsNullData = CSSUtilities.GetShort(shortdata, true);
							}
		    				
		    				switch(columnType[columnCounter+4])
		    				{
			    				case -7:
			    				{
			    					rowValues.put(columnNames[columnCounter+4], ""+dis.ReadBoolean());
			    					break;
			    				}
			    				case -6:
			    				{
			    					rowValues.put(columnNames[columnCounter+4], dis.read());
			    					break;
			    				}
			    				case 2:
			    				case 3:
			    				{
			    					// numeric value sent as text
			    					int len=0;
									try{
										len = offsets[columnCounter+1] - offsets[columnCounter]; // condition for last item
									}catch (Exception e) {
										len = RecordDataLen - offsets[columnCounter];
									}
									
									if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
										len = len - 2;
									// readColumnBytes copies len bytes unless the stream ends
									// early, and the bytes are then decoded as UTF-16LE, two bytes
									// per character. Example: 10 bytes decode to 5 characters, and
									// dropping the last one leaves 4, such as '12.5'.
									strByteData = readColumnBytes(dis, len);
									
									String strColumnData = new String(strByteData, "UTF-16LE");
									strByteData = null;
									strColumnData = strColumnData.substring(0, strColumnData.length()-1);
									try
									{
										rowValues.put(columnNames[columnCounter+4], Double.parseDouble(strColumnData));
									}
									catch(Exception e)
									{
										rowValues.put(columnNames[columnCounter+4], 0.0);
									}
			    					break;
			    				}
			    				case 8:
			    				{
			    					rowValues.put(columnNames[columnCounter+4], dis.ReadDouble());
			    					break;
			    				}
		                        case 4:
		                        {
		                        	// Integers and shorts are read as raw bytes and converted by
		                        	// CSSUtilities helpers instead of the stream's own readers.
		                        	dis.read(data,0,4);
		                        	rowValues.put(columnNames[columnCounter+4], (CSSUtilities.GetInt(data, true)));
		                            break;
		                        }
		                        case 6:
			    				case 7:
		                        {
		                        	rowValues.put(columnNames[columnCounter+4], (dis.ReadFloat()));
		                        	break;
		                        }
		                        case 5:
		                        {
		                        	byte[] shortdata = new byte[2];
		                        	dis.read(shortdata,0,2);
		                        	rowValues.put(columnNames[columnCounter+4], (CSSUtilities.GetShort(shortdata, true)));
		                        	break;
		                        }
		                        case -1:
		                        case 1:
		                        case 12:
		                        {
		                        	int len=0;
									try{
										len = offsets[columnCounter+1] - offsets[columnCounter]; // condition for last item
									}catch (Exception e) {
										len = RecordDataLen - offsets[columnCounter];
									}
									
									if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
										len = len - 2;
									strByteData = readColumnBytes(dis, len);
									
									String strColumnData = new String(strByteData, "UTF-16LE");
									strByteData = null;
									rowValues.put(columnNames[columnCounter+4], strColumnData.substring(0, strColumnData.length()-1));
			                        break;
		                        }
		                        case 9:
		                        case 10:
		                        case 11:
		                        case 15:
		                        case 93:
		                        {
		                        	// One 16-byte buffer is reused for all date columns, with the
		                        	// same layout and formatting as the transactional overload.
		                        	dis.read(datetime,0,16);
		
		                        	short yyyy = (short)(((datetime[0] & 0xFF) << 8) | (datetime[1] & 0xFF));
		                        	short mm = (short)(((datetime[2] & 0xFF) << 8) | (datetime[3] & 0xFF));
		                        	short dd = (short)(((datetime[4] & 0xFF) << 8) | (datetime[5] & 0xFF));
		                        	short hh = (short)(((datetime[6] & 0xFF) << 8) | (datetime[7] & 0xFF));
		                        	short mi = (short)(((datetime[8] & 0xFF) << 8) | (datetime[9] & 0xFF));
		                        	short ss = (short)(((datetime[10] & 0xFF) << 8) | (datetime[11] & 0xFF));
		
		                        	String DATE_STRING = yyyy+"-"+((mm<10)?("0"+mm):(mm))+"-"+((dd<10)?("0"+dd):(dd)) +
		                        			" " + ((hh<10)?("0"+hh):(hh))+":"+ ((mi<10)?("0"+mi):(mi))+":"+ ((ss<10)?("0"+ss):(ss));
		                        	rowValues.put(columnNames[columnCounter+4], DATE_STRING);
		                            break;
		                        }
		                        case -2:
		                        {       
		                        	// image data is written to a file instead of the table
									int len=0;                    	
		                        	try{
		                        		len = offsets[columnCounter+1] - offsets[columnCounter]; // condition for last item
		                        	}catch (Exception e) {
										len = RecordDataLen - offsets[columnCounter];
									}
		                        	if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
		                        		len = len - 2;
		                        	
		                        	String tempPath = "", logStr = "";
									try{
										
										logStr+= "a";
										tempPath = CSSUtilities.getFilePath(ProfileName, columnNames[columnCounter + 4], RecSource, RecID, profileType, TotalImageColumns);
										logStr+= "b";
										
										// Same copy scheme as the transactional overload. On
										// failure the method returns without ending any
										// transaction, and rows already passed to InsertRowSilent
										// are not undone here.
										if(len > 2)
										{
											FileOutputStream fout = new FileOutputStream(tempPath);
					
											int byteCount = tempBuffer.length;
											logStr+= "c";
											while(byteCount < len)
											{
												int byteRead = dis.read(tempBuffer);
												fout.write(tempBuffer,0,byteRead);
												byteCount += byteRead;
											}
											logStr += "d";
											byteCount -= tempBuffer.length;
											len = len - byteCount;
											// The last read may also come back short; it is repeated until the column's bytes are in.
											while(len > 0)
											{
												int byteRead = dis.read(tempBuffer,0,len);
												fout.write(tempBuffer,0,byteRead);
												len -= byteRead;
											}
											fout.close();
										}
										else
										{
											int byteCount = tempBuffer.length;
											logStr+= "c";
											while(byteCount < len)
											{
												byteCount += dis.read(tempBuffer);
											}
											logStr += "d";
											byteCount -= tempBuffer.length;
											len = len - byteCount;
											dis.read(tempBuffer,0,len);
										}
										logStr += "e";
									}
									catch(Exception ex)
									{
										logHandler.getInstance().appendLogEntry("Trace<"+logStr+"><"+tempPath+"><"+RecSource+"><"+RecID+"><"+TotalImageColumns+">"+ex.toString());
										if(ex.toString().contains("No space left"))
										{
											ErrorCode = MemoryFullError;
											if(profileType == 0)
												SyncSettings.getInstance().setMessageString("No space left on phone memory.");
											else
												SyncSettings.getInstance().setMessageString("No space left on SD card.");
										}
										else
											ErrorCode = GeneralError;
										return false;
									}
			                        break;
		                        }
		                        default:
		                        	break;
		    				}
		    				
		    				// Calling remove and then put leaves the key mapped to an empty
		    				// string.
		    				if(shIsNullData == 1 && columnType[columnCounter+4] != -7){
		    					rowValues.remove(columnNames[columnCounter+4]);
			    				rowValues.put(columnNames[columnCounter+4], "");
			    				
							}
		    			}
		    			try
		    			{
		    				if(syncmode != 1 && !isSyncingInManualMode){
		    					DatabaseHandler.getInstance().InsertRowSilent("["+ProfileName+"]", rowValues, profileType,recCounter);
		    				}
		    				else{
		    					if(db.insert("["+ProfileName+"]", null, rowValues) < 0){
		    						logHandler.getInstance().appendLogEntry("Error In Add<PID:"+profileID+">");
		    						printContentValues(profileID, ProfileName,rowValues,recCounter);
		    					}
		    				}
		    			}
		    			catch(Exception ex)
						{
		    				logHandler.getInstance().appendLogEntry("<NEW_REC><1>"+ex.toString());
						}
		    			counter++;
		    			// Each record posts a notification for the profile and updates the running
		    			// count message.
		    			MessageHandler.addNotificationDirectly(new CSSField(profileID,ProfileName, (short) 3));
		    			SyncSettings.getInstance().setCurrentSyncMessage(counter + " Records");
		    		}
				}
				catch (Exception e) 
				{
					logHandler.getInstance().appendLogEntry("<NEW_REC><2>"+e.toString());
					// IO errors, including end of stream, return false. Rows already written stay
					// in place.
					if(e instanceof IOException)
					{
						ErrorCode = GeneralError;
						return false;
					}
					continue;
				}
			}
	    	// db is assigned only by the transactional overload; a transaction still open on it is
	    	// committed here.
	    	if(db != null && db.inTransaction()){
	    		db.setTransactionSuccessful();
	    		db.endTransaction();
	    	}
			logHandler.getInstance().appendLogEntry("NEW_REC | END");
	    	return true;
    	}
    	else
    	{
    		if(isSyncingInManualMode){
    			logHandler.getInstance().appendLogEntry("NEW_REC | AS MANUAL");
    		}
    		// A manual sync is logged before the call is handed over, and the flag passed is true.
    		return addRecord(dis,true);
    	}
	}
	
	/**
	 * Logs the entry count and then every key/value pair on one line; a null value prints as null.
	 * Any exception is logged together with the record count.
	 */
	public void printContentValues(int pid, String profileName, ContentValues vals, int count){
		try{
				Set<Map.Entry<String, Object>> s=vals.valueSet();
				Iterator itr = s.iterator();
				
				logHandler.getInstance().appendLogEntry("<SIZE: "+vals.size()+">");
				String values = "";
				while(itr.hasNext())
				{
				    Map.Entry me = (Map.Entry)itr.next();
				    String key = me.getKey().toString();
				    Object value =  me.getValue();
				    values = values+"<Key:"+key+"><Val:"+( (value==null)?(null):(value.toString()) )+">";
				}
				logHandler.getInstance().appendLogEntry(values);
		}
		catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<MRA.PCV><"+count+">"+ex.toString());
		}
	}
	
	/**
	 * Reads len bytes in chunks of at most 4096 and stops early if a read returns 0 or less, so
	 * the result can be shorter than len. A len of 0 returns an empty array, and a negative len
	 * throws an IOException, which the caller's handler treats as an abort.
	 */
	private byte[] readColumnBytes(CSSInputStream dis, int len) throws Exception
	{
		if(len < 0)
			throw new IOException("Invalid column length: " + len);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 4096));
		byte[] chunk = new byte[Math.min(len, 4096)];
		int remaining = len;
		while(remaining > 0)
		{
			int n = dis.read(chunk, 0, Math.min(remaining, chunk.length));
			if(n <= 0)
				break;
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	/**
	 * Builds columnCount + 4 comma-separated placeholders: four fixed ones, columnCount - 1 from
	 * the loop and a final one. Example: columnCount 2 gives '?,?,?,?,?,?'. A columnCount of 0 or
	 * less still gives five.
	 */
	public String getQuestionText(int columnCount)
	{
		String questionText = "";
		questionText+= "?,?,?,?,";
		for(int i = 0; i < columnCount - 1; i++)
		{
			questionText += "?,";
		}
		questionText += "?";
		return questionText;
	}
}
