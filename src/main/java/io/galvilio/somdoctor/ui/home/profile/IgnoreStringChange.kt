/*
 * No-op text callback that discards every string it is given.
 */
package io.galvilio.somdoctor.ui.home.profile

object IgnoreStringChange : (String) -> Unit { override fun invoke(text: String) {} }
