package com.dalrotia.merci.app.boardingpass.model;

/**
 * One passenger's boarding pass on a flight (read with Gson from the boarding-pass JSON, under the
 * flight's "paxIDs").
 */
public class PaxID {
}
