/*
 * Fetches card data in the background. startFetch packs a URL, a card id and an optional map into
 * an Intent. onHandleIntent then runs on the IntentService worker thread and passes these values
 * to LoginHelper.sendRequest, with this service as the callback. On a success tagged
 * "DHP_DEAL_REQ" with valid JSON, it builds the card data, stores it in SessionStore under the
 * card id and posts a "CUSTOM_CARD_DATA_UPDATED" event carrying that id.
 */
package com.dalrotia.merci.app.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dalrotia.merci.app.callback.RequestCallback
import com.dalrotia.merci.app.session.JsonParser
import com.dalrotia.merci.app.session.SessionStore
import com.dalrotia.merci.app.utilities.CustomCardDataBuilder
import com.dalrotia.merci.app.utilities.EventBus
import com.dalrotia.merci.app.utilities.LoginHelper
import logging.core.Logger

class CustomCardDataFetchService : IntentService(getTag()), RequestCallback {

    companion object {
        private var TAG = "CustomCardFetchService"

        private fun getTag(): String {
            return TAG
        }

        fun startFetch(
            url: String,
            cardIdToReturn: String,
            map: HashMap<String, String>?,
            context: Context
        ) {
            val intent = Intent(
                context,
                CustomCardDataFetchService::class.java
            )
            intent.putExtra("basefactsMap", map)
            intent.putExtra("url", url)
            intent.putExtra("id", cardIdToReturn)
            context.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        var basefactsMap: HashMap<String, String>? = null
        // The map is optional; when the extra is absent, basefactsMap stays null.
        if (intent?.getSerializableExtra("basefactsMap") != null)
            basefactsMap =
                    intent.getSerializableExtra("basefactsMap") as HashMap<String, String>
        val url = intent?.getStringExtra("url")
        val cardIdToReturn = intent?.getStringExtra("id")
        // A null or empty URL sends no request, so neither callback fires.
        if (!TextUtils.isEmpty(url)) {
            LoginHelper.sendRequest(
                    cardIdToReturn,
                    url, basefactsMap, this)
        }
    }

    /**
     * Responses with any other tag are ignored.
     */
    override fun onRequestSuccess(reqTag: String, data: String, returnParams: Array<Any?>) {
        when (reqTag) {
            "DHP_DEAL_REQ" ->
                saveCardDataAndBroadcast(returnParams, data, applicationContext)
        }
    }

    fun saveCardDataAndBroadcast(returnParams: Array<Any?>, data: String, context: Context) {
        // returnParams is read as [card id, URL, map]; a value of the wrong type at any of these
        // indices throws ClassCastException.
        val cardIdToReturn = returnParams[0] as String
        val returnCardUrl = returnParams[1] as String
        val baseFactsMap = returnParams[2] as Map<*, *>?
        if (JsonParser.isValid(data)) {
            val url = CustomCardDataBuilder.build(returnCardUrl, baseFactsMap, data)
            SessionStore.getInstance(context).setCustomCardData(cardIdToReturn, url)
            EventBus.post(
                    "CUSTOM_CARD_DATA_UPDATED",
                    cardIdToReturn.toByteArray()
            )
        }
    }

    override fun onRequestError(reqTag: String, error: String, returnParams: Array<Any?>) {
        // Failures are only logged, and nothing is stored or posted.
        Logger.error(error)
    }
}
