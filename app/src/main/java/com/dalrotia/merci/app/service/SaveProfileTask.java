package com.dalrotia.merci.app.service;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.session.SessionStore;

import java.util.ArrayList;

/**
 * Stores the edited profiles as the session's profiles, off the main thread, then reports the
 * outcome to the callback on the main thread.
 */
public class SaveProfileTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final ArrayList<TravellerProfile> profiles;
    private final SaveCallback callback;

    public SaveProfileTask(Context context, ArrayList<TravellerProfile> profiles, SaveCallback callback) {
        this.context = context.getApplicationContext();
        this.profiles = profiles;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return SessionStore.getInstance(context).saveProfiles(profiles);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            callback.onSuccess(true);
        } else {
            callback.onFailure(false);
        }
    }
}
