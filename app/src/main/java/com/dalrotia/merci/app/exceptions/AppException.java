package com.dalrotia.merci.app.exceptions;

/**
 * Failure of an application-level facility, such as the event registry.
 */
public class AppException extends RuntimeException {

    public AppException(String message) {
        super(message);
    }
}
