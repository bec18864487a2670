/*
 * Holds the look and switches of the autocomplete view as a plain mutable bean. A host fills it
 * through the setters, and the view's code reads it back through the getters. Nothing is checked
 * or derived: each setter stores its argument as given, and each getter returns the stored value
 * or reference unchanged. A field that is never set keeps its Java default, which is 0 for
 * colours, tints, ids and sizes, false for the switches, and null for drawables, strings and
 * typefaces. The object does no synchronisation of its own.
 */
package com.dalrotia.mobile.autocompletelibrary.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The view's styling and settings: colours are ARGB ints, a text size of 0 means unset. The nearby
 * typeface and size are read back as the nearby header's.
 */
public class AutoCompleteConfig {

    /**
     * The colour fields from here down hold packed ARGB ints, with alpha in the top byte, then
     * red, green and blue. For example, 0xFF2196F3 has alpha 0xFF (opaque), red 0x21, green 0x96
     * and blue 0xF3. A colour that is never set stays 0, which in this layout is black with alpha
     * 0, that is, fully transparent.
     */
    private int searchBoxShadowColor;
    private int pageHeaderBackgroundColor;
    private int pageHeaderTextColor;
    private int searchBoxHintTextColor;
    private int searchBoxInputTextColor;
    private int searchBoxBackgroundColor;
    private int listTitleTextColor;
    private int listTitleBackgroundColor;
    private int visitedItemsTextColor;
    private int listDividerColor;
    private int visitedItemsBackgroundColor;
    private int primaryItemsBackgroundColor;
    private int primaryItemsTextColor;
    private int secondaryItemsTextColor;
    private int secondaryItemsBackgroundColor;
    /**
     * Tints use the same packed ARGB layout as the colours above, and each stays 0 until its
     * setter is called.
     */
    private int backButtonTint;
    private int clearSearchTint;
    /**
     * False by default, so a config built without calling setItemAnimation(true) reports the
     * animation switched off.
     */
    private boolean itemAnimation;
    /**
     * Drawables are held by reference. The getter returns the very object that was passed in, so
     * later changes the caller makes to that Drawable, such as its bounds or tint, show through
     * here.
     */
    private Drawable backButtonImage;
    private Drawable searchIcon;
    private Drawable clearIcon;
    private int searchIconTint;
    /**
     * A plain int that is stored and returned as is, with no range check; it stays 0 until set.
     */
    private int currentLocationId;
    private int distanceTextColor;
    private int distanceBackgroundColor;
    /**
     * Both are colour ints in the ARGB layout described above.
     */
    private int progressBarTint;
    private int locationIconTint;
    /**
     * Both switches start false, so a host must turn recents and favourites on explicitly.
     */
    private boolean recentsEnabled;
    private boolean favoritesEnabled;
    /**
     * Display texts. Each is null until set, and an empty string is stored as given rather than
     * being read as unset.
     */
    private String title;
    private String noMatchText;
    private String recentHeader;
    private String favoritesHeader;
    private String allAirportsHeader;
    private String nearbyAirportsHeader;
    /**
     * From here the fields come in typeface and text-size pairs, one pair per text area. A size is
     * a bare int; nothing here converts units or clamps the value, so a negative size is kept as
     * given.
     */
    private Typeface searchTypeface;
    private int searchTextSize;
    private Typeface titleTypeface;
    private int titleTextSize;
    /**
     * The header pair is separate from the recent, favourites, all-airports and nearby pairs
     * below, so setting it leaves those four untouched.
     */
    private Typeface headerTypeface;
    private int headerTextSize;
    private Typeface recentTypeface;
    private int recentTextSize;
    private Typeface favoritesTypeface;
    private int favoritesTextSize;
    private Typeface allAirportsTypeface;
    private int allAirportsTextSize;
    private Typeface nearbyTypeface;
    private int nearbyTextSize;
    private Typeface noMatchTypeface;
    private int noMatchTextSize;

    /**
     * Accepts any int, including 0, and stores it unchanged.
     */
    public void setSearchBoxShadowColor(int searchBoxShadowColor) {
        this.searchBoxShadowColor = searchBoxShadowColor;
    }

    /**
     * Like every getter here, this returns the last value stored, or the default if the setter was
     * never called.
     */
    public int getPageHeaderBackgroundColor() {
        return pageHeaderBackgroundColor;
    }

    public void setPageHeaderBackgroundColor(int pageHeaderBackgroundColor) {
        this.pageHeaderBackgroundColor = pageHeaderBackgroundColor;
    }

    public int getPageHeaderTextColor() {
        return pageHeaderTextColor;
    }

    public void setPageHeaderTextColor(int pageHeaderTextColor) {
        this.pageHeaderTextColor = pageHeaderTextColor;
    }

    public int getSearchBoxHintTextColor() {
        return searchBoxHintTextColor;
    }

    public void setSearchBoxHintTextColor(int searchBoxHintTextColor) {
        this.searchBoxHintTextColor = searchBoxHintTextColor;
    }

    public int getSearchBoxInputTextColor() {
        return searchBoxInputTextColor;
    }

    public void setSearchBoxInputTextColor(int searchBoxInputTextColor) {
        this.searchBoxInputTextColor = searchBoxInputTextColor;
    }

    public int getSearchBoxBackgroundColor() {
        return searchBoxBackgroundColor;
    }

    public void setSearchBoxBackgroundColor(int searchBoxBackgroundColor) {
        this.searchBoxBackgroundColor = searchBoxBackgroundColor;
    }

    public int getListTitleTextColor() {
        return listTitleTextColor;
    }

    public void setListTitleTextColor(int listTitleTextColor) {
        this.listTitleTextColor = listTitleTextColor;
    }

    public int getListTitleBackgroundColor() {
        return listTitleBackgroundColor;
    }

    public void setListTitleBackgroundColor(int listTitleBackgroundColor) {
        this.listTitleBackgroundColor = listTitleBackgroundColor;
    }

    public int getVisitedItemsTextColor() {
        return visitedItemsTextColor;
    }

    public void setVisitedItemsTextColor(int visitedItemsTextColor) {
        this.visitedItemsTextColor = visitedItemsTextColor;
    }

    public int getListDividerColor() {
        return listDividerColor;
    }

    public void setListDividerColor(int listDividerColor) {
        this.listDividerColor = listDividerColor;
    }

    public int getVisitedItemsBackgroundColor() {
        return visitedItemsBackgroundColor;
    }

    public void setVisitedItemsBackgroundColor(int visitedItemsBackgroundColor) {
        this.visitedItemsBackgroundColor = visitedItemsBackgroundColor;
    }

    public int getPrimaryItemsBackgroundColor() {
        return primaryItemsBackgroundColor;
    }

    public void setPrimaryItemsBackgroundColor(int primaryItemsBackgroundColor) {
        this.primaryItemsBackgroundColor = primaryItemsBackgroundColor;
    }

    public int getPrimaryItemsTextColor() {
        return primaryItemsTextColor;
    }

    public void setPrimaryItemsTextColor(int primaryItemsTextColor) {
        this.primaryItemsTextColor = primaryItemsTextColor;
    }

    public int getSecondaryItemsTextColor() {
        return secondaryItemsTextColor;
    }

    public void setSecondaryItemsTextColor(int secondaryItemsTextColor) {
        this.secondaryItemsTextColor = secondaryItemsTextColor;
    }

    public int getSecondaryItemsBackgroundColor() {
        return secondaryItemsBackgroundColor;
    }

    public void setSecondaryItemsBackgroundColor(int secondaryItemsBackgroundColor) {
        this.secondaryItemsBackgroundColor = secondaryItemsBackgroundColor;
    }

    public int getBackButtonTint() {
        return backButtonTint;
    }

    public void setBackButtonTint(int backButtonTint) {
        this.backButtonTint = backButtonTint;
    }

    public int getClearSearchTint() {
        return clearSearchTint;
    }

    public void setClearSearchTint(int clearSearchTint) {
        this.clearSearchTint = clearSearchTint;
    }

    /**
     * Boolean settings use the isX getter form, so this switch is read through isItemAnimation,
     * not getItemAnimation.
     */
    public boolean isItemAnimation() {
        return itemAnimation;
    }

    public void setItemAnimation(boolean itemAnimation) {
        this.itemAnimation = itemAnimation;
    }

    /**
     * Returns null until a drawable is set; otherwise it returns the same instance that was
     * stored.
     */
    public Drawable getBackButtonImage() {
        return backButtonImage;
    }

    public void setBackButtonImage(Drawable backButtonImage) {
        this.backButtonImage = backButtonImage;
    }

    public Drawable getSearchIcon() {
        return searchIcon;
    }

    public void setSearchIcon(Drawable searchIcon) {
        this.searchIcon = searchIcon;
    }

    public Drawable getClearIcon() {
        return clearIcon;
    }

    public void setClearIcon(Drawable clearIcon) {
        this.clearIcon = clearIcon;
    }

    public int getSearchIconTint() {
        return searchIconTint;
    }

    public void setSearchIconTint(int searchIconTint) {
        this.searchIconTint = searchIconTint;
    }

    /**
     * Returns exactly what setCurrentLocationId stored; no lookup happens here.
     */
    public int getCurrentLocationId() {
        return currentLocationId;
    }

    public void setCurrentLocationId(int currentLocationId) {
        this.currentLocationId = currentLocationId;
    }

    public int getDistanceTextColor() {
        return distanceTextColor;
    }

    public void setDistanceTextColor(int distanceTextColor) {
        this.distanceTextColor = distanceTextColor;
    }

    public int getDistanceBackgroundColor() {
        return distanceBackgroundColor;
    }

    public void setDistanceBackgroundColor(int distanceBackgroundColor) {
        this.distanceBackgroundColor = distanceBackgroundColor;
    }

    public int getProgressBarTint() {
        return progressBarTint;
    }

    public void setProgressBarTint(int progressBarTint) {
        this.progressBarTint = progressBarTint;
    }

    public int getLocationIconTint() {
        return locationIconTint;
    }

    public void setLocationIconTint(int locationIconTint) {
        this.locationIconTint = locationIconTint;
    }

    /**
     * Reads the switch stored by setRecentsEnabled, which is false unless that setter was called
     * with true.
     */
    public boolean isRecentsEnabled() {
        return recentsEnabled;
    }

    public void setRecentsEnabled(boolean recentsEnabled) {
        this.recentsEnabled = recentsEnabled;
    }

    public boolean isFavoritesEnabled() {
        return favoritesEnabled;
    }

    public void setFavoritesEnabled(boolean favoritesEnabled) {
        this.favoritesEnabled = favoritesEnabled;
    }

    /**
     * Returns null until setTitle is called; the value is not trimmed or copied.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoMatchText() {
        return noMatchText;
    }

    public void setNoMatchText(String noMatchText) {
        this.noMatchText = noMatchText;
    }

    public String getRecentHeader() {
        return recentHeader;
    }

    public void setRecentHeader(String recentHeader) {
        this.recentHeader = recentHeader;
    }

    public String getFavoritesHeader() {
        return favoritesHeader;
    }

    public void setFavoritesHeader(String favoritesHeader) {
        this.favoritesHeader = favoritesHeader;
    }

    public String getAllAirportsHeader() {
        return allAirportsHeader;
    }

    public void setAllAirportsHeader(String allAirportsHeader) {
        this.allAirportsHeader = allAirportsHeader;
    }

    public String getNearbyAirportsHeader() {
        return nearbyAirportsHeader;
    }

    public void setNearbyAirportsHeader(String nearbyAirportsHeader) {
        this.nearbyAirportsHeader = nearbyAirportsHeader;
    }

    /**
     * Returns null until a typeface is set. A null result and a typeface that was explicitly set
     * to null cannot be told apart.
     */
    public Typeface getSearchTypeface() {
        return searchTypeface;
    }

    public void setSearchTypeface(Typeface searchTypeface) {
        this.searchTypeface = searchTypeface;
    }

    /**
     * Returns the raw int stored by setSearchTextSize.
     */
    public int getSearchTextSize() {
        return searchTextSize;
    }

    public void setSearchTextSize(int searchTextSize) {
        this.searchTextSize = searchTextSize;
    }

    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public void setTitleTypeface(Typeface titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public Typeface getHeaderTypeface() {
        return headerTypeface;
    }

    public void setHeaderTypeface(Typeface headerTypeface) {
        this.headerTypeface = headerTypeface;
    }

    public int getHeaderTextSize() {
        return headerTextSize;
    }

    public void setHeaderTextSize(int headerTextSize) {
        this.headerTextSize = headerTextSize;
    }

    public Typeface getRecentTypeface() {
        return recentTypeface;
    }

    public void setRecentTypeface(Typeface recentTypeface) {
        this.recentTypeface = recentTypeface;
    }

    public int getRecentTextSize() {
        return recentTextSize;
    }

    public void setRecentTextSize(int recentTextSize) {
        this.recentTextSize = recentTextSize;
    }

    public Typeface getFavoritesTypeface() {
        return favoritesTypeface;
    }

    public void setFavoritesTypeface(Typeface favoritesTypeface) {
        this.favoritesTypeface = favoritesTypeface;
    }

    public int getFavoritesTextSize() {
        return favoritesTextSize;
    }

    public void setFavoritesTextSize(int favoritesTextSize) {
        this.favoritesTextSize = favoritesTextSize;
    }

    public Typeface getAllAirportsTypeface() {
        return allAirportsTypeface;
    }

    public void setAllAirportsTypeface(Typeface allAirportsTypeface) {
        this.allAirportsTypeface = allAirportsTypeface;
    }

    /**
     * Returns the size stored by setAllAirportsTextSize, which is independent of the header size.
     */
    public int getAllAirportsTextSize() {
        return allAirportsTextSize;
    }

    public void setAllAirportsTextSize(int allAirportsTextSize) {
        this.allAirportsTextSize = allAirportsTextSize;
    }

    /**
     * Writes nearbyTypeface, the field that getNearbyHeaderTypeface returns.
     */
    public void setNearbyTypeface(Typeface nearbyTypeface) {
        this.nearbyTypeface = nearbyTypeface;
    }

    /**
     * Writes nearbyTextSize, the field that getNearbyHeaderTextSize returns.
     */
    public void setNearbyTextSize(int nearbyTextSize) {
        this.nearbyTextSize = nearbyTextSize;
    }

    /**
     * Stores the typeface as given, with no fallback to the header typeface.
     */
    public void setNoMatchTypeface(Typeface noMatchTypeface) {
        this.noMatchTypeface = noMatchTypeface;
    }

    /**
     * Stores the size as given; 0 is accepted like any other value.
     */
    public void setNoMatchTextSize(int noMatchTextSize) {
        this.noMatchTextSize = noMatchTextSize;
    }

    /**
     * The only reader of nearbyTypeface, which is written by setNearbyTypeface.
     */
    public Typeface getNearbyHeaderTypeface() {
        return nearbyTypeface;
    }

    /**
     * The only reader of nearbyTextSize, which is written by setNearbyTextSize.
     */
    public int getNearbyHeaderTextSize() {
        return nearbyTextSize;
    }
}
