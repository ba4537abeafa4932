/*
 * Manages one shared pair of SQLite connections: a main database in the app's database folder
 * (dbm, Destination 0) and a database with the same file name on external storage (dbs, any other
 * Destination). On first construction, initialize checks whether the main file opens. If it does
 * not, it copies the bundled database from assets, unpacks sample images from a zip asset and
 * seeds a sample form row, then opens both connections. Most query and insert helpers go through
 * getDatabase, which counts accesses and closes and reopens both connections after 500 of them.
 * releaseDatabaseInstance clears the singleton so the next getInstance builds a new one, while
 * releaseDBHandler makes getInstance return null from then on.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.HomeScreen;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.evtavex.anynwfi.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DatabaseHandler {

	/**
	 * Set by getInstance and cleared by both release methods, so a later getInstance can build a
	 * fresh instance unless releasedForever is set.
	 */
	private static DatabaseHandler handler;

	/**
	 * Main database folder with a trailing separator, taken from the static context when the class
	 * loads and computed again by initialize.
	 */
	public static String DB_PATH = EvtavexDatabase.contextForLog.getDatabasePath("DBVPWF").getParent() + File.separator;

	/**
	 * Replaced with the real external storage path each time external storage is found mounted.
	 */
	public static String DB_PATH_SD = "/sdcard/CellDBAnywhere";

	public static String DB_NAME = "DBVPWF";

	/**
	 * Main connection, opened read-write in initialize and chosen by Destination 0.
	 */
	SQLiteDatabase dbm;
	/**
	 * External connection, created if necessary; a nonzero Destination reaches it only when
	 * isSDDatabaseAvailable returns true.
	 */
	SQLiteDatabase dbs;

	/**
	 * Once true, isSDDatabaseAvailable returns at once without reopening dbs.
	 */
	private boolean isSDDBAvailable = false;

	/**
	 * Closes both connections, ending any open transaction first; endTransaction without
	 * setTransactionSuccessful rolls back the pending work. Each connection has its own try, so a
	 * failure on the main one still lets the external one close. releasedForever stays false, so
	 * getInstance builds a new instance afterwards.
	 */
	public boolean releaseDatabaseInstance() {
		try{
			if(dbm != null && dbm.isOpen()){
				if(dbm.inTransaction()){
					dbm.endTransaction();
				}
				dbm.close();
			}
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<DH.RDC><M>"+e.toString());
		}
		try{
			if(dbs != null && dbs.isOpen()){
				if(dbs.inTransaction()){
					dbs.endTransaction();
				}
				dbs.close();
			}
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<DH.RDC><S>"+e.toString());
		}
		handler = null;
		return true;
	}

	public boolean isSDDatabaseAvailable() {

		try {

			// After the first success the mount state is not checked again and dbs is not
			// reopened.
			if (isSDDBAvailable)
				return isSDDBAvailable;

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				// SDCard available code...
				DB_PATH_SD = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/CellDBAnywhere";

				File sdCard = new File(DB_PATH_SD);
				// A false result from mkdirs, as for an existing folder, is ignored and the open
				// still proceeds.
				sdCard.mkdirs();
				// CREATE_IF_NECESSARY gives an empty database on first use; nothing is copied from
				// assets for this copy.
				dbs = SQLiteDatabase.openDatabase(DB_PATH_SD + File.separator
						+ DB_NAME, null,
						SQLiteDatabase.CREATE_IF_NECESSARY);
				isSDDBAvailable = true;
			} else {
				isSDDBAvailable = false;
			}

			return isSDDBAvailable;

		} catch (Exception e) {
			// The flag is set only after the open succeeds and was false on entry, so any
			// exception here makes the method report unavailable.
			logHandler.getInstance().appendLogEntry("<DH.ISDDBA>" + e.toString());
		}
		return isSDDBAvailable;
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private DatabaseHandler() {
		initialize();
	}

	/**
	 * Counts getDatabase calls since the last initialize; a short holds up to 32767, well above
	 * the limit of 500 at which the connections are reset.
	 */
	private short DBAccessCounter = 0;
	private static final short MAX_DBACCESS_LIMIT = 500;

	/**
	 * Returns true only when the main database opens; an external-storage failure just clears
	 * isSDDBAvailable. A successful open sets DBOpenFailCount back to 0, which re-arms the process
	 * exit in checkDataBase.
	 */
	private boolean initialize() {
		DBAccessCounter = 0;
		boolean retval = false;
		// The folder follows the current context (a new instance may follow releaseDatabaseInstance).
		DB_PATH = EvtavexDatabase.contextForLog.getDatabasePath(DB_NAME).getParent() + File.separator;
		// OPEN_READWRITE does not create a missing file, so createDataBase has to run before dbm
		// is opened.
		createDataBase();
		try {
			dbm = SQLiteDatabase
					.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

			retval = true;
			SyncSettings.getInstance().setDBOpenFailCount(0);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<MDP.CC1>" + e.toString());
		}
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				DB_PATH_SD = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/CellDBAnywhere";

				File sdCard = new File(DB_PATH_SD);
				sdCard.mkdirs();
				dbs = SQLiteDatabase.openDatabase(DB_PATH_SD + File.separator
						+ DB_NAME, null,
						SQLiteDatabase.CREATE_IF_NECESSARY);
				isSDDBAvailable = true;
			} else {
				isSDDBAvailable = false;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<MDP.CC2>" + e.toString());
			isSDDBAvailable = false;
		}

		DBAccessCounter = 0;
		return retval;
	}

	/**
	 * Acts only when checkDataBase reports failure. It creates an empty file, overwrites it with
	 * the asset, unpacks the images, reopens the database to seed the sample form and sets manual
	 * sync mode. Any exception is logged and swallowed, including the RuntimeException from
	 * copyDataBase, which skips the later steps.
	 */
	public void createDataBase() {
		// If the database does not exist, copy it from the assets.
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			logHandler.getInstance().appendLogEntry("CDB Returned false");
			try {
				// Opening and closing here makes the databases folder and file exist, so the
				// FileOutputStream in copyDataBase can write to DB_PATH + DB_NAME.
				EvtavexDatabase.contextForLog.openOrCreateDatabase (DB_NAME, Context.MODE_PRIVATE, null).close();
				copyDataBase();
				extractImages();
				SQLiteDatabase dbvpDatabase = EvtavexDatabase.contextForLog
						.openOrCreateDatabase(DB_NAME,
								Context.MODE_PRIVATE, null);
				makeSampleFormEntry(dbvpDatabase);
				dbvpDatabase.close();
				logHandler.getInstance().appendLogEntry("Application database created successfully.");

				SyncSettings.getInstance().setDefaultSyncModeToManual();

			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<1><metaDataProfile.createDatabase>:"+e.toString());
			}
		}
	}

	/**
	 * Copies the asset named DB_NAME byte for byte over the main database file in 2048-byte
	 * chunks. On failure it deletes the partial database and rethrows as RuntimeException.
	 */
	private void copyDataBase() {
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {

			// Open your local db as the input stream
			myInput = EvtavexDatabase.contextForLog.getAssets()
					.open(DB_NAME);

			// Path to the just created empty db
			String outFileName = DB_PATH + DB_NAME;

			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[2048];
			int length;
			// With a nonempty buffer, read returns at least one byte until the end, where it
			// returns -1, so the test stops the loop at the end of the asset.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<metaDataProfile:copyDataBase><"+DB_NAME+">:"+e.toString());
			EvtavexDatabase.contextForLog.deleteDatabase(DB_NAME);
			throw new RuntimeException(e);
		} finally {
			try {
				if (myOutput != null) myOutput.close();
			} catch (IOException e) {
			}
			try {
				if (myInput != null) myInput.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Acts only on Android releases whose version string starts with "3." and on screens of at
	 * least 1280 by 800 in either orientation. There it replaces all FormInfo rows with a single
	 * row, FormID 1, that holds the bytes of asset sf.txt; elsewhere it changes nothing.
	 */
	public void makeSampleFormEntry(SQLiteDatabase db) {
		// Collects one letter per step passed, so the failure log shows how far it got; for
		// example "<abc>" means the asset was read but the delete failed.
		String logStr = "";
		try {
			logStr += "a";
			if (Build.VERSION.RELEASE.startsWith("3.")) {

				logStr += "b";
				// && binds tighter than ||, so a portrait screen of 800 by 1280 passes through the
				// second pair.
				if(HomeScreen.screen_width >= 1280 && HomeScreen.screen_height >=800 ||
				   HomeScreen.screen_height >= 1280 && HomeScreen.screen_width >=800)
				{

					InputStream myInput = EvtavexDatabase.contextForLog
							.getAssets().open("sf.txt");
					ByteArrayOutputStream bout = new ByteArrayOutputStream();

					byte[] buffer = new byte[1024];
					int count = 0;

					while ((count = myInput.read(buffer)) != -1) {
						bout.write(buffer, 0, count);
					}

					myInput.close();
					bout.close();
					byte[] formBytes = bout.toByteArray();

					logStr += "c";

					// Clearing the table first means the FormID 1 insert cannot collide with an
					// existing row.
					String query = "delete from [FormInfo]";
					db.execSQL(query);
					logStr += "e";

					ContentValues rowValues = new ContentValues();
					rowValues.put("FormID", 1);
					rowValues.put("FormTitle", "SampleOrders_Form");
					rowValues.put("FormInfoObject", formBytes);
					rowValues.put("ProfileID", 1);

					// An insert failure is logged here and the method goes on, so "Sample form
					// replaced." is still logged after the table was emptied.
					try {
						// The insert goes through db, the same connection as the delete.
						db.insertOrThrow("FormInfo", null, rowValues);
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry(
								"FormHandler.SaveForm() : " + e.toString());
					}

					logStr += "f";

					logHandler.getInstance().appendLogEntry(
							"Sample form replaced.");
				}
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<" + logStr + ">" + "Failed to make sample form entry");
		}
	}

	/**
	 * Unpacks asset zip C0 into files/SampleOrders/C0 and skips every entry whose destination
	 * already exists, so repeated runs keep existing files. If the asset cannot be opened it
	 * returns without doing anything.
	 */
	public static void extractImages() {
		ZipInputStream zin = null;
		try {
			String imgFolder = "SampleOrders";
			String C0 = "C0";
			int BUFFER_SIZE = 2048;

			try {
				zin = new ZipInputStream(new BufferedInputStream(
						EvtavexDatabase.contextForLog.getAssets().open(
								C0)));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Making files/SampleOrders/C0/C0 also creates destinationDir as its parent before any
			// entry is written there.
			File innerDir = new File(EvtavexDatabase.contextForLog
					.getFilesDir().getAbsolutePath()
					+ File.separator
					+ imgFolder
					+ File.separator
					+ C0
					+ File.separator + "C0");
			innerDir.mkdirs();
			File destinationDir = new File(EvtavexDatabase.contextForLog
					.getFilesDir().getAbsolutePath()
					+ File.separator
					+ imgFolder
					+ File.separator + C0);

			ZipEntry entry;

			while ((entry = zin.getNextEntry()) != null) {

				String fileName = entry.getName();

				// Only directory entries get folders made, so a nested file entry needs its folder
				// to exist already, for example from an earlier directory entry in the zip.
				File dest = new File(destinationDir, fileName);
				if (!dest.exists()) {
					if (entry.isDirectory()) {
						dest.mkdirs();
						continue;
					}

					byte[] buffer = new byte[BUFFER_SIZE];
					FileOutputStream fos = new FileOutputStream(dest);

					BufferedOutputStream bos = new BufferedOutputStream(fos,
							BUFFER_SIZE);

					try {
						int count;

						// zin returns -1 at the end of the current entry, not of the whole zip, so
						// each file gets only its own bytes.
						while ((count = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
							bos.write(buffer, 0, count);
						}

						bos.flush();
					} finally {
						bos.close();
					}
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
				}
			}

		}
	}

	/**
	 * Returns null once releaseDBHandler has run. Otherwise the outer check skips the lock after
	 * the instance exists, and the inner check stops two threads that both saw null from building
	 * two instances.
	 */
	public static DatabaseHandler getInstance() {
		if (releasedForever) {
			logHandler.getInstance().appendLogEntryFast("DBH#SHUTDOWN");			
			return null;
		}

		if (handler == null) {

			synchronized (DatabaseHandler.class) {
				if (handler == null) {
					logHandler.getInstance().appendLogEntry("Getting new database instance");
					handler = new DatabaseHandler();
				}
			}
		}

		return handler;

	}

	/**
	 * Set only by releaseDBHandler and never cleared here, so getInstance keeps returning null for
	 * the rest of the process.
	 */
	public static boolean releasedForever = false;
	/**
	 * Destination 0 gives dbm, and any other value gives dbs when external storage is available,
	 * otherwise null. It also returns null while the chosen connection is in a transaction, so the
	 * callers' calls fail and their catch blocks log it.
	 */
	private SQLiteDatabase getDatabase(int Destination) {

		SQLiteDatabase database = null;

		// For example, the 500th call since initialize reaches the limit, closes and reopens both
		// connections and zeroes the counter before a connection is chosen.
		DBAccessCounter++;
		if (DBAccessCounter >= MAX_DBACCESS_LIMIT) {
			// The second check lets a thread that waited for the lock skip a reset another thread
			// has just done and zeroed the counter for.
			synchronized (handler) {
				if (DBAccessCounter >= MAX_DBACCESS_LIMIT) {

					resetDatabaseConnections();
				}
			}
		}

		if (Destination == 0) {
			if (dbm.inTransaction()) {
				logHandler.getInstance().appendLogEntry("<DBH.GD> M Ret Null - in Trnx");
			}else{
				database = dbm;	
			}

		} else if (isSDDatabaseAvailable()) {
			if (dbs.inTransaction()) {
				logHandler.getInstance().appendLogEntry("<DBH.GD> S Ret Null - in Trnx");
			}else{			
				database = dbs;
			}
		}

		return database;
	}


	/**
	 * Use this function in MRA to get connection to 'dbm' or 'dbs'.
	 * Returns the connection even if a transaction is in progress.
	 * 
	 * @param Destination
	 * @return SQLiteDatabase object
	 */
	public SQLiteDatabase getDatabaseForMRA(int Destination) {
		SQLiteDatabase database = null;
		// Unlike getDatabase, it neither counts the access nor checks for a transaction, so it
		// never triggers a reconnect.
		if (Destination == 0) {
			database = dbm;
		} else if (isSDDatabaseAvailable()) {
			database = dbs;
		}
		return database;
	}


	/**
	 * Returns true once the statement has run. An IllegalStateException triggers a reconnect and
	 * returns the reconnect's result without running the statement again. Other exceptions,
	 * including a NullPointerException from a null connection, return false.
	 */
	public boolean execSQL(String Query, int Destination) {

		try {
			getDatabase(Destination).execSQL(Query);
			return true;
		} catch (IllegalStateException e) {
			logHandler.getInstance().appendLogEntry("DBH.SQL | " + e.toString());
			return resetDatabaseConnections();

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("DBH.SQL | " + e.toString());
		}

		return false;
	}

	/**
	 * Like execSQL, but it never reconnects and logs the query text on failure.
	 */
	public boolean execSQLForDeleteRecord(String Query, int Destination) {

		try {
			getDatabase(Destination).execSQL(Query);
			return true;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DH.ESQLFDEL><"+Query+">"+e.toString());
		}

		return false;
	}

	/**
	 * No rows gives "" and an error gives null, while the boolean overload returns null for both;
	 * only column 0 of the first row is read.
	 */
	public String getSingleValue(String Query, int Destination) {
		try {
			Cursor cursor = getDatabase(Destination).rawQuery(Query, null);

			if (cursor.getCount() == 0) {
				cursor.close();
				return "";
			}

			cursor.moveToFirst();

			String value = cursor.getString(0);
			cursor.close();
			return value;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DH.GSQ><"+Query+"><"+Destination+">"+e.toString());
		}
		return null;
	}

	public String getSingleValue(String Query, int Destination,boolean es) {
		try {
			Cursor cursor = getDatabase(Destination).rawQuery(Query, null);

			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}

			cursor.moveToFirst();

			String value = cursor.getString(0);
			cursor.close();
			return value;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DH.GSQ><"+Query+"><"+Destination+">"+e.toString());
		}
		return null;
	}

	/**
	 * Reads column 0 of row pos, counted from 0; finally closes the cursor on every path. A pos
	 * outside the rows makes getString throw, which is logged and returns null.
	 */
	public String getSingleValue(String Query, int Destination, int pos) {

		try {
			Cursor cursor = getDatabase(Destination).rawQuery(Query, null);
			try {
				if (cursor.getCount() == 0) {
					return null;
				}
				cursor.moveToPosition(pos);
				return cursor.getString(0);
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DH.GSQ><"+Query+"><"+Destination+">"+e.toString());
		}
		return null;
	}

	/**
	 * Same shape as getSingleValue but reads the first column as a blob, returning null for no
	 * rows or an error.
	 */
	public byte[] getSingleBlob(String Query, int Destination) {
		try {
			Cursor cursor = getDatabase(Destination).rawQuery(Query, null);

			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}

			cursor.moveToFirst();

			byte[] value = cursor.getBlob(0);
			cursor.close();
			return value;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DH.GSB><"+Query+"><"+Destination+">"+e.toString());
		}
		return null;
	}

	/**
	 * On IllegalStateException it reconnects and retries once; the retry sits outside the try, so
	 * a second failure reaches the caller. Returns null on other errors or a failed reset. The
	 * caller has to close the returned cursor.
	 */
	public Cursor rawQuery(String Query, int Destination) {
		Cursor c = null;
		try {
			c = getDatabase(Destination).rawQuery(Query, null);
		} catch (IllegalStateException e) {
			logHandler.getInstance().appendLogEntry("<DH.RQ><1>"+e.toString());
			if(resetDatabaseConnections()) {
				c = getDatabase(Destination).rawQuery(Query, null);
			}
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<DH.RQ><"+Query+"><"+Destination+">"+e.toString());
		}
		return c;
	}

	// Doubles single quotes so the value can be placed inside a quoted SQL literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Parses the Destination column of the matching DBVPSysTable row. No row, a null value or a
	 * non-number each log the error and return 0, the main database.
	 */
	public int getProfileDest(String profileName) {
		String Query = "select Destination from DBVPSysTable where profileName"
				+ " = '" + escapeSql(profileName) + "'";
		int dest = 0;
		try {
			Cursor c = rawQuery(Query, 0);
			String destStr;
			try {
				c.moveToFirst();
				destStr = c.getString(0);
			} finally {
				c.close();
			}
			dest = Integer.parseInt(destStr);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DH.GPD1><"+profileName+">"+e.toString());
		}
		return dest;
	}

	/**
	 * Same as InsertRow, except that a negative row id also dumps every key and value through
	 * printContentValues; recCount appears only in that method's error log.
	 */
	public boolean InsertRowSilent(String ProfileName, ContentValues rowValues,int Destination,int recCount) {
		boolean result = false;
		try {
			long ret = getDatabase(Destination).insertOrThrow(ProfileName, null, rowValues);

			if(ret<0){
				logHandler.getInstance().appendLogEntry("<DH.IR><"+ProfileName+">:"+rowValues.toString());
				printContentValues(ProfileName,rowValues,recCount);
			}else
				result = true;

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DH.IRS><"+ProfileName+">:"+e.toString()+rowValues.toString());
		}
		return result;
	}

	public boolean InsertRow(String ProfileName, ContentValues rowValues,int Destination) {
		boolean result = false;
		try {
			long ret = getDatabase(Destination).insertOrThrow(ProfileName, null, rowValues);

			if(ret<0){
				logHandler.getInstance().appendLogEntry("<DH.IR><"+ProfileName+">:"+rowValues.toString());
			}else
				result = true;

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DH.IR>"+e.toString()+rowValues.toString());
		}
		return result;
	}

	/**
	 * When either connection is in a transaction, it skips the reset and returns true. The counter
	 * then stays at or above 500, so each following getDatabase call tries again. Otherwise it
	 * closes both connections and returns the result of initialize.
	 */
	private synchronized boolean resetDatabaseConnections() {
		boolean success = true;
		try{
			// The external transaction is checked before dbm is closed, so neither connection is
			// closed when the other cannot be.
			if(dbs != null && dbs.isOpen() && dbs.inTransaction()){
				logHandler.getInstance().appendLogEntryFast("DBR skipped : sd in trasaction");
				return success;
			}
			if(dbm != null && dbm.isOpen()){
				if(dbm.inTransaction()){
					logHandler.getInstance().appendLogEntryFast("DBR skipped : main in trasaction");
					return success;					
				}
				dbm.close();
			}
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<DH.RDC><M>"+e.toString());
		}
		try{
			if(dbs != null && dbs.isOpen()){
				if(dbs.inTransaction()){
					logHandler.getInstance().appendLogEntryFast("DBR skipped : sd in trasaction");
					return success;
				}
				dbs.close();
			}
		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<DH.RDC><S>"+e.toString());
		}

		success = initialize();
		return success;
	}

	/**
	 * Returns 0 when no form matches, because "" fails to parse, and also on any error.
	 */
	public int getFormID(String FormTitle) {
		int FormID = 0;
		try {
			FormID = Integer.parseInt(DatabaseHandler.getInstance()
					.getSingleValue(
							"select FormID from FormInfo where FormTitle"
									+ " = '" + escapeSql(FormTitle) + "'", 0));
		} catch (Exception e) {
			System.out.println("FormHandler.getFormID : Exception : " + e);
		}
		return FormID;
	}

	/**
	 * Returns true once the update runs, even if no row matched; whereClause is used as given,
	 * with no bound arguments.
	 */
	public boolean UpdateRow(String ProfileName, ContentValues rowValues,
			String whereClause, int Destination) {
		boolean result = false;
		try {
			long ret = getDatabase(Destination).update(ProfileName, rowValues,
					whereClause, null);
			if(ret<0){
				logHandler.getInstance().appendLogEntry("<1><DH.UR><"+ProfileName+">"+rowValues.toString());			
			}else{
				result = true;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<2><DH.UR><"+ProfileName+">"+rowValues.toString());
		}
		return result;
	}

	/**
	 * Probes the file only when dbm is null, as in a new instance. After resetDatabaseConnections,
	 * dbm is a closed but non-null object, so this returns true without opening anything.
	 */
	private boolean checkDataBase() {
		boolean retval = true;

		if (dbm == null) {

			try {
				SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(DB_PATH
						+ DB_NAME, null,
						SQLiteDatabase.OPEN_READONLY);

				if (checkDB != null) {
					checkDB.close();

				} else {
					retval = false;
				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("Unable to open database. "+ e.toString());
				logHandler.getInstance().appendLogEntryFast(""+CSSUtilities.stackTraceToString(e));
				retval = false;
			}

			// If the file exists but will not open and DBOpenFailCount is 0, the count is set to 1
			// and the process is killed. On the next start the count is 1, so it returns false and
			// createDataBase copies the asset over the file.
			if(retval == false){
				try{
					String outFileName = DB_PATH + DB_NAME;			    	
					File file = new File(outFileName);
					if(file.exists())
					{	
						logHandler.getInstance().appendLogEntry("<"+Calendar.getInstance().getTime().toString()+">Database file present. Size = "+file.length() + " LastModified = "+new Date(file.lastModified()).toString());

						int count = SyncSettings.getInstance().getDBOpenFailCount();
						if (count == 0) {
							SyncSettings.getInstance().setDBOpenFailCount(1);
							logHandler.getInstance().appendLogEntryFast(
							"Exiting app.");
							
							android.os.Process.killProcess(android.os.Process.myPid());						   	 
						}
					}
					else {
						logHandler.getInstance().appendLogEntry("Database file absent");
					}
				}catch(Exception e) {	logHandler.getInstance().appendLogEntry("Error while checking DB file : "+e.toString());}
			}

		}
		return retval;
	}

	/**
	 * If creation fails because the table already exists, it drops the table and runs the query
	 * again, which discards the old rows. Any other error, or a failed drop or rerun, returns
	 * false.
	 */
	public boolean createProfileTable(String query, String tableName, int Destination) {
		SQLiteDatabase dbvpDatabase = getDatabase(Destination);
		boolean isCreated = true;
		try {
			dbvpDatabase.execSQL(query);
		} catch (Exception e) {
			String err = e.toString();
			// Digits mark progress for the log; for example "1234" means the drop statement
			// failed.
			String logStr = "1";
			logStr += "2";
			if (err.contains("already exists")) {
				logStr += "3";
				try {
					// Square brackets let table names with spaces or keywords work.
					String deleteQuery = "drop table [" + tableName + "]";
					logStr += "4";
					dbvpDatabase.execSQL(deleteQuery);
					logStr += "5";
					dbvpDatabase.execSQL(query);
					logStr += "6";
					logHandler.getInstance().appendLogEntry("<3><MDP.createProfileTable>Table "+tableName+"was already present.");
				} catch (Exception ee) {
					logHandler.getInstance().appendLogEntry("<1><MDP.createProfileTable><"+logStr+">"+e.toString());
					isCreated = false;
				}

			} else {
				logHandler.getInstance().appendLogEntry("<0><MDP.createProfileTable><"+query+">"+err);
				isCreated = false;
			}
		}

		return isCreated;
	}

	/**
	 * True only for a nonempty title; a null result throws in length(), which is caught and gives
	 * false.
	 */
	public boolean isFormExist(int FormID) {
		boolean result = false;
		try {
			String title = getSingleValue(
					"select FormTitle from FormInfo where FormID"
							+ " = " + FormID, 0);
			if (title.length() > 0) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Same results as the boolean getSingleValue overload, but nothing is logged.
	 */
	public String getSingleValueSilent(String Query, int Destination) {
		try {
			Cursor cursor = getDatabase(Destination).rawQuery(Query, null);

			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}

			cursor.moveToFirst();

			String value = cursor.getString(0);
			cursor.close();
			return value;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The flag is set before closing, so getInstance already returns null while the connections
	 * close.
	 */
	public static void releaseDBHandler() {
		releasedForever = true;
		if (handler == null) {
			logHandler.getInstance().appendLogEntryFast("DBH instance was null");
		} else{
			handler.releaseDatabaseInstanceForever();
		}
	}

	/**
	 * Same closing steps as releaseDatabaseInstance, but synchronized and with fast logging;
	 * releasedForever is set by releaseDBHandler, not here.
	 */
	public synchronized boolean  releaseDatabaseInstanceForever() {
		try{
			if(dbm != null && dbm.isOpen()){
				if(dbm.inTransaction()){
					dbm.endTransaction();
				}
				dbm.close();
			}
		}catch(Exception e){
			logHandler.getInstance().appendLogEntryFast("<DH.RDCFE><M>"+e.toString());
		}
		try{
			if(dbs != null && dbs.isOpen()){
				if(dbs.inTransaction()){
					dbs.endTransaction();
				}
				dbs.close();
			}
		}catch(Exception e){
			logHandler.getInstance().appendLogEntryFast("<DH.RDCFE><S>"+e.toString());
		}
		logHandler.getInstance().appendLogEntryFast("DBH Released FE");
		handler = null;
		return true;
	}
	/**
	 * On a constraint violation, it drops the first and last character of ProfileName (for example
	 * "[Orders]" becomes "Orders"). It then deletes the record with the same wdbvpSource and
	 * wdbvpRecID, along with its tracking rows, and inserts again. If that delete reports failure
	 * it returns true without inserting.
	 */
	public boolean InsertRowForADD(String ProfileName, ContentValues rowValues,int Destination) {
		boolean result = false;
		try {
			long ret = getDatabase(Destination).insertOrThrow(ProfileName, null, rowValues);

			if(ret<0){
				logHandler.getInstance().appendLogEntry("<DH.IRFADD><"+ProfileName+">:"+rowValues.toString());
			}else{
				result = true;
			}
		} catch (SQLiteConstraintException e) {
			try {
				logHandler.getInstance().appendLogEntry("<01><DH.IRFADD><REMOVE&ADD_AGAIN>"+e.toString());
				// getAsInteger gives null for a missing key, and unboxing it then throws, which
				// the catch below logs.
				boolean res = deleteRecordFromDB(ProfileName.substring(1, ProfileName.length() - 1), rowValues.getAsInteger("wdbvpSource"), rowValues.getAsInteger("wdbvpRecID"), Destination);
				if(res) {
					long ret = getDatabase(Destination).insertOrThrow(ProfileName, null, rowValues);
					if(ret<0){
						logHandler.getInstance().appendLogEntry("<02><DH.IRFADD><"+ProfileName+">:"+rowValues.toString());
					}else{
						result = true;
					}
				}else result = true;
			} catch (Exception ee) {
				logHandler.getInstance().appendLogEntry("<03><DH.IRFADD>"+e.toString());
			}

		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DH.IRFADD>"+e.toString());
		}
		return result;
	}

	/**
	 * Deletes the row from the profile table on dbvpFlag, then its ackRemainTable and
	 * resendRecordsTab rows on the main database, then its blob. The execSQL results are ignored,
	 * so true means no exception was thrown, not that rows were removed. After releaseDBHandler,
	 * getInstance is null and the exception gives false.
	 */
	public static boolean deleteRecordFromDB(String profileName,
			int recordSource, int recID, int dbvpFlag) {
		boolean success = false;

		try {

			// SQLite accepts a single-quoted name as the table name in this position.
			String Query = "delete from '" + escapeSql(profileName)
					+ "' where wdbvpSource =" + recordSource
					+ " AND wdbvpRecID =" + recID;

			DatabaseHandler.getInstance().execSQL(Query, dbvpFlag);

			String Query1 = "delete from ackRemainTable where profileName ='"
					+ escapeSql(profileName) + "' AND wdbvpRecID =" + recID
					+ " AND wdbvpSource =" + recordSource;
			DatabaseHandler.getInstance().execSQL(Query1, 0);

			String query = "delete from resendRecordsTab where profileName ='" + escapeSql(profileName)
							+ "' AND wdbvpRecId =" + recID
							+ " AND wdbvpSource =" + recordSource;
			DatabaseHandler.getInstance().execSQL(query, 0);

			ProfileInfo tempPInfo = DBProfileHandler.getProfileInfo(profileName);
			
			DBProfileHandler.deleteBlob(tempPInfo, recordSource, recID);
			
			success = true;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"DBHandlr.DEL_REC_FRM_DB : " + e.toString());

		}

		return success;
	}
	/**
	 * Logs the entry count, then one line joining every key and value, with null values written as
	 * "null".
	 */
	public void printContentValues(String profileName,ContentValues vals,int count) {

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
				values = values + "<Key:"+key+"><Val:"+(value==null?null:value.toString() ) +">";
			}
			logHandler.getInstance().appendLogEntry(values);

		}catch(Exception e){
			logHandler.getInstance().appendLogEntry("<MRA.PCV><"+count+">"+e.toString());
		}
	}

	/**
	 * Serializes pInfo into the ProfileInfoObject column of its DBVPSysTable row in the main
	 * database; errors go to Logger instead of logHandler.
	 */
	public void updateProfileInfo(ProfileInfo pInfo) {
		try{
			byte[] pData = CSSUtilities.ObjectToByteArray(pInfo);
			ContentValues values = new ContentValues();
			values.put("ProfileInfoObject", pData);
			DatabaseHandler.getInstance().UpdateRow("DBVPSysTable", values, "ProfileID = "+pInfo.ProfileID, 0);
		}catch(Exception e) {
			Logger.e("DHL_UPI", e);
		}
	}
}
