/*
 * Builds a dialog whose toolbar is titled from the static combo, with a search action and a list
 * bound to the combo's navigation lookup cursor. Each change in the search text runs the adapter's
 * filter, whose provider fetches a matching lookup cursor from the combo and swaps it into the
 * adapter. Tapping a row passes its columns 1 and 0 to the combo's listener and dismisses the
 * dialog. The static combo must be assigned before the dialog is shown, because onCreate and every
 * callback read it.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.RelativeLayout;

import com.evtavex.anynwfi.formcontrol.FormComboBox;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.view.RecyclerViewCursorAdapter;
import com.support.widget.TextViewCompt;

/**
 * This dialog lists the lookup values of a combo box and lets the user search and pick one.
 */
@SuppressLint("InflateParams")
public class ComboBoxDataViewer extends AlertDialog {

	
	/**
	 * Static, so it is shared by every instance; if it is unset when the dialog is shown, onCreate
	 * fails and only logs.
	 */
	public static FormComboBox combo;
	private Context mContext;
	private RecyclerView mRecycler;

	private ViewerAdapter adapter;

	public ComboBoxDataViewer(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_lookup, null,
					false);
			Toolbar toolbar = (Toolbar) layout.findViewById(R.id.toolbar);
			toolbar.setTitle(combo.getTitle());
			toolbar.setSubtitle(combo.getSubTitle());
			toolbar.inflateMenu(R.menu.menu_search);

			MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);

			prepareSearchView(searchItem);

			mRecycler = (RecyclerView) layout.findViewById(R.id.recycler);
			mRecycler.setHasFixedSize(true);

			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
			mRecycler.setLayoutManager(layoutManager);

			adapter = new ViewerAdapter(mContext, combo.getLookupCursorForNavigation(), ViewerAdapter.VIEW);

			mRecycler.setAdapter(adapter);
			adapter.setFilterQueryProvider(new FilterQueryProvider() {
				@Override
				public Cursor runQuery(CharSequence constraint) {
					// The provider swaps the new cursor into the adapter itself and also returns
					// it.
					Cursor c = combo.getLookupCursor(constraint.toString());
					adapter.changeCursor(c);
					return c;
				}
			});
			// setView has to come before super.onCreate, since AlertDialog installs its content
			// views during onCreate.
			setView(layout);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			Logger.e("CBV_CRT", e);
		}
	}

	private void prepareSearchView(MenuItem searchItem) {
		SearchView searchView = null;
		try {
			SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
			if (searchItem != null) {
				searchView = (SearchView) searchItem.getActionView();
			}
			if (searchView != null) {
				// Search configuration is looked up for the FormScreen activity.
				searchView.setSearchableInfo(searchManager
						.getSearchableInfo(new ComponentName(EvtavexDatabase.contextForLog, FormScreen.class)));
			}

			SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextChange(String newText) {
					// Every text change re-filters with the full current text; submitting is
					// consumed without further action.
					adapter.runQueryOnBackgroundThread(newText);
					return true;
				}

				@Override
				public boolean onQueryTextSubmit(String query) {
					return true;
				}
			};

			// If the menu item has no action view, searchView is still null here and the exception
			// is logged, leaving the dialog without search.
			searchView.setOnQueryTextListener(queryTextListener);
		} catch (Exception e) {
			Logger.e("CBV_MEN", e);
		}
	}

	public class ViewerAdapter extends RecyclerViewCursorAdapter<ViewerAdapter.ViewHolder> {
		/**
		 * Cursor column indexes: RID and RS are read on click, and column 2 supplies the row text.
		 */
		private static final int RID = 0;
		private static final int RS = 1;

		private static final int VIEW = 2;

		public ViewerAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final Cursor cursor) {
			holder.mTextView.setText(cursor.getString(2));
		}

		@Override
		protected void onContentChanged() {
			// Any change in the cursor contents refreshes the whole list.
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, parent, false);
			return new ViewHolder(v);
		}

		public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			private TextViewCompt mTextView;

			public ViewHolder(View itemView) {
				super(itemView);
				mTextView = (TextViewCompt) itemView.findViewById(android.R.id.text1);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				try {
					// The adapter position is used directly as the cursor row, so the cursor must
					// move there before columns are read.
					int position = getAdapterPosition();
					Cursor c = getCursor();
					c.moveToPosition(position);
					// The listener receives the RS column first and the RID column second.
					combo.comboListener.itemSelected(c.getInt(RS), c.getInt(RID));

					dismiss();
				} catch (Exception e) {
					Logger.e("CBV_CLK | Item clicked", e);
				}
			}
		}
	}

}
