/*
 * Hosts an airport-style search screen: a header with a title and back button, a search box, a
 * sectioned result list, and a nearby-airports list that replaces the results. Callers construct
 * the view, set header strings and typefaces on the shared static config, call init, then call
 * setData. Typing filters the result adapter, and clearing the text rebuilds the full list. Taps
 * from either list reach selectItem through nearbyCallback. selectItem records the pick in a
 * capped recent list persisted through ItemCache under cacheKey, builds a '#'-joined value and
 * hands it to the ItemClickListener.
 */
package com.dalrotia.mobile.autocompletelibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.mobile.autocompletelibrary.adapter.NearbyAirportsAdapter;
import com.dalrotia.mobile.autocompletelibrary.adapter.SearchResultsAdapter;
import com.dalrotia.mobile.autocompletelibrary.cache.ItemCache;
import com.dalrotia.mobile.autocompletelibrary.model.AutoCompleteConfig;
import com.dalrotia.mobile.autocompletelibrary.model.NearbyAirport;
import com.dalrotia.mobile.autocompletelibrary.model.NearbyAirportCallback;
import com.dalrotia.mobile.autocompletelibrary.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ResultsListener of every SearchResultsAdapter it creates, so adapters can toggle the
 * no-match text through setNoMatchVisible.
 */
public class AutoCompleteView extends RelativeLayout implements SearchResultsAdapter.ResultsListener{

    private final static String TAG = AutoCompleteView.class.getSimpleName();

    /**
     * The config is static, so every instance shares it. The last view inflated with attributes
     * sets the colours for all of them, and the typeface and header setters affect every view.
     * Each constructor creates it (the one-argument one through the two-argument one).
     */
    private static AutoCompleteConfig config;

    LayoutInflater inflater;

    private EditText searchEditText;
    private RecyclerView searchList;
    ImageView clearSearchButton;
    LinearLayout header;
    ImageView backButton;
    ImageView searchIcon;
    RelativeLayout nearbyLayout;
    ImageView currentLocationButton;
    TextView noMatchText;
    CardView searchBox;
    TextView dialogTitle;
    TextView nearbyHeader;
    private RecyclerView nearbyList;
    private ProgressBar progressBar;

    /**
     * Title size in sp taken from the config during init; 0 means the size from the layout is
     * kept.
     */
    int titleTextSize;

    ItemCache itemCache;

    SearchResultsAdapter searchAdapter;
    NearbyAirportsAdapter nearbyAdapter;

    /**
     * Key under which the recent items are read and written in ItemCache, so views given different
     * keys keep separate recent lists.
     */
    String cacheKey;

    /**
     * Static, so it is shared by all instances. Rows at or above
     * SearchResultsAdapter.LIST_OBJECTS_OFFSET resolve against this list in nearbyCallback, so it
     * must match the rows those positions came from.
     */
    static ArrayList<SearchItem> listObjects;
    /**
     * Chooses how selectItem builds the selected value: 1 gives the name only, 2 gives code#name,
     * 3 gives code#name#description. setData derives it from the data.
     */
    int searchType = 1;
    /**
     * Last value passed to onItemSelected; null until the first selection.
     */
    String selectedValue;
    /**
     * Most recent first, capped at five by selectItem. init loads it from the cache only when
     * recents are enabled.
     */
    ArrayList<SearchItem> recentItems = new ArrayList<SearchItem>();
    /**
     * setData's own copy of the caller's list. addSection removes the leading favorites from it.
     */
    ArrayList<SearchItem> allItems = new ArrayList<SearchItem>();

    /**
     * Rows in display order, header rows included, rebuilt by each setData call. The adapter from
     * setData is built directly on this list.
     */
    ArrayList<SearchItem> displayItems = new ArrayList<SearchItem>();
    /**
     * Copy of displayItems taken in setData. Positions below the offset in nearbyCallback index
     * this list, and clearing the search text restores the list from it.
     */
    ArrayList<SearchItem> filteredItems = new ArrayList<SearchItem>();
    /**
     * Created in init and handed to every adapter, so it must exist before setData or
     * setNearbyAirports.
     */
    NearbyAirportCallback nearbyCallback;

    TypedArray styleAttributes;
    ItemClickListener itemClickListener;

    Typeface typeface;

    /**
     * True while the nearby list is on screen, so typing filters nearbyAdapter too.
     */
    boolean nearbyShown = false;
    /**
     * While true, the text watcher keeps the clear button hidden and does not bring back the
     * current-location button.
     */
    boolean loading = false;
    /**
     * Set by showCurrentLocation; the location button reappears on an empty search only if this is
     * true and nothing is loading.
     */
    boolean showCurrentLocation = false;

    @Override
    public void setNoMatchVisible(boolean show){
        if(show){
            noMatchText.setVisibility(View.VISIBLE);
            if(config.getNoMatchText() != null){
                noMatchText.setText(config.getNoMatchText());
            }
        } else {
            noMatchText.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks to the host. Both are called without a null check, so a listener must be set
     * before any selection or back tap.
     */
    public interface ItemClickListener {

        void onItemSelected(String value);

        void onBackClick();

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public AutoCompleteView(Context context) {
        this(context, null);
    }

    /**
     * Reads every styled attribute into the shared config. Colours missing from the XML all fall
     * back to the same default value. The TypedArray is kept in a field and recycled once read.
     */
    public AutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        styleAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AutoCompleteView, 0, 0);

        config = new AutoCompleteConfig();

        config.setSearchBoxShadowColor(styleAttributes.getColor(R.styleable.AutoCompleteView_search_box_drop_shadow_color, 16777216));
        config.setPageHeaderBackgroundColor(styleAttributes.getColor(R.styleable.AutoCompleteView_page_header_bg, 16777216));
        config.setPageHeaderTextColor(styleAttributes.getColor(R.styleable.AutoCompleteView_page_header_text_color, 16777216));
        config.setSearchBoxHintTextColor(styleAttributes.getColor(R.styleable.AutoCompleteView_search_box_hint_text_color, 16777216));
        config.setSearchBoxInputTextColor(styleAttributes.getColor(R.styleable.AutoCompleteView_search_box_input_text_color, 16777216));
        config.setSearchBoxBackgroundColor(styleAttributes.getColor(R.styleable.AutoCompleteView_search_box_bg, 16777216));
        config.setListTitleTextColor(styleAttributes.getColor(R.styleable.AutoCompleteView_list_title_text_color, 16777216));
        config.setListTitleBackgroundColor(styleAttributes.getColor(R.styleable.AutoCompleteView_list_title_bg, 16777216));
        config.setVisitedItemsTextColor(styleAttributes.getColor(R.styleable.AutoCompleteView_list_visited_items_text_color, 16777216));
        config.setListDividerColor(styleAttributes.getColor(R.styleable.AutoCompleteView_list_divider_color, 16777216));
        config.setVisitedItemsBackgroundColor(styleAttributes.getColor(R.styleable.AutoCompleteView_list_visited_items_bg, 16777216));
        config.setPrimaryItemsBackgroundColor(styleAttributes.getColor(R.styleable.AutoCompleteView_list_primary_items_bg, 16777216));
        config.setPrimaryItemsTextColor(styleAttributes.getColor(R.styleable.AutoCompleteView_list_primary_items_text_color, 16777216));
        config.setSecondaryItemsTextColor(styleAttributes.getColor(R.styleable.AutoCompleteView_list_secondary_items_text_color, 16777216));
        config.setSecondaryItemsBackgroundColor(styleAttributes.getColor(R.styleable.AutoCompleteView_list_secondary_items_bg, 16777216));

        config.setBackButtonTint(styleAttributes.getInt(R.styleable.AutoCompleteView_back_button_tint, 16777216));
        config.setClearSearchTint(styleAttributes.getInt(R.styleable.AutoCompleteView_clear_search_tint, 16777216));

        config.setItemAnimation(styleAttributes.getBoolean(R.styleable.AutoCompleteView_item_animation, false));

        config.setBackButtonImage(styleAttributes.getDrawable(R.styleable.AutoCompleteView_back_button_img));
        config.setSearchIcon(styleAttributes.getDrawable(R.styleable.AutoCompleteView_search_icon));
        config.setClearIcon(styleAttributes.getDrawable(R.styleable.AutoCompleteView_clear_icon));

        config.setSearchIconTint(styleAttributes.getColor(R.styleable.AutoCompleteView_search_icon_tint, 16777216));
        config.setCurrentLocationId(styleAttributes.getResourceId(R.styleable.AutoCompleteView_current_location_id, 16777216));
        config.setDistanceTextColor(styleAttributes.getColor(R.styleable.AutoCompleteView_distance_text_color, 16777216));
        config.setDistanceBackgroundColor(styleAttributes.getColor(R.styleable.AutoCompleteView_distance_bg_color, 16777216));

        config.setProgressBarTint(styleAttributes.getColor(R.styleable.AutoCompleteView_progress_bar_tint, 16777216));

        config.setLocationIconTint(styleAttributes.getColor(R.styleable.AutoCompleteView_location_icon_tint, 16777216));
        styleAttributes.recycle();

    }

    /**
     * Must run once, before setData and the other show or list methods, because it inflates the
     * layout and binds every view field. Header strings and the search and title typefaces must
     * already be in the config, since they are read only here.
     */
    public void init(Context context, String cacheKey, String title, String searchHint, boolean showRecentItems, boolean showFavorites) {

        config.setRecentsEnabled(showRecentItems);
        config.setFavoritesEnabled(showFavorites);

        config.setTitle(title);

        // Only logs at verbose level when a needed header string is empty; nothing stops init.
        validateHeaders();

        inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on it can reach them in bindViews.
        inflater.inflate(R.layout.test_autocomplete, this, true);

        itemCache = new ItemCache(context);

        bindViews();

        // Must follow bindViews, since it changes the id of the bound location button.
        applyCurrentLocationId();

        this.cacheKey = cacheKey;

        applyColors();

        searchEditText.setHint(searchHint);

        applyIcons();

        if(config.getSearchTypeface() != null){
            searchEditText.setTypeface(config.getSearchTypeface());
        }

        // A size of 0 means unset, so the box keeps the text size from the layout.
        if(config.getSearchTextSize() != 0){
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getSearchTextSize());
        }

        typeface = config.getTitleTypeface() != null ? config.getTitleTypeface() : Typeface.DEFAULT;
        titleTextSize = config.getTitleTextSize() != 0 ? config.getTitleTextSize() : 0;

        dialogTitle.setTypeface(typeface);
        dialogTitle.setText(config.getTitle());

        if(titleTextSize != 0){
            // The single-argument setTextSize uses sp, matching the unit used for the search box.
            dialogTitle.setTextSize(titleTextSize);
        }

        itemCache = new ItemCache(context);

        if(showRecentItems){
            // With recents off, recentItems stays as it was, an empty list for a new view, so
            // setData skips the recent section.
            recentItems = itemCache.getItems(cacheKey, SearchItem.class);
        }

        nearbyCallback = new NearbyAirportCallback() {
            @Override
            public void selectPosition(int pos) {
                // positions offset by 5000000 refer to the shared list objects
                if((pos - SearchResultsAdapter.LIST_OBJECTS_OFFSET) >= 0){
                    selectItem(listObjects.get(pos - SearchResultsAdapter.LIST_OBJECTS_OFFSET));
                } else {
                    selectItem(filteredItems.get(pos));
                }
            }

            @Override
            public void selectAirport(NearbyAirport airport) {
                // Only the name and code are copied from the airport, so for searchType 3 the
                // description part of the selected value comes from an unset field.
                SearchItem item = new SearchItem();
                item.setName(airport.getName());
                item.setCode(airport.getCode());
                selectItem(item);
            }

        };

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The term is lowercased before filtering, so matching in the adapters sees
                // lowercase input.
                CharSequence searchTerm = searchEditText.getText().toString().toLowerCase();

                if(nearbyShown){
                    // nearbyAdapter exists only after setNearbyAirports, so that call must precede
                    // showNearby while text can change.
                    nearbyAdapter.filter(searchTerm.toString());
                }

                if(searchTerm.length() > 0){
                    if(!loading){
                        clearSearchButton.setVisibility(View.VISIBLE);
                    }
                    currentLocationButton.setVisibility(View.GONE);
                    if(searchAdapter != null){
                        // Filtering goes through the adapter's Android Filter, which publishes its
                        // results later on the UI thread rather than within this call.
                        searchAdapter.getFilter().filter(searchTerm);
                    }
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                    if(showCurrentLocation && !loading){
                        currentLocationButton.setVisibility(View.VISIBLE);
                    }
                    noMatchText.setVisibility(GONE);

                    if(listObjects != null){
                        listObjects.clear();
                    }

                    // With an empty term the shared list is rebuilt from filteredItems and a fresh
                    // adapter is installed, giving back the full sectioned list. The old list is
                    // cleared first; copyItems returns a new list, so clearing it never empties
                    // filteredItems.
                    listObjects = copyItems(filteredItems);

                    searchAdapter = new SearchResultsAdapter(getContext(), listObjects, searchType, config);
                    setupRecycler(searchList, searchAdapter);

                }

                if(searchAdapter != null){
                    // Re-registered after every change because the empty-term branch may have
                    // replaced the adapter.
                    searchAdapter.setResultsListener(AutoCompleteView.this);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        clearSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with an empty term, which rebuilds the full list.
                searchEditText.getText().clear();
                clearSearchButton.setVisibility(View.GONE);
                noMatchText.setVisibility(GONE);
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onBackClick();
            }
        });

        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.requestFocus();
                InputMethodManager keyboard = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard without forcing it, and the focus request
                // before it makes the edit text the target.
                keyboard.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

    }

    private void applyCurrentLocationId() {
        // Gives the button the id read from the current_location_id attribute, so host lookups by
        // that id reach this button.
        currentLocationButton.setId(config.getCurrentLocationId());
    }

    private void applyIcons() {
        if(config.getBackButtonImage() != null){
            backButton.setImageDrawable(config.getBackButtonImage());
        }
        if(config.getClearIcon() != null){
            clearSearchButton.setImageDrawable(config.getClearIcon());
        }
        if(config.getSearchIcon() != null){
            searchIcon.setImageDrawable(config.getSearchIcon());
        }
    }

    private void applyColors() {

        searchBox.setBackgroundColor(config.getSearchBoxBackgroundColor());

        searchEditText.setHintTextColor(config.getSearchBoxHintTextColor());

        searchEditText.setTextColor(config.getSearchBoxInputTextColor());

        // ImageView.setColorFilter(int) tints with PorterDuff SRC_ATOP. The progress drawable
        // below uses SRC_IN instead.
        backButton.setColorFilter(config.getBackButtonTint());
        searchIcon.setColorFilter(config.getSearchIconTint());
        clearSearchButton.setColorFilter(config.getClearSearchTint());
        clearSearchButton.setColorFilter(config.getClearSearchTint());

        header.setBackgroundColor(config.getPageHeaderBackgroundColor());
        dialogTitle.setTextColor(config.getPageHeaderTextColor());

        progressBar.getIndeterminateDrawable().setColorFilter(config.getProgressBarTint(),
                PorterDuff.Mode.SRC_IN);

        currentLocationButton.setColorFilter(config.getLocationIconTint());
    }

    private void bindViews() {
        // All ids belong to R.layout.test_autocomplete, so this must run after the inflate in init
        // or every field stays null.
        searchBox = (CardView) findViewById(R.id.search_box);
        searchEditText = (EditText) findViewById(R.id.test_search);
        clearSearchButton = (ImageView) findViewById(R.id.clear_search);
        searchList = (RecyclerView) findViewById(R.id.test_list);
        nearbyList = (RecyclerView) findViewById(R.id.nearby_airports_list);
        backButton = (ImageView) findViewById(R.id.back_btn);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        header = (LinearLayout) findViewById(R.id.header);
        noMatchText = (TextView) findViewById(R.id.noMatchText);
        dialogTitle = (TextView) findViewById(R.id.dialog_title);
        currentLocationButton = (ImageView) findViewById(R.id.current_location);
        nearbyLayout = (RelativeLayout) findViewById(R.id.nearby_airports);
        nearbyHeader = (TextView) findViewById(R.id.nearby_airports_header);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void validateHeaders() {
        // Checks only emptiness of the strings already in the config, so header setters must be
        // called before init to avoid these log lines.
        if(config.isRecentsEnabled()){
            if(TextUtils.isEmpty(config.getRecentHeader())){
                Log.v(TAG, "You need to set a recent header string if recents is enabled");
            }
            if(TextUtils.isEmpty(config.getAllAirportsHeader())){
                Log.v(TAG, "You need to set a all airports string if recents is enabled");
            }
        }
        if(config.isFavoritesEnabled()){
            if(TextUtils.isEmpty(config.getFavoritesHeader())){
                Log.v(TAG, "You need to set a favorites header string if recents is enabled");
            }
            if(TextUtils.isEmpty(config.getAllAirportsHeader())){
                Log.v(TAG, "You need to set a all airports string if favorites is enabled");
            }
        }
    }

    public void setData(ArrayList<SearchItem> items) {

        // Shallow clone, so removing favorites from allItems in addSection leaves the caller's
        // list untouched. items must not be empty, or get(0) below throws.
        allItems = (ArrayList<SearchItem>) items.clone();
        SearchItem recentHeader = new SearchItem();
        recentHeader.setName(config.getRecentHeader());
        recentHeader.setHeader(true);

        SearchItem favoritesHeader = new SearchItem();
        favoritesHeader.setName(config.getFavoritesHeader());
        favoritesHeader.setHeader(true);

        SearchItem allAirportsHeader = new SearchItem();
        allAirportsHeader.setName(config.getAllAirportsHeader());
        allAirportsHeader.setHeader(true);

        displayItems.clear();

        // Picks one of three layouts. With recents: Recent header, recents, then favorites or all.
        // With favorites only: Favorites header, favorites, All header, rest. Otherwise a flat
        // list with no headers.
        if(recentItems != null && recentItems.size() > 0){
            addRecentSection(recentHeader, favoritesHeader, allAirportsHeader);
        }
        else if(config.isFavoritesEnabled()){
            addSection(allItems, favoritesHeader, allAirportsHeader);
        }
        else {
            for(SearchItem item : allItems){
                displayItems.add(item);
            }
        }


        SearchItem sampleItem;

        // The item at index 1 decides the type when there are two or more. Example: code and
        // description both set gives 3, code only gives 2, neither gives 1.
        if(items.size() > 1){
            sampleItem = items.get(1);
        } else {
            sampleItem = items.get(0);
        }

        if(sampleItem.getCode() != null && sampleItem.getDescription() != null){
            searchType = 3;
        } else if (sampleItem.getCode() != null){
            searchType = 2;
        } else {
            searchType = 1;
        }

        filteredItems = copyItems(displayItems);

        searchAdapter = new SearchResultsAdapter(getContext(), displayItems, searchType, config);
        searchAdapter.setResultsListener(this);

        setupRecycler(searchList, searchAdapter);

    }

    /**
     * Replaces the nearby adapter and caches the list under "NEARBY_AIRPORTS" for
     * getCachedNearbyAirportsList. A header size of 0 means unset, so the header keeps the size
     * from the layout.
     */
    public void setNearbyAirports(List<NearbyAirport> items){
        nearbyAdapter = new NearbyAirportsAdapter(items, config, nearbyCallback);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        nearbyList.setLayoutManager(llm);
        nearbyList.setAdapter(nearbyAdapter);

        nearbyHeader.setText(config.getNearbyAirportsHeader());
        nearbyHeader.setTypeface(config.getNearbyHeaderTypeface() != null ? config.getNearbyHeaderTypeface() : Typeface.DEFAULT);
        if(config.getNearbyHeaderTextSize() != 0){
            nearbyHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getNearbyHeaderTextSize());
        }
        nearbyHeader.setBackgroundColor(config.getListTitleBackgroundColor());
        nearbyHeader.setTextColor(config.getListTitleTextColor());

        // Stored under a fixed key, so every instance sharing the ItemCache storage reads and
        // clears the same list.
        itemCache.putList("NEARBY_AIRPORTS", items);
    }

    public List<NearbyAirport> getCachedNearbyAirportsList(){
        return itemCache.getList("NEARBY_AIRPORTS", NearbyAirport.class);
    }

    public void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        currentLocationButton.setVisibility(View.GONE);
    }

    /**
     * Shows the location button even if showCurrentLocation was never called.
     */
    public void hideLoading(){
        progressBar.setVisibility(View.GONE);
        loading = false;
        currentLocationButton.setVisibility(View.VISIBLE);
    }

    public void showCurrentLocation(){
        showCurrentLocation = true;
        currentLocationButton.setVisibility(View.VISIBLE);
    }

    public void showNearbyActiveIcon(){
        currentLocationButton.setImageResource(R.drawable.img_nearby_active);
        currentLocationButton.setVisibility(View.VISIBLE);
    }

    /**
     * Also ends loading, like hideLoading, but swaps back to the inactive icon.
     */
    public void showNearbyIcon(){
        progressBar.setVisibility(View.GONE);
        loading = false;
        currentLocationButton.setImageResource(R.drawable.img_nearby);
        currentLocationButton.setVisibility(View.VISIBLE);
    }

    public void showNearby(boolean showAnimation){
        // When animated, the icon switches to the active image and loading ends, which also shows
        // the location button.
        if(showAnimation){
            showNearbyActiveIcon();
            hideLoading();
        }
        searchList.setVisibility(View.GONE);
        nearbyLayout.setVisibility(View.VISIBLE);
        // From here on, typing filters the nearby adapter as well as the results.
        nearbyShown = true;
    }

    public void showSearchList(){
        // Resets the location icon to inactive and hands typing back to the result list only.
        currentLocationButton.setImageResource(R.drawable.img_nearby);
        searchList.setVisibility(View.VISIBLE);
        nearbyLayout.setVisibility(View.GONE);
        nearbyShown = false;
    }

    public void clearNearbyCache() {
        itemCache.remove("NEARBY_AIRPORTS");
    }

    /**
     * Iterates a clone because items are removed from otherItems during the loop. Example: [F1,
     * F2, A, F3] gives Favorites header, F1, F2, All header, A, F3; F3 stays in the all section
     * because the loop stopped at A.
     */
    private void addSection(ArrayList<SearchItem> otherItems, SearchItem favoritesHeader, SearchItem allAirportsHeader) {

        ArrayList<SearchItem> favorites = (ArrayList<SearchItem>) otherItems.clone();
        displayItems.add(favoritesHeader);

        // favorites come first in the list; stop at the first non-favorite
        for(SearchItem item : favorites){
            if(item.isFavorite()){
                displayItems.add(item);
                otherItems.remove(item);
            }  else {
                break;
            }
        }

        displayItems.add(allAirportsHeader);

        for(SearchItem item : otherItems){
            displayItems.add(item);
        }

    }

    /**
     * The recent header is added only when some recent item still matches the data. Otherwise the
     * list starts at the favorites or all header.
     */
    private void addRecentSection(SearchItem recentHeader, SearchItem favoritesHeader, SearchItem allAirportsHeader) {

        ArrayList<SearchItem> recents = findRecentMatches();

        if(recents.size() > 0){
            displayItems.add(recentHeader);
            for(SearchItem recent : recents){
                displayItems.add(recent);
            }
        }

        if(config.isFavoritesEnabled()){
            addSection(allItems, favoritesHeader, allAirportsHeader);
        } else {
            displayItems.add(allAirportsHeader);
            for(SearchItem item : allItems){
                displayItems.add(item);
            }
        }

    }

    /**
     * Compares every recent entry with every item, so cost grows with recents times items. It adds
     * the cached recent object, not the data item. Favorites are skipped, so they appear only in
     * the favorites section, and an item whose code appears twice adds the recent entry twice.
     */
    private ArrayList<SearchItem> findRecentMatches() {

        ArrayList<SearchItem> airports = (ArrayList<SearchItem>) allItems.clone();
        ArrayList<SearchItem> recentMatches = new ArrayList<SearchItem>();

        for (SearchItem recent: recentItems) {
            for(SearchItem airport : airports){
                if(recent != null && recent.getCode() != null){
                    if(recent.getCode().equals(airport.getCode()) && !airport.isFavorite()){
                        recentMatches.add(recent);
                    }
                }
            }
        }
        return recentMatches;
    }

    private void setupRecycler(RecyclerView recycler, SearchResultsAdapter adapter) {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(adapter);
        // The callback carries row taps from the adapter into selectItem, so nearbyCallback must
        // be created, as init does, before this runs.
        adapter.setSelectionCallback(nearbyCallback);
    }

    /**
     * Replaces the shared list that offset positions index into with a shallow clone of listObj,
     * after emptying the previous shared list.
     */
    public static void setListObjects(ArrayList<SearchItem> listObj){
        if(listObjects != null){
            listObjects.clear();
        }
        listObjects = (ArrayList<SearchItem>) listObj.clone();
    }

    private void selectItem(SearchItem item){

        // Matching is by code, so entries with a null code are never found and a re-picked item
        // lands at the front again as a new entry.
        if(config.isRecentsEnabled()){
            boolean found = false;
            int i = -1;

            for(SearchItem recent : recentItems){
                i++;
                if(recent != null && recent.getCode() != null){
                    if(recent.getCode().equals(item.getCode())){
                        found = true;
                        break;
                    }
                }
            }

            // keep at most five recent items, most recent first
            if(!found){
                // Example: recents [A, B, C, D, E] and pick F gives [F, A, B, C, D]; pick C
                // instead gives [C, A, B, D, E].
                if(recentItems.size() == 5){
                    recentItems.remove(recentItems.size() - 1);
                }
            } else {
                recentItems.remove(i);
            }

            // Marks the passed object itself as recent before it is stored and persisted under
            // cacheKey.
            item.setRecent(true);
            recentItems.add(0, item);

            itemCache.putItems(cacheKey, recentItems);

        }

        switch(searchType){
            case 1:
                selectedValue = item.getName();
                break;
            case 2:
                // Example: code "ABC" and name "Alpha" give "ABC#Alpha". Type 3 appends "#" and
                // the description.
                selectedValue = item.getCode() + "#" + item.getName();
                break;
            case 3:
                selectedValue = item.getCode() + "#" + item.getName() + "#" + item.getDescription();
                break;
        }

        itemClickListener.onItemSelected(selectedValue);

    }

    /**
     * Returns the value built by the last selectItem call, or null if nothing was picked yet.
     */
    public String getSelectedValue(){
        return selectedValue;
    }

    /**
     * Returns a new ArrayList holding the entries of items in the same order, so clearing the
     * returned list leaves the source list's contents in place.
     */
    private static ArrayList<SearchItem> copyItems(ArrayList<SearchItem> items) {

        ArrayList<SearchItem> newItems = new ArrayList<SearchItem>();

        for(SearchItem item : items){
            SearchItem copy = new SearchItem();
            copy.setName(item.getName());
            copy.setCode(item.getCode());
            copy.setDescription(item.getDescription());
            copy.setRecent(item.isRecent());
            copy.setRecent(item.isHeader());
            newItems.add(item);
        }

        return newItems;

    }

    /**
     * Writes to the static config, so the change reaches every instance. The search values are
     * read only in init, where a size of 0 keeps the layout size.
     */
    public void setSearchTypeface(Typeface typeface, int size){
        config.setSearchTypeface(typeface);
        config.setSearchTextSize(size);
    }

    /**
     * Stored in the shared config, which the result adapters receive when they are built.
     */
    public void setHeaderTypeface(Typeface typeface, int size){
        config.setHeaderTypeface(typeface);
        config.setHeaderTextSize(size);
    }

    public void setRecentTypeface(Typeface typeface, int size){
        config.setRecentTypeface(typeface);
        config.setRecentTextSize(size);
    }

    public void setNearbyTypeface(Typeface typeface, int size){
        config.setNearbyTypeface(typeface);
        config.setNearbyTextSize(size);
    }

    public void setFavoritesTypeface(Typeface typeface, int size){
        config.setFavoritesTypeface(typeface);
        config.setFavoritesTextSize(size);
    }

    public void setAllAirportsTypeface(Typeface typeface, int size){
        config.setAllAirportsTypeface(typeface);
        config.setAllAirportsTextSize(size);
    }

    /**
     * Read only during init, so it must be set before init. A size of 0 keeps the title's layout
     * size.
     */
    public void setTitleTypeface(Typeface typeface, int size){
        config.setTitleTypeface(typeface);
        config.setTitleTextSize(size);
    }

    public void setNoMatchTypeface(Typeface typeface, int size){
        config.setNoMatchTypeface(typeface);
        config.setNoMatchTextSize(size);
    }

    /**
     * Read each time setNoMatchVisible(true) runs. A null value keeps the text from the layout.
     */
    public void setNoMatchText(String value){
        config.setNoMatchText(value);
    }

    /**
     * Read in init's header check and whenever setData builds the section headers, so it must be
     * set before both to label the all section.
     */
    public void setAllAirportsHeader(String value){
        config.setAllAirportsHeader(value);
    }

    public void setFavoritesHeader(String value){
        config.setFavoritesHeader(value);
    }

    public void setRecentHeader(String value){
        config.setRecentHeader(value);
    }

    /**
     * Read when setNearbyAirports runs, so it must be set before that call to appear on the nearby
     * header.
     */
    public void setNearbyAirportsHeader(String value){
        config.setNearbyAirportsHeader(value);
    }

}
