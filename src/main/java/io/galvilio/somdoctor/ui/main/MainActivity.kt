/*
 * Builds the activity's whole UI in Compose. Inside the app theme it gets MainViewModel from Koin,
 * creates the nav controller and wraps the navigation graph in a Scaffold whose bottom bar depends
 * on the current route. Every route change is also handed to the view model for logging.
 */
package io.galvilio.somdoctor.ui.main

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.asFlow
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import io.galvilio.somdoctor.nav.BottomNavItem
import io.galvilio.somdoctor.nav.BottomNavigationBar
import io.galvilio.somdoctor.theme.SomDoctorAppTheme
import org.koin.androidx.compose.koinViewModel

/**
 * Hosts the main graph under the bottom bar, which shows only on the three tab screens.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SomDoctorAppTheme {
                val viewModel = koinViewModel<MainViewModel>()
                val navController = rememberNavController()
                // The LiveData is turned into a flow and collected as state; false is used until
                // it first emits.
                val isAppointmentsStartPoint by viewModel.isAppointmentsViewStartPoint.asFlow().collectAsState(false)
                // Reading the back stack entry as state recomposes this on every navigation, so
                // the bottom bar appears and disappears as the route changes.
                val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
                val tabRoutes = listOf(BottomNavItem.Doctors.route, BottomNavItem.Appointments.route, BottomNavItem.Profile.route)
                // Keyed on navController, the listener is added once and removed on dispose, so
                // recompositions never pile up duplicate listeners. Destinations without a route
                // are not logged.
                DisposableEffect(navController) {
                    val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                        destination.route?.let(viewModel::logOnDestinationChanged)
                    }
                    navController.addOnDestinationChangedListener(listener)
                    onDispose { navController.removeOnDestinationChangedListener(listener) }
                }
                // The Scaffold's padding goes to the content box so the graph is not drawn under
                // the bottom bar.
                Scaffold(bottomBar = { if (currentRoute in tabRoutes) BottomNavigationBar(navController) }) { padding ->
                    Box(Modifier.padding(padding)) {
                        NavigationSetup(navController, isAppointmentsStartPoint)
                    }
                }
            }
        }
    }
}
