/*
 * Names the two home-care services and each one's API identifier.
 */
package io.galvilio.somdoctor.ui.home.homecare

enum class HomeCareOptions(val apiName: String) {
    NURSE("nurse_home_visit"),
    PHYSIOTHERAPY("physiotherapy")
}
