package io.galvilio.somdoctor.ui.home.dashboard

import android.content.Context
import android.widget.Toast

/**
 * Shows the message as a short-duration Android toast in the given context.
 */
fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
