/*
 * Lets the user pick a country and a language from two spinners filled from list files, then
 * stores the pick and switches the app to it. onCreateView fills each spinner through fill and
 * hides either group when its config flag is off. The continue button runs saveSelection. It maps
 * each spinner's position back to a code, persists both codes, updates the AppController statics
 * and the locale, and then asks the hosting LaunchActivity for the next screen.
 */
package com.dalrotia.merci.app.welcome;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.session.AppPreferences;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import logging.core.Logger;

/**
 * Country and language selection, shown at launch until a selection has been saved. Saving
 * applies the chosen language and moves on to the login or start screen.
 */
public class WelcomeFragment extends Fragment {

    /**
     * Codes held at the same index as the names in the matching spinner, so a spinner position
     * maps straight to a code when saveSelection reads it.
     */
    private final List<String> countryCodes = new ArrayList<>();
    private final List<String> languageCodes = new ArrayList<>();
    private Spinner countrySpinner;
    private Spinner languageSpinner;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        Context context = getContext();
        countrySpinner = view.findViewById(R.id.welcomeCountry);
        languageSpinner = view.findViewById(R.id.welcomeLanguage);
        // With useLocalizedLanguageList on, the language list comes from the file for the key
        // "localized"; otherwise it comes from the file for the current language code, as the
        // country list does.
        String languageList = ViewUtils.isTrue(ViewUtils.getConfigValue("useLocalizedLanguageList", context))
                ? "localized" : AppController.languageCode;
        fill(countrySpinner, countryCodes, SessionStore.getCountryFilePath(AppController.languageCode, context),
                "countryCodeSelected", "countryName", AppController.countryCode);
        fill(languageSpinner, languageCodes, SessionStore.getLanguageFilePath(languageList, context),
                "languageCode", "languageName", AppController.languageCode);
        // A hidden group's spinner is still filled and preselected, so saveSelection still saves
        // its current value.
        if (!ViewUtils.isTrue(ViewUtils.getConfigValue("showCountrySelection", context))) {
            view.findViewById(R.id.welcomeCountryGroup).setVisibility(View.GONE);
        }
        if (!ViewUtils.isTrue(ViewUtils.getConfigValue("showlanguageSelection", context))) {
            view.findViewById(R.id.welcomeLanguageGroup).setVisibility(View.GONE);
        }
        view.findViewById(R.id.welcomeContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });
        return view;
    }

    /**
     * Shows the list's names in the spinner, keeps their codes and selects {@code selected}.
     */
    private void fill(Spinner spinner, List<String> codes, String listPath, String codeField, String nameField,
                      String selected) {
        List<String> names = new ArrayList<>();
        try {
            JSONArray list = ThemeStyles.readList(listPath);
            for (int i = 0; i < list.length(); i++) {
                codes.add(list.getJSONObject(i).getString(codeField));
                names.add(list.getJSONObject(i).getString(nameField));
            }
        } catch (JSONException e) {
            Logger.debug(e);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // If selected is not in the list, the spinner keeps its first item; e.g. codes [de, fr]
        // with selected fr select position 1.
        if (codes.contains(selected)) {
            spinner.setSelection(codes.indexOf(selected));
        }
    }

    private void saveSelection() {
        // The cast needs the host to be a LaunchActivity, which supplies showLoginFragment and
        // showStartFragment.
        LaunchActivity activity = (LaunchActivity) getActivity();
        // An empty code list, from a list file that gave no entries, keeps the current code
        // instead of indexing into nothing.
        String language = languageCodes.isEmpty() ? AppController.languageCode
                : languageCodes.get(languageSpinner.getSelectedItemPosition());
        String country = countryCodes.isEmpty() ? AppController.countryCode
                : countryCodes.get(countrySpinner.getSelectedItemPosition());
        // Persist first, then update the in-memory AppController values, resolve the language and
        // apply it to the app and this activity, so the next screen is built in the new locale.
        SessionStore.saveLanguageCode(language, activity);
        SessionStore.saveCountryCode(country, activity);
        AppController.languageCode = language;
        AppController.countryCode = country;
        AppController.resolvedLanguage = new ViewUtils().resolveLanguage(language);
        AppController.getInstance().applyLocale(AppController.resolvedLanguage);
        ViewUtils.setLocale(AppController.resolvedLanguage, activity);

        // Login comes first only when both the enableLoginOnAppLaunch flag and the stored
        // preferences ask for it; otherwise the start screen opens.
        if (ViewUtils.isTrue(ViewUtils.getConfigValue("enableLoginOnAppLaunch", activity))
                && new AppPreferences(activity).shouldShowLogin()) {
            activity.showLoginFragment();
        } else {
            activity.showStartFragment();
        }
    }
}
