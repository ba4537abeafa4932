/*
 * Keeps profile tables in SQLite through the DatabaseHandler singleton: each profile is one table
 * plus a serialized ProfileInfo row in DBVPSysTable. createNewProfile turns a binary descriptor
 * into that ProfileInfo and creates the table. The sync routines then use the same ProfileInfo to
 * decode binary record payloads into inserts, updates and deletes, writing BLOB values to files
 * and storing each file path in the row. ProfileInfo's parallel column vectors are the shared
 * state: slots 0 to 3 hold the system columns wdbvpSource, wdbvpRecID, recordStatus and
 * recordInfo, and data columns start at slot 4, an offset most methods here assume. The other
 * routines serve grids, forms, charts and lookups, and side tables for messages, reports, logos,
 * global variables and images; the Destination number picks the database each statement runs in.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.SparseArrayCompat;
import android.view.Gravity;

import com.DB.android.anywhere.EvtavexDatabase.CellImage;
import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.HomeScreen;
import com.DB.android.anywhere.EvtavexDatabase.RowData;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.evtavex.anynwfi.formclasses.ProfileFilter;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.ProfileCreationInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;


/**
 * Holds no fields, so all state lives in the databases, the files and the settings singletons.
 * Database access goes through DatabaseHandler.getInstance(). Many methods catch every exception
 * and return a default value such as null, 0, -1, false or an empty string, so callers must check
 * results rather than expect an exception.
 */
public class DBProfileHandler 
{
	/**
	 * The private constructor blocks outside instantiation, so the static members are the way in
	 * from other classes.
	 */
	private DBProfileHandler()
	{
		
	}
	/**
	 * String.valueOf turns a null argument into the four letters null before escaping.
	 * sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so O'Neil
	 * becomes 'O''Neil' and can be joined straight into a WHERE clause.
	 */
	private static String quote(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	/**
	 * Parses the profile header and the column descriptor into pInfo, creates the table in
	 * pInfo.Destination and stores the serialized pInfo in DBVPSysTable. pInfo.ProfileID must be
	 * set by the caller first, because it keys ProfileCreationInfo, the column scale setting and
	 * the DBVPSysTable row. It returns 0 both after the work and when ProfileData is null, and
	 * -9999 when the profile targets destination 1 and no SD card is present. Parse errors in
	 * either block are swallowed, and the method goes on to the table step with whatever it
	 * managed to fill.
	 */
	public static int createNewProfile(ProfileInfo pInfo,byte[] ProfileData,byte[] RecordData)
	{
		if(ProfileData == null)
		{
			return 0;
		}
		ByteArrayInputStream BAIS = new ByteArrayInputStream(ProfileData);
		DataInputStream DIS = new DataInputStream(BAIS);
		// The profile name takes a fixed 64 bytes, that is 32 UTF-16 code units stored
		// little-endian.
		byte[] ByteData = new byte[64];
		try
		{
			DIS.read(ByteData, 0, 64);
			// LE_TO_BE swaps each byte pair so the UTF-16BE decoder reads the little-endian name.
			// trim then removes the U+0000 padding after a short name, since String.trim drops
			// every char up to U+0020.
			byte[] ByteDataInBE = LE_TO_BE(ByteData,64);
			pInfo.Name = new String(ByteDataInBE,"UTF-16BE");
			pInfo.Name = pInfo.Name.trim();
			// DataInputStream.readShort reads big-endian, so attributes and Destination use
			// network byte order even though the name before them is little-endian.
			pInfo.attributes = DIS.readShort();
			pInfo.Destination = DIS.readShort();
			// nine rights fields follow and are skipped
			DIS.readInt();
			DIS.readInt();
			DIS.readInt();
			DIS.readInt();
			DIS.readInt();
			DIS.readInt();
			DIS.readInt();
			DIS.readInt();
			DIS.readInt();
			BAIS.close();
			DIS.close();
		}
		catch(Exception exp){}
		
		// This check has to follow the header parse, because Destination is only known once it has
		// been read. It exits before any table or system row is touched.
		if(pInfo.Destination == 1 && !CSSUtilities.isSDCardAvailable())
		{
			logHandler.getInstance().appendLogEntry("DBPH.createNewProfile : Exit, Since no SD Card available for added profile.");
			CSSUtilities.broadcastSDCardUnavailable();
			return -9999;
		}
		// Descriptor layout: a short column count N, then N short offsets, then for each column
		// three shorts (type, precision, scale) followed by a UTF-16LE name with one terminating
		// code unit. Each offset marks where that column's entry begins.
		ByteArrayInputStream RecDataIS = new ByteArrayInputStream(RecordData);
		DataInputStream RecIS = new DataInputStream(RecDataIS); 
		try
		{
			short TotalColumns = RecIS.readShort();
			short columnMetaDataOffSet[] = new short[TotalColumns];
			int i = 0;
			for(i = 0;i<TotalColumns;i++)
			{
				columnMetaDataOffSet[i] = RecIS.readShort();
			}
			// Fresh vectors replace anything pInfo held. The four system columns are appended
			// before any descriptor column, which puts data columns at index 4 and later, the
			// layout every record codec and query builder in this class depends on.
			pInfo.columnType = new Vector<Short>();
			pInfo.columnPrecision = new Vector<Short>();
			pInfo.columnScale  = new Vector<Short>();
			pInfo.columnWidths = new Vector<Integer>();
			pInfo.columnAlignments = new Vector<Integer>();
			pInfo.columnTextColor = new Vector<Integer>();
			pInfo.columnNames = new Vector<String>();
			pInfo.blobColumnNames = new Vector<String>();
			// System column wdbvpSource: type 4, which getColumnTypeInString writes as INTEGER.
			// Width 33, alignment 17 and the text color are the fixed defaults that every column
			// gets here.
			pInfo.columnType.add(new Short((short)4));
			pInfo.columnPrecision.add(new Short((short)0));
			pInfo.columnScale.add(new Short((short)0));
			pInfo.columnNames.add(new String("wdbvpSource"));
			pInfo.columnWidths.add(new Integer(33));
			pInfo.columnAlignments.add(new Integer(17));
			pInfo.columnTextColor.add(new Integer(-16777216));
			
			// wdbvpRecID, also INTEGER. Together with wdbvpSource it forms the composite primary
			// key built below.
			pInfo.columnType.add(new Short((short)4));
			pInfo.columnPrecision.add(new Short((short)0));
			pInfo.columnScale.add(new Short((short)0));
			pInfo.columnNames.add(new String("wdbvpRecID"));
			pInfo.columnWidths.add(new Integer(33));
			pInfo.columnAlignments.add(new Integer(17));
			pInfo.columnTextColor.add(new Integer(-16777216));
			
			// recordStatus is INTEGER. The sync code sets it to 0 on add and update,
			// updateRecordAckInSyncProfile overwrites it, and getLookupConditionData filters on
			// it.
			pInfo.columnType.add(new Short((short)4));
			pInfo.columnPrecision.add(new Short((short)0));
			pInfo.columnScale.add(new Short((short)0));
			pInfo.columnNames.add(new String("recordStatus"));
			pInfo.columnWidths.add(new Integer(33));
			pInfo.columnAlignments.add(new Integer(17));
			pInfo.columnTextColor.add(new Integer(-16777216));
			
			// recordInfo is type 12 (VARCHAR). It holds the status text written by
			// updateRecordAckInSyncProfile and read back by getRecordStatusMessage.
			pInfo.columnType.add(new Short((short)12));
			pInfo.columnPrecision.add(new Short((short)0));
			pInfo.columnScale.add(new Short((short)0));
			pInfo.columnNames.add(new String("recordInfo"));
			pInfo.columnWidths.add(new Integer(33));
			pInfo.columnAlignments.add(new Integer(17));
			pInfo.columnTextColor.add(new Integer(-16777216));
			
			// Records the creation moment under this ProfileID before the columns are parsed, so
			// it is stored even if a later read fails.
			Long creationTime = new Long(System.currentTimeMillis());
			ProfileCreationInfo.put(pInfo.ProfileID, creationTime.longValue());
			
			// Only N-1 columns are read in the loop, because each name's byte length comes from
			// the gap to the next offset. The last column, which has no next offset, is handled
			// after the loop using the descriptor's total length.
			for(i = 0;i<(TotalColumns-1);i++)
			{
				pInfo.columnType.add(new Short(RecIS.readShort()));
				pInfo.columnPrecision.add(new Short(RecIS.readShort()));
				pInfo.columnScale.add(new Short(RecIS.readShort()));
				// Name bytes equal the next offset minus this offset minus the 6 bytes of type,
				// precision and scale. Example: offsets 10 and 30 give 30-(10+6) = 14 bytes, which
				// is 7 UTF-16 units. Dropping the terminator leaves a 6-character name.
				short Length = (short)(columnMetaDataOffSet[i+1]-(columnMetaDataOffSet[i]+6));
				ByteData = new byte[Length];
				RecIS.read(ByteData,0,Length);
				String ColumnName = new String(ByteData,"UTF-16LE");
				// substring drops the final code unit, which is the terminator that ends every
				// name in the descriptor.
				pInfo.columnNames.add(ColumnName.substring(0,ColumnName.length()-1));
				pInfo.columnWidths.add(new Integer(33));
				// elementAt(i+4) is the type just appended for this column, because the four
				// system entries come before it in columnType.
				pInfo.columnAlignments.add(new Integer(getColumnAlignment(pInfo.columnType.elementAt(i+4).shortValue())));
				pInfo.columnTextColor.add(new Integer(-16777216));
			}
			pInfo.columnType.add(new Short(RecIS.readShort()));
			pInfo.columnPrecision.add(new Short(RecIS.readShort()));
			pInfo.columnScale.add(new Short(RecIS.readShort()));
			// For the last column, the name runs from its entry plus 6 bytes to the end of
			// RecordData.
			short Len = (short)(RecordData.length - (columnMetaDataOffSet[TotalColumns-1]+6));
			ByteData = new byte[Len];
			RecIS.read(ByteData, 0, Len);
			String ColumnName = new String(ByteData,"UTF-16LE");
			pInfo.columnNames.add(ColumnName.substring(0,ColumnName.length()-1));
			pInfo.columnWidths.add(new Integer(33));
			// TotalColumns-1+4 indexes the last type appended, again shifted by the four system
			// columns.
			pInfo.columnAlignments.add(new Integer(getColumnAlignment(pInfo.columnType.elementAt(TotalColumns-1+4).shortValue())));
			pInfo.columnTextColor.add(new Integer(-16777216));
			
			
			// Builds a semicolon list with one entry per column: "0;" for each system column, then
			// each data column's scale, with a scale of 0 written as -1. Example: data scales 0
			// and 2 give "0;0;0;0;-1;2;".
			String initialColumnScale = "0;0;0;0;";
			for(i = 0;i<TotalColumns;i++)
			{
				if(pInfo.columnScale.elementAt(i+4).shortValue() == 0)
				{
					initialColumnScale+=("-1;");
				}
				else
				{
					initialColumnScale+=(pInfo.columnScale.elementAt(i+4)+";");
				}
			}
			SyncSettings.getInstance().setProfileColumnScale(pInfo.ProfileID,initialColumnScale);
			
		}
		catch(Exception exp){}
		// The CREATE TABLE text lists every column as "[name] TYPE , " and ends with a composite
		// key on wdbvpSource and wdbvpRecID. Example: one data column Qty of type 4 adds "[Qty]
		// INTEGER , " just before "PRIMARY KEY (wdbvpSource, wdbvpRecID))".
		int i = 0;
		try
		{
			String dbCreate = "create table ["+pInfo.Name+"] (";
			int TotalColumns = pInfo.columnNames.size();
			for(i = 0; i<TotalColumns;i++)
			{
				// Type -2 columns (BLOB) are counted and named here. deleteBlob walks
				// blobColumnNames, and TotalImageColumns is passed to CSSUtilities.getFilePath
				// when file paths are built.
				if(pInfo.columnType.elementAt(i).shortValue() == -2)
				{
					pInfo.TotalImageColumns++;
					pInfo.blobColumnNames.add(pInfo.columnNames.elementAt(i));
				}
				dbCreate +="["+pInfo.columnNames.elementAt(i)+"] "+getColumnTypeInString(pInfo.columnType.elementAt(i).shortValue())+" , ";
			}
			dbCreate += "PRIMARY KEY (wdbvpSource, wdbvpRecID))";
			
			// Any existing table with this name is dropped first, so re-creating a profile
			// discards all of its earlier rows.
			DatabaseHandler.getInstance().execSQL("drop table if exists ["+pInfo.Name+"]", pInfo.Destination) ;
			// A failed CREATE is only logged, and the DBVPSysTable row below is still inserted.
			if(!DatabaseHandler.getInstance().execSQL(dbCreate, pInfo.Destination))
			{
				logHandler.getInstance().appendLogEntry("<DBPH.CNP> Problem in creating profile table <"+pInfo.Name+">: "+dbCreate);
			}
			// The whole ProfileInfo, column vectors included, is stored as one serialized blob.
			// Both getProfileInfo overloads rebuild it with ByteArrayToObject, and
			// updateProfileInfo rewrites it.
			ByteData = CSSUtilities.ObjectToByteArray(pInfo);
			ContentValues rowValues = new ContentValues();
			rowValues.put("ProfileID", pInfo.ProfileID);
			rowValues.put("ProfileName", pInfo.Name);
			rowValues.put("Destination", pInfo.Destination);
			rowValues.put("ProfileInfoObject", ByteData);
			DatabaseHandler.getInstance().InsertRow("DBVPSysTable", rowValues, 0);
		}catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<01> DBProfHandlr.createNewProfile() : "+exp.toString());
		}
		return 0;
	}
	/**
	 * Returns every column name of the table in declaration order, system columns included. On
	 * failure it returns whatever names were collected so far, possibly none. The cursor is closed
	 * in finally on every path.
	 */
	public static Vector<String> getColumnNames(String TableName,int Destination)
	{
		Vector<String> TempColumnNames = new Vector<String>();
		Cursor cursorForTable = null;
		try
		{
			int i = 0;
			cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('"+TableName+"')", Destination);
			cursorForTable.moveToFirst();
			while(!cursorForTable.isAfterLast())
			{
				TempColumnNames.add(cursorForTable.getString(1));
				i++;
				cursorForTable.moveToNext();
			}
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnNames() : "+exp.toString());}
		finally
		{
			if(cursorForTable != null)
			{
				cursorForTable.close();
			}
		}
		return TempColumnNames;
	}
	/**
	 * Returns true only when it has just created the table. If the table already existed, or
	 * creation failed, it returns false. The Delete and exists methods below depend on this
	 * reading.
	 */
	public static boolean createDBVPMessageStoreIfNotExist()
	{
		boolean res = false;
		try
		{
			boolean isExists = isTableExistsSilent("DBVPMessageStore");
			if(!isExists)
			{
				res = DatabaseHandler.getInstance().execSQL("Create Table DBVPMessageStore ( MessageID NUMERIC, Priority NUMERIC, Status NUMERIC, DateTime INTEGER, MessageInfo TEXT)", 0);
			}
		}catch(Exception Exp){}
		return res;
	}
	/**
	 * Looks up the name in sqlite_master of database 0 only. A table in another destination
	 * therefore reads as absent, and any error gives false.
	 */
	public static boolean isTableExistsSilent(String TableName)
	{
		Cursor cursorForTable = null;
		boolean res = false;
		try
		{
			cursorForTable = DatabaseHandler.getInstance().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = "+quote(TableName), 0);
			if(cursorForTable !=null)
			{
				if(cursorForTable.getCount() >0)
				{
					cursorForTable.close();
					res = true;
				}
				else
				{
					cursorForTable.close();
				}
			}
		}catch(Exception exp){}		
		return res;
		
	}
	/**
	 * Returns messages whose Status is 1, highest Priority first and newest DateTime first within
	 * each priority. AddMessageInfo writes IsShow into Status as 1 or 0. It returns null when the
	 * table is missing or the query fails, and an empty array when nothing matches.
	 */
	public static MessageInfo[] getMessagesForDisplay()
	{
		MessageInfo[] mInfoArr = null;
		try
		{
			boolean isExists = DBProfileHandler.isTableExistsSilent("DBVPMessageStore");
			if(isExists)
			{
				Cursor mInfo = DatabaseHandler.getInstance().rawQuery("SELECT MessageInfo FROM  DBVPMessageStore WHERE Status = 1 ORDER BY Priority DESC, DateTime DESC", 0);
				if(mInfo != null)
				{
					mInfo.moveToFirst();					
					int rowCnt = mInfo.getCount();
					mInfoArr = new MessageInfo[rowCnt];
					for(int i = 0;i<rowCnt;i++)
					{
						// The MessageInfo column holds the text form produced by
						// CSSUtilities.ObjectToString, and StringToObject rebuilds the object from
						// it.
						mInfoArr[i] = (MessageInfo)CSSUtilities.StringToObject(mInfo.getString(0));
						mInfo.moveToNext();						
					}
					mInfo.close();
				}
			}
		}
		catch(Exception Exp){}
		return mInfoArr;
	}
	/**
	 * Returns the first message stored with exactly this DateTime. When no row matches, getString
	 * on the empty cursor throws, and the method returns null.
	 */
	public static MessageInfo getMessageInfo(long DateTime)
	{
		MessageInfo mInfo = null;
		try
		{
			boolean isExists = DBProfileHandler.isTableExistsSilent("DBVPMessageStore");
			if(isExists)
			{
				Cursor mCursor = DatabaseHandler.getInstance().rawQuery("SELECT MessageInfo FROM  DBVPMessageStore WHERE [DateTime] = "+DateTime, 0);
				if(mCursor != null)
				{
					mCursor.moveToFirst();					
					mInfo = (MessageInfo)CSSUtilities.StringToObject(mCursor.getString(0));
					mCursor.close();					
				}
			}
		}
		catch(Exception Exp){}
		return mInfo;
	}
	/**
	 * Inbox rows are those with MessageID 0 or above, newest first. Outbox uses MessageID -1 and
	 * sent items use -2, so the sign of the ID decides the folder.
	 */
	public static MessageInfo[] getInboxMessages()
	{
		MessageInfo[] mInfoArr = null;
		try
		{
			boolean isExists = DBProfileHandler.isTableExistsSilent("DBVPMessageStore");
			if(isExists)
			{
				Cursor mInfo = DatabaseHandler.getInstance().rawQuery("SELECT MessageInfo FROM  DBVPMessageStore WHERE [MessageID] >= 0 ORDER BY DateTime DESC", 0);
				if(mInfo != null)
				{
					mInfo.moveToFirst();					
					int rowCnt = mInfo.getCount();
					mInfoArr = new MessageInfo[rowCnt];
					for(int i = 0;i<rowCnt;i++)
					{
						mInfoArr[i] = (MessageInfo)CSSUtilities.StringToObject(mInfo.getString(0));
						mInfo.moveToNext();						
					}
					mInfo.close();
				}
			}
		}
		catch(Exception Exp){}
		return mInfoArr;
	}
	/**
	 * Counts outbox rows, those with MessageID -1. It returns 0 when the table is missing or the
	 * query fails.
	 */
	public static int getOutboxMessageCount()
	{
		try
		{
			boolean isExists = DBProfileHandler.isTableExistsSilent("DBVPMessageStore");
			if(isExists)
			{
				Cursor mInfo = DatabaseHandler.getInstance().rawQuery("SELECT COUNT(*) FROM  DBVPMessageStore WHERE [MessageID] = -1 ORDER BY DateTime DESC", 0);
				if(mInfo != null)
				{
					mInfo.moveToFirst();
					int i = mInfo.getInt(0);
					mInfo.close();
					return i;
				}
			}
		}
		catch(Exception Exp){}
		return 0;
	}
	/**
	 * Same decoding loop as getInboxMessages, limited to outbox rows (MessageID -1), newest first.
	 */
	public static MessageInfo[] getOutboxMessages()
	{
		MessageInfo[] mInfoArr = null;
		try
		{
			boolean isExists = DBProfileHandler.isTableExistsSilent("DBVPMessageStore");
			if(isExists)
			{
				Cursor mInfo = DatabaseHandler.getInstance().rawQuery("SELECT MessageInfo FROM  DBVPMessageStore WHERE [MessageID] = -1 ORDER BY DateTime DESC", 0);
				if(mInfo != null)
				{
					mInfo.moveToFirst();					
					int rowCnt = mInfo.getCount();
					mInfoArr = new MessageInfo[rowCnt];
					for(int i = 0;i<rowCnt;i++)
					{
						mInfoArr[i] = (MessageInfo)CSSUtilities.StringToObject(mInfo.getString(0));
						mInfo.moveToNext();						
					}
					mInfo.close();
				}
			}
		}
		catch(Exception Exp){}
		return mInfoArr;
	}
	/**
	 * Same decoding loop, limited to sent rows (MessageID -2), newest first.
	 */
	public static MessageInfo[] getSentboxMessages()
	{
		MessageInfo[] mInfoArr = null;
		try
		{
			boolean isExists = DBProfileHandler.isTableExistsSilent("DBVPMessageStore");
			if(isExists)
			{
				Cursor mInfo = DatabaseHandler.getInstance().rawQuery("SELECT MessageInfo FROM  DBVPMessageStore WHERE [MessageID] = -2 ORDER BY DateTime DESC", 0);
				if(mInfo != null)
				{
					mInfo.moveToFirst();					
					int rowCnt = mInfo.getCount();
					mInfoArr = new MessageInfo[rowCnt];
					for(int i = 0;i<rowCnt;i++)
					{
						mInfoArr[i] = (MessageInfo)CSSUtilities.StringToObject(mInfo.getString(0));
						mInfo.moveToNext();						
					}
					mInfo.close();
				}
			}
		}
		catch(Exception Exp){}
		return mInfoArr;
	}
	/**
	 * Works as an upsert. A message with a positive MessageID replaces any row with that ID, and
	 * any other message replaces rows sharing its DateTime. The new row is then inserted
	 * positionally as MessageID, Priority, Status (IsShow as 1 or 0), DateTime and the serialized
	 * object. The result is the INSERT's success flag, or false on an exception.
	 */
	public static boolean AddMessageInfo(MessageInfo info)
	{
		boolean res = false;
		try
		{
			createDBVPMessageStoreIfNotExist();
			
			String MessageInfo_str_obj = CSSUtilities.ObjectToString(info);
			
			if(info.MessageID > 0)
			{
				DatabaseHandler.getInstance().execSQL("DELETE FROM DBVPMessageStore where MessageID = "+info.MessageID, 0);
			}
			else
			{
				DatabaseHandler.getInstance().execSQL("DELETE FROM DBVPMessageStore where DateTime = "+info.DateTime, 0);
			}
			// The serialized object is joined inside single quotes without escaping, so it must
			// not contain a quote character for this INSERT to parse.
			res = DatabaseHandler.getInstance().execSQL("INSERT INTO [DBVPMessageStore] Values("+info.MessageID+","+
														info.Priority+", "+(info.IsShow?1:0)+", "+info.DateTime+", '"+MessageInfo_str_obj+"')",0);
		}
		catch(Exception Exp){}
		return res;		
	}
	/**
	 * Runs the same delete-then-insert as AddMessageInfo. Both branches insert an identical row,
	 * and only the delete key differs (MessageID when positive, DateTime otherwise).
	 */
	public static boolean UpdateMessageInfo(MessageInfo info)
	{
		boolean res = false;
		try
		{
			createDBVPMessageStoreIfNotExist();
			
			String MessageInfo_str_obj = CSSUtilities.ObjectToString(info);
			
			if(info.MessageID > 0)
			{
				DatabaseHandler.getInstance().execSQL("DELETE FROM DBVPMessageStore where MessageID = "+info.MessageID, 0);
				res = DatabaseHandler.getInstance().execSQL("INSERT INTO [DBVPMessageStore] Values("+info.MessageID+","+
						info.Priority+", "+(info.IsShow?1:0)+", "+info.DateTime+", '"+MessageInfo_str_obj+"')",0);
			}
			else
			{
				DatabaseHandler.getInstance().execSQL("DELETE FROM DBVPMessageStore where DateTime = "+info.DateTime, 0);
				res = DatabaseHandler.getInstance().execSQL("INSERT INTO [DBVPMessageStore] Values("+info.MessageID+","+
						info.Priority+", "+(info.IsShow?1:0)+", "+info.DateTime+", '"+MessageInfo_str_obj+"')",0);
			}
		}
		catch(Exception Exp){}
		return res;		
	}
	/**
	 * When the helper has just created the table it is empty, so there is nothing to delete and
	 * the method reports true. Otherwise, whether the table already existed or creation failed, it
	 * runs the DELETE and returns its result.
	 */
	public static boolean DeleteMessageInfo(int MessageID)
	{
		boolean res = false;
		try
		{
			boolean isExists = createDBVPMessageStoreIfNotExist();
			
			if(isExists )
			{
				res = true;				
			}
			else
			{				
				res = DatabaseHandler.getInstance().execSQL("DELETE FROM DBVPMessageStore where MessageID = "+MessageID,0);				
			}			
		}
		catch(Exception Exp){}
		return res;		
	}
	/**
	 * Same create-check as the int overload. It deletes by MessageID when that is positive and by
	 * DateTime otherwise, matching the key AddMessageInfo used when storing the message.
	 */
	public static boolean DeleteMessageInfo(MessageInfo Info)
	{
		boolean res = false;
		try
		{
			boolean isExists = createDBVPMessageStoreIfNotExist();			
			if(isExists )
			{
				res = true;				
			}
			else
			{				
				if(Info.MessageID > 0)
				{
					res = DatabaseHandler.getInstance().execSQL("DELETE FROM DBVPMessageStore where MessageID = "+Info.MessageID,0);				
				}
				else
				{
					res = DatabaseHandler.getInstance().execSQL("DELETE FROM DBVPMessageStore where DateTime = "+Info.DateTime,0);
				}			
			}
		}
		catch(Exception Exp){}
		return res;		
	}
	/**
	 * Empties DBVPMessageStore. A freshly created table counts as success without running the
	 * DELETE.
	 */
	public static boolean DeleteAllMessageInfo()
	{
		boolean res = false;
		try
		{
			boolean isExists = createDBVPMessageStoreIfNotExist();			
			if(isExists )
			{
				res = true;				
			}
			else
			{	
				res = DatabaseHandler.getInstance().execSQL("DELETE FROM DBVPMessageStore",0);				
			}
		}
		catch(Exception Exp){}
		return res;		
	}
	/**
	 * Queries only when the table already existed, because a table created just now is empty. A
	 * match gives true. A new table, no match or any error gives false.
	 */
	public static boolean isMessageInfoExistsForMessageID(int MessageID)
	{
		boolean res = false;
		try
		{
			boolean isExists = createDBVPMessageStoreIfNotExist();			
			if(!isExists )
			{
				Cursor c = DatabaseHandler.getInstance().rawQuery("SELECT * FROM DBVPMessageStore WHERE MessageID = "+MessageID,0);
				if(c!= null)
				{
					if(c.getCount() > 0)
					{
						c.close();						
						res = true;
					}	
					else
					{
						c.close();						
					}					
				}				
			}
		}
		catch(Exception Exp){}
		return res;		
	}
	
	
	/**
	 * Rebuilds the type codes from each column's declared type text by matching prefixes, so it
	 * reverses getColumnTypeInString. It returns null for Destination -1. A type matching no
	 * prefix adds no entry, which shifts later positions against the column list.
	 */
	public static Vector<Short> getColumnType(String TableName,int Destination)
	{
		Vector<Short> colTypeInShort = new Vector<Short>();
		try
		{
			if(Destination == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getColumnType> Invalid Profile Destination");
				return null;
			}
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('"+TableName+"')",Destination);
			int i = 0;
			cursorForTable.moveToFirst();
			while(!cursorForTable.isAfterLast())
			{
				String dataTypeInText = cursorForTable.getString(2);
				// Prefix tests follow SQLite's declared type text as written in CREATE TABLE. The
				// lowercase "text" test covers tables declared with lowercase types.
				if(dataTypeInText.startsWith("BLOB"))
				{
					colTypeInShort.add(new Short((short)-2));
				}else if(dataTypeInText.startsWith("BIT"))
				{
					colTypeInShort.add(new Short((short)-7));
				}else if(dataTypeInText.startsWith("CHAR"))
				{
					colTypeInShort.add(new Short((short)1));
				}else if(dataTypeInText.startsWith("VARCHAR") || dataTypeInText.startsWith("TEXT") || dataTypeInText.startsWith("text"))
				{
					colTypeInShort.add(new Short((short)12));
				}else if(dataTypeInText.startsWith("LONGVARCHAR"))
				{
					colTypeInShort.add(new Short((short)-1));
				}else if(dataTypeInText.startsWith("TINYINT"))
				{
					colTypeInShort.add(new Short((short)-6));
				}else if(dataTypeInText.startsWith("INTEGER"))
				{
					colTypeInShort.add(new Short((short)4));
				}else if(dataTypeInText.startsWith("SMALLINT"))
				{
					colTypeInShort.add(new Short((short)5));
				}else if(dataTypeInText.startsWith("FLOAT"))
				{
					colTypeInShort.add(new Short((short)6));
				}else if(dataTypeInText.startsWith("REAL"))
				{
					colTypeInShort.add(new Short((short)7));
				}else if(dataTypeInText.startsWith("DOUBLE"))
				{
					colTypeInShort.add(new Short((short)8));
				}else if(dataTypeInText.startsWith("NUMERIC"))
				{
					colTypeInShort.add(new Short((short)2));
				}else if(dataTypeInText.startsWith("DECIMAL"))
				{
					colTypeInShort.add(new Short((short)3));
				}else if(dataTypeInText.startsWith("TIMESTAMP"))
				{
					// TIMESTAMP is tested before TIME, because startsWith("TIME") also matches
					// "TIMESTAMP" and would return 10 instead of 93.
					colTypeInShort.add(new Short((short)93));
				}else if(dataTypeInText.startsWith("TIME"))
				{
					colTypeInShort.add(new Short((short)10));
				}else if(dataTypeInText.startsWith("DATETIME"))
				{
					// DATETIME is tested before DATE for the same reason. Reversing the two would
					// turn every DATETIME column into 9.
					colTypeInShort.add(new Short((short)11));
				}else if(dataTypeInText.startsWith("DATE"))
				{
					colTypeInShort.add(new Short((short)9));
				}
				i++;
				cursorForTable.moveToNext();
			}
			cursorForTable.close();
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("<DBProfHandlr.getColumnType("+TableName+")>: "+Exp.toString());}
		return colTypeInShort;		
	}
	
	public static short[] getColumnTypeInShortArray(String TableName,int Destination)
	{
		short[] colTypeInShort = null;
		try
		{
			if(Destination == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getColumnType> Invalid Profile Destination");
				return null;
			}
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('"+TableName+"')",Destination);
			int i = 0;
			cursorForTable.moveToFirst();
			colTypeInShort = new short[cursorForTable.getCount()];
			while(!cursorForTable.isAfterLast())
			{
				String dataTypeInText = cursorForTable.getString(2);
				if(dataTypeInText.startsWith("BLOB"))
				{
					colTypeInShort[i] = -2;
				}else if(dataTypeInText.startsWith("BIT"))
				{
					colTypeInShort[i] = -7;
				}else if(dataTypeInText.startsWith("CHAR"))
				{
					colTypeInShort[i] = 1;
				}else if(dataTypeInText.startsWith("VARCHAR") || dataTypeInText.startsWith("TEXT") || dataTypeInText.startsWith("text"))
				{
					colTypeInShort[i] = 12;
				}else if(dataTypeInText.startsWith("LONGVARCHAR"))
				{
					colTypeInShort[i] = -1;
				}else if(dataTypeInText.startsWith("TINYINT"))
				{
					colTypeInShort[i] = -6;
				}else if(dataTypeInText.startsWith("INTEGER"))
				{
					colTypeInShort[i] = 4;
				}else if(dataTypeInText.startsWith("SMALLINT"))
				{
					colTypeInShort[i] = 5;
				}else if(dataTypeInText.startsWith("FLOAT"))
				{
					colTypeInShort[i] = 6;
				}else if(dataTypeInText.startsWith("REAL"))
				{
					colTypeInShort[i] = 7;
				}else if(dataTypeInText.startsWith("DOUBLE"))
				{
					colTypeInShort[i] = 8;
				}else if(dataTypeInText.startsWith("NUMERIC"))
				{
					colTypeInShort[i] = 2;
				}else if(dataTypeInText.startsWith("DECIMAL"))
				{
					colTypeInShort[i] = 3;
				}else if(dataTypeInText.startsWith("TIMESTAMP"))
				{
					colTypeInShort[i] = 93;
				}else if(dataTypeInText.startsWith("TIME"))
				{
					colTypeInShort[i] = 10;
				}else if(dataTypeInText.startsWith("DATETIME"))
				{
					colTypeInShort[i] = 11;
				}else if(dataTypeInText.startsWith("DATE"))
				{
					colTypeInShort[i] = 9;
				}
				i++;
				cursorForTable.moveToNext();
			}
			cursorForTable.close();
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("<DBProfHandlr.getColumnTypeInShortArray("+TableName+")>: "+Exp.toString());}
		return colTypeInShort;		
	}
	
	/**
	 * moveToFirst returns true exactly when the key pair matches a row. The parameter named type
	 * is the destination passed to rawQuery.
	 */
	public static boolean isRecordExists(int recordSource,int recordID,String profileName,int type)
	{
		boolean isRecordExist = false;
		try
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select * from ["+profileName+"] where wdbvpSource = "+recordSource+" AND wdbvpRecID = "+recordID,type);
			isRecordExist = cursorForTable.moveToFirst();
			cursorForTable.close();
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<13> DBProfHandlr.isRecordExists() : "+exp.toString());}
		return isRecordExist;
	}
	
	
	/**
	 * Maps type names held in memory with the same prefix rules as the cursor versions, except
	 * that BLOB is tested last. Any name matching none of the prefixes leaves 0 in its slot.
	 */
	public static short[] getColumnTypeInShort(String[] colTypes)
	{
		short[] colTypeInShort = new short[colTypes.length];
		for(int i =0;i<colTypes.length;i++)
		{
			if(colTypes[i].startsWith("BIT"))
			{
				colTypeInShort[i] = -7;
			}else if(colTypes[i].startsWith("CHAR"))
			{
				colTypeInShort[i] = 1;
			}else if(colTypes[i].startsWith("VARCHAR") || colTypes[i].startsWith("TEXT") || colTypes[i].startsWith("text"))
			{
				colTypeInShort[i] = 12;
			}else if(colTypes[i].startsWith("LONGVARCHAR"))
			{
				colTypeInShort[i] = -1;
			}else if(colTypes[i].startsWith("TINYINT"))
			{
				colTypeInShort[i] = -6;
			}else if(colTypes[i].startsWith("INTEGER"))
			{
				colTypeInShort[i] = 4;
			}else if(colTypes[i].startsWith("SMALLINT"))
			{
				colTypeInShort[i] = 5;
			}else if(colTypes[i].startsWith("FLOAT"))
			{
				colTypeInShort[i] = 6;
			}else if(colTypes[i].startsWith("REAL"))
			{
				colTypeInShort[i] = 7;
			}else if(colTypes[i].startsWith("DOUBLE"))
			{
				colTypeInShort[i] = 8;
			}else if(colTypes[i].startsWith("NUMERIC"))
			{
				colTypeInShort[i] = 2;
			}else if(colTypes[i].startsWith("DECIMAL"))
			{
				colTypeInShort[i] = 3;
			}else if(colTypes[i].startsWith("TIMESTAMP"))
			{
				colTypeInShort[i] = 93;
			}else if(colTypes[i].startsWith("TIME"))
			{
				colTypeInShort[i] = 10;
			}else if(colTypes[i].startsWith("DATETIME"))
			{
				colTypeInShort[i] = 11;
			}else if(colTypes[i].startsWith("DATE"))
			{
				colTypeInShort[i] = 9;
			}else if(colTypes[i].startsWith("BLOB"))
			{
				colTypeInShort[i] = -2;
			}
		}
		return colTypeInShort;
	}
	/**
	 * Reads the serialized ProfileInfo from DBVPSysTable in database 0 and rebuilds it. It returns
	 * null when no row exists or rebuilding fails, so callers must null-check before reading
	 * columns.
	 */
	public static ProfileInfo getProfileInfo(int ProfileID)
	{
		try
		{
			byte[] ProfileInfoBArr = DatabaseHandler.getInstance().getSingleBlob("select ProfileInfoObject from DBVPSysTable where ProfileID = "+ProfileID,0);
			if(ProfileInfoBArr != null)
			{
				return (ProfileInfo)CSSUtilities.ByteArrayToObject(ProfileInfoBArr);
			}
		}catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.GPI> "+Exp);
		}
		return null;
	}
	/**
	 * Same as the ID overload, with the name escaped through quote.
	 */
	public static ProfileInfo getProfileInfo(String ProfileName)
	{
		try
		{
			byte[] ProfileInfoBArr = DatabaseHandler.getInstance().getSingleBlob("select ProfileInfoObject from DBVPSysTable where ProfileName = "+quote(ProfileName),0);
			if(ProfileInfoBArr != null)
			{
				return (ProfileInfo)CSSUtilities.ByteArrayToObject(ProfileInfoBArr);
			}
		}catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.GPI> "+Exp);
		}
		return null;
		
	}
	/**
	 * Counts this profile's rows in resendRecordsTab. Parse or query failures give 0.
	 */
	public static int getResendRecordCount(String ProfileName)
	{
		try
		{
			return Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select count(*) from resendRecordsTab WHERE profileName = "+quote(ProfileName),0));
		}
		catch(Exception Exp){}
		return 0;
	}
	/**
	 * Delegates to updateResendRecordEntry, which inserts the pair only when it is absent, so
	 * repeated calls leave one entry.
	 */
	public static void addResendRecordEntry(String ProfileName,int RS,int RID)
	{
		try
		{
			updateResendRecordEntry(ProfileName,RS,RID);
		}
		catch(Exception exp){logHandler.getInstance().appendLogEntry("<17> DBProfHandlr.addResendRecordEntry : "+exp.toString());}
	}
	/**
	 * Decodes one record from DIS into a new row of pInfo's table and returns 1 once the insert
	 * call returns, -1 on any exception, or -9999 when destination 1 has no SD card. The payload
	 * starts with a table of 4-byte big-endian offsets, then holds each data column's value in
	 * pInfo order. Variable-length values take their length from those offsets, and recDatalength
	 * bounds the last one.
	 */
	public static int recordAddInSyncProfile(ProfileInfo pInfo,CSSInputStream DIS,int recSource,int recID,int recDatalength)
	{
		if(pInfo.Destination == 1 && !CSSUtilities.isSDCardAvailable())
		{
			logHandler.getInstance().appendLogEntry("DBPH.addMultipleRecordData : Exit, Since no SD Card available for added profile.");
			CSSUtilities.broadcastSDCardUnavailable();
			return -9999;
		}
			
		int TotalColumns = pInfo.columnNames.size();
		try
		{
			int TotalRecColumns = TotalColumns-4;
			Vector<Integer> columnOffSets = new Vector<Integer>(); 
			int StartOffset = DIS.ReadIntBE();
			columnOffSets.add(new Integer(StartOffset));
			// The first offset points just past the offset table itself, so dividing by 4 gives
			// the number of offsets. Example: StartOffset 12 means three offsets, the one already
			// read plus two more from the loop.
			int TotalNumOfOffsets = StartOffset/4;
			
			for(int k = 0;k<(TotalNumOfOffsets-1);k++)
			{
				columnOffSets.add(new Integer(DIS.ReadIntBE()));
			}
			
			// The system columns are filled from the arguments: source and record ID, recordStatus
			// 0 and an empty recordInfo.
			ContentValues rowValues = new ContentValues();
			rowValues.put(pInfo.columnNames.elementAt(0),recSource);
			rowValues.put(pInfo.columnNames.elementAt(1),recID);
			rowValues.put(pInfo.columnNames.elementAt(2),0);
			rowValues.put(pInfo.columnNames.elementAt(3),"");
			for(short k = 0;k<TotalRecColumns;k++)
			{
				byte[] ByteData;
				short shIsNullData = 0;
				// When the desktop sync version is above 0, each value is preceded by a 2-byte
				// null flag. Lengths taken from offsets include those two bytes, which is why the
				// variable-length cases subtract 2.
				if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
				{
					ByteData = new byte[2];					
					DIS.read(ByteData, 0,2);					
					shIsNullData = CSSUtilities.GetShort(ByteData, true);
				}
				// The bracketed name serves as the ContentValues key, in the same quoting style
				// used for table names here, so names with spaces stay intact.
				String sColumnName = "["+pInfo.columnNames.elementAt(k+4)+"]";
				switch(pInfo.columnType.elementAt(k+4).shortValue())
				{
					case -7 :
					{
						// BIT values are stored as the text true or false rather than as numbers.
						boolean boolData = DIS.ReadBoolean();
						rowValues.put(sColumnName,""+boolData);
						break;
					}
					case -6 :
					{
						byte bitData = DIS.ReadByte();
						rowValues.put(sColumnName,bitData);
						break;
					}
					case -2 :
					{
						// A BLOB's length is the gap to the next offset. For the last column,
						// elementAt(k+1) throws and the catch measures to recDatalength instead.
						int maxLen = 0;
						try
						{
							maxLen = columnOffSets.elementAt(k+1).intValue()-columnOffSets.elementAt(k).intValue();
						}
						catch(Exception exp)
						{
							maxLen = recDatalength - columnOffSets.elementAt(k).intValue();
						}
						if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
						{
							maxLen -= 2;
						}
						// The bytes go to a file, and the row stores only that file's path.
						// deleteBlob, getBlobData and getBlobDataLength rebuild the same path from
						// the same arguments.
						String path = CSSUtilities.getFilePath(pInfo.Name,sColumnName,recSource,recID,pInfo.Destination,pInfo.TotalImageColumns);
						File f = new File(path);
						// Deleting and re-creating the file replaces any bytes left from an
						// earlier copy of this record.
						f.delete();
						f.createNewFile();
						FileOutputStream  FOS = new FileOutputStream(f);			
						// readByte starts one buffer ahead, so the loop stops before the final
						// partial chunk. With full 2048-byte reads and maxLen 5000, two passes
						// copy 4096 bytes and leave readByte at 6144. The next line then computes
						// 5000-(6144-2048) = 904 bytes still to read. When maxLen is 2048 or less
						// the loop is skipped, and all maxLen bytes are read in one call.
						int readByte = 2048;
						byte[] tempBuffer = new byte[2048];
						int bytesRead = 0;
						while((readByte<maxLen))
						{
							bytesRead = DIS.read(tempBuffer);
							FOS.write(tempBuffer, 0, bytesRead);
							readByte+=bytesRead;
						}
						readByte = maxLen-(readByte-2048);
						bytesRead = DIS.read(tempBuffer, 0, readByte);
						FOS.write(tempBuffer, 0, bytesRead);
						FOS.close();
						// The path is stored as UTF-16BE bytes, which getBlobPathFromDB decodes
						// with the same charset.
						rowValues.put(sColumnName,path.getBytes("UTF-16BE"));
						break;
					}
					// Types -1, 1 and 12 arrive as UTF-16LE text with one terminating code unit.
					// Example: "Hi" plus the terminator is 6 bytes, listed as 8 when the null flag
					// is present. Subtracting 2 and dropping the last unit gives "Hi".
					case -1 :
					case 1 :
					case 12 :
					{
						int dataLen = 0;
						try
						{
							dataLen = columnOffSets.elementAt(k+1).intValue()-columnOffSets.elementAt(k).intValue();
						}
						catch(Exception exp)
						{
							dataLen = recDatalength-columnOffSets.elementAt(k).intValue();
						}
						if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
						{
							dataLen -= 2;
						}
						ByteData = new byte[dataLen];
						DIS.read(ByteData, 0, dataLen);
						String strColumnData = new String(ByteData,"UTF-16LE");
						strColumnData = strColumnData.substring(0,strColumnData.length()-1);
						rowValues.put(sColumnName,strColumnData);
						break;
					}
					// Types 2 and 3 arrive as text and are stored as doubles. Text that does not
					// parse becomes an empty string here, whereas recordUpdateInSyncProfile stores
					// 0.0 in the same case.
					case 2 :
					case 3 :
					{
						int dataLen = 0;
						try
						{
							dataLen = columnOffSets.elementAt(k+1).intValue()-columnOffSets.elementAt(k).intValue();
						}
						catch(Exception exp)
						{
							dataLen = recDatalength-columnOffSets.elementAt(k).intValue();
						}
						if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
						{
							dataLen -= 2;
						}
						ByteData = new byte[dataLen];
						DIS.read(ByteData, 0, dataLen);
						String strColumnData = new String(ByteData,"UTF-16LE");
						strColumnData = strColumnData.substring(0,strColumnData.length()-1);
						try
						{
							rowValues.put(sColumnName,Double.parseDouble(strColumnData));
						}
						catch(Exception exp)
						{
							rowValues.put(sColumnName,"");
						}
						break;
					}
					// Fixed-size types carry no length and are read directly from the stream, so
					// the offsets are not consulted for them.
					case 4 : rowValues.put(sColumnName,DIS.ReadIntBE()); break;
					case 5 : rowValues.put(sColumnName,DIS.ReadShortBE()); break;
					case 6 :
					case 7 : rowValues.put(sColumnName,DIS.ReadFloat()); break;
					case 8 : rowValues.put(sColumnName,DIS.ReadDouble()); break;
					case 9 :
					case 10 :
					case 11 :
					case 15 :
					case 93 :
					{
						// Date and time values arrive as six big-endian shorts plus a trailing int
						// that is read only to advance the stream. They are formatted as
						// yyyy-mm-dd hh:mi:ss with zero padding, so month 3 and minute 7 become 03
						// and 07.
						short yyyy = DIS.ReadShortBE();
						short mm = DIS.ReadShortBE();
						short dd = DIS.ReadShortBE();
						short hh = DIS.ReadShortBE();
						short mi = DIS.ReadShortBE();
						short ss = DIS.ReadShortBE();
						DIS.ReadIntBE();
						String strColumnData = yyyy+"-"+(mm<10?"0"+mm:""+mm)+"-"+(dd<10?"0"+dd:""+dd)+" "+(hh<10?"0"+hh:""+hh)+":"+(mi<10?"0"+mi:""+mi)+":"+(ss<10?"0"+ss:""+ss);
						rowValues.put(sColumnName,strColumnData);
						break;
					}
					default : break;
				}
				// A null flag of 1 replaces the decoded value with an empty string, except for BIT
				// columns, which keep their boolean. The value is read first in every case so the
				// stream stays positioned on the next column.
				if((shIsNullData == 1) && (pInfo.columnType.elementAt(k+4).shortValue() != -7))
				{
					rowValues.remove(sColumnName);
					rowValues.put(sColumnName,"");
				}
			}
			DatabaseHandler.getInstance().InsertRowForADD("["+pInfo.Name+"]", rowValues, pInfo.Destination);
			return 1;
		}
		catch(Exception Exp){System.out.println("\t Exception in RecordAdd() "+Exp.toString());
			logHandler.getInstance().appendLogEntry("<05> DBProfHandlr.recordAddInSyncProfile() : "+Exp.toString());
		}
		return -1;
	}
	
	/**
	 * Decodes the same payload layout as recordAddInSyncProfile and updates the row matching
	 * source and ID. Differences from the add path: the key columns are not written, unparseable
	 * numerics become 0.0, no SD broadcast is sent, and exceptions are only printed. It returns 1,
	 * -1 or -9999 like the add path.
	 */
	public static int recordUpdateInSyncProfile(ProfileInfo pInfo,int recordSource,int recID,CSSInputStream DIS,int dataLength)
	{
		if(pInfo.Destination == 1 && !CSSUtilities.isSDCardAvailable())
		{
			logHandler.getInstance().appendLogEntry("<DBPH:recordAddInSyncProfile> SD Card not available");
			return -9999;
		}
		
		int TotalColumns = pInfo.columnNames.size();
		try
		{
			
			int TotalRecColumns = TotalColumns-4;
			Vector<Integer> columnOffSets = new Vector<Integer>(); 
			int StartOffset = DIS.ReadIntBE();
			columnOffSets.add(new Integer(StartOffset));
			int TotalNumOfOffsets = StartOffset/4;
			for(int k = 0;k<(TotalNumOfOffsets-1);k++)
			{
				columnOffSets.add(new Integer(DIS.ReadIntBE()));
			}
			ContentValues rowValues = new ContentValues();
			// Each update resets recordStatus to 0 and clears recordInfo, discarding any
			// acknowledgement state recorded for the old version of the row.
			rowValues.put(pInfo.columnNames.elementAt(2),0);
			rowValues.put(pInfo.columnNames.elementAt(3),"");
			for(short k = 0;k<TotalRecColumns;k++)
			{
				byte[] ByteData;
				short shIsNullData = 0;
				
				if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
				{
					ByteData = new byte[2];					
					DIS.read(ByteData, 0,2);					
					shIsNullData = CSSUtilities.GetShort(ByteData, true);
				}
				String sColumnName = "["+pInfo.columnNames.elementAt(k+4)+"]";
				switch(pInfo.columnType.elementAt(k+4).shortValue())
				{
					case -7 :
					{
						boolean boolData = DIS.ReadBoolean();
						rowValues.put(sColumnName,""+boolData);
						break;
					}
					case -6 :
					{
						byte bitData = DIS.ReadByte();
						rowValues.put(sColumnName,bitData);
						break;
					}
					case -2 :
					{
						int maxLen = 0;
						try
						{
							maxLen = columnOffSets.elementAt(k+1).intValue()-columnOffSets.elementAt(k).intValue();
						}
						catch(Exception exp)
						{
							maxLen = dataLength - columnOffSets.elementAt(k).intValue();
						}
						if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
						{
							maxLen -= 2;
						}
						String path = CSSUtilities.getFilePath(pInfo.Name,sColumnName,recordSource,recID,pInfo.Destination,pInfo.TotalImageColumns);
						File f = new File(path);
						f.delete();
						f.createNewFile();
						FileOutputStream  FOS = new FileOutputStream(f);			
						int readByte = 2048;
						byte[] tempBuffer = new byte[2048];
						int bytesRead = 0;
						while((readByte<maxLen))
						{
							bytesRead = DIS.read(tempBuffer);
							FOS.write(tempBuffer, 0, bytesRead);
							readByte+=bytesRead;
						}
						readByte = maxLen-(readByte-2048);
						bytesRead = DIS.read(tempBuffer, 0, readByte);
						FOS.write(tempBuffer, 0, bytesRead);
						FOS.close();
						rowValues.put(sColumnName,path.getBytes("UTF-16BE"));
						break;
					}
					case -1 :
					case 1 :
					case 12 :
					{
						int dataLen = 0;
						try
						{
							dataLen = columnOffSets.elementAt(k+1).intValue()-columnOffSets.elementAt(k).intValue();
						}
						catch(Exception exp)
						{
							dataLen = dataLength-columnOffSets.elementAt(k).intValue();
						}
						if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
						{
							dataLen -= 2;
						}
						ByteData = new byte[dataLen];
						DIS.read(ByteData, 0, dataLen);
						String strColumnData = new String(ByteData,"UTF-16LE");
						strColumnData = strColumnData.substring(0,strColumnData.length()-1);
						rowValues.put(sColumnName,strColumnData);
						break;
					}
					case 2 :
					case 3 :
					{
						int dataLen = 0;
						try
						{
							dataLen = columnOffSets.elementAt(k+1).intValue()-columnOffSets.elementAt(k).intValue();
						}
						catch(Exception exp)
						{
							dataLen = dataLength-columnOffSets.elementAt(k).intValue();
						}
						if(SyncSettings.getInstance().getDesktopSyncVersion() > 0)
						{
							dataLen -= 2;
						}
						ByteData = new byte[dataLen];
						DIS.read(ByteData, 0, dataLen);
						String strColumnData = new String(ByteData,"UTF-16LE");
						strColumnData = strColumnData.substring(0,strColumnData.length()-1);
						try
						{
							rowValues.put(sColumnName,Double.parseDouble(strColumnData));
						}
						catch(Exception exp)
						{
							rowValues.put(sColumnName,0.0);
						}
						break;
					}
					case 4 : rowValues.put(sColumnName,DIS.ReadIntBE()); break;
					case 5 : rowValues.put(sColumnName,DIS.ReadShortBE()); break;
					case 6 :
					case 7 : rowValues.put(sColumnName,DIS.ReadFloat()); break;
					case 8 : rowValues.put(sColumnName,DIS.ReadDouble()); break;
					case 9 :
					case 10 :
					case 11 :
					case 15 :
					case 93 :
					{
						short yyyy = DIS.ReadShortBE();
						short mm = DIS.ReadShortBE();
						short dd = DIS.ReadShortBE();
						short hh = DIS.ReadShortBE();
						short mi = DIS.ReadShortBE();
						short ss = DIS.ReadShortBE();
						DIS.ReadIntBE();
						String strColumnData = yyyy+"-"+(mm<10?"0"+mm:""+mm)+"-"+(dd<10?"0"+dd:""+dd)+" "+(hh<10?"0"+hh:""+hh)+":"+(mi<10?"0"+mi:""+mi)+":"+(ss<10?"0"+ss:""+ss);
						rowValues.put(sColumnName,strColumnData);
						break;
					}
					default : break;
				}
				
				if((shIsNullData == 1 && (pInfo.columnType.elementAt(k+4).shortValue() != -7)))
				{
					rowValues.remove(sColumnName);
					rowValues.put(sColumnName,"");
				}
			}
			// The key pair becomes the WHERE clause, so the update touches only this record's row.
			String whereClause = " wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recID;
			DatabaseHandler.getInstance().UpdateRow("["+pInfo.Name+"]", rowValues, whereClause, pInfo.Destination);
			return 1;
		}
		catch(Exception Exp){
			System.out.println("\t Exception in RecordUpdate() "+Exp.toString());
		}
		return -1;
	}
	
	/**
	 * Deletes the record's BLOB files before the row. The paths are recomputed from pInfo, so the
	 * row is not needed to find them. It returns 1, -1 on an exception, or -9999 when destination
	 * 1 has no SD card.
	 */
	public static int recordRemoveInSyncProfile(ProfileInfo pInfo,int recordSource,int recID)
	{
		try
		{
			if(pInfo.Destination == 1 && !CSSUtilities.isSDCardAvailable())
			{
				logHandler.getInstance().appendLogEntry("DBProfHandlr.addMultipleRecordData() : Exit, Since no SD Card available for added profile.");
				CSSUtilities.broadcastSDCardUnavailable();
				return -9999;
			}
			deleteBlob(pInfo,recordSource,recID);
			String deleteQuery = "delete from ["+pInfo.Name+"] where wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recID;
			DatabaseHandler.getInstance().execSQLForDeleteRecord(deleteQuery,pInfo.Destination);
			logHandler.getInstance().appendLogEntry("Record deleted from "+pInfo.Name);
			return 1;
		}
		catch(Exception Exp){logHandler.getInstance().appendLogEntry("<07> DBProfHandlr.recordRemoveInSyncProfile() : "+Exp.toString());}
	return -1;
	}
	/**
	 * Removes the file behind each BLOB column of one record. A failure on one file is swallowed
	 * per column so the remaining files are still attempted. Profiles with no BLOB columns return
	 * at once.
	 */
	public static void deleteBlob(ProfileInfo pInfo, int recordSource, int recID)
	{
		try
		{
			int bColLen = pInfo.blobColumnNames.size();
			if(bColLen <= 0)
			{
				return;
			}
			for(int i =0;i<bColLen;i++)
			{
				try
				{
					// The argument order is pInfo, record ID, source, matching getBlobData's
					// (record_index, record_source) parameters.
					String path = getBlobData(pInfo,recID,recordSource,pInfo.blobColumnNames.elementAt(i));
					File b = new File(path);
					b.delete();
				}
				catch(Exception exp){}
			}
		}
		catch(Exception exp){
			logHandler.getInstance().appendLogEntry("<DBPH.DB>"+exp.toString());
		}
	}
	/**
	 * Deletes a profile by name: an empty name gives -1, as does a destination reported as -1.
	 * Otherwise it removes the DBVPSysTable row, drops the table in the profile's destination and
	 * calls BackupHandler.dropTableIfEmpty. It returns 0 whether or not the profile was
	 * registered, and also after a caught exception.
	 */
	public static int deleteLocalProfile(int ProfileID,String ProfileName)
	{
		try
		{
			if(ProfileName.length() == 0)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:RRISP> Profile not found.");
				return -1;
			}
			// isTableExists checks registration in DBVPSysTable, not the physical table, so an
			// unregistered name is only logged.
			if(isTableExists(ProfileName))
			{
				int Destination = DatabaseHandler.getInstance().getProfileDest(ProfileName);
				if(Destination == -1)
				{
					logHandler.getInstance().appendLogEntry("<DBPH:DP> Invalid Profile Destination");
					return -1;					
				}
				DatabaseHandler.getInstance().execSQL("delete from DBVPSysTable where ProfileName = "+quote(ProfileName),0);
				DatabaseHandler.getInstance().execSQL("drop table ["+ProfileName+"]",Destination);
				BackupHandler.dropTableIfEmpty(ProfileName,Destination);				
				logHandler.getInstance().appendLogEntry(" Profile "+ProfileName+" with ID "+ProfileID+" deleted Successfully.");
				
			}
			else
			{
				logHandler.getInstance().appendLogEntry(" Profile not present with ID "+ProfileID+", delete request ignored.");
			}
		}catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<88><DBProfHandlr.deleteLocalProfile()><"+ProfileID+":"+ProfileName+">: "+exp.toString());
		}
		return 0;
	}	
	/**
	 * Deletes a file, or a directory tree depth-first. Children are removed before their parent
	 * because File.delete fails on a non-empty directory. A null argument is ignored, and errors
	 * stop the walk silently.
	 */
	public static void ClearDirectory(File Dir)
	{
		try
		{
			if(Dir == null)
			{
				return;
			}
			if(Dir.isDirectory())
			{
				File[] Files = Dir.listFiles();
				if(Files != null)
				{
					for(int i =0 ;i<Files.length;i++)
					{
						ClearDirectory(Files[i]);
					}
				}
				Dir.delete();
			}
			else
			{
				Dir.delete();
			}
		}
		catch(Exception Exp){}
	}
	
	/**
	 * Wipes profile data: folders, settings, forms, images, report rows and profile tables. It
	 * returns true once the profile loop finishes, or when no deletable profiles are found, and
	 * false only when an exception escapes the outer try. Folder cleanup and the settings resets
	 * happen before the profile query, so they run even when no profile rows exist.
	 */
	public static boolean removeAllProfiles()
	{
		try
		{
			boolean isRemove = true;				 
			String FilePath = EvtavexDatabase.contextForLog.getFilesDir().getPath();
			File Dir = new File(FilePath);
			if(Dir.exists())
			{
				try
				{
					File[] Files = Dir.listFiles();
					if(Files != null)
					{
						for(int i = 0;i<Files.length;i++)
						{
							if(Files[i].isDirectory())
							{
								// Backup_Folder is kept in both the internal and the external
								// root, so backups survive the wipe.
								if(!Files[i].getName().equals("Backup_Folder"))
								{
									ClearDirectory(Files[i]);
								}
							}
						}							
					}
				}
				catch(Exception exp){logHandler.getInstance().appendLogEntry("<Rem_All_Prof_M>"+exp.toString());}
			}
			FilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellDBAnywhere";
			Dir = new File(FilePath);
			if(Dir.exists())
			{
				try
				{
					File[] Files = Dir.listFiles();
					if(Files != null)
					{
						for(int i = 0;i<Files.length;i++)
						{
							if(Files[i].isDirectory())
							{
								if(!Files[i].getName().equals("Backup_Folder"))
								{
									ClearDirectory(Files[i]);
								}
							}
						}							
					}
				}
				catch(Exception exp){logHandler.getInstance().appendLogEntry("<Rem_All_Prof_S>"+exp.toString());}
			}			
			// For app types other than 2, the forms of profiles 1 and 2 are reset to the sample
			// forms. Those two IDs are also excluded from the deletion query below by the "> 2"
			// condition.
			if(SyncSettings.getInstance().getAppType() != 2)
			{
				
				deleteSampleForms();
			}
			CSSUtilities.deleteSyncSpecificProfileIDs();
			SyncSettings.getInstance().removeGridSort();
			try
			{
				boolean isExists = DBProfileHandler.isTableExistsSilent("LogoInfo");
				if(isExists)
				{
					// The EXISTS subquery is true whenever LogoInfo has any row, so this removes
					// every logo entry.
					DatabaseHandler.getInstance().execSQL("delete from LogoInfo where exists (select LogoID from LogoInfo)", 0);	
				}
			}catch(Exception e){}
			SyncSettings.getInstance().removeAllInvisibleFormId();
			DBProfileHandler.deleteAllGlobalVariableInfo();
			ProfileFilter.removeAllProfileFilterId();
			SyncSettings.getInstance().setPreferenceView(2);
			Cursor c = null;
			// App type 2 deletes every profile with a positive ID. Other types keep IDs 1 and 2.
			// Templates with non-positive IDs are left in place in both cases.
			if(SyncSettings.getInstance().getAppType() == 2)
			{
				c = DatabaseHandler.getInstance().rawQuery("select ProfileID, ProfileName, Destination from DBVPSysTable where profileID > 0",0);
			}
			else
			{
				c = DatabaseHandler.getInstance().rawQuery("select ProfileID, ProfileName, Destination from DBVPSysTable where profileID > 2",0);
			}
			if(c == null)
			{
				logHandler.getInstance().appendLogEntry("No profiles found to delete.");
				return true;
			}
			if(c.getCount() ==0)
			{
				logHandler.getInstance().appendLogEntry("No profiles found to delete.");
				return true;
			}
			c.moveToFirst();
			// App type 2 also clears all forms: each form's extra info is removed first, while its
			// ID can still be read, and then both form tables are emptied. The IDs are logged as
			// one line.
			if(SyncSettings.getInstance().getAppType() == 2)
			{
				Cursor cforform = DatabaseHandler.getInstance().rawQuery("select FormID from FormInfo",0);
				String xx = "RMV_FRM | ";
				if(cforform != null)
				{
					cforform.moveToFirst();					
					while(!cforform.isAfterLast())
					{
						CSSUtilities.removeExtraFormInfo(cforform.getInt(0));
						xx+= cforform.getInt(0)+" | ";
						cforform.moveToNext();
					}
					cforform.close();
					
				}
				DatabaseHandler.getInstance().execSQL("delete from FormGridInfo",0);
				DatabaseHandler.getInstance().execSQL("delete from FormInfo",0);
				logHandler.getInstance().appendLogEntry(xx);
			}
			
			boolean isExists = DBProfileHandler.isTableExistsSilent("ReportInfo");
			if(isExists)
			{
				DatabaseHandler.getInstance().execSQL("delete from ReportInfo",0);
			}
			// Each profile is handled in its own try, so a failing table drop does not stop the
			// rest. Grid info is deleted before FormInfo because the subquery finds forms through
			// FormInfo.
			while(!c.isAfterLast())
			{
				try
				{
					CSSUtilities.broadcastProfileDelete(c.getInt(0));
					DatabaseHandler.getInstance().execSQL("delete from FormGridInfo where FormID in (Select FormID from FormInfo where ProfileID = "+c.getString(0)+")",0);
					DatabaseHandler.getInstance().execSQL("delete from FormInfo where FormID in (Select FormID from FormInfo where ProfileID = "+c.getString(0)+")",0);
					DatabaseHandler.getInstance().execSQL("delete from CellOne_Images where ProfileID = "+c.getString(0),0);
					CSSUtilities.removeExtraProfileInfo(c.getInt(0));
					DatabaseHandler.getInstance().execSQL("delete from DBVPSysTable where ProfileID = "+c.getString(0),0);
					DatabaseHandler.getInstance().execSQL("drop table ["+c.getString(1)+"]",c.getInt(2));
					BackupHandler.dropTableIfEmpty(c.getString(1),c.getInt(2));
				}
				catch(Exception e){e.printStackTrace();}
				c.moveToNext();
			}
			c.close();
			return isRemove;
		}catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<08> DBProfHandlr.removeAllProfiles() : "+exp.toString());
		}
		return false;
	}	
	/**
	 * Empties ackRemainTable in database 0; errors are logged.
	 */
	public static void resetAckTable()
	{
		try
		{
			DatabaseHandler.getInstance().execSQL("delete from ackRemainTable",0);
		}
		catch(Exception exp){logHandler.getInstance().appendLogEntry("DBProflHandlr.resetAckTable() : "+exp.toString());}
	}
	
	/**
	 * Empties resendRecordsTab in database 0; errors are logged.
	 */
	public static void resetResendTable()
	{
		try
		{
			DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab",0);
		}
		catch(Exception exp){logHandler.getInstance().appendLogEntry("DBProflHandlr.resetResendTable() : "+exp.toString());}
	}
	
	/**
	 * Swaps each adjacent byte pair to convert UTF-16LE into UTF-16BE. Example: {0x41,0x00}
	 * becomes {0x00,0x41}, which decodes as A. size must be even and no larger than Data.length,
	 * because index i+1 is read on each step.
	 */
	public static byte[] LE_TO_BE(byte[] Data,int size)
	{
		byte[] newByteData = new byte[size];
		// i advances twice per pass, once in the body and once in the for header, so each
		// iteration handles one pair.
		for(int i =0;i<size;i++){newByteData[i] = Data[i+1];i++;newByteData[i] = Data[i-1];}
		return newByteData;
	}
	/**
	 * Returns every registered profile name in table order, or null if the query fails. The <11>
	 * log tag names getColumnNames but comes from this method.
	 */
	public static String[] getProfileNames()
	{
		String[] profileNames = null;
		try
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select profileName from DBVPSysTable",0);
			int i =0;
			profileNames = new String[cursorForTable.getCount()];
			cursorForTable.moveToFirst();
			while(!cursorForTable.isAfterLast())
			{
				profileNames[i] = cursorForTable.getString(0);
				i++;
				cursorForTable.moveToNext();
			}
			cursorForTable.close();
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<11> DBProfHandlr.getColumnNames() : "+exp.toString());}
		return profileNames;
	}
	
	/**
	 * Returns names of profiles whose ID is 0 or below. getNextProfileIDForTemplate hands out
	 * negative IDs.
	 */
	public static String[] getLocalProfileNames()
	{
		String[] profileNames = null;
		try
		{
			Cursor c = DatabaseHandler.getInstance().rawQuery("select ProfileName from DBVPSysTable where ProfileID <= 0",0);
			int i =0;
			profileNames = new String[c.getCount()];
			c.moveToFirst();
			while(!c.isAfterLast())
			{
				profileNames[i] = c.getString(0);
				i++;
				c.moveToNext();
			}
			c.close();
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<11> DBProfHandlr.getLocalProfileNames() : "+exp.toString());}
		return profileNames;
	}
	/**
	 * Returns rows of {name, destination, ID as text} ordered by the saved sort order: 0 unsorted,
	 * 1 ascending, 2 descending by name. Any other value leaves the query text empty. It returns
	 * null when nothing is found. logstr records how far the method got, so the log entry shows
	 * the failing step.
	 */
	public static String[][] getProfileNamesWithType()
	{
		Cursor cursorForTable = null;
		String[][] profileNamesWithType = null;
		String logstr = "1";
		try
		{
			int n = SyncSettings.getInstance().getSortOrder();
			String sorttype = "";			
			if(n == 0)
			{
				sorttype = "select ProfileName, Destination, ProfileID from DBVPSysTable";
			}
			else
			{
				if(n == 1)
				{
					sorttype = "select profileName, Destination, ProfileID from DBVPSysTable Order by profileName ASC";
				}
				else
					if(n == 2)
					{
						sorttype = "select profileName, Destination, ProfileID from DBVPSysTable Order by profileName DESC";
					}
			}
			cursorForTable = DatabaseHandler.getInstance().rawQuery(sorttype,0);		
			logstr+="2";
			if(cursorForTable == null)
			{
				logstr+="3";	
			}
			else
			{
				logstr+="4";
				int tempcnti = cursorForTable.getCount();
				if(tempcnti < 1)
				{
					logstr+="5";
					cursorForTable.close();
				}
				else
				{
					logstr+="6";
					cursorForTable.moveToFirst();
					logstr+="7";

					profileNamesWithType = new String[tempcnti][3];
					for(int i = 0;i<tempcnti;i++)
					{
						logstr+="#";
						profileNamesWithType[i][0] = cursorForTable.getString(0);
						profileNamesWithType[i][1] = cursorForTable.getString(1);
						profileNamesWithType[i][2] = ""+cursorForTable.getInt(2);
						cursorForTable.moveToNext();
					}
					logstr+="10";
					cursorForTable.close();
				}
			}
		}
		catch(Exception exp){logHandler.getInstance().appendLogEntry("<DBProfHandlr.getProfileNamesWithType><"+logstr+">: "+exp.toString());}
		return profileNamesWithType;
	}
	/**
	 * Describes the data columns as "name - type" strings. moveToPosition(4) skips the four system
	 * columns, and the array is sized count-4 to match. It returns null for Destination -1 or on
	 * any failure, including a table with fewer than four columns.
	 */
	public static String[] getTableStructure(String TableName,int Destination)
	{
		try
		{
			if(Destination == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getTableStructure> Invalid Profile Destination");
				return null;
			}
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('"+TableName+"')",Destination);
			String[] data = new String[cursorForTable.getCount()-4];
			cursorForTable.moveToPosition(4);
			int counter = 0;
			while(!cursorForTable.isAfterLast())
			{
				data[counter] = cursorForTable.getString(1)+" - "+cursorForTable.getString(2);
				counter++;
				cursorForTable.moveToNext();
			}
			cursorForTable.close();
			return data;
		}
		catch(Exception Exp){}
		return null;
	}
	
	/**
	 * Collects form titles, skipping IDs listed as invisible in SyncSettings. The array is
	 * allocated for all rows and then trimmed with Arrays.copyOf to the number actually filled.
	 */
	public static String[] getFormNamesForStartup()
	{
		String[] FormNames = null;
		try
		{
			Cursor c = DatabaseHandler.getInstance().rawQuery("Select FormTitle, FormID from FormInfo",0);
			FormNames = new String[c.getCount()];
			c.moveToFirst();
			int i = 0;
			Vector<Integer> invisibleIds = SyncSettings.getInstance().getInvisibleIds();
			while(!c.isAfterLast())
			{
				if(!invisibleIds.contains(new Integer(c.getInt(1))))
				{
					FormNames[i] = c.getString(0);
					i++;
				}				
				c.moveToNext();
			}
			c.close();
			if(FormNames.length != i)
			{
				FormNames = Arrays.copyOf(FormNames, i);
			}
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("FormHandler.getFormNames : Exception : "+Exp);
		}
		return FormNames;
	}
	
	
	/**
	 * True when at least one FormInfo row has exactly this title. A failed query or cursor gives
	 * false.
	 */
	public static boolean isFormExist(String formName)
	{
		boolean res = false;
		try
		{
			String query = "Select FormTitle from FormInfo where FormTitle = "+quote(formName);
			Cursor c = DatabaseHandler.getInstance().rawQuery(query,0);
			c.moveToFirst();
			if(c != null)
			{
				int count = c.getCount();
				c.close();
				if(count > 0)
				{					
					res = true;
				}				
			}
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<FrmHndlr.IsFrmExist>"+Exp.toString());
		}
		return res;
	}
	
	/**
	 * Returns {form title, profile name} pairs in the saved sort order, hiding invisible forms.
	 * Array.newInstance builds a count-by-2 array, and copyOf trims it to the visible rows. The
	 * profile name is looked up once per row through getProfileName.
	 */
	public static String[][] getFormNames() 
	{
		String[][] FormNames = null;
		try
		{
			String query = "";
			int sortorder = SyncSettings.getInstance().getSortOrder();
			if(sortorder == 0)
			{
				query = "Select ProfileID , FormTitle, FormID from FormInfo";				
			}
			else if(sortorder == 1)
			{
				query= "Select ProfileID , FormTitle, FormID from FormInfo Order by FormTitle ASC";
			}
			else if(sortorder == 2)
			{
				query= "Select ProfileID , FormTitle, FormID from FormInfo Order by FormTitle DESC";
			}
			int[] sizes = new int[2];
			Cursor c = DatabaseHandler.getInstance().rawQuery(query,0);
			sizes[0] = c.getCount();
			sizes[1] = 2;
			FormNames = (String[][])Array.newInstance(String.class, sizes);
			c.moveToFirst();
			int i = 0;
			Vector<Integer> invisibleIds = SyncSettings.getInstance().getInvisibleIds();
			while(!c.isAfterLast())
			{				
				if(!invisibleIds.contains(new Integer(c.getInt(2))))
				{
					FormNames[i][0] = c.getString(1);
					FormNames[i][1] = getProfileName(c.getInt(0));
					i++;
				}				
				c.moveToNext();
			}
			if(FormNames.length != i)
			{
				FormNames =  Arrays.copyOf(FormNames, i);
			}
			c.close();
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("FormHandler.getFormNames : Exception : "+Exp);
		}
		return FormNames;
	}
	/**
	 * Counts every row of the profile table, system columns irrelevant. Failures give 0.
	 */
	public static int getRecordCountFromCurrentProfile(ProfileInfo pInfo)
	{
		try
		{
			return Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select COUNT(*) from ["+pInfo.Name+"]",pInfo.Destination));
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountFromCurrentProfile><"+pInfo+">: "+Exp.toString());
		}
		return 0;
	}
	/**
	 * whereClause is appended right after the bracketed table name, so it must begin with a space
	 * and include its own WHERE keyword.
	 */
	public static int getRecordCountFromCurrentProfile(ProfileInfo pInfo,String whereClause)
	{
		try
		{
			return Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select COUNT(*) from ["+pInfo.Name+"]"+whereClause,pInfo.Destination));
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountFromCurrentProfile1><"+pInfo+">: "+Exp.toString());
		}
		return 0;
	}
	public static int getRecordCountForFind(String query,boolean isCase, ProfileInfo pInfo)
	{
		try
		{
			if(isCase)
			{
				DatabaseHandler.getInstance().execSQL("PRAGMA case_sensitive_like=ON",pInfo.Destination);
			}
			else
			{
				DatabaseHandler.getInstance().execSQL("PRAGMA case_sensitive_like=OFF",pInfo.Destination);
			}
			Cursor c = DatabaseHandler.getInstance().rawQuery(query, pInfo.Destination);
			if(c != null)
			{
				int recCount = c.getCount();
				c.close();
				return recCount;
			}
			
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountForFind("+query+","+pInfo+")>:"+Exp.toString());
		}
		
		return 0;
	}	
	
	/**
	 * Builds sampleQuery + SortQuery + extraSortQuery + " limit start,limit", where SQLite reads
	 * start as an offset and limit as a row count. Example: start 20 and limit 10 return rows 21
	 * to 30. getCount forces the query to run inside the try, so errors are logged here and not
	 * where the cursor is first used.
	 */
	public static Cursor getCurrentProfileDataByRowsForForm(ProfileInfo pInfo, String sampleQuery,int startIndex, int limit,String extraSortQuery)
	{
		Cursor c = null;
		try
		{
			String query = pInfo.SortQuery;
			if(query == null)
			{
				query = "";
			}
			query = sampleQuery + query+extraSortQuery+" limit "+startIndex+","+limit;
			c = DatabaseHandler.getInstance().rawQuery(query,pInfo.Destination); 
			c.getCount();
			
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getCurrentProfileDataByRows()><"+sampleQuery+"><"+startIndex+"><"+limit+">:"+Exp.toString());
		}
		return c;
		
	}
	
	/**
	 * Same paging query without an extra sort fragment. The cursor is returned unexecuted, so
	 * errors may appear only when the caller reads it.
	 */
	public static Cursor getCurrentProfileDataByRows(ProfileInfo pInfo, String sampleQuery,int startIndex, int limit)
	{
		Cursor c = null;
		try
		{
			String query = pInfo.SortQuery;
			if(query == null)
			{
				query = "";
			}
			query = sampleQuery + query+" limit "+startIndex+","+limit;
			c = DatabaseHandler.getInstance().rawQuery(query,pInfo.Destination);			
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.getCurrentProfileDataByRows()><"+sampleQuery+"><"+startIndex+"><"+limit+">:"+Exp.toString());
		}
		return c;		
	}	
	
	
	/**
	 * Same paging query with extraSort inserted after the saved SortQuery and before the limit.
	 */
	public static Cursor getCurrentProfileDataByRows(ProfileInfo pInfo, String sampleQuery,int startIndex, int limit,String extraSort)
	{
		Cursor c = null;
		try
		{
			String query = pInfo.SortQuery;
			if(query == null)
			{
				query = "";
			}
			query = sampleQuery + query+extraSort+" limit "+startIndex+","+limit;
			c = DatabaseHandler.getInstance().rawQuery(query,pInfo.Destination);			
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.getCurrentProfileDataByRows()><"+sampleQuery+"><"+startIndex+"><"+limit+">:"+Exp.toString());
		}
		return c;		
	}
	
	public static Cursor getCurrentProfileDataForFindResult(String findQuery,boolean isCase, ProfileInfo pInfo)
	{
		Cursor c = null;
		try
		{
			if(isCase)
			{
				DatabaseHandler.getInstance().execSQL("PRAGMA case_sensitive_like=ON",pInfo.Destination);
			}
			else
			{
				DatabaseHandler.getInstance().execSQL("PRAGMA case_sensitive_like=OFF",pInfo.Destination);
			}
			c = DatabaseHandler.getInstance().rawQuery(findQuery,pInfo.Destination);
			c.getCount();
		}
		catch(Exception Exp)
		{
			System.out.println("\t <01> DBProfileHandler.getCurrentProfileDataForFindResult() : "+Exp.toString());
			logHandler.getInstance().appendLogEntry("<DBPH.getCurrentProfileDataForFindResult><"+findQuery+"><"+isCase+">"+Exp.toString());
		}
		return c;
	}	
	/**
	 * Paging query for subforms. It keeps the saved SortQuery and adds no extra sort.
	 */
	public static Cursor getCurrentProfileDataForSubform(String sampleQuery,int startIndex, int limit,ProfileInfo pInfo)
	{
		
		Cursor c = null;
		try
		{
			String query = pInfo.SortQuery;
			if(query == null)
			{
				query = "";
			}
			query = sampleQuery + query+" limit "+startIndex+","+limit;
			c = DatabaseHandler.getInstance().rawQuery(query,pInfo.Destination);	
			c.getCount();
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.getCurrentProfileDataForSubform><"+sampleQuery+">"+Exp.toString());
		}
		return c;
	}
	/**
	 * Returns one record as strings in ProfileInfo column order. BLOB columns are selected as the
	 * literal text <Image>, so their stored path bytes are never read. Float, real and double
	 * columns are formatted with US symbols, no grouping and up to 15 decimals, so 1234.5 stays
	 * "1234.5" and 1.0 becomes "1".
	 */
	public static String[] getRecordData(int recordSource, int recordID,ProfileInfo pInfo)
	{
		Cursor cursorForTable = null;
		String[] recordData = null;
		DecimalFormat cDecimalFormat = new DecimalFormat();
		 DecimalFormatSymbols cSymbols = new DecimalFormatSymbols ( Locale.US );        
		 cDecimalFormat.setDecimalFormatSymbols ( cSymbols );
		 cDecimalFormat.setMaximumFractionDigits(15);
		 cDecimalFormat.setMinimumFractionDigits(0);
		 cDecimalFormat.setGroupingUsed(false);
		 
		try
		{
			String query = "SELECT ";
			int size = pInfo.columnNames.size();
			for(int i =0;i<size;i++)
			{
				if(pInfo.columnType.elementAt(i).shortValue() == -2)
				{
					query += "'<Image>' as ["+pInfo.columnNames.elementAt(i)+"] ";					
				}		
				else
				{
					query += "["+pInfo.columnNames.elementAt(i)+"] ";
				}
				if(i<(size-1))
				{
					query+=",";
				}
			}
			query+= "from ["+pInfo.Name+"] where wdbvpSource = "+recordSource+" AND wdbvpRecID = "+recordID;
			cursorForTable = DatabaseHandler.getInstance().rawQuery(query,pInfo.Destination);
			// The array has one slot per selected column. When no row matches, every read throws
			// into the inner catch, and the result is an array of nulls, not null.
			recordData = new String[cursorForTable.getColumnCount()];
			cursorForTable.moveToFirst();
			for(int i =0;i<cursorForTable.getColumnCount();i++)
			{
				try
				{
					switch(pInfo.columnType.elementAt(i).shortValue())
					{
						case 6 :
						case 7 :
						case 8 : recordData[i] = cDecimalFormat.format(cursorForTable.getDouble(i));break;
						default : recordData[i] = cursorForTable.getString(i);
					}
				}
				catch(Exception exp){}
			}
			cursorForTable.close();
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<13> DBProfHandlr.getRecordData() : "+exp.toString());}
		return recordData;
	}
	
	/**
	 * Same column selection as getRecordData, but every value is read raw with getString, so
	 * numeric text keeps SQLite's own formatting.
	 */
	public static String[] getRecordDataForSend(int recordSource, int recordID,ProfileInfo pInfo)
	{
		Cursor cursorForTable = null;
		String[] recordData = null;
		try
		{
			String query = "SELECT ";
			int size = pInfo.columnNames.size();
			for(int i =0;i<size;i++)
			{
				if(pInfo.columnType.elementAt(i).shortValue() == -2)
				{
					query += "'<Image>' as ["+pInfo.columnNames.elementAt(i)+"] ";					
				}		
				else
				{
					query += "["+pInfo.columnNames.elementAt(i)+"] ";
				}
				if(i<(size-1))
				{
					query+=",";
				}
			}
			query+= "from ["+pInfo.Name+"] where wdbvpSource = "+recordSource+" AND wdbvpRecID = "+recordID;
			cursorForTable = DatabaseHandler.getInstance().rawQuery(query,pInfo.Destination);
			recordData = new String[cursorForTable.getColumnCount()];
			cursorForTable.moveToFirst();
			for(int i =0;i<cursorForTable.getColumnCount();i++)
			{
				try
				{
					recordData[i] = cursorForTable.getString(i);
				}
				catch(Exception exp){}
			}
			cursorForTable.close();
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<13> DBProfHandlr.getRecordData() : "+exp.toString());}
		return recordData;
	}
	/**
	 * Pages three comparison columns for a bar chart. There is no try here, so SQL errors reach
	 * the caller. In "Limit From,To", To is a row count, so From 10 and To 20 return rows 11 to
	 * 30.
	 */
	public static Cursor getRecordCursorForBarChart(String xColName,String yColName,String cmprColumn1,String cmprColumn2,String cmprColumn3,String profileName,int From, int To,int dest, String WhereClause)
	{
		String query = "Select [wdbvpRecID], [wdbvpSource], ["+xColName+"], ["+ yColName+"], ["+cmprColumn1+"], ["+cmprColumn2+"], ["+cmprColumn3+"] From ["+profileName+"] "+WhereClause+" Limit "+From+","+To;
		return DatabaseHandler.getInstance().rawQuery(query,dest);
	}	
	/**
	 * sortType 1 sorts ascending by the y column, 2 descending, and any other value leaves the
	 * order unspecified. isCompare is accepted but not used in the query.
	 */
	public static Cursor getRecordCursorForBarChart(String xColName,String yColName,String cmprColumn,String profileName,int From, int To,int sortType,boolean isCompare,int dest,String WhereClause)
	{
		String Query = "Select [wdbvpRecID], [wdbvpSource], ["+xColName+"], ["+ yColName+"], ["+cmprColumn+"] From ["+profileName+"] "+WhereClause;		
			
			// The ascending fragment starts without a space, so a non-empty WhereClause must end
			// in whitespace for the SQL to parse.
			if (sortType == 1) 
			{
				Query+= "Order By ["+yColName+"] ASC Limit "+From+","+To;
			}
			else
				if (sortType == 2) {
					Query+= " Order By ["+yColName+"] DESC Limit "+From+","+To;
				}
				else
				{
					Query+= " Limit "+From+","+To;
				}
		
		return DatabaseHandler.getInstance().rawQuery(Query,dest);
	}	
	/**
	 * Same as the previous overload, with a second comparison column selected.
	 */
	public static Cursor getRecordCursorForBarChart(String xColName,String yColName,String cmprColumn,String cmprColumn2,String profileName,int From, int To,int sortType,boolean isCompare,int dest,String WhereClause)
	{
		String Query = "Select [wdbvpRecID], [wdbvpSource], ["+xColName+"], ["+ yColName+"], ["+cmprColumn+"], ["+cmprColumn2+"] From ["+profileName+"] "+WhereClause;		
			
			if (sortType == 1) 
			{
				Query+= "Order By ["+yColName+"] ASC Limit "+From+","+To;
			}
			else
				if (sortType == 2) {
					Query+= " Order By ["+yColName+"] DESC Limit "+From+","+To;
				}
				else
				{
					Query+= " Limit "+From+","+To;
				}
		
		return DatabaseHandler.getInstance().rawQuery(Query,dest);
	}
	/**
	 * sampleQuery is joined directly before "Limit", so it must end in whitespace when it is not
	 * empty.
	 */
	public static Cursor getRecordCursor4Graph(String xColName,String yColName,String cmprColumn,String profileName,int From, int To,boolean isCompare,int dest,String sampleQuery)
	{
		String Query = "Select [wdbvpRecID], [wdbvpSource], ["+xColName+"], ["+ yColName+"], ["+cmprColumn+"] From ["+profileName+"] "+ sampleQuery  +"Limit "+From+","+To;		
		return DatabaseHandler.getInstance().rawQuery(Query,dest);
	}
	
	/**
	 * Pages five named columns with no filter or sort; exceptions propagate to the caller.
	 */
	public static Cursor getRecordCursorForBarChart(String xColName,String yColName,String cmprColumn,String extraColumn,String extraColumn2,String profileName,int From, int To,int dest)
	{
		String query = "Select [wdbvpRecID], [wdbvpSource], ["+xColName+"], ["+ yColName+"], ["+cmprColumn+"] , ["+ extraColumn +"] , ["+ extraColumn2 +"] From ["+profileName+"] Limit "+From+","+To;
		return DatabaseHandler.getInstance().rawQuery(query,dest);
	}	
	
	/**
	 * Returns the id, label and value columns ordered by value descending, so the largest slices
	 * come first. Failures give null.
	 */
	public static Cursor getRecordCursorForPieChart(String xColName,String yColName,String profileName, int dest,String WhereClause)
	{
		Cursor cursor;
		try
		{
			cursor = DatabaseHandler.getInstance().rawQuery("select [wdbvpRecID], ["+xColName+"], ["+yColName+"] from ["+profileName+"] "+WhereClause+" order by ["+yColName+"] desc ",dest);
		}
		catch(Exception exp)
		{
			cursor = null;
			logHandler.getInstance().appendLogEntry("<DBPH.GRCFPC>"+exp.toString());
		}
		return cursor;
	}
	
	/**
	 * Same pie query, limited to To rows starting at offset from.
	 */
	public static Cursor getRecordCursorForPieChart(String xColName,String yColName,String profileName, int dest,String WhereClause,int from,int to)
	{
		Cursor cursor;
		try
		{
			cursor = DatabaseHandler.getInstance().rawQuery("select [wdbvpRecID], ["+xColName+"], ["+yColName+"] from ["+profileName+"] "+WhereClause+" order by ["+yColName+"] desc limit "+from+","+to,dest);
		}
		catch(Exception exp)
		{
			cursor = null;
			logHandler.getInstance().appendLogEntry("<DBPH.GRCFPC>"+exp.toString());
		}
		return cursor;
	}

	/**
	 * On failure this prints the query and returns 1, while getMin returns 0. A chart range built
	 * from both defaults stays non-empty.
	 */
	public static double getMax(String yColName,String profileName, int dest, String sampleQuery)
	{
		String query = "";
		try
		{
			query = "Select Max(["+yColName+"]) From ["+profileName+"]"+sampleQuery;
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery(query,dest);
			cursorForTable.moveToFirst();
			double ret = cursorForTable.getDouble(0);
			cursorForTable.close();
			return ret;
		}catch(Exception exp){System.out.println("<DBPH.max>"+query+exp.toString());return 1;}
	}
	
	/**
	 * Minimum of the column over rows matching sampleQuery. Failures are logged and give 0.
	 */
	public static double getMin(String yColName,String profileName, int dest, String sampleQuery)
	{
		String query = "";
		try
		{
			query = "Select Min(["+yColName+"]) From ["+profileName+"]"+sampleQuery;
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery(query,dest);
			cursorForTable.moveToFirst();
			double ret = cursorForTable.getDouble(0);
			cursorForTable.close();
			return ret;
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<DBPH.min>"+query+exp.toString());return 0;}
	}
	
	/**
	 * Sum of the column over rows matching WhereClause. Failures give -1, which callers can tell
	 * apart from a zero total.
	 */
	public static double getRowSumValue( String columnName,String profileName, int dest, String WhereClause)
	{
		
		try
		{
			Cursor cursorForTable =	DatabaseHandler.getInstance().rawQuery("Select SUM(["+columnName +"]) from ["+ profileName+"]"+WhereClause, dest); 
			cursorForTable.moveToFirst();
			double ret = cursorForTable.getDouble(0);
			cursorForTable.close();
			return ret;
		}
		catch(Exception exp){logHandler.getInstance().appendLogEntry("<DBPH.GRSV>"+exp.toString());}
		return -1;
	}
	/**
	 * Turns the first " and " of WhereClause into " Where ", so a clause built as " and x" becomes
	 * " Where x". Each row gets a percentage text, so 25 out of a total of 200 gives 12.5 %.
	 * "limit 9,(nCount-9)" skips the top nine values: with nCount 15 it returns rows 10 to 15. The
	 * table name is not bracketed here.
	 */
	public static Cursor getCursorForChartList(String strColumnName,String numColumnName,String profileName,double total ,int nCount,int dest, String WhereClause) 
	{
		Cursor cursor;
		try 
		{
			String s = WhereClause.replaceFirst(" and ", " Where ");
			cursor =DatabaseHandler.getInstance().rawQuery("select wdbvpRecID as _id,["+strColumnName+"],ROUND(([" + numColumnName+ "] / "+ total+ ") * 100,2)  || ' %'  'Percentage' from "+profileName+s+" order by ["+numColumnName+"] desc limit 9,"+(nCount-9),dest);
		} catch (Exception exp){	cursor=null;	logHandler.getInstance().appendLogEntry("<DBPH.GCFCL>"+exp.toString());}
		return cursor;
	}

	/**
	 * Matches labels starting with value through LIKE 'value%', with value escaped by quote.
	 * WhereClause is appended after that condition, so it must begin with " and".
	 */
	public static Cursor getCursorForChartSearchList(String strColumnName,String numColumnName,String profileName,String value, double total, int dest, String WhereClause) 
	{
		Cursor cursor;
		try 
		{
			cursor = DatabaseHandler.getInstance().rawQuery("select wdbvpRecID as _id,["+strColumnName+"],ROUND(([" + numColumnName+ "] / "+ total + ") * 100,2)  || ' %'  'Percentage' from ["+profileName+"] where ["+strColumnName+"] like "+quote(value+"%")+WhereClause+" order by ["+numColumnName+"] desc",dest);
		} catch (Exception exp)
		{
			cursor = null;
			logHandler.getInstance().appendLogEntry("<DBPH.GCFCSL>"+exp.toString());
		}
		return cursor;
	}

	/**
	 * Finds the record by wdbvpRecID alone, so it returns the first match across all sources.
	 * Floating columns use String.format("%.4f") with the default locale, so 2.5 becomes "2.5000",
	 * unlike the fixed US symbols of the other overload.
	 */
	public static String[] getRecordData(int recordID,ProfileInfo pInfo)
	{
		Cursor cursorForTable = null;
		String[] recordData = null;
		try
		{
			String query = "SELECT ";
			int size = pInfo.columnNames.size();
			for(int i =0;i<size;i++)
			{
				if(pInfo.columnType.elementAt(i).shortValue() == -2)
				{
					query += "'<Image>' as ["+pInfo.columnNames.elementAt(i)+"] ";					
				}		
				else
				{
					query += "["+pInfo.columnNames.elementAt(i)+"] ";
				}
				if(i<(size-1))
				{
					query+=",";
				}
			}
			query+= "from ["+pInfo.Name+"] where wdbvpRecID = "+recordID;
			cursorForTable = DatabaseHandler.getInstance().rawQuery(query,pInfo.Destination);
			recordData = new String[cursorForTable.getColumnCount()];
			cursorForTable.moveToFirst();
			for(int i =0;i<cursorForTable.getColumnCount();i++)
			{
				try
				{
					switch(pInfo.columnType.elementAt(i).shortValue())
					{
						case 6 :
						case 7 :
						case 8 : recordData[i] = String.format("%.4f", cursorForTable.getDouble(i));break;
						default : recordData[i] = cursorForTable.getString(i);
					}
				}
				catch(Exception exp){}
			}
			cursorForTable.close();
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<13> DBProfHandlr.getRecordData(2) : "+exp.toString());}
		return recordData;
	}
	/**
	 * Returns one more than the highest record ID used within this source, so a maximum of 41
	 * gives 42. A null result from getSingleValue gives 0. An exception also gives 0; the log tag
	 * names getRecordSource, not this method.
	 */
	public static int getNextRecordId(ProfileInfo pInfo, int recSource)
	{
		try
		{
			String Query = "select MAX(wdbvpRecID) from ["+pInfo.Name+"] where wdbvpSource = "+recSource;
			String str = DatabaseHandler.getInstance().getSingleValue(Query,pInfo.Destination);
			if(str == null)
			{
				return 0;
			}
			else
			{
				return Integer.parseInt(str)+1;
			}			
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<14> DBProfHandlr.getRecordSource() : "+exp.toString());}
		return 0;
	}
	/**
	 * Looks up the ID by escaped name. An empty result, or an exception such as a null result,
	 * gives -1.
	 */
	public static int getProfileID(String profileName)
	{
		try
		{
			String str = DatabaseHandler.getInstance().getSingleValue("select ProfileID from DBVPSysTable where ProfileName = "+quote(profileName),0);
			if(str.length() == 0)
			{
				return -1;
			}
			else
			{
				return Integer.parseInt(str);
			}			
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<15> DBProfHandlr.getProfileID() : "+exp.toString());}
		return -1;
	}
	
	/**
	 * Runs a one-value query and parses it as a double. An empty string gives -1, and any
	 * exception gives 0.
	 */
	public static double ExecuteAggregateQuery(String Query,int destination)
	{
		try
		{
			String str = DatabaseHandler.getInstance().getSingleValue(Query,destination);
			if(str.length() == 0)
			{
				return -1;
			}
			else
			{
				return Double.parseDouble(str);
			}			
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<15> DBProfHandlr.ExecuteAggregateQuery() : "+exp.toString());}
		return 0;
	}
	
	
	/**
	 * Counts pending acknowledgement rows in ackRemainTable; failures give 0.
	 */
	public static int getAckRemainCount()
	{
		try
		{
			return Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select count(*) from ackRemainTable",0));
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<16> DBProfHandlr.getAckRemainCount() : "+exp.toString());}
		return 0;
	}
	/**
	 * Counts rows queued in resendRecordsTab; failures give 0.
	 */
	public static int getResendRemainCount()
	{
		try
		{
			return Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select count(*) from resendRecordsTab",0));
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<17> DBProfHandlr.getResendRemainCount() : "+exp.toString());}
		return 0;
	}
	/**
	 * Checks registration in DBVPSysTable by ID, not the presence of the SQLite table itself.
	 */
	public static boolean isTableExists(int profileID)
	{
		boolean isPresent = false;
		
		try
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select COUNT(*) from DBVPSysTable where ProfileID = "+profileID ,0);
			
			cursorForTable.moveToFirst();

			int count = cursorForTable.getInt(0);
			cursorForTable.close();
			if(count > 0)
			{
				isPresent = true;
			}
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("DBProfHandlr.isTableExist() : "+exp.toString());}
		return isPresent;
	}

	
	/**
	 * Same registration check by escaped name. Errors are printed as well as logged.
	 */
	public static boolean isTableExists(String ProfileName)
	{
		boolean isPresent = false;
		
		try
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select Count(*) from DBVPSysTable where ProfileName = "+quote(ProfileName) ,0);
			
			cursorForTable.moveToFirst();

			int count = cursorForTable.getInt(0);
			cursorForTable.close();
			if(count > 0)
			{
				isPresent = true;
			}
		}catch(Exception exp)
		{
			System.out.println("DBProfHandlr.isTableExis() : "+exp.toString());
			logHandler.getInstance().appendLogEntry("DBProfHandlr.isTableExist() : "+exp.toString());
		}

		return isPresent;
	}
	/**
	 * Maps a type code to the SQL type word used in CREATE TABLE. Codes 11 and 15 both become
	 * DATETIME, so reading the type back through getColumnType gives 11 for either. Unknown codes
	 * return null.
	 */
	public static String getColumnTypeInString(short columnType)
	{
		String retType = null;
		switch(columnType)
		{
			case -7  :retType = "BIT";break;
			case -6  :retType = "TINYINT";break;
			case -2  :retType = "BLOB";break;
			case -1  :retType = "LONGVARCHAR";break;
			case 1   :retType = "CHAR";break;
			case 2   :retType = "NUMERIC";break;
			case 3   :retType = "DECIMAL";break;
			case 4   :retType = "INTEGER";break;
			case 5   :retType = "SMALLINT";break;
			case 6   :retType = "FLOAT";break;
			case 7   :retType = "REAL";break;
			case 8   :retType = "DOUBLE";break;
			case 9   :retType = "DATE";break;
			case 10  :retType = "TIME";break;
			case 11  :
			case 15  :retType = "DATETIME";break;
			case 12  :retType = "VARCHAR";break;
			case 93  :retType = "TIMESTAMP";break;
		}
		return retType;
	}
	/**
	 * Permission works as a bit set within 1 to 7: bit 1 allows add, bit 2 edit, bit 4 delete. The
	 * case lists are exactly the values with the matching bit, so 5 allows add and delete. App
	 * modes 1 and 2 deny all three actions before Permission is checked.
	 */
	public static boolean isAddAllowed(ProfileInfo pInfo)
	{
		int AppMode = SyncSettings.getInstance().getAppMode();
		if(AppMode == 1 || AppMode == 2)
		{
			return false;
		}
		switch(pInfo.Permission)
		{
			case 1 :
			case 3 :
			case 5 :
			case 7 :
					return true;
			
		}
		return false;
	}
	/**
	 * Edit is allowed for Permission 2, 3, 6 or 7, the values with bit 2 set, outside app modes 1
	 * and 2.
	 */
	public static boolean isEditAllowed(ProfileInfo pInfo)
	{
		int AppMode = SyncSettings.getInstance().getAppMode();
		if(AppMode == 1 || AppMode == 2)
		{
			return false;
		}
		switch(pInfo.Permission)
		{
			case 2 :
			case 3 :
			case 6 :
			case 7 :
					return true;
			
		}
		return false;
	}
	/**
	 * Delete is allowed for Permission 4 to 7, the values with bit 4 set, outside app modes 1 and
	 * 2.
	 */
	public static boolean isDeleteAllowed(ProfileInfo pInfo)
	{
		int AppMode = SyncSettings.getInstance().getAppMode();
		if(AppMode == 1 || AppMode == 2)
		{
			return false;
		}
		switch(pInfo.Permission)
		{
			case 4 :
			case 5 :
			case 6 :
			case 7 :
					return true;
			
		}
		return false;
	}
	
	/**
	 * True only when a non-null, non-empty name is registered for the ID.
	 */
	public static boolean isProfileAlreadyExist(int profileId)
	{
		boolean exist = false;
		try
		{
			String profilename = DatabaseHandler.getInstance().getSingleValue("select ProfileName from DBVPSysTable where ProfileID = "+profileId, 0);
			if(profilename!=null)
			{
				if(profilename.length() != 0)
				{
					exist = true;
				}
				
			}
		}catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.isProfileAlreadyExist><"+profileId+">"+Exp.toString());
		}
		return exist;
	}
	/**
	 * Returns the name registered for the ID as getSingleValue gives it, or an empty string on an
	 * exception.
	 */
	public static String getProfileName(int profileId)
	{
		try
		{
			return DatabaseHandler.getInstance().getSingleValue("select ProfileName from DBVPSysTable where ProfileID = "+profileId, 0);
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<DBProfHandlr.getProfileName("+profileId+"): "+exp.toString());}
		return "";
	}
	/**
	 * Reads recordInfo for one record. The table name is single-quoted, which SQLite accepts as an
	 * identifier in FROM. A null result becomes an empty string.
	 */
	public static String getRecordStatusMessage(ProfileInfo pInfo, int recordSource, int recordID)
	{
		String status = "";
		try
		{
			status = DatabaseHandler.getInstance().getSingleValue("select recordInfo from '"+pInfo.Name+"' where wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recordID,pInfo.Destination);
			if(status == null)
			{
				status = "";
			}
		}
		catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<4><DBPH.GSSISP><PN:"+pInfo+"><RS:"+recordSource+"><RID:"+recordID+">"+exp.toString());
		}
		return status;
	}
	public static String getRecordStatusMessage(String pName,int pDestination, int recordSource, int recordID)
	{
		String status = "";
		try
		{
			status = DatabaseHandler.getInstance().getSingleValue("select recordInfo from '"+pName+"' where wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recordID,pDestination);
			if(status == null)
			{
				status = "";
			}
		}
		catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<4><DBPH.GSSISP><PN:"+pName+"><RS:"+recordSource+"><RID:"+recordID+">"+exp.toString());
		}
		return status;
	}	
	/**
	 * Returns 9999 when the status cannot be read or parsed, including when the record is missing,
	 * so callers can tell it from any status the sync code writes.
	 */
	public static short getSyncStatusInSyncProfile(ProfileInfo pInfo, int recordSource, int recordID)
	{
		short status = 9999;
		try
		{
			status = Short.parseShort(DatabaseHandler.getInstance().getSingleValue("select recordStatus from '"+pInfo.Name+"' where wdbvpSource ="+recordSource+" AND wdbvpRecID ="+recordID,pInfo.Destination));
		}
		catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<1><DBPH.GSSISP><PN:"+pInfo+"><RS:"+recordSource+"><RID:"+recordID+">"+exp.toString());
		}
		return status;
	}
	
	/**
	 * Doubles single quotes in recordInfo before joining it into the UPDATE, then sets both status
	 * columns for one record. It returns 1 once execSQL returns and -1 on an exception, such as a
	 * null recordInfo.
	 */
	public static int updateRecordAckInSyncProfile(ProfileInfo pInfo,int recordSource, int recID, int status,String recordInfo)
	{
		try
		{
			if(recordInfo.contains("'"))
			{
				recordInfo = recordInfo.replaceAll("'", "''");
			}
			DatabaseHandler.getInstance().execSQL("UPDATE ["+pInfo.Name+"] SET recordStatus = "+status+", recordInfo = '"+recordInfo+"' where wdbvpSource = "+recordSource+" AND wdbvpRecID = "+recID, pInfo.Destination);
			return 1;
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<DBProfileHandler.updateRecordAckInSyncProfile("+pInfo+","+recordSource+","+recID+","+status+","+recordInfo+"):"+exp.toString());}
		return -1;
	}
	
	
	/**
	 * Joins the main profile to the lookup profile to show the lookup's ViewColumn for each main
	 * record. Both profiles must share a destination, because the join runs in a single database;
	 * otherwise it returns null. Prefixing each "[" in SortQuery with MAINP. makes "order by
	 * [Name]" refer to the main table's column.
	 */
	public static Cursor getColumnDataForComboLookupCase(ProfileInfo mPInfo,ProfileInfo lPInfo, String DataColumn,String LookupColumn, String ViewColumn,String whereClause)
	{
		Cursor cursorForTable = null;
		try
		{
			if(mPInfo.Destination != lPInfo.Destination)
			{
				return null;
			}
			String sort = mPInfo.SortQuery;
			if(sort == null)
			{
				sort = "";
			}
			if(sort.length() >0)
			{
				sort = sort.replace("[", " MAINP.[");
			}
			else
			{
				sort = "  COLLATE NOCASE ";
			}
			cursorForTable = DatabaseHandler.getInstance().rawQuery("select MAINP.wdbvpRecID as _id, MAINP.wdbvpSource, LOOKP.["+ViewColumn+"] from ["+ mPInfo.Name+"] MAINP LEFT OUTER JOIN ["+lPInfo.Name+"] LOOKP on LOOKP.["+LookupColumn+"]  = MAINP.["+DataColumn+"] "+whereClause+" "+sort,lPInfo.Destination);
			cursorForTable.getCount();
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnDataForLookup() : "+exp.toString());}
		return cursorForTable;
	}
	
	/**
	 * Builds an AND of "[column] = value" terms, with each value escaped by quote, and reports
	 * whether any row matches. pkColumns and pkValues are paired by index, so they must be the
	 * same length.
	 */
	public static boolean isRecordExitsForGivenPK(ProfileInfo pInfo,String[] pkColumns,String[] pkValues)
	{
		boolean isRecordExist = false;
		String query = "select Count(*) from ["+pInfo.Name+"] where ";
		try
		{
			for(int ii = 0;ii<pkColumns.length;ii++)
			{
				query+= "["+pkColumns[ii]+"] = "+quote(pkValues[ii]);
				if(ii < pkColumns.length-1)
				{
					query += " AND ";
				}
			}
			String count = DatabaseHandler.getInstance().getSingleValue(query, pInfo.Destination);
			if(Integer.parseInt(count) > 0)
			{
				isRecordExist = true;
			}
			else
			{
				isRecordExist = false;
			}
		}
		catch(Exception exp){logHandler.getInstance().appendLogEntry("DBProfHandlr.isRecordExistsForGivenPK() : "+exp.toString());}
		return isRecordExist;
	}
	
	/**
	 * Checks key uniqueness while editing. It is true only when the first row with these key
	 * values belongs to a different record, so a record matching its own values does not count.
	 * Only the first matching row is compared.
	 */
	public static boolean isRecordExitsForGivenPKA(ProfileInfo pInfo,String[] pkColumns,String[] pkValues,int recId,int rs)
	{
		boolean isRecordExist = false;
		String query = "select [wdbvpRecID], [wdbvpSource] from ["+pInfo.Name+"] where ";
		
		try
		{
			for(int ii = 0;ii<pkColumns.length;ii++)
			{
				query+= "["+pkColumns[ii]+"] = "+quote(pkValues[ii]);
				if(ii < pkColumns.length-1)
				{
					query += " AND ";
				}
			}
			Cursor c = DatabaseHandler.getInstance().rawQuery(query, pInfo.Destination);
			if(c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				// the matching row is the record itself
				if(recId != c.getInt(0) || rs != c.getInt(1))
				{
					isRecordExist = true;
				}
			}
			if(c != null)
			{
				c.close();
			}
		}
		catch(Exception exp){logHandler.getInstance().appendLogEntry("DBProfHandlr.isRecordExistsForGivenPKA() : "+exp.toString());}
		return isRecordExist;
	}
	
	/**
	 * Copies primaryKeyColumns into an array; a null vector gives a logged exception and null.
	 */
	public static Short[] getPrimaryColumns(ProfileInfo pInfo)
	{
		Short[] primaryColumns = null;
		try
		{
			primaryColumns = pInfo.primaryKeyColumns.toArray(new Short[0]);
		}
		catch(Exception exp){logHandler.getInstance().appendLogEntry("DBProfHandlr.getPrimaryColumn() : "+exp.toString());}
		return primaryColumns;
	}
	/**
	 * Resolves the profile name from its ID, because both queue tables are keyed by name, then
	 * removes this record from the acknowledgement and resend queues.
	 */
	public static void removeEntryFromSendAckRemain(int profileID,int source,int ID)
	{
		try
		{
			if(isTableExists(profileID))
			{
				String profileName = DBProfileHandler.getProfileName(profileID);
				DatabaseHandler.getInstance().execSQL("delete from ackRemainTable where profileName ="+quote(profileName)+" AND wdbvpRecID ="+ID+" AND wdbvpSource ="+source, 0);
				DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName ="+quote(profileName)+" AND wdbvpRecId ="+ID+" AND wdbvpSource ="+source, 0);
			}
		}
		catch(Exception exp){logHandler.getInstance().appendLogEntry("DBProfHandlr.removeEntryFromSendAckRemain() : "+exp.toString());}
	}
	
	/**
	 * Reads one column of every row into an array in table order. The query always runs in
	 * database 0, and the table name is joined without brackets. The cursor is closed in finally.
	 */
	public String[] getColumnDataForLookup(ProfileInfo pInfo, String ColumnName)
	{
		String columnNames[] = null;
		Cursor cursorForTable = null;
		try
		{
			int i = 0;
			cursorForTable = DatabaseHandler.getInstance().rawQuery("select ["+ColumnName+"] from "+pInfo.Name,0);
			columnNames = new String[cursorForTable.getCount()];
			cursorForTable.moveToFirst();
			while(!cursorForTable.isAfterLast())
			{
				columnNames[i] = cursorForTable.getString(0);
				i++;
				cursorForTable.moveToNext();
			}
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnDataForLookup() : "+exp.toString());}
		finally{
			if(cursorForTable !=null && !cursorForTable.isClosed())
			{
				cursorForTable.close();
			}
		}
		return columnNames;
	}	
	
	/**
	 * Returns a Bundle with two arrays, LookupColumnName and ViewColumnName, aligned by row index,
	 * so entry i of one matches entry i of the other. On failure the Bundle has no entries.
	 */
	public Bundle getColumnDataForLookup(ProfileInfo pInfo, String ColumnName,String viewColumnName)
	{
		Bundle bdl = new Bundle();
		Cursor cursorForTable = null;
		try
		{
			int i = 0;
			cursorForTable = DatabaseHandler.getInstance().rawQuery("select ["+ColumnName+"],["+ viewColumnName+"] from "+pInfo.Name,pInfo.Destination);
			String columnNames[] = new String[cursorForTable.getCount()];
			String view[] = new String[cursorForTable.getCount()];
			cursorForTable.moveToFirst();
			while(!cursorForTable.isAfterLast())
			{
				columnNames[i] = cursorForTable.getString(0);
				view[i] = cursorForTable.getString(1);
				i++;
				cursorForTable.moveToNext();
			}
			bdl.putStringArray("LookupColumnName", columnNames);
			bdl.putStringArray("ViewColumnName", view);
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<99> DBProfHandlr.getColumnDataForLookup() : "+exp.toString());}
		finally{
			if(cursorForTable !=null && !cursorForTable.isClosed())
			{
				cursorForTable.close();
			}
		}
		return bdl;
	}	
	
	/**
	 * Returns _id, source and the lookup column cast to text for a combo box. COLLATE NOCASE is
	 * used as the ordering fragment only when a where clause is given and no saved sort exists.
	 */
	public static Cursor getColumnDataForCombo(ProfileInfo pInfo, String lookupColumn, String whereClause)
	{
		Cursor cursorForTable = null;
		try
		{
			String sort = pInfo.SortQuery;
			if(whereClause.length() >0)
			{
				if(sort == null || sort.length() < 1)
				{
					sort = " COLLATE NOCASE ";					
				}				
			}
			cursorForTable = DatabaseHandler.getInstance().rawQuery("select wdbvpRecID as _id,  wdbvpSource, CAST(["+lookupColumn+"] AS text) AS ["+lookupColumn+"] from "+ pInfo.Name+" "+whereClause+" "+sort,pInfo.Destination);
			cursorForTable.getCount();
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnDataForLookup() : "+exp.toString());}
		return cursorForTable;
	}
	
	/**
	 * Same as the previous overload, also selecting the view column as text, with the table name
	 * bracketed.
	 */
	public static Cursor getColumnDataForCombo(ProfileInfo pInfo, String lookupViewColumn, String lookupColumn, String whereClause)
	{
		Cursor cursorForTable = null;
		try
		{
			String sort = pInfo.SortQuery;
			if(whereClause.length() >0)
			{
				if(sort == null || sort.length() < 1)
				{
					sort = " COLLATE NOCASE ";					
				}				
			}
			cursorForTable = DatabaseHandler.getInstance().rawQuery("select wdbvpRecID as _id,  wdbvpSource, CAST(["+lookupViewColumn+"] AS text) AS ["+lookupViewColumn+"], CAST(["+lookupColumn+"] AS text) AS ["+lookupColumn+"] from ["+ pInfo.Name+"] "+whereClause+" "+sort,pInfo.Destination);
			cursorForTable.getCount();
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnDataForLookup() : "+exp.toString());}
		return cursorForTable;
	}
	
	
	
	/**
	 * Searches lookup rows, leaving out those whose recordStatus is -6 or 3. When searchedText is
	 * present it matches anywhere in the view column through LIKE '%text%', combined with the
	 * caller's runtime condition in parentheses. Without a saved sort the results end with COLLATE
	 * NOCASE.
	 */
	public static Cursor getLookupConditionData(ProfileInfo pInfo, String viewColumn, String lookupColumn, String searchedText,String runTimeQuery)
	{
		Cursor cursorForTable = null;
		try
		{
			String sort = pInfo.SortQuery;			
			if(sort == null || sort.length() < 1)
			{
				sort = " COLLATE NOCASE ";				
			}				
			String extraQuery = "recordStatus != '-6' AND recordStatus != '3' ";
			if(runTimeQuery.length() > 0)
			{
				extraQuery = " AND " + extraQuery;
			}
			else
			{
			extraQuery = " WHERE " + extraQuery;
			}
			String query;
			if(searchedText.length() > 0) //user entered some text
			{
				query = "select wdbvpRecID as _id,  wdbvpSource, CAST(["+ viewColumn +"] AS text) AS ["+viewColumn+"], CAST(["+lookupColumn+"] AS text) AS ["+lookupColumn+"] from ["+pInfo.Name+"] Where ["+viewColumn+"] LIKE "+quote("%"+searchedText+"%")+" AND ("+runTimeQuery+extraQuery+") " +sort ;
			}
			else
			{
			    query = "select wdbvpRecID as _id,  wdbvpSource, CAST(["+ viewColumn +"] AS text) AS ["+viewColumn+"], CAST(["+lookupColumn+"] AS text) AS ["+lookupColumn+"] from ["+pInfo.Name+"] Where "+ runTimeQuery+extraQuery+sort ;	
			}
			
			cursorForTable = DatabaseHandler.getInstance().rawQuery(query, pInfo.Destination);
			cursorForTable.getCount();
		}
		catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getLookupConditionData() : "+exp.toString());
		}
		return cursorForTable;
	}
	
	/**
	 * Returns the view column of the row whose lookup column equals data, ignoring case. Quotes in
	 * data are doubled first so the literal stays well formed. Failures give an empty string.
	 */
	public static String getViewValue(ProfileInfo pInfo,String lookupColumn,String data,String viewColumn)
	{
		try
		{
			if(data != null && !data.isEmpty())
			{
				data = data.replaceAll("'", "''");
			}
			return DatabaseHandler.getInstance().getSingleValue("select ["+viewColumn+"] from ["+pInfo.Name+"] where ["+lookupColumn+"] = '"+data+"' COLLATE NOCASE ",pInfo.Destination);
		}
		catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getViewValue "+exp.toString());
			return "";
		}
	}	
	
	/**
	 * Same lookup by table name and destination, with a trailing 0 passed to getSingleValue. A
	 * null data argument throws and gives an empty string.
	 */
	public static String getViewValue(String profileName,String lookupColumn,String data,String viewColumn, int dest)
	{
		String str = "";		
		try
		{
			str = DatabaseHandler.getInstance().getSingleValue("select ["+viewColumn+"] from ["+profileName+"] where ["+lookupColumn+"] = '"+data.replaceAll("'", "''")+"' COLLATE NOCASE ",dest, 0);				
			return str;
		}
		catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getViewValue1 "+exp.toString());			
		}
		return str;
	}
	
	/**
	 * Same as the previous overload, except that pos is passed to getSingleValue and null, not an
	 * empty string, is returned on failure.
	 */
	public static String getViewValue(String profileName,String lookupColumn,String data,String viewColumn, int dest,int pos)
	{
		String str = null;		
		try
		{
			str = DatabaseHandler.getInstance().getSingleValue("select ["+viewColumn+"] from ["+profileName+"] where ["+lookupColumn+"] = '"+data.replaceAll("'", "''")+"' COLLATE NOCASE ",dest,pos);				
			return str;
		}
		catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getViewValue1 "+exp.toString());			
		}
		return str;
	}
	
	/**
	 * Returns the lookup column of the row at zero-based position currentSelected in table order,
	 * through "limit n,1".
	 */
	public String getLookupValue(ProfileInfo pInfo,String lookupColumn,int currentSelected)
	{
		try
		{
			return DatabaseHandler.getInstance().getSingleValue("select ["+lookupColumn+"] from "+pInfo.Name+" limit "+currentSelected+" , 1",pInfo.Destination);
		}
		catch(Exception exp)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getViewValue "+exp.toString());
		}
		return "";
	}
	
	/**
	 * Deletes every stored image of a profile from CellOne_Images in database 0.
	 */
	public static void  deleteImage(int profileID)
	{
		try
		{			
			DatabaseHandler.getInstance().execSQL("delete from CellOne_Images where ProfileID = "+profileID,0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the images of one record, across all its controls.
	 */
	public static void deleteImage(int profileID,int recID,int recSource)
	{
		try
		{
			DatabaseHandler.getInstance().execSQL("delete from CellOne_Images where ProfileID = "+profileID+" and RecordID = "+recID+" and RecordSource = "+recSource, 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes one control's image for one record. controlID is joined inside quotes without
	 * escaping.
	 */
	public static void deleteImage(int profileID,int recID,int recSource,String controlID)
	{
		try
		{
			DatabaseHandler.getInstance().execSQL("delete from CellOne_Images where ProfileID = "+profileID+" and RecordID = "+recID+" and RecordSource = "+recSource+" and ControlID = '"+controlID+"'", 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores one image per profile, record, source and control: any earlier row for that key is
	 * deleted before the insert. The Bitmap is wrapped in CellImage and serialized to text for the
	 * Image column.
	 */
	public static void storeImage(int profileID,int recID,int recSource,String controlID,Bitmap bmp)
	{
		try
		{
			CellImage cell = new CellImage(bmp);
			CSSUtilities.getInstance();
			String imgString = CSSUtilities.ObjectToString(cell);
			String query = "Insert into CellOne_Images Values("+profileID+","+recID+","+recSource+",'"+controlID+"','"+imgString+"')";			
			DatabaseHandler.getInstance().execSQL("delete from CellOne_Images where ProfileID = "+profileID+" and RecordID = "+recID+" and RecordSource = "+recSource+" and ControlID = '"+controlID+"'", 0);
			DatabaseHandler.getInstance().execSQL(query, 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the Bitmap stored for the key. A missing row or a failed decode leaves null.
	 */
	public static Bitmap getImage(int profileID,int recID,int recSource,String controlID)
	{
		Bitmap bitmap = null;
		try
		{
			String query = "Select Image from CellOne_Images where ProfileID = "+profileID+" and RecordID = "+recID+" and RecordSource = "+recSource+" and ControlID = '"+controlID+"'";
			String image = DatabaseHandler.getInstance().getSingleValue(query, 0);
			CSSUtilities.getInstance();
			CellImage cell = (CellImage)CSSUtilities.StringToObject(image);
			bitmap = cell.getBitmap();
		}
		catch(Exception Exp)
		{
			;
		}
		return bitmap;
	}
	
	/**
	 * Logos share CellOne_Images with record images, using -1 for both record ID and source. The
	 * delete matches only profile and control, so one logo is kept per control.
	 */
	public static void storeLogo(int profileID,String controlID,Bitmap bmp)
	{
		try
		{
			CellImage cell = new CellImage(bmp);
			CSSUtilities.getInstance();
			String imgString = CSSUtilities.ObjectToString(cell);
			String query = "Insert into CellOne_Images Values("+profileID+", -1, -1, '"+controlID+"','"+imgString+"')";			
			DatabaseHandler.getInstance().execSQL("delete from CellOne_Images where ProfileID = "+profileID+" and ControlID = '"+controlID+"'", 0);
			DatabaseHandler.getInstance().execSQL(query, 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the logo row for a profile and control.
	 */
	public static void deleteLogo(int profileID,String controlID)
	{
		try
		{
			DatabaseHandler.getInstance().execSQL("delete from CellOne_Images where ProfileID = "+profileID+" and ControlID = '"+controlID+"'", 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the logo bitmap for a profile and control, or null when none is stored.
	 */
	public static Bitmap getLogo(int profileID,String controlID)
	{
		Bitmap bitmap = null;
		try
		{
			String query = "Select Image from CellOne_Images where ProfileID = "+profileID+" and ControlID = '"+controlID+"'";
			String image = DatabaseHandler.getInstance().getSingleValue(query, 0);
			CSSUtilities.getInstance();
			CellImage cell = (CellImage)CSSUtilities.StringToObject(image);
			bitmap = cell.getBitmap();
		}
		catch(Exception Exp)
		{
			;
		}
		return bitmap;
	}
	/**
	 * Computes the file path for a BLOB value without touching the database. It returns an empty
	 * string when path building throws.
	 */
	public static String getBlobData(ProfileInfo pInfo,int record_index,int record_source,String dataColumn)
	{
		String path = "";
		try
		{
			path = CSSUtilities.getFilePath(pInfo.Name,dataColumn,record_source,record_index,pInfo.Destination,pInfo.TotalImageColumns);
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.GBD><"+pInfo+">"+Exp.toString());
		}
		return path;
	}
	
	/**
	 * Reads the path stored in the BLOB column and decodes it as UTF-16BE, the charset the sync
	 * writers used. It returns Not Available when there is no data or decoding fails.
	 */
	public static String getBlobPathFromDB(ProfileInfo pInfo,int record_index,int record_source,String dataColumn)
	{
		String path = "Not Available";
		try
		{
			byte[] data = DatabaseHandler.getInstance().getSingleBlob("Select ["+dataColumn+"] from ["+pInfo.Name+"] where wdbvpSource = "+record_source +" AND wdbvpRecID = "+record_index, pInfo.Destination);
			if(data != null)
			{
				path = new String(data,"UTF-16BE");
			}
		}
		catch(Exception Exp)
		{;}
		return path;
	}
	
	/**
	 * Returns the size of the BLOB file. File.length gives 0 for a missing file, the same as the
	 * failure result.
	 */
	public static int getBlobDataLength(ProfileInfo pInfo,int record_index,int record_source,String dataColumn)
	{
		try
		{
			String path = CSSUtilities.getFilePath(pInfo.Name,dataColumn,record_source,record_index,pInfo.Destination,pInfo.TotalImageColumns);
			return (int)new File(path).length();
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.GBD><"+pInfo+">"+Exp.toString());
		}
		return 0;
	}
	/**
	 * Same single-column read as getColumnDatas, except that false is passed as an extra argument
	 * to getSingleValue.
	 */
	public static String getColumnData(ProfileInfo pInfo,int record_index,int record_source,String dataColumn)
	{
		try
		{
			return DatabaseHandler.getInstance().getSingleValue("select ["+dataColumn+"] from ["+pInfo.Name+"] where wdbvpSource = "+record_source+" AND wdbvpRecID = "+record_index,pInfo.Destination, false);
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<DBProfHandlr.getColumnData("+pInfo+"): "+exp.toString());}
		return "";
	}	
	public static String getColumnDatas(ProfileInfo pInfo,int record_index,int record_source,String dataColumn)
	{
		try
		{
			return DatabaseHandler.getInstance().getSingleValue("select ["+dataColumn+"] from ["+pInfo.Name+"] where wdbvpSource = "+record_source+" AND wdbvpRecID = "+record_index,pInfo.Destination);
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<DBProfHandlr.getColumnData("+pInfo+"): "+exp.toString());}
		return "";
	}
	
	
	
	/**
	 * Returns the stored grid settings text for a form's control, or null on failure.
	 */
	public static String getFormGridInfoString(String controlID,int formID)
	{
		String obj = null;
		try
		{
			obj = DatabaseHandler.getInstance().getSingleValue("select gridInfoString from FormGridInfo where FormID = "+formID+" AND ControlID = '"+controlID+"'", 0);
			
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("Unable to get FormGridInfo for FormID"+formID);
		}
		return obj;
	}
	
	/**
	 * Returns one more than the column's current maximum, so a maximum of 7 gives 8. Anything that
	 * does not parse, such as the result for an empty table, falls back to 1.
	 */
	public static long getNextAutoNumber(ProfileInfo pInfo,String ColumnName)
	{
		try
		{
			
			String autoNumber = ""+DatabaseHandler.getInstance().getSingleValue("Select MAX(["+ColumnName+"])+1 from ["+pInfo.Name+"]",pInfo.Destination);
			return Long.parseLong(autoNumber);
		}
		catch(Exception Exp)
		{
			;
		}
		return 1;
	}
	
	/**
	 * Keeps one row per control and form: the old row is deleted before the insert. gridinfo and
	 * controlID are placed inside quotes unescaped.
	 */
	public static boolean storeFormGridInfo(String controlID,int formID, String gridinfo)
	{
		try
		{
			DatabaseHandler.getInstance().execSQL("delete from FormGridInfo where ControlID ='"+controlID+"' AND FormID = "+formID, 0);
			DatabaseHandler.getInstance().execSQL("Insert into FormGridInfo Values('"+controlID+"',"+formID+",'"+gridinfo+"')", 0);
			return true;
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<11> DBProfHandlr.storeGridInfo() : "+exp.toString());}
		return false;
	}
	
	/**
	 * Re-serializes the whole ProfileInfo into DBVPSysTable. It reports true once UpdateRow
	 * returns without throwing, whether or not a row matched.
	 */
	public static boolean updateProfileInfo(ProfileInfo pInfo)
	{
		boolean successFull = false;
		try
		{
			byte[] data = CSSUtilities.ObjectToByteArray(pInfo);
			if(data != null)
			{
				ContentValues rowValues = new ContentValues();
				rowValues.put("ProfileInfoObject", data);
				DatabaseHandler.getInstance().UpdateRow("DBVPSysTable",rowValues," ProfileID = "+pInfo.ProfileID,0);
				successFull = true;
			}
		}
		catch (Exception e) 
		{
			System.out.println("FormHandler.updateFormInfo : Exception : "+e);
		}
		return successFull;
	}	
	
	/**
	 * Hands out decreasing negative IDs: a minimum of 0 or above gives -1, and a minimum of -3
	 * gives -4. An empty table or parse failure also gives -1.
	 */
	public static int  getNextProfileIDForTemplate()
	{
		try
		{
			String val = DatabaseHandler.getInstance().getSingleValue("Select MIN(ProfileID) from DBVPSysTable", 0);
			int iVal = Integer.parseInt(val);
			if(iVal >= 0)
			{
				return -1;
			}
			else
			{
				return iVal - 1;
			}
		}
		catch(Exception Exp)
		{
			System.out.println("FormHandler.getNextProfileIDForTemplate: Exception : "+Exp);
		}
		return -1;
		
	}
	
	
	/**
	 * Lists all columns, system ones included, as "[name] TYPE", in a form ready for a column
	 * definition list. It returns null for Destination -1 or on failure.
	 */
	public static String[] getTableStructureForBackup(String TableName,int Destination)
	{
		try
		{
			if(Destination == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getTableStructure> Invalid Profile Destination");
				return null;
			}
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('"+TableName+"')",Destination);
			String[] data = new String[cursorForTable.getCount()];
			cursorForTable.moveToFirst();
			int counter = 0;
			while(!cursorForTable.isAfterLast())
			{
				data[counter] = "["+cursorForTable.getString(1)+"] "+cursorForTable.getString(2);
				counter++;
				cursorForTable.moveToNext();
			}
			cursorForTable.close();
			return data;
		}
		catch(Exception Exp){}
		return null;
	}
	
	
	/**
	 * Counts rows of the caller's query within one page, so the result is at most limit. It first
	 * sets case_sensitive_like for the database and returns 0 for Destination -1 or on failure.
	 */
	public static int getRecordCountForReport(String query,int startIndex, int limit,boolean isCase, ProfileInfo pInfo)
	{
		try
		{
			if(pInfo.Destination == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getRecordCountForFind> Invalid Profile Destination");
				return 0;
			}
			if(isCase)
			{
				DatabaseHandler.getInstance().execSQL("PRAGMA case_sensitive_like=ON",pInfo.Destination);
			}
			else
			{
				DatabaseHandler.getInstance().execSQL("PRAGMA case_sensitive_like=OFF",pInfo.Destination);
			}
			query = query + " limit "+startIndex+","+limit;
			Cursor c = DatabaseHandler.getInstance().rawQuery(query, pInfo.Destination);
			if(c != null)
			{
				int recCount = c.getCount();
				c.close();
				return recCount;
			}
			
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountForFind("+query+","+pInfo.Name+")>:"+Exp.toString());
		}
		
		return 0;
	}	
	
	/**
	 * Returns true when ReportInfo already exists or was just created, and false when creation
	 * fails.
	 */
	public static boolean createReportInfoTableIfNotExist()
	{
		boolean isExists = false;
		try
		{
			isExists = DBProfileHandler.isTableExistsSilent("ReportInfo");
			if(!isExists)
			{
				isExists = DatabaseHandler.getInstance().execSQL("CREATE TABLE [ReportInfo]([ReportID] numeric,[ProfileID] numeric,[ReportTitle] text,[ReportInfoObject] text)",0);
			}
		}catch(Exception Exp){isExists = false;}
		return isExists;
	}
	
	/**
	 * Creates ReportInfo when it is missing, then checks for a row with this exact title.
	 */
	public static boolean isReportExist(String reportName)
	{
		boolean isExist = false;
		try
		{
			createReportInfoTableIfNotExist();
			String query = "Select COUNT([ReportTitle]) from [ReportInfo] Where [ReportTitle] = "+quote(reportName);
			Cursor c = DatabaseHandler.getInstance().rawQuery(query,0);
			c.moveToFirst();
			if(c.getInt(0) > 0)
			{
				isExist = true;
			}
			c.close();
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("ReportHandler.getReportNames : Exception : "+Exp);
		}
		return isExist;
	}
	
	/**
	 * Removes a profile's grid info and then its forms. The grid rows go first because they are
	 * found through FormInfo. It returns 0, or -1 on an exception.
	 */
	public static int deleteAllFormOfProfile(int profileID)
	{
		try
		{
			DatabaseHandler.getInstance().execSQL("delete from FormGridInfo where FormID in (Select FormID from FormInfo where ProfileID = '"+profileID+"')", 0);
			DatabaseHandler.getInstance().execSQL("delete from FormInfo Where ProfileID = '"+profileID+"'", 0);
		}
		catch(Exception exp){return -1;}
		return 0;
	}

	
	/**
	 * Finds the profile owning a form through FormInfo. It returns an empty string on an
	 * exception.
	 */
	public static String getProfileName(String FormTitle)
	{
		try
		{
			String Query = "select profileName from DBVPSysTable where profileID in (select ProfileID from FormInfo where FormTitle = "+quote(FormTitle)+")";
			return DatabaseHandler.getInstance().getSingleValue(Query, 0);
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.GPN1"+exp.toString());}
		return "";
	}
	
	/**
	 * Returns true when LogoInfo exists or was created just now, and false on failure.
	 */
	public static boolean createLogoInfoInfoTableIfNotExist()
	{
		boolean isExists = false;
		try
		{
			isExists = DBProfileHandler.isTableExistsSilent("LogoInfo");
			if(!isExists)
			{
				isExists = DatabaseHandler.getInstance().execSQL("CREATE TABLE [LogoInfo]([LogoID] numeric,[LogoName] text, [LogoInfoObject] text)",0);
			}
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.CLITINE"+Exp.toString());isExists = false;}
		return isExists;		
	}	
	
	/**
	 * Inserts a logo row after making sure the table exists. Nothing removes an earlier row with
	 * the same ID or name, so duplicates can accumulate.
	 */
	public static boolean addLogoInfo(int logoID,String logoName,LogoInfo logoInfo)
	{
		boolean success = false;
		try
		{
			createLogoInfoInfoTableIfNotExist();
			String query = "Insert into LogoInfo (LogoID, LogoName, LogoInfoObject) values ("+logoID+","+quote(logoName)+","+quote(CSSUtilities.ObjectToString(logoInfo))+");";
			success = DatabaseHandler.getInstance().execSQL(query,0);
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.ADDLogoInf"+Exp.toString());}
		return success;
	}	
	
	/**
	 * Returns the logo object stored under this name, or null when the table is missing or reading
	 * fails.
	 */
	public static LogoInfo getLogoInfo(String logoName)
	{
		try
		{
			boolean isExists = DBProfileHandler.isTableExistsSilent("LogoInfo");
			if(isExists)
			{
				String strLogoInfo = DatabaseHandler.getInstance().getSingleValue("Select LogoInfoObject from LogoInfo where LogoName ="+quote(logoName),0);
				return (LogoInfo)CSSUtilities.StringToObject(strLogoInfo);
			}
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("DBProfHdlr.GLogoInf"+Exp.toString());
		}
		return null;
	}
	
	/**
	 * Returns the logo's absolute path, or Not Available when the table, the row or the decoded
	 * object is missing.
	 */
	public static String getLogoPath(String logoName)
	{
		try
		{		
			boolean isExists = DBProfileHandler.isTableExistsSilent("LogoInfo");
			if(isExists)
			{
				String strLogoInfo = DatabaseHandler.getInstance().getSingleValue("Select LogoInfoObject from LogoInfo where LogoName ="+quote(logoName),0);
				LogoInfo logoInfo = (LogoInfo)CSSUtilities.StringToObject(strLogoInfo);
				if(logoInfo != null)
				{
					return logoInfo.AbsoluteLogoPath;
				}
			}
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("DBProfHdlr.GLogoPath"+Exp.toString());
		}
		return "Not Available";

	}
	
	/**
	 * Deletes the row and the logo file only when the stored object decodes to a non-null
	 * LogoInfo, because the file path comes from that object.
	 */
	public static void deleteLogoInfo(int logoID)
	{
		try
		{
			createLogoInfoInfoTableIfNotExist();
			String strLogoInfo = DatabaseHandler.getInstance().getSingleValue("Select LogoInfoObject from LogoInfo where LogoID ="+logoID,0);
			
			if(strLogoInfo != null)
			{
				LogoInfo logoInfo = (LogoInfo)CSSUtilities.StringToObject(strLogoInfo);
				if(logoInfo != null)
				{
					DatabaseHandler.getInstance().execSQL("delete from LogoInfo where LogoID = "+logoID, 0);
					CSSUtilities.deleteLogoFile(logoInfo.AbsoluteLogoPath);
				}
			}
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.DELLogoInfo"+Exp.toString());}
	}

	
	/**
	 * Returns all logo names, or null when the table is missing, empty or unreadable.
	 */
	public static String[] getLogoList()
	{
		try
		{
			boolean isExists = DBProfileHandler.isTableExistsSilent("LogoInfo");
			if(isExists)
			{
				Cursor c = DatabaseHandler.getInstance().rawQuery("Select LogoName from LogoInfo",0);
				c.moveToFirst();
				int count = c.getCount();
				if(count>0)
				{
					String names[] = new String[count];
					for(int i =0;i<count;i++)
					{
						names[i] = c.getString(0);
						c.moveToNext();
					}
					return names;
				}
			}
		}
		catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBH_GLL"+Exp.toString());}
		return null;
	}
	/**
	 * Inserts the sample form as FormID 1 for ProfileID 1, reading the asset sf.txt for screens of
	 * at least 1280 by 800 in either orientation and sf1.txt otherwise. The asset is copied 1024
	 * bytes at a time into memory and stored as the form object bytes.
	 */
	public static void makeSampleFormEntry()
	{
		String logStr = "";
		try
		{
			logStr +="a";
			if((HomeScreen.screen_width >= 1280 && HomeScreen.screen_height >= 800) ||(HomeScreen.screen_height >= 1280 && HomeScreen.screen_width >= 800))
			{
				InputStream myInput = EvtavexDatabase.contextForLog.getAssets().open("sf.txt");
				
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
			    byte[] buffer = new byte[1024];
			    int len;
			    while ((len = myInput.read(buffer)) != -1) 
			    {
			      bout.write(buffer, 0, len);
			    }
			    myInput.close();
			    bout.close();
			    buffer = bout.toByteArray();
			    
			    ContentValues rowValues = new ContentValues();
			    rowValues.put("FormID",1);
			    rowValues.put("FormTitle","SampleOrders_Form");
			    rowValues.put("FormInfoObject",buffer);
			    rowValues.put("ProfileID",1);
			    try
			    {
				    DatabaseHandler.getInstance().InsertRow("FormInfo", rowValues, 0);

			    }
			    catch(Exception Exp)
			    {
			    	logHandler.getInstance().appendLogEntry("DBProfHndlr.MkSmpleEntry "+Exp.toString());
			    }			    
			}
			else
			{
				InputStream myInput = EvtavexDatabase.contextForLog.getAssets().open("sf1.txt");

				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = myInput.read(buffer)) != -1) 
				{
					bout.write(buffer, 0, len);
				}
				myInput.close();
				bout.close();
				buffer = bout.toByteArray();

				ContentValues rowValues = new ContentValues();
			    rowValues.put("FormID",1);
			    rowValues.put("FormTitle","SampleOrders_Form");
			    rowValues.put("FormInfoObject",buffer);
			    rowValues.put("ProfileID",1);
				
				try
				{
					DatabaseHandler.getInstance().InsertRow("FormInfo", rowValues, 0);
				}
				catch(Exception Exp)
				{
					logHandler.getInstance().appendLogEntry("DBProfHndlr.MkSmpleEntry "+Exp.toString());
				}			    				
			}
			// The insert's own catch logs a failure, so this line is reached even when no row was
			// added.
			logHandler.getInstance().appendLogEntry("Sample form replaced in FTime Mode.");
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<"+logStr+">Failed to make sample form entry");
		}
	}

	/**
	 * Removes the forms of profiles 1 and 2 from four tables, child tables first because each
	 * subquery finds the forms through FormInfo. It then reinserts the sample form and calls
	 * DatabaseHandler.extractImages.
	 */
	public static void deleteSampleForms()
	{
		try
		{			
			DatabaseHandler.getInstance().execSQL("delete from FormGridInfo where FormID in (Select FormID from FormInfo where ProfileID = 1)",0);
			DatabaseHandler.getInstance().execSQL("delete from FormDetails where FormID in (Select FormID from FormInfo where ProfileID = 1)",0);
			DatabaseHandler.getInstance().execSQL("delete from FormPassword Where FormID in (Select FormID from FormInfo where ProfileID = 1)",0);
			DatabaseHandler.getInstance().execSQL("delete from FormInfo where FormID in (Select FormID from FormInfo where ProfileID = 1)",0);
			
			
			DatabaseHandler.getInstance().execSQL("delete from FormGridInfo where FormID in (Select FormID from FormInfo where ProfileID = 2)",0);
			DatabaseHandler.getInstance().execSQL("delete from FormDetails where FormID in (Select FormID from FormInfo where ProfileID = 2)",0);
			DatabaseHandler.getInstance().execSQL("delete from FormPassword Where FormID in (Select FormID from FormInfo where ProfileID = 2)",0);
			DatabaseHandler.getInstance().execSQL("delete from FormInfo where FormID in (Select FormID from FormInfo where ProfileID = 2)",0);
						
			makeSampleFormEntry();
			DatabaseHandler.getInstance();
			DatabaseHandler.extractImages();
			
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBPrfHndlr.DelSmplFrms>"+Exp.toString());
		}
	}
	
	
	/**
	 * Same next-ID rule as the ProfileInfo overload, taking the name and destination directly:
	 * MAX+1 within the source, or 0.
	 */
	public static int getNextRecordId(String profileName,int destination, int recSource)
	{
		try
		{
			String Query = "select MAX(wdbvpRecID) from ["+profileName+"] where wdbvpSource = "+recSource;
			String str = DatabaseHandler.getInstance().getSingleValue(Query,destination);
			if(str == null)
			{
				return 0;
			}
			else
			{
				return Integer.parseInt(str)+1;
			}			
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<14> DBProfHandlr.getRecordSource() : "+exp.toString());}
		return 0;
	}	

	
	/**
	 * Returns true when GlobalVariableInfo exists or was just created.
	 */
	public static boolean createGlobalVarInfoTableIfNotExist()
	{
		boolean isExists = false;
		try
		{
			isExists = DBProfileHandler.isTableExistsSilent("GlobalVariableInfo");
			if(!isExists)
			{
				isExists = DatabaseHandler.getInstance().execSQL("CREATE TABLE [GlobalVariableInfo]([VariableId] numeric,[VariableName] text, [VariableDataType] numeric, [VariableIntValue] text, [VariableValue] text, [VariableFormName] text)",0);
			}
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.CrtGlobVarInfo"+Exp.toString());isExists = false;}
		return isExists;		
	}	
	
	/**
	 * Writes the initial value into both VariableIntValue and VariableValue, so the current value
	 * starts equal to the initial one. The ""+ prefixes turn null fields into the text null before
	 * quoting. It reports true once execSQL returns, whatever that call reports.
	 */
	public static boolean addGlobalVariableInfo(GlobalVariableInfo globVariable)
	{
		boolean success = false;
		try
		{
			 createGlobalVarInfoTableIfNotExist();
			String query = "Insert into GlobalVariableInfo (VariableId, VariableName, VariableDataType, VariableIntValue, VariableValue, VariableFormName) values ("+globVariable.VariableId+","+quote(""+globVariable.VariableName)+","+globVariable.VariableDataType+","+quote(""+globVariable.VariableInitValue)+","+quote(""+globVariable.VariableInitValue)+","+quote(""+globVariable.VaraibleFormName)+");";
			DatabaseHandler.getInstance().execSQL(query,0);
			success = true;
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.AddGlobVarInfo"+Exp.toString());}
		return success;
	}	
	/**
	 * Updates the current value of every row with this name. The execSQL result is printed, not
	 * returned.
	 */
	public static void setGlobalValue(String variableName,String variableValue)
	{
		try
		{
			String query = "Update GlobalVariableInfo Set VariableValue="+ quote(variableValue)+" where VariableName="+quote(variableName);
			boolean isUpdate = DatabaseHandler.getInstance().execSQL(query,0);
			System.out.println(isUpdate);
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.SetGlobVal"+Exp.toString());}
	}	
	/**
	 * Returns the first stored value for the name, or an empty string when it is missing.
	 */
	public static String getGlobalValue(String variableName)
	{
		try
		{
			Cursor c = DatabaseHandler.getInstance().rawQuery("Select VariableValue from GlobalVariableInfo where VariableName ="+quote(variableName),0);
			if(c.getCount() > 0)
			{
				c.moveToFirst();
				String temp=c.getString(0);
				c.close();
				return temp;
			}
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.getGlobleValue"+Exp.toString());}
		return "";
	}	
	
	/**
	 * For text types (-1, 1 and 12) it wraps the value in double quotes and replaces each comma
	 * with a placeholder, so a,b becomes "a@CeLLCoMMa@b", quotes included. Other types come back
	 * unchanged, and failures give an empty string.
	 */
	public static String getGlobalValueForIf(String variableName)
	{
		String temp = "";
		try
		{
			String query = "Select VariableDataType, VariableValue from GlobalVariableInfo where VariableName ="+quote(variableName);
			Cursor c = DatabaseHandler.getInstance().rawQuery(query,0);
			if(c.getCount() > 0)
			{
				c.moveToFirst();
				switch (c.getInt(0)) 
				{
				case -1 :
				case 1 :
				case 12 : temp = "\""+c.getString(1).replaceAll(",", "@CeLLCoMMa@")+"\"";
					break;
				default: temp = c.getString(1);
					break;
				}
				c.close();
			}
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.getGlobleValueIf"+Exp.toString());temp = "";}
		return temp;
	}
	/**
	 * Returns all variable names in table order, or an empty array when there are none or the
	 * query fails.
	 */
	public static String[] getGlobalVariableList()
	{
		String names[];
		try
		{
			Cursor c = DatabaseHandler.getInstance().rawQuery("Select VariableName from GlobalVariableInfo",0);
			int totalVarList = c.getCount();
			if(totalVarList>0)
			{
				names = new String[totalVarList];
				c.moveToFirst();
				for(int i=0;i<totalVarList;i++)
				{
					names[i] = c.getString(0);
					c.moveToNext();
				}
				c.close();
				return names;
			}
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.getGlobalVarLst"+Exp.toString());}
		names = new String[0];
		return names;

	}
	/**
	 * Maps each name to its current value. A repeated name keeps the last row read. It returns an
	 * empty map when there are no rows or an error occurs.
	 */
	public static HashMap<String, String> getGlobalVariables()
	{
		HashMap<String, String> map;
		try
		{
			map = new HashMap<String, String>();
			Cursor c = DatabaseHandler.getInstance().rawQuery("Select VariableName, VariableValue from GlobalVariableInfo",0);
			int totalVarList = c.getCount();
			if(totalVarList>0)
			{
				c.moveToFirst();
				for(int i=0;i<totalVarList;i++)
				{
					map.put(c.getString(0), c.getString(1));
					c.moveToNext();
				}
				c.close();
				return map;
			}
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBH_GGV"+Exp.toString());}
		map = new HashMap<String, String>();
		return map;

	}
	
	/**
	 * True only when the table already existed and has at least one row. A missing table is
	 * created and reported as false.
	 */
	public static boolean isGlobalVariableExist()
	{
		boolean success = false;
		try
		{
			boolean isExists = DBProfileHandler.isTableExistsSilent("GlobalVariableInfo");
			if(isExists)
			{
				Cursor c = DatabaseHandler.getInstance().rawQuery("Select VariableId from GlobalVariableInfo",0);
				if(c.getCount() > 0)
				{
					success = true;
				}
				c.close();
			}
			else
			{
				createGlobalVarInfoTableIfNotExist();
			}
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("DBProfHdlr.isGbl_Var_Exist"+Exp.toString());
		}
		return success;
	}
	
	/**
	 * Deletes every row sharing a name with the given ID, so duplicates under that name go too.
	 */
	public static void deleteGlobalVariableInfo(int variableId)
	{
		try
		{
			createGlobalVarInfoTableIfNotExist();
			DatabaseHandler.getInstance().execSQL("delete from GlobalVariableInfo where VariableName in (select VariableName from GlobalVariableInfo where VariableId ="+variableId+");", 0);
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.DelGlobVarInfo"+Exp.toString());}
	}	
	/**
	 * Creates the table when missing, then empties it.
	 */
	public static void deleteAllGlobalVariableInfo()
	{
		try
		{
			createGlobalVarInfoTableIfNotExist();
			DatabaseHandler.getInstance().execSQL("delete from GlobalVariableInfo",0);
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("DBProfHdlr.DelGlobVarInfo"+Exp.toString());}
	}	


	/**
	 * Returns the form title, or null when the lookup throws.
	 */
	public static String getFormName(int formId)
	{
		String s = null;
		try
		{
			s = DatabaseHandler.getInstance().getSingleValue("Select FormTitle From FormInfo Where FormID = "+formId, 0);
		}catch(Exception Exp)
		{
			return s;
		}
		return s;
	}
	
	/**
	 * Inserts the (name, record ID, source) triple only when no such row exists, keeping one queue
	 * entry per record. Values are stored positionally in that order.
	 */
	public static void updateResendRecordEntry(String ProfileName,int RS,int RID)
	{
		try 
		{
			String query = "Select COUNT(*) from resendRecordsTab WHERE profileName = "+quote(ProfileName)+" and wdbvpRecID = "+RID+" and wdbvpSource = "+RS;
			String strVal = DatabaseHandler.getInstance().getSingleValue(query,0);
			int rowCount = NumericParser.parseInt(strVal);
			if (rowCount <= 0) 
			{
				DatabaseHandler.getInstance().execSQL("DELETE FROM resendRecordsTab WHERE profileName = "+quote(ProfileName)+" and wdbvpRecID = "+RID+" and wdbvpSource = "+RS, 0);
				DatabaseHandler.getInstance().execSQL("INSERT INTO resendRecordsTab VALUES("+quote(ProfileName)+","+RID+","+RS+")",0);
			}	
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<17> DBProfHandlr.updateResendRecordEntry : "+exp.toString());		}
	}	
	/**
	 * Removes one record's entry from the resend queue.
	 */
	public static void removedResendRecordEntry(ProfileInfo pInfo,int RS,int RID)
	{
		try 
		{
			DatabaseHandler.getInstance().execSQL("DELETE FROM resendRecordsTab WHERE profileName = "+quote(pInfo.Name)+" and wdbvpRecID = "+RID+" and wdbvpSource = "+RS, 0);			
		}catch(Exception exp){logHandler.getInstance().appendLogEntry("<17> DBProfHandlr.remResendRecordEntry : "+exp.toString());		}
	}
	
	/**
	 * Returns a cursor for the single row at offset startIndex of the sorted query, with extraSort
	 * applied after the saved sort.
	 */
	public static Cursor getRecordCursor(ProfileInfo pInfo, String sampleQuery, int startIndex,String extraSort)
	{
		Cursor c = null;
		try
		{
			String query = pInfo.SortQuery;
			if(query == null)
			{
				query = "";
			}
			query = sampleQuery + query+extraSort+" limit "+startIndex+",1";
			c = DatabaseHandler.getInstance().rawQuery(query,pInfo.Destination);			
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("<DBH.gRecCrs>"+Exp.toString());}
		return c;
	}
	
	/**
	 * Same single-row cursor without an extra sort.
	 */
	public static Cursor getRecordCursor(ProfileInfo pInfo, String sampleQuery, int startIndex)
	{
		Cursor c = null;
		try
		{
			String query = pInfo.SortQuery;
			if(query == null)
			{
				query = "";
			}
			query = sampleQuery + query+" limit "+startIndex+",1";
			c = DatabaseHandler.getInstance().rawQuery(query,pInfo.Destination);			
		}catch(Exception Exp){logHandler.getInstance().appendLogEntry("<DBH.gRecCrs>"+Exp.toString());}
		return c;
	}	
	
	/**
	 * Returns the number of rows the caller's query yields, or 0 on failure.
	 */
	public static int getRecordCount(String query, ProfileInfo pInfo)
	{
		try
		{
			Cursor c = DatabaseHandler.getInstance().rawQuery(query, pInfo.Destination); 
			if(c != null)
			{
				int recCount = c.getCount();
				c.close();
				return recCount;
			}
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountForFind("+query+","+pInfo+")>:"+Exp.toString());
		}
		return 0;
	}
	
	/**
	 * Same as getTableStructure, returning each data column as a RowData of name and type, with
	 * the four system columns skipped.
	 */
	public static RowData[] getProfileStructure(String TableName,int Destination)
	{
		try
		{
			if(Destination == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getTableStructure> Invalid Profile Destination");
				return null;
			}
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('"+TableName+"')",Destination);
			RowData[] data = new RowData[cursorForTable.getCount()-4];
			cursorForTable.moveToPosition(4);
			int counter = 0;
			while(!cursorForTable.isAfterLast())
			{
				data[counter] = new RowData(cursorForTable.getString(1),cursorForTable.getString(2));
				counter++;
				cursorForTable.moveToNext();
			}
			cursorForTable.close();
			return data;
		}
		catch(Exception Exp){}
		return null;
	}
	
	/**
	 * Numeric codes align right, the time types 10, 11, 15 and 93 are centred, and everything else
	 * aligns left, including DATE (9) and all text. Each result also carries vertical centring.
	 */
	public static int getColumnAlignment(int dataType)
	{
		switch(dataType)
		{
			case -6 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
				return (Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			case 10 :
			case 11 :
			case 15 :
			case 93 :
				return (Gravity.CENTER | Gravity.CENTER_VERTICAL);
		}
		return (Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * Maps profile ID to name for every registered profile. It returns an empty list on failure.
	 */
	public static SparseArrayCompat<String> getProfileList()
	{
		SparseArrayCompat<String> profileList = new SparseArrayCompat<String>();
		try
		{
			String query = "select ProfileID, ProfileName from DBVPSysTable";
			Cursor cursor = DatabaseHandler.getInstance().rawQuery(query, 0);
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				while(!cursor.isAfterLast())
				{
					profileList.append(cursor.getInt(0), cursor.getString(1));					
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		catch(Exception Exp)
		{
			Logger.e("DBH_GPN",Exp);
		}
		return profileList;
	}
	
	/**
	 * Lists the profile name of every resend row, so a name appears once per queued record.
	 */
	public static ArrayList<String> getResendRecordProfileList()
	{
		ArrayList<String> profileList = new ArrayList<String>();
		try
		{
			String query = "select profileName from resendRecordsTab";
			Cursor cursor = DatabaseHandler.getInstance().rawQuery(query, 0);
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				while(!cursor.isAfterLast())
				{
					profileList.add(cursor.getString(0));					
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		catch(Exception Exp)
		{
			Logger.e("DBH_GPN",Exp);
		}
		return profileList;
	}	
	
	/**
	 * Deletes with broadcasting enabled, so filters and listeners are notified.
	 */
	public static int deleteProfile(int ProfileID)
	{
		return requestDeleteProfile(ProfileID,true);
	}
	
	/**
	 * Removes a registered profile's file folder, registration, queue entries, password row and
	 * table, then calls BackupHandler.dropTableIfEmpty. It returns -1 when the stored ProfileInfo
	 * cannot be read, -999 when destination 1 has no SD card, and 0 otherwise, including when the
	 * profile is not registered.
	 */
	public static int requestDeleteProfile(int ProfileID,boolean isBroadcast)
	{
		try
		{
			if(isTableExists(ProfileID))
			{
				ProfileInfo pInfo = getProfileInfo(ProfileID);
				if(pInfo == null)
				{
					logHandler.getInstance().appendLogEntry("DBP.DEL | "+ProfileID+" | NO_INFO");
					return -1;
				}
				if(pInfo.Destination == 1 && !CSSUtilities.isSDCardAvailable())
				{
					logHandler.getInstance().appendLogEntry("<DBPH:deleteProfile> SD Card not available");
					return -999;
				}
				File Dir;
				// Destination 0 keeps the profile's files under the app's internal files
				// directory. Any other destination uses the CellDBAnywhere folder on external
				// storage.
				if(pInfo.Destination == 0)
				{
					String FilePath = EvtavexDatabase.contextForLog.getFilesDir().getPath() + "/" + pInfo.Name;
					Dir = new File(FilePath);
				}
				else
				{
					String FilePath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellDBAnywhere/"+pInfo.Name;
					Dir = new File(FilePath);
				}
				if(Dir.exists() && Dir.isDirectory())
				{
					ClearDirectory(Dir);
				}
				// The broadcast and filter removal happen before the rows are deleted, and callers
				// passing false skip both.
				if(isBroadcast)
				{
					CSSUtilities.broadcastProfileDelete(ProfileID);
					ProfileFilter.removeProfileFilterId(ProfileID);
				}	
				
				DatabaseHandler.getInstance().execSQL("delete from DBVPSysTable where ProfileID ="+ProfileID, 0);
				DatabaseHandler.getInstance().execSQL("delete from ackRemainTable where profileName ="+quote(pInfo.Name), 0);
				DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName ="+quote(pInfo.Name), 0);
				DatabaseHandler.getInstance().execSQL("delete from ProfilePassword Where profileId = "+ProfileID, 0);
				
				DatabaseHandler.getInstance().execSQL("drop table ["+pInfo.Name+"]",pInfo.Destination);
				BackupHandler.dropTableIfEmpty(pInfo.Name,pInfo.Destination);				
				logHandler.getInstance().appendLogEntry("Profile ["+pInfo.Name+"]["+pInfo.ProfileID+"] deleted.");
			}
			else
			{
				logHandler.getInstance().appendLogEntry("DBP_DEL | "+ProfileID+" | NO_PRESENT_PROF");
			}
		}catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("DBH_DEL | "+ProfileID+" | "+Exp.toString());
		}
		return 0;
	}
	
	/**
	 * Resolves the form ID from its title, then returns the stored password, or an empty string
	 * when none exists or the lookup fails.
	 */
	public static String getFormPassword(String formTitle)
	{
		try
		{
			int formId = FormHandler.getFormID(formTitle);
			String query = "Select FormPassword From FormPassword Where FormID ="+formId;
			Cursor c = DatabaseHandler.getInstance().rawQuery(query,0);
			c.moveToFirst();
			if(c.getCount() > 0)
			{
				String pwd = c.getString(0);
				c.close();
				return pwd;
			}
			c.close();			
		}
		catch(Exception Exp)
		{
			logHandler.getInstance().appendLogEntry("DBH_FPW"+Exp.toString());			
		}
		return "";
	}	
}
