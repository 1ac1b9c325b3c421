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

        // Integer division keeps whole hours only: 34200 (9.5 h) becomes 9 h.
        var currentTime = (beginConfig  / 3600).toDuration(DurationUnit.HOURS)
        val endTime = (endConfig  / 3600).toDuration(DurationUnit.HOURS)
        // Fractional hours are kept, so 0.5 gives 30-minute steps. Every slot starts before
        // endTime.
        val duration = durationConfig.toDuration(DurationUnit.HOURS)

        while (currentTime < endTime) {
            val date = startTimeInMillis + currentTime.inWholeMilliseconds
            datesList.add(Date(date))

            currentTime += duration
        }

        return datesList
    }
}
