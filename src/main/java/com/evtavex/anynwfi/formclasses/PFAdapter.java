/*
 * Shows each filter column held by an RtmFilterCollector as a row with a title and an editor, and
 * writes every edit back into that collector through a per-row TextWatcher. On bind, the title
 * comes from the column name and the text from the collector. Until the last row has been bound
 * once, the text comes from the request info's stored values instead. The column type sets the
 * touch handling and input type. For date and time column types, picker dialogs fill the editor
 * instead of typing, and that text change goes through the watcher into the collector. getResult
 * returns the same collector.
 */
package com.evtavex.anynwfi.formclasses;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.evtavex.anynwfi.utils.Logger;
import com.support.widget.EditTextComptImpl;
import com.support.widget.TextViewCompt;

import java.util.Calendar;

public class PFAdapter extends RecyclerView.Adapter<PFAdapter.ViewHolder> {

    private RtmFilterCollector rfCollector;
    /**
     * Row count is taken once from the collector in the constructor.
     */
    private int mCount;
    /**
     * hasFirstTimeViewed stays true until the last position has been bound; hasEnabled is applied
     * to every editor when its holder is created.
     */
    private boolean hasFirstTimeViewed = true, hasEnabled;

    public PFAdapter(RtmFilterCollector info, boolean hasEnabled) {
        rfCollector = info;
        this.hasEnabled = hasEnabled;
        mCount = rfCollector.getCount();
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        String columnName = rfCollector.getColumnName(position);
        // Drops the first and last characters, so a name like "[City]" is shown as "City"; the
        // name must have at least two characters.
        vh.mTitle.setText(columnName.subSequence(1, columnName.length() - 1));
        // Must run before setText below, because setText fires the watcher and the watcher writes
        // to whatever position it currently holds.
        vh.listener.updatePosition(position);
        String data = rfCollector.getData(position);
        // During the first pass the collector's own value is replaced by the request info's value
        // at the same position.
        if (hasFirstTimeViewed) {
            data = rfCollector.mReqInfo.getInfo().getData(position);
            if ((rfCollector.getCount() - 1) == position) {
                hasFirstTimeViewed = false;
            }
        }
        // This fires TextChangeListener.onTextChanged, so the collector's data at this position is
        // overwritten with the text now shown.
        vh.mEditor.setText(data);
        // Both calls run on every bind because holders are recycled, so a row that last showed a
        // date column must lose its touch listener and input type.
        handleDateColumn(vh.mEditor, rfCollector.getColumnType(position));
        applyValidation(vh.mEditor, rfCollector.getColumnType(position));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void handleDateColumn(final EditTextComptImpl editText, final int columnType) {
        try {
            // Types 2 and 4 open a date picker; type 4 then also asks for a time.
            if (columnType == 2 || columnType == 4) {
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean isOpen = false;
                        // Only the finger-up event opens the picker and is consumed; other touch
                        // actions return false and reach the editor.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            final Calendar c = Calendar.getInstance();
                            DatePickerDialog datePicker = new DatePickerDialog(editText.getContext(),
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                            // The picker's month is zero-based, hence the +1;
                                            // month and day are zero-padded to build yyyy-MM-dd,
                                            // e.g. month index 2 and day 5 give "-03-05".
                                            String strMonth = "" + (monthOfYear + 1);
                                            String strDayOfMonth = "" + dayOfMonth;
                                            if ((monthOfYear + 1) < 10) {
                                                strMonth = "0" + (monthOfYear + 1);
                                            }
                                            if (dayOfMonth < 10) {
                                                strDayOfMonth = "0" + dayOfMonth;
                                            }
                                            String strDate = year + "-" + strMonth + "-" + strDayOfMonth;
                                            if (columnType == 4) {
                                                handleTimeColumn(editText, strDate);
                                            } else {
                                                // Type 2 always stores midnight as the time part.
                                                editText.setText(strDate + " 00:00:00");
                                            }
                                        }
                                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                            datePicker.show();
                            isOpen = true;
                        }
                        return isOpen;
                    }
                });
            } else if (columnType == 3) {
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Type 3 has no date part, so a fixed "0000-00-00" prefix is passed on
                            // and the text ends up as "0000-00-00 HH:mm:00".
                            handleTimeColumn(editText, "0000-00-00");
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                // Any other type clears a listener left over from an earlier bind of this holder.
                editText.setOnTouchListener(null);
            }
        } catch (Exception e) {
            Logger.e("PFA_HDL | Handle date format", e);
        }
    }

    /**
     * Opens a 24-hour time picker preset to the current time and, on confirm, sets the editor to
     * data followed by the zero-padded time, e.g. 9:05 gives "<data> 09:05:00"; seconds are always
     * 00.
     */
    private void handleTimeColumn(final EditTextComptImpl editText, final String data) {
        final Calendar c = Calendar.getInstance();
        TimePickerDialog timePicker = new TimePickerDialog(editText.getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        editText.setText(data + " " + (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" : "") + minute + ":" + "00");
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        timePicker.show();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_filter, parent, false);
        // Each holder gets its own watcher, attached once in the ViewHolder constructor and
        // re-pointed by updatePosition on every bind.
        return new ViewHolder(v, new TextChangeListener());
    }

    /**
     * Holds the title and editor views of one row together with the watcher that feeds that
     * editor's text into the collector.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextChangeListener listener;
        TextViewCompt mTitle;
        EditTextComptImpl mEditor;

        public ViewHolder(View itemView, TextChangeListener listener) {
            super(itemView);
            mTitle = (TextViewCompt) itemView.findViewById(R.id.rq_textView);
            mEditor = (EditTextComptImpl) itemView.findViewById(R.id.rq_editText);
            mEditor.setEnabled(hasEnabled);
            this.listener = listener;
            mEditor.addTextChangedListener(listener);
        }
    }

    /**
     * Forwards every text change of one editor into the collector at the position set by the
     * latest bind.
     */
    private class TextChangeListener implements TextWatcher {

        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on each keystroke and on programmatic setText, storing the full current text,
            // not just the changed range.
            rfCollector.setData(position, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Type 1 gets the phone keypad; every other type, including the date and time types, gets
     * plain text input.
     */
    private void applyValidation(EditTextComptImpl editText, int dataType) {
        try {
            switch (dataType) {
                case 1:
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                default:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns the collector passed to the constructor, now holding the values entered or set in
     * the rows.
     */
    public RtmFilterCollector getResult() {
        return rfCollector;
    }
}
