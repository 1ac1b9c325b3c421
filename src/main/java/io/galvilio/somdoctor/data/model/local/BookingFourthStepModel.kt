/*
 * Carries one numberForPayment string and, unlike the other booking step models, isn't Parcelable.
 */
package io.galvilio.somdoctor.data.model.local

data class BookingFourthStepModel(
    val numberForPayment: String
)
