/*
 * Drives the airport search widget inside a Robolectric activity and reads back what it shows.
 * host builds the widget from attributes, sets its headers and a listener, then calls init with a
 * cache key and the recents and favourites flags. Each test feeds items through setData, types
 * into the search field and reads row texts from the laid-out RecyclerView. Filtering finishes on
 * a looper thread named Filter, so list idles that thread and the main looper and lays the window
 * out before any row is read. Recents are stored in ItemCache under the cache key, which lets a
 * second host with the same key see earlier picks.
 */
package com.dalrotia.mobile.autocompletelibrary;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.mobile.autocompletelibrary.cache.ItemCache;
import com.dalrotia.mobile.autocompletelibrary.model.NearbyAirport;
import com.dalrotia.mobile.autocompletelibrary.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteViewTest {

    private Activity activity;
    private AutoCompleteView view;
    /**
     * Values from onItemSelected, in pick order, kept across every host call in one test.
     */
    private final List<String> picked = new ArrayList<>();
    private int backClicks;

    /** An activity showing the widget made from attributes, with headers and listener set before init. */
    private AutoCompleteView host(String cacheKey, boolean recents, boolean favorites) {
        // Each call makes a new activity and widget, so a second host in one test replaces both
        // fields.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These two colours are read back in the first test, from the header and from the first
        // row's background.
        view = new AutoCompleteView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.page_header_bg, "#ff112233")
                .addAttribute(R.attr.list_title_bg, "#ff445566").build());
        view.setRecentHeader("Recent");
        view.setFavoritesHeader("Favourites");
        view.setAllAirportsHeader("All airports");
        // The headers and the listener are set before init, unlike the code-built case in the last
        // test.
        view.setItemClickListener(new AutoCompleteView.ItemClickListener() {
            @Override public void onItemSelected(String value) { picked.add(value); }
            @Override public void onBackClick() { backClicks++; }
        });
        activity.setContentView(view);
        // The last two flags turn on the recents and favourites sections.
        view.init(activity, cacheKey, "From", "Search", recents, favorites);
        return view;
    }

    private static SearchItem item(String code, String name, String description, boolean favorite) {
        SearchItem item = new SearchItem();
        item.setCode(code);
        item.setName(name);
        item.setDescription(description);
        item.setFavorite(favorite);
        return item;
    }

    private static ArrayList<SearchItem> items(SearchItem... items) {
        // asList gives a fixed-size list, so it is copied into the ArrayList that setData takes.
        return new ArrayList<>(asList(items));
    }

    private void type(String text) {
        ((EditText) view.findViewById(R.id.test_search)).setText(text);
    }

    /** Runs the list filter's worker and the main looper, then lays the screen out. */
    private RecyclerView list(int id) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only live loopers named Filter are idled, so pending filter results are posted
            // before the main looper runs.
            if (looper.getThread().getName().equals("Filter") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A fixed 480 by 3000 layout makes the RecyclerView create a child view for each row. With
        // rows this few, every child index then equals a list position.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return view.findViewById(id);
    }

    private List<String> rows(int id) {
        RecyclerView list = list(id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's first child is taken to be its text, and section headers are read the
            // same way.
            names.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    private void tap(int id, int row) {
        // The row index counts laid-out children, so it matches a position only because list shows
        // every row.
        list(id).getChildAt(row).performClick();
    }

    @Test
    public void showsSectionsStyledFromAttributes() {
        SearchItem recent = item("CDG", "Paris", null, false);
        recent.setRecent(true);
        // The recent is cached before init runs, so init can find it under k1.
        new ItemCache(RuntimeEnvironment.getApplication()).putItems("k1", items(recent));
        host("k1", true, true);
        // favourites are the leading run only; a recent shows when its airport is in the data
        view.setData(items(item("AMS", "Amsterdam", null, true), item("BCN", "Barcelona", null, true),
                item("CDG", "Paris", null, false), item("DUB", "Dublin", null, true)));

        // Amsterdam and Barcelona form the leading favourite run. Dublin is marked favourite but
        // comes after Paris, so it appears only under All airports, which lists the items after
        // that run. Paris is shown as recent because CDG is in the data.
        assertEquals(asList("Recent", "Paris", "Favourites", "Amsterdam", "Barcelona", "All airports", "Paris", "Dublin"),
                rows(R.id.test_list));
        assertEquals("From", view.dialogTitle.getText().toString());
        assertEquals(0xff112233, ((ColorDrawable) view.header.getBackground()).getColor());
        // Child 0 is the Recent header row, and its background comes from list_title_bg.
        assertEquals(0xff445566, ((ColorDrawable) list(R.id.test_list).getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void filtersAsYouTypeAndClearingRestores() {
        host("k2", false, false);
        view.setNoMatchText("Nothing found");
        view.setData(items(item("LHR", "London", null, false), item("CDG", "Paris", null, false), item("FCO", "Rome", null, false)));

        type("xyz");
        assertEquals(asList(), rows(R.id.test_list));
        assertEquals(View.VISIBLE, view.noMatchText.getVisibility());
        assertEquals("Nothing found", view.noMatchText.getText().toString());

        // PAR matches the name Paris and fco below matches the code FCO, so matching ignores case
        // and checks both name and code.
        type("PAR");
        assertEquals(asList("Paris"), rows(R.id.test_list));
        assertEquals(View.GONE, view.noMatchText.getVisibility());

        type("");
        assertEquals(asList("London", "Paris", "Rome"), rows(R.id.test_list));

        // a tap on a filtered row picks that row's item
        type("fco");
        tap(R.id.test_list, 0);
        // A coded item is reported as code#name.
        assertEquals(asList("FCO#Rome"), picked);
    }

    @Test
    public void selectReportsValueAndKeepsFiveRecentsAcrossRestart() {
        String[] names = {"A", "B", "C", "D", "E", "F"};
        ArrayList<SearchItem> data = new ArrayList<>();
        for (String name : names) data.add(item(name + name + name, name, null, false));
        host("k3", true, false);
        view.setData(data);
        // Tap i picked the i-th item each time, as picked shows.
        for (int i = 0; i < names.length; i++) tap(R.id.test_list, i);
        assertEquals(asList("AAA#A", "BBB#B", "CCC#C", "DDD#D", "EEE#E", "FFF#F"), picked);

        // the app restarts: a new screen with the same cache key shows the five latest, newest first
        data.clear();
        for (String name : names) data.add(item(name + name + name, name, null, false));
        host("k3", true, false);
        view.setData(data);
        // Six picks with room for five: A, the oldest, is dropped and F is listed first. subList
        // stops at A, the first row under All airports.
        assertEquals(asList("Recent", "F", "E", "D", "C", "B", "All airports", "A"), rows(R.id.test_list).subList(0, 8));
    }

    @Test
    public void selectedValueFollowsItemKind() {
        host("k4", false, false);
        // An item without a code is reported by its name alone.
        view.setData(items(item(null, "Economy", null, false)));
        tap(R.id.test_list, 0);
        view.setData(items(item("LHR", "London", "Heathrow", false), item("LGW", "London", "Gatwick", false)));
        tap(R.id.test_list, 1);
        // Given a description, the value is code#name#description, and getSelectedValue returns
        // the last pick.
        assertEquals(asList("Economy", "LGW#London#Gatwick"), picked);
        assertEquals("LGW#London#Gatwick", view.getSelectedValue());
    }

    @Test
    public void nearbyAirportsShowNarrowAndSelect() {
        host("k5", false, false);
        view.setNearbyAirportsHeader("Nearby");
        view.setNearbyTypeface(Typeface.DEFAULT_BOLD, 18);
        view.setData(items(item("LHR", "London", null, false), item("CDG", "Paris", null, false)));
        view.setNearbyAirports(new ArrayList<>(asList(new NearbyAirport("LHR", "London Heathrow", "20 km"),
                new NearbyAirport("LCY", "London City", "12 km"))));

        view.showNearby(false);
        assertEquals(View.GONE, list(R.id.test_list).getVisibility());
        assertEquals(View.VISIBLE, view.nearbyLayout.getVisibility());
        assertEquals("Nearby", view.nearbyHeader.getText().toString());
        // The 18 passed to setNearbyTypeface is in sp, so it is converted to pixels with the
        // screen's metrics before comparing.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, activity.getResources().getDisplayMetrics()),
                view.nearbyHeader.getTextSize(), 0.01f);
        assertEquals(asList("London Heathrow", "London City"), rows(R.id.nearby_airports_list));

        type("city");
        // Typing filters the nearby list too, here by name.
        assertEquals(asList("London City"), rows(R.id.nearby_airports_list));
        tap(R.id.nearby_airports_list, 0);
        assertEquals(asList("LCY#London City"), picked);
        // The cached nearby list keeps the order given to setNearbyAirports, with LCY second,
        // after the pick.
        assertEquals("LCY", view.getCachedNearbyAirportsList().get(1).getCode());

        view.showSearchList();
        assertEquals(View.VISIBLE, list(R.id.test_list).getVisibility());
        assertEquals(View.GONE, view.nearbyLayout.getVisibility());
    }

    @Test
    public void buttonsAndStates() {
        host("k6", false, false);
        EditText search = view.findViewById(R.id.test_search);
        view.backButton.performClick();
        assertEquals(1, backClicks);

        // The search icon focuses the field and opens the soft keyboard.
        view.searchIcon.performClick();
        assertTrue(search.isFocused());
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        type("lo");
        // The clear button shows only while the field has text, and clearing hides it again.
        assertEquals(View.VISIBLE, view.clearSearchButton.getVisibility());
        view.clearSearchButton.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, view.clearSearchButton.getVisibility());

        View progress = view.findViewById(R.id.progress_bar);
        view.showCurrentLocation();
        assertEquals(View.VISIBLE, view.currentLocationButton.getVisibility());
        // The progress bar and the location button swap: showLoading hides the button and
        // hideLoading brings it back.
        view.showLoading();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, view.currentLocationButton.getVisibility());
        view.hideLoading();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, view.currentLocationButton.getVisibility());

        view.showNearbyActiveIcon();
        assertEquals(activity.getColor(R.color.autocomplete_nearby_active), iconColor());
        view.showNearbyIcon();
        assertEquals(activity.getColor(R.color.autocomplete_nearby), iconColor());
    }

    private int iconColor() {
        // Assumes the button's drawable is a GradientDrawable, whose colour state list's default
        // colour marks the state.
        return ((GradientDrawable) view.currentLocationButton.getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void errorPaths() {
        host("k7", false, false);
        // nothing cached reads as an empty list, and clearing the cache empties it again
        assertTrue(view.getCachedNearbyAirportsList().isEmpty());
        // a fixed-size list, and no header size set: the header keeps the layout's size
        view.setNearbyAirports(asList(new NearbyAirport("LHR", "London Heathrow", "20 km")));
        assertTrue(view.nearbyHeader.getTextSize() > 0);
        view.clearNearbyCache();
        assertTrue(view.getCachedNearbyAirportsList().isEmpty());
        // setData needs at least one item
        try {
            // An empty list throws IndexOutOfBoundsException, which the test expects.
            view.setData(new ArrayList<SearchItem>());
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void aViewMadeInCodeFirstGetsItsOwnConfig() throws Exception {
        // config is a static field shared by every widget; set(null, null) clears it for all of
        // them.
        java.lang.reflect.Field shared = AutoCompleteView.class.getDeclaredField("config");
        shared.setAccessible(true);
        // Reflection is used because the field is not public.
        shared.set(null, null); // no view made from attributes yet
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new AutoCompleteView(activity);
        view.setRecentHeader("Recent");
        // Here init runs before setContentView, the reverse of host, and London still shows.
        view.init(activity, "k8", "From", "Search", false, false);
        view.setData(items(item("LHR", "London", null, false)));
        activity.setContentView(view);
        assertEquals(asList("London"), rows(R.id.test_list));
    }
}
