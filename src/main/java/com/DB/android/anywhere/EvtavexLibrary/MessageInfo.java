/*
 * Serializable record of one message: its text, sender, recipients with per-recipient delivery
 * status, priority and timestamps, with helpers that render these as display strings. Recipient
 * lists are built by pairing To[i] with status[i], and dates are formatted through TimeStamp using
 * the user's preference.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Date;

public class MessageInfo implements Serializable {
	
	public static final byte STATE_RECEIVED = 0;
	public static final byte STATE_SENT = -2;
	public static final byte STATE_OUTBOX = -1;
	
	private static final long serialVersionUID = 1L;
	
	public String Message;
	public int MessageID;
	public long DateTime;
	public String DateTimeString;
	public byte SenderDeviceType;
	public String From;
	/**
	 * Parallel to status: status[i] tells whether delivery to To[i] succeeded.
	 */
	public String[] To;
	public boolean[] status;
	/*
	 *  1=normal, 2=urgent, 3=critical
	 */
	public Short Priority;
	public boolean IsShow;
	public long receivedDateTime;
	
	
	public String getPriorityText() {
		
		String priorityText = "";
		
		// Codes other than 2 and 3 read as "Normal".
		switch (Priority) {
		case 1:
			priorityText = "Normal";
			break;
		case 2:
			priorityText = "Urgent";
			break;
		case 3:
			priorityText = "Critical";
			break;

		default:
			priorityText = "Normal";
			break;
		}
		
		return priorityText;
		
	}
	
	/**
	 * Renders each recipient as "<name>, " with a trailing separator, e.g. "<a>, <b>, ". If To is
	 * null the exception is swallowed and "" is returned.
	 */
	public String getReceipientString()
	{
		String result = "";
		try
		{
			StringBuffer strBuf = new StringBuffer();
			for(int i=0; i< To.length; i++)
			{
				strBuf.append("<"+To[i]+">, ");
			}
			result = strBuf.toString();
		}
		catch (Exception e)
		{
			
		}
		return result;
	}
	
	/**
	 * Any exception, such as status being shorter than To, discards the partial text and returns
	 * "".
	 */
	public String getSuccessfulReceipientString()
	{
		String result = "";
		try
		{
			StringBuffer strBuf = new StringBuffer();
			for(int i=0; i< To.length; i++)
			{
				if(status[i])
					strBuf.append("<"+To[i]+">, ");
			}
			result = strBuf.toString();
		}
		catch (Exception e)
		{
			
		}
		return result;
	}
	
	public String getFailedReceipientString()
	{
		String result = "";
		try
		{
			StringBuffer strBuf = new StringBuffer();
			for(int i=0; i< To.length; i++)
			{
				if(!status[i])
					strBuf.append("<"+To[i]+">, ");
			}
			result = strBuf.toString();
		}
		catch (Exception e)
		{
			
		}
		return result;
	}
	
	public String getCreationDate()
	{
		String date = "Not Available";
		try
		{
			// DateTime is read as epoch milliseconds; "Not Available" stays if formatting throws.
			date =  new TimeStamp(new Date(DateTime)).getDateTimeStringByPreference();
		}catch(Exception e) {}
		
		return date;
	}
	
	public String getReceivedDate()
	{
		String date = "Not Available";
		try
		{
			date =  new TimeStamp(new Date(receivedDateTime)).getDateTimeStringByPreference();
		}
		catch(Exception e) {}
		
		return date;
	}
}
