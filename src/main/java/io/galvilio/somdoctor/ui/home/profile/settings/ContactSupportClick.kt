/*
 * Click action that first logs the contact-support analytics event through the view model, then
 * opens a phone call with createCall.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import android.app.Activity
import io.galvilio.somdoctor.utils.extensions.createCall

class ContactSupportClick(
    private val viewModel: SettingsViewModel,
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        viewModel.logContactSupportEvent()
        activity.createCall("+10000000000")
    }
}
