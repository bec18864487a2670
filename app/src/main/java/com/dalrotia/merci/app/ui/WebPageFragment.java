/*
 * Shows an in-app web page under a title. newInstance stores the title and URL as arguments.
 * onCreateView sets the title, loads the URL in a WebView and gives MainActivity a drawer opener
 * for this page.
 */
package com.dalrotia.merci.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrotia.merci.zi.R;

/**
 * A web page inside the app, under its title.
 */
public class WebPageFragment extends Fragment {

    public static WebPageFragment newInstance(String title, String url) {
        WebPageFragment fragment = new WebPageFragment();
        // Keeping the title and link in the arguments bundle lets them survive when the system
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString("CUSTOM_TITLE", title);
        args.putString("CUSTOM_LINK", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_page, container, false);
        ((TextView) view.findViewById(R.id.webPageTitle)).setText(getArguments().getString("CUSTOM_TITLE"));
        WebView page = view.findViewById(R.id.webPage);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        page.setWebViewClient(new WebViewClient());
        page.loadUrl(getArguments().getString("CUSTOM_LINK"));
        ((MainActivity) getActivity()).setDrawerOpener(new MainActivity.DrawerOpener() {
            @Override
            public void openDrawer(DrawerLayout drawerLayout) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        return view;
    }
}
