/*
 * Shows the boarding passes of one flight as swipeable cards. onCreateView inflates and binds the
 * layout and starts a background thread that blurs a backdrop. It then reads the FlightID from the
 * arguments and asks the presenter for its detail. The presenter answers through setDetail, which
 * stores detailData, and the flight taken from that detail yields one card per passenger ID. The
 * cards go into a pager with a dot indicator, placed in a placeholder layout, while the host's
 * toolbar becomes a back-arrow header.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.boardingpass.BoardingPassDetailPresenter;
import com.dalrotia.merci.app.boardingpass.BoardingPassDetailView;
import com.dalrotia.merci.app.boardingpass.BoardingPassRegistry;
import com.dalrotia.merci.app.boardingpass.adapter.BoardingPassCardAdapter;
import com.dalrotia.merci.app.boardingpass.model.BoardingPassDetailCommon;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.PaxID;
import com.dalrotia.merci.app.pager.PageTransformer;
import com.dalrotia.merci.app.pager.HomePager;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;
import com.rd.animation.type.AnimationType;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

public class BoardingPassDetailFragment extends Fragment implements BoardingPassDetailView {
    /**
     * Placeholder that setupCardPager empties and refills with the pager and its indicator.
     */
    @BindView(R.id.boardingPassInjection)
    LinearLayout layoutForInjection;
    /**
     * Captured in onCreateView; the background thread, header and card construction all read it.
     */
    Context context;
    ThemeStyles textResolver;
    /**
     * Must already be set when onCreateView runs, because requestDetail calls it there and nothing
     * in this class assigns it.
     */
    public BoardingPassDetailPresenter presenter;
    /**
     * Filled only by setDetail; onCreateView reads it once, so a later setDetail call does not
     * rebuild the cards.
     */
    public BoardingPassDetailCommon detailData;
    /**
     * Scroll container that receives the blurred background once it is ready.
     */
    @BindView(R.id.bpass_container)
    NestedScrollView bPassContainer;
    /**
     * Copied from detailData; its passenger IDs decide how many cards are built.
     */
    private FlightID flight;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; data arrives
     * through the arguments bundle instead.
     */
    public BoardingPassDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_boarding_pass_detail, container, false);

        // Set before loadBackground, because the background thread reads context.
        context = getContext();

        // Binding must come before loadBackground, whose UI-thread callback writes to
        // bPassContainer.
        ButterKnife.bind(this, view);
        loadBackground();

        // Created before configureHeader, which looks up the header text style through it.
        textResolver = new ThemeStyles();

        // The list tabs store the FlightID under "flightID"; with no arguments no request is made,
        // detailData stays null and the pager has no cards.
        Bundle bundle = getArguments();
        if (bundle != null) {
            requestDetail((FlightID) bundle.getParcelable("flightID"));
        }

        // detailData is read right after the request, so the presenter must hand the detail back
        // through setDetail before this line runs; without it flight stays null and the pager is
        // empty. flight must be set before setupCardPager, because buildCards reads it.
        if (detailData != null) flight = detailData.getFlightID();
        // The header is set up before the pager is built, and both run on every onCreateView.
        configureHeader();
        setupCardPager();
        return view;
    }

    /**
     * The blur runs off the main thread and is applied on the UI thread. isAdded is checked after
     * the work, since the fragment may have been detached meanwhile and getActivity would then
     * return null. A null drawable leaves the existing background in place.
     */
    private void loadBackground() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        final BitmapDrawable drawable = UiUtils.createBlurredBackground(getActivity(), context);

                        // Ensure the fragment is still attached to its parent Activity
                        if (isAdded()) {
                            getActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (drawable != null) {
                                                bPassContainer.setBackground(drawable);
                                            }
                                        }
                                    });
                        }
                    }
                })
                .start();
    }

    /**
     * The indicator is made non-focusable so focus stays on the pager. removeAllViews clears
     * earlier content, so a repeated call replaces the pager rather than stacking a second one.
     */
    private void setupCardPager() {
        ArrayList<BoardingPassCard> items = buildCards();
        BoardingPassCardAdapter adapter = new BoardingPassCardAdapter(items);
        ViewPager pager = createCardPager(adapter);
        LinearLayout indicatorLayout = createIndicatorLayout(pager);
        indicatorLayout.setFocusable(false);
        indicatorLayout.setFocusableInTouchMode(false);
        layoutForInjection.removeAllViews();
        layoutForInjection.addView(pager);
        layoutForInjection.addView(indicatorLayout);
    }

    /**
     * Passing true to setPageTransformer draws the pages in reverse order while the custom
     * transformer animates them.
     */
    private ViewPager createCardPager(BoardingPassCardAdapter adapter) {
        HomePager pager = new HomePager(context);
        pager.setAdapter(adapter);
        pager.setPageTransformer(true, new PageTransformer());
        pager.setFocusable(true);
        pager.setFocusableInTouchMode(true);
        return pager;
    }

    /**
     * One card per PaxID, in list order; three passengers give three cards and three indicator
     * dots. A null flight or a null passenger list gives an empty list and an empty pager.
     */
    private ArrayList<BoardingPassCard> buildCards() {
        ArrayList<BoardingPassCard> items = new ArrayList<>();
        if (flight != null && flight.getPaxID() != null)
            for (PaxID pax : flight.getPaxID()) {
                BoardingPassCard card = new BoardingPassCard(context);
                card.setPaxID(pax);
                items.add(card);
            }
        return items;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The fragment is registered before the request is sent. The ID is wrapped in a fresh
     * BoardingPassDetailCommon and may be null if the argument was absent.
     */
    private void requestDetail(FlightID id) {

        BoardingPassRegistry.INSTANCE.register(this);

        BoardingPassDetailCommon common = new BoardingPassDetailCommon();
        common.setFlightID(id);
        presenter.loadDetail(common);
    }

    @Override
    public void setDetail(BoardingPassDetailCommon detail) {
        this.detailData = detail;
    }

    /**
     * The host must be a MainActivity, or the cast throws. The title string comes from app
     * resources and is passed both as the text and as the third argument to applyText.
     */
    private void configureHeader() {

        MainActivity activity = (MainActivity) getActivity();

        //change icon to back
        activity.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.img_back));

        // set text
        activity.getTitleLogo().setVisibility(View.GONE);
        activity.getScreenTitle().setVisibility(View.VISIBLE);
        ViewUtils.applyText(
                textResolver.getStyle("pageHeaderText"),
                context.getString(R.string.tx_merciapps_label_boarding_passes),
                context.getString(R.string.tx_merciapps_label_boarding_passes),
                activity.getScreenTitle());

        // change status bar colour
        UiUtils.setStatusBarColor(
                (AppCompatActivity) getActivity(),
                R.color.pageHeaderBackground,
                context);


        // The back handler is installed last, after the icon it goes with has been set.
        registerBackHandler(activity);
    }

    /**
     * Any caller of the activity's drawer opener now triggers back navigation instead, matching
     * the back-arrow icon; the opener holds a reference to the activity.
     */
    private void registerBackHandler(final MainActivity activity) {
        activity.setDrawerOpener(new MainActivity.DrawerOpener() {
            @Override
            public void openDrawer(DrawerLayout drawerLayout) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * A full-width row that centres a PageIndicatorView linked to the pager, so its dots follow
     * the page count and the current page.
     */
    private LinearLayout createIndicatorLayout(ViewPager pager) {

        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);

        PageIndicatorView indicator = new PageIndicatorView(context);
        indicator.setViewPager(pager);
        indicator.setPadding(10);
        indicator.setAnimationType(AnimationType.THIN_WORM);

        linearLayout.addView(indicator);
        // Ten dp are converted to pixels and used for left, top and right padding, with no bottom
        // padding.
        int dpAsPixels = ViewUtils.dpToPx(10, context);
        linearLayout.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, 0);
        return linearLayout;
    }
}
