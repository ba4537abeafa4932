package com.DB.android.anywhere.EvtavexLibrary;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.DB.android.anywhere.EvtavexDatabase.AutoSyncReceiver;
import com.DB.android.anywhere.EvtavexDatabase.EditScreen;
import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.GridScreen;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.evtavex.anynwfi.common.CollectProfileIdHelper;
import com.evtavex.anynwfi.common.NetworkStatus;
import com.evtavex.anynwfi.synchronization.SyncChannel;
import com.evtavex.anynwfi.synchronization.SyncHandler;
import com.evtavex.anynwfi.utils.ConversionUtils;
import com.evtavex.anynwfi.utils.DeviceCompat;
import com.evtavex.anynwfi.utils.LocationCompat;
import com.evtavex.anynwfi.utils.URLConnectionHandler;
import com.evtavex.anynwfi.utils.data.CdKeyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers of the app: byte order, serialization, paths, images, broadcasts, the
 * back-sync driver, the relay look-up, encryption and alarms. Members are static unless they
 * carry per-process screen state (record/column index, find bundle), which lives on the singleton.
 */
public class CSSUtilities {

	private static CSSUtilities cssUtilities = null;

	/** Action of the in-app broadcast every screen's receiver listens on */
	private static final String SYNC_ACTION = "com.DB.android.anywhere.EvtavexDatabase.SYNC_START";
	/** Action SyncDialog registers for the delayed sync */
	private static final String RESYNC_ACTION = "com.DB.android.anywhere.Wait_In_Syncing";
	private static final int MAX_SYNC_IN_MILLISECOND = 30000;
	private static final int MESSAGE_NOTIFICATION_ID = 2;
	private static final String SYNC_APP_NAME = "EvtavexDBTCP";

	private int RID = 0;
	private int CID = 0;
	private Bundle findBundle = new Bundle();

	private CSSUtilities() {
	}

	public static CSSUtilities getInstance() {
		if (cssUtilities == null) {
			cssUtilities = new CSSUtilities();
		}
		return cssUtilities;
	}

	/*********************************** Conversion / bytes ***********************************/

	public static int dpToPx(int dp) {
		return ConversionUtils.dpToPx(dp);
	}

	/**
	 * Swaps the two bytes: a value read big-endian becomes the little-endian one.
	 */
	public static short ShortToShort(short value) {
		return Short.reverseBytes(value);
	}

	public int IntToInt(int value) {
		return Integer.reverseBytes(value);
	}

	/**
	 * Decodes the first 2 bytes, big-endian when bigEndian is true.
	 */
	public static short GetShort(byte[] b, boolean bigEndian) {
		if (bigEndian)
			return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
		return (short) (((b[1] & 0xFF) << 8) | (b[0] & 0xFF));
	}

	public static int GetInt(byte[] b, boolean bigEndian) {
		if (bigEndian)
			return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
		return ((b[3] & 0xFF) << 24) | ((b[2] & 0xFF) << 16) | ((b[1] & 0xFF) << 8) | (b[0] & 0xFF);
	}

	public static byte[] intToByteArray(int value) {
		return EditScreen.intToByteArray(value);
	}

	public static byte[] shortToByteArray(short value) {
		return new byte[] { (byte) (value >>> 8), (byte) value };
	}

	/**
	 * Swaps each byte pair of the first len bytes (UTF-16BE to UTF-16LE); the pair swap is its own
	 * inverse, so the existing LE_TO_BE does it.
	 */
	public static byte[] BE_TO_LE(byte[] data, int len) {
		return DBProfileHandler.LE_TO_BE(data, len);
	}

	/*********************************** Serialization ***********************************/

	/**
	 * Base64 (no wrap) of the Java serialization, so the text holds no quote and can sit in an SQL
	 * literal. Null on failure.
	 */
	public static String ObjectToString(Object object) {
		try {
			byte[] data = ObjectToByteArray(object);
			if (data != null)
				return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.OTS>" + e);
		}
		return null;
	}

	/**
	 * Inverse of ObjectToString; null for null, "" or unreadable text.
	 */
	public static Object StringToObject(String text) {
		try {
			if (text == null || text.length() == 0)
				return null;
			return ByteArrayToObject(Base64.decode(text, Base64.NO_WRAP));
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.STO>" + e);
		}
		return null;
	}

	public static byte[] ObjectToByteArray(Object object) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			oos.close();
			return baos.toByteArray();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.OTBA>" + e);
		}
		return null;
	}

	public static Object ByteArrayToObject(byte[] data) {
		try {
			if (data == null)
				return null;
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.BATO>" + e);
		}
		return null;
	}

	/**
	 * Reads the record from the profile table and builds the back-sync record message in the
	 * layout of EditDialog.createRecordData: short msgType, ints profileID, source, recID,
	 * datalen and 0, one 4-byte offset per data column (the 4 system columns are skipped), then
	 * the fields. msgType follows recordStatus: add 3, update 4, delete 5. Null on error.
	 */
	public static ByteArrayOutputStream createRecordData(ProfileInfo pInfo, int recSource, int recID) {
		ByteArrayOutputStream baos = null;
		Cursor c = null;
		try {
			int size = pInfo.columnNames.size();
			StringBuilder query = new StringBuilder("SELECT ");
			for (int i = 0; i < size; i++)
				query.append("[").append(pInfo.columnNames.elementAt(i)).append("], ");
			query.append("recordStatus FROM [").append(pInfo.Name).append("] WHERE wdbvpSource = ? AND wdbvpRecID = ?");
			c = DatabaseHandler.getInstance().getDatabaseForMRA(pInfo.Destination).rawQuery(query.toString(),
					new String[] { String.valueOf(recSource), String.valueOf(recID) });
			if (!c.moveToFirst())
				return null;

			short msgType;
			switch (c.getInt(size)) {
				case 1:
				case -1:
				case -4:
					msgType = 3;
					break;
				case 3:
				case -3:
				case -6:
					msgType = 5;
					break;
				default:
					msgType = 4;
					break;
			}

			int columnCount = size - 4;
			byte[][] fields = new byte[columnCount][];
			for (int idx = 0; idx < columnCount; idx++) {
				int col = idx + 4;
				String value = c.getString(col);
				if (value == null)
					value = "";
				ByteArrayOutputStream fieldStream = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(fieldStream);
				switch (pInfo.columnType.elementAt(col).shortValue()) {
					case -7:
						dos.writeByte(value.equals("1") ? 1 : 0);
						break;
					case -6:
						dos.writeByte((int) parseDouble(value));
						break;
					case -2: {
						File file = new File(getFilePath(pInfo.Name, pInfo.columnNames.elementAt(col), recSource, recID, pInfo.Destination, pInfo.TotalImageColumns));
						if (file.exists())
							dos.write(readFile(file));
						else
							dos.write('\n');
						break;
					}
					case -1:
					case 1:
					case 2:
					case 3:
					case 12: {
						byte[] temp = value.getBytes("UTF-16BE");
						byte[] data = new byte[temp.length + 2];
						System.arraycopy(temp, 0, data, 0, temp.length);
						dos.write(BE_TO_LE(data, data.length));
						break;
					}
					case 4:
						dos.writeInt((int) parseDouble(value));
						break;
					case 5:
						dos.writeShort((short) parseDouble(value));
						break;
					case 6:
					case 7:
						dos.writeFloat((float) parseDouble(value));
						break;
					case 8:
						dos.writeDouble(parseDouble(value));
						break;
					case 9:
					case 10:
					case 11:
					case 15:
					case 93: {
						short[] val = new short[6];
						if (value.trim().length() > 0) {
							String text = value.trim();
							String pattern = text.contains("-") ? (text.contains(":") ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd") : "HH:mm:ss";
							Calendar cal = Calendar.getInstance();
							cal.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text));
							val[0] = (short) cal.get(Calendar.YEAR);
							val[1] = (short) (cal.get(Calendar.MONTH) + 1);
							val[2] = (short) cal.get(Calendar.DAY_OF_MONTH);
							val[3] = (short) cal.get(Calendar.HOUR_OF_DAY);
							val[4] = (short) cal.get(Calendar.MINUTE);
							val[5] = (short) cal.get(Calendar.SECOND);
						}
						for (int i = 0; i < 6; i++)
							dos.writeShort(val[i]);
						dos.writeInt(0);
						break;
					}
					default:
						break;
				}
				dos.flush();
				fields[idx] = fieldStream.toByteArray();
			}

			int offset = columnCount * 4;
			int[] fieldOffset = new int[columnCount];
			for (int idx = 0; idx < columnCount; idx++) {
				fieldOffset[idx] = offset;
				offset += fields[idx].length;
			}

			baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.write(shortToByteArray(msgType));
			dos.write(intToByteArray(pInfo.ProfileID));
			dos.write(intToByteArray(recSource));
			dos.write(intToByteArray(recID));
			dos.write(intToByteArray(offset + 4));
			dos.write(intToByteArray(0));
			for (int idx = 0; idx < columnCount; idx++)
				dos.write(intToByteArray(fieldOffset[idx]));
			for (int idx = 0; idx < columnCount; idx++)
				dos.write(fields[idx]);
			dos.flush();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.CRD>" + e);
			baos = null;
		} finally {
			if (c != null)
				c.close();
		}
		return baos;
	}

	/**
	 * Back-sync message of a device text message to the desktop: short 28, long DateTime (the
	 * desktop's type-8 ack returns it), then Message, From and the date string, each as a BE
	 * short byte length plus UTF-16LE text, then short Priority.
	 */
	public static ByteArrayOutputStream createMessageData(MessageInfo info) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeShort(28);
			dos.writeLong(info.DateTime);
			String[] texts = { info.Message, info.From, info.DateTimeString };
			for (String text : texts) {
				byte[] data = (text == null ? "" : text).getBytes("UTF-16LE");
				dos.writeShort(data.length);
				dos.write(data);
			}
			dos.writeShort(info.Priority == null ? 0 : info.Priority);
			dos.flush();
			return baos;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.CMD>" + e);
		}
		return null;
	}

	/*********************************** Files / paths ***********************************/

	public static String getFilesDirectoryPath() {
		return EvtavexDatabase.contextForLog.getFilesDir().getAbsolutePath() + File.separator;
	}

	public static String getSDCardDirectoryPath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellDBAnywhere/";
		new File(path).mkdirs();
		return path;
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getFilePath(String profileName, String columnName, int rs, int rid, int destination, int totalImageColumns) {
		return BackupHandler.getFilePath(profileName, columnName, rs, rid, destination, totalImageColumns);
	}

	/**
	 * Same slicing as getFilePath, under the profile's backup folder. The directory is created.
	 */
	public static String getBackupFilePath(String profileName, String columnName, int rs, int rid, int destination, int totalImageColumns) {
		String path = "";
		try {
			if (columnName.charAt(0) == '[')
				columnName = columnName.substring(1, columnName.length() - 1);
			int slice = 500 / totalImageColumns;
			int slsd = rid / slice;
			int flsd = slsd / 500;
			path = BackupHandler.getBackupDirectoryPath(profileName, destination) + File.separator
					+ "C" + flsd + File.separator + "C" + slsd + File.separator;
			new File(path).mkdirs();
			path = path + columnName + "_" + rs + "_" + rid + ".dat";
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.GBFP>" + profileName + "|" + columnName + "|" + e);
			path = "";
		}
		return path;
	}

	/**
	 * Deletes the camera and image-edit temp files of EditScreen.
	 */
	public static void removeAllTempFiles() {
		try {
			File sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellDBAnywhere");
			File[] files = sdDir.listFiles();
			if (files != null) {
				for (File file : files) {
					String name = file.getName();
					if (name.equals("temp_camera.dat") || (name.startsWith("Image") && name.endsWith(".dat")))
						file.delete();
				}
			}
			EvtavexDatabase.contextForLog.deleteFile("temp_camera.dat");
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.RATF>" + e);
		}
	}

	/**
	 * Reads exactly len bytes of the logo from the sync stream (always, so the stream stays in
	 * step), stores them under files/Logo/ and records the LogoInfo.
	 */
	public static boolean createLogoFile(CSSInputStream dis, LogoInfo info, int len) {
		byte[] data = readExactly(dis, len);
		try {
			if (data == null)
				return false;
			DBProfileHandler.deleteLogoInfo(info.LogoID);
			File file = new File(getFilesDirectoryPath() + "Logo" + File.separator + info.LogoID + "." + info.LogoExtension);
			writeFile(file, data);
			info.AbsoluteLogoPath = file.getAbsolutePath();
			return DBProfileHandler.addLogoInfo(info.LogoID, info.LogoName, info);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.CLF>" + e);
		}
		return false;
	}

	public static void deleteLogoFile(String absolutePath) {
		try {
			if (absolutePath != null)
				new File(absolutePath).delete();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.DLF>" + e);
		}
	}

	/**
	 * Reads exactly len bytes of a form's help file from the sync stream into files/Help/ and
	 * returns its path ("" on failure).
	 */
	public static String ConvertToHelpFile(int formID, CSSInputStream dis, short helpType, String extension, int len) {
		byte[] data = readExactly(dis, len);
		try {
			if (data != null) {
				File file = new File(getFilesDirectoryPath() + "Help" + File.separator + formID + "." + extension);
				writeFile(file, data);
				return file.getAbsolutePath();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.CTHF>" + helpType + "|" + e);
		}
		return "";
	}

	/**
	 * Writes the profile's backup table as CSV, as BackupScreen does: one header line, the first
	 * four columns skipped, every field quoted with inner quotes doubled, images as the path of the
	 * backed-up file and decimals with four places.
	 */
	public static void exportAsCSV(String tableName, int destination, File outFile) {
		try {
			FileWriter writer = new FileWriter(outFile);
			StringBuffer buffer = new StringBuffer();
			int[] columnTypes = BackupHandler.getColumnDataType(tableName, destination);
			String[] headers = null;
			int totalImageColumns = 0;
			int position = 0;
			while (true) {
				Cursor c = BackupHandler.getRecordsInCursor(tableName, destination, position);
				if (c == null)
					break;
				int rowCount = c.getCount();
				position += rowCount;
				if (rowCount == 0) {
					c.close();
					break;
				}
				int columnCount = c.getColumnCount();
				if (headers == null) {
					headers = c.getColumnNames();
					buffer.setLength(0);
					for (int j = 4; j < columnCount; j++) {
						buffer.append(quoteCSV(headers[j]));
						if (columnTypes[j] == -2)
							totalImageColumns++;
						if (j < columnCount - 1)
							buffer.append(',');
					}
					writer.append(buffer.toString() + "\n");
				}
				c.moveToFirst();
				for (int i = 0; i < rowCount; i++) {
					buffer.setLength(0);
					for (int j = 4; j < columnCount; j++) {
						switch (columnTypes[j]) {
							case -2:
								buffer.append(quoteCSV(getBackupFilePath(tableName, headers[j], c.getInt(0), c.getInt(1), destination, totalImageColumns)));
								break;
							case 6:
							case 7:
							case 8:
								buffer.append(quoteCSV(String.format(Locale.US, "%.4f", c.getDouble(j))));
								break;
							default:
								buffer.append(quoteCSV(c.getString(j)));
						}
						if (j < columnCount - 1)
							buffer.append(',');
					}
					writer.append(buffer.toString() + "\n");
					c.moveToNext();
				}
				c.close();
			}
			writer.flush();
			writer.close();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.EACSV>" + tableName + "|" + destination + "|" + e);
		}
	}

	/**
	 * GZIP of the back-sync file into a new temporary file beside it; null on failure.
	 */
	public static File ZipData(File in) {
		try {
			File out = File.createTempFile("bsync", ".gz", in.getParentFile());
			GZIPOutputStream gzip = new GZIPOutputStream(new FileOutputStream(out));
			gzip.write(readFile(in));
			gzip.close();
			return out;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.ZD>" + e);
		}
		return null;
	}

	/*********************************** Images / PDF / UI ***********************************/

	public static Bitmap DecodeImage(String path) {
		return decodeFile(path, 1024, 1024);
	}

	public static Bitmap DecodeSaveImage(String path) {
		return decodeFile(path, 2048, 2048);
	}

	/**
	 * Decodes the file scaled down to the screen size; null on failure.
	 */
	public static Bitmap getBitmap(Context context, String path) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return decodeFile(path, metrics.widthPixels, metrics.heightPixels);
	}

	public static Bitmap getBitmap(Context context, Uri uri) {
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = getSampleSize(options, metrics.widthPixels, metrics.heightPixels);
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.GBU>" + e);
		}
		return null;
	}

	/**
	 * Copies the stored blob file (raw PDF bytes) to dest.
	 */
	public static boolean DecodePDF(String srcPath, File dest) {
		try {
			writeFile(dest, readFile(new File(srcPath)));
			return true;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.DPDF>" + e);
		}
		return false;
	}

	public static void showImageDetail(Context context, String imagePath, String dimension) {
		try {
			File file = new File(imagePath);
			String message = "Name: " + file.getName() + "\nPath: " + file.getAbsolutePath()
					+ "\nSize: " + file.length() + " bytes" + "\nDimension: " + dimension;
			new AlertDialog.Builder(context).setTitle("Image Detail").setMessage(message)
					.setPositiveButton("OK", null).show();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.SID>" + e);
		}
	}

	/**
	 * Same colours as the grid cells: pending sync cyan, failed red, conflict yellow.
	 */
	public static int getColorOfRecStatus(int status) {
		switch (status) {
			case 1:
			case 2:
			case 3:
				return Color.CYAN;
			case -1:
			case -2:
			case -3:
			case -4:
			case -5:
			case -6:
				return Color.RED;
			case -7:
				return Color.YELLOW;
			default:
				return Color.WHITE;
		}
	}

	/**
	 * Breaks the text into lines that fit width w less both margins, and stops adding lines once
	 * height h is full.
	 */
	public static String wrapText(String text, com.pdfjet.Font font, float w, float h, float spacing, float margin) {
		if (text == null)
			return "";
		float width = w - 2 * margin;
		int maxLines = Math.max(1, (int) ((h - 2 * margin) / (font.getBodyHeight() + spacing)));
		StringBuilder result = new StringBuilder();
		int lines = 0;
		for (String paragraph : text.split("\n", -1)) {
			String line = "";
			String[] words = paragraph.split(" ", -1);
			for (int i = 0; i <= words.length; i++) {
				String candidate = (i == words.length) ? null : (line.length() == 0 ? words[i] : line + " " + words[i]);
				if (candidate != null && (line.length() == 0 || font.stringWidth(candidate) <= width)) {
					line = candidate;
					continue;
				}
				if (lines == maxLines)
					return result.toString();
				if (lines > 0)
					result.append('\n');
				result.append(line);
				lines++;
				if (candidate != null)
					line = words[i];
			}
		}
		return result.toString();
	}

	public static boolean isHoneycombOrAboveDevice() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/*********************************** Device / app info, dates ***********************************/

	public static String getDeviceID() {
		return DeviceCompat.getRawDeviceId(DeviceCompat.getDefaultDeviceId());
	}

	public static String getBuild() {
		try {
			return String.valueOf(getPackageInfo().versionCode);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.GB>" + e);
		}
		return "";
	}

	public static String getApplicationVersion() {
		try {
			return getPackageInfo().versionName;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.GAV>" + e);
		}
		return "";
	}

	public String getAppName() {
		try {
			Context context = EvtavexDatabase.contextForLog;
			return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.GAN>" + e);
		}
		return "";
	}

	public static String stackTraceToString(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * "0" the date (yyyy-MM-dd), "1" the time (HH:mm:ss), "2" both: the storage formats of
	 * DATE/TIME columns.
	 */
	public static String getCurrentDate(String format) {
		String pattern;
		if ("0".equals(format))
			pattern = "yyyy-MM-dd";
		else if ("1".equals(format))
			pattern = "HH:mm:ss";
		else
			return new TimeStamp(new Date()).getDateTimeStringForStorage();
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/**
	 * Milliseconds from one storage date-time to another, or "" when from is empty or unreadable.
	 */
	public static String TimeDiff(String from, String to) {
		if (from == null || from.trim().length() == 0)
			return "";
		return String.valueOf(new TimeStamp(to.trim()).toLong() - new TimeStamp(from.trim()).toLong());
	}

	public static boolean getIsServiceRunning(String className) {
		try {
			ActivityManager manager = (ActivityManager) EvtavexDatabase.contextForLog.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
			if (services != null) {
				for (ActivityManager.RunningServiceInfo service : services) {
					if (className.equals(service.service.getClassName()))
						return true;
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.GISR>" + e);
		}
		return false;
	}

	/**
	 * Keeps the digits and a leading '+'; "" when there are none.
	 */
	public String extractPhoneNumber(String text) {
		StringBuilder number = new StringBuilder();
		if (text != null) {
			String trimmed = text.trim();
			for (int i = 0; i < trimmed.length(); i++) {
				char ch = trimmed.charAt(i);
				if (Character.isDigit(ch) || (ch == '+' && number.length() == 0))
					number.append(ch);
			}
		}
		return number.toString().equals("+") ? "" : number.toString();
	}

	/**
	 * 1 when the value is null or blank, else 0.
	 */
	public static int isEmptyData(String value, int sqlType) {
		return (value == null || value.trim().length() == 0) ? 1 : 0;
	}

	public static String getUserName() {
		return SyncSettings.getInstance().getUserName();
	}

	public static String getCurrentLocation(int field) {
		return LocationCompat.getLocation(EvtavexDatabase.contextForLog, field);
	}

	/**
	 * Asks the GPS (or network) provider for one fresh fix, which LocationCompat then reads as the
	 * last known location.
	 */
	public static void UpdateLocation() {
		try {
			LocationManager lm = (LocationManager) EvtavexDatabase.contextForLog.getSystemService(Context.LOCATION_SERVICE);
			String provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
			lm.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, Looper.getMainLooper());
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.UL>" + e);
		}
	}

	/*********************************** Navigation state ***********************************/

	public int getRID() {
		return RID;
	}

	public void setRID(int rid) {
		RID = rid;
	}

	public int getCID() {
		return CID;
	}

	public void setCID(int cid) {
		CID = cid;
	}

	public Bundle getFindBundle() {
		return findBundle;
	}

	public void setFindBundle(Bundle bundle) {
		findBundle = bundle;
	}

	public Intent getMultiRecordScreen(Context context, int rid, int cid, String profileName) {
		Intent intent = new Intent(context, GridScreen.class);
		intent.putExtra("selectedRecordIndex", rid);
		intent.putExtra("selectedColumnIndex", cid);
		intent.putExtra("profileName", profileName);
		return intent;
	}

	/*********************************** Passwords / extra info ***********************************/

	public String GetUserPassword() {
		return SyncSettings.getInstance().getUserPassword();
	}

	public void SetUserPassword(String password) {
		SyncSettings.getInstance().setUserPassword(password == null ? "" : password);
	}

	public void resetUserPassword() {
		SyncSettings.getInstance().setUserPassword("");
	}

	public String GetProfilePassword(int profileID) {
		return getPassword("ProfilePassword", "profileId", profileID);
	}

	public void SetProfilePassword(int profileID, String password) {
		setPassword("ProfilePassword", "profileId", profileID, password);
	}

	public void resetProfilePassword(int profileID) {
		setPassword("ProfilePassword", "profileId", profileID, null);
	}

	public String GetFormPassword(int formID) {
		return getPassword("FormPassword", "FormID", formID);
	}

	public void SetFormPassword(int formID, String password) {
		setPassword("FormPassword", "FormID", formID, password);
	}

	public void resetFormPassword(int formID) {
		setPassword("FormPassword", "FormID", formID, null);
	}

	public static ExtraFormInfo getExtraFormInfo(int formID) {
		return (ExtraFormInfo) StringToObject(SyncSettings.getInstance().getInfo(formID, 1));
	}

	public static void setExtraFormInfo(int formID, ExtraFormInfo info) {
		SyncSettings.getInstance().setInfo(formID, 1, ObjectToString(info));
	}

	public static void removeExtraFormInfo(int formID) {
		SyncSettings.getInstance().setInfo(formID, 0, "");
		SyncSettings.getInstance().setInfo(formID, 1, "");
	}

	public static void removeExtraProfileInfo(int profileID) {
		SyncSettings.getInstance().removeNumberFormat(profileID);
		SyncSettings.getInstance().setCurrency(profileID, "");
	}

	/*********************************** Broadcasts ***********************************/

	public static void broadcastProfileAdd(int profileID) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 1).putExtra("ProfileID", profileID));
	}

	public static void broadcastProfileDelete(int profileID) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 2).putExtra("ProfileID", profileID));
	}

	public static void broadcastUserPassword(byte mode) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 11).putExtra("Mode", mode));
	}

	public static void broadcastProfilePassword(int profileID, byte mode) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 12).putExtra("ProfileID", profileID).putExtra("Mode", mode));
	}

	public static void broadcastFormAdd(int formID) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 21).putExtra("FormID", formID));
	}

	public static void broadcastFormDelete(int formID) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 22).putExtra("FormID", formID));
	}

	public static void broadcastUserData(byte mode) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 25).putExtra("Mode", mode));
	}

	public static void broadcastFormPassword(int formID, byte mode) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 26).putExtra("FormID", formID).putExtra("Mode", mode));
	}

	public static void broadcastReportDelete(int reportID) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 50).putExtra("ReportID", reportID));
	}

	public static void broadcastReportAdd(int reportID) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 51).putExtra("ReportID", reportID));
	}

	public static void broadcastReportPassword(int reportID, byte mode) {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 53).putExtra("ReportID", reportID).putExtra("Mode", mode));
	}

	/**
	 * Also records when the device left the relay, which SyncDialog uses to space syncs apart.
	 */
	public static void broadcastSyncFinish() {
		SyncSettings.getInstance().setDisconnectedTimeString(getCurrentDate("2"));
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 254));
	}

	public static void broadcastSDCardUnavailable() {
		sendSyncBroadcast(new Intent(SYNC_ACTION).putExtra("Action", (short) 255));
	}

	/**
	 * Posts the desktop's message as a notification that opens the home screen.
	 */
	public static void notifyMessageReceived(MessageInfo info) {
		try {
			Context context = EvtavexDatabase.contextForLog;
			Intent intent = new Intent(context, com.DB.android.anywhere.EvtavexDatabase.HomeScreen.class);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setContentTitle("Message from " + info.From)
					.setContentText(info.Message)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(info.Message))
					.setSmallIcon(R.drawable.ic_action_about)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, MESSAGE_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(MESSAGE_NOTIFICATION_ID, builder.build());
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.NMR>" + e);
		}
	}

	/*********************************** Sync / relay ***********************************/

	public static void sendMessage(MessageInfo info) {
		new SendMessageThread(info).start();
	}

	/**
	 * The back-sync driver: writes the message to files/bsync.dat and sends it through the relay
	 * part by part, starting over once when the desktop answers TryAgain. True only when the
	 * desktop acknowledged it. Offline it returns false at once.
	 */
	public static boolean SendDataToDesktop(ByteArrayOutputStream data) {
		if (data == null || !NetworkStatus.isConnected())
			return false;
		boolean result = false;
		boolean wasSyncing = SyncSettings.getInstance().getSyncingInProgressFlag();
		File file = new File(getFilesDirectoryPath() + "bsync.dat");
		try {
			writeFile(file, data.toByteArray());
			SyncSettings.getInstance().setSyncingInProgressFlag(true);
			for (int attempt = 0; attempt < 2; attempt++) {
				SyncHandler.ReleaseOngoingBackSync();
				SyncHandler.CreateOngoingBackSync(file);
				if (SyncHandler.getOngoingBackSync().fin == null)
					break;
				do {
					result = SyncChannel.getInstance().PerformBackSync();
				} while (result && SyncHandler.getOngoingBackSync().isAnotherBSync());
				if (!result || !SyncHandler.getOngoingBackSync().isStartBackSyncAgain())
					break;
				result = false;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.SDTD>" + e);
			result = false;
		} finally {
			SyncHandler.ReleaseOngoingBackSync();
			// bsync.dat and the zipped/encrypted copies made from it
			File[] files = file.getParentFile().listFiles();
			if (files != null) {
				for (File temp : files) {
					if (temp.getName().startsWith("bsync"))
						temp.delete();
				}
			}
		}
		if (result && !wasSyncing)
			SyncSettings.getInstance().setSyncingInProgressFlag(false);
		return result;
	}

	/**
	 * Sends again every record listed in resendRecordsTab.
	 */
	public static void resendRecord() {
		try {
			List<Object[]> records = new ArrayList<Object[]>();
			Cursor c = DatabaseHandler.getInstance().rawQuery("SELECT profileName, wdbvpRecID, wdbvpSource FROM resendRecordsTab", 0);
			if (c == null)
				return;
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
				records.add(new Object[] { c.getString(0), c.getInt(1), c.getInt(2) });
			c.close();
			for (Object[] record : records) {
				ProfileInfo pInfo = DBProfileHandler.getProfileInfo((String) record[0]);
				if (pInfo == null || pInfo.ProfileID <= 0)
					continue;
				int recID = (Integer) record[1];
				int recSource = (Integer) record[2];
				logHandler.getInstance().appendLogEntry("RSD_REC | " + pInfo.ProfileID + " | " + recSource + " | " + recID);
				SendDataToDesktop(createRecordData(pInfo, recSource, recID));
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.RR>" + e);
		}
	}

	/**
	 * Deletes a record of a linked profile: it is marked deleted (3) and sent to the desktop,
	 * whose ack removes the row; if it can't be sent it is marked -6 for the next sync.
	 */
	public static void deleteRecord(int recSource, int recID, ProfileInfo pInfo) {
		try {
			String where = " WHERE wdbvpSource = ? AND wdbvpRecID = ?";
			Object[] keys = new Object[] { recSource, recID };
			DatabaseHandler.getInstance().getDatabaseForMRA(pInfo.Destination).execSQL(
					"UPDATE [" + pInfo.Name + "] SET recordStatus = 3" + where, keys);
			DBProfileHandler.addResendRecordEntry(pInfo.Name, recSource, recID);
			boolean isSent = false;
			boolean isSyncing = SyncSettings.getInstance().getSyncingInProgressFlag();
			if (SyncSettings.getInstance().isSyncRecord() && !isSyncing)
				isSent = SendDataToDesktop(createRecordData(pInfo, recSource, recID));
			if (!isSent) {
				if (!isSyncing)
					SyncSettings.getInstance().setSyncingInProgressFlag(false);
				DatabaseHandler.getInstance().getDatabaseForMRA(pInfo.Destination).execSQL(
						"UPDATE [" + pInfo.Name + "] SET recordStatus = -6, recordInfo = ?" + where,
						new Object[] { "Record has been deleted on device side but not send to Desktop database, Please sync again to resend the record.", recSource, recID });
			}
			SyncSettings.getInstance().setRefreshFlag(true);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.DR>" + e);
		}
	}

	public static void deleteSyncSpecificProfileIDs() {
		CollectProfileIdHelper.deleteStoredProfileIdInCurrentForm();
	}

	public static void resetSyncMessage() {
		SyncSettings.getInstance().setExtraMessageString("");
		SyncSettings.getInstance().setEmptyToCurrentSyncMessages();
	}

	/**
	 * Asks the registration service (RelayWServiceUrl) where the relay is and stores its address
	 * and port. True only when they changed, i.e. when connecting again is worth a try; false
	 * when the service can't be reached or its answer holds no relay.
	 */
	public static boolean getRelayNodeInformation() {
		try {
			String response = requestAppInfo();
			String ip = getTagValue(response, "RelayServerIP");
			String port = getTagValue(response, "RelayServerPort");
			if (ip == null || ip.length() == 0 || port == null)
				return false;
			int nPort = Integer.parseInt(port);
			SyncSettings settings = SyncSettings.getInstance();
			boolean isChanged = !ip.equals(settings.getRelayServerIP()) || nPort != settings.getRelayServerPort();
			settings.setRelayServerIP(ip);
			settings.setRelayServerPort(nPort);
			logHandler.getInstance().appendLogEntry("CSU_RNI | " + isChanged);
			return isChanged;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.GRNI>" + e);
		}
		return false;
	}

	/**
	 * Same request as getRelayNodeInformation; stores the relay, the desktop name and the web URL
	 * found in the answer.
	 */
	public static void getAppInfo() {
		try {
			String response = requestAppInfo();
			SyncSettings settings = SyncSettings.getInstance();
			String ip = getTagValue(response, "RelayServerIP");
			String port = getTagValue(response, "RelayServerPort");
			if (ip != null && ip.length() > 0 && port != null) {
				settings.setRelayServerIP(ip);
				settings.setRelayServerPort(Integer.parseInt(port));
			}
			String desktopName = getTagValue(response, "DesktopName");
			if (desktopName != null && desktopName.length() > 0) {
				settings.setDesktopName(desktopName);
				settings.isReceivedDesktopName(true);
			}
			String webURL = getTagValue(response, "WebURL");
			if (webURL != null)
				settings.saveWebURLGetFromGetAppInfo(webURL);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.GAI>" + e);
		}
	}

	public static void requrestCallGetAppInfo() {
		if (SyncSettings.getInstance().isCallGetAppInfo()) {
			getAppInfo();
			SyncSettings.getInstance().setCallGetAppInfo(false);
		}
	}

	public String getURLForAppInfo() {
		return SyncSettings.getInstance().getRelayWServiceUrl();
	}

	public static String getDesktopName() {
		return SyncSettings.getInstance().getDesktopName();
	}

	public String GetSyncAppName() {
		return SYNC_APP_NAME;
	}

	public String GetSyncAppVersion() {
		return String.valueOf(CSSConstants.SYNC_VERSION);
	}

	/**
	 * HMAC-SHA256 with the same placeholder key as SyncChannel.ConnectToServer:
	 * SHA256(opad64 + SHA256(ipad64 + msg)). Null on error.
	 */
	public static byte[] SHA256HMAC(byte[] msg) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			byte[] iKeyMsg = new byte[64 + msg.length];
			Arrays.fill(iKeyMsg, 0, 64, (byte) 0x36);
			System.arraycopy(msg, 0, iKeyMsg, 64, msg.length);
			byte[] inner = sha.digest(iKeyMsg);
			byte[] oKeyMsg = new byte[64 + inner.length];
			Arrays.fill(oKeyMsg, 0, 64, (byte) 0x5c);
			System.arraycopy(inner, 0, oKeyMsg, 64, inner.length);
			return sha.digest(oKeyMsg);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.HMAC>" + e);
		}
		return null;
	}

	/**
	 * Decrypts the rest of a sync payload whose flag is 1: AES/CBC/PKCS5Padding, the first 16
	 * bytes being the IV, keyed with the secret agreed with the desktop (CdKeyManager). Null when
	 * no key is known.
	 */
	public static CipherInputStream DecryptData(int mode, InputStream in) {
		try {
			byte[] iv = readExactly(in, 16);
			Cipher cipher = getSyncCipher(Cipher.DECRYPT_MODE, iv);
			if (cipher != null)
				return new CipherInputStream(in, cipher);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.DD>" + mode + "|" + e);
		}
		return null;
	}

	public static byte[] DecryptData(byte[] data) {
		try {
			Cipher cipher = getSyncCipher(Cipher.DECRYPT_MODE, Arrays.copyOfRange(data, 0, 16));
			if (cipher != null)
				return cipher.doFinal(data, 16, data.length - 16);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.DDB>" + e);
		}
		return null;
	}

	/**
	 * Mirror of DecryptData for the back-sync file: a new file holding the IV and the cipher
	 * text. Without a key, or on error, the file is returned as it is.
	 */
	public File encryptData(File in) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = getSyncCipher(Cipher.ENCRYPT_MODE, iv);
			if (cipher == null)
				return in;
			File out = File.createTempFile("bsync", ".enc", in.getParentFile());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(iv);
			baos.write(cipher.doFinal(readFile(in)));
			writeFile(out, baos.toByteArray());
			in.delete();
			return out;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.ED>" + e);
		}
		return in;
	}

	/**
	 * Encrypts the database files (main and SD) with a key derived from the user password and the
	 * stored salt (PBKDF2), AES/CBC with the stored IV, GZIP first when compression is on. Salt
	 * and IV are made on first use. The database stays closed until DecryptDatabase.
	 */
	public static void encryptDatabase() {
		try {
			SyncSettings settings = SyncSettings.getInstance();
			if (settings.isDBEncrypted())
				return;
			if (settings.getRandomSalt().length() == 0)
				settings.setRandomSalt(Base64.encodeToString(randomBytes(16), Base64.NO_WRAP));
			if (settings.getInitialVector().length() == 0)
				settings.setInitialVector(Base64.encodeToString(randomBytes(16), Base64.NO_WRAP));
			DatabaseHandler.releaseDBHandler();
			Cipher cipher = getDatabaseCipher(Cipher.ENCRYPT_MODE);
			for (File file : getDatabaseFiles()) {
				byte[] data = readFile(file);
				if (settings.isCompressDatabase()) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					GZIPOutputStream gzip = new GZIPOutputStream(baos);
					gzip.write(data);
					gzip.close();
					data = baos.toByteArray();
				}
				replaceFile(file, cipher.doFinal(data));
			}
			settings.setDatabaseEncryptFlag(true);
			logHandler.getInstance().appendLogEntry("CSU_EDB | DONE");
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.EDB>" + e);
		}
	}

	public static void DecryptDatabase() {
		try {
			SyncSettings settings = SyncSettings.getInstance();
			if (!settings.isDBEncrypted())
				return;
			Cipher cipher = getDatabaseCipher(Cipher.DECRYPT_MODE);
			for (File file : getDatabaseFiles()) {
				byte[] data = cipher.doFinal(readFile(file));
				if (settings.isCompressDatabase()) {
					GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					copy(gzip, baos);
					gzip.close();
					data = baos.toByteArray();
				}
				replaceFile(file, data);
			}
			settings.setDatabaseEncryptFlag(false);
			DatabaseHandler.releasedForever = false;
			logHandler.getInstance().appendLogEntry("CSU_DDB | DONE");
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.DDB>" + e);
		}
	}

	/*********************************** Alarms ***********************************/

	/**
	 * Repeating alarm every AutoSyncInterval minutes that wakes AutoSyncReceiver; replaces any
	 * earlier one.
	 */
	public static void startAutoSyncAlarm() {
		try {
			Context context = EvtavexDatabase.contextForLog;
			long interval = SyncSettings.getInstance().getAutoSyncInterval() * 60000L;
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = getAutoSyncIntent(PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingIntent);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.SASA>" + e);
		}
	}

	public static void stopAutoSyncAlarm() {
		try {
			PendingIntent pendingIntent = getAutoSyncIntent(PendingIntent.FLAG_NO_CREATE);
			if (pendingIntent != null) {
				AlarmManager alarmManager = (AlarmManager) EvtavexDatabase.contextForLog.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				pendingIntent.cancel();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.STASA>" + e);
		}
	}

	public static boolean isAutoSyncAlarmSet() {
		return getAutoSyncIntent(PendingIntent.FLAG_NO_CREATE) != null;
	}

	/**
	 * One-shot alarm that broadcasts Wait_In_Syncing once 30 s have passed since the last
	 * disconnect.
	 */
	public static void startResyncAlarm(Context context) {
		try {
			long delay = MAX_SYNC_IN_MILLISECOND;
			String elapsed = TimeDiff(SyncSettings.getInstance().getDisconnectedTimeString(), getCurrentDate("2"));
			if (elapsed.length() > 0)
				delay = Math.max(0, MAX_SYNC_IN_MILLISECOND - Long.parseLong(elapsed));
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(RESYNC_ACTION),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.SRA>" + e);
		}
	}

	/*********************************** Private helpers ***********************************/

	private static PendingIntent getAutoSyncIntent(int flags) {
		Context context = EvtavexDatabase.contextForLog;
		return PendingIntent.getBroadcast(context, 0, new Intent(context, AutoSyncReceiver.class), flags | PendingIntent.FLAG_IMMUTABLE);
	}

	private static void sendSyncBroadcast(Intent intent) {
		try {
			EvtavexDatabase.contextForLog.sendBroadcast(intent);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.BRD>" + e);
		}
	}

	private static PackageInfo getPackageInfo() throws Exception {
		Context context = EvtavexDatabase.contextForLog;
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	/**
	 * Posts GetAppInfoNew (SOAP, namespace AdminService) with this device's id to the
	 * registration service; "" when it can't be reached.
	 */
	private static String requestAppInfo() {
		String reqXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><GetAppInfoNew xmlns=\"AdminService\">"
				+ "<DeviceID>" + getDeviceID() + "</DeviceID>"
				+ "<AppName>" + SYNC_APP_NAME + "</AppName>"
				+ "</GetAppInfoNew></soap:Body></soap:Envelope>";
		String response = URLConnectionHandler.request(getInstance().getURLForAppInfo(), "AdminService/GetAppInfoNew", reqXML);
		return response == null ? "" : response;
	}

	/**
	 * Trimmed text of the first <tag>...</tag> in the answer, or null when it is missing.
	 */
	private static String getTagValue(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		if (start < 0 || end < start)
			return null;
		return xml.substring(start + tag.length() + 2, end).trim();
	}

	/**
	 * AES key from CdKeyManager's secret (the key the desktop sent during the handshake).
	 */
	private static Cipher getSyncCipher(int mode, byte[] iv) throws Exception {
		if (!CdKeyManager.isDeUsingCd()) {
			logHandler.getInstance().appendLogEntry("CSU_CPH | NO KEY");
			return null;
		}
		byte[] key = Base64.decode(CdKeyManager.getSk(), Base64.DEFAULT);
		if (key == null || key.length == 0) {
			logHandler.getInstance().appendLogEntry("CSU_CPH | NO KEY");
			return null;
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	private static Cipher getDatabaseCipher(int mode) throws Exception {
		SyncSettings settings = SyncSettings.getInstance();
		byte[] salt = Base64.decode(settings.getRandomSalt(), Base64.NO_WRAP);
		byte[] iv = Base64.decode(settings.getInitialVector(), Base64.NO_WRAP);
		PBEKeySpec spec = new PBEKeySpec(settings.getUserPassword().toCharArray(), salt, 1000, 128);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	private static File[] getDatabaseFiles() {
		File main = new File(DatabaseHandler.DB_PATH + DatabaseHandler.DB_NAME);
		File sd = new File(DatabaseHandler.DB_PATH_SD + File.separator + DatabaseHandler.DB_NAME);
		if (isSDCardAvailable() && sd.exists())
			return new File[] { main, sd };
		return new File[] { main };
	}

	private static byte[] randomBytes(int size) {
		byte[] data = new byte[size];
		new SecureRandom().nextBytes(data);
		return data;
	}

	private String getPassword(String table, String idColumn, int id) {
		Cursor c = null;
		try {
			createPasswordTable(table, idColumn);
			c = DatabaseHandler.getInstance().getDatabaseForMRA(0).rawQuery(
					"SELECT " + table + " FROM " + table + " WHERE " + idColumn + " = ?", new String[] { String.valueOf(id) });
			if (c.moveToFirst() && c.getString(0) != null)
				return c.getString(0);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.GPW>" + table + "|" + e);
		} finally {
			if (c != null)
				c.close();
		}
		return "";
	}

	/**
	 * Replaces the row of the id; a null password only removes it.
	 */
	private void setPassword(String table, String idColumn, int id, String password) {
		try {
			createPasswordTable(table, idColumn);
			DatabaseHandler.getInstance().getDatabaseForMRA(0).execSQL(
					"DELETE FROM " + table + " WHERE " + idColumn + " = ?", new Object[] { id });
			if (password != null)
				DatabaseHandler.getInstance().getDatabaseForMRA(0).execSQL(
						"INSERT INTO " + table + " (" + idColumn + ", " + table + ") VALUES (?, ?)", new Object[] { id, password });
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.SPW>" + table + "|" + e);
		}
	}

	private void createPasswordTable(String table, String idColumn) {
		DatabaseHandler.getInstance().getDatabaseForMRA(0).execSQL(
				"CREATE TABLE IF NOT EXISTS " + table + " (" + idColumn + " INTEGER, " + table + " TEXT)");
	}

	private static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = getSampleSize(options, maxWidth, maxHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (Throwable e) {
			logHandler.getInstance().appendLogEntry("<CSU.DF>" + e);
		}
		return null;
	}

	private static int getSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight)
			sampleSize *= 2;
		return sampleSize;
	}

	private static double parseDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String quoteCSV(String value) {
		return "\"" + (value == null ? "" : value.replace("\"", "\"\"")) + "\"";
	}

	/**
	 * Reads exactly len bytes (short reads of the GZIP stream are normal); null when the stream
	 * ends first.
	 */
	private static byte[] readExactly(InputStream in, int len) {
		byte[] data = new byte[len];
		int offset = 0;
		try {
			while (offset < len) {
				int count = in.read(data, offset, len - offset);
				if (count < 0)
					break;
				offset += count;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSU.RE>" + e);
		}
		return offset == len ? data : null;
	}

	private static byte[] readFile(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		return out.toByteArray();
	}

	private static void writeFile(File file, byte[] data) throws Exception {
		File parent = file.getParentFile();
		if (parent != null)
			parent.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	private static void replaceFile(File file, byte[] data) throws Exception {
		File temp = new File(file.getAbsolutePath() + ".tmp");
		writeFile(temp, data);
		if (!temp.renameTo(file)) {
			writeFile(file, data);
			temp.delete();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0)
			out.write(buffer, 0, count);
	}
}
