/*
 * Wraps one TextBoxInfo and turns its settings into what a text box view needs: focus macro names,
 * Gravity flags, trimmed or date-formatted display text, number formatting, and the SQL text for
 * lookup searches. Every method reads the tbInfo passed to the constructor, so later changes to
 * that object show up in later calls. Several methods catch exceptions and fall back to a default
 * or to the unchanged input instead of throwing.
 */
package com.evtavex.anynwfi.utils;

import android.view.Gravity;

import com.DB.android.anywhere.EvtavexDatabase.ConversionFormat;
import com.DB.android.anywhere.EvtavexDatabase.TrimUtils;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.TextBoxInfo;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class TextBoxHelper {

    private TextBoxInfo tbInfo;
    /**
     * Menu item identifiers numbered 1 to 7; no method in this class reads them.
     */
    public static final int MNU_CLEAR  = 1;
    public static final int MNU_COPY = 2;
    public static final int MNU_PASTE = 3;
    public static final int MNU_BARCODE = 4;
    public static final int MNU_SHOWONMAP = 5;
    public static final int MNU_GETLOC = 6;
    public static final int MNU_OCR = 7;

    public TextBoxHelper(TextBoxInfo info){
        tbInfo = info;
    }

    /**
     * Picks the got-focus macro when hasFocus is true, otherwise the lost-focus one. A null name
     * becomes an empty string, and if reading tbInfo throws (for example when tbInfo is null) the
     * error is logged and the empty string is returned.
     */
    public String getMacro(boolean hasFocus) {
        String macroName = "";
        try {
            if (hasFocus){
                macroName = tbInfo.GotFocusMacro;
            } else {
                macroName = tbInfo.LostFocusMacro;
            }
            if (macroName == null)
                macroName = "";
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("FRB_MCR",e);
        }
        return macroName;
    }

    /**
     * Combines a horizontal and a vertical Gravity flag with OR. Alignment 1 gives center, 2 gives
     * right and any other value gives left. When version is above 16, VerticalAlignment 0 is top,
     * 1 is center and any other value is bottom; older versions always center vertically. Example:
     * Alignment 2, version 17, VerticalAlignment 1 gives RIGHT | CENTER_VERTICAL. A null tbInfo is
     * caught and leaves plain LEFT.
     */
    public int getTextAlignment() {
        int alignment = Gravity.LEFT;
        try {
            if (tbInfo.Alignment == 1)
                alignment = Gravity.CENTER_HORIZONTAL;
            else if (tbInfo.Alignment == 2)
                alignment = Gravity.RIGHT;
            if (tbInfo.version > 16) {
                if (tbInfo.VerticalAlignment == 0)
                    alignment |= Gravity.TOP;
                else if (tbInfo.VerticalAlignment == 1)
                    alignment |= Gravity.CENTER_VERTICAL;
                else
                    alignment |= Gravity.BOTTOM;
            }else
                alignment |= Gravity.CENTER_VERTICAL;
        } catch (Exception e) {
        }
        return alignment;
    }

    //wrap specify trim orientation
    public String wrapText(String tempText) {
        // Content type 10 is parsed as a timestamp and shown as a date (1), a time (2) or both
        // (3), in the user's preferred format. Any other content type is trimmed left (1), right
        // (2) or on both sides (3), chosen by Arg_Int_1. Any other selector value returns the text
        // unchanged, and so does a logged exception. TextFormatter.wrapText(TextBoxInfo, String)
        // repeats this logic.
        try {
            if (tbInfo.ContentType == 10) {
                TimeStamp currentDate = new TimeStamp("");
                currentDate.setDateWithClear(tempText);

                switch (tbInfo.Arg_Short_1) {
                    case 1:
                        tempText = currentDate.getDateStringByPreference();
                        break;
                    case 2:
                        tempText = currentDate.getTimeStringByPreference();
                        break;
                    case 3:
                        tempText = currentDate.getDateTimeStringByPreference();
                        break;
                }
            } else {
                switch (tbInfo.Arg_Int_1) {
                    case 1:
                        tempText = TrimUtils.trimLeft(tempText);
                        break;
                    case 2:
                        tempText = TrimUtils.trimRight(tempText);
                        break;
                    case 3:
                        tempText = TrimUtils.trim(tempText);
                        break;
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<FC.TXT.SText>" + e.toString());
        }
        return tempText;
    }

    public boolean isAttachedLMapping(){
        return tbInfo.isLFieldMapped;
    }

    public int getLookupVersion(){
        // Text boxes saved with a version above 8 use lookup version 4, all others use 3;
        // isLatestLookup makes the same test.
        int nVal = 3;
        if (tbInfo.version > 8)
            nVal = 4;
        return nVal;
    }

    public boolean isLatestLookup(){
        return tbInfo.version > 8;
    }

    /**
     * Compares the control id without regard to case; a null ControlID throws inside the try and
     * counts as no match.
     */
    public boolean isControl(String controlId){
        try {
            if (tbInfo.ControlID.equalsIgnoreCase(controlId))
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Content types 3 and 5 always hide the text; type 6 hides it only when its isHideText flag is
     * set.
     */
    public boolean isHideText(){
        return tbInfo.ContentType == 3 || tbInfo.ContentType == 5
                || (tbInfo.ContentType == 6 && tbInfo.isHideText);
    }

    /**
     * Builds a SELECT from the stored LQuery prefix against the lookup profile table and always
     * excludes rows whose recordStatus is -6 or 3. qType 1 adds a case-insensitive contains
     * filter, 2 adds an exact case-insensitive match, and any other value adds no filter. Example:
     * text O'Neil with qType 2 appends AND [col] = 'O''Neil' COLLATE NOCASE. A null text is joined
     * in as the word null inside the quotes.
     */
    public String getQuery(final String text, final boolean isLvColumn, final byte qType) {
        String column;
        if (isLvColumn)
            column = tbInfo.LVColumn;
        else
            column = tbInfo.LColumn;
        // escape single quotes so the search text stays inside the SQL literal
        String safeText = text == null ? null : text.replace("'", "''");
        String query = tbInfo.LQuery + " FROM [" + tbInfo.LProfile + "] WHERE (recordStatus != '-6' AND recordStatus != '3')";
        switch (qType) {
            case 1:
                query += " AND [" + column + "] LIKE '%" + safeText + "%' COLLATE NOCASE";
                break;
            case 2:
                query += " AND [" + column + "] = '" + safeText + "' COLLATE NOCASE";
                break;
        }
        return query;
    }

    // empty values are not formatted
    private boolean isSkipFormatter(String text){
        // A null text throws on isEmpty, which is caught, so null is not skipped and goes on to
        // the formatter, where its parse fails and is logged.
        boolean skip = false;
        try {
            if (text.isEmpty())
                skip = true;
        } catch (Exception e) {
        }
        return skip;
    }

    /**
     * nFormatType picks the format. Types 1 and 2 parse a whole number and apply the default
     * locale's currency or grouped number format. Type 3 uses US symbols with no grouping, and
     * types 4 and 5 parse a double for currency or number format. In types 3 to 5, decimalPlaces
     * caps the fraction digits only when it is 0 or more. Example: type 3, decimalPlaces 2, text
     * 1234.567 gives 1234.57. Text that cannot be parsed, such as 12.5 under type 1, is logged and
     * returned unchanged.
     */
    public String getFormattedText(ConversionFormat nFormatType, String text) {
        try {
            if (!isSkipFormatter(text)) {
                switch (nFormatType.nFormatType) {
                    case 1:
                        NumberFormat nFormat = NumberFormat
                                .getCurrencyInstance();
                        text = nFormat.format(Integer.parseInt(text));
                        break;
                    case 2:
                        nFormat = NumberFormat.getNumberInstance();
                        text = nFormat.format(Integer.parseInt(text));
                        break;
                    case 3:
                        DecimalFormat mFormatter = new DecimalFormat();
                        mFormatter.setDecimalFormatSymbols(new DecimalFormatSymbols(
                                Locale.US));
                        mFormatter.setMinimumFractionDigits(0);
                        mFormatter.setGroupingUsed(false);
                        if(nFormatType.decimalPlaces>=0) {
                            mFormatter
                                    .setMaximumFractionDigits(nFormatType.decimalPlaces);
                        }
                        text = mFormatter.format(Double.parseDouble(text));
                        break;
                    case 4:
                        nFormat = NumberFormat.getCurrencyInstance();
                        if(nFormatType.decimalPlaces>=0) {
                            nFormat
                                    .setMaximumFractionDigits(nFormatType.decimalPlaces);
                        }
                        text = nFormat.format(Double
                                .parseDouble(text));
                        break;
                    case 5:
                        nFormat = NumberFormat.getNumberInstance();
                        if(nFormatType.decimalPlaces>=0) {
                            nFormat
                                    .setMaximumFractionDigits(nFormatType.decimalPlaces);
                        }
                        text = nFormat.format(Double.parseDouble(text));
                        break;
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("TBH_FRT"
                    + e.toString());
        }
        return text;
    }
}
