/*
 * Turns repository outcomes into Resource values, replacing HTTP failures with a readable message
 * while keeping the original exception as its cause.
 */
package io.galvilio.somdoctor.data.network.handler

import retrofit2.HttpException

class ResponseHandler {

    fun <T> handleSuccess(data: T): Resource<T> = Resource.success(data)

    fun <T> handleException(e: Exception): Resource<T> = when (e) {
        is HttpException -> Resource.error(Exception(getErrorMessage(e.code()), e))
        else -> Resource.error(e)
    }

    /**
     * Example: code 500 gives "Something went wrong (HTTP 500)".
     */
    private fun getErrorMessage(code: Int): String = when (code) {
        401 -> "Unauthorised"
        404 -> "Not found"
        else -> "Something went wrong (HTTP $code)"
    }
}
