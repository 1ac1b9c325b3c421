/*
 * Click action that opens a second fixed document link through redirectToUrl on the activity.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import android.app.Activity
import io.galvilio.somdoctor.utils.extensions.redirectToUrl

class OpenSecondDocumentClick(
    private val activity: Activity
): () -> Unit {

    override fun invoke() {
        activity.redirectToUrl("https://drive.google.com/file/d/example-document-2/view")
    }
}
