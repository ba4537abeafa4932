package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints the PDF given as the intent's data (application/pdf) through the system print service.
 * The extra "title" names the print job. The activity closes when the print dialog is done.
 */
@SuppressLint("NewApi")
public class PrintDialogActivity extends Activity {

	private Uri pdfUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			pdfUri = getIntent().getData();
			String title = getIntent().getStringExtra("title");
			if (title == null || title.length() == 0) title = "Untitled-Print";
			PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
			printManager.print(title, new PdfDocumentAdapter(title), null);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<PDA.OC>" + e);
			finish();
		}
	}

	/**
	 * Hands the PDF file to the print service as it is: one document, all its pages.
	 */
	class PdfDocumentAdapter extends PrintDocumentAdapter {

		private String jobName;

		PdfDocumentAdapter(String jobName) {
			this.jobName = jobName;
		}

		@Override
		public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
				CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
			if (cancellationSignal.isCanceled()) {
				callback.onLayoutCancelled();
				return;
			}
			PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
					.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
					.setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
			callback.onLayoutFinished(info, true);
		}

		@Override
		public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
				CancellationSignal cancellationSignal, WriteResultCallback callback) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = getContentResolver().openInputStream(pdfUri);
				out = new FileOutputStream(destination.getFileDescriptor());
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					if (cancellationSignal.isCanceled()) {
						callback.onWriteCancelled();
						return;
					}
					out.write(buf, 0, n);
				}
				callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<PDA.OW>" + e);
				callback.onWriteFailed(e.toString());
			} finally {
				try { if (in != null) in.close(); } catch (Exception e) { }
				try { if (out != null) out.close(); } catch (Exception e) { }
			}
		}

		@Override
		public void onFinish() {
			finish();
		}
	}
}
