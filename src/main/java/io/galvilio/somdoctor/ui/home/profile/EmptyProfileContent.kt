/*
 * Private composable with an empty body, so calling it draws nothing.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.runtime.Composable

@Composable
private fun EmptyProfileContent() {
}
