package com.dalrotia.merci.app.boardingpass.model;

/**
 * Told which flight's card was tapped in a boarding-pass list.
 */
public interface OnBoardingPassClicked {

    void onCardClicked(FlightID flightID);
}
