/*
 * Defines the fixed set of launch-flow destinations, each object carrying the string route used
 * for navigation.
 */
package io.galvilio.somdoctor.ui.launch

sealed class LaunchNavSetupRoutes(val route: String) {
    object Splash: LaunchNavSetupRoutes("splash")
    object Welcome: LaunchNavSetupRoutes("welcome")
    object Login: LaunchNavSetupRoutes("login")
    object Registration: LaunchNavSetupRoutes("registration")
    object ForgotPass: LaunchNavSetupRoutes("forgot_pass")
}
