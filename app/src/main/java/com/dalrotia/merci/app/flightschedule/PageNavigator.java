package com.dalrotia.merci.app.flightschedule;

import android.os.Bundle;

/**
 * Opens the page an action names: "action" 1 shows the schedule held in "data".
 */
public interface PageNavigator {

    void navigate(Bundle bundle);
}
