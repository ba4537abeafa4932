/*
 * An ImageView form control that holds one file path for an image, signature or PDF column,
 * previews it, and writes it to the record's storage on save. A path enters through setInitialData
 * or map, which also set the baseline OriginalPath, or through setData, which changes only the
 * current NewPath. saveData compares the two paths so that an edited record rewrites its stored
 * file only when the path changed. Clicks go to the ImageSelectListener to capture an image or
 * signature, to a three-choice dialog for a PDF, or to the OnImageClickListener to view the image
 * when the control is disabled. In NewPath, the strings "Not Available" and "Deleted" mean there
 * is no file. cleanUp nulls Info, so no method that reads Info may run after it.
 */
package com.evtavex.anynwfi.formcontrol;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ContainerInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evtavex.anynwfi.common.BitmapInfo;
import com.evtavex.anynwfi.listener.GlobalActionListener;
import com.evtavex.anynwfi.listener.ImageSelectListener;
import com.evtavex.anynwfi.listener.OnImageClickListener;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.MasterControl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FormContainer extends ImageView implements View.OnClickListener, MasterControl {

    /**
     * These codes are compared with Info.ContentType in setData, onClick, setEnabled and clear. A
     * content type outside 1–3 matches no case, so it gets no preview and no click action.
     */
    final byte Image = 1;
    final byte Signature = 2;
    final byte Pdf = 3;
    public ContainerInfo Info;
    /**
     * This is the current file path, or one of the no-file strings. saveData reads it, and it is
     * what get and getData return.
     */
    public String NewPath;
    /**
     * This is the path the record was loaded with. Edit-mode saves skip writing when NewPath still
     * equals it, ignoring case.
     */
    String OriginalPath;
    Context ctx;
    public int selectionType;
    ImageSelectListener listener;
    private boolean isEnabled = true;
    public int tabID;
    public GlobalActionListener gActionListener;
    /**
     * The value is read once, at construction. At 100 or more, the source file is copied byte for
     * byte. Below 100, the image is decoded and re-encoded, and the number itself is never passed
     * to the encoder.
     */
    public int imageQuality;
    public OnImageClickListener imgClickListener;
    /**
     * This is true while the placeholder is shown, or while a PDF file is shorter than 10 bytes.
     */
    public boolean isImageEmpty = false;

    /**
     * Both paths start as "Not Available", and nothing is shown until setInitialData or setData
     * supplies a file.
     */
    public FormContainer(Context context, ContainerInfo info, ImageSelectListener Listener, int TabID, int color, OnImageClickListener sListener) {
        super(context);
        ctx = context;
        Info = info;
        tabID = TabID;
        imgClickListener = sListener;
        listener = Listener;
        NewPath = "Not Available";
        OriginalPath = "Not Available";
        applyCommonSettings();
    }

    /**
     * The path becomes both the current and the baseline value, but it is not loaded into the
     * view. A caller must still call setData or setInitialData to show it.
     */
    public FormContainer(Context context, ContainerInfo info, int tabID, ImageSelectListener sListener, String Path, int color, OnImageClickListener imageClickListener) {
        super(context);
        ctx = context;
        NewPath = Path;
        OriginalPath = Path;
        imgClickListener = imageClickListener;
        Info = info;
        this.tabID = tabID;
        listener = sListener;
        applyCommonSettings();
    }

    private void applyCommonSettings() {
        setBorder(Info.showBorder);
        imageQuality = SyncSettings.getInstance().getImageQuality();

        setOnClickListener(this);
        setScaleType(ScaleType.FIT_XY);
        // INVISIBLE rather than GONE, so the hidden control still takes up its layout space.
        if (!Info.isVisible)
            setVisibility(View.INVISIBLE);
    }

    /**
     * Resetting the baseline first means a later edit-mode save treats this path as unchanged and
     * does not rewrite the file.
     */
    public void setInitialData(String Path) {
        OriginalPath = Path;
        setData(Path);
    }

    /**
     * In add mode the destination is always recreated, and it stays empty when there is no source
     * file. In edit mode it is rewritten only when the path changed, and truncated to empty when
     * NewPath holds a no-file value. A failed write is shown to the user, and in edit mode leaves
     * the stored file as it was.
     */
    public void saveData(boolean isAddRecord, String profileName, int recordSource, int recordID, int destination, int TotalImageColumns) {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            // A control with no bound column has nowhere to store its file, so saving does
            // nothing.
            if (Info.DataColumn == null || (Info.DataColumn.equalsIgnoreCase("`None`")))
                return;

            if (isAddRecord) {
                File dest = new File(CSSUtilities.getFilePath(profileName, Info.DataColumn, recordSource, recordID, destination, TotalImageColumns));
                try {
                    dest.delete();
                    dest.createNewFile();
                    // When NewPath is a no-file value, the freshly created empty file is left as
                    // the stored data.
                    if (!NewPath.equalsIgnoreCase("Not Available") && !NewPath.equalsIgnoreCase("Deleted")) {
                        File source = new File(NewPath);
                        if (source.exists()) {
                            fin = new FileInputStream(source);
                            fout = new FileOutputStream(dest);
                            int byteCount = 0;
                            boolean written = true;
                            // Example: at quality 100 the bytes are copied in 2048-byte chunks. At
                            // quality 80 the image is decoded and then written as PNG if
                            // compression mode is set, or as JPEG at 92 otherwise.
                            if (imageQuality >= 100) {
                                byte[] buffer = new byte[2048];
                                while ((byteCount = fin.read(buffer)) != -1) {
                                    fout.write(buffer, 0, byteCount);
                                }
                            } else {
                                Bitmap tempBitmap = CSSUtilities.getBitmap(ctx, NewPath);
                                if (Info.imageCompressionMode)
                                    written = tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                                else
                                    written = tempBitmap.compress(Bitmap.CompressFormat.JPEG, 92, fout);
                            }
                            // The streams are closed before the compress result is checked, so a
                            // failed encode still releases both files before the error is raised.
                            fout.close();
                            fin.close();
                            if (!written)
                                throw new IOException("Image not written");
                        }
                    }
                } catch (Exception ex) {
                    showSaveFailure();
                }
            } else {
                // An edit where NewPath equals OriginalPath, or where the source file is missing,
                // falls through without touching dest.
                File dest = new File(CSSUtilities.getFilePath(profileName, Info.DataColumn, recordSource, recordID, destination, TotalImageColumns));
                // The new image is written beside the stored file and then renamed over it, so a
                // failed write keeps the stored image.
                File part = new File(dest.getPath() + ".part");
                try {
                    if (!NewPath.equalsIgnoreCase("Not Available") && !NewPath.equalsIgnoreCase("Deleted")) {
                        // The comparison ignores case, so a path that differs only in letter case
                        // is treated as unchanged.
                        if (!OriginalPath.equalsIgnoreCase(NewPath)) {
                            //If image already exists then check file
                            File source = new File(NewPath);
                            if (source.exists()) {
                                fin = new FileInputStream(source);
                                fout = new FileOutputStream(part);
                                int byteCount = 0;
                                boolean written = true;
                                if (imageQuality >= 100) {
                                    byte[] buffer = new byte[2048];
                                    while ((byteCount = fin.read(buffer)) != -1) {
                                        fout.write(buffer, 0, byteCount);
                                    }
                                } else {
                                    Bitmap tempBitmap = CSSUtilities.getBitmap(ctx, NewPath);
                                    if (Info.imageCompressionMode)
                                        written = tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                                    else
                                        written = tempBitmap.compress(Bitmap.CompressFormat.JPEG, 92, fout);
                                }
                                // fout must be closed before the rename, so that the finished part
                                // file is moved over dest.
                                fout.close();
                                fin.close();
                                // A false result from renameTo is turned into the same failure as
                                // a failed encode, so the part file is removed and the message is
                                // shown.
                                if (!written || !part.renameTo(dest))
                                    throw new IOException("Image not written");
                            }
                        }
                    } else {
                        // A cleared or deleted image in edit mode leaves a zero-length stored file
                        // rather than removing it.
                        dest.delete();
                        dest.createNewFile();
                    }
                } catch (Exception ex) {
                    part.delete();
                    showSaveFailure();
                }
            }
        } catch (Exception e) {
        } finally {
            // The streams may already be closed on the success path. Closing a file stream a
            // second time has no effect, and any error here is ignored.
            try {
                if (fout != null)
                    fout.close();
                if (fin != null)
                    fin.close();
            } catch (Exception e) {}
        }
    }

    /** saveData runs on the save's worker thread, so the message is posted to the main thread. */
    private void showSaveFailure() {
        // Toast needs a thread with a Looper, so the message is queued on the main looper instead
        // of being shown from the calling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ctx, "Problem in save image.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The result is built from the file at NewPath, not from what the view is showing. If decoding
     * or scaling throws, the BitmapInfo is returned without its data and size fields filled in.
     */
    public BitmapInfo getImageBitmap() {
        BitmapInfo bitInfo = new BitmapInfo();
        try {
            final Bitmap bmp = CSSUtilities.DecodeImage(NewPath);

            // The bitmap is stretched to exactly Info.Width by Info.Height, so the source aspect
            // ratio is not kept. Width and height below therefore equal those Info values.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, Info.Width, Info.Height, true);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 50 here.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.flush();
            bitInfo.containerData = out.toByteArray();
            out.close();
            bitInfo.width = scaledBitmap.getWidth();
            bitInfo.height = scaledBitmap.getHeight();
            this.setDrawingCacheEnabled(false);
        } catch (Exception e) {}

        return bitInfo;
    }

    public void setBorder(boolean isApplyBorder) {
        if (isApplyBorder)
            showBorder();
        else
            hideBorder();
    }

    private void showBorder() {

        this.setBackgroundResource(R.drawable.img_border);
    }

    private void hideBorder() {
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * The rotation setting is mapped as 1→90, 2→180 and 3→270. Any other setting, or an exception
     * while reading it, gives 0. Example: a setting of 2 returns 180.
     */
    public int getRotationAngle(int type) {
        int angle = 0;
        try {
            switch (SyncSettings.getInstance().getImageRotation(type)) {
            case 1:
                angle = 90;
                break;
            case 2:
                angle = 180;
                break;
            case 3:
                angle = 270;
                break;
            }
        } catch (Exception e) {}
        return angle;
    }

    /**
     * The placeholder marks the control as empty, and clear and setData rely on this.
     */
    private void noPreviewImage() {
        isImageEmpty = true;
        Glide.with(ctx).load(R.drawable.ic_image_no_preview).into(FormContainer.this);
    }

    /**
     * Load actual image in image control
     * 
     * @param imageFile
     *            instance of {@link File} containing image file
     */
    private void loadImage(File imageFile) {
        // Glide's disk and memory caches are skipped so that a file rewritten at the same path is
        // read again, not served from a cached copy of its old contents.
        Glide.with(ctx).load(imageFile)
                .listener(new RequestListener<File, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, File file, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The fallback decodes NewPath, not the file Glide failed on. The two
                        // match as long as NewPath has not changed since setData started the load.
                        final Bitmap bmp = CSSUtilities.getBitmap(ctx, NewPath);
                        imageShowAfterException(bmp);
                        // Returning false lets Glide go on with its own failure handling on the
                        // target, while the fallback bitmap is posted separately.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, File file, Target<GlideDrawable> target, boolean isFromMemoryCache,
                            boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into this view
                        // itself.
                        return false;
                    }

                })
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(FormContainer.this);
    }

    private void imageShowAfterException(final Bitmap bmp) {
        // post queues the update on the view's UI thread, so the bitmap or placeholder is set
        // there whatever thread the callback ran on.
        post(new Runnable() {

            @Override
            public void run() {
                if (bmp == null) {
                    noPreviewImage();
                } else
                    setImageBitmap(bmp);
            }
        });
    }

    public void setData(String Path) {
        // NewPath is stored before the file is checked, so getData returns the requested path even
        // when the placeholder is shown.
        NewPath = Path;

        switch (Info.ContentType) {
        case Image:
        case Signature:

            try {
                File imageFile = new File(Path);
                if (imageFile != null && imageFile.exists()) {
                    isImageEmpty = false;
                    loadImage(imageFile);
                } else
                    noPreviewImage();
            } catch (Exception e) {
                Logger.e("FCC_SET | Container control", e);
            }

            break;
        case Pdf:
            File imageFile = new File(Path);
            if (imageFile != null && imageFile.exists()) {
                // Example: a 5-byte file marks the control as empty and a 500-byte file marks it
                // as filled. A missing file leaves isImageEmpty as it was.
                if (imageFile.length() < 10) {
                    isImageEmpty = true;
                } else {
                    isImageEmpty = false;
                }
            }
            Bitmap icon;
            // isPDFExist needs more than 10 bytes. Otherwise the "no PDF" icon is shown, while
            // NewPath still holds the given path.
            if (isPDFExist(Path))
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pdf);
            else
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_no_pdf_available);

            this.setScaleType(ScaleType.CENTER);
            this.setBackgroundColor(Color.WHITE);

            this.setImageBitmap(icon);
            this.setScaleType(ScaleType.CENTER_INSIDE);
            break;
        }
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // For a PDF container the stored flag is the opposite of the argument. So
        // setEnabled(false) makes a click open the PDF dialog, and setEnabled(true) sends the
        // click to imgClickListener.
        if (Info.ContentType == Pdf) {
            this.isEnabled = !isEnabled;
        } else
            this.isEnabled = isEnabled;
    }

    public String getData() {
        return NewPath;
    }

    @Override
    public void onClick(View v) {

        // Unlike the check in saveData, this comparison is case-sensitive.
        if (Info.DataColumn == null || Info.DataColumn.equals("`None`")) {
            Toast.makeText(ctx, Info.ControlID + " column is not applied to this control.", Toast.LENGTH_SHORT).show();
            return;
        }

        // When disabled, or when the flag is inverted for a PDF, the click only asks the viewer
        // listener to show the content. If imgClickListener is null, nothing happens.
        if (isEnabled()) {
            switch (Info.ContentType) {
            case Image:
                handleImage();
                break;
            case Signature:
                handleSignature();
                break;
            case Pdf:
                // A PDF shorter than 11 bytes counts as absent, so the click shows no dialog.
                if (isPDFExist(NewPath)) {
                    // The item order must match the case numbers in handlePDF: 0 shows, 1 saves
                    // and 2 emails.
                    CharSequence[] items = { "Show PDF", "Save To SDCard", "Send As Email" };
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(EvtavexDatabase.app_name);
                    builder.setIcon(R.drawable.wdbvpo);
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {
                            handlePDF(item);
                        }
                    }).show();
                }
                break;
            }
        } else {
            if (imgClickListener != null)
                imgClickListener.onShowImage(this);
        }

    }

    public void showMessage(String Message) {

        // The dialog uses the view's own context, so it needs a context that can host a window,
        // such as the hosting activity.
        new AlertDialog.Builder(getContext()).setTitle(EvtavexDatabase.app_name).setIcon(R.drawable.wdbvpo).setMessage(Message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				}).show();

    }

    public void handlePDF(int item) {
        switch (item) {
        case 0: // Show PDF

            // Each action returns early when external storage is not mounted, because all three
            // write the decoded PDF there.
            if (!(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
                showMessage("This feature needs presence of SD Card. Please insert SD Card and try again.");
                return;
            }
            try {
                String path = CSSUtilities.getSDCardDirectoryPath();
                // Show and Email both decode into the same temp.pdf, so each action overwrites the
                // file the previous one left.
                File gpxfile = new File(path, "temp.pdf");
                if (CSSUtilities.DecodePDF(NewPath, gpxfile)) {
                    Uri uriUrl = Uri.fromFile(gpxfile);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    launchBrowser.setDataAndType(uriUrl, "application/pdf");
                    // NEW_TASK is required because the activity is started from
                    // EvtavexDatabase.contextForLog rather than from this view's context.
                    launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    EvtavexDatabase.contextForLog.startActivity(launchBrowser);
                }
            } catch (ActivityNotFoundException ex) {
                showMessage("Activity Not Found");
            } catch (Exception ex) {
                logHandler.getInstance().appendLogEntry("<FC.HP.0>" + ex.toString());
            }
            break;
        case 1: // Save to SDCARD

            if (!(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
                showMessage("This feature needs presence of SD Card. Please insert SD Card and try again.");
                return;
            }
            final EditText txtGotoInput = new EditText(getContext());
            LinearLayout layout = new LinearLayout(getContext());
            layout.setPadding(10, 5, 10, 5);
            txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(txtGotoInput);
            new AlertDialog.Builder(getContext()).setTitle("Enter File Name").setView(layout)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // An empty name closes the dialog without saving. Otherwise ".pdf" is
                            // appended, so "report" is saved as report.pdf and replaces any file
                            // with that name.
                            if (txtGotoInput.getText().toString().length() >= 1) {
                                String path = CSSUtilities.getSDCardDirectoryPath();
                                File gpxfile = new File(path, txtGotoInput.getText().toString() + ".pdf");
                                if (CSSUtilities.DecodePDF(NewPath, gpxfile)) {
                                    Toast.makeText(getContext(), "File save successfully.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), "Problem in save file.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).show();
            break;
        case 2: // Send as email

            if (!(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
                showMessage("This feature needs presence of SD Card. Please insert SD Card and try again.");
                return;
            }
            try {
                String path = CSSUtilities.getSDCardDirectoryPath();
                File gpxfile = new File(path, "temp.pdf");

                if (CSSUtilities.DecodePDF(NewPath, gpxfile)) {

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("application/pdf");
                    Uri uri = Uri.fromFile(gpxfile);
                    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

                    // The chooser lets the user pick any app that accepts an application/pdf
                    // attachment. Failures are logged, not shown.
                    getContext().startActivity(Intent.createChooser(emailIntent, "Send mail"));
                }
            } catch (Exception ex) {
                logHandler.getInstance().appendLogEntry("<FC.HP.2>" + ex.toString());
            }
            break;
        }
    }

    public void handleImage() {
        try {
            // The listener is handed this control so that it can later deliver the chosen image
            // back, for example through setData.
            listener.handleImage(this);
        } catch (Exception ex) {
            logHandler.getInstance().appendLogEntry("<IC.OC>" + ex.toString());
        }
    }

    public void handleSignature() {
        try {
            // The listener gets this control so that the captured signature can be written back to
            // it.
            listener.getNewSignature(this);
        } catch (Exception e) {
            Logger.e("FCO_HSN", e);
        }
    }

    public void clear() {
        // For a PDF only the path is reset, and the icon that was last shown stays in place.
        NewPath = "Not Available";
        switch (Info.ContentType) {
        case Image:
        case Signature:
            // The bitmap is cleared first, so the old image does not stay visible while Glide
            // loads the placeholder.
            setImageBitmap(null);
            isImageEmpty = true;
            noPreviewImage();
            break;
        }

    }

    public boolean isPDFExist(String strPathStr) {
        long dirFileCount = 0;
        try {
            File f = new File(strPathStr);
            // File.length returns 0 for a file that does not exist. A null path throws inside the
            // try and also ends up as 0.
            dirFileCount = f.length();
        } catch (Exception e) {}
        // Example: a 10-byte file gives false and an 11-byte file gives true.
        if (dirFileCount > 10)
            return true;
        else
            return false;
    }

    public void cleanUp() {
        // After this call, onClick, setData, saveData and setEnabled all dereference Info and
        // would throw.
        Info = null;
        listener = null;

        NewPath = null;

    }

    @Override
    public void map(String data) {
        // Mapping sets both the shown file and the baseline, so a mapped record is not rewritten
        // on an edit save unless the user changes it.
        setInitialData(data);
    }
    
    @Override
    public void map(String[] dataArray) {

    }

    @Override
    public String get() {
        return NewPath;
    }

    @Override
    public void applyData(String[] data) {

    }

    @Override
    public Object applyGlobal(Object arg, int actionType) {
        return null;
    }

    @Override
    public void applyMandotary(boolean isMandatory) {
        // The mandatory flag is stored as given in Info.AllowNull.
        Info.AllowNull = isMandatory;
    }

    @Override
    public void setTextSize(float size) {

    }

    @Override
    public void setTextColor(int color) {

    }

    @Override
    public void applyFocus() {
        // Clearing focus first makes a control that already has focus go through a fresh focus
        // request, instead of making the request a no-op.
        if (isFocused()) {
            clearFocus();
        }
        requestFocus();
    }

    @Override
    public void setTypeface(Typeface tf) {

    }
}
