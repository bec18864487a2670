package com.dalrotia.merci.app.navigation.model;

/**
 * An icon of the drawer's bottom panel (a drawable name).
 */
public class BottomActionItem {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
