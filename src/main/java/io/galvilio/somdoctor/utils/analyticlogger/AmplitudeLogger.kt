/*
 * Sends analytics to Amplitude. logAmplitudeEvent tracks named events with their properties, and
 * setMadeOneBookingIdentifier sets a user property. Both first sync Amplitude's user id with the
 * one saved in SharedPrefHelper, so each event is tied to whoever is signed in at that moment.
 */
package io.galvilio.somdoctor.utils.analyticlogger

import android.app.Application
import android.content.Context
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.amplitude.android.events.Identify
import io.galvilio.somdoctor.data.model.local.EventPropertyModel
import io.galvilio.somdoctor.data.network.RetrofitClient
import io.galvilio.somdoctor.data.storage.SharedPrefHelper

/**
 * Hands the app's analytics events to Amplitude. The API key and the server are settings (Java
 * system properties); events are sent one by one, as soon as they are logged.
 */
class AmplitudeLogger(
    context: Context,
    application: Application,
    private val sharedPrefHelper: SharedPrefHelper
) {

    // The SDK registers its lifecycle callbacks on the Application it is given as its context.
    private val amplitude = Amplitude(
        Configuration(
            apiKey = System.getProperty(API_KEY_PROPERTY, DEFAULT_API_KEY),
            context = application,
            flushQueueSize = 1,
            flushIntervalMillis = FLUSH_INTERVAL_MILLIS,
            serverUrl = RetrofitClient.serverUrl + "amplitude/2/httpapi"
        )
    )

    fun logAmplitudeEvent(
        eventName: String,
        eventProperties: List<EventPropertyModel> = emptyList()
    ) {
        updateUserId()
        // The properties become a map, and a repeated key keeps its last value: for example, a→1
        // followed by a→2 sends a=2.
        amplitude.track(
            eventName,
            eventProperties.associate { it.propertyKey to it.propertyValue }
        )
    }

    fun setMadeOneBookingIdentifier(value: Boolean) {
        updateUserId()
        // Sets made_one_booking as a user property, not as an event.
        amplitude.identify(Identify().set(MADE_ONE_BOOKING, value))
    }

    // The signed-in user's record id, when there is one.
    private fun updateUserId() {
        val userId = sharedPrefHelper.userId
        // setUserId is called only when the stored id differs, so repeated events don't reset it,
        // and a change of sign-in is picked up on the next call.
        if (userId != amplitude.getUserId()) amplitude.setUserId(userId)
    }

    companion object {
        private const val API_KEY_PROPERTY = "somdoctor.amplitude.key"
        private const val DEFAULT_API_KEY = "local-key"
        private const val FLUSH_INTERVAL_MILLIS = 1000
        private const val MADE_ONE_BOOKING = "made_one_booking"
    }
}
