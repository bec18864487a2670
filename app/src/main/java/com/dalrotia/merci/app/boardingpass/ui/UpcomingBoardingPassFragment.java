/*
 * Lists upcoming flights with boarding passes, much like the past-flights tab but with a loading
 * bar, a two-line empty state and an optional page header. The arguments bundle may carry
 * isFromTripPage, which is read into fromTripPage when a load starts. That flag and the bundle
 * itself are handed to ProcessBoardingPassTask, and only results flagged as upcoming are kept.
 * When fromTripPage is set, or the task asks through onBoardingObjectSetHeader, configureHeader
 * gives the host's toolbar a titled back-arrow header and pushes the list down. EventBus
 * registration, the image service request and navigation to the detail screen work as on the other
 * tab.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.boardingpass.adapter.FlightListAdapter;
import com.dalrotia.merci.app.boardingpass.model.BoardingPassObjectListener;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.OnBoardingPassClicked;
import com.dalrotia.merci.app.boardingpass.model.ProcessBoardingPassTask;
import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.exceptions.AppException;
import com.dalrotia.merci.app.service.ImagesAtDestinationService;
import com.dalrotia.merci.app.session.ImageUrlProvider;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.util.ArrayList;
import java.util.HashMap;

public class UpcomingBoardingPassFragment extends Fragment
        implements BoardingPassObjectListener,
        OnBoardingPassClicked,
        AppEventListener {
    /**
     * The EventBus key, so registration and unregistration match by class name.
     */
    private static final String logTag = UpcomingBoardingPassFragment.class.getSimpleName();
    public Context context;
    @BindView(R.id.upcomingFlightList)
    RecyclerView upcomingFlightsList;
    @BindView(R.id.empty_bpass_upcoming)
    LinearLayout emptyTripLayout;
    @BindView(R.id.emptyBoardingPassText)
    TextView emptyBoardingPassText;
    /**
     * Second empty-state line, shown below the primary one.
     */
    @BindView(R.id.emptyBoardingPassTextHelper)
    TextView emptyBoardingPassTextHelper;
    /**
     * Hidden once a list is shown or an upcoming-flights error arrives.
     */
    @BindView(R.id.loadingBar)
    ProgressBar loadingBar;
    ThemeStyles textResolver;
    /**
     * False until loadBoardingPasses reads the arguments. It selects the header in showList, is
     * passed to the task and shapes the image IDs in onResume.
     */
    boolean fromTripPage;
    /**
     * The last upcoming list; if non-empty, onStart shows it again without reloading.
     */
    private ArrayList<FlightID> flights;
    private FlightListAdapter adapter;
    /**
     * JSON from the last upcoming result, used for image IDs; null before the first result.
     */
    private String boardingPassJson;
    private AppCompatActivity activity;

    /**
     * Posting defers the first load to a later main-thread message instead of running it inside
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Handler handler = new Handler();
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBoardingPasses();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_upcoming_bpass, container, false);
        ButterKnife.bind(this, view);

        context = getContext();

        textResolver = new ThemeStyles();
        setEmptyTexts();

        activity = (AppCompatActivity) getActivity();

        // Unlike the past-flights tab, the backdrop starts here before any data arrives.
        loadBackground();

        return view;
    }

    /**
     * The blur is built off the main thread and applied to the list on the UI thread. isAdded is
     * rechecked because the fragment may have been detached meanwhile, and a null drawable leaves
     * the list unchanged.
     */
    private void loadBackground() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        final BitmapDrawable drawable =
                                UiUtils.createBlurredBackground(getActivity(), context);

                        // Ensure the fragment is still attached to its parent Activity
                        if (isAdded()) {
                            getActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (drawable != null) {
                                                upcomingFlightsList.setBackground(drawable);
                                            }
                                        }
                                    });
                        }
                    }
                })
                .start();
    }

    /**
     * With no flights held, including after an empty result, each start queues another load.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (flights != null && !flights.isEmpty()) {
            showList();
        } else {
            final Handler handler = new Handler();
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            loadBoardingPasses();
                        }
                    });
        }
    }

    /**
     * Sets both empty-state lines, each with its own style and localized text.
     */
    private void setEmptyTexts() {
        ViewUtils.applyText(
                textResolver.getStyle("emptyStatePrimaryText"),
                ViewUtils.localized("tx_merciapps_no_boarding_pass_upcoming_flights", context),
                null,
                emptyBoardingPassText);
        ViewUtils.applyText(
                textResolver.getStyle("emptyStateSecondaryText"),
                ViewUtils.localized("tx_merciapps_no_boarding_pass_message", context),
                null,
                emptyBoardingPassTextHelper);
    }

    /**
     * getBoolean returns false when the key is absent. Without a bundle, fromTripPage keeps its
     * earlier value, which starts as false.
     */
    private void loadBoardingPasses() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromTripPage = bundle.getBoolean("isFromTripPage");
        }
        // Results come back through onBoardingObjectProcessingCompleted. This tab keeps only the
        // results whose isUpcoming is true.
        new ProcessBoardingPassTask(fromTripPage, true, this, getArguments(), context).execute();
    }

    /**
     * The host must be a MainActivity, or the cast throws. The title comes from LocalizedStrings
     * rather than app resources.
     */
    private void configureHeader() {

        MainActivity activity = (MainActivity) getActivity();

        //change icon to back
        activity.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.img_back));

        // set text
        activity.getTitleLogo().setVisibility(View.GONE);
        activity.getScreenTitle().setVisibility(View.VISIBLE);
        ViewUtils.applyText(textResolver.getStyle("pageHeaderText"),
                LocalizedStrings.get("tx_merciapps_label_boarding_passes"),
                LocalizedStrings.get("tx_merciapps_label_boarding_passes"),
                activity.getScreenTitle());

        // change status bar colour
        UiUtils.setStatusBarColor(
                (AppCompatActivity) getActivity(),
                R.color.pageHeaderBackground,
                context);

        //margin to upcoming list
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) upcomingFlightsList.getLayoutParams();
        // setMargins takes pixels, and setting the params back makes the list lay out again with
        // the top offset.
        marginLayoutParams.setMargins(0, 170, 0, 0);
        upcomingFlightsList.setLayoutParams(marginLayoutParams);

        // The back handler is installed after the back-arrow icon it pairs with.
        registerBackHandler(activity);
    }

    /**
     * The activity's drawer opener now calls onBackPressed, so opening the drawer from this header
     * navigates back instead.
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
     * A fresh adapter is created each time, with this fragment receiving card taps. From the trip
     * page, the header is configured on every call. The empty state and loading bar are hidden
     * only while attached, since the task result may arrive after detaching.
     */
    private void showList() {

        adapter = new FlightListAdapter(context, flights);
        adapter.setListener(this);
        // Setup the RecyclerView
        upcomingFlightsList.setLayoutManager(new LinearLayoutManager(context));
        upcomingFlightsList.setAdapter(adapter);

        if (fromTripPage) {
            configureHeader();
        }

        // Ensure the fragment is still attached to its parent Activity
        if (isAdded()) {
            emptyTripLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * The FlightID goes under "flightID" for the detail fragment to read. The detail is added over
     * R.id.container and kept on the back stack, with enter, exit, pop-enter and pop-exit
     * animations in that order.
     */
    @Override
    public void onCardClicked(FlightID flightID) {
        BoardingPassDetailFragment detailFragment = new BoardingPassDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flightID", flightID);
        detailFragment.setArguments(bundle);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                R.anim.slide_out_left, R.anim.slide_in_left);
        transaction.add(R.id.container, detailFragment).commit();
    }

    /**
     * Unregistering while paused keeps bus events from reaching the hidden fragment; a failed
     * unregister is only logged.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (EventBus.isRegistered(logTag)) {
            try {
                EventBus.unregister(logTag);
            } catch (AppException e) {
                timber.log.Timber.e(e, android.util.Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Registering first means the IMAGES_LOADED post reaches this fragment. The service
            // request also depends on fromTripPage, and boardingPassJson stays null until a result has
            // arrived.
            if (!EventBus.isRegistered(logTag)) {
                EventBus.register(logTag, this);
                EventBus.subscribe(logTag, "IMAGES_LOADED");
            }
            EventBus.post(logTag, "IMAGES_LOADED");
        } catch (AppException ex) {
            timber.log.Timber.e(ex, android.util.Log.getStackTraceString(ex));
        }

        // Runs on every resume, passing fromTripPage so the IDs built from the JSON depend on how
        // the screen was opened.
        Intent intent = new Intent(context, ImagesAtDestinationService.class);
        intent.putStringArrayListExtra("imagesRequested", ViewUtils.buildImageIds(boardingPassJson, fromTripPage));
        context.startService(intent);
    }

    /**
     * Only IMAGES_LOADED is acted on. The context check skips events that arrive before
     * onCreateView. URLs loaded from storage are placed in ImageUrlProvider, and the list
     * refreshes if an adapter exists.
     */
    @Override
    public void onEventReceived(String eventName, byte[] eventData) {
        switch (eventName) {
            case "IMAGES_LOADED":

                if (context != null) {
                    HashMap<String, String> urls = ViewUtils.loadImageUrls(context);
                    if (urls != null) {
                        ImageUrlProvider.getInstance().setUrls(urls);
                    }

                    if (adapter != null) adapter.refresh();
                }
                break;
        }
    }

    /**
     * Bus errors are logged and not shown to the user.
     */
    @Override
    public void onEventMessage(String eventName, String exceptionDescription) {

        // Log the error
        timber.log.Timber.e(exceptionDescription);
    }

    /**
     * isUpcoming must be non-null, since the condition unboxes it.
     */
    @Override
    public void onBoardingObjectProcessingError(Boolean isUpcoming) {

        // The condition is the reverse of the past-flights tab: the empty state shows when
        // isUpcoming is true, and the loading bar is hidden with it.
        if (isUpcoming && isAdded()) {
            emptyTripLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * setHeader must be non-null, since it is unboxed. This lets the task request the header even
     * when fromTripPage is false.
     */
    @Override
    public void onBoardingObjectSetHeader(Boolean setHeader) {
        if (setHeader && isAdded()) {
            configureHeader();
        }
    }

    /**
     * The JSON is saved before showList so the next resume requests these flights' images; an
     * empty list still hides the empty state.
     */
    @Override
    public void onBoardingObjectProcessingCompleted(ArrayList<FlightID> flights, boolean isUpcoming,
                                                    String boardingPassJson) {
        // Results with isUpcoming false are ignored here.
        if (isUpcoming) {
            this.boardingPassJson = boardingPassJson;
            this.flights = flights;
            showList();
        }
    }
}
