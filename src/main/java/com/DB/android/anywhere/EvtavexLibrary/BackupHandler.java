/*
 * Keeps a backup copy of records in a separate SQLite database named BACKUP, one per destination:
 * the app's database path when the destination is 0, otherwise a folder on external storage. Each
 * table holds rows keyed by the wdbvpSource and wdbvpRecID columns, and image columns have
 * matching files copied to backup paths. Every operation opens its own connection through getDB,
 * does its work, and closes it; most public methods are synchronized on the class, so callers run
 * one at a time. Writes create a missing table first through isTableExist and importTable, using a
 * schema from DBProfileHandler, then replace the row inside a transaction and copy its image
 * files. Reads return short type codes, column lists, counts or paged cursors, and a static Bundle
 * carries search settings between callers.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

public class BackupHandler 
{
	/**
	 * Shared search settings written by setSearchInformation and read by getSearchInformation; the
	 * last value set wins, and null is returned until something is set.
	 */
	public static Bundle searchInfo;
	
	/**
	 * Replaces the backup row for the pair RS/RID and then copies that record's image files into
	 * their backup locations. It returns false if the table cannot be prepared, the insert fails,
	 * or any step throws. Unlike updateRecord, it does not add the key columns to rowValues, so
	 * the caller must supply them if the row is to be found again by RS/RID.
	 */
	public static synchronized boolean addRecord(String TableName, int Destination, ContentValues rowValues, int RS, int RID, String[] columns, short[] types, boolean isImageColumnPresent, int TotalImageColumns)
	{
		boolean retval = true;
		
		try
		{
			Boolean result = true;
			
			// The table is created on first use, so the first write for a profile also builds its
			// schema.
			if(isTableExist(TableName, Destination) == false)
				result = importTable(TableName, Destination);
			
			if(result)
			{
				// From here on, result means that the row write was committed rather than that the
				// table exists.
				result = false;
								
				SQLiteDatabase DB = getDB(Destination);
				
				// Running the delete and the insert in one transaction keeps them atomic: if the
				// insert throws, the delete is rolled back and the old row stays.
				DB.beginTransaction();
				
				try
				{
					// Removing any row with the same RS/RID first keeps at most one backup row per
					// record pair for each write.
					DB.execSQL("DELETE FROM [" + TableName + "] WHERE " +
							"wdbvpSource" + " = " + RS +
							" AND " +
							"wdbvpRecID" + " = " + RID);
					
					DB.insertOrThrow(TableName, null, rowValues);
					
					DB.setTransactionSuccessful();
					
					result = true;
				}
				catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("BCP.AR:#2|" + TableName + "|" + Destination + "|" + e.toString());
				}
				
				// endTransaction commits only when setTransactionSuccessful was reached; otherwise
				// both statements are rolled back.
				DB.endTransaction();
				DB.close();
				
				if(result == true)
				{
					// Scanning starts at index 4, so the first four columns are never treated as
					// images; columns and types must be parallel arrays. For example, with six
					// columns where only types[5] is -2, only column 5's file is copied.
					for (int i = 4; i < columns.length; i ++)
					{
						// -2 is the BLOB code produced by getColumnTypeInShort and getColumnType.
						if (types[i] == -2)
						{
							// The live image file is looked up from the same profile, column, RS,
							// RID, destination and image-column count; a record with no file for a
							// column is skipped.
							String path = CSSUtilities.getFilePath(TableName, columns[i], RS, RID, Destination, TotalImageColumns);
							
							File file = new File(path);
							
							if (file.exists())
							{
								String backup_path = CSSUtilities.getBackupFilePath( TableName, columns[i], RS, RID, Destination, TotalImageColumns);
								
								File backup_file = new File(backup_path);
								
								// Deleting and recreating the backup file means a shorter new
								// image cannot leave stale trailing bytes from an older, longer
								// copy.
								backup_file.delete();
								backup_file.createNewFile();  
								
								FileInputStream fin = new FileInputStream(file);
								
								FileOutputStream fout = null;
								
								try
								{
									fout = new FileOutputStream(backup_file);
									
									byte[] buffer = new byte[2048];
									
									int byteCount;
									
									// Copies in 2048-byte chunks until read returns -1 at end of
									// file.
									while (true)
									{
										byteCount = fin.read(buffer, 0, buffer.length);
										
										if (byteCount == -1)
											break;
										
										fout.write(buffer, 0, byteCount);
									}
									
									fout.flush();
								}
								finally
								{
									// The nested finally closes the input first and still closes
									// the output if that close throws.
									try
									{
										fin.close();
									}
									finally
									{
										if (fout != null)
											fout.close();
									}
								}
							}
						}
					}
				}
				else
					retval = false;
			}
			else
			{
				// Reached when importTable reported failure, so neither a row nor any files were
				// written.
				logHandler.getInstance().appendLogEntry("BCP.AR:#1|" + TableName + "|" + Destination);
				
				retval = false;
			}
		}
		catch(Exception ex)
		{
			// A failure while copying files lands here and returns false, even though the row
			// change was already committed above.
			logHandler.getInstance().appendLogEntry("BCP.AR:" + TableName + "|" + Destination + "|" + ex.toString());
			
			retval = false;
		}
		
		return retval;
	}
	
	/**
	 * Same delete-then-insert replacement and image copy as addRecord, except that it first puts
	 * the RS/RID key columns into rowValues when they are missing, so the new row matches the
	 * delete condition on later writes.
	 */
	public static synchronized boolean updateRecord(String TableName, int Destination, ContentValues rowValues, int RS, int RID, String[] columns, short[] types, boolean isImageColumnPresent, int TotalImageColumns)
	{
		boolean retval = true;
		
		try
		{
			Boolean result = true;
			
			if(isTableExist(TableName, Destination) == false)
				result = importTable(TableName, Destination);
			
			if(result)
			{
				result = false;
				
				// Only wdbvpSource is checked; when it is present, wdbvpRecID is assumed to be
				// present as well.
				if (rowValues.containsKey("wdbvpSource") == false)
				{
					rowValues.put("wdbvpSource", Integer.valueOf(RS));
					rowValues.put("wdbvpRecID", Integer.valueOf(RID));
				}
				
				SQLiteDatabase DB = getDB(Destination);
				
				DB.beginTransaction();
				
				try
				{
					// The delete runs inside the transaction, so a failed insert rolls it back and
					// the previous backup row stays.
					DB.execSQL("DELETE FROM [" + TableName + "] WHERE " +
							"wdbvpSource" + " = " + RS +
							" AND " +
							"wdbvpRecID" + " = " + RID);
					
					DB.insertOrThrow(TableName, null, rowValues);
					
					DB.setTransactionSuccessful();
					
					result = true;
				}
				catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("BCP.AR:#2|" + TableName + "|" + Destination + "|" + e.toString());
				}
				
				DB.endTransaction();
				DB.close();
				
				if(result == true)
				{
					for (int i = 4; i < columns.length; i ++)
					{
						if (types[i] == -2)
						{
							String path = CSSUtilities.getFilePath(TableName, columns[i], RS, RID, Destination, TotalImageColumns);
							
							File file = new File(path);
							
							if (file.exists())
							{
								String backup_path = CSSUtilities.getBackupFilePath(TableName, columns[i], RS, RID, Destination, TotalImageColumns);
								
								File backup_file = new File(backup_path);
								
								backup_file.delete();
								backup_file.createNewFile();  
								
								FileInputStream fin = new FileInputStream(file);
								
								FileOutputStream fout = null;
								
								try
								{
									fout = new FileOutputStream(backup_file);
									
									byte[] buffer = new byte[2048];
									
									int byteCount;
									
									while (true)
									{
										byteCount = fin.read(buffer, 0, buffer.length);
										
										if (byteCount == -1)
											break;
										
										fout.write(buffer, 0, byteCount);
									}
									
									fout.flush();
								}
								finally
								{
									try
									{
										fin.close();
									}
									finally
									{
										if (fout != null)
											fout.close();
									}
								}
							}
						}
					}
				}
				else
					retval = false;
			}
			else
				logHandler.getInstance().appendLogEntry("BCP.AR:#1|" + TableName + "|" + Destination);
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("BCP.AR:" + TableName + "|" + Destination + "|" + ex.toString());
			retval = false;
		}
		
		return retval;
	}
	
	/**
	 * Deletes the backup row for RS/RID and then removes the backup file of every BLOB column for
	 * that record. A missing table counts as success, since there is nothing to remove.
	 */
	public static synchronized boolean removeRecord(String TableName, int Destination, int RS, int RID)
	{
		boolean retval = false;
		try
		{
			if (isTableExist(TableName, Destination) == false)
			{
				logHandler.getInstance().appendLogEntry("BCP.RR:#1|" + TableName + "|" + Destination);
				
				// True here means nothing needed deleting; it is logged so that the missing table
				// is still recorded.
				retval = true;
			}
			else
			{
				SQLiteDatabase DB = getDB(Destination);
				
				DB.beginTransaction();
				
				try
				{
					DB.execSQL("DELETE FROM [" + TableName + "] WHERE " +
							"wdbvpSource" + " = " + RS +
							" AND " +
							"wdbvpRecID" + " = " + RID);
					
					DB.setTransactionSuccessful();
					
					retval = true;
				}
				catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("BCP.AR:#2|" + TableName + "|" + Destination + "|" + e.toString());
				}
				finally
				{
					DB.endTransaction();
					
					DB.close();
				}
				
				// The BLOB column list is read after the row delete has closed its connection,
				// because getBlogColumnNames opens one of its own.
				Vector<String> BlobColNames = getBlogColumnNames(TableName, Destination);
						
				if(BlobColNames != null)
				{
					int TotalColumns = BlobColNames.size();
					
					if(TotalColumns > 0)
					{
						for (int i = 0; i < TotalColumns; i ++)
						{
							// Each file gets its own try, so a failure on one column does not stop
							// the deletion of the others; errors here are ignored.
							try
							{
								// The number of BLOB columns is passed as the image-column count,
								// so this path matches the one used when writing only if the
								// writer passed the same count.
								String backup_path = CSSUtilities.getBackupFilePath(TableName, BlobColNames.elementAt(i), RS, RID, Destination, TotalColumns);
								
								File backup_file = new File(backup_path);
								
								backup_file.delete();  
							}
							catch(Exception e)
							{
							}
						}
					}
				}
				
			}
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("BCP.RR:" + TableName + "|" + Destination + "|" + ex.toString());
			retval = false;
		}
		
		return retval;
	}
	
	public static synchronized Vector<String> getBlogColumnNames(String TableName, int Destination)
	{
		Vector<String> columnNames = new Vector<String>();
		
		Cursor cursorForTable = null;
		
		try
		{
			SQLiteDatabase DB = getDB(Destination);
			
			try
			{
				cursorForTable = DB.rawQuery("PRAGMA table_info([" + TableName + "])", null);
				
				cursorForTable.moveToFirst();
			}
			catch(Exception ex)
			{
			}
			finally
			{
				DB.close();
			}
	    	
			while(cursorForTable.isAfterLast() == false)
			{
				String ColumnType = cursorForTable.getString(2);
				
				// The match is a case-sensitive prefix test, so "BLOB" and "BLOB(10)" match but a
				// lowercase "blob" does not.
				if(ColumnType.startsWith("BLOB"))
					columnNames.add(cursorForTable.getString(1));
				
				cursorForTable.moveToNext();
			}
			
			cursorForTable.close();
		}
	    catch(Exception e)
	    {
	    	logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnNames() : " + e.toString());
	    }
		finally
    	{
    		cursorForTable.close();
    	}

		return columnNames;
	}
	
	/**
	 * Opens or creates the backup database for a destination; the caller owns the returned handle
	 * and must close it. It returns null only if the second open attempt also fails.
	 */
	private static SQLiteDatabase getDB(int Destination)
	{
		String dbpath;
		
		// Destination 0 is internal storage; any other value, not just 1, selects the external
		// storage folder.
		if(Destination == 0)
		{
			dbpath = com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase.contextForLog
					.getDatabasePath("BACKUP").getPath();
		}
		else
		{
			dbpath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CellDBAnywhere/" + 
			"BACKUP";
		}
		
		SQLiteDatabase DB = null;
		
		boolean isSuccess = false; 
		
		try
    	{
			DB = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
    		
    		isSuccess = true;
    	}
    	catch (Exception e) 
    	{
    		logHandler.getInstance().appendLogEntry("BCP.GD:" + Destination + "|" + e.toString());
    	}
		
		// Opening failed: drop the damaged file and create the database again
		if (isSuccess == false)
		{
			File file = new File(dbpath);
			
			if (file.exists())
			{
				// The size and modification time of the file are logged first because the file is
				// deleted just below and that information would otherwise be lost.
				logHandler.getInstance().appendLogEntry("<" + Calendar.getInstance().getTime().toString() + ">Backup Database file present. Size = " + file.length() + " LastModified = " + new Date(file.lastModified()).toString());
				
				file.delete();
			}
			else
			{
				logHandler.getInstance().appendLogEntry("Backup Database file absent.");
			}
			
			try
	    	{
				DB = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
	    		
	    		isSuccess = true;
	    	}
	    	catch (Exception e) 
	    	{
	    		logHandler.getInstance().appendLogEntry("BCP.GD:" + Destination + "|" + e.toString());
	    	}
		}
		
		return DB;
	}
	
	/**
	 * Looks the name up in sqlite_master with a bound parameter, so a name containing brackets or
	 * quotes cannot break this query. Any error counts as the table not existing.
	 */
	private static boolean isTableExist(String TableName, int Destination)
	{
		boolean retval = false;
		
		try
		{
			SQLiteDatabase DB = getDB(Destination);
			
			int count = 0;
			
			try
			{
				Cursor c = DB.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name = ?", new String[] { TableName });
				
				count = c.getCount();
			
				c.close();
			}
			catch(Exception ex)
			{
				logHandler.getInstance().appendLogEntry("BCP.ISE:#1|" + TableName + "|" + Destination + "|" + ex.toString());
			}
			
			DB.close();
			
			if(count > 0)
				retval = true;
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("BCP.ISE:" + TableName + "|" + Destination + "|" + ex.toString());
			
			retval = false;
		}
		
		return retval;
	}
	
	/**
	 * Returns the row count of the table, or 0 when the table is missing or the query fails.
	 */
	public static synchronized int getRecordCount(String TableName, int Destination)
	{
		int Count = 0;
		
		try
		{
			SQLiteDatabase DB = getDB(Destination);
			
			try
			{
				Cursor c = DB.rawQuery("SELECT COUNT(*) FROM [" + TableName + "]", null);
				
				c.moveToFirst();
				
				Count = c.getInt(0);
				
				c.close();
			}
			catch(Exception ex)
			{
				logHandler.getInstance().appendLogEntry("BCP.GRC:#1|" + TableName + "|" + Destination + "|" + ex.toString());
			}
			
			DB.close();
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("BCP.GRC:" + TableName + "|" + Destination + "|" + ex.toString());
		}
		
		return Count;
	}
	
	/**
	 * Returns one type code per column, in table_info order, using getColumnTypeInShort; it stays
	 * null if the query fails before the array is allocated.
	 */
	public static synchronized int[] getColumnDataType(String TableName, int Destination)
	{
		int[] ColumnType = null;
		
		try
		{
			SQLiteDatabase DB = getDB(Destination);
			
			try
			{
				Cursor cursorForTable = DB.rawQuery("PRAGMA table_info('" + TableName + "')", null);
								
				cursorForTable.moveToFirst();
				
				ColumnType = new int[cursorForTable.getCount()];
				
				int i = 0;
				
				while(cursorForTable.isAfterLast() == false)
				{
					ColumnType[i++] = getColumnTypeInShort(cursorForTable.getString(2));
					
					cursorForTable.moveToNext();
				}
				
				cursorForTable.close();
			}
			catch(Exception ex)
			{
				logHandler.getInstance().appendLogEntry("BCP.GCDT:#1|" + TableName + "|" + Destination + "|" + ex.toString());
			}
			
			DB.close();
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("BCP.GCDT:" + TableName + "|" + Destination + "|" + ex.toString());
		}
		
		return ColumnType;
	}
	
	/**
	 * Maps a declared SQLite type to a short code by prefix, defaulting to 1 (the CHAR code) for
	 * anything unmatched, including lowercase names other than "text". The order of the tests
	 * matters: "TIMESTAMP" is tested before "TIME", so it yields 93 rather than 10, and "DATETIME"
	 * is tested before "DATE", so it yields 11 rather than 9. "VARCHAR(50)" yields 12.
	 */
	private synchronized static short getColumnTypeInShort(String colTypes)
	{
		short retval = 1;
		
		if(colTypes.startsWith("BIT"))
		{
			retval = -7;
		}
		else if(colTypes.startsWith("CHAR"))
		{
			retval = 1;
		}
		else if(colTypes.startsWith("VARCHAR") || colTypes.startsWith("TEXT") || colTypes.startsWith("text"))
		{
			retval = 12;
		}
		else if(colTypes.startsWith("LONGVARCHAR"))
		{
			retval = -1;
		}
		else if(colTypes.startsWith("TINYINT"))
		{
			retval = -6;
		}
		else if(colTypes.startsWith("INTEGER"))
		{
			retval = 4;
		}
		else if(colTypes.startsWith("SMALLINT"))
		{
			retval = 5;
		}
		else if(colTypes.startsWith("FLOAT"))
		{
			retval = 6;
		}
		else if(colTypes.startsWith("REAL"))
		{
			retval = 7;
		}
		else if(colTypes.startsWith("DOUBLE"))
		{
			retval = 8;
		}
		else if(colTypes.startsWith("NUMERIC"))
		{
			retval = 2;
		}
		else if(colTypes.startsWith("DECIMAL"))
		{
			retval = 3;
		}
		else if(colTypes.startsWith("TIMESTAMP"))
		{
			retval = 93;
		}
		else if(colTypes.startsWith("TIME"))
		{
			retval = 10;
		}
		else if(colTypes.startsWith("DATETIME"))
		{
			retval = 11;
		}
		else if(colTypes.startsWith("DATE"))
		{
			retval = 9;
		}
		else if(colTypes.startsWith("BLOB"))
		{
			retval = -2;
		}

		return retval;
	}
	
	/**
	 * Builds a CREATE TABLE statement by joining the column definitions from DBProfileHandler with
	 * ", ". For example, the definitions "a INTEGER" and "b BLOB" for table T give CREATE TABLE
	 * [T] (a INTEGER, b BLOB).
	 */
	private static boolean importTable(String TableName, int Destination)
	{
		boolean retval = false;
		
		try
		{
			String[] columnSchema = DBProfileHandler.getTableStructureForBackup(TableName, Destination);
			
			String query = "CREATE TABLE [" + TableName + "] (";
			
			for(int i = 0; i < columnSchema.length; i ++)
			{
				query += columnSchema[i];
				
				if(i < columnSchema.length - 1)
					query += ", ";
			}
			
			query += ")";
			
			SQLiteDatabase DB = getDB(Destination);
			
			DB.beginTransaction();
			
			try
			{
				DB.execSQL(query);
				
				DB.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("BCP.IMPT:#1|" + TableName + "|" + Destination + "|" + e.toString());
			}
			finally
			{
				DB.endTransaction();
			}
			
			DB.close();
			
			retval = true;
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("BCP.IMPT:" + TableName + "|" + Destination + "|" + ex.toString());
			
			retval = false;
		}
		
		return retval;
	}
	
	/**
	 * Moves an existing table aside under a unique name so that a fresh table can be created under
	 * the original one, and moves its backup folder along with it.
	 */
	private static boolean renameTable(String TableName, int Destination)
	{
		boolean retval = true;
		
		try
		{
			// The suffix is "__PDT" followed by the current time in milliseconds; at millisecond
			// value 12345, "Orders" becomes "Orders__PDT12345".
			String NewTableName = TableName + "__PDT" + Calendar.getInstance().getTimeInMillis();
			
			String query = "ALTER TABLE [" + TableName + "] RENAME TO [" + NewTableName + "]";
			
			SQLiteDatabase DB = getDB(Destination);
			
			boolean isSuccess = false;
			
			DB.beginTransaction();
			
			try
			{
				DB.execSQL(query);
				
				DB.setTransactionSuccessful();
				
				isSuccess = true;
				
				logHandler.getInstance().appendLogEntry("PRF_BKP | " + TableName + " | " + NewTableName + " | " + Destination);
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntryFast("BCP.RENT:#1|" + TableName + "|" + Destination + "|" + e.toString());
			}
			finally
			{
				DB.endTransaction();
			}
			
			DB.close();
			
			if(isSuccess == true)
			{
				// The folder is renamed only after the table rename has committed, so the folder
				// and the table keep the same name.
				String path = getBackupDirectoryPath(TableName, Destination);
				
				File file = new File(path);
				
				if (file.exists() && file.isDirectory())
				{
					String new_path = getBackupDirectoryPath(NewTableName, Destination);
					
					File new_file = new File(new_path);
					
					file.renameTo(new_file);
				}
			}
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntryFast("BCP.RENT:" + TableName + "|" + Destination + "|" + ex.toString());
			
			retval = false;
		}
		
		return retval;
	}
	
	/**
	 * Returns the backup folder for a profile: "Backup_Folder" followed by the profile name, under
	 * the files directory for destination 0 and under the external storage directory otherwise.
	 */
	public static String getBackupDirectoryPath(String ProfileName, int Destination)
	{
		String path = null;
		
		if (Destination == 0)
		{
			path = CSSUtilities.getFilesDirectoryPath() + "Backup_Folder" + File.separator + ProfileName;
		}
		else
		{
			path = CSSUtilities.getSDCardDirectoryPath() + "Backup_Folder" + File.separator + ProfileName;
		}
		
		return path;
	}
	
	/**
	 * Gives the profile a new empty backup table: any existing table is first renamed aside,
	 * keeping its rows, and then a table is created from the current schema. It returns true
	 * unless an exception escapes; the results of the rename and the import are not checked.
	 */
	public static synchronized boolean createProfileStructure(String TableName, int Destination)
	{
		boolean retval = false;
		
		try
		{
			if(isTableExist(TableName, Destination))
				renameTable(TableName, Destination);
				
			importTable(TableName, Destination);
				
			retval = true;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("BCP.CPS:" + TableName + "|" + Destination + "|" + e.toString());
		}
		
		return retval;
	}
	
	public static synchronized boolean dropTableIfEmpty(String TableName, int Destination)
	{
		boolean retval = true;
		
		try
		{
			if(isTableExist(TableName, Destination))
			{
				SQLiteDatabase DB = getDB(Destination);
				
				Cursor c = DB.rawQuery("SELECT COUNT(*) FROM [" + TableName + "]", null);
				
				c.moveToFirst();
				
				int Count = c.getInt(0);
				
				c.close();
					
				// An empty table is dropped and its backup folder cleared; a table that still
				// holds rows is kept, but renamed aside below.
				if(Count <= 0)
				{
					boolean isSuccess = false;
					
					DB.beginTransaction();
					
					try
					{
						DB.execSQL("DROP TABLE [" + TableName + "]");
						
						DB.setTransactionSuccessful();
						
						isSuccess = true;
						
						logHandler.getInstance().appendLogEntry("PRF_BKP | " + Count);
					}
					catch(Exception e)
					{
						logHandler.getInstance().appendLogEntry("BCP.DTIE:#1|" + TableName + "|" + Destination + "|" + e.toString());
					}
					finally
					{
						DB.endTransaction();
					}
					
					if(isSuccess == true)
					{
						String path = getBackupDirectoryPath(TableName, Destination);
						
						File file = new File(path);
						
						if (file.exists())
							DBProfileHandler.ClearDirectory(file);
					}
				}
				else
					logHandler.getInstance().appendLogEntry("PRF_BKP | " + Count);
					
				// The connection is closed before renameTable runs, because renameTable opens its
				// own connection.
				DB.close();
				
				// The rename runs only when rows remain, so the original name is free either way
				// once the call succeeds.
				if(Count > 0)
					renameTable(TableName, Destination);
			}
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("BCP.DTIE:" + TableName + "|" + Destination + "|" + ex.toString());
			
			retval = false;
		}
		
		return retval;
	}
	
	/**
	 * Drops the table if it exists and, only when the drop has committed, clears the profile's
	 * backup folder. A missing table counts as success.
	 */
	public static synchronized boolean dropTable(String TableName, int Destination)
	{
		boolean retval = true;
		
		try
		{
			if(isTableExist(TableName, Destination))
			{
				boolean isSuccess = false;
				
				SQLiteDatabase DB = getDB(Destination);
				
				DB.beginTransaction();
				
				try
				{
					DB.execSQL("DROP TABLE [" + TableName + "]");
					
					DB.setTransactionSuccessful();
					
					isSuccess = true;
				}
				catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("BCP.DT:#1|" + TableName + "|" + Destination + "|" + e.toString());
				}
				finally
				{
					DB.endTransaction();
				}
				
				DB.close();
				
				if(isSuccess == true)
				{
					String path = getBackupDirectoryPath(TableName, Destination);
					
					File file = new File(path);
					
					if (file.exists())
						DBProfileHandler.ClearDirectory(file);
				}
			}
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("BCP.DT:" + TableName + "|" + Destination + "|" + ex.toString());
			retval = false;
		}
		
		return retval;
	}
	
	/**
	 * Lists the tables of both backup databases, leaving out android_metadata, as rows of {name,
	 * destination "0" or "1", row count as text}. For example, internal table A with 3 rows and
	 * external table B with 0 rows give {{"A","0","3"},{"B","1","0"}}. It returns null when
	 * neither database has any tables.
	 */
	public static synchronized String[][] getTableList()
	{
		ArrayList<String> TableNames = new ArrayList<String>();
		ArrayList<Integer> Destinations = new ArrayList<Integer>();
		ArrayList<String> RecordsCount = new ArrayList<String>();
		
    	String[][] tableStructure = null;
    	
    	try
    	{
    		SQLiteDatabase DB = getDB(0);
        	
    		Cursor c;
    		
    		int N;
    		
    		try
    		{
    			// Each destination has its own try, so a failure on the internal database still
    			// lets the external one be listed.
    			c = DB.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name <> 'android_metadata'", null);
    			
        		c.moveToFirst();
        		
        		N = c.getCount();
        		
        		for(int i = 0; i < N; i ++)
        		{
        			String Table_Name = c.getString(0);
        			
        			TableNames.add(Table_Name);
        			Destinations.add(new Integer(0));
        			
        			Cursor c1 = DB.rawQuery("SELECT COUNT(*) FROM [" + Table_Name + "]", null);
        			
        			if(c1 == null)
        			{
        				RecordsCount.add("0");
        			}
        			else
        			{
        				c1.moveToFirst();
        				
        				RecordsCount.add(c1.getString(0));
        				
        				c1.close();
        			}
        			
	    			c.moveToNext();
        		}
        		
        		c.close();
    		}
    		catch(Exception e)
    		{
    			logHandler.getInstance().appendLogEntry("BCP.GTL:#1|" + e.toString());
    		}
    		
    		DB.close();
    		
    		// The second pass always reads the external database, since getDB treats any non-zero
    		// value as external.
    		DB = getDB(1);
        	
    		try
    		{
    			c = DB.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name <> 'android_metadata'", null);
    			
        		c.moveToFirst();
        		
        		N = c.getCount();
        		
        		for(int i = 0; i < N; i ++)
        		{
        			String Table_Name = c.getString(0);
        			
        			TableNames.add(Table_Name);
        			Destinations.add(new Integer(1));
        			
        			Cursor c1 = DB.rawQuery("SELECT COUNT(*) FROM [" + Table_Name + "]", null);
        			
        			if(c1 == null)
        			{
        				RecordsCount.add("0");
        			}
        			else
        			{
        				c1.moveToFirst();
        				
        				RecordsCount.add(c1.getString(0));
        				
        				c1.close();
        			}
        			
	    			c.moveToNext();
        		}
        		
        		c.close();
    		}
    		catch(Exception e)
    		{
    			logHandler.getInstance().appendLogEntry("BCP.GTL:#2|" + e.toString());
    		}
    		
    		if (DB != null) DB.close();
    		
    		N = TableNames.size();
    		
    		if(N > 0)
    		{
    			// The three lists grow in step, one entry per table, so the same index lines them
    			// up across the columns.
    			tableStructure = new String[N][3];
    			
    			for(int i = 0; i < N; i ++)
    			{
    				tableStructure[i][0] = TableNames.get(i);
    				tableStructure[i][1] = "" + Destinations.get(i).intValue();
    				tableStructure[i][2] = RecordsCount.get(i);
    			}
    		}
    	}
    	catch(Exception e) 
    	{
    		logHandler.getInstance().appendLogEntry("BCP.GTL:" + e.toString());
    	}
    	
    	return tableStructure;
	}
	
	/**
	 * Returns a page of at most 50 rows starting at the zero-based offset InitialPossition, so an
	 * offset of 100 gives rows 101 to 150. The caller must close the cursor, and it is null if the
	 * query throws.
	 */
	public static synchronized Cursor getRecordsInCursor(String TableName, int Destination, int InitialPossition)
	{
		Cursor c = null;
		
		try
		{
			SQLiteDatabase DB = getDB(Destination);
			
			try
			{
				c = DB.rawQuery("SELECT * FROM [" + TableName + "] LIMIT " + InitialPossition + ", 50", null);
				
				c.moveToFirst();
			}
			catch(Exception e)
			{
				logHandler.getInstance().appendLogEntry("BCP.GRIC:#1|" + e.toString());
			}
			
			DB.close();
		}
		catch(Exception e) 
		{
			logHandler.getInstance().appendLogEntry("BCP.GRIC:" + e.toString());
		}
		
		return c;
	}
	
	/**
	 * Returns the column names in table order from table_info; on error, it returns the names
	 * gathered so far.
	 */
	public static synchronized String [] getColumnNames(String tableName, int destination){
        Vector<String> columnNames = new Vector<String>();
        Cursor cursorForTable = null;
		try{
			SQLiteDatabase currentTable = getDB(destination);
			
	    	cursorForTable = currentTable.rawQuery("PRAGMA table_info('" + tableName + "')", null);
	    	cursorForTable.moveToFirst();
	    	while(cursorForTable.isAfterLast() == false)
	    	{
	    		columnNames.add(cursorForTable.getString(1));    	    	
	    	    cursorForTable.moveToNext();
	    	}
	    	currentTable.close();
		}
	    catch(Exception e){
	    	logHandler.getInstance().appendLogEntry("<09> BKHndlr.GCol_Nms : " + e.toString());
	    }
    	finally{
    		cursorForTable.close();
    	}
        return columnNames.toArray(new String[0]);
	}
	
	/**
	 * Maps each column's declared type to a code the same way getColumnTypeInShort does, but tests
	 * BLOB first and leaves unmatched types at 0, the array default, rather than 1.
	 */
	public static synchronized short[] getColumnType(String tableName, int Destination){
		short[] colTypeInShort = null;
		try{
	    	SQLiteDatabase currentTable = getDB(Destination);
			Cursor cursorForTable = currentTable.rawQuery("PRAGMA table_info('" + tableName + "')", null);
			colTypeInShort = new short[cursorForTable.getCount()];
	    	cursorForTable.moveToFirst();
	    	int i=0;
	    	while(cursorForTable.isAfterLast() == false)
	    	{
	    		String colTypes = cursorForTable.getString(2);
	    		if(colTypes.startsWith("BLOB"))
	    		{
	    			colTypeInShort[i] = -2;
	    		}
	    		else if(colTypes.startsWith("BIT"))
	    		{
	    			colTypeInShort[i] = -7;
	    		}
	    		else if(colTypes.startsWith("CHAR"))
	    		{
	    			colTypeInShort[i] = 1;
	    		}
	    		else if(colTypes.startsWith("VARCHAR") || colTypes.startsWith("TEXT") || colTypes.startsWith("text"))
	    		{
	    			colTypeInShort[i] = 12;
	    		}
	    		else if(colTypes.startsWith("LONGVARCHAR"))
	    		{
	    			colTypeInShort[i] = -1;
	    		}
	    		else if(colTypes.startsWith("TINYINT"))
	    		{
	    			colTypeInShort[i] = -6;
	    		}
	    		else if(colTypes.startsWith("INTEGER"))
	    		{
	    			colTypeInShort[i] = 4;
	    		}
	    		else if(colTypes.startsWith("SMALLINT"))
	    		{
	    			colTypeInShort[i] = 5;
	    		}
	    		else if(colTypes.startsWith("FLOAT"))
	    		{
	    			colTypeInShort[i] = 6;
	    		}
	    		else if(colTypes.startsWith("REAL"))
	    		{
	    			colTypeInShort[i] = 7;
	    		}
	    		else if(colTypes.startsWith("DOUBLE"))
	    		{
	    			colTypeInShort[i] = 8;
	    		}
	    		else if(colTypes.startsWith("NUMERIC"))
	    		{
	    			colTypeInShort[i] = 2;
	    		}
	    		else if(colTypes.startsWith("DECIMAL"))
	    		{
	    			colTypeInShort[i] = 3;
	    		}
	    		else if(colTypes.startsWith("TIMESTAMP"))
	    		{
	    			colTypeInShort[i] = 93;
	    		}
	    		else if(colTypes.startsWith("TIME"))
	    		{
	    			colTypeInShort[i] = 10;
	    		}
	    		else if(colTypes.startsWith("DATETIME"))
	    		{
	    			colTypeInShort[i] = 11;
	    		}
	    		else if(colTypes.startsWith("DATE"))
	    		{
	    			colTypeInShort[i] = 9;
	    		}
	    	    cursorForTable.moveToNext();
	    	    i++;
	    	}
	    	cursorForTable.close();
	    	currentTable.close();
		}
	    catch(Exception e){
	    	logHandler.getInstance().appendLogEntry("<DBProfHandlr.getColumnType(" + tableName +  ")>: " + e.toString());
	    }
    	return colTypeInShort;
	}
	
	
	/**
	 * Returns a page of up to 50 rows of the profile table filtered by query, with LIKE case
	 * sensitivity set from isCase. The query text is appended directly after the table name and
	 * directly before "LIMIT", so it must begin and end with a space; for example " WHERE x LIKE
	 * 'a%' " gives "Select * From [T] WHERE x LIKE 'a%' LIMIT 0, 50".
	 */
	public static synchronized Cursor getRecordCursorForFind(String query, String profileName, boolean isCase, int destination, int InitialPossition){
		
		Cursor recordCursorForFind = null; 
		try{
			// -1 marks a profile with no destination; null is returned without opening a database.
			if(destination == -1){
				logHandler.getInstance().appendLogEntry("<DBPH:getRecordCountForFind> Invalid Profile Destination");
				return recordCursorForFind;
			}
			SQLiteDatabase currentProfile = getDB(destination);
			// case_sensitive_like is a per-connection SQLite setting, so it is set on every call
			// to match isCase.
			if(isCase){
				currentProfile.execSQL("PRAGMA case_sensitive_like=ON");
			}
			else{
				currentProfile.execSQL("PRAGMA case_sensitive_like=OFF");
			}
            recordCursorForFind = currentProfile.rawQuery("Select * From [" + profileName + "]" + query + "LIMIT " + InitialPossition + ", 50", null);
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountForFind(" + query +  "," + profileName + ")>:" + e.toString());
		}
		return recordCursorForFind;
	}
	
	/**
	 * Runs the full query text as given and returns the number of rows it yields. A type of -1
	 * returns 0, and profileName is used only in the log message.
	 */
	public static synchronized int getRecordCountForFind(String query, String profileName, boolean isCase, int type){
        int recCount = 0;
		try{
			if(type == -1){
				logHandler.getInstance().appendLogEntry("<DBPH:getRecordCountForFind> Invalid Profile Destination");
				return recCount;
			}
			SQLiteDatabase currentProfile = getDB(type);
			if(isCase){
				currentProfile.execSQL("PRAGMA case_sensitive_like=ON");
			}
			else{
				currentProfile.execSQL("PRAGMA case_sensitive_like=OFF");
			}
            Cursor recordCursorForFind = currentProfile.rawQuery(query, null);
            if(recordCursorForFind!=null){
            	recCount = recordCursorForFind.getCount();
            	recordCursorForFind.close();
            	currentProfile.close();
            	return recCount;
            }
            else
            	return 0;
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountForFind(" + query +  "," + profileName + ")>:" + e.toString());
		}
		return recCount;
	}
	
	/**
	 * Appends " limit startIndex,limit" to sampleQuery and runs it. Calling getCount makes the
	 * query execute here, so SQL errors are logged by this method rather than appearing later when
	 * the caller reads the cursor.
	 */
	public static synchronized Cursor getCurrentProfileDataByRowsForForm(String ProfileName, String sampleQuery, int startIndex, int limit, int destination){
		Cursor ProfileDataByRows = null;
		
		try{
			SQLiteDatabase currentProfile = getDB(destination);
			String query = "";
        	query = sampleQuery + query + " limit " + startIndex + "," + limit;
			ProfileDataByRows = currentProfile.rawQuery(query, null);
			ProfileDataByRows.getCount();
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getCurrentProfileDataByRows()><" + sampleQuery + "><" + startIndex + "><" +limit + ">:"+e.toString());
		}
		
		return ProfileDataByRows;
	}
	
	/**
	 * Same paging as getCurrentProfileDataByRowsForForm, but the query only runs when the caller
	 * first reads the cursor, so SQL errors surface at that point.
	 */
	public static synchronized Cursor getCurrentProfileDataByRows(String ProfileName , String sampleQuery , int startIndex, int limit, int destination){
		Cursor ProfileDataByRows = null;
		
		try{
			SQLiteDatabase currentProfile = getDB(destination);
        	String query = sampleQuery + " limit " + startIndex + "," + limit;
			ProfileDataByRows = currentProfile.rawQuery(query, null);
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<DBPH.getCurrentProfileDataByRows()><" + sampleQuery + "><" + startIndex + "><" +limit + ">:"+e.toString());
		}
		
		return ProfileDataByRows;
	}
	
	
	/**
	 * Returns one record's values as strings in column order, with image columns shown as the text
	 * "<Image>". If no row matches, each read fails and the array is returned with null entries.
	 */
	public static synchronized String[] getRecordData(int recordSource, int recordID, String profileName, int destination)
	{
		// US symbols, at most 15 fraction digits and no grouping, so 1234.5 becomes "1234.5" and
		// 1000000.0 becomes "1000000".
		DecimalFormat d_Format=new DecimalFormat();
		d_Format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		d_Format.setMaximumFractionDigits(15);
		d_Format.setMinimumFractionDigits(0);
		d_Format.setGroupingUsed(false);
		String[] recordData = null;
		try{
			String[] columnNames = getColumnNames(profileName, destination);
			short[] columnType = getColumnType(profileName, destination);
	    	
			int size = columnNames.length;
			int i;
			String query = "SELECT ";
			// BLOB columns are replaced by the literal '<Image>' under the column's own name, so
			// no image bytes are loaded. For columns [a, P] with P a BLOB, the query becomes
			// SELECT [a] ,'<Image>' as [P] from [T] where wdbvpRecID = 7 and wdbvpSource = ?.
			for(i = 0 ; i < size ; i ++ ){
				if(columnType[i] == -2)
					query +=  "'<Image>' as" +" ["+ columnNames[i] + "]" + " ";
				else
				query +=  "[" + columnNames[i] + "] ";
				if(i<size-1)
					query += ",";
			}
			query += "from [" + profileName + "] where wdbvpRecID = " + recordID + " and wdbvpSource = ?";
			SQLiteDatabase currentProfile = getDB(destination);
			Cursor cursorForTable = currentProfile.rawQuery(query,new String[] { String.valueOf(recordSource) });
			recordData = new String[cursorForTable.getColumnCount()];
	    	cursorForTable.moveToFirst();
	    	for (i = 0; i < cursorForTable.getColumnCount(); i ++)
	    	{
	    		try
	    		{
	    			// Codes 8, 6 and 7 (DOUBLE, FLOAT and REAL) go through the formatter to avoid
	    			// exponent notation; every other type is read as a string.
	    			switch (columnType[i]) {
	    			case 8:
	    			case 6:
	    			case 7:
	        			recordData[i] = d_Format.format(cursorForTable.getDouble(i));
	    				break;
	    			default:
	        			recordData[i] = cursorForTable.getString(i);
	    				break;
	    			}
	    			
				} catch (Exception e) {
					//Do nothing. Values not added
				}
	    	}
	    	cursorForTable.close();
	    	currentProfile.close();
		}
	    catch(Exception e){
	    	logHandler.getInstance().appendLogEntry("<BKHndlr.gRec_Data>" + e.toString());
	    }
		return recordData;
	}
	
	/**
	 * Counts the rows of the profile table that match the where-clause text in query. Each call
	 * opens a new connection, where case_sensitive_like starts off, so only the case-sensitive
	 * setting needs to be turned on.
	 */
	public static synchronized int getRecordCountForFind(String query, boolean isCase, String profileName, int destination){
		int recCount = 0;
		try{
        	SQLiteDatabase currentProfile = getDB(destination);
			if(isCase)
            	currentProfile.execSQL("PRAGMA case_sensitive_like=ON");
            Cursor recordCountCursor = currentProfile.rawQuery("SELECT [wdbvpRecID] FROM [" + profileName + "]" + query, null);
            if(recordCountCursor!=null){
            	recordCountCursor.moveToFirst();
            	recCount = recordCountCursor.getCount();
            	recordCountCursor.close();
			}
			currentProfile.close();
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<BKHndlr.gRec_Cnt_For_Fnd>" + e.toString());
		}
		return recCount;
	}
	/**
	 * Runs the full query with " limit startIndex,limit" appended and returns the open cursor for
	 * the caller to read and close.
	 */
	public static synchronized Cursor getCurrentProfileFindDataByRows(String query,boolean isCase,int startIndex, int limit, String profileName, int destination){
        Cursor recordCursorForFind = null;
		try{
            SQLiteDatabase currentProfile = getDB(destination);
			if(isCase)
				currentProfile.execSQL("PRAGMA case_sensitive_like=ON");
            recordCursorForFind = currentProfile.rawQuery(query + " limit " + startIndex + "," + limit, null);
			}
			catch(Exception e){
				logHandler.getInstance().appendLogEntry("<BKHndlr.G_Rec_Cnt_For_Fnd>" + e.toString());
			}
		return recordCursorForFind;
	}

	/**
	 * Builds and creates the directory for a record's image file and returns the file path, or ""
	 * if any step throws. logStr records which steps were reached, for the log entry.
	 */
	public static String getFilePath(String ProfileName, String ColumnName, int RS, int RID, int Destination, int TotalImageColumns)
	{
		String Path = "";
		String logStr = "";
		try
		{
    		logStr = logStr +"a";
			if (Destination == 0)
			{
		    	logStr = logStr +"b";
		    	Path = CSSUtilities.getFilesDirectoryPath();
			}
			else
			{
		    	logStr = logStr +"c";
		    	Path = CSSUtilities.getSDCardDirectoryPath();
			}
			// A bracketed name loses its first and last characters, so "[Photo]" becomes "Photo";
			// an empty name throws here and the method returns "".
			if(ColumnName.charAt(0) == '[')
			{
		    	logStr = logStr +"d";
				ColumnName = ColumnName.substring(1);
				ColumnName = ColumnName.substring(0, ColumnName.length() - 1);
			}
	    	logStr = logStr +"e";
			Path = Path + ProfileName + File.separator;
	    	logStr = logStr +"f";
			// Files are spread over two levels of sub directories
			int Slice = 500 / TotalImageColumns;
	    	logStr = logStr +"g";
			int SLSD =0;
			try{
		    	logStr = logStr +"h";
				// With TotalImageColumns 2, Slice is 250, so RID 1234 gives SLSD 4. When
				// TotalImageColumns is above 500, Slice is 0; the division throws and SLSD falls
				// back to 0. When TotalImageColumns is 0, the Slice line itself throws and the
				// whole path becomes "".
				SLSD = RID / Slice;
			}catch(Exception ex){
		    	logStr = logStr +"i";
				SLSD =0; //default for second level sub directory
			}

			int FLSD = 0;
			try{
		    	logStr = logStr +"j";
				// Each first-level folder groups 500 second-level folders; SLSD 4 gives FLSD 0.
				FLSD = SLSD / 500;
			}catch(Exception ex){
		    	logStr = logStr +"k";
				FLSD = 0;
			}
			
			
			Path = Path + "C" + FLSD + File.separator  + "C" + SLSD + File.separator;
	    	logStr = logStr +"l";
			File dir = new File(Path);
			
			// The folders are created as a side effect even when the caller only reads the path.
			dir.mkdirs();
			
	    	logStr = logStr +"m";
			// For example, RS 1, RID 1234 and column Photo give
			// <base>Profile/C0/C4/Photo_1_1234.dat.
			Path = Path + ColumnName + "_" + RS + "_" + RID + ".dat";
	    	logStr = logStr +"n";
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<CSU.GFP>"+ logStr + "|" + Path  + "|" +ProfileName + "|" + ColumnName + "|" + RS + "|" + RID + "|" + Destination + "|" + TotalImageColumns + "|" + ex.toString());
			
			Path = "";
		}
		
		return Path;
	}
	
	/**
	 * Updates the columns in contentValue on the row matching RS/RI and returns true only if at
	 * least one row changed. A table created here is empty, so the call then returns false.
	 */
	public static synchronized boolean updateRecordStatus(String TableName, int Destination, ContentValues contentValue, int RS, int RI){
		boolean returnSuccess = true;
		try{ 
			
			Boolean result = true;
			if(isTableExist(TableName, Destination) == false)
				result = importTable(TableName, Destination);
				
			if(result){
				
				Boolean isSuccess = false;
				
				SQLiteDatabase DB = getDB(Destination);
				
				DB.beginTransaction();
				
				try
				{
					String whereClause = " wdbvpSource = " + RS + " AND wdbvpRecID = " + RI ;
					
					int rowAffeted = DB.update(TableName, contentValue, whereClause, null);
					
					DB.setTransactionSuccessful();
					
					// The transaction is committed even when no row matched; the result then
					// reports false.
					isSuccess = (rowAffeted>0)?true:false;
					
				}
				catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry("<BKHndlr.Updt_Rec_Stat" + ": " + TableName + "|" + Destination + ">" + e.toString());
				}
				
				DB.endTransaction();
				DB.close();
				returnSuccess = isSuccess;
			}
			else
			{
				logHandler.getInstance().appendLogEntry("BCP.AR:#1|" + TableName + "|" + Destination);
				
				returnSuccess = false;
			}
			
		}catch(Exception e){
			returnSuccess = false;
			logHandler.getInstance().appendLogEntry("<BKHndlr.Updt_Rec_Stat_1" + ": " + TableName + "|" + Destination + ">" + e.toString());
		}
		return returnSuccess;
	}
	
	/**
	 * Stores the Bundle by reference; later changes the caller makes to it are visible through
	 * getSearchInformation.
	 */
	public static void setSearchInformation(Bundle bld)
	{
		try
		{
			searchInfo = bld;
		}
		catch(Exception e)
		{
		}
	}
	
	public static Bundle getSearchInformation()
	{
		return searchInfo;
	}
	
}
