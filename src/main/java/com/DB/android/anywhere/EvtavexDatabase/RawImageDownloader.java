/*
 * Downloads and decodes one bitmap from a URL on an AsyncTask that the constructor starts. Callers
 * poll isCompleteDownload and then read getRawImageStream, which stays null if the download or
 * decoding failed. The progress flag is volatile because the background thread clears it on
 * failure while other threads read it.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

class RawImageDownloader
{
	private volatile boolean isDownloadInProgress = false;
	Bitmap bitmap = null;
	public RawImageDownloader(String Url)
	{	
		new DownloadImage().execute(Url);
	}

	private class DownloadImage extends AsyncTask<String, Void, Bitmap>
	{

		@Override
		protected void onPreExecute()
		{
			isDownloadInProgress = true;
			super.onPreExecute();
		};

		
		@Override
		protected Bitmap doInBackground(String... URL)
		{
			String imageURL = URL[0];

			Bitmap bitmap = null;
			InputStream input = null;
			try
			{
				// Download Image from URL
				input = new java.net.URL(imageURL).openStream();
				// Decode Bitmap
				bitmap = BitmapFactory.decodeStream(input);
			}
			catch (Exception e)
			{
				logHandler.getInstance().appendLogEntry("<RS.RU.dwlnImg.doBack><" + imageURL + ">" + e.toString());
				// Clears the flag at once on failure; onPostExecute also clears it later with the
				// null result.
				isDownloadInProgress = false;
			}
			finally
			{
				if (input != null)
				{
					try
					{
						input.close();
					}
					catch (IOException e)
					{
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			
			bitmap = result;
			isDownloadInProgress = false;
		}
	}
	
	public boolean isCompleteDownload()
	{
		return !isDownloadInProgress;
	}
	
	public Bitmap getRawImageStream()
	{
		return bitmap;
	}
	
	
}
