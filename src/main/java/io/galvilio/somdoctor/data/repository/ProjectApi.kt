/*
 * Declares the table endpoints the repositories call, grouped by table. Reads pass an Airtable
 * filterByFormula or view as a query parameter, creates POST records, and edits PATCH them with
 * UpdateRecords. Each suspend call returns the Gson-converted body directly. A non-2xx answer
 * therefore throws an HttpException, the case ResponseHandler maps to a readable message, instead
 * of returning a value.
 */
package io.galvilio.somdoctor.data.repository

import io.galvilio.somdoctor.data.model.remote.AirtableRequest
import io.galvilio.somdoctor.data.model.remote.AirtableResponse
import io.galvilio.somdoctor.data.model.remote.BookAppointmentRequestModel
import io.galvilio.somdoctor.data.model.remote.BookAppointmentResponse
import io.galvilio.somdoctor.data.model.remote.DepartmentsResponseRaw
import io.galvilio.somdoctor.data.model.remote.DoctorUnavailableTimeResponseRaw
import io.galvilio.somdoctor.data.model.remote.DoctorsResponseRaw
import io.galvilio.somdoctor.data.model.remote.GlobalConfigResponseRaw
import io.galvilio.somdoctor.data.model.remote.HomeCareAppointment
import io.galvilio.somdoctor.data.model.remote.HomeCareAppointmentResponse
import io.galvilio.somdoctor.data.model.remote.HospitalsResponseRaw
import io.galvilio.somdoctor.data.model.remote.RawAppointmentsResponse
import io.galvilio.somdoctor.data.model.remote.Records
import io.galvilio.somdoctor.data.model.remote.RegistrationResponse
import io.galvilio.somdoctor.data.model.remote.UpdateRecords
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Airtable-style tables, relative to the base "<server>v0/app/".
 */
interface ProjectApi {

    // ------------------------------------ users ------------------------------------------
    @POST("Users")
    suspend fun register(@Body records: Records): AirtableResponse<RegistrationResponse>

    /**
     * Callers pass the formula unescaped, because Retrofit URL-encodes the query value. login and
     * checkIfUserExists send the identical request, so only the formula the caller builds tells
     * them apart.
     */
    @GET("Users")
    suspend fun login(
        @Query("filterByFormula") filterByFormula: String
    ): AirtableResponse<RegistrationResponse>

    @GET("Users")
    suspend fun checkIfUserExists(
        @Query("filterByFormula") filterByFormula: String
    ): AirtableResponse<RegistrationResponse>

    /**
     * Same method, table and body type as deleteUser, so which fields change is set entirely by
     * the UpdateRecords the caller builds.
     */
    @PATCH("Users")
    suspend fun updateUser(@Body updateRecords: UpdateRecords): AirtableResponse<RegistrationResponse>

    /**
     * A PATCH, not a DELETE: the given records are edited by the fields sent, not removed from the
     * table.
     */
    @PATCH("Users")
    suspend fun deleteUser(@Body updateRecords: UpdateRecords): AirtableResponse<RegistrationResponse>

    // ------------------------------------ doctors ----------------------------------------
    @GET("Doctors")
    suspend fun getDoctors(@Query("view") view: String): AirtableResponse<DoctorsResponseRaw>

    /**
     * No query parameters, so whatever records the server returns for the table come back
     * unfiltered; getHospitals below works the same way.
     */
    @GET("Departments")
    suspend fun getDepartments(): AirtableResponse<DepartmentsResponseRaw>

    @GET("Hospitals")
    suspend fun getHospitals(): AirtableResponse<HospitalsResponseRaw>

    /**
     * Narrowed only by the caller's formula; each record carries DoctorUnavailableTimeResponse
     * values under fields.
     */
    @GET("DoctorUnavailableTimes")
    suspend fun getDoctorUnAvailableTimes(
        @Query("filterByFormula") filterByFormula: String
    ): AirtableResponse<DoctorUnavailableTimeResponseRaw>

    @GET("GlobalConfig")
    suspend fun getGlobalConfig(): AirtableResponse<GlobalConfigResponseRaw>

    // ---------------------------------- appointments -------------------------------------
    @GET("Appointments")
    suspend fun getAppointments(
        @Query("filterByFormula") filterByFormula: String
    ): AirtableResponse<RawAppointmentsResponse>

    /**
     * Identical to getAppointments on the wire; the two differ only in the formula their callers
     * build.
     */
    @GET("Appointments")
    suspend fun getDoctorAppointments(
        @Query("filterByFormula") filterByFormula: String
    ): AirtableResponse<RawAppointmentsResponse>

    /**
     * The created record comes back as BookAppointmentResponse, the value BookingStep4ViewModel
     * later receives through parametersOf.
     */
    @POST("Appointments")
    suspend fun postAppointments(
        @Body request: AirtableRequest<BookAppointmentRequestModel>
    ): AirtableResponse<BookAppointmentResponse>

    @PATCH("Appointments")
    suspend fun updateAppointment(@Body updateRecords: UpdateRecords): AirtableResponse<RawAppointmentsResponse>

    // ------------------------------------ home care --------------------------------------
    @POST("HomeCare")
    suspend fun homeCareCreateAppointment(
        @Body request: AirtableRequest<HomeCareAppointment>
    ): AirtableResponse<HomeCareAppointmentResponse>

    /**
     * Applies the caller's UpdateRecords to HomeCare; the answer has the same type as
     * homeCareCreateAppointment's.
     */
    @PATCH("HomeCare")
    suspend fun homeCarePaymentStatusUpdate(
        @Body updateRecords: UpdateRecords
    ): AirtableResponse<HomeCareAppointmentResponse>
}
