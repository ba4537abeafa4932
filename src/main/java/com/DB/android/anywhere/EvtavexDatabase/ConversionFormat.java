package com.DB.android.anywhere.EvtavexDatabase;

/** <BR>Enum file for number format 
*  
*<BR> File: ConversionFormat.java
*<BR> Class: ConversionFormat.java
*<BR> Description: To handle number format.
*<BR>
*/
public class ConversionFormat {

	/**If data is formatted then use FORMATED*/
	public static final boolean FORMATED = true;
	/**If data is unformatted then use UNFORMATED*/
	public static final boolean UNFORMATED = false;
	/**Currency format*/
	public static final byte CURRENCY = 1;
	/**Standard format*/
	public static final byte STANDARD = 2;
	/**Decimal format*/
	public static final byte DECIMAL = 3;
	/**Decimal with currency format*/
	public static final byte DECIMALPLUSCURRENCY = 4;
	/**Decimal with standard format*/
	public static final byte DECIMALPLUSSTANDARD = 5;

	/**No format*/
	public static final byte GENRAL = 0;
	/**Format type value*/
	public byte nFormatType = ConversionFormat.GENRAL;

	/**
	 * decimalPlaces == -1 then all decimal places will be considered. <br> 
	 * decimalPlaces == n then n decimal places will be considered.<br>
	 * decimalPlaces == 0 then decimal places will be omitted. <br> 
	 */
	public int decimalPlaces = -1;


}
