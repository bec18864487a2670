/*
 * A plain bean for the configured booking-reference lengths; length is 0 until set.
 */
package com.dalrotia.merci.app.config.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The booking-reference length: the usual one and every length accepted.
 */
public class PnrLength {

    private int length;
    /**
     * Starts as an empty list; the setter stores the caller's list as is, null included.
     */
    private List<Integer> allowedLengths = new ArrayList<>();

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public List<Integer> getAllowedLengths() {
        return allowedLengths;
    }

    public void setAllowedLengths(List<Integer> allowedLengths) {
        this.allowedLengths = allowedLengths;
    }
}
