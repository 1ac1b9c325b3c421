/*
 * Names which appointment tab is chosen: upcoming or past.
 */
package io.galvilio.somdoctor.data.model.local

enum class SelectedAppointmentTab {
    UPCOMING,
    PAST
}
