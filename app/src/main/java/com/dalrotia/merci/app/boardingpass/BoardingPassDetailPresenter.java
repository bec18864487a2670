package com.dalrotia.merci.app.boardingpass;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.boardingpass.model.BoardingPassDetailCommon;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.ViewUtils;

/**
 * Loads a flight's boarding passes for the detail screen: the passengers of the stored flight
 * with the same flight, booking and date (a parcelled flight ID carries none); the flight as
 * given when it is not stored.
 */
public class BoardingPassDetailPresenter {

    private final BoardingPassDetailView view;
    private final Context context;

    public BoardingPassDetailPresenter(BoardingPassDetailView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /** Hands the detail back to the view before returning. */
    public void loadDetail(BoardingPassDetailCommon detail) {
        FlightID requested = detail.getFlightID();
        String storedPasses = SessionStore.getInstance(context).getBoardingPassList();
        if (requested != null && !TextUtils.isEmpty(storedPasses)) {
            for (FlightID stored : ViewUtils.parseBoardingPasses(storedPasses, true)) {
                if (TextUtils.equals(stored.getFlightID(), requested.getFlightID())
                        && TextUtils.equals(stored.getPnr(), requested.getPnr())
                        && TextUtils.equals(stored.getDate(), requested.getDate())) {
                    detail.setFlightID(stored);
                    break;
                }
            }
        }
        view.setDetail(detail);
    }
}
