package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host here. This does the host's part and no more: it starts the
 * app from its manifest (the Application, then the launcher activity), lets the main looper run,
 * prints the texts visible on the screen and writes a PNG of it to target/screen.png.
 * Run it with the README's start command: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// A device has its storage mounted; Robolectric reports it removed unless told.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = launch();
		show(activity, new File("target/screen.png"));
	}

	/** The activity in front: a screen may recreate itself or start another. */
	static Activity current;

	/**
	 * The app's singletons, held in static fields: a new process starts without them. Robolectric
	 * runs every test in the same process, so each start drops them, as a device would.
	 */
	static final String[] SINGLETONS = { "EvtavexLibrary.SyncSettings", "EvtavexLibrary.DatabaseHandler", "EvtavexLibrary.CSSUtilities",
			"EvtavexLibrary.CPUAndWiFiLock", "EvtavexLibrary.FormulaHandler", "EvtavexLibrary.ConditionalScriptHandler", "EvtavexDatabase.logHandler",
			"EvtavexDatabase.SyncDialog", "EvtavexDatabase.EditDialog", "com.evtavex.anynwfi.synchronization.SyncHandler",
			"com.evtavex.anynwfi.synchronization.SyncChannel", "com.evtavex.anynwfi.utils.SQLiteCompat", "com.evtavex.anynwfi.formclasses.RTMFilterHandler" };

	static void forgetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> c = Class.forName(name.startsWith("com.") ? name : "com.DB.android.anywhere." + name);
			for (java.lang.reflect.Field f : c.getDeclaredFields())
				if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
		}
		current = null;
		com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler.releasedForever = false;
	}

	/** Starts the activity that the manifest names as MAIN/LAUNCHER, as the launcher would. */
	static Activity launch() throws Exception {
		forgetSingletons();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { current = a; }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = (Activity) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return current != null ? current : activity;
	}

	/**
	 * Each test is a new install in a new process: the app's singletons left by the test before
	 * (settings, database, utilities), which hold that test's files, are let go, once a test.
	 */
	private static Object processOf;

	static void newProcess() throws Exception {
		if (EvtavexDatabase.contextForLog == processOf)
			return;
		processOf = EvtavexDatabase.contextForLog;
		for (String[] f : new String[][] { { "SyncSettings", "syncSettings" }, { "DatabaseHandler", "handler" }, { "CSSUtilities", "cssUtilities" } }) {
			java.lang.reflect.Field field = Class.forName("com.DB.android.anywhere.EvtavexLibrary." + f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler.DB_PATH = EvtavexDatabase.contextForLog.getDatabasePath("DBVPWF").getParent() + File.separator;
	}

	/**
	 * A new user's first start: the launcher shows the wizard, the user grants what it asks and
	 * taps Next on each page; the home screen follows. Returns the screen in front.
	 */
	static Activity throughWizard() throws Exception {
		return throughWizard(true);
	}

	/** The same, with the first page's usage statistics box ticked or not. */
	static Activity throughWizard(boolean usageStatistics) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity wizard = launch();
		((android.widget.CompoundButton) wizard.findViewById(R.id.checkbox_accept_permission)).setChecked(usageStatistics);
		for (int i = 0; i < 3; i++) {
			wizard.findViewById(R.id.btn_wizard_next).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return current;
	}

	/** Prints the visible texts of the activity and of a dialog over it, and writes a PNG of the screen. */
	static void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			root = dialog.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName() + (root == activity.getWindow().getDecorView() ? "" : " + dialog"));
		print(activity.getWindow().getDecorView());
		if (root != activity.getWindow().getDecorView())
			print(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("PNG: " + png.getAbsolutePath());
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
