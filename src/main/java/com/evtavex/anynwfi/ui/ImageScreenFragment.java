/*
 * Shows one record's image in a TouchImageView and offers actions to see its details, email it or
 * save it. create packs the image info, record id and source into arguments, and onCreate reads
 * them back. onCreateView then starts ImageLoader, which reports the file path through
 * onImageLoaded. The Detail and More menu actions read the bitmap from the image view and use the
 * stored path.
 */
package com.evtavex.anynwfi.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.DB.android.anywhere.EvtavexDatabase.DialogFactory;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ImageOpenInfo;
import com.evtavex.anynwfi.dialog.FileCreatorDialog;
import com.evtavex.anynwfi.dialog.MessageDialog;
import com.evtavex.anynwfi.utils.ImageLoader;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.support.widget.ActivityCompt;

import java.io.File;

public class ImageScreenFragment extends Fragment implements ImageLoader.Listener {

    private int rId;
    private int rSrc;
    private ImageOpenInfo imgIfo;
    private ImageView mImageView;
    private String imagePath;



    /**
     * Create a new instance of ImageScreenFragment, passing the image info
     * and its record id and source as arguments.
     */
    static public ImageScreenFragment create(ImageOpenInfo imgIfo) {
        // If imgIfo is null, reading its fields throws and the exception is dropped. The fragment
        // is returned without arguments, so rId and rSrc stay 0.
        ImageScreenFragment f = new ImageScreenFragment();
        try {
            Bundle args = new Bundle();
            args.putSerializable("ImageViewingInfo", imgIfo );
            args.putInt("RID", imgIfo.recId );
            args.putInt("RS", imgIfo.recSrc );
            f.setArguments(args);
        } catch (Exception ex) {

        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle bdl = getArguments();
        setHasOptionsMenu(true);
        if (bdl!=null){
            imgIfo = (ImageOpenInfo)bdl.getSerializable("ImageViewingInfo");
            try {
                rId = bdl.getInt("RID");
                rSrc = bdl.getInt("RS");
            } catch (Exception ex) {

            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        final RelativeLayout rLayout = new RelativeLayout(getActivity());
        // With a root given, inflate attaches the layout to rLayout and returns rLayout, so
        // baseLayout is that wrapper and findViewById finds the view inside it. The view with id
        // image_touch_view must be a TouchImageView or the cast fails.
        RelativeLayout baseLayout = (RelativeLayout) inflater.inflate(R.layout.layout_image, rLayout);
        mImageView = (TouchImageView)baseLayout.findViewById(R.id.image_touch_view);

        // Checked after mImageView is set, so getBitmap and refreshImage still have a view when
        // nothing is loaded. Returning null gives the fragment no view.
        if (JavaCompt.hasNull(rSrc) || JavaCompt.hasNull(rId)){
            return null;
        }

        // Passing this as the listener lets the loaded image's path reach onImageLoaded.
        ImageLoader.loadImage(mImageView,imgIfo,rSrc,rId,this);

        return baseLayout;
    }

    public Bitmap getBitmap(){
        // Null when there is no image view or no drawable yet. The drawable is assumed to be a BitmapDrawable.
        return JavaCompt.hasNull(mImageView) || mImageView.getDrawable() == null ? null : ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Item ids 1 and 2 are what onOptionsItemSelected checks; both items stay in the overflow
        // menu.
        MenuItem menuDetail = menu.add(1, 1, 0, "Detail");
        MenuItemCompat.setShowAsAction(menuDetail, MenuItem.SHOW_AS_ACTION_NEVER);

        MenuItem menuMore = menu.add(1, 2, 0, "More");
        MenuItemCompat.setShowAsAction(menuMore, MenuItem.SHOW_AS_ACTION_NEVER);
    }


    public void openMoreMenu() {
        try {
            // The storage check covers both choices, sending by email as well as saving.
            String extStorageState = Environment.getExternalStorageState();
            // The message is shown and the chooser below is not opened.
            if (!Environment.MEDIA_MOUNTED.equals(extStorageState)) {
                MessageDialog.show(getContext(), "This feature needs presence of SD Card. Please insert SD Card and try again.");
                return;
            }

            DialogFactory newFragment = DialogFactory.newInstance(2);
            newFragment.setList(new String[]{"Send as email", "Save to sdcard"});
            // The context must be an ActivityCompt to reach its fragment manager. Choice 0 sends
            // the bitmap as a PNG; choice 1 asks for a file to save it to.
            newFragment.show(((ActivityCompt) getContext()).getSupportFragmentManager(), "DLG_2");
            newFragment.setOnClickListener(new DialogFactory.OnClickListener() {
                @Override
                public void onPoisitiveClick(int which) {
                    switch (which) {
                        case 0:
                            BitmapUtils.sendPNG(getContext(), getBitmap());
                            break;
                        case 1:
                            saveImage();
                            break;
                    }
                }

                @Override
                public void onNegativeClick(int which) {
                }
            });
        }catch (Exception e){
            logHandler.getInstance().appendLogEntry("<IA.OpnImgPckr>"+e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        try {
            if (item.getItemId() == 1) {
                // Detail shows the path and the bitmap's width x height, such as 640 x 480, or 0 x
                // 0 when there is no drawable. Any other item opens the More chooser. Returning
                // false leaves the event unconsumed.
                String strDiamension = "0 x 0";

                Bitmap bitmap = getBitmap();
                if (bitmap!=null){
                    strDiamension = bitmap.getWidth() + " x " + bitmap.getHeight();
                }
                CSSUtilities.showImageDetail(getContext(),getImagePath(),strDiamension);
            } else {
                openMoreMenu();
            }
        } catch (Exception e){
            logHandler.getInstance().appendLogEntry("<IA.OptItmSel>"+e.toString());
        }
        return false;
    }

    private void saveImage(){
        FileCreatorDialog dialog = new FileCreatorDialog(getContext());
        // The bitmap is read when the file is chosen, not when the dialog opens, so the saved
        // image is whatever is shown at that moment.
        dialog.setExtension((byte) 0);
        dialog.setOnFileCreateListener(new FileCreatorDialog.OnFileCreatorListener() {
            @Override
            public void onFileCreated(File file) {
                BitmapUtils.savePNG(getContext(), getBitmap(), file);
            }
        });
        dialog.show("Save");
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String path) {
        imagePath = path;
    }

    public String getImagePath(){
        return imagePath;
    }

    /**
     * Needs onCreateView to have run so that mImageView is set; it loads again with the same info,
     * record id and source.
     */
    public void refreshImage(){
        ImageLoader.loadImage(mImageView,imgIfo,rSrc,rId,this);
    }

    public int getRecId(){
        return rId;
    }

    public int getRecSrc(){
        return rSrc;
    }
}
