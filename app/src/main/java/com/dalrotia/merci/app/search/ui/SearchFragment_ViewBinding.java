/*
 * Looks up the search screen's views in a root view and assigns them to fields of a
 * SearchFragment, then clears the same fields on unbind. The constructor performs every lookup
 * immediately and fails on the first id that is absent or has the wrong widget type, so the layout
 * and this list must change together. unbind nulls all fields and the stored target, and a second
 * call throws.
 */
package com.dalrotia.merci.app.search.ui;

import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is the only guard against unbinding
   * twice.
   */
  private SearchFragment target;

  /**
   * Assigns directly to the fragment's fields, which therefore cannot be private;
   * findRequiredViewAsType casts to the given class and throws IllegalStateException naming the
   * quoted field when the id is missing.
   */
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.trip_type_tabs, "field 'tabLayout'", TabLayout.class);
    // The departure and arrival groups mirror each other: a LinearLayout container plus code and
    // city TextViews, with ids differing only by the dep_ and arr_ prefix.
    target.depAirportContainer = Utils.findRequiredViewAsType(source, R.id.dep_airport_container, "field 'depAirportContainer'", LinearLayout.class);
    target.depAirportCode = Utils.findRequiredViewAsType(source, R.id.dep_airport_code, "field 'depAirportCode'", TextView.class);
    target.depAirportCity = Utils.findRequiredViewAsType(source, R.id.dep_airport_city, "field 'depAirportCity'", TextView.class);
    target.arrAirportContainer = Utils.findRequiredViewAsType(source, R.id.arr_airport_container, "field 'arrAirportContainer'", LinearLayout.class);
    target.arrAirportCode = Utils.findRequiredViewAsType(source, R.id.arr_airport_code, "field 'arrAirportCode'", TextView.class);
    target.arrAirportCity = Utils.findRequiredViewAsType(source, R.id.arr_airport_city, "field 'arrAirportCity'", TextView.class);
    // airport_switch is bound as an ImageView, so the layout element must be an ImageView or a
    // subclass.
    target.airportSwitch = Utils.findRequiredViewAsType(source, R.id.airport_switch, "field 'airportSwitch'", ImageView.class);
    target.dateContainer = Utils.findRequiredViewAsType(source, R.id.dep_date_container, "field 'dateContainer'", RelativeLayout.class);
    // Several field names differ from their ids, for example travelDate from date_text, totalPax
    // from no_of_pax and cabinClassName from cabin_class_type; search by id, not by field name,
    // when editing the layout.
    target.travelDate = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'travelDate'", TextView.class);
    target.paxContainer = Utils.findRequiredViewAsType(source, R.id.pax_container, "field 'paxContainer'", RelativeLayout.class);
    target.totalPax = Utils.findRequiredViewAsType(source, R.id.no_of_pax, "field 'totalPax'", TextView.class);
    target.cabinClassContainer = Utils.findRequiredViewAsType(source, R.id.cabin_class_container, "field 'cabinClassContainer'", RelativeLayout.class);
    target.cabinClassName = Utils.findRequiredViewAsType(source, R.id.cabin_class_type, "field 'cabinClassName'", TextView.class);
    // findRequiredView returns a plain View with no cast, so this divider may be any widget type
    // in the layout; the same holds for the two horizontal dividers and recentSearchDivider.
    target.verticalDivider = Utils.findRequiredView(source, R.id.vertical_divider, "field 'verticalDivider'");
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", Button.class);
    target.recentSearchText = Utils.findRequiredViewAsType(source, R.id.recent_searches_text, "field 'recentSearchText'", TextView.class);
    target.recentSearches = Utils.findRequiredViewAsType(source, R.id.recent_searches_list, "field 'recentSearches'", RecyclerView.class);
    // Each code entry is a TextInputEditText paired with its TextInputLayout container; the field
    // promoCodeEdiText keeps its spelling, and renaming it means renaming it in the fragment too.
    target.corporateCodeEditText = Utils.findRequiredViewAsType(source, R.id.corporate_code_edittext, "field 'corporateCodeEditText'", TextInputEditText.class);
    target.corporateCodeContainer = Utils.findRequiredViewAsType(source, R.id.corporate_code_container, "field 'corporateCodeContainer'", TextInputLayout.class);
    target.promoCodeEdiText = Utils.findRequiredViewAsType(source, R.id.promo_code_edittext, "field 'promoCodeEdiText'", TextInputEditText.class);
    target.promoCodeContainer = Utils.findRequiredViewAsType(source, R.id.promo_code_container, "field 'promoCodeContainer'", TextInputLayout.class);
    // multi_city_container and dep_arr_container are separate LinearLayouts; the multi-city group
    // also binds add_flight_button and the multi_city_list RecyclerView.
    target.multiCityContainer = Utils.findRequiredViewAsType(source, R.id.multi_city_container, "field 'multiCityContainer'", LinearLayout.class);
    target.depArrContainer = Utils.findRequiredViewAsType(source, R.id.dep_arr_container, "field 'depArrContainer'", LinearLayout.class);
    target.addFlightButton = Utils.findRequiredViewAsType(source, R.id.add_flight_button, "field 'addFlightButton'", Button.class);
    target.multiCityList = Utils.findRequiredViewAsType(source, R.id.multi_city_list, "field 'multiCityList'", RecyclerView.class);
    // These three TextViews use ids distinct from date_text, no_of_pax and cabin_class_type bound
    // above, so each id resolves to its own view.
    target.travelDateText = Utils.findRequiredViewAsType(source, R.id.travel_date_text, "field 'travelDateText'", TextView.class);
    target.paxText = Utils.findRequiredViewAsType(source, R.id.pax_text, "field 'paxText'", TextView.class);
    target.cabinClassText = Utils.findRequiredViewAsType(source, R.id.cabin_class_text, "field 'cabinClassText'", TextView.class);
    target.recentSearchLayout = Utils.findRequiredViewAsType(source, R.id.recent_search_layout, "field 'recentSearchLayout'", LinearLayout.class);
    target.hideShowIconImageView = Utils.findRequiredViewAsType(source, R.id.hide_show_icon, "field 'hideShowIconImageView'", ImageView.class);
    target.recentSearchDivider = Utils.findRequiredView(source, R.id.recentSearchDivider, "field 'recentSearchDivider'");
    // The ScrollView field is named scrollView but the id is mainSearchView.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.mainSearchView, "field 'scrollView'", ScrollView.class);
    // flexible_dates and search_by_price must be SwitchCompat widgets; a plain Switch would fail
    // the type check.
    target.flexibleDateSwitch = Utils.findRequiredViewAsType(source, R.id.flexible_dates, "field 'flexibleDateSwitch'", SwitchCompat.class);
    target.searchByPriceSwitch = Utils.findRequiredViewAsType(source, R.id.search_by_price, "field 'searchByPriceSwitch'", SwitchCompat.class);
    // The divider fields are named after their role, while the ids are numbered:
    // horizontal_divider_3 and horizontal_divider_5.
    target.flexDatePriceDivider = Utils.findRequiredView(source, R.id.horizontal_divider_3, "field 'flexDatePriceDivider'");
    target.cardSelectionDivider = Utils.findRequiredView(source, R.id.horizontal_divider_5, "field 'cardSelectionDivider'");
    // userFFMiles, milesSpinner and milesLayout reuse ids also bound in
    // FragmentDrawer_ViewBinding, where milesLayout is a LinearLayout; here it is a
    // RelativeLayout, so each screen's layout must declare the widget type its own binding
    // expects.
    target.userFFMiles = Utils.findRequiredViewAsType(source, R.id.userFFMiles, "field 'userFFMiles'", TextView.class);
    target.milesImage = Utils.findRequiredViewAsType(source, R.id.milesImage, "field 'milesImage'", ImageView.class);
    target.milesSpinner = Utils.findRequiredViewAsType(source, R.id.milesSpinner, "field 'milesSpinner'", ProgressBar.class);
    target.milesViewLayout = Utils.findRequiredViewAsType(source, R.id.miles_view_layout, "field 'milesViewLayout'", RelativeLayout.class);
    target.milesLayout = Utils.findRequiredViewAsType(source, R.id.milesLayout, "field 'milesLayout'", RelativeLayout.class);
    // pay_with_miles is bound as a RelativeLayout, separate from the TextView and SwitchCompat
    // bound from the _textview and _switch ids.
    target.payWithMiles = Utils.findRequiredViewAsType(source, R.id.pay_with_miles, "field 'payWithMiles'", RelativeLayout.class);
    target.payWithMilesTextView = Utils.findRequiredViewAsType(source, R.id.pay_with_miles_textview, "field 'payWithMilesTextView'", TextView.class);
    target.payWithMilesSwitch = Utils.findRequiredViewAsType(source, R.id.pay_with_miles_switch, "field 'payWithMilesSwitch'", SwitchCompat.class);
    target.topSection = Utils.findRequiredViewAsType(source, R.id.top_section, "field 'topSection'", RelativeLayout.class);
    target.togglesSection = Utils.findRequiredViewAsType(source, R.id.toggles_section, "field 'togglesSection'", RelativeLayout.class);
    // The card type group binds a LinearLayout and three TextViews; cardTypeLocal and
    // cardTypeInternational are TextViews, not buttons or radio buttons.
    target.cardTypeSelection = Utils.findRequiredViewAsType(source, R.id.cardTypeSelection, "field 'cardTypeSelection'", LinearLayout.class);
    target.selectCardType = Utils.findRequiredViewAsType(source, R.id.selectCardType, "field 'selectCardType'", TextView.class);
    target.cardTypeLocal = Utils.findRequiredViewAsType(source, R.id.cardTypeLocal, "field 'cardTypeLocal'", TextView.class);
    target.cardTypeInternational = Utils.findRequiredViewAsType(source, R.id.cardTypeInternational, "field 'cardTypeInternational'", TextView.class);
    // bannerCancelButton is typed ImageView despite its name, so the layout element must be an
    // ImageView.
    target.bannerSection = Utils.findRequiredViewAsType(source, R.id.bannerSection, "field 'bannerSection'", RelativeLayout.class);
    target.bannerText = Utils.findRequiredViewAsType(source, R.id.bannerText, "field 'bannerText'", TextView.class);
    target.bannerCancelButton = Utils.findRequiredViewAsType(source, R.id.bannerCancelButton, "field 'bannerCancelButton'", ImageView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
  }

  /**
   * Drops every view reference so the fragment no longer points at views from this layout; code in
   * the fragment that reads these fields afterward sees null.
   */
  @Override
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before nulling the fields so a repeated call is rejected by the check above rather
    // than running again.
    this.target = null;

    target.tabLayout = null;
    target.depAirportContainer = null;
    target.depAirportCode = null;
    target.depAirportCity = null;
    target.arrAirportContainer = null;
    target.arrAirportCode = null;
    target.arrAirportCity = null;
    target.airportSwitch = null;
    target.dateContainer = null;
    target.travelDate = null;
    target.paxContainer = null;
    target.totalPax = null;
    target.cabinClassContainer = null;
    target.cabinClassName = null;
    target.verticalDivider = null;
    target.searchButton = null;
    target.recentSearchText = null;
    target.recentSearches = null;
    target.corporateCodeEditText = null;
    target.corporateCodeContainer = null;
    target.promoCodeEdiText = null;
    target.promoCodeContainer = null;
    target.multiCityContainer = null;
    target.depArrContainer = null;
    target.addFlightButton = null;
    target.multiCityList = null;
    target.travelDateText = null;
    target.paxText = null;
    target.cabinClassText = null;
    target.recentSearchLayout = null;
    target.hideShowIconImageView = null;
    target.recentSearchDivider = null;
    target.scrollView = null;
    target.flexibleDateSwitch = null;
    target.searchByPriceSwitch = null;
    target.flexDatePriceDivider = null;
    target.cardSelectionDivider = null;
    target.userFFMiles = null;
    target.milesImage = null;
    target.milesSpinner = null;
    target.milesViewLayout = null;
    target.milesLayout = null;
    target.payWithMiles = null;
    target.payWithMilesTextView = null;
    target.payWithMilesSwitch = null;
    target.topSection = null;
    target.togglesSection = null;
    target.cardTypeSelection = null;
    target.selectCardType = null;
    target.cardTypeLocal = null;
    target.cardTypeInternational = null;
    target.bannerSection = null;
    target.bannerText = null;
    target.bannerCancelButton = null;
    // The nulled fields match the constructor's list one for one; a field added there needs a
    // matching line here.
    target.bottomLayout = null;
  }
}
