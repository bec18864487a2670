/*
 * login() checks the fields, then sends a JSON POST tagged "LOGIN_REQ" through CheckInService,
 * with this fragment as the listener for onResponse and onError. A successful reply is saved in
 * SessionStore, and if a profile can be read back from it, the frequent-flyer request is sent.
 * CryptoHelper then encrypts the password and answers through onDataReceived or onDataFailed, and
 * both open MainActivity. The userName and password fields carry the entered values from login()
 * to these later callbacks. Each callback checks isAdded because it may arrive after the fragment
 * has left its activity.
 */
package com.dalrotia.merci.app.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.callbacks.RequestListener;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CheckInService;
import com.dalrotia.merci.app.session.AppPreferences;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.utilities.CryptoHelper;
import com.dalrotia.merci.app.utilities.SecurePreferences;
import com.dalrotia.merci.zi.R;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import logging.core.Logger;

/**
 * The login screen. A successful login stores the profile and login reply, keeps the user name
 * and the encrypted password for background profile refreshes, and opens the main screen.
 */
public class LoginFragment extends Fragment implements ApiResponseListener, RequestListener {

    private EditText userNameInput;
    private EditText passwordInput;
    private TextView errorText;
    private Button loginButton;
    /**
     * Set by login() and read again by onDataReceived and onResponse, so they hold the values of
     * the latest attempt.
     */
    private String userName;
    private String password;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        userNameInput = view.findViewById(R.id.loginUserName);
        passwordInput = view.findViewById(R.id.loginPassword);
        errorText = view.findViewById(R.id.loginError);
        loginButton = view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return view;
    }

    private void login() {
        userName = userNameInput.getText().toString().trim();
        password = passwordInput.getText().toString();
        // The user name is trimmed but the password is used as typed, so a name of only spaces
        // counts as missing while spaces in a password are kept.
        if (userName.isEmpty() || password.isEmpty()) {
            errorText.setText(R.string.login_missing_fields);
            return;
        }
        errorText.setText("");
        // Stays disabled until a reply arrives, so repeated taps send no second request; a failed
        // reply or onError enables it again, while on success it stays off as the screen closes.
        loginButton.setEnabled(false);
        // The builder returns the endpoint under "REQ_URL" and the body parameters as a map under
        // "REQ_PARAMS", and that map becomes the JSON body.
        Map<String, Object> requestKeys = CheckInRequestBuilder.getInstance().buildLoginRequest(userName, password, getContext());
        HashMap<CheckInService.RequestField, Object> request = new HashMap<>();
        request.put(CheckInService.RequestField.TYPE, "JSON");
        request.put(CheckInService.RequestField.METHOD, "POST");
        request.put(CheckInService.RequestField.URL, requestKeys.get("REQ_URL"));
        request.put(CheckInService.RequestField.JSON_PARAM, new JSONObject((Map) requestKeys.get("REQ_PARAMS")));
        request.put(CheckInService.RequestField.REQ_TAG, "LOGIN_REQ");
        new CheckInService().sendRequest(request, this);
    }

    @Override
    public void onResponse(String tag, String response) {
        // The reply can come after the user has left, and getString or getContext would then fail
        // on a detached fragment.
        if (!isAdded()) {
            return;
        }
        if (!JsonParser.isLoginSuccessful(response)) {
            String message = JsonParser.getErrorMessage(response);
            // The server's message is preferred, with the local failure text shown only when the
            // reply carries none.
            errorText.setText(TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
            loginButton.setEnabled(true);
            return;
        }
        SessionStore store = SessionStore.getInstance(getContext());
        store.saveProfile(response);
        store.saveLoginResponse(response);
        store.putValue("login", "true");
        TravellerProfile profile = store.getProfile();
        if (profile != null) {
            // These values are stored only when a profile could be read back from the reply just
            // saved.
            store.putValue("miles", profile.getMiles());
            store.putValue("loyaltyTier", profile.getLoyaltyTier());
            // The traveller's trips are fetched; their reply stores them and posts FF_TRIPS.
            AppController.getInstance().sendFrequentFlyerRequest(profile, getContext());
        }
        // HomeDataSource reads this static flag to decide whether to add the traveller's first
        // name to the welcome line.
        AppController.loggedIn = true;
        // The password is kept only encrypted; the main screen opens once that is done.
        CryptoHelper.process(getContext(), "ENCRYPTION", password.getBytes(StandardCharsets.UTF_8), this, true, null, null);
    }

    @Override
    public void onError(String tag, String error) {
        // Transport errors always show the generic failure text; the error string is not shown.
        if (isAdded()) {
            errorText.setText(R.string.login_failed);
            loginButton.setEnabled(true);
        }
    }

    @Override
    public void onDataReceived(String token, byte[] data) {
        if (!isAdded()) {
            return;
        }
        // Base64.DEFAULT adds a newline every 76 output characters and at the end, so the stored
        // string contains line breaks.
        SecurePreferences securePreferences = SecurePreferences.getInstance(getContext());
        // The keys are string resources, so whatever reads these values back must use the same
        // resource names.
        securePreferences.putString(getString(R.string.user_name), userName);
        securePreferences.putString(getString(R.string.user_pwd_encrypted), Base64.encodeToString(data, Base64.DEFAULT));
        openMainScreen();
    }

    @Override
    public void onDataFailed(String token, String error) {
        // Logged even if the fragment is detached; the login still completes, but without a stored
        // password.
        Logger.error("Password not stored: " + error);
        if (isAdded()) {
            openMainScreen();
        }
    }

    /**
     * This needs an attached fragment because getActivity would otherwise be null, and both
     * callers check isAdded first.
     */
    private void openMainScreen() {
        Activity activity = getActivity();
        new AppPreferences(activity).setShowLogin(false);
        Intent intent = new Intent(activity, MainActivity.class);
        // Launch extras (e.g. a destination to open) go on to the main screen.
        if (activity instanceof LaunchActivity && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing the host activity takes it off the back stack, so Back from the main screen
        // does not return to this login screen.
        activity.finish();
    }
}
