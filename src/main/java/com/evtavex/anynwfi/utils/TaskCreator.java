package com.evtavex.anynwfi.utils;

import android.os.AsyncTask;

/**
 * AsyncTask that reports to a registered listener.
 */
public class TaskCreator extends AsyncTask <Void, String, Void>{

	/** Listener interface. */
	public static interface OnTaskListener {
		public void onTaskRunning();
		public void onTaskComplete();
		public void onTaskCancel();
	}

	/** Listener instance. */
	private OnTaskListener listener;

	/**
	 * Registering listener.
	 * @param listener Listener interface.
	 */
	public void setOnTaskListener(OnTaskListener listener){
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(isAttachedListener()){
			listener.onTaskRunning();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(isAttachedListener()){
			listener.onTaskComplete();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(isAttachedListener()){
			listener.onTaskCancel();
		}
	}

	/**
	 * Check the listener is registered.
	 * @return true when this instance is registered Listener.
	 */
	private boolean isAttachedListener(){
		return (listener != null) ? true : false;
	}
}
