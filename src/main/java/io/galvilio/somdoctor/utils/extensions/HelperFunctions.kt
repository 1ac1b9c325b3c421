/*
 * Stand-alone helpers that hash strings, map status strings, convert and format dates, build
 * meeting links, detect the soft keyboard and format numbers. prepareUIDateString chains two of
 * the date helpers. First, getISO8601StringForDate turns a picked day at local midnight into a UTC
 * ISO-8601 string. Then convertIsoTimeToUIString parses that string and renders it as a long date
 * in the device zone.
 */
package io.galvilio.somdoctor.utils.extensions

import android.graphics.Rect
import android.view.View

import io.galvilio.somdoctor.data.model.local.DateChangeModel
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus

import java.security.MessageDigest
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

fun String.getSha1(): String {
    val bytes = MessageDigest.getInstance("SHA-1").digest(this.toByteArray())
    // Each byte becomes two lowercase hex digits, so SHA-1's 20 bytes give a 40-character string.
    return bytes.joinToString("") { "%02x".format(it) }
}

fun String.getAppointmentStatus(): AppointmentStatus = when(this) {
    "confirmed" -> AppointmentStatus.CONFIRMED
    "pending" -> AppointmentStatus.PENDING
    "declined" -> AppointmentStatus.DECLINED
    "canceled_payment" -> AppointmentStatus.CANCELED_PAYMENT
    "canceled_by_patient" -> AppointmentStatus.CANCELED_BY_ME
    "in_payment" -> AppointmentStatus.IN_PAYMENT
    else -> AppointmentStatus.DECLINED
}


// epoch milliseconds of the moment the given number of days from now
fun getMaxDateFromDays(days: Long): Long {
    return ZonedDateTime.of(LocalDateTime.now(), ZoneId.systemDefault())
        .plusDays(days)
        .toInstant()
        .toEpochMilli()
}

fun convertIsoTime(isoTime: String): String {
    // The input must carry an offset or zone. It is always shown in this fixed zone, not the
    // device's, with a line break between date and time.
    val zoned = ZonedDateTime.parse(isoTime).withZoneSameInstant(ZoneId.of("Africa/Mogadishu"))
    val formatter = DateTimeFormatter.ofPattern("MMMM dd,\nhh:mm a")

    return formatter.format(zoned)
}

fun convertIsoTimeToUIString(isoTime: String): String {
    val zoned = ZonedDateTime.parse(isoTime).withZoneSameInstant(ZoneId.systemDefault())
    val formatter = DateTimeFormatter.ofPattern("MMMM dd, yyyy")

    return formatter.format(zoned)
}

fun getISO8601StringForDate(
    year : Int,
    month : Int,
    dayOfMonth : Int,
    hour : Int,
    minute : Int,
    second : Int,
    nanoOfSecond : Int
) : String {
    val zonedTime = ZonedDateTime.of(
        year,
        month,
        dayOfMonth,
        hour,
        minute,
        second,
        nanoOfSecond,
        ZoneId.systemDefault()
    )
    // Written in UTC, the zone its "Z" names.
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000Z'")
    // For example, local midnight at UTC+3 becomes 21:00:00.000Z on the previous day. nanoOfSecond
    // is lost because the milliseconds are literal text.
    return formatter.format(zonedTime.withZoneSameInstant(ZoneOffset.UTC))
}

fun generateRandomId(): String {
    return UUID.randomUUID().toString()
}

fun createJitsiLink(): String {
    return "https://meet.jit.si/" + generateRandomId()
}

fun prepareUIDateString(date: DateChangeModel) =
    convertIsoTimeToUIString(getISO8601StringForDate(date.year, date.month, date.day, 0, 0 ,0 ,0))

fun View.isKeyboardOpen(): Boolean {
    val visibleBounds = Rect()
    this.getWindowVisibleDisplayFrame(visibleBounds)
    // Root-view pixels below the visible frame, roughly the area the keyboard covers.
    val heightDiff = rootView.height - visibleBounds.bottom
    val marginOfError = 0.15 * rootView.height
    // Reports open when more than 15% of the root height is hidden, for example over 300 px of a
    // 2000 px root.
    return heightDiff > marginOfError
}

fun Int?.toStringOrNull(): String? {
    return this?.toString()
}

fun Double.formatTwoDecimalPlaces(): String{
    // String.format uses the default locale, so the decimal separator can be a comma.
    return String.format("%.2f",this)
}
fun Number.formatTwoDecimalPlaces(): String{
    return String.format("%.2f",this.toDouble())
}

fun getVersionName(): String = "1.2.0"
