/*
 * Fetches image URLs for entries not found in a locally stored cache and saves the merged results.
 * onHandleIntent reads the "imagesRequested" entries and loads the stored JSON cache into
 * cachedImages. It then turns each uncached entry into an ImageModel and sends one POST request
 * for all of them. onResponse parses the reply into a map and merges it into cachedImages. When
 * anything was fetched, it writes the whole map back and posts IMAGES_LOADED on the EventBus.
 * cachedImages is the state shared between the request path and the response callback.
 */
package com.dalrotia.merci.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.text.TextUtils;
import android.util.Log;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.profile.ImageModel;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ImagesAtDestinationService extends IntentService implements ApiResponseListener {

    /**
     * Keys are compared against whole request entries in registerRequiredImages. It is filled from
     * storage for each intent, and responses are merged into it.
     */
    private HashMap<String, String> cachedImages = new HashMap<>();
    private ArrayList<String> imagesReq = new ArrayList<>();
    private CheckInService mCheckInService;
    private ArrayList<ImageModel> pendingImageReqList;

    public ImagesAtDestinationService() {
        super("Images At Destination Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            // Read from extras
            imagesReq = intent.getStringArrayListExtra("imagesRequested");
            // A missing or empty list ends the intent with no storage read and no request.
            if (imagesReq == null || imagesReq.size() < 1) return;

            // Init the network dispatcher
            this.mCheckInService = new CheckInService();

            // Get locally stored images
            try {
                // Malformed JSON or a locked database is logged and leaves cachedImages unchanged.
                String cachedImagesJson = SessionStore.getInstance(getApplicationContext()).getCachedImages();
                if (!TextUtils.isEmpty(cachedImagesJson))
                    cachedImages = LocalizedStrings.toStringMap(new JSONObject(cachedImagesJson));
            } catch (JSONException | SQLiteDatabaseLockedException exception) {
                timber.log.Timber.d(exception);
            }

            // Load those images not present in the local cache
            pendingImageReqList = registerRequiredImages(imagesReq);

            // registerRequiredImages returns an empty list when every entry is cached, and then no
            // request is sent.
            if (pendingImageReqList != null && pendingImageReqList.size() > 0)
                sendImageRequest(pendingImageReqList);
        }
    }

    @Override
    public void onResponse(String tag, String result) {
        // An empty reply is logged as a failed call, and nothing is cached or posted.
        if (!TextUtils.isEmpty(result)) {
            timber.log.Timber.e(result);
            HashMap<String, String> fetchedImages = parseImageResponse(result);
            cacheImageUrls(fetchedImages);

            if (fetchedImages != null && fetchedImages.size() > 0) {
                // The whole merged map is written, replacing the stored JSON rather than appending
                // to it.
                JSONObject imagesJsonObject = new JSONObject(cachedImages);
                SessionStore.getInstance(getApplicationContext()).saveCachedImages(imagesJsonObject.toString());
                EventBus.post("IMAGES_LOADED", (byte[]) null);
            }
        } else {
            timber.log.Timber.e("Image Call Failed");
        }
    }

    private void cacheImageUrls(HashMap<String, String> fetchedImages) {
        cachedImages.putAll(fetchedImages);
    }

    private HashMap<String, String> parseImageResponse(String responseString) {
        return JsonParser.parseImages(responseString);
    }

    @Override
    public void onError(String tag, String errorMessage) {
        timber.log.Timber.e(errorMessage);
    }

    private ArrayList<ImageModel> registerRequiredImages(ArrayList<String> imagesRequired) {
        ArrayList<ImageModel> nonCachedImagesList = new ArrayList<>();
        for (String s : imagesRequired) {
            try {
                // The lookup uses the full entry string, "code###url", as the key.
                boolean isImageLoadedAlready = cachedImages != null && cachedImages.size() > 0 && cachedImages.containsKey(s);
                if (isImageLoadedAlready)
                    continue;

                // Entries have the form "code###url". For example "ABC###img.png" gives code "ABC"
                // and URL "img.png"; an entry without "###" is skipped.
                String promoCode = s.split("###")[0];
                String promoUrl = s.split("###")[1];

                ImageModel imgModel = new ImageModel();
                imgModel.setUrl(promoUrl);
                imgModel.setCode(promoCode);
                // The timestamp is the current time in milliseconds, and the version is always
                // "1".
                imgModel.setTimestamp(String.valueOf(System.currentTimeMillis()));
                imgModel.setVersion("1");

                nonCachedImagesList.add(imgModel);
            } catch (NullPointerException | ArrayIndexOutOfBoundsException exception) {
                timber.log.Timber.e(Log.getStackTraceString(exception));
            }
        }
        return nonCachedImagesList;
    }

    private void sendImageRequest(ArrayList<ImageModel> nonCachedImagesList) {

        // The builder's map supplies the endpoint under "REQ_URL" and the body under "REQ_PARAMS".
        final Map<String, String> request = CheckInRequestBuilder.getInstance().buildImageRequest(
                getApplicationContext(), nonCachedImagesList);

        mCheckInService.sendRequest(new HashMap<CheckInService.RequestField, Object>() {{
            put(CheckInService.RequestField.TYPE, "FORM");
            put(CheckInService.RequestField.METHOD, "POST");
            put(CheckInService.RequestField.URL, request.get("REQ_URL"));
            put(CheckInService.RequestField.POST_PARAM, request.get("REQ_PARAMS"));
            // onResponse does not check this tag, so any reply delivered to this service is
            // treated as an image response.
            put(CheckInService.RequestField.REQ_TAG, "ImageAtDestinationRequest");
        }}, this);
    }
}
