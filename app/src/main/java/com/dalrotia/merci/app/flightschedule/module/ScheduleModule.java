package com.dalrotia.merci.app.flightschedule.module;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.session.SessionStore;

/**
 * Loads what the schedule screen's airport lists read: the stored route list, into
 * AppController's routes, when it holds none yet.
 */
public class ScheduleModule {

    public void load(Context context) {
        AppController controller = AppController.getInstance();
        if (TextUtils.isEmpty(controller.routes)) {
            controller.routes = SessionStore.getRoutes(AppController.languageCode, context);
        }
    }
}
