package com.DB.android.anywhere.EvtavexDatabase;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtavex.anynwfi.formclasses.PFFragment;
import com.evtavex.anynwfi.formclasses.RTMFilterHandler;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.TaskCreator;

/**
 * Dialog for showing the profile filter interface
 * 
 */
public class ProfileFilterDialog extends DialogFragment {
	/** Caller for event {@link Callback#onFinish()} */
	private Callback callback;
	/** Data handler */
	private SparseArrayCompat<Boolean> mCheckedList;
	/** Determine caller value */
	private boolean isCheckedListFromAskDialog;
	/** Total runtime instances of {@link PFFragment} */
	private int nRuntimePFilter;
	/** Runtime slider adapter for {@link ProfileFilterDialog} */
	private RFiterSlider mPagerAdapter;
	/** View pager for filter screens */
	private ViewPager mPager;
	/** Previously selected page position */
	private int mPrevPageIndex = 0;
	/** Tool bar */
	private Toolbar mToolbar;
	
	/**
	 * Must required zero argument constructor. Otherwise re-creation of this
	 * dialog may occur exception due to reflection issue
	 */
	public ProfileFilterDialog() {
		// setStyle must be called before the dialog is created, so it is done in the constructor.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}
	
	/**
	 * Setup data for profile
	 * 
	 * @param mCheckedList Integer as profile id and Boolean as determine if the
	 *            profile selecting or not
	 * @param isValuesFromDlg Determine the given list is come from previous
	 *            called back value of selection
	 */
	public void setupData(SparseArrayCompat<Boolean> mCheckedList, boolean isValuesFromDlg) {
		// The list is kept as given and read later in getItem. Call this before the pages are
		// created.
		this.mCheckedList = mCheckedList;
		this.isCheckedListFromAskDialog = isValuesFromDlg;
	}

	/**
	 * Set callback to be notified when the user is done with the filter
	 * 
	 * @param callback
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// initialize filter data
		RTMFilterHandler.instance().init();
		nRuntimePFilter = RTMFilterHandler.instance().getCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initializeUI(inflater, container, savedInstanceState);
	}

	/**
	 * Tool bar initialization
	 * 
	 * @param rootLayout Initialized root view
	 */
	private void handledToolbar(RelativeLayout rootLayout) {
		// tool bar to view
		mToolbar = (Toolbar) rootLayout.findViewById(R.id.pf_toolbar);
		// inflate menu to toolbar
		mToolbar.inflateMenu(R.menu.menu_profile_filter);
		// listen menu item click action
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// do action for menu item click
				doAfterToolbarButtonClicked(item.getItemId());
				return true;
			}
		});
		// set title for tool bar
		mToolbar.setTitle(RTMFilterHandler.instance().getToolbarTitle(0));
		// set sub title for tool bar
		mToolbar.setSubtitle("Filter for " + RTMFilterHandler.instance().getToolbarSubTitle(0));
	}
	
	/**
	 * Perform action after button clicked
	 * 
	 * @param id id of clicked button
	 */
	private void doAfterToolbarButtonClicked(int id) {
		switch (id) {
			case R.id.action_prev: {
				// get current navigation position
				int counter = mPager.getCurrentItem();
				// do prev task
				if (counter > 0) {
					counter--;
				}
				// set position with navigation pad
				mPager.setCurrentItem(counter);
			}
				break;
				
			case R.id.action_next: {
				// get current navigation position
				int counter = mPager.getCurrentItem();
				int lastCount = getCount() - 1;
				
				// last page is visible
				if (lastCount == counter) {
					// perform action when last page is visible
					onDialogFinish();
				}
				// do next task
				if (lastCount > counter) {
					counter++;
				}
				// set position with navigation pad
				mPager.setCurrentItem(counter);
			}
				break;
		}
	}
	
	/**
	 * Initialization UI. This will create the filter pager on runtime.
	 * 
	 * @param inflater {@link LayoutInflater}
	 * @param container {@link ViewGroup}
	 * @param savedInstanceState {@link Bundle}
	 * @return initialized {@link View} for dialog
	 */
	private View initializeUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout layout;
		try {
			// inflate layout
			layout = (RelativeLayout) inflater.inflate(R.layout.layout_profile_filter_fragment, null, false);
			// handling tool bar
			handledToolbar(layout);
			// pager initialization from layout
			mPager = (ViewPager) layout.findViewById(R.id.rf_pager);
			// pager adapter initialization with fragment manager
			mPagerAdapter = new RFiterSlider(getChildFragmentManager());
			// The adapter is created here, after onCreate, so its array is sized with the final
			// filter count.
			mPager.setAdapter(mPagerAdapter);
			mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// set title for tool bar
					mToolbar.setTitle(RTMFilterHandler.instance().getToolbarTitle(position));
					// set sub title for tool bar
					mToolbar.setSubtitle("Filter for " + RTMFilterHandler.instance().getToolbarSubTitle(position));
					// send the latest value of the previous page back to data handler
					doAfterPageChanged(mPrevPageIndex);
					// now hold the current position for next use
					mPrevPageIndex = position;
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} catch (Exception e) {
			// On failure the dialog gets a null view and shows no content.
			Logger.e("RRF_PRP", e);
			// unable to retrieve layout
			layout = null;
		}
		return layout;
	}
	
	/**
	 * @return total number of runtime filters
	 */
	private int getCount() {
		return nRuntimePFilter;
	}

	/**
	 * Called when page is changed
	 * 
	 * @param index previous page index. The page which is selected before this
	 *            page
	 */
	private void doAfterPageChanged(int index) {
		// fetch registered fragment from fragment wrapper
		PFFragment fragment = mPagerAdapter.getRegisteredFragment(index);
		// append result into collection
		RTMFilterHandler.instance().appendLatestResult(fragment);
	}

	/**
	 * Called when wizard is complete
	 * */
	private void onDialogFinish() {
		try {
			// task initialization
			TaskCreator task = new TaskCreator();
			// set listener
			task.setOnTaskListener(new TaskCreator.OnTaskListener() {
				@Override
				public void onTaskRunning() {
					// perform task in background
					RTMFilterHandler.instance().saveRtmData();
				}
				
				@Override
				public void onTaskComplete() {
					// clearing all instance
					RTMFilterHandler.instance().clear();
					// inform to caller for task complete
					if (!JavaCompt.hasNull(callback)) callback.onFinish();
				}
				
				@Override
				public void onTaskCancel() {
				}
			});
			// start task
			task.execute();
		} catch (Exception e) {
			Logger.e("PFD_WFZ | Finish wizard", e);
		}
	}

	/**
	 * Fragment wrapper for {@link PFFragment}
	 */
	public class RFiterSlider extends FragmentStatePagerAdapter {
		/**
		 * Used this array for persist all registered fragment instance
		 */
		private PFFragment[] weakReference = new PFFragment[nRuntimePFilter];
		
		public RFiterSlider(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Pages have no titles; the toolbar shows the per-page title instead.
			return "";
		}
		
		@Override
		public int getCount() {
			return nRuntimePFilter;
		}
		
		@Override
		public Fragment getItem(int position) {
			boolean isEnabled = true;
			// get profile id from position
			int pId = RTMFilterHandler.instance().getProfileId(position);
			// check the list value. If list value is true then this profile
			// should be enable otherwise should be disable
			if (isCheckedListFromAskDialog) {
				Boolean isChecked = mCheckedList.get(pId);
				if (isChecked == null) {
					isEnabled = false;
				} else {
					isEnabled = isChecked.booleanValue();
				}
			}
			// now create fragment with required values
			return PFFragment.create(pId, position, isEnabled);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PFFragment fragment = (PFFragment) super.instantiateItem(container, position);
			// register the instance
			weakReference[position] = fragment;
			return fragment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// unregister instance
			weakReference[position] = null;
			super.destroyItem(container, position, object);
		}
		
		public PFFragment getRegisteredFragment(int id) {
			return weakReference[id];
		}
	}

	/**
	 * Notified when the wizard is complete
	 * */
	public interface Callback {
		void onFinish();
	}
}
