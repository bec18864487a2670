// Stand-in for Apache Cordova's org.apache.cordova.PluginResult (a status and a message sent back to the web view).
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

    public enum Status { OK, ERROR, JSON_EXCEPTION }

    private final Status status;
    private final String message;

    public PluginResult(Status status, JSONObject message) {
        this(status, String.valueOf(message));
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    /** The message as text: a JSON object's text, or the string itself. */
    public String getMessage() {
        return message;
    }
}
