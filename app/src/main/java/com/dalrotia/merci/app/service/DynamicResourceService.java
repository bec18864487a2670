/*
 * Refreshes cached server resources whose validity window has lapsed and reports the outcome as a
 * broadcast. onHandleIntent stores the resource type and force flag in static fields and resets
 * the pending counter. requestResources then counts each expired resource and sends one GET
 * request per resource through CheckInService, with this service as the callback. Route responses
 * are saved and published once the counter reaches zero. Other resource responses go to
 * ResourceFetchTask, which reports back through onDataReady. Errors and failures broadcast false.
 */
package com.dalrotia.merci.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.callbacks.ErrorListener;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicResourceService extends IntentService implements ApiResponseListener, ErrorListener {


    /**
     * Static so the callbacks read the values set by the latest onHandleIntent; each new intent
     * overwrites them.
     */
    public static String resourceType;
    public static boolean forceCompleteUpdate;
    /**
     * Number of resource responses still awaited. It is reset to zero per intent, raised once per
     * expired resource and lowered as responses arrive.
     */
    public static int pendingRequests;

    public DynamicResourceService() {
        super("DynamicResourceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent!=null){
            // The extra keys are read from string resources, so senders must build the intent with
            // the same resource strings.
            resourceType = intent.getStringExtra(getString(R.string.resourceType));
            forceCompleteUpdate = intent.getBooleanExtra(getString(R.string.forceCompleteUpdate),false);
            pendingRequests = 0;
            requestResources(intent.getStringExtra(getString(R.string.languageLabel)), resourceType);
        }
    }

    public void requestResources(final String language, final String resourceType){
        // Maps each resource name for this type to its number of days of validity.
        final Map<String, Integer> maxAge = ViewUtils.getResourceValidity(resourceType);

        List<String> pendingResources = new ArrayList<>();

        for (Map.Entry<String, Integer> resource : maxAge.entrySet()) {
            String resourceName = resource.getKey();
            int daysOfValidity = resource.getValue();
            // identify resources that should be refreshed
            if(LocalizedStrings.isResourceExpired(getApplicationContext(), resourceName, daysOfValidity)){
                pendingResources.add(resourceName);
                // Every expired resource is counted before the second loop sends anything, so the
                // total is set before the first response can lower it.
                pendingRequests++;
            }
        }

        // With nothing expired, success is broadcast at once and the request loop below runs zero
        // times.
        if(pendingResources.size()==0)
            broadcastResult(true);

        // request for specific resources
        for(final String resourceName: pendingResources){
            requestResource(language, resourceName);
        }
    }

    private void requestResource(final String language, final String resourceName){

        CheckInService requestClient = new CheckInService();

        // The name is matched ignoring case. The tag DYNAMIC_ROUTES_REQ tells onResponse to treat
        // the reply as the route list.
        if("GLOBAL".equalsIgnoreCase(resourceName)){
            final String url = CheckInRequestBuilder.getInstance().buildListUrl(
                    getApplicationContext(), language, "globalList", "SITE_AIRPORT_ROUTES");

            requestClient.sendRequest(new HashMap<CheckInService.RequestField, Object>() {{
                put(CheckInService.RequestField.TYPE, "FORM");
                put(CheckInService.RequestField.METHOD, "GET");
                put(CheckInService.RequestField.URL, url);
                put(CheckInService.RequestField.REQ_TAG, "DYNAMIC_ROUTES_REQ");
            }}, this);
        } else {
            // Built by name ignoring case: "label" gives "labels", "PARAMETER" gives "parameters",
            // and any other name leaves the list empty.
            String list = "";
            if ("PARAMETER".equalsIgnoreCase(resourceName)) {
                list += "parameters";
            }
            if ("LABEL".equalsIgnoreCase(resourceName)) {
                list += "labels";
            }

            final String url = CheckInRequestBuilder.getInstance().buildResourceUrl(
                    getApplicationContext(), language, list);


            requestClient.sendRequest(new HashMap<CheckInService.RequestField, Object>() {{
                put(CheckInService.RequestField.TYPE, "FORM");
                put(CheckInService.RequestField.METHOD, "GET");
                put(CheckInService.RequestField.URL, url);
                put(CheckInService.RequestField.REQ_TAG, "DYNAMIC_RESOURCES_REQ");
            }}, this);
        }
    }

    @Override
    public void onResponse(String tag, String responseStr) {
        switch(tag){
            case "DYNAMIC_ROUTES_REQ":
                // The route list is stored and announced only when this lowers the counter to
                // zero. With GLOBAL as the only expired resource, the counter goes from 1 to 0 and
                // the reply is saved under the current resourceType.
                pendingRequests--;
                if(pendingRequests==0){
                    SessionStore.getInstance(getApplicationContext()).saveResource(DynamicResourceService.resourceType, responseStr);
                    // The route screens read the route list from AppController's routes field.
                    AppController.getInstance().routes = responseStr;
                    broadcastResult(true);
                    // Listeners are notified after the success broadcast has been sent.
                    AppController.getInstance().notifyListeners("ROUTE_LIST_UPDATED");
                }
                break;
            case "DYNAMIC_RESOURCES_REQ":
                // Parsing is handed to ResourceFetchTask with this service as its listener. The
                // counter is lowered here, and onDataReady reads it to decide on the final
                // broadcast.
                new ResourceFetchTask(getApplicationContext(), false, null, null, this, responseStr).execute();
                pendingRequests--;
                break;
        }
    }

    @Override
    public void onError(String tag, String message) {
       // Errors and failures share one path: log the message, then broadcast false.
       reportFailure(message);
    }

    @Override
    public void onDataReady(HashMap<String, HashMap<String, String>> resourceMap) {
        // Clear the previous resource as it is overridden
        SessionStore.getInstance(getApplicationContext()).deleteResource(resourceType);
        if (SessionStore.getInstance(getApplicationContext()).hasPendingCleanup())
            SessionStore.getInstance(getApplicationContext()).cleanup();

        // Without forceCompleteUpdate, each finished resource broadcasts success. With it, success
        // is sent only once no requests remain; with two expired resources, a call that sees the
        // counter at 1 stays silent.
        if(!forceCompleteUpdate)
            broadcastResult(true);
        else if(pendingRequests==0)
            broadcastResult(true);
    }


    private void broadcastResult(boolean success){
        Intent intent = new Intent();
        // Receivers filter on this action string and read the boolean "Result" extra.
        intent.setAction("com.dalrotia.merci.app.service.DynamicResourceService");
        intent.putExtra("Result", success);
        sendBroadcast(intent);
    }

    @Override
    public void onFailure(String message) {
        reportFailure(message);
    }

    private void reportFailure(String errorMessage){
        timber.log.Timber.e(errorMessage);
        broadcastResult(false);
    }
}
