/*
 * Pairs a java.util.Date with a kotlin.time Duration as one value.
 */
package io.galvilio.somdoctor.data.model.local

import java.util.Date
import kotlin.time.Duration

data class DoctorAppointmentDate(
    val date: Date,
    val duration: Duration,
)
