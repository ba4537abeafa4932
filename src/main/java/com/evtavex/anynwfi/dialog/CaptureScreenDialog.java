/*
 * Turns a screenshot bitmap into a PNG or PDF that is saved, shared or sent to a print target,
 * driven by an option spinner in an export dialog. show() builds the dialog, and its Export button
 * calls export(), which records the choice in sOption. Later callbacks branch on sOption: the
 * file-name prompt, the PDF task completion and getFileType. PDF output renders each selected
 * tab's view through the CaptureScreenListener into its own page. A worker loop hands each page to
 * the UI thread and waits on the volatile proceed flag before starting the next one.
 * setCaptureScreenListener must run before any PDF path, because it creates the selected array.
 */
package com.evtavex.anynwfi.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.PrintDialogActivity;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.evtavex.anynwfi.utils.Logger;
import com.pdfjet.A4;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.Legal;
import com.pdfjet.Letter;
import com.pdfjet.PDF;
import com.pdfjet.Page;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class use to process the screen shots
 */
public class CaptureScreenDialog {
    // Scale type
    public static final byte NORMAL = 0;
    /**
     * Scale modes read by createPage: STRETCH always fits the image to the page margins, while
     * NORMAL only shrinks images that overflow them.
     */
    public static final byte STRETCH = 1;
    // Export options
    public static final int SAVE_AS_PNG = 0;
    /**
     * These values double as spinner positions, because getCaptureOption adds its labels in the
     * same 0..4 order.
     */
    private static final int SEND_AS_PNG = 1;
    private static final int SAVE_AS_PDF = 2;
    private static final int SEND_AS_PDF = 3;
    public static final int PRINT = 4;

    private Context context;
    private byte scaleType;
    /**
     * 0 selects portrait sizes in getPageSize; any other value selects landscape.
     */
    private byte orientation;
    /**
     * 1 is Letter, 2 is Legal and 3 is A4; any other value falls back to A4 portrait in
     * getPageSize.
     */
    private int pageSize;

    /**
     * One flag per tab, indexed like getTabList(); storePDF renders exactly the tabs whose flag is
     * true.
     */
    private boolean[] selected;
    private Bitmap bmp;

    private CaptureScreenListener captureListener;

    public interface CaptureScreenListener {
        String[] getTabList();

        View getViewAtTab(int pos);

        void onCompleted();
    }

    public CaptureScreenDialog(Context pContext, Bitmap pBmp) {
        context = pContext;
        bmp = pBmp;
    }

    public void setCaptureScreenListener(CaptureScreenListener pListener) {
        captureListener = pListener;
        // Sizes the selection to the listener's tab count with every tab checked, so a PDF
        // includes all tabs unless the user unchecks some.
        selected = new boolean[captureListener.getTabList().length];
        Arrays.fill(selected, true);
    }

    /**
     * Set the pdf page scale type
     *
     * @param pScaleType default scale type
     * @param pPageSize  default page size
     */
    public void setScaleType(byte pScaleType, int pPageSize) {
        scaleType = pScaleType;
        pageSize = pPageSize;
    }

    /**
     * Set the selected tab of the screen
     *
     * @param pSelected true if the page is checked
     */
    public void setTabSelectedList(boolean[] pSelected) {
        // Replaces the array outright, so its length should match getTabList(); the tab dialog and
        // the page loop both index tabs by it.
        selected = pSelected;
    }

    /**
     * The default option of the capture screen
     */
    private int mDefaultOption = 0;

    public void setDefaultOption(int option) {
        mDefaultOption = option;
    }

    /**
     * Set the default setting of the orientation
     *
     * @param pOrientation
     */
    public void setOrientation(int pOrientation) {
        // Narrowed to a byte; getPageSize only checks whether it is zero.
        orientation = (byte) pOrientation;
    }

    /**
     * Show the dialog message
     */
    public CaptureScreenDialog show() {
        try {
            // Declare base layout ui
            RelativeLayout baseLayout = new RelativeLayout(context);
            // The layout is inflated into baseLayout as its parent, so the returned view is that
            // parent and the lookups below search inside it.
            RelativeLayout lLayout = (RelativeLayout) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.layout_capture, baseLayout);
            ImageView imgCaptureScreen = (ImageView) lLayout.findViewById(R.id.img_capture);
            imgCaptureScreen.setImageBitmap(bmp);
            // Declare option layout
            final AppCompatSpinner appSpinner = (AppCompatSpinner) lLayout.findViewById(R.id.spinner_capture);
            // Set up option selection
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, getCaptureOption());
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            appSpinner.setAdapter(dataAdapter);
            // The stored default is a spinner position, so it must be one of the 0..4 option
            // constants.
            appSpinner.setSelection(mDefaultOption);
            appSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing either PDF option opens the tab picker right away, so the user sets
                    // which pages to include before pressing Export.
                    if (position == SAVE_AS_PDF || position == SEND_AS_PDF) {
                        showTabSelectionDialog(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Show message dialog
            new AlertDialog.Builder(context)
                    .setView(lLayout)
                    .setPositiveButton("Export", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The spinner position at click time is used directly as the export
                            // option, for example 3 gives SEND_AS_PDF.
                            int index = appSpinner.getSelectedItemPosition();
                            export(index);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } catch (Exception e) {
            Logger.e("CSH_SHW", e);
        }
        return this;
    }

    public void export(int index) {
        // Stored in a field because the file prompt, getFileType and the PDF task completion all
        // run later and branch on it.
        sOption = index;
        switch (sOption) {
            case SAVE_AS_PDF:
            // Both save options share the file-name prompt; saveImage's callback then picks PNG or
            // PDF writing from sOption.
            case SAVE_AS_PNG:
                saveImage();
                break;
            case SEND_AS_PNG:
                sendPNG();
                break;
            case SEND_AS_PDF:
                sendPDF();
                break;
            // Printing also goes through sendPDF; the temporary PDF is built the same way, and
            // storePDF's completion switch opens the printer menu instead of a share chooser.
            case PRINT:
                sendPDF();
                break;
        }
    }


    /**
     * Get the capture option, such as save as or share as
     *
     * @return list
     */
    private ArrayList<String> getCaptureOption() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Save as PNG");
        list.add("Send as PNG");
        list.add("Save as PDF");
        list.add("Send as PDF");
        list.add("Print");
        return list;
    }

    /**
     * Open the tab selection dialog
     */
    private void showTabSelectionDialog(final int TYPE) {
        try {
            String[] tabTitle = captureListener.getTabList();
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("Select Tab")
                    .setMultiChoiceItems(tabTitle, selected, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Writes straight into the shared selected array, which the dialog
                            // also uses for its initial check states, so choices persist into the
                            // next PDF export.
                            selected[which] = isChecked;
                        }
                    })
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // An empty handler is enough, because the checkbox clicks have already
                        // updated selected.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("CSH_STD", e);
        }
    }

    /**
     * @return the correlate extension type
     */
    private byte getFileType() {
        // Any option other than SAVE_AS_PDF keeps 0, which equals FileCreatorDialog.PNG and yields
        // the ".png" extension.
        byte type = 0;
        switch (sOption) {
            case SAVE_AS_PDF:
                type = FileCreatorDialog.PDF;
                break;
        }
        return type;
    }

    /**
     * Save image as PNG or PDF format
     */
    private void saveImage() {
        FileCreatorDialog dialog = new FileCreatorDialog(context);
        dialog.setExtension(getFileType());
        dialog.setOnFileCreateListener(new FileCreatorDialog.OnFileCreatorListener() {
            @Override
            public void onFileCreated(File file) {
                // The file-name dialog only returns a path; the format is chosen here from
                // sOption, so the same prompt serves both save options.
                if (sOption == SAVE_AS_PNG) {
                    storePNG(file);
                } else {
                    storePDF(file);
                }
            }
        });
        dialog.show("Save");
    }

    /**
     * Store capture screenshot as PNG format
     *
     * @param file to store
     */
    private void storePNG(File file) {
        try {
            String str = "Saved image successfully.\nPath: " + file.getAbsolutePath();
            try {
                //Declare file saving task
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                // A write failure only changes the message text, so the user still gets a dialog,
                // just with the failure text.
                str = "Sorry, Failed to save captured screenshot.";
            }
            MessageDialog.show(context, "Save", str);
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("CSH_STP | Store png", e);
        }
    }

    /**
     * Replaced with a new PDF on every storePDF call; createPage draws its pages into whichever
     * document is current.
     */
    private PDF pdf;
    /**
     * Set by the UI-thread page runnable and polled by the page loop; volatile makes the write
     * visible to the polling thread.
     */
    private volatile boolean proceed = false;
    /**
     * Created once by setupFont and kept for later exports.
     */
    private Font font;
    /**
     * The last chosen export option, one of the constants above.
     */
    private int sOption;

    /**
     * Store capture screenshot as PDF format
     *
     * @param file to store
     */
    private void storePDF(final File file) {
        //Setup file
        try {
            FileOutputStream fout = new FileOutputStream(file);
            // The document writes through a buffered stream on the chosen file; nothing reaches
            // the file for certain until the flush in onTaskComplete.
            pdf = new PDF(new BufferedOutputStream(fout), 1);
            //Setup task dialog
            TaskDialog dialog = new TaskDialog(context, "Save as PDF", "RENDERING");
            dialog.setOnTaskListener(new TaskDialog.OnTaskListener() {
                @Override
                public void onTaskRunning() {
                    try {
                        //Declare font
                        setupFont();
                        //Checking selected tab size
                        for (int i = 0; i < selected.length; i++) {
                            if (selected[i]) {
                                // Cleared before posting the page so the wait below lasts until
                                // this page's runnable finishes, whether it drew the page or
                                // failed.
                                proceed = false;
                                createPage(i);
                                while (!proceed) {
                                    // Polls every 10 ms, so pages are produced strictly one at a
                                    // time in tab order, for example tabs 0 and 2 when only those
                                    // are checked.
                                    Thread.sleep(10);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onTaskComplete() {
                    try {
                        if (pdf != null) {
                            // Called once after the page loop, so the PDF is written with every
                            // page that was added.
                            pdf.flush();
                        }
                        //Completed
                        if (captureListener != null) {
                            captureListener.onCompleted();
                        }
                        // The same completion serves three options: a saved file gets a
                        // confirmation message, SEND_AS_PDF opens a share chooser, and PRINT opens
                        // the printer list.
                        switch (sOption) {
                            case SAVE_AS_PDF:
                                String str = "Save pdf successfully.\nPath: " + file.getAbsolutePath();
                                MessageDialog.show(context, "Save", str);
                                break;
                            case SEND_AS_PDF:
                                // Setting up PDF message
                                onPostSendPDF(file);
                                break;
                            case PRINT:
                                // Setting up Printer PDF message
                                onPreparePrinterMenu(file);
                                break;
                        }
                    } catch (Exception e) {
                        logHandler.getInstance().appendErrorLog("CSH_SDF | Store pdf", e);
                        MessageDialog.show(context, "Save", "Sorry, Failed to save pdf.");
                    }
                }

                @Override
                public void onTaskCancel() {

                }
            });
            dialog.execute();
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("CSH_SDF | Store pdf", e);
        }
    }

    /**
     * Send views as PNG when click the 'send as png'
     */
    private void sendPNG() {
        try {
            //Capture screen image
            File root = Environment.getExternalStorageDirectory();
            // Uses a fixed name in the external storage root, so each send overwrites the previous
            // temporary image.
            File imagefile = new File(root, "tempImage.png");
            FileOutputStream out = new FileOutputStream(imagefile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // Setup mail content intent
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("image/png");
            // The chooser receives a file URI for the same path just written, under the image/png
            // type.
            Uri uri = Uri.fromFile(new File(root, "tempImage.png"));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (Exception e) {
            Logger.e("CSH_GVB", e);
        }
    }

    /**
     * Send views as PDF when click the 'send as pdf'
     */
    private void sendPDF() {
        try {
            //Setup temporary pdf file
            File root = Environment.getExternalStorageDirectory();
            // A fixed temporary name is used for both sending and printing; storePDF's completion
            // step decides which of the two follows.
            File pdfFile = new File(root, "temp.pdf");
            storePDF(pdfFile);
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("CSH_SND | Send pdf", e);
        }
    }

    /**
     * Call when the PDF file already created and start sending as intent task
     *
     * @param file to send as
     */
    private void onPostSendPDF(File file) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("application/pdf");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Send as PDF");
        // Shares the file by its file URI as the stream extra under the PDF MIME type.
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Show the Pdf printer menu
     *
     * @param file to print
     */
    private void onPreparePrinterMenu(final File file) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("Select Printer")
                    .setSingleChoiceItems(getPrinters(), 3, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onPrinterItemClicked(file, which);
                            dialog.dismiss();
                        }
                    });
            //Show as array menu list
            builder.create().show();
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("CSH_PPM | Send pdf", e);
        }
    }

    /**
     * @return a string array of printer list
     */
    private String[] getPrinters() {
        // Indices match the cases in onPrinterItemClicked, from 0 to 4.
        return new String[]{"Epson iPrint", "Hp ePrint",
                "Print Share", "Google- Cloud Print",
                "Other"};
    }

    /**
     * @return a string array of application name list
     */
    private String[] getPrinterPageName() {
        // Holds three package names, for printer positions 0 to 2 only.
        return new String[]{"epson.print", "com.hp.android.print",
                "com.dynamixsoftware.printershare"};
    }

    /**
     * Call when click printer item
     *
     * @param position of the item
     */
    private void onPrinterItemClicked(File file, int position) {
        Intent i;
        switch (position) {
            /* Epson*/
            /* Hp ePrint*/
            /* Print Share*/
            case 0:
            case 1:
            case 2:
                try {
                    // Positions 0 to 2 index getPrinterPageName directly, so each entry must line
                    // up with its printer label.
                    String packageName = getPrinterPageName()[position];
                    try {
                        i = new Intent(Intent.ACTION_VIEW);
                        // Limiting the intent to one package makes startActivity throw
                        // ActivityNotFoundException when that package is missing, which leads to
                        // the install offer.
                        i.setPackage(packageName);
                        i.setDataAndType(Uri.fromFile(file), "application/pdf");
                        context.startActivity(i);
                    } catch (ActivityNotFoundException expt) {
                        String searchString = "market://details?id=" + packageName;
                        //Handle ActivityNotFount where the page haven't installed
                        handleScannerNotFound(searchString);
                    }
                } catch (Exception e) {
                    logHandler.getInstance().appendErrorLog("CSH_PIM", e);
                }
                break;
            /* Cloud Print*/
            case 3:
                try {
                    // Use system print
                    Intent printIntent = new Intent(context, PrintDialogActivity.class);
                    printIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    String title = "Evtavex Database Anywhere";
                    if (title.length() == 0) {
                        title = "Untitled-Print";
                    }
                    printIntent.putExtra("title", title);
                    context.startActivity(printIntent);
                } catch (Exception e) {
                    logHandler.getInstance().appendErrorLog("CSH_PIM", e);
                }
                break;
            /* Other*/
            case 4:
                try {
                    // Open pdf reader as browser
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                    launchBrowser.setDataAndType(Uri.fromFile(file), "application/pdf");
                    // The new-task flag lets the viewer start even when context is not an
                    // Activity.
                    launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchBrowser);
                } catch (Exception e) {
                    logHandler.getInstance().appendErrorLog("CSH_PIM", e);
                }
                break;
        }
    }

    /**
     * Handle error when application not installed
     *
     * @param mPackagePath of the application
     */
    public void handleScannerNotFound(final String mPackagePath) {
        //Where the application haven't installed, and we will provide the google market path
        //to install the application instead
        try {
            new AlertDialogCompt(context)
                    .setTitle(org.obvevo.deviceidgenerator.R.string.app_name)
                    .setMessage("Application is missing. You will need this application to use this feature.")
                    .setPositiveButton("Install It", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The argument is already a full store URI, so it is parsed and opened
                            // as it stands.
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mPackagePath));
                            context.startActivity(goToMarket);
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("CSH_HSN", e);
        }
    }

    /**
     * Create the pdf page
     *
     * @param position of the page
     */
    private void createPage(final int position) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each call makes a page in the current pdf sized by getPageSize.
                    Page page = new Page(pdf, getPageSize());

                    // Leaves a 50-point margin on every side. For example, a 600 by 800 page
                    // leaves a 500 by 700 area for the image.
                    float minPageWidth = page.getWidth() - 100;
                    float minPageHeight = page.getHeight() - 100;
                    //Setup image
                    View v = captureListener.getViewAtTab(position);
                    // Renders the tab's view fresh instead of using the bmp field, so each page
                    // shows its own tab.
                    InputStream inGraph = new ByteArrayInputStream(getViewToBytes(v));
                    Image im = new Image(pdf, inGraph, 1);

                    float imageWidth = im.getWidth();
                    float imageHeight = im.getHeight();

                    //Checking scale type
                    if (scaleType == STRETCH || imageWidth > minPageWidth || imageHeight > minPageHeight) {
                        // Scales each axis on its own, so proportions can change. For example, a
                        // 1000 by 700 image in a 500 by 700 area scales by 0.5 and 1.0, and in
                        // STRETCH mode a 250 by 350 image is doubled to fill it.
                        float w = minPageWidth / imageWidth;
                        float h = minPageHeight / imageHeight;
                        //Framed with margin 50
                        im.setLocation(50, 50);
                        im.scaleBy(w, h);
                        im.drawOn(page);
                    } else {
                        im.setLocation(50, 50);
                        // Fits within the margins, so it is drawn at its natural size.
                        im.scaleBy(1, 1);
                        im.drawOn(page);
                    }

                    // Draw border on page
                    page.setPenWidth(0.5);
                    page.setPenColor(0xffdddddd);
                    // Draws the frame 2 points outside the 50-point image margin on every side.
                    page.drawRect(48, 48, page.getWidth() - 96, page.getHeight() - 96);
                } catch (Exception ee) {
                    logHandler.getInstance().appendErrorLog("CSH_CRP", ee);
                }
                // Set after the try block so the waiting page loop is released even when building
                // this page throws.
                proceed = true;
            }
        });
    }

    /**
     * Access pdf font asset file
     *
     * @return font asset
     */
    private Font setupFont() {
        if (font == null) {
            try {
                // Loads the font through the application context held by EvtavexDatabase rather
                // than this dialog's context. Any failure is swallowed and the font stays null, so
                // a later call tries again.
                font = new Font(pdf, new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets()
                        .open("fonts/NotoSans-Regular.ttf")), true);
                font.setSize(30);
            } catch (Exception e) {
            }
        }
        return font;
    }

    /*
     * Get the page size of the PDF
     */
    public float[] getPageSize() {
        float[] pageSize = null;
        try {
            // With orientation 0 and pageSize 2 this returns Legal.PORTRAIT. An unknown size gives
            // A4 portrait in both branches.
            if (orientation == 0) {
                switch (CaptureScreenDialog.this.pageSize) {
                    case 1:
                        pageSize = Letter.PORTRAIT;
                        break;
                    case 2:
                        pageSize = Legal.PORTRAIT;
                        break;
                    case 3:
                        pageSize = A4.PORTRAIT;
                        break;
                    default:
                        pageSize = A4.PORTRAIT;
                        break;
                }
            } else {
                switch (CaptureScreenDialog.this.pageSize) {
                    case 1:
                        pageSize = Letter.LANDSCAPE;
                        break;
                    case 2:
                        pageSize = Legal.LANDSCAPE;
                        break;
                    case 3:
                        pageSize = A4.LANDSCAPE;
                        break;
                    default:
                        pageSize = A4.PORTRAIT;
                        break;
                }
            }
        } catch (Exception ee) {
        }
        return pageSize;
    }

    /**
     * Get the view to bytes, for creating new bitmap
     *
     * @param v the views of screen
     * @return an array of byte
     */
    private byte[] getViewToBytes(View v) {
        byte[] imgBytes = null;
        try {
            // A local bitmap rendered from the view; it hides the bmp field inside this method.
            Bitmap bmp = getOriginalBitmap(v);
            //Output steam in bytes
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The PNG bytes are what pdfjet's Image reads in createPage. If rendering failed, this
            // returns null.
            bmp.compress(Bitmap.CompressFormat.PNG, 80 /*ignored for PNG*/, out);
            out.flush();
            imgBytes = out.toByteArray();
            out.close();
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("CSH_GVB", e);
        }
        return imgBytes;
    }

    /**
     * Get the bitmap of the form views
     *
     * @param formView the selected views
     * @return the original bitmap of the views
     */
    public Bitmap getOriginalBitmap(View formView) {
        Bitmap bitmap = null;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            // The first pass measures at the view's current width with an unbounded height. When the
            // result is shorter than the screen, the view is measured again to exactly the screen
            // height, so the capture is at least one screen tall.
            formView.measure(View.MeasureSpec.makeMeasureSpec(formView.getWidth(),
                    View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            if (formView.getMeasuredHeight() < dm.heightPixels) {
                formView.measure(View.MeasureSpec.makeMeasureSpec(formView.getWidth(),
                        View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels,
                                View.MeasureSpec.EXACTLY));
            }

            // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 capture needs 8,294,400
            // bytes. A zero measured width makes createBitmap throw, which is logged, and the
            // method returns null.
            bitmap = Bitmap.createBitmap(formView.getMeasuredWidth(),
                    formView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // Laying out at the measured size before drawing places the children within the bitmap
            // bounds.
            formView.layout(0, 0, formView.getMeasuredWidth(),
                    formView.getMeasuredHeight());
            formView.draw(c);
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("CSH_GBM", e);
        }
        return bitmap;
    }
}
