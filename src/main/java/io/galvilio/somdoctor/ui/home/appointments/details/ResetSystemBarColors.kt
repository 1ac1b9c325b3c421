/*
 * Disposal result for a Compose DisposableEffect that calls the activity's default-color helpers
 * for both system bars when the effect leaves composition.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import io.galvilio.somdoctor.utils.extensions.setDefaultNavigationBarColor
import io.galvilio.somdoctor.utils.extensions.setDefaultStatusBarColor

private class ResetSystemBarColors(
    private val activity: Activity
) : DisposableEffectResult {

    /**
     * The navigation bar color is reset first, then the status bar color.
     */
    override fun dispose() = activity.setDefaultNavigationBarColor().also { activity.setDefaultStatusBarColor() }

}
