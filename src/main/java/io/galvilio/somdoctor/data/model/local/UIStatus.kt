/*
 * Closed set of screen states; only Error carries data, a message string.
 */
package io.galvilio.somdoctor.data.model.local

sealed class UIStatus {
    data class Error(val error: String) : UIStatus()
    object Loading : UIStatus()
    object Success : UIStatus()
    object Idle : UIStatus()
}
