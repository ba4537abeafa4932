/*
 * Lets the user adjust right and bottom spacing in dp with two seek bars and reports the result in
 * pixels. setOnCallBack loads the stored pixel values from SyncSettings and converts them to whole
 * dp, so it must run before the dialog is first shown, or both bars start at 0 dp. Each bar's
 * progress is the margin plus 25, and OK converts the current dp values back to pixels for the
 * callback; nothing is saved here.
 */
package com.evtavex.anynwfi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.ScreenUtils;
import com.support.widget.TextViewCompt;

public class BottomSpacingDialog extends android.support.v7.app.AlertDialog {

    private CallBack listener;
    /**
     * Right margin in dp while the dialog is open; OK overwrites it with its pixel value.
     */
    private int mRightMargin;
    private int mBottomMargin;

    public BottomSpacingDialog(Context context) {
        super(context);
    }

    public void setOnCallBack(CallBack listener){
        this.listener = listener;
        mRightMargin = SyncSettings.getInstance().getRightSpacing();
        mBottomMargin = SyncSettings.getInstance().getBottomSpacing();
        // The int cast drops any fraction of the dp value returned.
        mRightMargin = (int) ScreenUtils.pxToDp(getContext(), mRightMargin);
        mBottomMargin = (int) ScreenUtils.pxToDp(getContext(), mBottomMargin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout baseLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_adjust_margin, null, false);


        final TextViewCompt textViewRightMargin = (TextViewCompt) baseLayout.findViewById(R.id.right_space_counter);
        textViewRightMargin.setText("Right [" +  mRightMargin + "Dp]");

        // Seek Bar For Right Margin
        AppCompatSeekBar rightMarginSeekBar = (AppCompatSeekBar) baseLayout.findViewById(R.id.right_space_seekbar);
        // Progress is offset by 25 so margins down to -25 dp fit a bar that starts at 0. For
        // example, 10 dp sets progress 35, and moving the bar to 5 gives -20 dp. A margin below
        // -25 dp is clamped to progress 0 by the seek bar.
        rightMarginSeekBar.setProgress(mRightMargin + 25);
        // The listener is attached after setProgress, so setting the starting position does not
        // run it.
        rightMarginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mRightMargin = progress - 25;
                textViewRightMargin.setText("Right [" + mRightMargin + "Dp]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Seek Bar For Bottom Margin
        final TextViewCompt textViewCompt = (TextViewCompt) baseLayout.findViewById(R.id.bottom_space_counter);
        textViewCompt.setText("Bottom [" +  mBottomMargin + "Dp]");
        AppCompatSeekBar bottomMarginSeekBar = (AppCompatSeekBar) baseLayout.findViewById(R.id.bottom_space_seekbar);
        bottomMarginSeekBar.setProgress(mBottomMargin + 25);
        bottomMarginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mBottomMargin = progress - 25;
                textViewCompt.setText("Bottom [" + mBottomMargin + "Dp]");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setView(baseLayout);

        setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no callback set, OK only closes the dialog and the values are dropped.
                if(JavaCompt.hasNotNull(listener)) {
                    mRightMargin = ScreenUtils.dpToPx(getContext(), mRightMargin);
                    mBottomMargin = ScreenUtils.dpToPx(getContext(), mBottomMargin);
                    listener.onMargin(mRightMargin, mBottomMargin);
                }
            }
        });

        // AlertDialog dismisses itself after a button click, so the empty handler just closes the
        // dialog.
        setButton(BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        super.onCreate(savedInstanceState);
    }

    public interface CallBack{
        void onMargin(int rightSpacing, int bottomSpacing);
    }
}
