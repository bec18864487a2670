package com.dalrotia.merci.app.profile;

/**
 * A change of the miles balance found by a background profile refresh.
 */
public class MilesChangeEvent {

    private String type;
    private String oldValue;
    private String newValue;

    public void setType(String type) {
        this.type = type;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }
}
