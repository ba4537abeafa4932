/*
 * Converts text to numbers only when it is a plain signed decimal such as "-3.9"; anything else,
 * including null, gives 0.
 */
package com.DB.android.anywhere.EvtavexLibrary;

public class NumericParser {

	public static boolean isNumeric(String s) {
		return s.matches("[-+]?\\d+(\\.\\d+)?");
	}

	public static int parseInt(String s)
	{
		try
		{
			if(isNumeric(s))
				return Double.valueOf(s).intValue();
		}catch(Exception ex){}
		return 0;
	}
	
	public static double parseDouble(String s){
		try
		{
			if(isNumeric(s))
				return Double.valueOf(s);
		}catch(Exception ex){}
		return (double)0;
	}
}
