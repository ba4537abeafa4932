/*
 * Hosts a tabbed image editor built around the shared ImageProcessor singleton. onCreate reads the
 * image path and options from the intent extras, loads and rotates the starting bitmap into the
 * processor, builds the tab pages, and may launch the camera or gallery at once. Every page and
 * this activity read and write the same processor bitmap, while the hasBitmap flag records whether
 * that bitmap is a real image or the no-preview placeholder. Picked images return through
 * onActivityResult, and camera access goes through the permission callback. Tapping the toolbar's
 * navigation icon saves on a background thread and finishes with a result intent.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.dialog.MessageDialog;
import com.evtavex.anynwfi.imageeditor.ImageConst;
import com.evtavex.anynwfi.imageeditor.ImageEditorBrightness;
import com.evtavex.anynwfi.imageeditor.ImageEditorCompression;
import com.evtavex.anynwfi.imageeditor.ImageEditorCrop;
import com.evtavex.anynwfi.imageeditor.ImageEditorFilter;
import com.evtavex.anynwfi.imageeditor.ImageEditorFragment;
import com.evtavex.anynwfi.imageeditor.ImageEditorHandDrawing;
import com.evtavex.anynwfi.imageeditor.ImageEditorListener;
import com.evtavex.anynwfi.imageeditor.ImageEditorRotation;
import com.evtavex.anynwfi.ui.EvtavexViewPager;
import com.evtavex.anynwfi.utils.BmpScalingUtils;
import com.evtavex.anynwfi.utils.DrawableCompt;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.PermissionHandler;
import com.evtavex.anynwfi.utils.PhotoUriCompat;
import com.evtavex.anynwfi.utils.ToolbarProgressBar;
import com.evtavex.anynwfi.wizard.PermissionUtils;
import com.drabevan.photoeditor.graphics.ImageProcessor;
import com.drabevan.photoeditor.utils.BitmapScalingUtil;
import com.drabevan.photoeditor.utils.SaveToStorageUtil;
import com.support.widget.ActivityCompt;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageEditor extends ActivityCompt implements ImageConst, ImageEditorListener
{
	private EvtavexViewPager mViewPager;
	private String mImagePath;
	/**
	 * Quality passed to SaveToStorageUtil and returned to the caller; onCreate replaces the 50
	 * with the COMPRESS extra (0 if absent), and the compression page changes it through
	 * onExchange.
	 */
	private int mCompress = 50;
	private TabLayout mTab;

	private final boolean SELECTED = true;
	private final boolean UNSELECTED = false;
	/**
	 * Picks which rotation setting applies: true uses setting mode 1 and false uses mode 0. It
	 * starts true, so the image loaded in onCreate from IMAGE_PATH is rotated by the camera
	 * setting; only a gallery pick sets it false.
	 */
	private boolean hasImageFromCamera = true;
	/**
	 * False while the processor holds the placeholder or nothing; it blocks every tab but the
	 * first and stops saveImage from writing.
	 */
	private boolean hasBitmap = true;
	private boolean hasCompress;
	private boolean hasBypassImageEditor = false;
	/**
	 * 1 means camera, 2 means gallery, and any other value lets the user choose from a popup;
	 * onCreate overwrites it with the SELECTION_MODE extra, which defaults to 0.
	 */
	private int mImgSelMode = 2;

	private ToolbarProgressBar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_editor, true);

		Bundle param = getIntent().getExtras();
		mImagePath = param.getString("IMAGE_PATH");
		mCompress = param.getInt("COMPRESS");
		mImgSelMode = param.getInt("SELECTION_MODE", 0);
		hasCompress = param.getBoolean("HAS_COMPRESS");
		hasBypassImageEditor = param.getBoolean("HAS_BY_PASS_IMG_EDITOR");

		prepareBitmap();
		prepareMaterialDesignUi();

		// The selector opens when the loaded image failed or when the FormMode extra (default 2)
		// is anything but 3. With a loaded image and FormMode 3 the editor starts on that image,
		// while FormMode 2, for example, asks for a new image even when the path loaded.
		if(!hasBitmap || param.getByte("FormMode", (byte)2) != 3)
		{
			if(mImgSelMode == 1)
				prepareCameraPermission();
			else if(mImgSelMode == 2)
				openGalleryButtonClicked();
		}
	}

	@Override
	protected void onDestroy()
	{
		// The shared processor must not keep the editor's pages alive once the editor is gone.
		ImageProcessor.getInstance().setProcessListener(null);
		super.onDestroy();
	}

	private void prepareBitmap()
	{
		// The processor gets the application-wide context before any bitmap is set.
		ImageProcessor.getInstance().setApplicationCotnext(EvtavexDatabase.contextForLog);

		// openBitmap has already stored the rotated image, or the placeholder, as the processor's
		// bitmap; its return value is null on failure, so the last-result bitmap is then null too.
		Bitmap b = openBitmap(Uri.fromFile(new File(mImagePath)).toString());
		ImageProcessor.getInstance().setLastResultBitmap(b);
	}

	private void prepareMaterialDesignUi()
	{
		try
		{
			mToolbar = getProgressToolbar();
			mToolbar.setNavigationIcon(R.drawable.ic_done_all_white);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					reqSaveImage();
				}
			});

			mViewPager = (EvtavexViewPager)findViewById(R.id.image_editor_pager);
			mTab = (TabLayout)findViewById(R.id.image_editor_tab);

			// One tab per icon; the pager adapter's count is also iconResId.length, so tab and
			// page indexes line up.
			for(int k : iconResId)
				mTab.addTab(mTab.newTab().setIcon(k));

			ImageEditorAdapter mAdapter = new ImageEditorAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
			mViewPager.setPagingSwipeable(false);

			mTab.setupWithViewPager(mViewPager);
			mTab.setTabsFromPagerAdapter(mAdapter);
			// Each selection tints the new icon fully and dims the old one, and sets the toolbar
			// title from featureTitle at the same index.
			mTab.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager)
			{
				@Override
				public void onTabUnselected(TabLayout.Tab tab)
				{
					super.onTabUnselected(tab);
					doAfterTabSelected(UNSELECTED, tab.getPosition());
				}

				@Override
				public void onTabSelected(TabLayout.Tab tab)
				{
					super.onTabSelected(tab);
					int pos = tab.getPosition();
					doAfterTabSelected(SELECTED, pos);
					mToolbar.setTitle(featureTitle[pos]);

					// After noPreviewImage the processor holds the placeholder, so this null check
					// passes; the hasBitmap check in doAfterTabSelected is what sends the user
					// back.
					if(pos != 0 && ImageProcessor.getInstance().getBitmap() == null)
					{
						showMessage("Please first select image from camera/gallary.");
						mViewPager.setCurrentItem(0, false);
					}
					// Index 3 is not a page of its own: selecting it asks to delete the image, and
					// the adapter gives it a plain ImageEditorFragment.
					if(pos == 3)
						onDeleteImage();
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab)
				{
					super.onTabReselected(tab);
					int pos = tab.getPosition();
					// Tapping the already-selected first tab is how the user picks another image.
					if(pos == 0)
						openImageSelector();
				}
			});

			// Page changes made in code, such as setCurrentItem(0, false), also pass through
			// doAfterTabSelected here.
			mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab)
			{
				@Override
				public void onPageScrollStateChanged(int arg0)
				{
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{
				}

				@Override
				public void onPageSelected(int arg0)
				{
					doAfterTabSelected(SELECTED, arg0);
				}
			});

			// The icon refresh runs as a handler message on a later pass of the main thread's
			// queue, not inside this setup.
			utilHandler.sendEmptyMessage(0);

			changeBarColor();
		}
		catch(Exception e)
		{
			Logger.e("IMG_EDT | Material ui", e);
		}

	}

	@SuppressLint("HandlerLeak")
	Handler utilHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The first tab starts selected and keeps its plain icon; every other icon gets the
			// dimmed tint.
			Drawable d = DrawableCompt.getDrawable(ImageEditor.this, iconResId[0]);
			mTab.getTabAt(0).setIcon(d);
			int i;
			for(i = 1; i < iconResId.length; i++)
			{
				d = DrawableCompt.getDrawable(ImageEditor.this, iconResId[i]);
				applyBackgroundTint(UNSELECTED, d);
				mTab.getTabAt(i).setIcon(d);
			}
		}
	};

	private void changeBarColor()
	{
	}

	private void doAfterTabSelected(boolean isSelected, int position)
	{
		Drawable drawable = mTab.getTabAt(position).getIcon();
		applyBackgroundTint(isSelected, drawable);

		// Example: with the placeholder loaded and tab 2 chosen, a toast appears, the pager
		// returns to page 0, and tab 2's icon is dimmed again. The second call passes false, so it
		// never re-enters this branch.
		if(!hasBitmap && isSelected && position > 0)
		{
			Toast.makeText(this, "Sorry! No image selected in image editor.", Toast.LENGTH_SHORT).show();
			mViewPager.setCurrentItem(0, false);
			doAfterTabSelected(UNSELECTED, position);
		}
	}


	/*    Image Selector & Camera Starts      */

	private void openGalleryButtonClicked()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 is matched in onActivityResult as the gallery result.
		startActivityForResult(intent, 2);
	}

	private void takePictureButtonClicked()
	{
		// The camera writes to the fixed temp file, and onActivityResult reads that same file back
		// under request code 3.
		Uri imageUri = Uri.fromFile(getTempFile(getApplicationContext()));
		Intent intent = createIntentForCamera(imageUri);

		startActivityForResult(intent, 3);
	}

	/**
	 * Returns the temporary file used for storing the high definition image.
	 *
	 * @return the temporary file used for storing the high definition image.
	 */
	private File getTempFile(Context context)
	{
		// One fixed name means each capture overwrites the previous one, in a folder named after
		// the package on external storage.
		String fileName = "temp_photo.jpg";
		File path = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
		if(!path.exists())
			path.mkdirs();
		return new File(path, fileName);
	}

	/**
	 * This method returns the Intent, which can be used for capturing a high definition image and
	 * storing it in the URI we supply.
	 *
	 * @param imageUri the URI at which the high def image is to be stored.
	 * @return an Intent which can be used for capturing a high def image.
	 */
	private Intent createIntentForCamera(Uri imageUri)
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera app writes the full image to imageUri instead of returning
		// a small thumbnail in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		return intent;
	}

	private void openImageSelector()
	{
		PopupMenu popupMenu = new PopupMenu(this, mTab, Gravity.START);
		Menu menu = popupMenu.getMenu();

		// Modes 1 and 2 start the camera or gallery at once and leave the menu empty; any other
		// mode offers both entries.
		switch(mImgSelMode)
		{
			case 1:
				prepareCameraPermission();
				break;
			case 2:
				openGalleryButtonClicked();
				break;
			default:
				menu.add(0, 3, 0, "Gallary");
				menu.add(1, 2, 1, "Camera");
		}

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// Item id 3 is the gallery entry; any other id, here only 2, goes to the camera.
				if(item.getItemId() == 3)
					openGalleryButtonClicked();
				else
					prepareCameraPermission();
				return true;
			}
		});
		popupMenu.show();
	}

	public class ImageEditorAdapter extends FragmentPagerAdapter
	{
		public ImageEditorAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return null;
		}

		@Override
		public int getCount()
		{
			return iconResId.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment;
			// Position 3, and any index without a case, falls to the default and gets a plain
			// ImageEditorFragment.
			switch(position)
			{
				case 0:
					fragment = new ImageEditorFragment();
					break;
				case 1:
					fragment = new ImageEditorCompression();
					break;
				case 2:
					fragment = new ImageEditorCrop();
					break;
				case 4:
					fragment = new ImageEditorBrightness();
					break;
				case 5:
					fragment = new ImageEditorRotation();
					break;
				case 6:
					fragment = new ImageEditorFilter();
					break;
				case 7:
					fragment = new ImageEditorHandDrawing();
					break;
				default:
					fragment = new ImageEditorFragment();
			}
			return fragment;
		}
	}

	private void applyBackgroundTint(boolean isSelected, Drawable d)
	{
		// Multiplying by opaque white leaves the icon unchanged. 0x55ffffff keeps the colors but
		// scales alpha by 0x55/0xff, about one third, so unselected icons look faded.
		if(isSelected)
			d.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		else
			d.setColorFilter(0x55ffffff, PorterDuff.Mode.MULTIPLY);
	}

	@Override
	public void onTabChangeListener(int position)
	{
		// Lets a page switch the pager without a scroll animation.
		mViewPager.setCurrentItem(position, false);
	}

	@Override
	public void onStartProgress()
	{
		mToolbar.show();
	}

	@Override
	public void onStopProgress()
	{
		mToolbar.hide();
	}

	private Bitmap openBitmap(String imageUri)
	{
		Bitmap b = null;
		// hasBitmap is reset to true at the start, and only the failure paths below clear it; any
		// other exception is logged and leaves it true.
		hasBitmap = true;
		try
		{
			// First loader; when it returns null, the second loader is tried before giving up.
			b = BitmapScalingUtil.bitmapFromUri(this, Uri.parse(imageUri));

			if(b != null)
				Log.i("REC Photo Editor", "Opened Bitmap Size: " + b.getWidth() + " " + b.getHeight());

			if(b == null)
			{
				b = BmpScalingUtils.getBMPImage(this, Uri.parse(imageUri));
				if(b == null)
				{
					// Both loaders failed, so the placeholder goes into the processor and the
					// method returns null.
					hasBitmap = false;
					noPreviewImage();
				}
				else
				{
					b = obtainRotateImage(b);
					ImageProcessor.getInstance().setBitmap(b);
				}
			}
			else
			{
				b = obtainRotateImage(b);
				ImageProcessor.getInstance().setBitmap(b);
			}
		}
		catch(FileNotFoundException e)
		{
			hasBitmap = false;
			noPreviewImage();
		}
		catch(Exception e)
		{
			Logger.e("IEA_BTM", e);
		}

		if(!hasBitmap)
			b = null;
		return b;
	}

	private void showMessage(String msg)
	{
		MessageDialog.show(ImageEditor.this, msg);
	}

	public Bitmap obtainRotateImage(Bitmap bitmap)
	{
		Matrix matrix = new Matrix();
		// Camera images use rotation setting mode 1 and gallery images use mode 0, read through
		// getRotationAngle.
		matrix.postRotate(getRotationAngle(hasImageFromCamera ? 1 : 0));

		try
		{
			Thread.sleep(50L);
		}
		catch(Exception e)
		{
		}
		// Builds a new bitmap with the matrix applied and filtering on; at angle 0 it is an
		// unrotated copy of the same size.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public int getRotationAngle(int rotationMode)
	{
		int d = 0;
		try
		{
			int val = SyncSettings.getInstance().getImageRotation(rotationMode);
			// Setting values 1, 2 and 3 give 90, 180 and 270 degrees; any other value, or an
			// exception while reading, gives 0.
			switch(val)
			{
				case 1:
					d = 90;
					break;
				case 2:
					d = 180;
					break;
				case 3:
					d = 270;
					break;
			}
		}
		catch(Exception e)
		{
		}

		return d;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			switch(requestCode)
			{
				case 2:
					if(resultCode != RESULT_OK)
						break;
					// Must be set before openBitmap so that the gallery rotation setting is used.
					hasImageFromCamera = false;
					// PhotoUriCompat converts the picked content Uri into a string that openBitmap
					// can parse.
					openBitmap(PhotoUriCompat.convertToImageUri(ImageEditor.this, data.getData()));
					if(hasBitmap)
						previewImage();
					// With bypass on, the picked image is saved and the activity finishes without
					// showing the editor pages.
					if(hasBypassImageEditor)
						reqSaveImage();
					break;

				case 3:
					if(resultCode == RESULT_OK)
					{
						// This is the same temp file that takePictureButtonClicked passed to the
						// camera.
						Uri uri = Uri.fromFile(getTempFile(getApplicationContext()));
						hasImageFromCamera = true;
						openBitmap(uri.toString());
						if(hasBitmap)
							previewImage();
						if(hasBypassImageEditor)
							reqSaveImage();
					}
					break;
			}
		}
		catch(Exception e)
		{
			Logger.e("IEA_OAC", e);
		}
	}

	public void noPreviewImage()
	{
		try
		{
			// The placeholder fills the processor so pages still have a bitmap to show, while
			// hasBitmap false marks it as no image.
			Bitmap bitmap = BitmapFactory.decodeResource(EvtavexDatabase.contextForLog.getResources(), R.drawable.ic_image_no_preview);
			ImageProcessor.getInstance().setBitmap(bitmap);
			hasBitmap = false;
		}
		catch(Exception e)
		{
		}
	}

	public void previewImage()
	{
		hasBitmap = true;
	}

	/**
	 * Shows progress and saves the image on a background thread.
	 */
	private void reqSaveImage()
	{
		// Progress stays visible until finish; the save itself runs off the main thread.
		mToolbar.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				saveImage();
			}
		}).start();
	}

	private void saveImage()
	{
		// The placeholder is never written; the flag reset and the exit happen either way.
		if(hasBitmap)
			SaveToStorageUtil.save(ImageProcessor.getInstance().getBitmap(), mCompress, hasCompress);

		ImageProcessor.getInstance().resetModificationFlag();
		exitImageEditor();
	}

	private void exitImageEditor()
	{
		Intent data = new Intent();
		// The caller reads COMPRESS and HAS_BITMAP to learn the chosen quality and whether an
		// image was saved.
		setResult(RESULT_OK, data);
		data.putExtra("COMPRESS", mCompress);
		data.putExtra("HAS_BITMAP", hasBitmap);

		finish();
	}

	private void onDeleteImage()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure to delete image?");
		// Both buttons return to page 0. OK also clears the image and puts the placeholder in its
		// place, which sets hasBitmap false.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				ImageProcessor.getInstance().setBitmap(null);
				mViewPager.setCurrentItem(0, false);
				noPreviewImage();
			}
		});
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				mViewPager.setCurrentItem(0, false);
			}
		});
		builder.show();
	}

	@Override
	public void onExchange(int val)
	{
		// The compression page reports the chosen quality here; it is used for the next save and
		// returned to the caller.
		mCompress = val;
	}

	@Override
	public void noImage()
	{

	}

	private void prepareCameraPermission()
	{
		// Request code 0 is matched in onRequestPermissionsResult, which starts the camera once
		// permission is granted.
		if(!PermissionUtils.hasSelfPermission(this, Manifest.permission.CAMERA))
			PermissionHandler.applyPermission(this, 0);
		else
			takePictureButtonClicked();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch(requestCode)
		{
			case 0:
				// Without the grant, the camera is not opened and only a toast is shown.
				if(PermissionHandler.isPermissionGranted(grantResults))
					takePictureButtonClicked();
				else
					Toast.makeText(this, "May need to allow camera permission for capture image.", Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
