package io.galvilio.somdoctor.ui.home.appointments.details

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.navigation.NavController
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.data.model.remote.RegistrationResponseFields

@Composable
fun ScreenContent(
    appointment: AppointmentsResponse,
    viewModel: AppointmentDetailViewModel,
    navController: NavController,
    modalSheetState: ModalBottomSheetState,
    fields: RegistrationResponseFields?,
    progressState: Boolean,
    showHospitalIcon: Boolean,
    modifier: Modifier = Modifier
) {

    // Throws ClassCastException if the composition's context is not an Activity, for example when
    // it is wrapped in a ContextWrapper.
    val activity = LocalContext.current as Activity
    val coroutineScope = rememberCoroutineScope()

    val scrollingDown = remember { mutableStateOf(false) }

    // Records whether the list is currently being scrolled downward.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // A negative y delta means the content moves toward later items. The flag updates
                // before the list scrolls, even if the list is already at its end.
                scrollingDown.value = available.y < 0
                // Consumes nothing, so the list still receives the whole scroll.
                return Offset.Zero
            }
        }
    }

    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.blue))
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LazyColumn(
            modifier
                .weight(1f)
                .nestedScroll(nestedScrollConnection)
        ) {
            item { ScreenContentItem1(modifier, appointment, navController, coroutineScope, modalSheetState) }
            item { ScreenContentItem2(modifier, appointment) }
            item { ScreenContentItem3(modifier, appointment) }
            item { ScreenContentItem4(appointment, showHospitalIcon) }
            item { ScreenContentItem5(appointment) }
            item { ScreenContentItem6(appointment) }
        }

        // Reading scrollingDown.value here recomposes this call each time the scroll direction
        // flips.
        DetailBottomPart(appointment, activity, scrollingDown.value, fields, viewModel)
    }
    AnimatedVisibility(
        visible = progressState,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        ProgressBar()
    }
}

/**
 * A null list counts as zero attachments.
 */
fun getAttachmentCount(attachments: List<Any>?): Int {
    return attachments?.size ?: 0
}
