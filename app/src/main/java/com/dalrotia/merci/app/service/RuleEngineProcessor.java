/*
 * Evaluates a stored rule against the current travel data and reports through a RuleListener.
 * process calls onStart first. It then reads the travel JSON from SessionStore, using the key from
 * AppSettings, and the rule text from AppPreferences. Both are passed as strings to RuleEvaluator
 * along with the listener. A missing rule or a ParameterException ends in onFailure instead.
 */
package com.dalrotia.merci.app.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.config.AppSettings;
import com.dalrotia.merci.app.session.AppPreferences;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.RuleEvaluator;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.mobile.plugins.errors.ParameterException;

import org.json.JSONObject;

public class RuleEngineProcessor {

    private Context context;
    private RuleListener listener;

    public RuleEngineProcessor(Context context, RuleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void process() {
        try {
            this.listener.onStart();
            JSONObject travelObjectJson = ViewUtils.toJsonObject(SessionStore.getInstance(context).getTravelData(AppSettings.getTravelDataKey()));
            AppPreferences appPreferences = new AppPreferences(context);
            String ruleJson = appPreferences.getString("RULE_JSON_STRNG");
            // An empty or missing preference counts as no rule.
            if (!TextUtils.isEmpty(ruleJson)) {
                RuleEvaluator.evaluate(this.context, ruleJson, travelObjectJson.toString(), listener, false, null, null);
            } else {
                this.listener.onFailure("Rule not found");
            }
        } catch (ParameterException ex) {
            b.a.a_2.b(ex);
            this.listener.onFailure(ex.getMessage());
        }
    }
}
