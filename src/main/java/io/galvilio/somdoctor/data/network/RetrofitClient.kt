/*
 * Builds the two Retrofit APIs against one server address: the records API under v0/app/ and the
 * payment API under payment/. Both share a single lazily created OkHttp client. Each provide call
 * builds a fresh Retrofit and reads the property again, so a changed server only affects APIs
 * built afterwards.
 */
package io.galvilio.somdoctor.data.network

import io.galvilio.somdoctor.data.repository.PaymentApi
import io.galvilio.somdoctor.data.repository.ProjectApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitClient {

    // The server address is a setting (Java system property), read when an API or client is built.
    private const val SERVER_PROPERTY = "somdoctor.server"
    private const val DEFAULT_SERVER = "http://localhost:8089/"

    private val okHttpClient by lazy { OkHttpClient.Builder().build() }

    val serverUrl: String
        get() = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER)

    // Scalars comes first so the payment answer is read as plain text; records go through Gson.
    private fun buildRetrofit(baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun provideApi(): ProjectApi =
        buildRetrofit(serverUrl + "v0/app/").create(ProjectApi::class.java)

    fun providePaymentApi(): PaymentApi =
        buildRetrofit(serverUrl + "payment/").create(PaymentApi::class.java)
}
