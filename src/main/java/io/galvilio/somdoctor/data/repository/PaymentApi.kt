/*
 * Sends the payment as a form-encoded POST. The Response wrapper hands back non-2xx answers
 * instead of throwing, and scalars conversion reads the body as raw text.
 */
package io.galvilio.somdoctor.data.repository

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Relative to the base "<server>payment/". The body is a plain-text answer code.
 */
interface PaymentApi {

    @FormUrlEncoded
    @POST("pay")
    suspend fun makePayment(
        @Field("userNumber") userNumber: String,
        @Field("doctorFee") doctorFee: String
    ): Response<String>
}
