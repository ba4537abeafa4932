/*
 * Lists a profile's columns and, when a numeric column is tapped, opens a second dialog where the
 * user taps through number formats (GENERAL, CURRENCY, STANDARD) and, for decimal types, decimal
 * places from Auto to 15. Per-column settings are loaded from SyncSettings as int arrays indexed
 * by column, edited in place through the shared fields pos, dFormat, nFormat, nfText and
 * dfCounter, and written back when the inner OK is pressed. The outer OK only notifies the
 * listener. A click must set pos and mFormatterType before showNumberFormatter runs, because that
 * method loads the arrays that showNumberFormat then reads at pos.
 */
package com.evtavex.anynwfi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.ListDialog;
import com.DB.android.anywhere.EvtavexDatabase.RowData;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.listener.OnRecyclerItemClicked;
import com.evtavex.vision.R;

import java.sql.Types;

public class NumberFormatDialog {
    private Context context;
    private ProfileInfo pInfo;
    /**
     * Label currently shown by the number-format switcher; useNumFormat advances it, and
     * getNumType and getDetails derive the stored code and description from it.
     */
    private String nfText = "GENERAL";
    /**
     * dfCounter holds the value the next tap on the decimal switcher will show, with -1 meaning
     * Auto; pos is the column index used for every array read and write.
     */
    private int dfCounter = -1, pos = 0;
    /**
     * dFormat holds the number format code for integer columns and the decimal places for decimal
     * columns; nFormat holds the number format code for decimal columns.
     */
    int[] dFormat, nFormat;
    /**
     * Set to 0 for integer columns, 1 for decimal columns and -1 otherwise; it decides which array
     * receives the number format code.
     */
    private int mFormatterType = -1;

    private OnFormatChangedListener listener;

    /**
     * Both switchers share this factory, and each TextSwitcher calls it to build the two TextViews
     * it alternates between.
     */
    private ViewSwitcher.ViewFactory mFactory = new ViewSwitcher.ViewFactory() {
        public View makeView() {
            TextView t = new TextView(context);
            t.setSingleLine();
            t.setTextAppearance(context, R.style.TextAppearance_AppCompat_Large);
            t.setTypeface(EvtavexDatabase.getTypeFace(7));
            return t;
        }
    };

    public NumberFormatDialog(Context ctx, ProfileInfo pInfo) {
        this.context = ctx;
        this.pInfo = pInfo;
    }

    /**
     * Returns this so the setter can be chained before show().
     */
    public NumberFormatDialog setOnFormatChangedListener(OnFormatChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        RowData[] dataSet = DBProfileHandler.getProfileStructure(pInfo.Name, pInfo.Destination);
        ListDialog lDialog = new ListDialog(context, dataSet);
        lDialog.setTitle(pInfo.Name);
        lDialog.setOnRecyclerItemClicked(new OnRecyclerItemClicked() {
            @Override
            public void onItemClicked(View v, int position) {
                // A list row maps to a column index by adding 4, so row 2 reads columnType element
                // 6 and later edits array slot 6.
                pos = position + 4;
                byte formatterType = -1;

                // Check data type
                switch (pInfo.columnType.elementAt(pos).shortValue()) {
                    case Types.TINYINT:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                        formatterType = 0;
                        break;

                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                        formatterType = 1;
                        break;

                }

                // Stored before the formatter opens because showNumberFormat reads this field to
                // pick dFormat or nFormat.
                mFormatterType = formatterType;

                // Any other column type keeps -1, so the tap opens nothing.
                if (formatterType != -1)
                    showNumberFormatter(pos, formatterType);
            }
        });
        // Settings are already saved by the inner dialog's OK; this button only tells the listener
        // to refresh.
        lDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onFormatChanged();
            }
        });
        // Closes without notifying the listener; changes saved by the inner dialog stay saved.
        lDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        lDialog.create().show();
    }

    private void showNumberFormatter(int dataType, byte formatterType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout myRoot = new LinearLayout(context);
        myRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // With a non-null root, inflate attaches the layout to myRoot and returns myRoot itself,
        // so rootLayout and myRoot are the same LinearLayout.
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(com.DB.android.anywhere.EvtavexDatabase.R.layout.layout_number_format, myRoot);

        // Both arrays are reloaded on every open and sized by the column count, so pos must be
        // below columnNames.size().
        dFormat = SyncSettings.getInstance().getNumberFormat(pInfo.ProfileID, pInfo.columnNames.size());
        nFormat = SyncSettings.getInstance().getCurrency(pInfo.ProfileID, pInfo.columnNames.size());
        // The names are crossed: switchers take `out` (slide in from the left) as the entering
        // animation and `in` (slide out to the right) as the leaving one.
        Animation in = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
        Animation out = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);

        showNumberFormat(rootLayout, in, out);

        // Only decimal columns get the decimal-places row; showDecimalFormatter makes its views
        // visible.
        if (formatterType == 1)
            showDecimalFormatter(rootLayout, in, out);


        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Number Format");
        alert.setView(myRoot);
        // Not cancelable, so the dialog closes only through OK, which always saves both whole
        // arrays.
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                SyncSettings.getInstance().setNumberFormat(pInfo.ProfileID, dFormat);
                SyncSettings.getInstance().setCurrency(pInfo.ProfileID, nFormat);
            }
        });
        alert.create().show();
    }

    private void showDecimalFormatter(LinearLayout rootLayout, Animation in, Animation out) {

        TextView dfTitle = (TextView) rootLayout.findViewById(com.DB.android.anywhere.EvtavexDatabase.R.id.text_decimal_title);
        dfTitle.setVisibility(View.VISIBLE);
        final TextSwitcher dfSwitcher = (TextSwitcher) rootLayout.findViewById(com.DB.android.anywhere.EvtavexDatabase.R.id.switcher_decimal_format);
        dfSwitcher.setVisibility(View.VISIBLE);
        dfSwitcher.setInAnimation(out);
        dfSwitcher.setOutAnimation(in);
        dfSwitcher.setFactory(mFactory);
        final TextView dfText = (TextView) rootLayout.findViewById(com.DB.android.anywhere.EvtavexDatabase.R.id.text_decimal_places);
        dfText.setTypeface(EvtavexDatabase.getTypeFace(10));
        dfText.setVisibility(View.VISIBLE);
        // The stored value is shown first and the counter is then advanced, so the first tap shows
        // the next value; with a stored 2 the switcher shows "2" and dfCounter becomes 3.
        dfCounter = dFormat[pos];
        dfSwitcher.setText(useDecFormat());
        dfText.setText(useDecDetail());
        dfCounter++;
        if (dfCounter > 15)
            dfCounter = -1;

        dfSwitcher.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // Each tap shows and stores dfCounter, then advances it; after 15 it wraps to -1,
                // so the cycle is Auto, 0, 1 … 15, Auto.
                dfSwitcher.setText(useDecFormat());
                dfText.setText(useDecDetail());

                dFormat[pos] = dfCounter;

                dfCounter++;
                if (dfCounter > 15)
                    dfCounter = -1;
            }
        });
    }

    private void showNumberFormat(LinearLayout rootLayout, Animation in, Animation out) {
        final TextSwitcher nfSwitcher = (TextSwitcher) rootLayout.findViewById(com.DB.android.anywhere.EvtavexDatabase.R.id.switcher_number_format);
        nfSwitcher.setInAnimation(out);
        nfSwitcher.setOutAnimation(in);
        nfSwitcher.setFactory(mFactory);
        final TextView nfText = (TextView) rootLayout.findViewById(com.DB.android.anywhere.EvtavexDatabase.R.id.text_number_format);
        nfText.setTypeface(EvtavexDatabase.getTypeFace(10));

        // Integer columns keep their number format in dFormat and decimal columns in nFormat; a
        // stored code other than 0–2 displays as GENERAL.
        if (mFormatterType == 0)
            this.nfText = getNumFormat(dFormat[pos]);
        else
            this.nfText = getNumFormat(nFormat[pos]);


        nfSwitcher.setText(this.nfText);
        nfText.setText(getDetails());
        nfSwitcher.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // The label is advanced first, and the code of the new label is stored, e.g.
                // GENERAL tapped becomes CURRENCY and stores 1.
                nfSwitcher.setText(useNumFormat());
                nfText.setText(getDetails());

                if (mFormatterType == 0)
                    dFormat[pos] = getNumType();
                else
                    nFormat[pos] = getNumType();

            }
        });
    }

    /**
     * Maps 1 to CURRENCY and 2 to STANDARD; 0 and any other value give GENERAL.
     */
    private String getNumFormat(int type) {
        String text = "GENERAL";
        switch (type) {
            case 0: // GENERAL
                break;
            case 1: // CURRENCY
                text = "CURRENCY";
                break;
            case 2: // STANDARD
                text = "STANDARD";
                break;
        }
        return text;
    }

    /**
     * Inverse of getNumFormat: CURRENCY gives 1, STANDARD gives 2, and any other label gives 0.
     */
    private int getNumType() {
        return (nfText.equals("CURRENCY") ? 1 :
                (nfText.equals("STANDARD") ? 2 : 0));
    }

    /**
     * Cycles GENERAL, CURRENCY, STANDARD, then back to GENERAL; a label outside these three is
     * returned unchanged.
     */
    private String useNumFormat() {
        if (nfText.equals("GENERAL"))
            nfText = "CURRENCY";
        else if (nfText.equals("CURRENCY"))
            nfText = "STANDARD";
        else if (nfText.equals("STANDARD"))
            nfText = "GENERAL";

        return nfText;
    }

    private String useDecFormat() {
        return (dfCounter == -1 ? "Auto" : dfCounter + "");
    }

    private String useDecDetail() {
        return (dfCounter == -1 ? "Use the default decimal places." : getDecimalString());
    }

    /**
     * Builds a sample with dfCounter zeros after the point, e.g. 3 gives "e.g:1.000" and 0 gives
     * "e.g:1" with no point.
     */
    private String getDecimalString() {
        int i = 0;
        String text = "e.g:1";
        if (dfCounter != 0) {
            text += ".";
            for (i = 0; i < dfCounter; i++) {
                text += "0";
            }
        }
        return text;
    }

    /**
     * The GENERAL text is the default, so any label other than CURRENCY or STANDARD gets it.
     */
    private String getDetails() {
        String text = context.getString(com.DB.android.anywhere.EvtavexDatabase.R.string.NUMBER_FORMAT_GENRAL);
        if (nfText.equals("CURRENCY"))
            text = context.getString(com.DB.android.anywhere.EvtavexDatabase.R.string.NUMBER_FORMAT_CURRENCY);
        else if (nfText.equals("STANDARD"))
            text = context.getString(com.DB.android.anywhere.EvtavexDatabase.R.string.NUMBER_FORMAT_STANDARD);

        return text;
    }

    /**
     * Called only from the outer dialog's OK button.
     */
    public interface OnFormatChangedListener {
        void onFormatChanged();
    }
}
