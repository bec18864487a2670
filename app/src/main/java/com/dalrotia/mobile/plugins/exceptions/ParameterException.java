package com.dalrotia.mobile.plugins.exceptions;

/**
 * Thrown when a call gets parameters it cannot work with (e.g. a plugin called with no arguments).
 */
public class ParameterException extends RuntimeException {

    public ParameterException(String message) {
        super(message);
    }
}
