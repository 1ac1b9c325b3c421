/*
 * Lists the two appointment call types, which AppointmentsResponse parcels by constant name.
 */
package io.galvilio.somdoctor.data.model.remote

enum class AppointmentType {
    VIDEO_CALL, PHONE_CALL
}
