package com.dalrotia.merci.app.boardingpass.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.zi.R;

/**
 * The boarding-pass screen of the menu: the upcoming and the previous flights' boarding passes
 * in two tabs.
 */
public class BoardingPassTabsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boarding_pass_tabs, container, false);
        ViewPager pager = view.findViewById(R.id.boardingPassPager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new UpcomingBoardingPassFragment() : new PreviousBoardingPassFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return LocalizedStrings.getString(position == 0 ? "tx_merciapps_upcoming_flights" : "tx_merciapps_previous_flights", getContext());
            }
        });
        ((TabLayout) view.findViewById(R.id.boardingPassTabs)).setupWithViewPager(pager);
        return view;
    }
}
