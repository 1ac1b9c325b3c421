/*
 * Draws the bottom bar from the three BottomNavItem tabs and highlights the tab whose route equals
 * the current destination's route. Tapping a tab navigates through the given NavController. Before
 * it opens the new tab, it pops back to the graph's start destination and saves state, so each tab
 * keeps its own back stack.
 */
package io.galvilio.somdoctor.nav

import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik

@Composable
fun BottomNavigationBar(
    navController: NavController
) {
    // The order of this list sets the left-to-right order of the tabs.
    val items = listOf(
        BottomNavItem.Doctors,
        BottomNavItem.Appointments,
        BottomNavItem.Profile
    )
    BottomNavigation(
        backgroundColor = Color.White,
        elevation = 0.dp
    ) {
        // Reading the back stack as state makes the bar recompose after every navigation, so the
        // highlight also follows back presses.
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // This is null before any destination is set, and then no tab matches and none is
        // selected.
        val currentRoute = navBackStackEntry?.destination?.route
        items.forEach { item ->
            BottomNavigationItem(
                selected = item.route == currentRoute,
                onClick = {
                    navController.navigate(item.route) {
                        // Popping to the start route stops the back stack from growing with each
                        // tab switch. If the graph has no start route, nothing is popped.
                        navController.graph.startDestinationRoute?.let { startRoute ->
                            popUpTo(startRoute) {
                                // The popped entries keep their state, so restoreState below can
                                // bring a tab back as it was left.
                                saveState = true
                            }
                        }
                        // Tapping the tab that is already on top reuses that entry instead of
                        // stacking a copy.
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = {
                    Icon(
                        painterResource(item.iconId),
                        contentDescription = stringResource(item.titleResId)
                    )
                },
                label = {
                    Text(
                        text = stringResource(id = item.titleResId),
                        color = if (item.route == currentRoute) colorResource(R.color.blue) else colorResource(
                            R.color.unselected_color
                        ),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = rubik
                    )
                },

                alwaysShowLabel = true,
                selectedContentColor = colorResource(R.color.blue),
                unselectedContentColor = colorResource(R.color.unselected_color),
            )
        }
    }
}
