/*
 * Shows the records of one profile query as swipeable image pages, and lets the user page through
 * them and replace, delete, share, email or save the image of the current page. The form config
 * passed in the intent supplies the image info, the query filter and the starting record index.
 * initialize counts the records; the pager adapter then builds one fragment per record, loading
 * that record's source, id and status into the shared image info just before each fragment is
 * created. The current record index is the shared state: navigation buttons and page swipes update
 * it, and image actions use the fragment registered at that index. Picked or captured pictures
 * return through onActivityResult, are rotated per sync settings, and are stored per record or per
 * profile depending on content type.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormConfigInfo;
import com.DB.android.anywhere.EvtavexLibrary.ImageOpenInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.dialog.FileCreatorDialog;
import com.evtavex.anynwfi.ui.ImageScreenFragment;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.KeyUtils;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.PermissionHandler;
import com.evtavex.anynwfi.utils.PhotoUriCompat;
import com.evtavex.anynwfi.wizard.PermissionUtils;
import com.support.widget.ActivityCompt;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Also serves as the click listener for the four navigation buttons wired in handledButtonEvent.
 */
public class ImageActivity extends ActivityCompt implements View.OnClickListener {

    /**
     * Content type codes compared against imgIfo.ContentType: IMAGE is stored per record, LOGO
     * once per profile, and CONTAINER gets neither change nor delete menu items.
     */
    public static final byte IMAGE = 0;
    public static final byte LOGO = 1;
    public static final byte CONTAINER = 2;
    /**
     * Folder under external storage where the camera writes its temporary capture file.
     */
    public static final String ANYEHRE = "CellDBAnywhere";
    /**
     * Result-intent keys filled in onBackPressed, so the caller can restore its record position
     * and, for subform images, the subform control name.
     */
    public static final String BDL_CURRENTID = "CurrentimgIfo.recIdx";
    public static final String BDL_IS_SUBFORMID = "IsSubformControl";
    public static final String BDL_SUBFORMNAME = "SubformControlName";
    /**
     * Menu item ids that onOptionsItemSelected switches on; mnuChange is used for both the "Add
     * Image" and "Change Image" labels.
     */
    private static final int mnuShare = 0;
    private static final int mnuChange = 1;
    private static final int mnuDelete = 2;
    private static final int mnuOption = 3;
    private static final int mnuDetail = 4;
    /**
     * Image settings taken from configInfo; recSrc and recId are overwritten for each page the
     * adapter builds, so they hold the most recently loaded record, which may differ from the
     * visible page.
     */
    private ImageOpenInfo imgIfo;
    /**
     * Cursor for the record loaded last; it is closed and replaced on each load and closed in
     * cleanUp.
     */
    private Cursor recCursor;
    /**
     * Record count for the current query; it sizes the pager and its fragment array, caps the
     * navigation index and feeds the title.
     */
    private int nRecords;
    private ProfileInfo pInfo;
    private FormConfigInfo configInfo;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private ViewPager mPager;
    /**
     * Positions in the picker list built by openImagePicker.
     */
    public static final byte SELECT_IMAGE_GALLERY = 0x00;
    public static final byte SELECT_IMAGE_CAMERA = 0x01;

    private int getProfileId() {

        return pInfo.ProfileID;
    }

    private String getProfileName() {

        return pInfo.Name;
    }

    private Cursor getRecordCursor(String query, int recordNumber) {

        return DBProfileHandler.getRecordCursor(pInfo, query, recordNumber);
    }

    private int getRecordCount(String query) {
        return DBProfileHandler.getRecordCount(query, pInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // The form config is required; if the extra is missing, the exception is logged and
            // layout and UI setup are skipped.
            configInfo = (FormConfigInfo) getIntent().getExtras().getSerializable("FormConfigInfo");
            setContentView(R.layout.activity_image, true);
            onUpdateUI();

        } catch (Exception e) {
            Logger.e("IEA_IEA", e);
        }
    }

    /**
     * Runs initialize before building the UI, because the pager adapter and the title read
     * nRecords, which initialize sets.
     */
    private void onUpdateUI() {

        try {
            initialize();
            initializeUserInterface();
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("IAC_OUI" + e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Rebuilds the UI on orientation changes, recounting records and creating a new pager
        // adapter positioned at the current index.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            try {
                onUpdateUI();
            } catch (Exception e) {
                logHandler.getInstance().appendLogEntry("IEA_CFG" + e.toString());
            }
        }
    }

    public void initialize() {

        try {
            imgIfo = configInfo.getOpenImageInfo();
            pInfo = imgIfo.pInfo;
            // Clamps unknown content types to CONTAINER, e.g. a stored 5 becomes 2, so the menu
            // offers no change or delete.
            imgIfo.ContentType = imgIfo.ContentType > 0x02 ? 0x02 : imgIfo.ContentType;

            // For LOGO content, the restriction is lifted when the control is in use, the version
            // is 9 or lower, or the app type is not 2; otherwise the restriction hides the change
            // and delete items.
            if (imgIfo.ContentType == 0x01 && (imgIfo.isUsedControl || imgIfo.Version <= 0x09 || SyncSettings.getInstance().getAppType() != 2)) {
                imgIfo.isRestriction = false;
            }

            updateTotalRecord();
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("IEA_INT" + e.toString());
        }
    }

    public void moveFirst() {

        configInfo.CurrentRecordIndex = 0;

        // setCurrentItem fires onPageSelected when the page actually changes, which stores the
        // index again and refreshes the title and menu.
        mPager.setCurrentItem(configInfo.CurrentRecordIndex);
    }

    public void moveNext() {

        try {
            configInfo.CurrentRecordIndex++;

            // Stops at the last record, e.g. with 3 records index 2 becomes 3 and is set back to
            // 2.
            if (configInfo.CurrentRecordIndex > (nRecords - 1)) {
                configInfo.CurrentRecordIndex = (nRecords - 1);
            }

            mPager.setCurrentItem(configInfo.CurrentRecordIndex);
        } catch (Exception e) {
        }
    }

    public void movePrevious() {

        try {
            configInfo.CurrentRecordIndex--;

            // Stops at the first record, e.g. index 0 becomes -1 and is set back to 0.
            if (configInfo.CurrentRecordIndex < 0) {
                configInfo.CurrentRecordIndex = 0;
            }

            mPager.setCurrentItem(configInfo.CurrentRecordIndex);
        } catch (Exception e) {
        }
    }

    public void moveLast() {

        try {

            configInfo.CurrentRecordIndex = (nRecords - 1);
            mPager.setCurrentItem(configInfo.CurrentRecordIndex);
        } catch (Exception e) {

        }
    }

    /**
     * Loads the record at RecordIndex into imgIfo and returns its status, or 0 when no record is
     * found or loading fails; columns 0, 1 and 2 follow the select list in getQuery (source,
     * record id, status).
     */
    public int onUpdateData(int RecordIndex) {

        int status = 0;

        try {

            final boolean isRecordExist = createRecordCursor(RecordIndex);

            if (isRecordExist) {

                imgIfo.recSrc = recCursor.getInt(0);
                imgIfo.recId = recCursor.getInt(1);
                status = recCursor.getInt(2);
            }

        } catch (Exception e) {

            logHandler.getInstance().appendLogEntry("IEA_UPD | Idx: " + RecordIndex + e.toString());
        }

        return status;
    }

    /**
     * Builds "Records n of m", or "Search Result : n of m" in search mode, with n capped at the
     * record count, e.g. index 4 with 3 records shows 3 of 3; the toolbar text colour comes from
     * the record status.
     */
    private void onUpdateTitle(int index, int status) {

        int cellColor = CSSUtilities.getColorOfRecStatus(status);

        final String titleText;

        if (configInfo.JumpedMode.equals("Searched")) {
            titleText = "Search Result : " + ((index + 1) > nRecords ? nRecords : (index + 1)) + " of " + nRecords;
        } else {
            titleText = "Records " + ((index + 1) > nRecords ? nRecords : (index + 1)) + " of " + nRecords;
        }

        final ActionBar actionBar = getSupportActionBar();

        // Title and subtitle are set only when an action bar exists, while the toolbar colour is
        // applied in either case.
        if (!JavaCompt.hasNull(actionBar)) {
            getSupportActionBar().setTitle(configInfo.FormTitle);
            getSupportActionBar().setSubtitle(titleText);
        }

        mToolbar.setTitleTextColor(cellColor);
    }

    /**
     * Releases the image info and the record cursor before finishing; imgIfo is null afterwards,
     * so nothing may touch it later.
     */
    public void cleanUp() {
        imgIfo = null;
        if (recCursor != null) {
            recCursor.close();
            recCursor = null;
        }
    }

    /**
     * Redraws the fragment at the current index after its stored image changed.
     */
    public void onUpdateImage() {
        mPagerAdapter.getRegisteredFragment().refreshImage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes through onBackPressed so the result intent is set; false is returned
        // in either case.
        if (KeyUtils.isBackKey(keyCode)) {
            onBackPressed();
        }

        return false;
    }

    /**
     * Returns the current index so the caller can reposition; the subform extras are added only
     * when the control name is non-empty. On any failure the activity still cleans up and
     * finishes, with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {

        try {
            final Intent resultIntent = new Intent();
            resultIntent.putExtra(BDL_CURRENTID, configInfo.CurrentRecordIndex);

            if (!imgIfo.SubformControlName.isEmpty()) {
                resultIntent.putExtra(BDL_IS_SUBFORMID, true);
                resultIntent.putExtra(BDL_SUBFORMNAME, imgIfo.SubformControlName);
            }

            setResult(RESULT_OK, resultIntent);
            cleanUp();
            finish(true);

        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            cleanUp();
            finish(true);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // The menu is rebuilt from scratch each time because content type and restriction decide
        // which items appear; supportInvalidateOptionsMenu triggers this after page changes and
        // image edits.
        menu.clear();

        int mCounter = 0;

        // CONTAINER content gets only Share, More and Detail.
        if (imgIfo.ContentType != 0x02) {

            boolean isShowMenuNew = false;
            boolean isShowMenuEdit;

            // Change and Delete are shown for IMAGE content or whenever the restriction is off; a
            // restricted LOGO gets neither.
            if (imgIfo.ContentType == 0x00 || !imgIfo.isRestriction) {
                isShowMenuEdit = true;
            } else {
                isShowMenuEdit = false;
            }

            if (imgIfo.ContentType == 0x01 && imgIfo.isRestriction) {
                isShowMenuNew = false;
            }

            if (isShowMenuNew) {
                MenuItem menuAdd = menu.add(0, mnuChange, mCounter++, "Add Image").setIcon(R.drawable.ic_image_edit);
                MenuItemCompat.setShowAsAction(menuAdd, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
            } else if (isShowMenuEdit) {

                MenuItem menuChange = menu.add(0, mnuChange, mCounter++, "Change Image").setIcon(R.drawable.ic_image_edit);
                MenuItemCompat.setShowAsAction(menuChange, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

                MenuItem menuDelete = menu.add(0, mnuDelete, mCounter++, "Delete Image").setIcon(R.drawable.ie_delete_white);
                MenuItemCompat.setShowAsAction(menuDelete, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
            }

        }

        MenuItem mnuImgShare = menu.add(0, mnuShare, mCounter++, "Share").setIcon(R.drawable.ic_share_white_24dp);
        MenuItemCompat.setShowAsAction(mnuImgShare, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

        menu.add(0, mnuOption, mCounter++, "More").setIcon(android.R.drawable.ic_menu_more);
        // Detail sits in group 1, apart from the other items in group 0.
        menu.add(1, mnuDetail, mCounter++, "Detail").setIcon(android.R.drawable.ic_dialog_info);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Reports the dimensions of the current fragment's bitmap, or "0 x 0" when it has
            // none.
            case mnuDetail:

                String strDimension = "0 x 0";

                final Bitmap bitmap = mPagerAdapter.getRegisteredFragment().getBitmap();

                if (!JavaCompt.hasNull(bitmap)) {
                    strDimension = bitmap.getWidth() + " x " + bitmap.getHeight();
                }

                CSSUtilities.showImageDetail(this, mPagerAdapter.getRegisteredFragment().getImagePath(), strDimension);

                break;

            case mnuShare:

                shareImage();
                break;

            case mnuOption:
                openMoreMenu();
                break;

            case mnuChange:
                openImagePicker();
                break;
            case mnuDelete:

                deleteImage();

                break;


            case android.R.id.home:

                onBackPressed();

                break;

            default:
                break;
        }

        return true;
    }

    public void showMessage(String msg) {

        new AlertDialog.Builder(this)
                .setTitle(EvtavexDatabase.app_name)
                .setIcon(R.drawable.wdbvpo)
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void deleteImage() {

        try {

            // IMAGE deletes the current page's record image using the fragment's record id and
            // source; otherwise the logo is deleted for the profile. From the menu only LOGO
            // reaches that branch, since CONTAINER gets no delete item.
            if (imgIfo.ContentType == IMAGE) {
                DBProfileHandler.deleteImage(getProfileId(), mPagerAdapter.getRegisteredFragment().getRecId(), mPagerAdapter.getRegisteredFragment().getRecSrc(), imgIfo.ImageColumnName);
            } else {
                DBProfileHandler.deleteLogo(getProfileId(), imgIfo.ImageColumnName);
            }

            supportInvalidateOptionsMenu();
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<IA.DelImg>" + e.toString());
        }

        // Refreshes the page even when the delete failed, so it shows whatever is stored.
        onUpdateImage();

    }

    public void openImagePicker() {

        try {
            final DialogFactory newFragment = DialogFactory.newInstance(2);

            // List positions 0 and 1 map to SELECT_IMAGE_GALLERY and SELECT_IMAGE_CAMERA in the
            // listener.
            newFragment.setList(new String[]{"Gallary", "Camera"});

            newFragment.show(getSupportFragmentManager(), "DLG_2");

            newFragment.setOnClickListener(new DialogFactory.OnClickListener() {

                @Override
                public void onPoisitiveClick(int which) {

                    switch (which) {

                        case SELECT_IMAGE_GALLERY:
                            openGallery();
                            break;

                        case SELECT_IMAGE_CAMERA:
                            // The camera goes through the permission check; if permission must be
                            // requested, the camera opens later from onRequestPermissionsResult.
                            checkCameraPermission();
                            break;
                    }
                }

                @Override
                public void onNegativeClick(int which) {
                }
            });

        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<IA.OpnImgPckr>" + e.toString());
        }

    }

    private void openGallery() {

        // Request code 0 marks a gallery pick in onActivityResult.
        final Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    private void openCamera() {

        final Intent temp = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellDBAnywhere/temp_camera.dat");

        // Removes any earlier capture before the camera writes a new one to the same path.
        file.delete();

        // "output" is the key that MediaStore.EXTRA_OUTPUT uses; request code 1 marks a camera
        // capture, which onActivityResult reads back from this same path.
        temp.putExtra("output", Uri.fromFile(file));
        startActivityForResult(temp, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            Uri pathUri = null;

            if (resultCode == RESULT_OK) {

                if (requestCode == 1) {
                    // Same path that openCamera handed to the camera, built from ANYEHRE.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ANYEHRE + "/" + "temp_camera.dat";
                    pathUri = (Uri.fromFile(new File(path)));
                } else if (requestCode == 0) {

                    // Gallery results convert the returned content uri into an image uri before
                    // decoding.
                    pathUri = Uri.parse(PhotoUriCompat.convertToImageUri(this, data.getData()));
                }

                if (pathUri != null) {

                    Bitmap bitmap = CSSUtilities.getBitmap(this, pathUri);
                    Matrix bMat = new Matrix();
                    // Rotation comes from sync settings with type 1, e.g. setting 2 rotates by 180
                    // degrees; 0 or unknown settings leave the image as it is.
                    bMat.postRotate(ImageActivity.this.getRotationAngle(1));

                    // A bitmap that cannot be decoded ends the handler here, before the menu is
                    // refreshed.
                    if (JavaCompt.hasNull(bitmap)) {
                        return;
                    }

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bMat, true);

                    // IMAGE is stored on the current page's record and LOGO once per profile;
                    // CONTAINER stores nothing.
                    if (imgIfo.ContentType == IMAGE) {
                        DBProfileHandler.storeImage(getProfileId(), mPagerAdapter.getRegisteredFragment().getRecId(), mPagerAdapter.getRegisteredFragment().getRecSrc(), imgIfo.ImageColumnName, bitmap);
                    } else if (imgIfo.ContentType == LOGO) {
                        DBProfileHandler.storeLogo(getProfileId(), imgIfo.ImageColumnName, bitmap);
                    }

                    onUpdateImage();
                }
            }
            // Also runs for cancelled results.
            supportInvalidateOptionsMenu();
        } catch (Exception e) {

            logHandler.getInstance().appendLogEntry("<IA.onResAct>" + e.toString());
        }
    }

    /**
     * Maps the stored rotation setting for type to degrees: 1 gives 90, 2 gives 180, 3 gives 270;
     * anything else, or a failure reading settings, gives 0.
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
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return angle;
    }

    /**
     * Queries the table named after the profile for source, record id, status and info; a
     * non-empty SampleQuery becomes a where clause, e.g. "x = 1" gives " Where x = 1", while an
     * empty one selects every record.
     */
    private String getQuery() {

        String tempQuery = configInfo.SampleQuery;

        if (!tempQuery.isEmpty()) {
            tempQuery = " Where " + tempQuery;
        }

        return "select [wdbvpSource], [wdbvpRecID], [recordStatus], [recordInfo] from [" + getProfileName() + "] " + tempQuery;
    }

    private void updateTotalRecord() {
        nRecords = getRecordCount(getQuery());
    }

    /**
     * Recounts records before each load, so an index past the end is pulled back to the last
     * record, e.g. index 7 with 5 records loads record 4; returns true only when the cursor holds
     * a row.
     */
    public boolean createRecordCursor(int recordNumber) {

        try {

            // Closes the previous cursor first, so only one stays open.
            if (recCursor != null) {
                recCursor.close();
                recCursor = null;
            }

            final String tempQuery = getQuery();
            nRecords = getRecordCount(tempQuery);
            recordNumber = recordNumber >= nRecords ? nRecords - 1 : recordNumber;

            recCursor = getRecordCursor(tempQuery, recordNumber);

            recCursor.moveToFirst();

            if (recCursor.getCount() > 0) {
                return true;
            }

        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<IA.GRIC>" + e.toString());
        }

        return false;
    }

    public void openMoreMenu() {

        try {

            // Both More actions write files to external storage, so they require it to be mounted.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                showMessage("This feature needs presence of SD Card. Please insert SD Card and try again.");
                return;
            }

            final DialogFactory newFragment = DialogFactory.newInstance(2);

            // Positions 0 and 1 map to the cases in the listener below.
            newFragment.setList(new String[]{"Send as email", "Save to sdcard"});

            newFragment.show(getSupportFragmentManager(), "DLG_2");

            newFragment.setOnClickListener(new DialogFactory.OnClickListener() {

                @Override
                public void onPoisitiveClick(int which) {

                    switch (which) {

                        case 0:
                            sendImageAsEmail();
                            break;

                        case 1:
                            saveImageToSDCard();
                            break;
                    }
                }

                @Override
                public void onNegativeClick(int which) {
                }
            });

        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("IEA_ONA" + e.toString());
        }

    }

    /**
     * Writes the current bitmap as a full-quality PNG named tempImage.png at the root of external
     * storage, then offers it to apps handling ACTION_SEND; nothing is sent when the page has no
     * bitmap, and all errors are ignored.
     */
    private void sendImageAsEmail() {

        try {

            final File root = Environment.getExternalStorageDirectory();
            final File imagefile = new File(root, "tempImage.png");
            final FileOutputStream out = new FileOutputStream(imagefile);

            try {
                final Bitmap bitmap = mPagerAdapter.getRegisteredFragment().getBitmap();

                if (!JavaCompt.hasNull(bitmap)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("image/png");

                    final Uri uri = Uri.fromFile(new File(root, "tempImage.png"));

                    emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    startActivity(Intent.createChooser(emailIntent, "Send mail"));
                }
            } finally {
                out.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks the user for a target file, then writes the current page's bitmap to it as PNG; write
     * failures are logged and shown as a toast.
     */
    private void saveImageToSDCard() {

        try {

            final FileCreatorDialog dialog = new FileCreatorDialog(this);
            dialog.setExtension((byte) 0);

            dialog.setOnFileCreateListener(new FileCreatorDialog.OnFileCreatorListener() {

                @Override
                public void onFileCreated(File file) {

                    try {

                        final Bitmap bitmap = mPagerAdapter.getRegisteredFragment().getBitmap();

                        if (!JavaCompt.hasNull(bitmap)) {

                            final FileOutputStream out = new FileOutputStream(file);

                            try {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                            } finally {
                                out.close();
                            }
                        }
                    } catch (Exception e) {
                        logHandler.getInstance().appendLogEntry("<IA.SvImg>" + e.toString());
                        Toast.makeText(ImageActivity.this, "Unable to save image.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show("Save Screenshot");

        } catch (Exception ignored) {
        }
    }

    private void shareImage() {

        try {

            final File root = Environment.getExternalStorageDirectory();
            final File imagefile = new File(root, "tempImage.png");
            final FileOutputStream out = new FileOutputStream(imagefile);

            try {
                final Bitmap bitmap = mPagerAdapter.getRegisteredFragment().getBitmap();

                if (!JavaCompt.hasNull(bitmap)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("image/*");

                    final Uri uri = Uri.fromFile(new File(root, "tempImage.png"));

                    emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    startActivity(Intent.createChooser(emailIntent, "Share"));
                }
            } finally {
                out.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called on page selection: it updates the shared index, then sets the title with status 0 and
     * rebuilds the menu.
     */
    private void onPostUpdateData(int position) {

        configInfo.CurrentRecordIndex = position;

        onUpdateTitle(position, 0);
        supportInvalidateOptionsMenu();
    }

    private void initializeUserInterface() {

        // The title is set directly because the page listener is attached only after the initial
        // setCurrentItem, so that first positioning never reaches onPostUpdateData.
        onUpdateTitle(configInfo.CurrentRecordIndex, 0);

        mPager = (ViewPager) findViewById(R.id.image_pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(configInfo.CurrentRecordIndex);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onPostUpdateData(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        handledButtonEvent();
    }

    private void handledButtonEvent() {

        try {
            // These four buttons are routed to onClick, which calls the matching move method.
            final int buttonId[] = {R.id.image_btn_first, R.id.image_btn_prev, R.id.image_btn_next, R.id.image_btn_last};

            for (int id : buttonId) {
                findViewById(id).setOnClickListener(this);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.image_btn_first:
                moveFirst();

                break;

            case R.id.image_btn_prev:
                movePrevious();
                break;

            case R.id.image_btn_next:
                moveNext();
                break;

            case R.id.image_btn_last:
                moveLast();
                break;
        }
    }

    /**
     * Pager adapter with one page per record; it tracks fragments by position so image actions can
     * reach the page at the current index.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * One slot per record holding the live fragment for that position, or null when that page
         * has not been instantiated or has been destroyed; sized from nRecords when the adapter is
         * made.
         */
        private ImageScreenFragment[] weakReference;

        public ScreenSlidePagerAdapter(FragmentManager fm) {

            super(fm);
            weakReference = new ImageScreenFragment[nRecords];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return configInfo.FormTitle;
        }

        @Override
        public int getCount() {
            return nRecords;
        }

        @Override
        public Fragment getItem(int position) {

            // Loads the record into the shared imgIfo just before the fragment is created from it,
            // so the fragment is built with this position's record source and id.
            onUpdateData(position);

            return ImageScreenFragment.create(imgIfo);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final ImageScreenFragment fragment = (ImageScreenFragment) super.instantiateItem(container, position);
            // Registers the fragment, including one the manager hands back instead of creating a
            // new one through getItem.
            weakReference[position] = fragment;
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            weakReference[position] = null;
            super.destroyItem(container, position, object);
        }

        public ImageScreenFragment getRegisteredFragment() {
            // Returns the fragment at the shared current index, or null when that page is not
            // held.
            return weakReference[configInfo.CurrentRecordIndex];
        }
    }

    private void checkCameraPermission() {

        // Request code 0 here matches case 0 in onRequestPermissionsResult.
        if (!PermissionUtils.hasSelfPermission(this, "android.permission.CAMERA")) {

            PermissionHandler.applyPermission(ImageActivity.this, 0);

        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 0: {

                // When permission is granted the camera opens right away; a denial only shows a
                // toast.
                if (PermissionHandler.isPermissionGranted(grantResults)) {
                    openCamera();
                } else {
                    Toast.makeText(ImageActivity.this, "Please apply camera permission.", Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }
}
