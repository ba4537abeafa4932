package com.DB.android.anywhere.EvtavexLibrary;

import android.graphics.Point;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>
 * 	This class is used to keep the extra information related 
 * 	to the form.
 * </p> 
 */
public class ExtraFormInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/** This holds the Form Id */
	public int FormId;
	/** This holds the Form version */
	public int FormVersion = 0;
	/** This holds the status bar height */
	public int StatusBarHeight;
	/** This holds the name of the background image file name */ 
	public String BackgroundImageName;
	/** This holds the index */
	public int index;
	/** This holds the screen size */
	public Point ScreenSize;
	/** This holds the status of tab bar, Mark As true if tab bar is hide else Mark as false */
	public boolean IsHideBar;
	/** This holds the height of title bar */
	public int TitleBarHeight;
	/** This holds the height of tab bar */
	public int TabBarHeight;
	/** This holds the tab event info */
	public Vector<TabEventInfo> tabEventInfo;
	
	/**
	 * <p>
	 * 	This method is used to return the macro name. If isOpenMacro is true it returns the 
	 * 	open macro else it will return the close macro.
	 * </p>
	 * @param 	nTab The tab index whose open/close macro name to be returned.
	 * @param 	isOpenMacro True - means we want open macro name, False - means we 
	 * 			want close macro name.
	 * @return	Macro name, if exists else return null.
	 */
	public String getMacroName(int nTab, boolean isOpenMacro)
	{
		try {
			// Tab events are consulted only when FormVersion is above 5. Older forms always give
			// null.
			if (FormVersion > 5 && tabEventInfo != null) 
			{
				// An out-of-range nTab makes elementAt throw. The exception is caught and logged,
				// and the method returns null.
				TabEventInfo tabEvent = tabEventInfo.elementAt(nTab);
				if (tabEvent != null) 
					return isOpenMacro ? tabEvent.OpenMacro : tabEvent.CloseMacro;
			}
		} catch (Exception exp) {
			logHandler.getInstance().appendLogEntry("EFI_GMN | TID "+nTab+" | "+exp.toString());
		}
		// The result is null whenever there is no event, or the tab entry itself is null.
		return null;
	}
}
