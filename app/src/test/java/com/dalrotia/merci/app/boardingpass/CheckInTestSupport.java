/*
 * Lets check-in tests send the app's own check-in requests through the real service and block
 * until the reply arrives. accept builds an accept request from a booking form and hands it to
 * send, which clears the reply field, starts the request with this class as listener and waits
 * until either callback fills the field.
 */
package com.dalrotia.merci.app.boardingpass;

import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.checkin.model.CheckInForm;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CheckInService;
import com.dalrotia.merci.app.utilities.LoginHelper;

import java.util.Map;

/**
 * Sends the app's check-in requests to the server replacement and keeps the reply.
 */
public abstract class CheckInTestSupport extends PhoneTestBase implements ApiResponseListener {

    protected String reply;

    protected CheckInForm bookingForm(String bookingRef, String lastName) {
        CheckInForm form = new CheckInForm();
        form.setFormType("BOOKINGREF");
        form.setBookingRef(bookingRef);
        form.setLastName(lastName);
        return form;
    }

    /** Checks in the booking of the form at the server and returns the reply. */
    protected String accept(CheckInForm form) throws InterruptedException {
        return send(CheckInRequestBuilder.getInstance().buildAcceptRequest(form, app), "CHECKIN_ACCEPT");
    }

    protected String send(Map<String, Object> data, String tag) throws InterruptedException {
        reply = null;
        new CheckInService().sendRequest(LoginHelper.createRequest(data, tag, "FORM"), this);
        await(() -> reply != null);
        return reply;
    }

    @Override
    public void onResponse(String tag, String response) {
        reply = response;
    }

    @Override
    public void onError(String tag, String error) {
        // Errors are stored prefixed with ERROR, so a failed request still ends the wait and shows
        // up in the returned string.
        reply = "ERROR " + error;
    }
}
