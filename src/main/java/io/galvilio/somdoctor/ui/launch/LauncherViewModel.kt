/*
 * Declares a launch view model that adds nothing to BaseViewModel.
 */
package io.galvilio.somdoctor.ui.launch

import io.galvilio.somdoctor.data.base.BaseViewModel

class LauncherViewModel : BaseViewModel() {
}
