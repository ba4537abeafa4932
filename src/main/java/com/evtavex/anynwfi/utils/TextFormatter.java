/*
 * Static helpers that reshape text box display text. One takes a TextBoxInfo and either re-renders
 * a timestamp or trims; the other trims by a bare mode number. Both return the input unchanged for
 * unknown selector values, and both log errors instead of throwing.
 */
package com.evtavex.anynwfi.utils;

import com.DB.android.anywhere.EvtavexDatabase.TrimUtils;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.TextBoxInfo;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;

// utility class for formatting texts
public class TextFormatter {

    /**
     * Follows the same rules as TextBoxHelper.wrapText. Content type 10 becomes a date (1), time
     * (2) or date-time (3) string by user preference; any other type is trimmed left (1), right
     * (2) or on both sides (3), chosen by Arg_Int_1. A failure, including a null tbInfo, is
     * logged, and the text is returned as it stood before the failing step.
     */
    public static String wrapText(TextBoxInfo tbInfo, String tempText) {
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

    /**
     * Trims without a TextBoxInfo: mode 1 trims left, 2 trims right and 3 trims both sides, while
     * any other mode, 0 included, leaves the text untouched. Each branch catches and logs its own
     * failure, so a failing trim returns the original text.
     */
    public static String wrapText(int wrapMode, String tempText) {
        switch (wrapMode) {
            case 1:
                try {
                    tempText = TrimUtils.trimLeft(tempText);
                } catch (Exception e) {
                    logHandler.getInstance().appendLogEntry("<FC.TXT.SText>" + e.toString());
                }
                break;
            case 2:
                try {
                    tempText = TrimUtils.trimRight(tempText);
                } catch (Exception e) {
                    logHandler.getInstance().appendLogEntry("<FC.TXT.SText>" + e.toString());
                }
                break;
            case 3:
                try {
                    tempText = TrimUtils.trim(tempText);
                } catch (Exception e) {
                    logHandler.getInstance().appendLogEntry("<FC.TXT.SText>" + e.toString());
                }
                break;
        }
        return tempText;
    }
}
