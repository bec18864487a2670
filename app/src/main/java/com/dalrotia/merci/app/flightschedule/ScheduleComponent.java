package com.dalrotia.merci.app.flightschedule;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CheckInService;

import java.util.Map;

/**
 * Gives the schedule screen what it works with: its search, the timetable request whose reply
 * (null when the request failed) goes to the screen's onSearchResult, and its page navigator,
 * which shows the schedule page in the screen's place (back returns to the screen).
 */
public enum ScheduleComponent {
    INSTANCE;

    public void register(final FlightScheduleFragment fragment) {
        fragment.setScheduleListener(new ScheduleListener() {
            @Override
            public void search(Context context, SearchPageObject searchObject) {
                Map<String, Object> request = CheckInRequestBuilder.getInstance().buildScheduleRequest(searchObject, context);
                CheckInService.sendRequest(context, (String) request.get("REQ_URL"), (Map) request.get("REQ_PARAMS"),
                        null, null, "TIMETABLE_REQ", new ApiResponseListener() {
                            @Override
                            public void onResponse(String tag, String response) {
                                fragment.onSearchResult(response);
                            }

                            @Override
                            public void onError(String tag, String error) {
                                fragment.onSearchResult(null);
                            }
                        });
            }
        });
        fragment.setPageNavigator(new PageNavigator() {
            @Override
            public void navigate(Bundle bundle) {
                Navigator.showFragment((AppCompatActivity) fragment.getActivity(), ScheduleResultFragment.newInstance(bundle),
                        fragment.getId(), true, true);
            }
        });
    }
}
