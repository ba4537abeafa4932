/*
 * Holds a wall-clock date and time as six plain integers and converts it between java.util Date
 * and Calendar values, text shaped "yyyy-MM-dd HH:mm:ss" (or either half alone), epoch
 * milliseconds and display strings. Each input path writes into or replaces the array field, and
 * each output path reads it back. That array is the only state, so the order in which setters run
 * decides which fields survive. Display methods take their format codes from the SyncSettings
 * singleton unless a date code is passed in, and use isDateAvailable and isTimeAvailable to drop a
 * half holding sentinel values. Every method except the getMonthName switch catches any exception
 * and keeps whatever it had built or stored so far.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A zero in a field means unset: an all-zero date or time triple is what the availability checks
 * treat as missing, so fresh instances and failed parses display as empty.
 */
public class TimeStamp {

    /**
     * Index 0 is the year, 1 the month counted from 1, 2 the day of month, 3 the hour from 0 to
     * 23, 4 the minute and 5 the second; no milliseconds or time zone are kept. It is public, so
     * callers may read, write or replace it, which is why the formatters check it for null.
     */
    public int[] array = { 0, 0, 0, 0, 0, 0 };

    /**
     * Reads the fields in the default time zone through Calendar.getInstance, adding one to
     * Calendar.MONTH because that field counts January as 0. If a call throws, the exception is
     * swallowed and fields not yet assigned stay zero.
     */
    public TimeStamp(Date dateToBeAssigned) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateToBeAssigned);
            array[0] = cal.get(Calendar.YEAR);
            array[1] = cal.get(Calendar.MONTH) + 1;
            array[2] = cal.get(Calendar.DAY_OF_MONTH);
            array[3] = cal.get(Calendar.HOUR_OF_DAY);
            array[4] = cal.get(Calendar.MINUTE);
            array[5] = cal.get(Calendar.SECOND);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the fields in the given calendar's own time zone, so the same instant can yield
     * different numbers than the Date constructor when the zones differ. A failure part way leaves
     * the later fields zero.
     */
    public TimeStamp(Calendar dateToBeAssigned) {
        try {
            array[0] = dateToBeAssigned.get(Calendar.YEAR);
            array[1] = dateToBeAssigned.get(Calendar.MONTH) + 1;
            array[2] = dateToBeAssigned.get(Calendar.DAY_OF_MONTH);
            array[3] = dateToBeAssigned.get(Calendar.HOUR_OF_DAY);
            array[4] = dateToBeAssigned.get(Calendar.MINUTE);
            array[5] = dateToBeAssigned.get(Calendar.SECOND);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds an instant from the six fields with GregorianCalendar in the default time zone.
     * That calendar is lenient by default, so out-of-range values roll over instead of failing:
     * minute 75 becomes 15 minutes into the next hour. An all-zero date still yields a large
     * negative value rather than 0.
     */
    public long toLong() {
        try {
            // array[1] holds a 1-based month, GregorianCalendar expects a 0-based one
            Calendar calendar = new GregorianCalendar(array[0], array[1] - 1, array[2], array[3], array[4], array[5]);
            // getTimeInMillis counts from the epoch, so the same stored fields give different
            // results under different default zones.
            return calendar.getTimeInMillis();
        } catch (Exception e) {
        }

        // 0 is also the epoch instant itself, so a caller cannot tell a failure from that instant
        // by the value alone.
        return 0;
    }

    /**
     * Accepts three shapes, chosen by which separators appear: both '-' and ':' mean "yyyy-MM-dd
     * HH:mm:ss", '-' alone means "yyyy-MM-dd", ':' alone means "HH:mm:ss", and a string with
     * neither sets nothing. Fields are filled left to right and parsing stops at the first failure
     * with earlier fields kept: "14:30" sets hour 14, finds no second colon in "30", throws inside
     * substring and leaves minute and second 0.
     */
    public TimeStamp(String dateToBeAssigned) {

        // dateToBeAssigned is null or empty, then return;
        if (dateToBeAssigned == null || dateToBeAssigned.length() == 0)
            return;

        try {
            int posHyphon;
            int posSpace;
            int posColon;

            // start with Date Part
            if (dateToBeAssigned.contains("-")) {
                // A time part is assumed whenever any colon appears, so the date must be followed
                // by a space and the time.
                if (dateToBeAssigned.contains(":")) {
                    posHyphon = dateToBeAssigned.indexOf('-');
                    // The year is everything before the first hyphen, so a leading minus sign
                    // leaves an empty year text and parseInt fails with nothing set.
                    array[0] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    posHyphon = dateToBeAssigned.indexOf('-');
                    // The month is kept as written, counted from 1, matching what the Date and
                    // Calendar paths store.
                    array[1] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    // Only the first space ends the day; an ISO 'T' in place of the space makes
                    // indexOf return -1, substring throws, and day and time stay zero.
                    posSpace = dateToBeAssigned.indexOf(' ');
                    array[2] = Integer.parseInt(dateToBeAssigned.substring(0, posSpace));
                    dateToBeAssigned = dateToBeAssigned.substring(posSpace + 1);

                    // start with Time Part
                    posColon = dateToBeAssigned.indexOf(':');
                    array[3] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    posColon = dateToBeAssigned.indexOf(':');
                    array[4] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    // The seconds take the whole remainder, so trailing text such as fractional
                    // seconds makes parseInt throw and leaves seconds 0.
                    array[5] = Integer.parseInt(dateToBeAssigned);
                } else {
                    // Date-only input leaves hour, minute and second untouched, which in a new
                    // object means zero.
                    posHyphon = dateToBeAssigned.indexOf('-');
                    array[0] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    posHyphon = dateToBeAssigned.indexOf('-');
                    array[1] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    // The day is the whole remainder, so any text after it makes parseInt fail and
                    // the day stays 0.
                    array[2] = Integer.parseInt(dateToBeAssigned);
                }

            } else {
                // A string with neither separator falls through here without assigning anything,
                // so the object stays all zeros.
                if (dateToBeAssigned.contains(":")) {
                    // start with Time Part
                    posColon = dateToBeAssigned.indexOf(':');
                    // Time-only input leaves the date fields at zero, which isDateAvailable
                    // reports as no date.
                    array[3] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    posColon = dateToBeAssigned.indexOf(':');
                    array[4] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    array[5] = Integer.parseInt(dateToBeAssigned);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same conversion as the Date constructor, but it overwrites the existing array in place, so a
     * failure part way leaves later fields holding their old values rather than zero.
     */
    public void setDate(Date dateToBeAssigned) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateToBeAssigned);
            array[0] = cal.get(Calendar.YEAR);
            array[1] = cal.get(Calendar.MONTH) + 1;
            array[2] = cal.get(Calendar.DAY_OF_MONTH);
            array[3] = cal.get(Calendar.HOUR_OF_DAY);
            array[4] = cal.get(Calendar.MINUTE);
            array[5] = cal.get(Calendar.SECOND);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike setDate(Date), this starts from a new zeroed array, so a failure part way leaves
     * later fields zero rather than stale, and anyone still holding the previous array keeps the
     * old values.
     */
    public void setDate(Calendar dateToBeAssigned) {

        array = new int[6];
        try {
            array[0] = dateToBeAssigned.get(Calendar.YEAR);
            array[1] = dateToBeAssigned.get(Calendar.MONTH) + 1;
            array[2] = dateToBeAssigned.get(Calendar.DAY_OF_MONTH);
            array[3] = dateToBeAssigned.get(Calendar.HOUR_OF_DAY);
            array[4] = dateToBeAssigned.get(Calendar.MINUTE);
            array[5] = dateToBeAssigned.get(Calendar.SECOND);
        } catch (Exception e) {
        }
    }

    /**
     * Same parsing as setDate(String), but all six fields are reset first. A time-only string
     * therefore clears the date, and a null, empty or unparseable string leaves an all-zero value
     * that both availability checks report as missing.
     */
    public void setDateWithClear(String dateToBeAssigned) {

        // The reset runs before the null check, so even null input clears the stored value.
        array = new int[] { 0, 0, 0, 0, 0, 0 };

        // dateToBeAssigned is null or empty, then return;
        if (dateToBeAssigned == null || dateToBeAssigned.length() == 0)
            return;

        try {
            int posHyphon;
            int posSpace;
            int posColon;

            // start with Date Part
            if (dateToBeAssigned.contains("-")) {
                if (dateToBeAssigned.contains(":")) {
                    // Because the array was just cleared, a parse that stops part way leaves every
                    // later field zero rather than stale.
                    posHyphon = dateToBeAssigned.indexOf('-');
                    array[0] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    posHyphon = dateToBeAssigned.indexOf('-');
                    array[1] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    posSpace = dateToBeAssigned.indexOf(' ');
                    array[2] = Integer.parseInt(dateToBeAssigned.substring(0, posSpace));
                    dateToBeAssigned = dateToBeAssigned.substring(posSpace + 1);

                    // start with Time Part
                    posColon = dateToBeAssigned.indexOf(':');
                    array[3] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    posColon = dateToBeAssigned.indexOf(':');
                    array[4] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    // As in the constructor, the seconds must be the last text in the string for
                    // parseInt to succeed.
                    array[5] = Integer.parseInt(dateToBeAssigned);
                } else {
                    posHyphon = dateToBeAssigned.indexOf('-');
                    array[0] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    posHyphon = dateToBeAssigned.indexOf('-');
                    array[1] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    array[2] = Integer.parseInt(dateToBeAssigned);
                }

            } else {
                // With no hyphen and no colon nothing is parsed, and the cleared zeros remain.
                if (dateToBeAssigned.contains(":")) {
                    // start with Time Part
                    posColon = dateToBeAssigned.indexOf(':');
                    array[3] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    posColon = dateToBeAssigned.indexOf(':');
                    array[4] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    array[5] = Integer.parseInt(dateToBeAssigned);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses like the String constructor but without clearing, so fields the input does not
     * mention keep their current values: "08:15:00" on a stored full timestamp changes only the
     * time.
     */
    public void setDate(String dateToBeAssigned) {

        // dateToBeAssigned is null or empty, then return;
        if (dateToBeAssigned == null || dateToBeAssigned.length() == 0)
            return;

        try {
            int posHyphon;
            int posSpace;
            int posColon;

            // start with Date Part
            if (dateToBeAssigned.contains("-")) {
                if (dateToBeAssigned.contains(":")) {
                    // Nothing was cleared, so a partial failure mixes new leading fields with old
                    // trailing ones; "14:30" here sets hour 14 but keeps the previous minute and
                    // second.
                    posHyphon = dateToBeAssigned.indexOf('-');
                    array[0] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    posHyphon = dateToBeAssigned.indexOf('-');
                    array[1] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    posSpace = dateToBeAssigned.indexOf(' ');
                    array[2] = Integer.parseInt(dateToBeAssigned.substring(0, posSpace));
                    dateToBeAssigned = dateToBeAssigned.substring(posSpace + 1);

                    // start with Time Part
                    posColon = dateToBeAssigned.indexOf(':');
                    array[3] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    posColon = dateToBeAssigned.indexOf(':');
                    array[4] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    array[5] = Integer.parseInt(dateToBeAssigned);
                } else {
                    posHyphon = dateToBeAssigned.indexOf('-');
                    array[0] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    posHyphon = dateToBeAssigned.indexOf('-');
                    array[1] = Integer.parseInt(dateToBeAssigned.substring(0, posHyphon));
                    dateToBeAssigned = dateToBeAssigned.substring(posHyphon + 1);

                    // Date-only input keeps the stored hour, minute and second.
                    array[2] = Integer.parseInt(dateToBeAssigned);
                }

            } else {
                // Time-only input keeps the stored year, month and day.
                if (dateToBeAssigned.contains(":")) {
                    // start with Time Part
                    posColon = dateToBeAssigned.indexOf(':');
                    array[3] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    posColon = dateToBeAssigned.indexOf(':');
                    array[4] = Integer.parseInt(dateToBeAssigned.substring(0, posColon));
                    dateToBeAssigned = dateToBeAssigned.substring(posColon + 1);

                    array[5] = Integer.parseInt(dateToBeAssigned);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always writes the full "yyyy-MM-dd HH:mm:ss" layout, with month through second padded to two
     * digits: hour 9, minute 5, second 0 give "09:05:00". The year is written as is. Sentinel or
     * zero fields are written out as digits rather than omitted, and the result is the shape the
     * String parser reads back.
     */
    public String getDateTimeStringForStorage() {
        String retVal = "";

        try {
            // Each ternary is parenthesised because + binds tighter than < and ?:; without the
            // parentheses the string built so far would become part of the condition.
            retVal = "" + array[0] + "-" + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-"
                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + " "
                    + ((array[3] < 10) ? "0" + array[3] : array[3]) + ":"
                    + ((array[4] < 10) ? "0" + array[4] : array[4]) + ":"
                    + ((array[5] < 10) ? "0" + array[5] : array[5]);
        } catch (Exception e) {
        }

        return retVal;
    }

    /**
     * Stores the values as given, month counted from 1 to match the rest of the array; nothing is
     * range-checked and the time fields are left untouched.
     */
    public void set_YEAR_MONTH_DAY(int year, int month, int day) {
        try {
            array[0] = year;
            array[1] = month;
            array[2] = day;
        } catch (Exception e) {
        }
    }

    /**
     * Sets hour and minute but not second, so a previous second stays. A 0-0-0 or 1-1-1 date is
     * swapped for the 1899-12-30 sentinel, which isDateAvailable still treats as no date, so
     * display output stays time-only while toLong works from a concrete calendar date.
     */
    public void set_HOUR_MINUTE(int hour, int minute) {
        try {
            array[3] = hour;
            array[4] = minute;

            // when date part is empty, then set date to 1899-12-30
            if ((array[0] == 0 && array[1] == 0 && array[2] == 0) || (array[0] == 1 && array[1] == 1 && array[2] == 1)) {
                array[0] = 1899;
                array[1] = 12;
                array[2] = 30;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps 1 to 12 onto three-letter English abbreviations regardless of locale. Any other number
     * returns "", so a bad month in the MMM formats yields two adjacent hyphens between day and
     * year.
     */
    public String getMonthName(int month) {
        switch (month) {
            case 1:
                return "Jan";
            case 2:
                return "Feb";
            case 3:
                return "Mar";
            case 4:
                return "Apr";
            case 5:
                return "May";
            case 6:
                return "Jun";
            case 7:
                return "Jul";
            case 8:
                return "Aug";
            case 9:
                return "Sep";
            case 10:
                return "Oct";
            case 11:
                return "Nov";
            case 12:
                return "Dec";

            default:
                return "";
        }
    }

    /**
     * Builds a display string from the caller's date format code and the time format from
     * SyncSettings. Each half appears only when its availability check passes, and a space joins
     * them only when both appear. Date codes outside 0 to 8, or time codes other than 0 and 1, add
     * nothing, so the result can be "". Any exception returns the text built so far.
     */
    public String getDateTimeStringByPreference(int DefaultDateFormat) {
        String retString = "";

        try {
            if (array != null) {
                // The settings lookup sits inside the try, so if it throws, the whole result is
                // empty even when a date could have been shown.
                int DefaultTimeFormat = SyncSettings.getInstance().getTimeFormat();

                // when only the time part is available, only the time is displayed
                if (isDateAvailable()) {
                    switch (DefaultDateFormat) {

                        case 0: // yyyy-MM-dd
                            retString += array[0] + "-" + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]);
                            break;

                        case 1: // MM-dd-yyyy
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "-" + array[0];
                            break;

                        case 2: // dd-MM-yyyy
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-" + array[0];
                            break;

                        // MMM goes through getMonthName, so the month text is English whatever the
                        // device locale.
                        case 3: // dd-MMM-yyyy
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + getMonthName(array[1]) + "-" + array[0];
                            break;

                        case 4: // yy-MM-dd
                            // substring(2) drops the first two characters, so a four-digit year
                            // keeps its last two digits. A one-digit year makes substring throw
                            // before anything is appended, and the call returns the empty text
                            // built so far.
                            String shortYear = String.valueOf(array[0]).substring(2);
                            retString += shortYear
                                    + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1])
                                    + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]);
                            break;

                        case 5: // MM.dd.yyyy
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "."
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "." + array[0];
                            break;

                        case 6: // MM.dd.yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "."
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "." + shortYear;
                            break;

                        case 7: // dd-MMM-yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + getMonthName(array[1]) + "-" + shortYear;
                            break;

                        case 8: // dd-MM-yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-" + shortYear;
                            break;
                    }
                }

                // An exact midnight, with hour, minute and second all zero, fails this check and
                // is omitted just like an unset time.
                if (isTimeAvailable()) {
                    // The space is added only after a date part, so time-only output has no
                    // leading blank.
                    if (retString.length() > 0)
                        retString += " ";

                    switch (DefaultTimeFormat) {
                        case 0: // 24 Hour
                            retString += ((array[3] < 10) ? "0" + array[3] : array[3]) + ":"
                                    + ((array[4] < 10) ? "0" + array[4] : array[4]) + ":"

                                    + ((array[5] < 10) ? "0" + array[5] : array[5]);
                            break;
                        case 1: // 12 Hour
                            // 12-hour conversion: 13 shows as 01 PM, 12 as 12 PM and hour 0 as
                            // 12 AM.
                            int hour = array[3];
                            String AM_PM = " AM";
                            if (array[3] >= 12) {
                                AM_PM = " PM";

                                if (hour != 12)
                                    hour -= 12;
                            }
                            if (hour == 0)
                                hour = 12;

                            // The 12-hour value is padded like the other fields, giving "01"
                            // rather than "1", and the AM/PM suffix carries its own leading space.
                            retString += ((hour < 10) ? "0" + hour : hour) + ":"
                                    + ((array[4] < 10) ? "0" + array[4] : array[4]) + ":"

                                    + ((array[5] < 10) ? "0" + array[5] : array[5]) + AM_PM;
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return retString;

    }

    /**
     * Same as the overload above except that the date format code also comes from SyncSettings, so
     * both halves follow the stored preferences.
     */
    public String getDateTimeStringByPreference() {
        String retString = "";

        try {
            if (array != null) {
                int DefaultDateFormat = SyncSettings.getInstance().getDateFormat();
                int DefaultTimeFormat = SyncSettings.getInstance().getTimeFormat();

                // when only the time part is available, only the time is displayed
                if (isDateAvailable()) {
                    // Codes and layouts here match the overload that takes the date code,
                    // including the short-year and month-name handling.
                    switch (DefaultDateFormat) {

                        case 0: // yyyy-MM-dd
                            retString += array[0] + "-" + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]);
                            break;

                        case 1: // MM-dd-yyyy
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "-" + array[0];
                            break;

                        case 2: // dd-MM-yyyy
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-" + array[0];
                            break;

                        case 3: // dd-MMM-yyyy
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + getMonthName(array[1]) + "-" + array[0];
                            break;

                        case 4: // yy-MM-dd
                            String shortYear = String.valueOf(array[0]).substring(2);
                            retString += shortYear
                                    + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1])
                                    + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]);
                            break;

                        case 5: // MM.dd.yyyy
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "."
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "." + array[0];
                            break;

                        case 6: // MM.dd.yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "."
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "." + shortYear;
                            break;

                        case 7: // dd-MMM-yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + getMonthName(array[1]) + "-" + shortYear;
                            break;

                        case 8: // dd-MM-yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-" + shortYear;
                            break;
                    }
                }

                if (isTimeAvailable()) {
                    if (retString.length() > 0)
                        retString += " ";

                    switch (DefaultTimeFormat) {
                        case 0: // 24 Hour
                            retString += ((array[3] < 10) ? "0" + array[3] : array[3]) + ":"
                                    + ((array[4] < 10) ? "0" + array[4] : array[4]) + ":"

                                    + ((array[5] < 10) ? "0" + array[5] : array[5]);
                            break;
                        // Hours 1 to 11 keep their value with AM, and 13 to 23 drop 12 with PM, so
                        // 23 becomes 11 PM.
                        case 1: // 12 Hour
                            int hour = array[3];
                            String AM_PM = " AM";
                            if (array[3] >= 12) {
                                AM_PM = " PM";
                                // 12 PM (noon) keeps hour 12
                                if (hour != 12)
                                    hour -= 12;
                            }
                            if (hour == 0)
                                hour = 12;

                            retString += ((hour < 10) ? "0" + hour : hour) + ":"
                                    + ((array[4] < 10) ? "0" + array[4] : array[4]) + ":"

                                    + ((array[5] < 10) ? "0" + array[5] : array[5]) + AM_PM;
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return retString;

    }

    /**
     * Returns only the time half in the preferred format, or "" when the time is all zeros, the
     * array is null or the time code is neither 0 nor 1; date fields are never read.
     */
    public String getTimeStringByPreference() {
        String retString = "";

        try {
            if (array != null) {
                int DefaultTimeFormat = SyncSettings.getInstance().getTimeFormat();

                if (isTimeAvailable()) {
                    if (retString.length() > 0)
                        retString += " ";

                    switch (DefaultTimeFormat) {
                        case 0: // 24 Hour
                            retString += ((array[3] < 10) ? "0" + array[3] : array[3]) + ":"
                                    + ((array[4] < 10) ? "0" + array[4] : array[4]) + ":"

                                    + ((array[5] < 10) ? "0" + array[5] : array[5]);
                            break;
                        case 1: // 12 Hour
                            int hour = array[3];
                            String AM_PM = " AM";
                            if (array[3] >= 12) {
                                AM_PM = " PM";

                                if (hour != 12)
                                    hour -= 12;
                            }
                            if (hour == 0)
                                hour = 12;

                            retString += ((hour < 10) ? "0" + hour : hour) + ":"
                                    + ((array[4] < 10) ? "0" + array[4] : array[4]) + ":"

                                    + ((array[5] < 10) ? "0" + array[5] : array[5]) + AM_PM;
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return retString;

    }

    /**
     * Date half only, in the caller's format. Time fields are ignored, and a sentinel or all-zero
     * date returns "".
     */
    public String getDateStringByPreference(int DefaultDateFormat) {
        String retString = "";

        try {
            if (array != null) {
                if (isDateAvailable()) {
                    // Format codes match those of getDateTimeStringByPreference, with the same
                    // short-year and month-name handling.
                    switch (DefaultDateFormat) {

                        case 0: // yyyy-MM-dd
                            retString += array[0] + "-" + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]);
                            break;

                        case 1: // MM-dd-yyyy
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "-" + array[0];
                            break;

                        case 2: // dd-MM-yyyy
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-" + array[0];
                            break;

                        case 3: // dd-MMM-yyyy
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + getMonthName(array[1]) + "-" + array[0];
                            break;

                        case 4: // yy-MM-dd
                            String shortYear = String.valueOf(array[0]).substring(2);
                            retString += shortYear
                                    + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1])
                                    + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]);
                            break;

                        case 5: // MM.dd.yyyy
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "."
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "." + array[0];
                            break;

                        case 6: // MM.dd.yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "."
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "." + shortYear;
                            break;

                        case 7: // dd-MMM-yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + getMonthName(array[1]) + "-" + shortYear;
                            break;

                        case 8: // dd-MM-yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-" + shortYear;
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return retString;

    }

    /**
     * Same as the overload above, but the date format code comes from SyncSettings.
     */
    public String getDateStringByPreference() {
        String retString = "";

        try {
            if (array != null) {
                int DefaultDateFormat = SyncSettings.getInstance().getDateFormat();
                if (isDateAvailable()) {
                    switch (DefaultDateFormat) {

                        case 0: // yyyy-MM-dd
                            retString += array[0] + "-" + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]);
                            break;

                        case 1: // MM-dd-yyyy
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "-" + array[0];
                            break;

                        case 2: // dd-MM-yyyy
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-" + array[0];
                            break;

                        case 3: // dd-MMM-yyyy
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + getMonthName(array[1]) + "-" + array[0];
                            break;

                        case 4: // yy-MM-dd
                            String shortYear = String.valueOf(array[0]).substring(2);
                            retString += shortYear
                                    + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1])
                                    + "-"
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]);
                            break;

                        case 5: // MM.dd.yyyy
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "."
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "." + array[0];
                            break;

                        case 6: // MM.dd.yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[1] < 10) ? "0" + array[1] : array[1]) + "."
                                    + ((array[2] < 10) ? "0" + array[2] : array[2]) + "." + shortYear;
                            break;

                        case 7: // dd-MMM-yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + getMonthName(array[1]) + "-" + shortYear;
                            break;

                        case 8: // dd-MM-yy
                            shortYear = String.valueOf(array[0]).substring(2);
                            retString += ((array[2] < 10) ? "0" + array[2] : array[2]) + "-"
                                    + ((array[1] < 10) ? "0" + array[1] : array[1]) + "-" + shortYear;
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return retString;

    }

    /**
     * Parses with the String constructor and formats only the date. A time-only, null or
     * unparseable string gives "". A parse that stops part way formats the fields that were set,
     * so a missing day shows as 00.
     */
    public static String getDateByPreference(String s) {
        String result = "";

        try {
            // A null or empty string leaves the new object all zeros, so the date check fails and
            // the result stays empty.
            TimeStamp t = new TimeStamp(s);
            result = t.getDateStringByPreference();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Parses, then formats only the time; a date-only string leaves the time at zero, so the
     * result is "".
     */
    public static String getTimeByPreference(String s) {
        String result = "";

        try {
            TimeStamp t = new TimeStamp(s);
            result = t.getTimeStringByPreference();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Parses, then formats both halves by the stored preferences; a time-only string yields just
     * the time and a date-only string just the date.
     */
    public static String getDateTimeByPreference(String s) {
        String result = "";

        try {
            TimeStamp t = new TimeStamp(s);
            result = t.getDateTimeStringByPreference();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns false for the three sentinel date triples and also, through the caught exception,
     * when array is null or too short. Any other triple counts as a date, even an impossible one
     * such as month 13.
     */
    public boolean isDateAvailable() {
        boolean result = false;
        try {
            // 0-0-0, 1-1-1 and 1899-12-30 mean that no date is set
            if ((array[0] == 0 && array[1] == 0 && array[2] == 0) || (array[0] == 1 && array[1] == 1 && array[2] == 1)
                    || (array[0] == 1899 && array[1] == 12 && array[2] == 30)) {
                return result;
            }

            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The time counts as unset only when hour, minute and second are all zero, so a lone non-zero
     * second is enough to show it; a null array gives false.
     */
    public boolean isTimeAvailable() {
        boolean result = false;
        try {
            if ((array[3] == 0 && array[4] == 0 && array[5] == 0)) {
                return result;
            }

            result = true;
        } catch (Exception e) {
        }
        return result;
    }
}
