package com.evtavex.anynwfi.wizard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.evtavex.anynwfi.utils.VersionCompt;

public class UserPermsStateAdapter extends FragmentStatePagerAdapter
{
    /**
     * Page order must match WizardNavigator's USAGE_PERMISSION, DOZE_PERMISSION and
     * USER_PERMISSION (0, 1, 2).
     */
    private final String[] TITLES = {"USAGE", "DOZE", "PERMISSION"};
    private Context context;
    private Object fragments[] = new Object[TITLES.length];
    private int count = TITLES.length;

    public UserPermsStateAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        this.context = context;

        // Below Marshmallow only the first page (usage) is shown.
        if (!VersionCompt.isMarshmallow())
            count = 1;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return TITLES[position];
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment;
        switch (position)
        {
            case 0:
                fragment = new UsagePermsFragment();
                break;
            case 1:
                fragment = new DozePermsFragment();
                break;
            // Every position other than 0 and 1 gives the permission page.
            default:
                fragment = new UserPermsFragment();
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment;

        switch (position)
        {
            case 0:
                // The cast also covers fragments restored by the FragmentManager, which
                // super.instantiateItem may return instead of calling getItem.
                fragment = (UsagePermsFragment) super.instantiateItem(container, position);
                // The reference lets get(position) reach the live fragment. destroyItem clears it.
                fragments[position] = fragment;
                break;
            case 1:
                fragment = (DozePermsFragment) super.instantiateItem(container, position);
                fragments[position] = fragment;
                break;
            default:
                fragment = (UserPermsFragment) super.instantiateItem(container, position);
                fragments[position] = fragment;
                break;
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        fragments[position] = null;
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a page that is not instantiated or has been destroyed.
     */
    public Object get(int position)
    {
        return fragments[position];
    }
}
