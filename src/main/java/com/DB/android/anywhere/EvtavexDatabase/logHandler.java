/*
 * Every logging entry point goes through the shared instance from getInstance(). log and
 * appendErrorLog first send the error to the analytics tracker, then build a "Err_000 | message |
 * exception" line for appendLogEntry. appendLogEntry puts a time stamp in front, appends the line
 * to the log file, then checks the file size with getFileSize and cuts the oldest data once it is
 * too large. getLogs reads the same file back through a caller-supplied Context.
 * appendLogEntryFast writes to a second file and skips both the time stamp and the size check.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.widget.TextView;

import com.evtavex.anynwfi.common.NetworkStatus;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Appends timestamped lines to an app-private log file and reports errors to the analytics tracker
 * as non-fatal exceptions. File access goes through the static EvtavexDatabase.contextForLog; if
 * it is unset, the catch blocks drop the entry.
 */
public class logHandler
{
	TextView txtLogEntry;
	/**
	 * The writer fields are shared by every call on the single instance. Each write opens them,
	 * closes the file stream and sets both back to null.
	 */
	private FileOutputStream fOut = null;
	private OutputStreamWriter osw = null;
	/**
	 * The single instance is created on the first getInstance() call and reused after that.
	 */
	public static logHandler loghandler = null;
	public static String log_file_name = "log.txt"; 

	/**
	 * Returns the shared instance; it does not build a new logger.
	 */
	public logHandler create()
	{
		return getInstance();
	}

	/**
	 * Gives "[ddMM HH:mm:ss] ", meaning day and month, then 24-hour time, with a trailing space.
	 * Returns "" if formatting throws.
	 */
	private String appendCurrentTime() {
		String tempdate = "";
		try
		{
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("[ddMM HH:mm:ss] ", Locale.US);
			tempdate = df.format(c.getTime());
		}
		catch (Exception e)
		{
			System.out.println(""+e.toString());
		}
		return tempdate;
	}
	/**
	 * Logs an error message together with its exception.
	 */
	public void log(String errorMsg,Exception e)
	{
		appendErrorLog(errorMsg,e);
	}

	/**
	 * Gives day, month and two-digit year in brackets, with no trailing space. Returns "" on
	 * failure.
	 */
	public String appendCurrentDate() 
	{
		String tempdate = "";
		try
		{
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("[ddMMyy]", Locale.US);
			tempdate = df.format(c.getTime());
		}
		catch (Exception e)
		{
			System.out.println(""+e.toString());
		}
		return tempdate;
	}

	/**
	 * Function to get instance for logHandler class.
	 */
	public static logHandler getInstance()
	{
		if(loghandler==null)
		{
			loghandler=new logHandler();
		}
		return loghandler;
	}

	public void appendErrorLog(String errorMsg, Exception e)
	{
		String txtError;
		txtError = e.toString();
		// The tracker gets the error before the file does, so it still goes out if the file write
		// fails.
		appendInTracker(errorMsg, e);
		appendLogEntry("Err_"+"000" + " | " + errorMsg + " | " + txtError);
	}

	/**
	 * Shortens a few known network messages to fixed codes and otherwise logs the full exception
	 * text. The line records the service name, the current network state and the code.
	 */
	public void logSocketException(String Service, Exception e)
	{
		try 
		{
			String errorCode= e.toString();
			// This text check comes before the type checks, so a reset message wins whatever the
			// exception type is.
			if(e.toString().contains("Connection reset by peer"))
			{
				errorCode="Connection reset by peer";
			}

			else if(e instanceof UnknownHostException)
			{
				if(e.toString().contains("Unable to resolve host \"reg.service.example\": No address associated with hostname"))
				{
					errorCode="Unable to resolve host";
				}
			}

			else if(e instanceof SocketException)
			{
				if(e.toString().contains("Connection timed out"))
				{
					errorCode="Connection timed out";
				}
			}

			logHandler.getInstance().appendLogEntry(Service + " | " + NetworkStatus.haveNetworkConnection() + " | " + errorCode);
		}
		catch (Exception e1) 
		{
			// If building the line fails, the raw exception is still logged under a fixed tag.
			logHandler.getInstance().appendLogEntry("SCH.LSE" + " | " + e.toString());
		}
	}

	public void clearLogs() 
	{
		try
		{
			// Any failure, such as an unset contextForLog, is swallowed, so clearing the log never
			// throws.
			EvtavexDatabase.contextForLog.deleteFile(log_file_name);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Returns 0 when the file is missing. There is no catch here; inside appendLogEntry the outer
	 * catch handles failures.
	 */
	public long getFileSize()
	{
		long size=0;
		File file = EvtavexDatabase.contextForLog.getFileStreamPath(log_file_name);
		if(file.exists() && file.isFile())
		{
			size = file.length();
		}
		else
		{
			System.out.println("File doesn't exist");
		}
		return size;
	}

	private void appendInTracker(String errorMsg, Exception e)
	{
		try
		{
			Tracker tracker = EvtavexDatabase.getTracker();
			// Hits are sent only when a tracker is available. The description joins the message
			// and the exception text with no separator.
			if(JavaCompt.hasNotNull(tracker))
			{
				tracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(errorMsg + e.toString())
				.setFatal(false)
				.build());
			}
		}
		catch (Exception e1) 
		{
		}
	}

	public void appendLogEntry(String v_str) {
		try {
			v_str = appendCurrentTime() + v_str;
			System.out.println("##### "+v_str);
			fOut = EvtavexDatabase.contextForLog.openFileOutput(log_file_name, Context.MODE_APPEND); 
			osw = new OutputStreamWriter(fOut); 
			// The newline goes before each entry, not after it, so the file starts with an empty
			// line.
			osw.append("\n"+v_str);
			osw.flush();
			fOut.close();
			osw = null;
			fOut = null;
			long size=getFileSize();
			// Example: a file of 2,100,000 bytes is over 2,048,576, so the first 524,288 bytes are
			// dropped and about 1,575,712 bytes are rewritten.
			long MAX_SIZE = 2048576;
			
			//Drop the first 512Kb of data if the file grows beyond MAX_SIZE
			long DELETE_SIZE = 524288;
			if(size > MAX_SIZE)
			{
				try
				{
					StringBuffer logBuff=new StringBuffer();
					FileInputStream fis;
					BufferedInputStream bis;
					DataInputStream dis;
					fis = EvtavexDatabase.contextForLog.openFileInput(log_file_name);
					bis = new BufferedInputStream(fis);
					dis = new DataInputStream(bis); 
					// The skip counts raw bytes, so the first line kept may begin partway through
					// an entry.
					dis.skipBytes((int)DELETE_SIZE);
					BufferedReader br = new BufferedReader(new InputStreamReader(dis));
					String line;
					while ((line = br.readLine()) != null)
					{		
						logBuff.append(line+"\n");
					}
					fis.close();
					bis.close();
					dis.close();
					
					// MODE_PRIVATE replaces the file with the lines that were kept, each followed
					// by a newline.
					fOut = EvtavexDatabase.contextForLog.openFileOutput(log_file_name, Context.MODE_PRIVATE); 
					osw = new OutputStreamWriter(fOut); 
					osw.append('\n');
					osw.append(logBuff.toString());
					osw.flush();
					fOut.close();
					osw = null;
					fOut = null;
				}
				catch (Exception e)
				{
					System.out.println("	Error at log append : "+e.toString());
				}
			}
		} 
		catch (Exception e)
		{
			System.out.println("	Error In File Open "+e.toString());
		}
	}

	public void appendLogEntryFast(String v_str)
	{
		System.out.println("##### "+v_str);
		try
		{
			// Writes to a separate file with no time stamp and no separator, and the size of this
			// file is never checked.
			fOut = EvtavexDatabase.contextForLog.openFileOutput("logHandler.txt", Context.MODE_APPEND); 
			osw = new OutputStreamWriter(fOut); 
			osw.append(v_str);
			osw.flush();
			fOut.close();
			osw = null;
			fOut = null;
		}
		catch (Exception e)
		{
			System.out.println("	Error In File Open "+e.toString());
		}
	}

	/**
	 * Each line gets a newline in front of it, so a non-empty result begins with "\n". A missing
	 * file prints a stack trace and returns an empty buffer.
	 */
	public StringBuffer getLogs(Context ctx) 
	{
		StringBuffer strBuf = new StringBuffer();
		try
		{
			FileInputStream fis;
			BufferedInputStream bis;
			DataInputStream dis;
			try 
			{
				fis = ctx.openFileInput(log_file_name);
				bis = new BufferedInputStream(fis);
				try
				{
					dis = new DataInputStream(bis);					
					BufferedReader br = new BufferedReader(new InputStreamReader(dis));
					String line;
					while ((line = br.readLine()) != null) 
					{		
						strBuf.append("\n" + line);
					}
					fis.close();
					bis.close();
					dis.close();
				} 
				catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
			catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		catch (Exception e)
		{
			// Other failures are added to the returned text under a tag instead of being thrown.
			strBuf.append("\n<LH.GL>" + e.toString());
		}
		return strBuf;
	}
}
