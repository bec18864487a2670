/*
 * Shows a wearable's flight trip as pages the user swipes through. It reads the trip JSON that
 * WatchStorage saved and parses it into a list of flight segments. From that list it builds one of
 * two page sets: countdown, boarding pass, trip details and layover pages, or a single no-trip
 * page. onCreate has to run its steps in order: storage before the language lookup, the locale
 * update before any fragment is created, and the Google API client before onStart connects it.
 * While the activity is started it listens for Wearable messages, but it only logs what arrives.
 */
package com.dalrotia.merci.app

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.wearable.activity.WearableActivity
import android.support.wearable.view.DotsPageIndicator
import android.support.wearable.view.GridViewPager
import android.util.Log
import com.dalrotia.merci.app.adapter.WatchPagerAdapter
import com.dalrotia.merci.app.model.TripDataObject
import com.dalrotia.merci.app.storage.WatchStorage
import com.dalrotia.merci.app.ui.BoardingPassFragment
import com.dalrotia.merci.app.ui.DepartureCountdownFragment
import com.dalrotia.merci.app.ui.LayoverFragment
import com.dalrotia.merci.app.ui.NoTripFragment
import com.dalrotia.merci.app.ui.TripDetailsFragment
import com.dalrotia.merci.app.utils.WatchUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The activity acts as its own connection callback, failure listener and message listener, so
 * every register and unregister call below passes this.
 */
class MainActivity:WearableActivity(), GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, MessageClient.OnMessageReceivedListener {


    /**
     * Set once in onCreate and then used by storage init, the API client builder and the page-dot
     * colours.
     */
    private var context: Context? = null
    private var watchPager: GridViewPager? = null
    private var pageDots: DotsPageIndicator? = null
    /**
     * Wall-clock millis captured at the start of setUp; the multi-segment scan compares each
     * segment's GMT arrival against this one value.
     */
    internal var currentTime: Long = 0
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop, so the !! calls rely on
     * onCreate having run first.
     */
    private var googleApiClient: GoogleApiClient? = null
    private var watchStorage: WatchStorage? = null

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Falls back to the application context when the base context is null.
        context = if (baseContext != null) baseContext else applicationContext

        //Init watch storage
        initStorage()

        //get current language
        val currentLanguage = watchStorage!!.language

        // The stored language is mapped to an ISO code and applied before setUp runs, so the
        // fragments created there resolve resources with that locale.
        val defaultLangCode = WatchUtils.getInstance().getISOLanguageCode(currentLanguage)
        updateDefaultLocale(defaultLangCode)

        initGoogleClient()

        //Initialize Views
        bindViews()

        //get trip data from watch storage
        val tripData = watchStorage?.getTripData()

        // Storage gives "" when it holds no trip, which parses to null; setUp then shows the
        // no-trip page.
        var tripDataList: List<TripDataObject.WatchDataBean>? = null

        if (tripData != null) {
            try {
                // An anonymous TypeToken keeps the generic element type, so Gson builds
                // WatchDataBean objects rather than maps.
                tripDataList = Gson()
                    .fromJson(tripData, object : TypeToken<List<TripDataObject.WatchDataBean>>() {

                    }.type)

                //setup data on screen
                setUp(tripDataList)
            } catch (e: JsonSyntaxException) {
                // Malformed JSON is only logged; setUp is skipped, just as when no data is stored.
                Log.d(TAG, e.toString())
            }

        }

        // Lets the activity keep running in the watch's ambient mode.
        setAmbientEnabled()
    }

    private fun initStorage() {
        watchStorage = WatchStorage()
        // Always true right after construction, so init always receives the context chosen in
        // onCreate.
        if (watchStorage != null) {
            watchStorage!!.init(context)
        }
    }

    private fun bindViews() {
        watchPager = findViewById(R.id.watchPager)
        pageDots = findViewById(R.id.pageDots)
    }

    private fun initGoogleClient() {
        googleApiClient = GoogleApiClient.Builder(context!!)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()
    }

    /**
     * Sets the JVM default Locale and pushes a Configuration with that locale into the base
     * context's resources, using the current display metrics.
     */
    fun updateDefaultLocale(langCode: String) {
        val currentLocale = Locale(langCode)
        Locale.setDefault(currentLocale)
        val configuration = Configuration()
        configuration.locale = currentLocale
        baseContext.resources.updateConfiguration(configuration, baseContext.resources.displayMetrics)
    }

    /**
     * Builds the whole page list for the adapter in a single pass and then attaches it to the
     * pager. Both formatters use UTC, so stored millis print as they are: a value of 0 gives
     * "19700101" and "00:00" whatever the device's time zone.
     */
    private fun setUp(watchDataList: List<TripDataObject.WatchDataBean>?) {

        currentTime = System.currentTimeMillis()

        //initializing date and time formats
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")  // disable the local time zone
        val simpleHHmmFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        simpleHHmmFormat.timeZone = TimeZone.getTimeZone("UTC")  // disable the local time zone

        //creating the pager adapter
        val watchPagerAdapter = WatchPagerAdapter(fragmentManager)

        // A null or empty list falls through to the single no-trip page added below.
        if(watchDataList != null && !watchDataList.isEmpty()){

            if(watchDataList.size == 1){

                //single segment trip
                processSingleTrip(watchDataList, simpleDateFormat, simpleHHmmFormat, watchPagerAdapter)

            }

            else if(watchDataList.size > 1){

                // index of the first segment that has not arrived yet
                var firstTripData = 0

                // Finds the first segment whose GMT arrival is still in the future. Example:
                // arrivals already past, future, future give index 1. If every segment has
                // arrived, the index stays 0.
                for (i in watchDataList.indices) {
                    val watchData = watchDataList[i]
                    // arrivalDateTimeGMT must be a numeric millis string; parseLong throws
                    // NumberFormatException otherwise, and the handler in onCreate catches only
                    // JsonSyntaxException.
                    val arrivalGMT = java.lang.Long.parseLong(watchData.arrivalDateTimeGMT)

                    if (arrivalGMT - currentTime > 0) {
                        firstTripData = i
                        break
                    }
                }

                // Only the chosen segment gets the countdown and boarding-pass pages; later
                // segments get layover and details pages only.
                processMultiSegmentFirstTripData(watchDataList, simpleDateFormat, simpleHHmmFormat, watchPagerAdapter, firstTripData)

                // Adds one layover/details pair for each segment that follows. Example: with 3
                // segments and a first index of 0, i runs 0..1, so there are two layovers, 0→1 and
                // 1→2. If the first index is the last segment, nothing is added.
                if (firstTripData < watchDataList.size - 1) {
                    for (i in firstTripData until watchDataList.size - 1) {
                        addMultiSegmentWatchData(watchDataList, simpleDateFormat, simpleHHmmFormat, watchPagerAdapter, i)
                    }
                }
            }

            else{
                watchPagerAdapter.addFragment(NoTripFragment())
            }

        }
        else{
            watchPagerAdapter.addFragment(NoTripFragment())
        }

        //Setting the view pager adapter
        if (watchPager != null) {
            // The adapter has to be attached before setPageDots, because the indicator is bound to
            // this pager.
            watchPager!!.adapter = watchPagerAdapter
        }

        //seting page dots
        setPageDots()
    }

    /**
     * Adds the same countdown, boarding-pass and details pages as processSingleTrip, but for the
     * segment at index firstTripData.
     */
    private fun processMultiSegmentFirstTripData(watchDataList: List<TripDataObject.WatchDataBean>,
                                                 simpleDateFormat: SimpleDateFormat,
                                                 simpleHHmmFormat: SimpleDateFormat,
                                                 watchPagerAdapter: WatchPagerAdapter,
                                                 firstTripData: Int) {

        val firstWatchData = watchDataList[firstTripData]

        // The date and times shown come from departureDateTime and arrivalDateTime in UTC, while
        // the countdown gets departureDateTimeGMT unformatted.
        val departureDate = simpleDateFormat.format(Date(java.lang.Long.parseLong(firstWatchData.departureDateTime)))
        val departureTime = simpleHHmmFormat.format(Date(java.lang.Long.parseLong(firstWatchData.departureDateTime)))
        val arrivalTime = simpleHHmmFormat.format(Date(java.lang.Long.parseLong(firstWatchData.arrivalDateTime)))
        val departureCity = firstWatchData.departureCityName
        val arrivalCity = firstWatchData.arrivalCityName
        // The airline code and flight number are joined with no separator; a null in either throws
        // a NullPointerException.
        val flightNumber = firstWatchData.airlineCode!! + firstWatchData.flightNumber!!
        val departureTimeGMT = firstWatchData.departureDateTimeGMT
        watchPagerAdapter.addFragment(DepartureCountdownFragment.newInstance(departureCity, arrivalCity, departureTime,
                departureDate, arrivalTime, flightNumber, departureTimeGMT))

        //BoardingPass
        processBoardingPass(watchPagerAdapter, firstWatchData)

        //TripDetails
        val departureCityCode = firstWatchData.departureCityCode
        val arrivalCityCode = firstWatchData.arrivalCityCode
        val departureCityName = firstWatchData.departureCityName
        val arrivalCityName = firstWatchData.arrivalCityName
        val flightNumberData = firstWatchData.airlineCode!! + firstWatchData.flightNumber!!
        watchPagerAdapter.addFragment(TripDetailsFragment.newInstance(
                departureCityCode, arrivalCityCode, departureCityName, departureDate, departureTime,
                arrivalCityName, arrivalTime, flightNumberData))
    }

    /**
     * Handles a trip of one segment: one countdown page, any boarding passes, then one details
     * page, all built from element 0.
     */
    private fun processSingleTrip(watchDataList: List<TripDataObject.WatchDataBean>,
                                  simpleDateFormat: SimpleDateFormat,
                                  simpleHHmmFormat: SimpleDateFormat,
                                  watchPagerAdapter: WatchPagerAdapter) {

        val watchData = watchDataList[0]

        val departureDate = simpleDateFormat.format(Date(java.lang.Long.parseLong(watchData.departureDateTime)))
        val departureTime = simpleHHmmFormat.format(Date(java.lang.Long.parseLong(watchData.departureDateTime)))
        val arrivalTime = simpleHHmmFormat.format(Date(java.lang.Long.parseLong(watchData.arrivalDateTime)))
        val departureCity = watchData.departureCityName
        val arrivalCity = watchData.arrivalCityName
        val flightNumber = watchData.airlineCode!! + watchData.flightNumber!!
        val departureTimeGMT = watchData.departureDateTimeGMT

        watchPagerAdapter.addFragment(DepartureCountdownFragment.newInstance(departureCity, arrivalCity, departureTime,
                departureDate, arrivalTime, flightNumber, departureTimeGMT))

        //BoardingPass
        processBoardingPass(watchPagerAdapter, watchData)

        //TripDetails
        val departureCityCode = watchData.departureCityCode
        val arrivalCityCode = watchData.arrivalCityCode
        val departureCityName = watchData.departureCityName
        val arrivalCityName = watchData.arrivalCityName
        val flightNumber2 = watchData.airlineCode!! + watchData.flightNumber!!
        watchPagerAdapter.addFragment(TripDetailsFragment.newInstance(departureCityCode, arrivalCityCode, departureCityName,
                departureDate, departureTime, arrivalCityName, arrivalTime, flightNumber2))
    }

    /**
     * Reads boarding passes in one of two shapes. If the mbp object is non-empty, only the first
     * entry with a "boardingPass" member becomes a page, and mbpList is then ignored. Otherwise
     * each mbpList element adds a page, with its name built from FirstName and LastName.
     */
    private fun processBoardingPass(watchPagerAdapter: WatchPagerAdapter, watchData: TripDataObject.WatchDataBean) {

        if (watchData.mbp != null){
            val mbpData = watchData.mbp
            if (mbpData != null && mbpData.size() > 0) {
                if (watchData.mbp != null) {
                    for (key in watchData.mbp!!.entrySet()) {
                        // Each mbp value has to be a JSON object; asJsonObject throws on any other
                        // element type.
                        val mbpQRData = watchData.mbp!!.get(key.key).asJsonObject
                        if (mbpQRData.has("boardingPass")) {
                            val qrCodeData = mbpQRData["boardingPass"].asString
                            val paxName = mbpQRData["name"].asString
                            //BoardingPass
                            watchPagerAdapter.addFragment(BoardingPassFragment.newInstance(qrCodeData, paxName))
                            break
                        }
                    }
                }
                // This return runs even when no mbp entry had a "boardingPass" member, so in that
                // case the segment gets no boarding-pass page.
                return
            }
        }

        // Reached only when mbp is null or empty; every element needs BoardingPass, FirstName and
        // LastName members.
        if (watchData.mbpList != null) {
            for (i in watchData.mbpList!!) {
                val qrCodeData = i["BoardingPass"].asString
                val paxName = i["FirstName"].asString + " " + i["LastName"].asString
                //BoardingPass
                watchPagerAdapter.addFragment(BoardingPassFragment.newInstance(qrCodeData, paxName))
            }

        }

    }

    /**
     * Adds a layover page between segment k and segment k+1, then a details page for k+1. It needs
     * k < size - 1, which the caller's loop range ensures.
     */
    private fun addMultiSegmentWatchData(watchDataList: List<TripDataObject.WatchDataBean>,
                                         simpleDateFormat: SimpleDateFormat,
                                         simpleHHmmFormat: SimpleDateFormat,
                                         watchPagerAdapter: WatchPagerAdapter, k: Int) {

        // The layover page combines segment k's arrival city, airport, arrival date and time with
        // k+1's departure date and time.
        val watchDataCurrent = watchDataList[k]
        val watchDataNext = watchDataList[k + 1]
        val departureDateNext = simpleDateFormat.format(Date(java.lang.Long.parseLong(watchDataNext.departureDateTime)))
        val departureDateCurrent = simpleDateFormat.format(Date(java
                .lang.Long.parseLong(watchDataCurrent.arrivalDateTime)))
        val arrivalTimeCurrent = simpleHHmmFormat.format(Date(java
                .lang.Long.parseLong(watchDataCurrent.arrivalDateTime)))
        val departureTimeNext = simpleHHmmFormat.format(Date(java
                .lang.Long.parseLong(watchDataNext.departureDateTime)))
        val arrivalTimeNext = simpleHHmmFormat.format(Date(java
                .lang.Long.parseLong(watchDataNext.arrivalDateTime)))

        //Layover
        watchPagerAdapter.addFragment(LayoverFragment.newInstance(watchDataCurrent.arrivalCityName, departureDateCurrent,
                arrivalTimeCurrent, watchDataCurrent.arrivalAirportName, departureDateNext, departureTimeNext))

        //TripDetails
        val departureCityCode = watchDataNext.departureCityCode
        val arrivalCityCode = watchDataNext.arrivalCityCode
        val departureCityNameNext = watchDataNext.departureCityName
        val arrivalCityNameNext = watchDataNext.arrivalCityName
        val flightNumberNext = watchDataNext.airlineCode!! + watchDataNext.flightNumber!!
        watchPagerAdapter.addFragment(
                TripDetailsFragment.newInstance(
                        departureCityCode, arrivalCityCode, departureCityNameNext, departureDateNext,
                        departureTimeNext, arrivalCityNameNext, arrivalTimeNext, flightNumberNext))
    }

    /**
     * Both dot states get the same colour and a radius of 2. The pager binding comes last and
     * requires watchPager to already hold its adapter.
     */
    private fun setPageDots() {
        if (context != null && pageDots != null) {
            pageDots!!.setDotColor(ContextCompat.getColor(context!!, R.color.primaryTextColor))
        }
        if (context != null && pageDots != null) {
            pageDots!!.setDotColorSelected(ContextCompat.getColor(context!!, R.color.primaryTextColor))
        }
        if (pageDots != null) {
            pageDots!!.setDotRadius(2)
        }
        if (pageDots != null) {
            pageDots!!.setPager(watchPager)
        }
    }

    /**
     * The connection callbacks only log; no other code here depends on the client being connected.
     */
    override fun onConnected(bundle: Bundle?) {
        Log.d(TAG, "Google API client connected")
    }

    override fun onConnectionSuspended(i: Int) {
        Log.d(TAG, "Google API client connection suspended, $i")
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    /**
     * Registering the message listener here, together with the removal in onStop, limits message
     * delivery to the time the activity is started.
     */
    override fun onStart() {
        super.onStart()
        Wearable.getMessageClient(this).addListener(this)
        googleApiClient!!.connect()
    }

    override fun onStop() {
        Log.d(TAG, "disconnecting listeners")
        super.onStop()
        // Removal mirrors the addListener call in onStart, so the listener is never registered
        // twice across start/stop cycles.
        Wearable.getMessageClient(this).removeListener(this)
        googleApiClient!!.disconnect()
    }

    /**
     * Unregisters the callbacks attached by the builder in initGoogleClient.
     */
    override fun onDestroy() {
        super.onDestroy()
        googleApiClient!!.unregisterConnectionCallbacks(this)
        googleApiClient!!.unregisterConnectionFailedListener(this)
    }

    /**
     * Decodes the message payload as UTF-8 and logs it; storage and pages are left unchanged.
     */
    override fun onMessageReceived(messageEvent: MessageEvent) {
        val flattenedTripData = String(messageEvent.data, StandardCharsets.UTF_8)
        Log.d(TAG, "onMessageReceived : $flattenedTripData")
    }

    companion object {

        /**
         * Log tag used by every Log.d call in this class.
         */
        private val TAG = MainActivity::class.java.simpleName

    }
}
