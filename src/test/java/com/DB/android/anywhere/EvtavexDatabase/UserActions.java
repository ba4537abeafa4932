package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: what a user does on a screen that Robolectric does not do by itself, such as
 * following a started screen, or tapping a dialog's button or list item.
 */
public class UserActions {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that the app started last, started as the system would. */
	static Activity follow() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		idle();
		return activity;
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a button (DialogInterface.BUTTON_*) of the dialog in front. */
	static void press(int which) {
		Dialog d = dialog();
		if (d instanceof android.app.AlertDialog)
			((android.app.AlertDialog) d).getButton(which).performClick();
		else
			((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
		idle();
	}

	/** Taps an item of the dialog's list. */
	static void item(int position) {
		Dialog d = dialog();
		ListView list = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView() : ((android.support.v7.app.AlertDialog) d).getListView();
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	/** Types into the first text field of the view. */
	static void type(View root, String text) {
		find(root, EditText.class).get(0).setText(text);
	}

	/** The visible texts of the view, joined by '|'. */
	static String texts(View root) {
		StringBuilder b = new StringBuilder("|");
		for (View v : find(root, TextView.class))
			if (v.isShown())
				b.append(((TextView) v).getText()).append('|');
		return b.toString();
	}

	static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		return found;
	}

	/** Taps the row of a list whose texts hold the given text. */
	static void tapRow(RecyclerView list, String text, boolean longPress) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains("|" + text + "|")) {
				if (longPress)
					list.getChildAt(i).performLongClick();
				else
					list.getChildAt(i).performClick();
				idle();
				return;
			}
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** Picks a value in a Settings list, as its dialog does. */
	static void choose(PreferenceActivity settings, String key, String value) {
		ListPreference p = (ListPreference) settings.getPreferenceScreen().findPreference(key);
		if (p.getOnPreferenceChangeListener().onPreferenceChange(p, value))
			p.setValue(value);
		idle();
	}
}
