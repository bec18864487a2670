package com.dalrotia.merci.app.navigation.model;

import com.dalrotia.merci.app.profile.NavigationItem;

/**
 * A row of the drawer's menu list: its title, its icon (a drawable name) and its item.
 */
public class NavigationActionItem {

    private String title;
    private String image;
    private NavigationItem item;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public NavigationItem getItem() {
        return item;
    }

    public void setItem(NavigationItem item) {
        this.item = item;
    }
}
