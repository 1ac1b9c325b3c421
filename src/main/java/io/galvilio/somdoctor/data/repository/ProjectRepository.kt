/*
 * Wraps each remote call the app makes (users, doctors, departments, appointments, home care,
 * hospitals and payments) in a suspend function that runs through safeApiCall, so callers get a
 * Resource from ResponseHandler instead of an exception. Server-side lookups use formula strings
 * built by the prepare helpers, which pass caller values through escapeFormulaValue before quoting
 * them. Several functions also map raw records into app models inside the same safe call, so a
 * mapping failure is reported the same way as a network failure. The class holds no mutable state,
 * and each call stands alone.
 */
package io.galvilio.somdoctor.data.repository

import io.galvilio.somdoctor.data.mappers.AppointmentsMapper
import io.galvilio.somdoctor.data.mappers.DepartmentsMapper
import io.galvilio.somdoctor.data.mappers.DoctorsMapper
import io.galvilio.somdoctor.data.mappers.RegistrationModelToRequestMapper
import io.galvilio.somdoctor.data.mappers.RegistrationModelToUpdateModelMapper
import io.galvilio.somdoctor.data.model.local.LoginModel
import io.galvilio.somdoctor.data.model.local.RegistrationModel
import io.galvilio.somdoctor.data.model.remote.AirtableRequest
import io.galvilio.somdoctor.data.model.remote.AirtableRequestFields
import io.galvilio.somdoctor.data.model.remote.BookAppointmentRequestModel
import io.galvilio.somdoctor.data.model.remote.DeleteField
import io.galvilio.somdoctor.data.model.remote.Fields
import io.galvilio.somdoctor.data.model.remote.HomeCareAppointment
import io.galvilio.somdoctor.data.model.remote.Hospital
import io.galvilio.somdoctor.data.model.remote.Records
import io.galvilio.somdoctor.data.model.remote.RegistrationResponseFields
import io.galvilio.somdoctor.data.model.remote.StatusField
import io.galvilio.somdoctor.data.model.remote.UpdateFields
import io.galvilio.somdoctor.data.model.remote.UpdateRecords
import io.galvilio.somdoctor.data.network.handler.Resource
import io.galvilio.somdoctor.data.network.handler.ResponseHandler
import io.galvilio.somdoctor.utils.extensions.getSha1

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Doctor and department mappers are injected once, while the appointment, registration and update
 * mappers are passed in by each caller.
 */
class ProjectRepository(
    private val projectApi: ProjectApi,
    private val paymentApi: PaymentApi,
    private val responseHandler: ResponseHandler,
    private val doctorsMapper: DoctorsMapper,
    private val departmentsMapper: DepartmentsMapper,
) {

    // ------------------------------------ users requests -------------------------------------
    suspend fun registrateUser(
        registrationModel: RegistrationModel,
        mapper: RegistrationModelToRequestMapper
    ) =
        safeApiCall {
            // The single registration is sent as a one-element record list, with the model
            // converted by the caller's mapper.
            projectApi.register(
                Records(
                    listOf(
                        Fields(
                            mapper.map(registrationModel)
                        )
                    )
                )
            )
        }

    suspend fun updateUser(
        updateModel: RegistrationResponseFields,
        mapper: RegistrationModelToUpdateModelMapper,
        userId: String
    ) =
        safeApiCall {
            // The user id goes beside the mapped fields rather than inside them, so the record
            // named by userId is the one updated.
            projectApi.updateUser(
                UpdateRecords(
                    listOf(
                        UpdateFields(
                            id = userId,
                            fields = mapper.map(updateModel)
                        )
                    )
                )
            )
        }


    suspend fun deleteUser(
        userId: String
    ) =
        safeApiCall {
            // The request body has the same update shape as updateUser, with DeleteField(true) as
            // its only field.
            projectApi.deleteUser(
                updateRecords = UpdateRecords(
                    records = listOf(
                        UpdateFields(
                            id = userId,
                            fields = DeleteField(true)
                        )
                    )
                )
            )
        }



    suspend fun loginUser(loginModel: LoginModel) =
        safeApiCall { projectApi.login(prepareLoginQuery(loginModel)) }

    /**
     * This reuses the login endpoint, and only the formula differs: it matches on record id
     * instead of phone and password.
     */
    suspend fun fetchUser(userId: String) =
        safeApiCall { projectApi.login(prepareUserFetchQuery(userId)) }

    // ---------------------------------- end users requests ---------------------------------

    // ------------------------------------- doctor requests ---------------------------------
    suspend fun getDoctors(view: String = "Published") = safeApiCall {
        // Defaults to the "Published" view, so only records in that view are mapped.
        val response = projectApi.getDoctors(view = view)
        doctorsMapper.map(response.records)
    }

    suspend fun getDepartments() = safeApiCall {
        val response = projectApi.getDepartments()
        departmentsMapper.map(response.records)
    }

    suspend fun getAppointments(
        userId: String,
        mapper: AppointmentsMapper,
        doctorsMapper: DoctorsMapper,
        view: String = "Published"
    ) = safeApiCall {
        // Two requests run one after the other, and if either one throws, the whole call becomes
        // the exception Resource. The mapper receives the appointments together with the freshly
        // mapped doctor list.
        val appointments = projectApi.getAppointments(filterByFormula = prepareAppointmentQuery(userId))
        val doctors = projectApi.getDoctors(view = view)
        mapper.map(appointments.records, doctorsMapper.map(doctors.records))
    }

    suspend fun getDoctorUnAvailableTimes(doctorId: String) = safeApiCall {
        projectApi.getDoctorUnAvailableTimes(filterByFormula = prepareDoctorAppointmentQuery(doctorId))
    }

    suspend fun getGlobalConfig() = safeApiCall {
        projectApi.getGlobalConfig()
    }

    suspend fun getDoctorAppointments(doctorId: String) = safeApiCall {
        projectApi.getDoctorAppointments(filterByFormula = prepareDoctorAppointmentQuery(doctorId))
    }

    suspend fun postAppointment(model: AirtableRequest<BookAppointmentRequestModel>) = safeApiCall {
        projectApi.postAppointments(model)
    }

    suspend fun updateAppointment(model: UpdateRecords) = safeApiCall {
        projectApi.updateAppointment(model)
    }

    suspend fun makePayment(userNumber: String, doctorFee: String) = safeApiCall {
        paymentApi.makePayment(userNumber, doctorFee)
    }

    suspend fun createHomeCareAppointment(model: HomeCareAppointment) = safeApiCall {
        val request = AirtableRequest(listOf(AirtableRequestFields(model)))
        // The result is the id of the first created record, or null when the response has no
        // records.
        projectApi.homeCareCreateAppointment(request).records.firstOrNull()?.id
    }

    suspend fun updateHomeCarePaymentStatus(successful: Boolean, id: String) = safeApiCall {
        // A true result maps to "pending" and a false result maps to "cancelled_payment". No other
        // status is ever sent.
        val status = if (successful) "pending" else "cancelled_payment"
        val record = UpdateRecords(listOf(UpdateFields(id = id, fields = StatusField(status = status))))
        projectApi.homeCarePaymentStatusUpdate(record)
    }

    suspend fun checkIfUserExists(userNumberShort: String) =
        safeApiCall {
            projectApi.checkIfUserExists(prepareUserExistanceQuery(userNumberShort))
        }


    // Escapes a value placed inside a single-quoted Airtable formula string
    private fun escapeFormulaValue(value: String) =
        value.replace("\\", "\\\\").replace("'", "\\'")

    private fun prepareUserExistanceQuery(userNumberShort: String) =
        "phone_number_short='${escapeFormulaValue(userNumberShort)}'"

    private fun prepareAppointmentQuery(userId: String) =
        "patient_id='${escapeFormulaValue(userId)}'"

    private fun prepareDoctorAppointmentQuery(doctorId: String) =
        "doctor_id='${escapeFormulaValue(doctorId)}'"

      /**
       * Phone and password must both match. The phone is escaped, while the password enters the
       * formula only as the output of getSha1 and is compared against password_sha1.
       */
      private fun prepareLoginQuery(loginModel: LoginModel) =
        "AND(phone_number_short='${escapeFormulaValue(loginModel.number)}',password_sha1='${loginModel.password.getSha1()}')"

     private fun prepareUserFetchQuery(userId: String) =
        "id='${escapeFormulaValue(userId)}'"


    /**
     * The work moves to Dispatchers.IO, so callers may invoke any repository function from the
     * main thread.
     */
    private suspend fun <T> safeApiCall(apiCall: suspend () -> T) =
        withContext(Dispatchers.IO) {
            try {
                // Mapping code inside apiCall also runs within this try block, so its exceptions
                // end up in handleException as well.
                responseHandler.handleSuccess(apiCall())
            } catch (e: Exception) {
                // The full stack trace is logged before it is converted, because the returned
                // Resource carries only what handleException keeps.
                Timber.tag("safe api call exception").e(e.stackTraceToString())
                responseHandler.handleException(e)
            }
        }

    suspend fun getHospitals(): Resource<List<Hospital>> {
        return safeApiCall {
            // Each record's id is taken from the record itself, and all other values are copied
            // one to one from its fields.
            projectApi.getHospitals().records.map {
                Hospital(
                    id = it.id,
                    shortNameSo = it.fields.shortNameSo,
                    doctors = it.fields.doctors,
                    nameSo = it.fields.nameSo,
                    nameEn = it.fields.nameEn,
                    locationSo = it.fields.locationSo,
                    shortNameEn = it.fields.shortNameEn,
                    addressSo = it.fields.addressSo,
                    addressEn = it.fields.addressEn,
                    locationEn = it.fields.locationEn,
                    addressEnFull = it.fields.addressEnFull,
                    addressSoFull = it.fields.addressSoFull,
                    logo = it.fields.logo
                )
            }
        }
    }


    companion object {
        /** A payment answered with the retry code "2" is sent again after this pause, this many times at most. */
        const val PAYMENT_RETRIES = 3
        const val PAYMENT_RETRY_DELAY_MS = 2_000L
    }
}
