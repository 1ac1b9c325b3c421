/*
 * Wraps one call's outcome; the companion builders keep data and error mutually exclusive.
 */
package io.galvilio.somdoctor.data.network.handler

/**
 * Result of a repository call: data on success, the exception (with its message) on error.
 */
data class Resource<out T>(
    val status: Status,
    val data: T?,
    val error: Exception?
) {
    companion object {
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null)

        /**
         * Data is null in every error Resource, so callers check status before reading data.
         */
        fun <T> error(error: Exception): Resource<T> = Resource(Status.ERROR, null, error)
    }
}
