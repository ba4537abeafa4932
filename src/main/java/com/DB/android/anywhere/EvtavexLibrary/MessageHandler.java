/*
 * Collects sync change notices from the desktop into shared static state and turns them into short
 * HTML lines for display. addNotification and addNotificationDirectly fill syncSummery with
 * notices to show as they are, fill recordCounter with per-profile counts of added, updated and
 * deleted records, and set isUpdateReceived. getMessageList reads both to build the lines, and
 * clearNotifications empties them once they have been shown. reset clears the status flags and
 * drops the summary list.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.text.Html;
import android.text.Spanned;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MessageHandler {

	/**
	 * Notices kept for display in arrival order, created lazily by the add methods; null means
	 * nothing has been collected since reset.
	 */
	public static Vector<CSSField> syncSummery; 
	public static boolean isCanceled, isNoDesktop, isResendRecord, isNetworkError,isResendSuccess ;
	public static boolean isUpdateReceived, isConnectionFailed, isDekstopUnavailable, isConnectionEstablished;
	public static int NULL_ID = -1;

	/**
	 * Record change counts keyed by profile id, which getMessageList renders as one line per
	 * profile.
	 */
	public static HashMap<Integer, RecordUpdateCounter> recordCounter = null;
	
	/**
	 * Although this is an instance method it clears the static fields, so it affects every user of
	 * this class; recordCounter is left as it is.
	 */
	public void reset()
	{
		isCanceled = false;
		isNoDesktop = false;
		isResendRecord = false;
		isNetworkError = false;
		isResendSuccess = false;
		isUpdateReceived = false;
		isConnectionFailed = false;
		isDekstopUnavailable = false;
		isConnectionEstablished = false;
		syncSummery = null;
	}
	
	public static void clearNotifications()
	{
		if(syncSummery != null)
		{
			recordCounter.clear();
			syncSummery.clear();
		}
	}
	
	/**
	 * Counts one added record for the notice's id without appending the notice to syncSummery, so
	 * it only shows up in the per-profile count line. Each container is created on its own if it
	 * is missing.
	 */
	public static void addNotificationDirectly(CSSField cssField)
	{
		try
		{
			if(syncSummery == null)
				syncSummery = new Vector<CSSField>();
			if(recordCounter == null)
				recordCounter = new HashMap<Integer, RecordUpdateCounter>();
			isUpdateReceived = true;
			if(recordCounter.containsKey(cssField._Id)){
				recordCounter.get(cssField._Id).incrAddRec();
			}
			else
			{
				RecordUpdateCounter recordUpdateCounter = new RecordUpdateCounter();
				recordUpdateCounter._addColunter++;
				recordCounter.put(cssField._Id, recordUpdateCounter);
			}
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("MH.AddNotifyDrct"+ex.toString());
		}
		
	}

	public static void addNotification(CSSField cssField)
	{
		try
		{	
			// Both containers are created together here, so an existing recordCounter is replaced
			// whenever the list was null.
			if(syncSummery == null)
			{
				syncSummery = new Vector<CSSField>();
				recordCounter = new HashMap<Integer, RecordUpdateCounter>();
			}
			// Dropping the oldest entry once the size passes 8 keeps at most 9 entries: 9 becomes
			// 8, then the add below brings it back to 9.
			if(syncSummery.size() > 8) syncSummery.remove(0);		/*Avoid long list. Limit messages to a few lines*/
			
			boolean isAdded = true;
			isUpdateReceived = true;
			// Types 3, 4 and 5 only bump a counter and are not listed. A profile removal stores
			// the profile name and drops that profile's counts. A form removal is listed only if
			// its name is still found.
			switch(cssField._MsgType)
			{
			case 3 :			/* records added */
				isAdded = false;
				if(recordCounter.containsKey(cssField._Id))
					recordCounter.get(cssField._Id).incrAddRec();
				else
				{
					RecordUpdateCounter recordUpdateCounter = new RecordUpdateCounter();
					recordUpdateCounter._addColunter++;
					recordCounter.put(cssField._Id, recordUpdateCounter);
				}
				break;
			case 4 :			/* records updated */
				isAdded = false;
				if(recordCounter.containsKey(cssField._Id))
					recordCounter.get(cssField._Id).incrUpdtRec();
				else
				{
					RecordUpdateCounter recordUpdateCounter = new RecordUpdateCounter();
					recordUpdateCounter._updateCounter++;
					recordCounter.put(cssField._Id, recordUpdateCounter);
				}
				break;
			case 5 :			/* records deleted */
				isAdded = false;
				if(recordCounter.containsKey(cssField._Id))
					recordCounter.get(cssField._Id).incrDelRec();
				else
				{
					RecordUpdateCounter recordUpdateCounter = new RecordUpdateCounter();
					recordUpdateCounter._delCounter++;
					recordCounter.put(cssField._Id, recordUpdateCounter);
				}
				break;
			case 2 :			/* profile removed */
				cssField._Name = DBProfileHandler.getProfileName(cssField._Id);
				recordCounter.remove(cssField._Id);
				break;
			case 22 :			/* form removed */
				cssField._Name = DBProfileHandler.getFormName(cssField._Id);
				if(cssField._Name == null) isAdded = false;
				break;
			default:
				break;
			}
			if(isAdded)
				syncSummery.add(cssField);
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("MH.AddNotify"+ex.toString());
		}
	}

	public static Vector<Spanned> getMessageList()
	{
		Vector<Spanned> messgaeList = new Vector<Spanned>();
		try 
		{
			// Nothing is returned until an add method has set isUpdateReceived, even if
			// syncSummery holds entries.
			if (syncSummery != null && isUpdateReceived)
			{
				for(CSSField cssField : syncSummery) 
				{
					switch(cssField._MsgType)
					{
					case 21 :
						messgaeList.add(Html.fromHtml("<b>" + cssField._Name + "</b> form added"));
						break;
					case 22 :	
						// The name saved when the message was added is used.
						String formName = cssField._Name;
						messgaeList.add(Html.fromHtml("<b>" + formName + "</b> form removed"));
						break;
					case 26 :
						messgaeList.add(Html.fromHtml("<b>" + cssField._Name + "</b> form password changed"));
						break;
					case 1 :
						messgaeList.add(Html.fromHtml("<b>" + cssField._Name + "</b> profile added"));
						break;
					case 2 :
						messgaeList.add(Html.fromHtml("<b>" + cssField._Name + "</b> profile removed"));
						break;
					case 7 :
						messgaeList.add(Html.fromHtml("<b>" + CSSUtilities.getDeviceID() + "</b> user added/reset"));
						// Returns straight away, so later notices and all count lines are left out
						// of the result.
						return messgaeList;
					case 51 :
						messgaeList.add(Html.fromHtml("<b>" + cssField._Name + "</b> report added"));
						break;
					case 50 :
						messgaeList.add(Html.fromHtml("<b>" + cssField._Name + "</b> report removed"));
						break;
					case 12 :
						messgaeList.add(Html.fromHtml("<b>" + cssField._Name + "</b> profile password changed"));
						break;
					case 11 :
						messgaeList.add(Html.fromHtml("Application password changed"));
						break;
					default:
						continue;
					}
				}
				if(recordCounter != null)
					for(Map.Entry<Integer, RecordUpdateCounter> e : recordCounter.entrySet()) 
					{
						// Each count line pushes out the oldest line once more than 8 are held.
						if(messgaeList.size() > 8) messgaeList.remove(0);
						String profileName = DBProfileHandler.getProfileName(e.getKey())+" ";
						RecordUpdateCounter rec = e.getValue();
						String txtLine = "";
						// For 2 adds and 1 update this builds "2 Added 1 Updated ", shown after
						// the bold profile name and followed by " records"; a profile whose counts
						// are all zero gets no line.
						if(rec._addColunter > 0) txtLine += rec._addColunter + " Added ";
						if(rec._updateCounter > 0) txtLine += rec._updateCounter + " Updated ";
						if(rec._delCounter > 0) txtLine += rec._delCounter + " Deleted ";
						if(!txtLine.isEmpty()) 
							messgaeList.add(Html.fromHtml("<b>"+removeExtraCharacter(profileName)+"</b> "+txtLine+ " records"));
					}
			}
		}catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<MH.gMList"+ex.toString());
		}
		return  messgaeList;
	}

	/**
	 * Shortens strings over 19 characters to their first 16 plus "..", so a 20-character name
	 * becomes 18 characters. A null input makes length throw, which is swallowed, and null is
	 * returned.
	 */
	public static String removeExtraCharacter(String txtLine)
	{
		try { if(txtLine.length() > 19) txtLine = txtLine.substring(0, 16)+".."; } catch (Exception e) { }
		return txtLine;
	}

}
