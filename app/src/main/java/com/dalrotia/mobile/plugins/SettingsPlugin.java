/*
 * Exposes three device settings to the web view through Cordova: the app version name from the
 * package manager, the locale as language_COUNTRY, and a country code. The country code comes from
 * the SIM, then the default locale, then the locale string. Each call builds a fresh JSON reply
 * with status and message fields, plus a data field where the branch sets one, and sends it as a
 * plugin result; an unknown action returns false. The reply and the application context sit in
 * instance fields that execute overwrites on every call, and the last locale string is kept in a
 * static field shared across instances.
 */
package com.dalrotia.mobile.plugins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.dalrotia.mobile.plugins.util.AppLogger;
import com.dalrotia.mobile.plugins.exceptions.ParameterException;

import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides the app version, the locale and the country code of the device
 */
public class SettingsPlugin extends CordovaPlugin {

    private Context appContext;
	private static String locale;
	private JSONObject result;
	/**
	 * Public and static, so other code can read or replace the fallback that getLocale uses.
	 */
	public static String defaultLocale = "en_GB";
	private boolean succeeded;

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext cb) {
		appContext = this.cordova.getActivity().getApplicationContext();
		result = new JSONObject();
		try {
			// Failure values are written first so that a reply sent from a catch block carries a
			// failure status unless a branch overwrote it before the exception.
			result.put("status", "failure");
			result.put("message", "json exception");
			// data is only null-checked here; none of the actions read an argument from it.
			if(data != null){
				if(action.equalsIgnoreCase("getAppVersion")){
					// Kept as the data field on the failure path too, so the caller receives "0.0"
					// when the package lookup fails.
					String app_ver = "0.0";
					PackageManager pm = this.cordova.getActivity().getPackageManager();
					try {
						PackageInfo pInfo = pm.getPackageInfo(appContext.getPackageName(),0);
						app_ver = pInfo.versionName;
						result.put("status", "success");
						result.put("message", "");
						result.put("data", app_ver);
						
						AppLogger.log("App Version : " + app_ver);
						cb.sendPluginResult(new PluginResult(PluginResult.Status.OK,result));
					} catch (PackageManager.NameNotFoundException e) {
						result.put("status", "failure");
						result.put("message", e.getMessage());
						result.put("data", app_ver);
						cb.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, result));
					}
				}else if (action.equalsIgnoreCase("getLocale")) {
					result.put("status", "success");
					result.put("message", "");
					result.put("data", getLocale());
					cb.sendPluginResult(new PluginResult(PluginResult.Status.OK,result));
				}else if (action.equalsIgnoreCase("getCountryCode")) {
					result.put("status", "success");
					result.put("message", "");
					result.put("data", getCountryCode(appContext));
					cb.sendPluginResult(new PluginResult(PluginResult.Status.OK,result));
				}else {
					// Returning false without calling the callback lets Cordova report the action
					// as not found.
					return false;
				}
			}else {
				result.put("status", "failure");
				result.put("message", "plugin exception");
				// The failure fields set just above are what the ParameterException handler sends
				// as an ERROR result.
				throw new ParameterException("parametes should not be null");
			}
		}catch(JSONException e){
			cb.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION,result));
			succeeded = false;
		}catch (ParameterException e) {
			cb.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,result));
			succeeded = false;
		}
		
		succeeded = true;
		return succeeded;
	}

	// Returns the device locale as language_COUNTRY
	public String getLocale(){
		final Locale deviceLocale = Locale.getDefault();
		locale = deviceLocale.getLanguage();
		if (deviceLocale.getCountry() != null) {
			locale += "_" + deviceLocale.getCountry();
		}
    	if(locale == null){
    		locale = defaultLocale;
    	}
    	AppLogger.log("Locale : " + locale);
		return locale;
	}
	
	/*
	 * To get the country code from the device
	 * #param - context of the application
	 */
	public String getCountryCode(Context context) {
		String countryCode = "";
		// getSystemService can return null when the service is unavailable, which is why the else
		// branch falls back to the default locale.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// getSimCountryIso gives a lowercase ISO code such as "gb", whereas the Locale
			// fallbacks give uppercase codes such as "GB".
			countryCode = telephonyManager.getSimCountryIso();
			// if not sim card try to get the device data
			if (countryCode == null || countryCode.equalsIgnoreCase("")){
				countryCode = Locale.getDefault().getCountry();
			}
		}else{
			countryCode = Locale.getDefault().getCountry();
		}
		// fall back to the language of the locale
		if(countryCode == null || countryCode.equalsIgnoreCase("")){
			// Takes the first two characters of the locale string and uppercases them, e.g.
			// "en_GB" gives "EN"; getLocale also logs and updates the shared static locale field.
			countryCode = SettingsPlugin.this.getLocale().substring(0, 2).toUpperCase();
		}
		AppLogger.log("Country Code : " + countryCode);
		return countryCode;
	}
}
