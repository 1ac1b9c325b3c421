/*
 * Lists the seven appointment states, which AppointmentsResponse parcels by constant name.
 */
package io.galvilio.somdoctor.data.model.remote

enum class AppointmentStatus {
    PENDING, CONFIRMED, DECLINED, PAST, CANCELED_BY_ME, IN_PAYMENT, CANCELED_PAYMENT
}
