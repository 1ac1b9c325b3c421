/*
 * Decides the splash destination by reading the stored login flag from SharedPrefHelper once, at
 * construction, and publishing it through shouldNavigateToMain.
 */
package io.galvilio.somdoctor.ui.splash

import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class SplashViewModel(
    private val sharedPrefHelper: SharedPrefHelper
) : BaseViewModel() {
    /**
     * null means the destination is not decided yet.
     */
    val shouldNavigateToMain = MutableStateFlow<Boolean?>(null)

    init {
        checkIfUserLoggedIn()
    }

    private fun checkIfUserLoggedIn(){
        shouldNavigateToMain.update { sharedPrefHelper.isUserLoggedIn }
    }
}
