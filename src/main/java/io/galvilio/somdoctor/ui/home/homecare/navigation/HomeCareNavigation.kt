/*
 * Builds a multi-step home-care flow as one outer navigation destination that hosts its own nested
 * NavHost. Entering it takes Dashboard off the outer back stack. Inside, an options screen leads
 * through three steps to a done screen, and forward and back moves go through the nested
 * controller. A single ViewModel obtained at the outer destination is passed to every screen, so
 * all steps share one state. Leaving from any screen removes the outer destination, and the nested
 * stack goes with it.
 */
package io.galvilio.somdoctor.ui.home.homecare.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.ui.home.homecare.HomeCareViewModel
import io.galvilio.somdoctor.ui.home.homecare.done.DoneScreen
import io.galvilio.somdoctor.ui.home.homecare.options.OptionsRoute
import io.galvilio.somdoctor.ui.home.homecare.step1.Step1Route
import io.galvilio.somdoctor.ui.home.homecare.step2.Step2Route
import io.galvilio.somdoctor.ui.home.homecare.step3.Step3Route
import org.koin.androidx.compose.koinViewModel

fun NavHostController.navigateToHomeCare() {
    navigate(HomeCareRoutes.Root.route) {
        // This runs while the navigate options are being built. It removes Dashboard and
        // everything above it without saving their state, so back from the flow does not return to
        // Dashboard.
        popBackStack(Screen.Dashboard.route, inclusive = true, saveState = false)
    }
}

fun NavGraphBuilder.homeCare(navController: NavHostController) {
    composable(HomeCareRoutes.Root.route) {
        // The ViewModel is resolved once at this level, so it is scoped to the Root entry and
        // survives moves between the nested steps. Resolving it inside each nested destination
        // would scope it to that step's own entry instead.
        val sharedViewModel = koinViewModel<HomeCareViewModel>()
        // The controller is remembered, so recomposition keeps the same nested stack. Step-to-step
        // moves use it, while every exit uses the outer navController.
        val nestedNavController: NavHostController = rememberNavController()
        NavHost(
            navController = nestedNavController,
            startDestination = HomeCareRoutes.Option.route,
            enterTransition = { fadeIn(tween(500)) },
            exitTransition = { fadeOut(tween(500)) },
        ) {
            composable(HomeCareRoutes.Option.route) {
                // onExit pops a single outer entry. While this screen shows, that entry is Root,
                // so the whole flow closes.
                OptionsRoute(
                    viewModel = sharedViewModel,
                    onNext = {
                        nestedNavController.navigate(HomeCareRoutes.DateTime.route)
                    },
                    onExit = {
                        navController.popBackStack()
                    }
                )
            }

            composable(HomeCareRoutes.DateTime.route) {
                // onExit pops Root inclusively, which drops every nested step and the shared
                // ViewModel's state along with it.
                Step1Route(
                    viewModel = sharedViewModel,
                    onNext = {
                        nestedNavController.navigate(HomeCareRoutes.Info.route)
                    },
                    onBack = {
                        nestedNavController.popBackStack()
                    },
                    onExit = {
                        navController.popBackStack(HomeCareRoutes.Root.route, true)
                    }
                )
            }
            composable(HomeCareRoutes.Info.route) {
                Step2Route(
                    viewModel = sharedViewModel,
                    onNext = {
                        nestedNavController.navigate(HomeCareRoutes.SumUp.route)
                    },
                    onBack = {
                        nestedNavController.popBackStack()
                    },
                    onExit = {
                        navController.popBackStack(HomeCareRoutes.Root.route, true)
                    }
                )
            }
            composable(HomeCareRoutes.SumUp.route) {
                Step3Route(
                    viewModel = sharedViewModel,
                    // A paid visit moves on to Done; the steps are dropped so back can't pay again
                    onNext = {
                        nestedNavController.navigate(HomeCareRoutes.Done.route) {
                            // With the stack Option, DateTime, Info, SumUp, this clears all four
                            // before pushing Done, leaving Done as the only nested entry.
                            popUpTo(HomeCareRoutes.Option.route) { inclusive = true }
                        }
                    },
                    onBack = {
                        nestedNavController.popBackStack()
                    },
                    onExit = {
                        navController.popBackStack(HomeCareRoutes.Root.route, true)
                    }
                )
            }
            // Done has no back action; onDone removes the whole flow like the steps' close
            // actions do.
            composable(HomeCareRoutes.Done.route) {
                // Like the step exits, this goes through the outer controller. The nested stack
                // holds only Done at this point, so it has nothing to pop back to.
                DoneScreen(
                    onDone = {
                        navController.popBackStack(HomeCareRoutes.Root.route, true)
                    }
                )
            }
        }
    }
}
