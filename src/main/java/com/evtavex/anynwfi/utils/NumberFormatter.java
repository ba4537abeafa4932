/*
 * Formats numbers as strings by a format code. Codes -1 and 0 use US digits without grouping, 1
 * uses the default locale's currency format and 2 the default locale's number format. Any other
 * code falls back to plain Java string conversion. Each call builds a new shared static formatter
 * first, so no settings carry over from an earlier call.
 */
package com.evtavex.anynwfi.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {

    /**
     * Shared formatter, replaced by applyInstance at the start of every get call.
     */
    static NumberFormat mFormatter;

    private static final int NOFORMAT = -1;

    private static final int GENERAL = 0;

    private static final int CURRENCY = 1;

    private static final int STANDARD = 2;

    /**
     * A dfFormat of zero or more caps the fraction digits, so GENERAL with dfFormat 2 turns
     * 3.14159 into "3.14"; a negative dfFormat keeps the formatter's default limit.
     */
    public static String get(int nfFormat, int dfFormat, double value) {
        String result = "";
        if (applyInstance(nfFormat)) {
            if (isDecimal(dfFormat)) {
                // Narrows the maximum to dfFormat while the minimum stays 0, so trailing zeros are
                // dropped and 2.5 with dfFormat 2 prints "2.5".
                mFormatter.setMaximumFractionDigits(dfFormat);
            }

            result = mFormatter.format(value);
        } else {
            result = "" + value;
        }
        return result;
    }

      /**
       * The int overload applies no fraction settings; 1234 with code 0 or with an unknown code
       * such as 5 gives "1234".
       */
      public static String get(int nfFormat,int value) {
        String result = "";
          if (applyInstance(nfFormat)) {
             result = mFormatter.format(value);
          } else {
             result = "" + value;
          }
        return result;
    }


    /**
     * Returns false for unknown codes and leaves mFormatter as it was, so the caller uses string
     * conversion instead.
     */
    private static boolean applyInstance(int nfFormat) {
        boolean applied = true;
        switch (nfFormat) {
            case NOFORMAT:
            case GENERAL:
                prepareGeneralInstance();
                break;

            case CURRENCY:
                prepareCurrencyInstance();
                break;

            case STANDARD:
                prepareStandardInstance();
                break;

            default:
                applied = false;
        }
        return applied;
    }

    /**
     * For a non-negative value this also resets the fraction range to 0..15 before the caller
     * narrows the maximum.
     */
    private static boolean isDecimal(int decimal) {
        boolean result = false;
        if (decimal >= 0) {
            result = true;
            mFormatter.setMaximumFractionDigits(15);
            mFormatter.setMinimumFractionDigits(0);
        }
        return result;
    }

    private static void prepareGeneralInstance() {
        mFormatter = NumberFormat.getNumberInstance(Locale.US);
        mFormatter.setGroupingUsed(false);
    }

    private static void prepareCurrencyInstance() {
        mFormatter = NumberFormat.getCurrencyInstance();
    }

    private static void prepareStandardInstance() {
        mFormatter = NumberFormat.getNumberInstance();
    }


}
