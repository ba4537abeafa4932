package com.evtavex.anynwfi.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.DB.android.anywhere.EvtavexDatabase.CircleImageView;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.BmpScalingUtils;
import com.evtavex.anynwfi.utils.ConversionUtils;
import com.evtavex.anynwfi.utils.HomeScreenConstant;
import com.evtavex.anynwfi.utils.Logger;
import com.support.widget.ActivityCompt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Lets the user set the name and photo shown in the home screen's drawer header. Save stores
 * them and asks the home screen to rebuild its drawer.
 */
public class UserInfoPicker extends ActivityCompt {

    /**
     * The photo lives in the app's files folder under this name.
     */
    private static final String PHOTO_FILE = "user_photo.png";
    private static final int PHOTO_SIZE = 256;

    private CircleImageView imgPhoto;
    private AppCompatEditText txtName;
    /**
     * The photo picked in this session, written only on Save.
     */
    private Bitmap pickedPhoto;

    /**
     * Shows the stored photo, or the app icon while none is set.
     */
    public static void loadImage(CircleImageView imageView) {
        try {
            File photo = new File(imageView.getContext().getFilesDir(), PHOTO_FILE);
            if (photo.exists()) {
                FileInputStream in = new FileInputStream(photo);
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
            } else {
                imageView.setImageResource(R.drawable.wdbvpo);
            }
        } catch (Exception e) {
            Logger.e("UIP_LDI", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            int padding = ConversionUtils.dpToPx(16);
            LinearLayout mainLayout = new LinearLayout(this);
            mainLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout body = new LinearLayout(this);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setGravity(Gravity.CENTER_HORIZONTAL);
            body.setPadding(padding, padding, padding, padding);

            imgPhoto = new CircleImageView(this, null);
            loadImage(imgPhoto);
            imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, HomeScreenConstant.ACTIVITY_PICK_IMAGE);
                }
            });
            int photoSize = ConversionUtils.dpToPx(96);
            body.addView(imgPhoto, new LinearLayout.LayoutParams(photoSize, photoSize));

            txtName = new AppCompatEditText(this);
            txtName.setHint("Your name");
            txtName.setSingleLine();
            txtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            txtName.setText(SyncSettings.getInstance().getUserName());
            body.addView(txtName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            AppCompatButton btnSave = new AppCompatButton(this);
            btnSave.setText("Save");
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveUserInfo();
                }
            });
            body.addView(btnSave);

            mainLayout.addView(body);
            setContentView(mainLayout, true, true);
            // The activity title, so the toolbar keeps it when onPostCreate re-applies the title.
            setTitle((CharSequence) "User Profile");
        } catch (Exception e) {
            Logger.e("UIP_ONC", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == HomeScreenConstant.ACTIVITY_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
                Bitmap bitmap = BmpScalingUtils.getBMPImage(this, data.getData());
                if (bitmap != null) {
                    // Kept small: the drawer shows it at a few dozen dp.
                    float scale = Math.min(1f, (float) PHOTO_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    pickedPhoto = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                    imgPhoto.setImageBitmap(pickedPhoto);
                }
            }
        } catch (Exception e) {
            Logger.e("UIP_OAR", e);
        }
    }

    private void saveUserInfo() {
        try {
            SyncSettings.getInstance().setUserName(txtName.getText().toString().trim());
            if (pickedPhoto != null) {
                FileOutputStream out = openFileOutput(PHOTO_FILE, Context.MODE_PRIVATE);
                pickedPhoto.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            // HomeScreen.onResume rebuilds the drawer header while this flag is set.
            SyncSettings.getInstance().setRefreshDrawer(true);
        } catch (Exception e) {
            Logger.e("UIP_SVE", e);
        }
        finish();
    }
}
