/*
 * Picks an ISO-8859 charset name for the device's default language, falling back to UTF-8.
 * getCharsetName lazily builds a shared static list of English language names, looks up the
 * current language in it, and maps the found position to a charset through fixed index ranges.
 * availableCharsets separately lists, and logs, every charset name the runtime reports.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.Vector;

public class EncodeLanguageList {

	/**
	 * Shared language list; it stays null until the first getCharsetName call creates and fills
	 * it, and its positions carry the meaning used by the index ranges.
	 */
	public static  Vector<String> lanugage;

	/**
	 * Appends 34 names in the exact order the ranges in getCharsetName depend on. The list must
	 * already exist, as getCharsetName ensures, and each extra call appends another copy.
	 */
	public static void initLanguageList()
	{
//		0:albanian
//		1:catalan
//		2:danish
//		3:dutch
//		4:english
//		5:finnish
//		6:french
//		7:german
//		8:irish
//		9:icelandic
//		10:italian
//		11:norwegian
//		12:portuguese
//		13:spanish
//		14:swedish
//		15:czech
//		16:german
//		17:hungarian
//		18:polish
//		19:croatian
//		20:slovak
//		21:esperanto
//		22:turkish
//		23:estonian
//		24:latvian
//		25:lithuanian
//		26:bulgarian
//		27:russian
//		28:serbian
//		29:ukrainian
//		30:arabic
//		31:greek
//		32:hebrew
//		33:turkish

		lanugage.add("albanian");
		lanugage.add("catalan");
		lanugage.add("danish");
		lanugage.add("dutch");
		lanugage.add("english");
		lanugage.add("finnish");
		lanugage.add("french");
		lanugage.add("german");
		lanugage.add("irish");
		lanugage.add("icelandic");
		lanugage.add("italian");
		lanugage.add("norwegian");
		lanugage.add("portuguese");
		lanugage.add("spanish");
		lanugage.add("swedish");

		lanugage.add("czech");
		lanugage.add("german");
		lanugage.add("hungarian");
		lanugage.add("polish");
		lanugage.add("croatian");
		lanugage.add("slovak");

		lanugage.add("esperanto");
		lanugage.add("turkish");
		lanugage.add("estonian");
		lanugage.add("latvian");
		lanugage.add("lithuanian");

		lanugage.add("bulgarian");
		lanugage.add("russian");
		lanugage.add("serbian");
		lanugage.add("ukrainian");

		lanugage.add("arabic");
		lanugage.add("greek");
		lanugage.add("hebrew");
		lanugage.add("turkish");

	}

	public static String getCharsetName()
	{
		try{
			// The list is built only on the first call; later calls reuse it.
			if(lanugage==null)
			{
				lanugage = new Vector<String>();
				initLanguageList();
			}

			// The display name is given in English, so it can match the names in the list.
			String strLanguage = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
			strLanguage = strLanguage.toLowerCase(Locale.ENGLISH);

			// indexOf gives -1 for a language not listed and the first position for a repeated
			// name. So "german" yields 7, not 16, and "turkish" yields 22, not 33.
			int index= lanugage.indexOf(strLanguage);

			// Example: "russian" gives 27, which falls in 26..29 and returns ISO-8859-5; "french"
			// gives 6, which returns ISO-8859-1.
			if(index>=0 && index<=14)
				return "ISO-8859-1" ;
			else if(index>=15 && index<=20)
				return "ISO-8859-2" ;
			else if(index>=21 && index<=22)
				return "ISO-8859-3" ;
			else if(index>=23 && index<=25)
				return "ISO-8859-4" ;
			else if(index>=26 && index<=29)
				return "ISO-8859-5" ;
			else if(index==30 )
				return "ISO-8859-6" ;
			else if(index==31 )
				return "ISO-8859-7" ;
			else if(index==32 )
				return "ISO-8859-8" ;
			else if(index==33 )
				return "ISO-8859-9" ;
		}
		catch(Exception ex){logHandler.getInstance().appendLogEntry("<ELL.gCSN>" + ex.toString());}

		// Reached when the language is not listed (index -1) or an exception was logged.
		return "UTF-8";

	}
	
	/**
	 * Returns the runtime's charset names in the sorted order of Charset.availableCharsets. If an
	 * exception occurs, it returns the names collected up to that point.
	 */
	public Vector<String> availableCharsets()
	{
		Vector<String> availableSet = new Vector<String>();
		try{
			SortedMap<String, Charset> charSet = Charset.availableCharsets();
			for (Map.Entry<String, Charset> entry : charSet.entrySet())
			{
				logHandler.getInstance().appendLogEntry(entry.getKey());
				availableSet.add(entry.getKey());
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<ELL.availChar>" + ex.toString());			
		}
		
		return availableSet;
	}
}
