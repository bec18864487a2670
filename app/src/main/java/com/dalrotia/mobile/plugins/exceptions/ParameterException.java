package com.dalrotia.mobile.plugins.exceptions;

/**
 * A missing or unusable parameter.
 */
public class ParameterException extends RuntimeException {

    public ParameterException(String message) {
        super(message);
    }
}
