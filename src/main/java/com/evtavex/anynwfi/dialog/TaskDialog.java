package com.evtavex.anynwfi.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

/**
 * Runs onTaskRunning in the background behind a progress dialog, then calls onTaskComplete (or
 * onTaskCancel) on the UI thread.
 */
public class TaskDialog extends AsyncTask<Void, Void, Void> {

    public interface OnTaskListener {
        void onTaskRunning();

        void onTaskCancel();

        void onTaskComplete();
    }

    private ProgressDialog pDialog;
    private OnTaskListener listener;

    public TaskDialog(Context context, String title, String message) {
        pDialog = new ProgressDialog(context);
        pDialog.setTitle(title);
        pDialog.setMessage(message);
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
    }

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        try {
            pDialog.show();
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<TSK.PRE>" + e);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (listener != null)
            listener.onTaskRunning();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        dismiss();
        if (listener != null)
            listener.onTaskComplete();
    }

    @Override
    protected void onCancelled() {
        dismiss();
        if (listener != null)
            listener.onTaskCancel();
    }

    private void dismiss() {
        try {
            // The screen may already be finishing (e.g. exit), so a detached dialog is ignored.
            if (pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<TSK.DSM>" + e);
        }
    }
}
