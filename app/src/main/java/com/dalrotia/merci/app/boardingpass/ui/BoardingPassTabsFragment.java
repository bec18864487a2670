/*
 * Tab screen placed in the main activity's container. A child-managed pager gives it two tabs,
 * with the upcoming flights first and the previous ones second. While its view exists it listens
 * to the host's back stack and restyles the main activity's toolbar each time it is again the
 * container's fragment.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.zi.R;

/**
 * The boarding-pass screen of the menu: the upcoming and the previous flights' boarding passes
 * in two tabs, under the menu's header (set again when a pass's detail is closed).
 */
public class BoardingPassTabsFragment extends Fragment implements android.support.v4.app.FragmentManager.OnBackStackChangedListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boarding_pass_tabs, container, false);
        ViewPager pager = view.findViewById(R.id.boardingPassPager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when no fragment exists yet for the
                // position, so new instances are made only then.
                return position == 0 ? new UpcomingBoardingPassFragment() : new PreviousBoardingPassFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come through LocalizedStrings, so downloaded labels override the string
                // resources.
                return LocalizedStrings.getString(position == 0 ? "tx_merciapps_upcoming_flights" : "tx_merciapps_previous_flights", getContext());
            }
        });
        ((TabLayout) view.findViewById(R.id.boardingPassTabs)).setupWithViewPager(pager);
        setupToolbar();
        // Removed again in onDestroyView, so a listener whose view has been destroyed is never
        // called.
        getFragmentManager().addOnBackStackChangedListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        getFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onBackStackChanged() {
        // Only when this fragment is once more the one shown, for example after a detail screen
        // pushed over it is popped.
        if (getFragmentManager().findFragmentById(R.id.container) == this) {
            setupToolbar();
        }
    }

    private void setupToolbar() {
        // Assumes the host is MainActivity; any other host throws ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        activity.setNavigationIcon(ContextCompat.getDrawable(activity, R.drawable.img_menu_reversed));
        activity.getTitleLogo().setVisibility(View.GONE);
        activity.getScreenTitle().setVisibility(View.VISIBLE);
        activity.getScreenTitle().setText(LocalizedStrings.getString("tx_merciapps_label_boarding_passes", activity));
        activity.setDrawerOpener(new MainActivity.DrawerOpener() {
            @Override
            public void openDrawer(DrawerLayout drawerLayout) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }
}
