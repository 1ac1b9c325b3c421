package io.galvilio.somdoctor.ui.auth.forgotpass

import androidx.compose.runtime.Composable

// Renders no content.
@Composable
fun ForgotPasswordPlaceholder() {
}
