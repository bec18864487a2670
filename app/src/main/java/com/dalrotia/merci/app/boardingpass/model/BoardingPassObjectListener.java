package com.dalrotia.merci.app.boardingpass.model;

import java.util.ArrayList;

/**
 * Receives the result of ProcessBoardingPassTask on the main thread.
 */
public interface BoardingPassObjectListener {

    /** Before the result, for upcoming passes opened from a trip page: the screen shows its own header. */
    void onBoardingObjectSetHeader(Boolean setHeader);

    /** Nothing could be shown: no passes stored or passed, or none parsed. */
    void onBoardingObjectProcessingError(Boolean isUpcoming);

    /** The parsed flights, whether they are upcoming, and the JSON they were parsed from. */
    void onBoardingObjectProcessingCompleted(ArrayList<FlightID> flights, boolean isUpcoming, String boardingPassJson);
}
