package com.evtavex.anynwfi.dialog;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.LookupMappingHandler;

/**
 * Drop-down list of lookup rows under a form control. Each filter asks the listener for the
 * lookup query and runs it on the lookup profile's database; a picked row goes back through
 * onItemClick, and closing the list without a pick through onNothingSelected.
 */
public class LookupMappingDialog {

    public interface OnLookupMappingListener {
        void onItemClick(Cursor cursor, int position);

        String getQuery(String filter);

        void onNothingSelected();
    }

    private ListPopupWindow popup;
    private CursorAdapter adapter;
    private OnLookupMappingListener listener;
    private int lProfileDest;
    private boolean isItemSelected;

    public LookupMappingDialog(Context context, View anchor) {
        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        popup.setModal(false);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    isItemSelected = true;
                    Cursor c = adapter.getCursor();
                    c.moveToPosition(position);
                    listener.onItemClick(c, position);
                    popup.dismiss();
                } catch (Exception e) {
                    Logger.e("LMD_OIC", e);
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isItemSelected && listener != null) {
                    listener.onNothingSelected();
                }
            }
        });
    }

    public void setLookupProfileDestination(int dest) {
        lProfileDest = dest;
    }

    public void setOnLookupMappingListener(OnLookupMappingListener listener) {
        this.listener = listener;
    }

    /**
     * The rows show the display column: column 3 of the lookup query on newer forms, else the
     * lookup column 2.
     */
    public void setAdapter(String[] columns, final boolean isLatestLookup) {
        adapter = new CursorAdapter(popup.getAnchorView().getContext(), null, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ((TextView) view).setText(cursor.getString(isLatestLookup ? 3 : 2));
            }
        };
        popup.setAdapter(adapter);
    }

    /**
     * Re-queries the lookup rows for the filter; no query or no row closes the list.
     */
    public void filter(String filter) {
        try {
            String query = listener.getQuery(filter);
            Cursor cursor = (query == null) ? null : LookupMappingHandler.getCursor(query, lProfileDest);
            if (cursor == null) {
                adapter.changeCursor(null);
                dismiss();
                return;
            }
            adapter.changeCursor(cursor);
            isItemSelected = false;
            if (!popup.isShowing()) {
                popup.show();
            }
        } catch (Exception e) {
            Logger.e("LMD_FLT", e);
        }
    }

    public boolean isPopupShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
