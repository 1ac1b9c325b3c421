/*
 * A content-type function that ignores its item and always returns null.
 */
package io.galvilio.somdoctor.ui.home.doctors

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
