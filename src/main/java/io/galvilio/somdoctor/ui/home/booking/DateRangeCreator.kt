/*
 * Turns a working window, given as begin and end offsets in seconds plus a slot length in hours,
 * into slot start times counted from zonedDateTime's instant.
 */
package io.galvilio.somdoctor.ui.home.booking

import java.time.ZonedDateTime
import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class DateRangeCreator(
    private val beginConfig: Int,
    private val endConfig: Int,
    private val durationConfig: Double,
    private val zonedDateTime: ZonedDateTime
) {

    fun createDatesList(): List<Date> {
        val datesList = mutableListOf<Date>()

        // Отримайте початковий час у мілісекундах з ZonedDateTime
        val startTimeInMillis = zonedDateTime.toInstant().toEpochMilli()

        // The hours are seconds from midnight: 34200 is 9:30.
        var currentTime = beginConfig.toDuration(DurationUnit.SECONDS)
        val endTime = endConfig.toDuration(DurationUnit.SECONDS)
        val duration = durationConfig.toDuration(DurationUnit.HOURS)

        // The end is exclusive and durationConfig must be above zero for the loop to stop; 34200
        // to 37800 at 0.5 hours gives offsets 34200 and 36000.
        while (currentTime < endTime) {
            val date = startTimeInMillis + currentTime.inWholeMilliseconds
            datesList.add(Date(date))

            currentTime += duration
        }

        return datesList
    }
}
