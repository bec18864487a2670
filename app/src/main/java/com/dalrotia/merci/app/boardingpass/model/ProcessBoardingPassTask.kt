/*
 * Reads a boarding pass JSON string off the main thread and parses it into a list of FlightID
 * objects, as upcoming or past passes. The source is the bundle's "boardingPassObjectJson" when
 * the bundle marks the call as coming from the trip page, and the SessionStore list otherwise.
 * doInBackground stores the raw string in boardingPassList, and onPostExecute reads it back to
 * hand to the listener together with the parsed list.
 */
package com.dalrotia.merci.app.boardingpass.model

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import com.dalrotia.merci.app.session.SessionStore
import com.dalrotia.merci.app.utilities.ViewUtils
import java.util.ArrayList

class ProcessBoardingPassTask(
    internal var isFromTripPage: Boolean,
    internal var isUpcomingBoardingPass: Boolean,
    private val boardingPassObjectListener: BoardingPassObjectListener,
    private val bundle: Bundle?,
    private val context: Context
) : AsyncTask<Void, Void, ArrayList<FlightID>>() {

    private var newFlightIDObjects: ArrayList<FlightID>? = null

    private var boardingPassList: String? = null

    override fun doInBackground(vararg params: Void?): ArrayList<FlightID>? {
        boardingPassList = if (bundle != null) {
            // This overwrites the constructor value; a bundle without the key yields false, which
            // also suppresses the header callback in onPostExecute.
            isFromTripPage = bundle.getBoolean("isFromTripPage")
            if (isFromTripPage)
                bundle.getString("boardingPassObjectJson")
            else SessionStore.getInstance(context).getBoardingPassList()
        } else {
            SessionStore.getInstance(context).getBoardingPassList()
        }

        // For a null or empty string the list stays null, so onPostExecute reports an error.
        if (!TextUtils.isEmpty(boardingPassList)) {
            newFlightIDObjects =
                if (isUpcomingBoardingPass) ViewUtils.parseBoardingPasses(
                    boardingPassList,
                    isFromTripPage
                )
                else ViewUtils.parsePastBoardingPasses(boardingPassList)
        }
        return newFlightIDObjects
    }

    override fun onPostExecute(list: ArrayList<FlightID>?) {
        super.onPostExecute(list)
        // The header callback runs before either the completion or the error callback.
        if (isFromTripPage && isUpcomingBoardingPass) {
            boardingPassObjectListener.onBoardingObjectSetHeader(isUpcomingBoardingPass)
        }
        // A null list and an empty list both end in the error callback.
        if (list != null && list.size > 0) {
            boardingPassObjectListener.onBoardingObjectProcessingCompleted(
                list,
                isUpcomingBoardingPass,
                boardingPassList
            )
        } else {
            boardingPassObjectListener.onBoardingObjectProcessingError(isUpcomingBoardingPass)
        }
    }
}
