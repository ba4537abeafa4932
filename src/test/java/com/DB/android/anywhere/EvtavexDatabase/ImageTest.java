package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.drabevan.photoeditor.graphics.ImageProcessor;
import com.evtavex.anynwfi.formcontrol.FormContainer;
import com.evtavex.anynwfi.formcontrol.FormWebView;
import com.evtavex.anynwfi.imageeditor.ImageEditorRotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

	/** A new user's start, a sync from the stand-in, then a tap on the named row of the home screen's tab. */
	static Activity open(String tab, String row) throws Exception {
		return open("stubs/desktop/data.txt", tab, row);
	}

	static Activity open(String dataFile, String tab, String row) throws Exception {
		StandIn desk = new StandIn(dataFile);
		try {
			SyncTest.synced();
		} finally {
			desk.stop();
		}
		Activity home = AppStart.current;
		if (ShadowDialog.getLatestDialog() != null)
			ShadowDialog.getLatestDialog().dismiss();
		idle();
		tap(find(home.getWindow().getDecorView(), tab));
		tap(find(home.getWindow().getDecorView(), row));
		return started(home);
	}

	static Intent request;

	/** The screen the activity started, brought up as the system would. */
	static Activity started(Activity from) throws Exception {
		request = shadowOf(from).getNextStartedActivity();
		Activity next = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request)
				.setup().get();
		idle();
		return next;
	}

	/** Hands the finished screen's result back to the one that started it for a result. */
	static void back(Activity from, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last visible view showing this text (the profiles list follows the forms list). */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		View found = v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? v : null;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				found = f != null ? f : found;
			}
		return found;
	}

	/** Taps the view or the first of its parents that takes taps. */
	static void tap(View v) {
		while (!v.hasOnClickListeners() && !v.isClickable())
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** Lets the main looper run until the condition holds (background work: AsyncTask, Glide). */
	static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.call());
	}

	static View byClass(View v, Class<?> type, int n) {
		java.util.List<View> all = new java.util.ArrayList<>();
		collect(v, type, all);
		return all.size() > n ? all.get(n) : null;
	}

	static void collect(View v, Class<?> type, java.util.List<View> all) {
		if (type.isInstance(v))
			all.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, all);
	}

	static android.graphics.Bitmap shown(android.widget.ImageView v) {
		android.graphics.drawable.Drawable d = v.getDrawable();
		return d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void storedImageShowsInTheViewer() throws Exception {
		Activity form = open("FORMS", "Place card");
		final FormContainer photo = (FormContainer) byClass(form.getWindow().getDecorView(), FormContainer.class, 0);
		for (int i = 0; i < 20; i++) { // Glide loads the form's images in the background
			Thread.sleep(50);
			idle();
		}
		AppStart.show(form, new File("target/img_form.png"));
		tap(photo);
		Activity viewer = started(form);
		final android.widget.ImageView image = (android.widget.ImageView) viewer.findViewById(R.id.image_touch_view);
		await(() -> shown(image) != null);
		AppStart.show(viewer, new File("target/img_viewer.png"));
		assertEquals(120, shown(image).getWidth());
		assertEquals(80, shown(image).getHeight());
	}

	@Test
	public void recordImageShowsInTheGridViewer() throws Exception {
		SyncSettings.getInstance().setRecordView(2); // Settings: records one at a time
		Activity record = open("PROFILES", "Places");
		for (int key : new int[] { android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_DOWN,
				android.view.KeyEvent.KEYCODE_DPAD_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER })
			record.onKeyDown(key, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
		Activity viewer = started(record);
		ImageViewTouch image = (ImageViewTouch) byClass(viewer.getWindow().getDecorView(), ImageViewTouch.class, 0);
		AppStart.show(viewer, new File("target/img_grid.png"));
		assertEquals(60, shown(image).getWidth());
		assertEquals(90, shown(image).getHeight());
	}

	@Test
	public void wholeWordFindOpensTheFoundRecordsImageInTheGridViewer() throws Exception {
		Activity home = RecordsTest.synced();
		SyncSettings.getInstance().setRecordView(1); // Settings: the grid
		Activity grid = RecordsTest.open(home, "Places");
		RecordsTest.menu(grid, "Find");
		Activity find = RecordsTest.next();
		((android.widget.EditText) find.findViewById(R.id.txtFindWhat)).setText("Big");
		((android.widget.CheckBox) find.findViewById(R.id.chkSearchWholeWordNew)).setChecked(true);
		RecordsTest.menu(find, "Find");
		Activity result = RecordsTest.next();
		for (int i = 0; i < 2; i++) // from Title to Big Ben's Photo
			result.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
		RecordsTest.menu(result, "Detail View");
		Activity viewer = RecordsTest.next();
		ImageViewTouch image = (ImageViewTouch) byClass(viewer.getWindow().getDecorView(), ImageViewTouch.class, 0);
		assertEquals(60, shown(image).getWidth());
		assertEquals(90, shown(image).getHeight());
	}

	static final int MNU_EDIT = 6, MNU_SAVE = 10;

	/** A menu item of the screen, chosen as the action bar hands it on (fragments included). */
	static void menu(Activity a, int id) {
		a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
		idle();
	}

	/** Edit on the form's menu: the form's controls take the record. */
	static void edit(Activity form) {
		menu(form, MNU_EDIT);
	}

	/** Save on the form's menu; the record is written on a worker thread, then shown again. */
	static void save(Activity form) throws Exception {
		menu(form, MNU_SAVE);
		await(() -> EditDialog.getInstance() == null);
	}

	static <T> T fragment(Activity a, Class<T> type) {
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		return null;
	}

	static void key(View v, int code, int times) {
		for (int i = 0; i < times; i++) {
			v.onKeyDown(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
			idle();
		}
	}

	@Test
	public void editorRotatesAndCropsTheImageAndTheRecordKeepsIt() throws Exception {
		Activity form = open("FORMS", "Place card");
		edit(form);
		tap(byClass(form.getWindow().getDecorView(), FormContainer.class, 0)); // the form's Photo
		final Activity editor = started(form);
		android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) editor.findViewById(R.id.image_editor_tab);
		tabs.getTabAt(5).select(); // rotation: the slider by 5 key steps of 18 degrees
		idle();
		View rotation = fragment(editor, ImageEditorRotation.class).getView();
		key(rotation.findViewById(R.id.ie_brightness_seekbar), android.view.KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		final android.widget.ImageView preview = (android.widget.ImageView) rotation.findViewById(R.id.ie_brightness_imgview);
		await(() -> shown(preview).getWidth() == 80);
		AppStart.show(editor, new File("target/img_editor_rotate.png"));
		menu(editor, R.id.action_ie_done);
		tabs.getTabAt(2).select(); // crop: the frame starts on the middle 80 %
		idle();
		AppStart.show(editor, new File("target/img_editor_crop.png"));
		menu(editor, R.id.action_ie_done);
		await(() -> ImageProcessor.getInstance().getBitmap().getWidth() == 64);
		android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) editor.findViewById(R.id.toolbar);
		byClass(bar, android.widget.ImageButton.class, 0).performClick(); // the done-all navigation icon
		await(() -> editor.isFinishing());
		back(form, editor);
		save(form);
		ProfileInfo places = DBProfileHandler.getProfileInfo("Places");
		android.graphics.Bitmap stored = CSSUtilities.DecodeImage(DBProfileHandler.getBlobData(places, 1, 0, "Photo"));
		assertEquals(64, stored.getWidth());
		assertEquals(96, stored.getHeight());
		assertTrue(android.graphics.Color.red(stored.getPixel(32, 10)) > 200); // turned right: the red left half is on top
		assertTrue(android.graphics.Color.blue(stored.getPixel(32, 86)) > 200);
	}

	static void touch(View v, int action, float x, float y, long time) {
		android.view.MotionEvent e = android.view.MotionEvent.obtain(1000, 1000 + time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	@Test
	public void signatureDrawnOnThePadIsStoredInTheRecord() throws Exception {
		Activity form = open("FORMS", "Place card");
		edit(form);
		tap(byClass(form.getWindow().getDecorView(), FormContainer.class, 1)); // the form's Sign, a signature
		Activity pad = started(form);
		View paper = byClass(pad.getWindow().getDecorView(), SignatureActivity.MyView.class, 0);
		touch(paper, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0);
		for (int i = 1; i <= 10; i++)
			touch(paper, android.view.MotionEvent.ACTION_MOVE, 20 + 20 * i, 20 + 10 * i, 10 * i);
		touch(paper, android.view.MotionEvent.ACTION_UP, 220, 120, 110);
		AppStart.show(pad, new File("target/img_signature.png"));
		menu(pad, 1); // Done
		back(form, pad);
		save(form);
		ProfileInfo places = DBProfileHandler.getProfileInfo("Places");
		android.graphics.Bitmap stored = CSSUtilities.DecodeImage(DBProfileHandler.getBlobData(places, 1, 0, "Sign"));
		assertEquals(paper.getWidth(), stored.getWidth());
		assertTrue(android.graphics.Color.red(stored.getPixel(120, 70)) < 100); // on the stroke
		assertTrue(android.graphics.Color.red(stored.getPixel(120, 10)) > 200); // paper
	}

	@Test
	public void signatureIsStoredFromAFormThatShowsOnlySomeColumns() throws Exception {
		File data = File.createTempFile("sign-card", ".txt");
		java.util.List<String> lines = new java.util.ArrayList<>(java.nio.file.Files.readAllLines(new File("stubs/desktop/data.txt").toPath()));
		lines.addAll(java.util.Arrays.asList("form|36|Sign card|15", "page|1|Sign", "text|Title|10|10|220|30", "container|Sign|10|50|160|120|2"));
		java.nio.file.Files.write(data.toPath(), lines);
		Activity form = open(data.getPath(), "FORMS", "Sign card");
		edit(form);
		tap(byClass(form.getWindow().getDecorView(), FormContainer.class, 0));
		Activity pad = started(form);
		View paper = byClass(pad.getWindow().getDecorView(), SignatureActivity.MyView.class, 0);
		touch(paper, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0);
		touch(paper, android.view.MotionEvent.ACTION_MOVE, 220, 120, 50);
		touch(paper, android.view.MotionEvent.ACTION_UP, 220, 120, 60);
		menu(pad, 1); // Done
		back(form, pad);
		save(form);
		android.graphics.Bitmap stored = CSSUtilities.DecodeImage(DBProfileHandler.getBlobData(DBProfileHandler.getProfileInfo("Places"), 1, 0, "Sign"));
		assertEquals(paper.getWidth(), stored.getWidth());
	}

	@Test
	public void richTextEditedInTheViewerComesBackToItsControl() throws Exception {
		Activity form = open("FORMS", "Place card");
		edit(form);
		View web = byClass(form.getWindow().getDecorView(), FormWebView.class, 0);
		touch(web, android.view.MotionEvent.ACTION_DOWN, 30, 30, 0); // a double tap
		touch(web, android.view.MotionEvent.ACTION_UP, 30, 30, 50);
		touch(web, android.view.MotionEvent.ACTION_DOWN, 30, 30, 150);
		touch(web, android.view.MotionEvent.ACTION_UP, 30, 30, 200);
		Activity viewer = started(form);
		android.widget.EditText source = (android.widget.EditText) byClass(viewer.getWindow().getDecorView(), android.widget.EditText.class, 0);
		assertEquals("<b>Tall</b> tower", source.getText().toString());
		source.setText("<i>Iron</i> lattice tower");
		AppStart.show(viewer, new File("target/img_richtext.png"));
		tap(find(viewer.getWindow().getDecorView(), "Done"));
		back(form, viewer);
		assertEquals("<i>Iron</i> lattice tower", ((FormWebView) web).getText());
		save(form);
		android.database.Cursor c = com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler.getInstance()
				.rawQuery("select Notes from Places where wdbvpRecID = 1", 0);
		c.moveToFirst();
		assertEquals("<i>Iron</i> lattice tower", c.getString(0));
		c.close();
	}

	/** Picks the named item of the list dialog in front (DialogFactory's lists). */
	static void choose(String item) {
		android.widget.ListView list = (android.widget.ListView) byClass(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				android.widget.ListView.class, 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (item.equals(list.getAdapter().getItem(i).toString()))
				list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
		idle();
	}

	static final int MNU_SHARE = 0, MNU_CHANGE = 1, MNU_DELETE = 2, MNU_MORE = 3;

	@Test
	public void imageIsChangedSharedSavedAndDeletedInTheViewer() throws Exception {
		Activity form = open("FORMS", "Place card");
		tap(byClass(form.getWindow().getDecorView(), com.evtavex.anynwfi.formcontrol.FormImage.class, 0));
		Activity viewer = started(form);
		final android.widget.ImageView image = (android.widget.ImageView) viewer.findViewById(R.id.image_touch_view);
		await(() -> shown(image) != null);
		// Change: a 50 x 40 green photo picked in the gallery
		File photo = new File(android.os.Environment.getExternalStorageDirectory(), "photo.png");
		android.graphics.Bitmap green = android.graphics.Bitmap.createBitmap(50, 40, android.graphics.Bitmap.Config.ARGB_8888);
		green.eraseColor(0xff00c000);
		java.io.FileOutputStream out = new java.io.FileOutputStream(photo);
		green.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		menu(viewer, MNU_CHANGE);
		choose("Gallary");
		Intent pick = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(viewer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
		await(() -> shown(image).getWidth() == 50);
		AppStart.show(viewer, new File("target/img_viewer_changed.png"));
		assertEquals(40, DBProfileHandler.getImage(FormScreen.ProfileID, 1, 0, "imagePicture").getHeight());
		// Share: the image goes to the chooser as a PNG
		menu(viewer, MNU_SHARE);
		Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		android.net.Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(50, android.graphics.BitmapFactory.decodeFile(shared.getPath()).getWidth());
		// More, Save to sdcard, under a name
		menu(viewer, MNU_MORE);
		choose("Save to sdcard");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_password)).setText("eiffel");
		((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(40, android.graphics.BitmapFactory.decodeFile(new File(android.os.Environment.getExternalStorageDirectory(), "eiffel.png").getPath()).getHeight());
		// Delete
		menu(viewer, MNU_DELETE);
		await(() -> shown(image).getWidth() != 50);
		assertNull(DBProfileHandler.getImage(FormScreen.ProfileID, 1, 0, "imagePicture"));
	}

	@Test
	public void imagePickerOpenWhenTheScreenTurnsClosesAndOpensAgain() throws Exception {
		Activity form = open("FORMS", "Place card");
		tap(byClass(form.getWindow().getDecorView(), com.evtavex.anynwfi.formcontrol.FormImage.class, 0));
		Activity viewer = started(form);
		menu(viewer, MNU_CHANGE);
		viewer.recreate(); // turned, with the picker open
		idle();
		viewer = AppStart.current;
		assertNull(fragment(viewer, DialogFactory.class));
		menu(viewer, MNU_CHANGE);
		choose("Gallary");
		assertEquals(Intent.ACTION_PICK, shadowOf(viewer).getNextStartedActivity().getAction());
	}

	/** The editor as a form's image container opens it in edit mode (FormMode 3), on a 120 x 80 image. */
	static Activity editor() throws Exception {
		AppStart.throughWizard();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		android.graphics.Bitmap.createBitmap(120, 80, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditor.class).putExtra("IMAGE_PATH", file.getPath())
				.putExtra("COMPRESS", 50).putExtra("FormMode", (byte) 3);
		Activity editor = Robolectric.buildActivity(ImageEditor.class, intent).setup().get();
		idle();
		return editor;
	}

	@Test
	public void editorCancelAndDeleteBranches() throws Exception {
		final Activity editor = editor();
		android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) editor.findViewById(R.id.image_editor_tab);
		// a rotation previewed, then cancelled: a later Done in brightness keeps the image as it was
		tabs.getTabAt(5).select();
		idle();
		View rotation = fragment(editor, ImageEditorRotation.class).getView();
		key(rotation.findViewById(R.id.ie_brightness_seekbar), android.view.KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		final android.widget.ImageView preview = (android.widget.ImageView) rotation.findViewById(R.id.ie_brightness_imgview);
		await(() -> shown(preview).getWidth() == 80);
		menu(editor, R.id.action_ie_cancel);
		tabs.getTabAt(4).select();
		idle();
		menu(editor, R.id.action_ie_done);
		assertEquals(120, ImageProcessor.getInstance().getBitmap().getWidth());
		// delete, confirmed: the editor gives back no image
		tabs.getTabAt(3).select();
		idle();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		byClass(editor.findViewById(R.id.toolbar), android.widget.ImageButton.class, 0).performClick();
		await(() -> editor.isFinishing());
		assertFalse(shadowOf(editor).getResultIntent().getBooleanExtra("HAS_BITMAP", true));
	}

	@Test
	public void signaturePadDeletedOrUntouchedGivesNoImage() throws Exception {
		AppStart.throughWizard();
		for (boolean drawn : new boolean[] { false, true }) {
			Activity pad = Robolectric.buildActivity(SignatureActivity.class).setup().get();
			if (drawn) { // a stroke, then Delete on the menu
				View paper = byClass(pad.getWindow().getDecorView(), SignatureActivity.MyView.class, 0);
				touch(paper, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0);
				touch(paper, android.view.MotionEvent.ACTION_MOVE, 120, 70, 50);
				touch(paper, android.view.MotionEvent.ACTION_UP, 120, 70, 60);
				menu(pad, 6);
			}
			menu(pad, 1); // Done
			Intent result = shadowOf(pad).getResultIntent();
			assertTrue(result.getBooleanExtra("IsDeletedSign", false));
			assertNull(result.getByteArrayExtra("bitmap"));
		}
	}
}
