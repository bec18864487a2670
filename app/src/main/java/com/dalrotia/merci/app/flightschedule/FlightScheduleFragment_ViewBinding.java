/*
 * Connects a FlightScheduleFragment to thirteen views of its layout: the constructor finds each id
 * under the given root and stores the view in a field of the fragment, and unbind sets all those
 * fields back to null. The two calls pair once. The binding holds the fragment only between them,
 * and a second unbind fails.
 */
package com.dalrotia.merci.app.flightschedule;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class FlightScheduleFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private FlightScheduleFragment target;

    /**
     * Each lookup uses ButterKnife's required-view helper, which throws IllegalStateException
     * naming the quoted field if the id is absent under source or its view is not of the given
     * class. A layout missing any of these ids therefore fails here, not later.
     */
    public FlightScheduleFragment_ViewBinding(FlightScheduleFragment target, View source) {
        this.target = target;

        // Field names do not always match layout ids: dateContainer is read from
        // dep_date_container, travelDate from date_text and travelDateText from travel_date_label.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.trip_type_tabs, "field 'tabLayout'", TabLayout.class);
        target.depAirportContainer = Utils.findRequiredViewAsType(source, R.id.dep_airport_container, "field 'depAirportContainer'", LinearLayout.class);
        target.depAirportCode = Utils.findRequiredViewAsType(source, R.id.dep_airport_code, "field 'depAirportCode'", TextView.class);
        target.depAirportCity = Utils.findRequiredViewAsType(source, R.id.dep_airport_city, "field 'depAirportCity'", TextView.class);
        target.arrAirportContainer = Utils.findRequiredViewAsType(source, R.id.arr_airport_container, "field 'arrAirportContainer'", LinearLayout.class);
        target.arrAirportCode = Utils.findRequiredViewAsType(source, R.id.arr_airport_code, "field 'arrAirportCode'", TextView.class);
        target.arrAirportCity = Utils.findRequiredViewAsType(source, R.id.arr_airport_city, "field 'arrAirportCity'", TextView.class);
        target.airportSwitch = Utils.findRequiredViewAsType(source, R.id.airport_switch, "field 'airportSwitch'", ImageView.class);
        target.dateContainer = Utils.findRequiredViewAsType(source, R.id.dep_date_container, "field 'dateContainer'", RelativeLayout.class);
        target.travelDate = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'travelDate'", TextView.class);
        target.depArrContainer = Utils.findRequiredViewAsType(source, R.id.dep_arr_container, "field 'depArrContainer'", LinearLayout.class);
        target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", Button.class);
        target.travelDateText = Utils.findRequiredViewAsType(source, R.id.travel_date_label, "field 'travelDateText'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field cleared before any view is nulled, so once
        // the check passes, a later call meets the null and throws instead of clearing twice.
        FlightScheduleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each view reference leaves the fragment holding none of these views after
        // unbind.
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
        target.depArrContainer = null;
        target.searchButton = null;
        target.travelDateText = null;
    }
}
