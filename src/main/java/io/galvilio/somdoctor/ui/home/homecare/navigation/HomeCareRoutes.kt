/*
 * Fixed set of home-care navigation destinations; each singleton object carries the route string
 * that identifies that destination.
 */
package io.galvilio.somdoctor.ui.home.homecare.navigation

sealed class HomeCareRoutes(val route: String) {
    object Root : HomeCareRoutes("root")
    object Info : HomeCareRoutes("info")
    object Option : HomeCareRoutes("option")
    object DateTime : HomeCareRoutes("dateTime")
    object SumUp : HomeCareRoutes("sumup")
    object Done : HomeCareRoutes("done")
}
