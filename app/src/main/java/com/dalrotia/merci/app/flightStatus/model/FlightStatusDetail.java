package com.dalrotia.merci.app.flightStatus.model;

/**
 * The status found for a previous-status item.
 */
public class FlightStatusDetail {
}
