/*
 * A button that holds one Date and lets the user edit it as a date, a time or both, chosen by
 * Mode_2. A tap opens the matching picker dialog, and the picker callbacks merge the chosen fields
 * into CurrentDate. A long press opens a context menu that switches Mode_2. setDate(Date) renders
 * the value using the user's date and time formats from SyncSettings, while getText and
 * setDate(String) use fixed yyyy-MM-dd and HH:mm:ss patterns for the stored value.
 */
package com.evtavex.anynwfi.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimeControl extends  AppCompatButton  implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    public int id;
    /**
     * Starts at 0, which matches no mode: taps do nothing, setDate(Date) leaves the text
     * unchanged, and getText uses the full date-time pattern.
     */
    public byte Mode_2;
    public Date CurrentDate;

    public DateTimeControl(Context context) {
        super(context);
        this.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.setOnClickListener(this);
        this.setTextSize(18);
        // A long press opens the context menu built in onCreateContextMenu, where the mode is
        // chosen.
        this.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                showContextMenu();
                return true;
            }
        }
                );
    }

    protected void onCreateContextMenu   (ContextMenu menu) {
        super.onCreateContextMenu(menu);
        try {
            MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        String name = item.getTitle().toString();
                        // 1 = date only, 2 = time only, 3 = date and time
                        switch (name)
                        {
                            case "Date": Mode_2 = 1; break;
                            case "Time": Mode_2 = 2; break;
                            case "DateTime": Mode_2 = 3; break;
                        }
                        setDate(CurrentDate);
                    } catch (Exception e) {
                    }
                    return true;
                }
            };
            MenuItem item = menu.add("Date");
            item.setOnMenuItemClickListener(handler);

            item = menu.add("Time");
            item.setOnMenuItemClickListener(handler);

            item = menu.add("DateTime");
            item.setOnMenuItemClickListener(handler);
            menu.setHeaderIcon(R.drawable.wdbvpo).setHeaderTitle("Select Action");

        } catch (Exception e) {
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Scrolls text that does not fit while focused, and cuts it with an ellipsis otherwise.
        if (focused) {
            this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        else {
            this.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Parses a stored value, then displays it through setDate(Date); null or empty clears the
     * value. Time-only mode still expects a full yyyy-MM-dd HH:mm:ss string. In date-and-time
     * mode, only a string longer than 10 characters is read with its time part, so a bare
     * yyyy-MM-dd value gets midnight. If parsing fails, the exception is printed and both
     * CurrentDate and the text stay as they were.
     */
    public void setDate(String dt) {
        try {
            if (dt == null) dt = "";
            if (dt.length() == 0) {
                CurrentDate = null;
                this.setText("");
            } else {
                switch (Mode_2) {
                    case 1: {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        CurrentDate = sdf.parse(dt);
                        break;
                    }
                    case 2: {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        CurrentDate = sdf.parse(dt);
                        break;
                    }
                    case 3: {
                        SimpleDateFormat sdf = null;
                        if (dt.length() > 10)
                            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        else
                            sdf = new SimpleDateFormat("yyyy-MM-dd");
                        CurrentDate = sdf.parse(dt);
                        break;
                    }
                }
                setDate(CurrentDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value in a fixed storage pattern, not the text shown: yyyy-MM-dd for dates,
     * HH:mm:ss for times, and yyyy-MM-dd HH:mm:ss otherwise. It returns an empty string when no
     * value is set.
     */
    @Override
    public CharSequence getText() {
        String dt="";
        try {
            if (CurrentDate == null)
                dt = "";
            else {
                SimpleDateFormat sdf;
                switch (Mode_2) {
                    case 1: {
                        sdf = new SimpleDateFormat("yyyy-MM-dd");
                        dt = sdf.format(CurrentDate);
                        break;
                    }
                    case 2: {
                        sdf = new SimpleDateFormat("HH:mm:ss");
                        dt = sdf.format(CurrentDate);
                        break;
                    }
                    case 3: {
                            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dt = sdf.format(CurrentDate);
                        break;
                    }
                    default: {
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dt = sdf.format(CurrentDate);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return dt;
    }

    /**
     * Stores the date and shows it in the user's chosen formats. Date format 0 to 3 gives
     * yyyy-MM-dd, MM-dd-yyyy, dd-MM-yyyy or dd-MMM-yyyy. Time format 0 gives 24-hour HH:mm and 1
     * gives 12-hour hh:mm a. Seconds are never shown.
     */
    public void setDate(Date dt) {
        CurrentDate=dt;
        if (CurrentDate == null)
            this.setText("");
        else {
            SimpleDateFormat sdf;
            String dtfmt="";
            switch (Mode_2) {
                case 1: {
                    // A date format outside 0 to 3 leaves dtfmt empty, so the text is cleared.
                    switch (SyncSettings.getInstance().getDateFormat()) {
                        case 0:
                            sdf = new SimpleDateFormat("yyyy-MM-dd");
                            dtfmt = sdf.format(CurrentDate);
                            break;
                        case 1:
                            sdf = new SimpleDateFormat("MM-dd-yyyy");
                            dtfmt = sdf.format(CurrentDate);
                            break;
                        case 2:
                            sdf = new SimpleDateFormat("dd-MM-yyyy");
                            dtfmt = sdf.format(CurrentDate);
                            break;
                        case 3:
                            sdf = new SimpleDateFormat("dd-MMM-yyyy");
                            dtfmt = sdf.format(CurrentDate);
                            break;
                    }
                    this.setText(dtfmt);
                    break;
                }
                case 2: {

                    switch (SyncSettings.getInstance().getTimeFormat()) {
                        case 0:
                            sdf = new SimpleDateFormat("HH:mm");
                            dtfmt = sdf.format(CurrentDate);
                            break;
                        case 1:
                            sdf = new SimpleDateFormat("hh:mm a");
                            dtfmt = sdf.format(CurrentDate);
                            break;

                    }
                    this.setText(dtfmt);
                    break;
                }
                case 3: {

                    // The pattern is built from both settings; for example, date format 2 with
                    // time format 1 gives dd-MM-yyyy hh:mm a. An unknown date format leaves only
                    // the time part, with a leading space.
                    switch (SyncSettings.getInstance().getDateFormat()) {
                        case 0:
                            dtfmt = "yyyy-MM-dd";
                            break;
                        case 1:
                            dtfmt = "MM-dd-yyyy";
                            break;
                        case 2:
                            dtfmt = "dd-MM-yyyy";
                            break;
                        case 3:
                            dtfmt = "dd-MMM-yyyy";
                            break;
                    }

                    switch (SyncSettings.getInstance().getTimeFormat()) {
                        case 0:
                            dtfmt += " HH:mm";
                            break;
                        case 1:
                            dtfmt += " hh:mm a";
                            break;

                    }
                    sdf = new SimpleDateFormat(dtfmt);
                    dtfmt = sdf.format(CurrentDate);
                    this.setText(dtfmt);
                    break;
                }
            }
        }
    }



    /**
     * Replaces only year, month and day, keeping the time of day from the current value, or from
     * the clock when empty. month is zero-based, as the picker gives it. In date-and-time mode a
     * 24-hour time picker follows, so the user sets both.
     */
    public void onDateSet(DatePicker view, int year,int month, int dayOfMonth)
    {
        Calendar cal = Calendar.getInstance();
        if (CurrentDate != null)
            cal.setTime(CurrentDate);
        cal.set(year, month, dayOfMonth);
        CurrentDate = cal.getTime();
        this.setDate(CurrentDate);

        if (Mode_2 == 3) {
            TimePickerDialog timedlg = new TimePickerDialog(this.getContext(), this,cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),true);
            timedlg.show();
        }
    }

    /**
     * Replaces hour and minute only. The date, seconds and milliseconds come from the current
     * value, or from the current moment when no value is set.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        if (CurrentDate != null)
            cal.setTime(CurrentDate);
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        CurrentDate = cal.getTime();
        this.setDate(CurrentDate);

    }

    @Override
    public void onClick(View view) {
        // An empty control opens its picker at the current date and time. Mode 3 starts with the
        // date picker and continues to the time picker from onDateSet.
        Date dt = CurrentDate;
        if (dt == null) dt = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        switch (Mode_2) {
            case 1: {
                DatePickerDialog datedlg = new DatePickerDialog(this.getContext(), this,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
                datedlg.show();
                break;
            }
            case 2: {
                TimePickerDialog timedlg = new TimePickerDialog(this.getContext(), this,cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),true);
                timedlg.show();
                break;
            }
            case 3: {
                DatePickerDialog datedlg = new DatePickerDialog(this.getContext(), this,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
                datedlg.show();
                break;
            }
        }
    }
}
