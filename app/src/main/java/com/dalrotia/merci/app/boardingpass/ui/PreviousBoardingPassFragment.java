/*
 * Lists past flights with boarding passes and opens a detail screen for the tapped one. onCreate
 * posts loadBoardingPasses to the main thread, and onStart posts it again whenever no flights are
 * held. ProcessBoardingPassTask reports back through the listener callbacks, and showList then
 * builds the adapter, hides the empty state and blurs a backdrop. While resumed, the fragment is
 * registered on EventBus for IMAGES_LOADED, which reloads stored image URLs and refreshes the
 * list. Each resume also asks ImagesAtDestinationService for the images named in the stored JSON.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.boardingpass.adapter.FlightListAdapter;
import com.dalrotia.merci.app.boardingpass.model.BoardingPassObjectListener;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.OnBoardingPassClicked;
import com.dalrotia.merci.app.boardingpass.model.ProcessBoardingPassTask;
import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.exceptions.AppException;
import com.dalrotia.merci.app.service.ImagesAtDestinationService;
import com.dalrotia.merci.app.session.ImageUrlProvider;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviousBoardingPassFragment extends Fragment
        implements BoardingPassObjectListener,
        OnBoardingPassClicked,
        AppEventListener {
    /**
     * The key for EventBus registration, so register and unregister pair up by class name.
     */
    private static final String logTag = PreviousBoardingPassFragment.class.getSimpleName();
    /**
     * Set in onCreateView and checked for null before event handling.
     */
    public Context context;
    ThemeStyles textResolver;
    /**
     * The last list delivered by the task; a non-empty list lets onStart redisplay it without
     * reloading.
     */
    private ArrayList<FlightID> flights;
    private FlightListAdapter adapter;
    /**
     * Raw JSON from the last result, used to build image IDs in onResume; null until a result
     * arrives.
     */
    private String boardingPassJson;
    /**
     * Host whose fragment manager onCardClicked uses to open the detail screen.
     */
    private AppCompatActivity activity;
    @BindView(R.id.previousFlightList)
    RecyclerView previousFlightList;

    /**
     * Hidden by showList and shown by the error callback.
     */
    @BindView(R.id.empty_bpass_previous)
    LinearLayout emptyTripLayout;

    @BindView(R.id.emptyBoardingPassText)
    TextView emptyBoardingPassText;

    /**
     * No background is started here; showList loads it once data has arrived.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_previous_bpass, container, false);
        ButterKnife.bind(this, view);

        context = getContext();

        textResolver = new ThemeStyles();
        // Runs after binding and after textResolver is created, because it writes to the bound
        // text view with a looked-up style.
        setEmptyText();

        activity = (AppCompatActivity) getActivity();

        return view;
    }

    /**
     * The blur is built off the main thread and then applied to the list on the UI thread. isAdded
     * is checked afterwards because the fragment may have been detached meanwhile, and a null
     * drawable is skipped.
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
                                                previousFlightList.setBackground(drawable);
                                            }
                                        }
                                    });
                        }
                    }
                })
                .start();
    }

    /**
     * Posting defers the load to a later main-thread message instead of running it inside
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

    /**
     * A non-empty list from an earlier result is shown again at once. A null or empty list,
     * including an empty result, queues a fresh load on every start.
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
     * Only the primary empty-state line is set on this tab, with its localized text and style.
     */
    private void setEmptyText() {
        ViewUtils.applyText(
                textResolver.getStyle("emptyStatePrimaryText"),
                ViewUtils.localized("tx_merciapps_no_boarding_pass_past_flights", context),
                null,
                emptyBoardingPassText);
    }

    /**
     * Unlike the upcoming tab, this passes a fixed true as the first flag and no arguments bundle.
     */
    private void loadBoardingPasses() {
        // Results come back through onBoardingObjectProcessingCompleted. This tab keeps only the
        // results whose isUpcoming is false.
        new ProcessBoardingPassTask(true, false, this, null, context).execute();
    }

    /**
     * A new adapter is built on every call, with this fragment as listener so taps reach
     * onCardClicked. The isAdded guard matters because the task result may arrive after detaching;
     * only then are the empty state hidden and the background loaded.
     */
    private void showList() {

        adapter = new FlightListAdapter(context, flights);
        adapter.setListener(this);

        // Setup the RecyclerView
        previousFlightList.setLayoutManager(new LinearLayoutManager(context));
        previousFlightList.setAdapter(adapter);

        // Ensure the fragment is still attached to its parent Activity
        if (isAdded()) {
            emptyTripLayout.setVisibility(View.GONE);
            loadBackground();
        }
    }

    /**
     * The FlightID goes under "flightID", the key the detail fragment reads. The detail is added
     * on top of R.id.container instead of replacing this list, and the back stack entry lets back
     * pop it. The animations are, in order, enter, exit, pop-enter and pop-exit.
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
     * Leaving the bus while paused stops IMAGES_LOADED from reaching the fragment off-screen; a
     * failed unregister is only logged.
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
            // Registering first means the IMAGES_LOADED post reaches this fragment, so the list
            // refreshes with any stored URLs before the service fetches images. boardingPassJson is
            // still null until a result has arrived.
            if (!EventBus.isRegistered(logTag)) {
                EventBus.register(logTag, this);
                EventBus.subscribe(logTag, "IMAGES_LOADED");
            }
            EventBus.post(logTag, "IMAGES_LOADED");
        } catch (AppException ex) {
            timber.log.Timber.e(ex, android.util.Log.getStackTraceString(ex));
        }

        // Runs on every resume, with image IDs built from the last JSON and a fixed false flag;
        // before any result, boardingPassJson is null.
        Intent intent = new Intent(context, ImagesAtDestinationService.class);
        intent.putStringArrayListExtra("imagesRequested", ViewUtils.buildImageIds(boardingPassJson, false));
        context.startService(intent);
    }

    /**
     * Only IMAGES_LOADED is handled, and other names fall through. The context check skips events
     * that arrive before onCreateView has set it. Stored URLs go into the shared ImageUrlProvider,
     * and the adapter refreshes only if showList has built it.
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
     * Bus errors are only logged; the screen is left as it is.
     */
    @Override
    public void onEventMessage(String eventName, String exceptionDescription) {

        // Log the error
        timber.log.Timber.e(exceptionDescription);
    }

    /**
     * isUpcoming must be non-null, since negating it unboxes the Boolean. The empty state is shown
     * only for past-flight errors while the fragment is attached.
     */
    @Override
    public void onBoardingObjectProcessingError(Boolean isUpcoming) {

        if (!isUpcoming && isAdded()) {
            emptyTripLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header requests are ignored on this tab.
     */
    @Override
    public void onBoardingObjectSetHeader(Boolean setHeader) {
    }

    /**
     * The JSON is stored before showList, so the next resume requests images for these flights.
     * showList hides the empty state even when the list is empty.
     */
    @Override
    public void onBoardingObjectProcessingCompleted(ArrayList<FlightID> flights, boolean isUpcoming,
                                                    String boardingPassJson) {
        // Results with isUpcoming true are ignored here.
        if (!isUpcoming) {
            this.boardingPassJson = boardingPassJson;
            this.flights = flights;
            showList();
        }
    }
}
