/*
 * States a Resource can carry; the Resource builders only set SUCCESS and ERROR.
 */
package io.galvilio.somdoctor.data.network.handler

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
