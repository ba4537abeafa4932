/*
 * Static checks for text destined for a column of a java.sql.Types type. CheckValidations accepts
 * data that isEmptyData reports as empty, and checks ranges for the integer, double and float
 * types. It rejects a lone "-" for the numeric types it examines and accepts most others outright.
 * isValidateField only tests whether the text parses in the type's numeric group, and accepts
 * empty text and other types.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;

import java.sql.Types;

public class CheckDataTypeValidation {
    
    /**
	 * @param OriginalValue is actual value
	 * @param DataType is actual data type which is getting from RS.
	 * @return boolean value(return type)
	 * @see CSSUtilities#isEmptyData(String, int)
	 */
 public static boolean CheckValidations(String OriginalValue,int DataType)
  {
   final int intMaxVal = Integer.MAX_VALUE;
   final int intMinVal = Integer.MIN_VALUE;
   final float floatMaxVal= Float.MAX_VALUE;
   final double doubleMaxVal = Double.MAX_VALUE;
   double originalDoubleVal = 0;
   double originalFloatVal = 0;
   long originalLongVal = 0;
   int originalVal = 0;
   // The length is read before the try, so a null value throws to the caller instead of returning
   // false.
   int  length = OriginalValue.length();
   boolean isNumeric = true;
   try
   {
    // A result of 1 returns valid before any parsing.
    if(CSSUtilities.isEmptyData(OriginalValue, DataType)==1)
    {
		  return true;
    }
    else
    	{
			    switch(DataType)
			    {
			     case Types.ARRAY:
			      return true;
			     case Types.BIGINT:
			      return true;
			     case Types.BINARY:
			      return true;
			     case Types.BIT:
			      return true;
			     case Types.BLOB:
			      return true;
			     case Types.BOOLEAN:
			      return true;
			     case Types.CHAR:
			      return true;
			     case Types.DATE:
			      return true;
			     case Types.DECIMAL:
			      // DECIMAL and REAL are not parsed here; only a lone "-" is rejected, so text
			      // like "abc" passes.
			      if(OriginalValue.startsWith("-") && OriginalValue.length()==1)
			      {
			       isNumeric =false;
			      }
			      else
			      {
			       isNumeric =true;
			      }
			      return isNumeric;
			     case Types.DOUBLE:
			      originalDoubleVal = Double.parseDouble(OriginalValue);
			      // -MAX-1 rounds back to -Double.MAX_VALUE; an out-of-range string such as
			      // "1e400" parses to infinity and fails the upper bound.
			      double doubleMinVal1 = ((-1 * doubleMaxVal) - 1);
			      if(originalDoubleVal>doubleMaxVal||originalDoubleVal<doubleMinVal1||(OriginalValue.charAt(0) == '-')&&(length==1))
			      {      
			       isNumeric =false;
			      }
			      else
			      {
			       isNumeric =true;
			      }
			      if(OriginalValue.startsWith("-") && OriginalValue.length()==1)
			      {
			       isNumeric =false;
			      }
			      return isNumeric;
			     case Types.FLOAT:
			      originalFloatVal = Double.parseDouble(OriginalValue);
			      // Parsed as double, so "1e39" exceeds Float.MAX_VALUE and is rejected; the -1 in
			      // the lower bound is lost to rounding.
			      float floatMinVal = ((-1 * floatMaxVal) - 1);
			      if (originalFloatVal > floatMaxVal || originalFloatVal < floatMinVal || (OriginalValue.charAt(0) == '-') && (length == 1)) 
			      {
			       isNumeric = false;
			      } else 
			      {
			       isNumeric = true;
			      }
			      if(OriginalValue.startsWith("-") && OriginalValue.length()==1)
			      {
			       isNumeric =false;
			      }
			      return isNumeric;
			     case Types.INTEGER:
			      // Parsing as long lets values past the int range be compared: "2147483648"
			      // parses and fails the range test, and anything past the long range throws into
			      // the catch.
			      originalLongVal = Long.parseLong(OriginalValue);
					if (originalLongVal < intMinVal || originalLongVal > intMaxVal
							|| (OriginalValue.charAt(0) == '-') && (length == 1)) {
						isNumeric = false;
					} else {
						isNumeric = true;
					}
					if (OriginalValue.startsWith("-") && OriginalValue.length() == 1) {
						isNumeric = false;
					}
			      return isNumeric;
			     case Types.LONGVARBINARY:
			      return true;
			     case Types.LONGVARCHAR:
			      return true;
			     // NULL and NUMERIC are accepted without parsing.
			     case Types.NULL:
			     case Types.NUMERIC:
			      return true;
			     case Types.OTHER:
			      return true;
			     case Types.REAL:
			      if(OriginalValue.startsWith("-") && OriginalValue.length()==1)
			      {
			       isNumeric =false;
			      }
			      else
			      {
			       isNumeric =true;
			      }
			      return isNumeric;
			     case Types.REF:
			      return true;
			     case Types.TINYINT:
			      
			      // The initial true stands unless the range test fails, e.g. "200" gives false;
			      // text past the int range throws into the catch.
			      originalVal = Integer.parseInt(OriginalValue);
			      if (originalVal < -128 || originalVal > 127 || (OriginalValue.charAt(0) == '-') && (length == 1)){
			       isNumeric = false;
					}
			      if(OriginalValue.startsWith("-") && OriginalValue.length()==1)
			      {
			       isNumeric =false;
			      }
			      return isNumeric;
			     case Types.STRUCT:
			      return true;
			     case Types.TIME:
			      return true;
			     case Types.TIMESTAMP:
				      return true;
			     case Types.SMALLINT:
					    // The same long-then-range approach as INTEGER, with bounds -32768 to
					    // 32767.
					    originalLongVal = Long.parseLong(OriginalValue);
						if (originalLongVal < -32768 || originalLongVal > 32767
								|| (OriginalValue.charAt(0) == '-') && (length == 1)){
							isNumeric = false;
						}else {
							isNumeric = true;
						}
						if(OriginalValue.startsWith("-") && OriginalValue.length()==1)
						{
							isNumeric =false;
						}

					return isNumeric;
				case Types.VARBINARY:
					return true;
			    case Types.VARCHAR:
			     return true;
			    // ROWID and unlisted types leave the switch and return the initial true.
			    case Types.ROWID:
			    default:
			    	break;
			    }
    	}
   }
   catch(Exception ex)
   {
    // A parse failure lands here and yields false with a log entry.
    isNumeric = false;
    logHandler.getInstance().appendLogEntry("CDTV.CV");
   }
   return isNumeric;
  }
  
 
	/**
	 * This function checks the string's format like decimal , int , long etc.
	 * @param oneFieldText (input value)
	 * @param DataType
	 * @return boolean value
	 */
  public static boolean isValidateField(String oneFieldText, int DataType)
 	{
    try
  	{
		// Empty text is accepted; null text throws and the outer catch returns false.
		if(oneFieldText.length() < 1)
		{
     return true;
    }
   	
    switch (DataType)
    {
		
		case Types.SMALLINT:
	    case Types.TINYINT:
	    case Types.INTEGER:
	    	{
	    		try
	    		{
	    			int tempVal;
					// A decimal such as "12.7" is truncated to "12" before parsing, so it is
					// accepted. If that conversion fails, the text is left as is and parseInt
					// rejects it. The int-range check means SMALLINT and TINYINT accept any int
					// here.
					if (oneFieldText.contains(".")) {
						try {
							oneFieldText = "" + new Double(oneFieldText).longValue();
						} catch (Exception ignored) {

						}
					}
	    			tempVal = Integer.parseInt(oneFieldText);
	    			String strval=Integer.toString(tempVal);
	    			return true;
	    		}catch(NumberFormatException e){
	    			return false;
	    		}
			}
     case Types.DOUBLE:
     case Types.FLOAT:
     case Types.REAL:
     	{
	    	 try
	    		{
	    			double tempVal;
	    			tempVal = Double.parseDouble(oneFieldText);
	    			String strval=Double.toString(tempVal);
	    			return true;
	    		}catch(NumberFormatException ne){
	    			return false;
	    		}
		}
     case Types.NUMERIC:
     case Types.DECIMAL:
     	{
	    	try
	    		{
	    			double tempVal=0;
	    			tempVal = Double.parseDouble(oneFieldText);
	    			String strval = Double.toString(tempVal);
	    			return true;
	    		}catch(NumberFormatException ne){
	    			// Breaking out leads to the final return false, the same outcome as the other
	    			// groups' failures.
	    			break;
	    		}
    	}
     default:
    	 return true;
     }
    
    return false;
   }
    catch(Exception ef)
    {   
     return false;
    }
   
 }
  
 }
