/*
 * Builds the pre-login navigation graph: the splash screen leads to welcome, which branches to
 * login or registration, and login can also open forgot-password. Screens never navigate
 * themselves; each receives callbacks that drive the shared NavHostController. Every screen change
 * fades over 500 ms.
 */
package io.galvilio.somdoctor.ui.launch

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import io.galvilio.somdoctor.ui.auth.WelcomeView
import io.galvilio.somdoctor.ui.auth.forgotpass.ForgotPasswordView
import io.galvilio.somdoctor.ui.auth.login.LoginView
import io.galvilio.somdoctor.ui.auth.register.RegistrationView
import io.galvilio.somdoctor.ui.splash.SplashView

/**
 * Keeps Welcome but clears everything above it before the new screen is pushed, so switching
 * between login and registration never stacks them; for example, Splash, Welcome, Login becomes
 * Splash, Welcome, Registration.
 */
private val popUpToWelcome = NavOptions.Builder().setPopUpTo(LaunchNavSetupRoutes.Welcome.route, false).build()

@Composable
fun LaunchNavSetup(navController: NavHostController) {
    NavHost(
        navController = navController,
        startDestination = LaunchNavSetupRoutes.Splash.route,
        enterTransition = { fadeIn(animationSpec = tween(500)) },
        exitTransition = { fadeOut(animationSpec = tween(500)) }
    ) {
        composable(route = LaunchNavSetupRoutes.Splash.route) {
            SplashView {
                navController.navigate(route = LaunchNavSetupRoutes.Welcome.route) {
                    // If the splash callback fires again while Welcome is already on top, no
                    // second Welcome copy is pushed.
                    launchSingleTop = true
                }
            }
        }
        composable(route = LaunchNavSetupRoutes.Welcome.route) {
            WelcomeView(
                { navController.navigate(route = LaunchNavSetupRoutes.Login.route) },
                { navController.navigate(route = LaunchNavSetupRoutes.Registration.route) }
            )
        }
        composable(route = LaunchNavSetupRoutes.Login.route) {
            LoginView(
                { navController.navigate(route = LaunchNavSetupRoutes.ForgotPass.route) },
                { navController.navigate(
                    route = LaunchNavSetupRoutes.Registration.route,
                    navOptions = popUpToWelcome
                ) },
                navController::popBackStack
            )
        }
        composable(route = LaunchNavSetupRoutes.ForgotPass.route) {
            // Forgot-password only leaves by popping back to login.
            ForgotPasswordView(navController::popBackStack)
        }
        composable(route = LaunchNavSetupRoutes.Registration.route) {
            RegistrationView(
                navController::popBackStack,
                { navController.navigate(route = LaunchNavSetupRoutes.Login.route, navOptions = popUpToWelcome) }
            )
        }
    }
}
