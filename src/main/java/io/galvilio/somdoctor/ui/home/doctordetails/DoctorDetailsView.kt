/*
 * Shows one doctor's profile and lets the user start a booking for that doctor. A scrollable list
 * holds a header photo with a back button, an optional hospital logo, then the name, a speciality
 * chip and the bio. A booking button sits below the list and stays in view. The Koin view model
 * supplies a global variant flow that decides whether the logo appears, and it logs each booking
 * click. Before moving to the first booking step, the button stores the doctor under the key
 * "doctorData" in the current back stack entry's saved state handle, so that step can read it from
 * its previous entry.
 */
package io.galvilio.somdoctor.ui.home.doctordetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.utils.composables.SomDoctorButton
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import org.koin.androidx.compose.koinViewModel

/**
 * Renders the doctorItem passed in and loads no doctor data itself. The opt-in is needed because
 * GlideImage is marked as experimental Glide Compose API.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun DoctorDetailsView(navController: NavController, doctorItem: DoctorsResponse) {
    // Koin resolves the view model, which this screen uses only for the variant state and for
    // logging the booking click.
    val model = koinViewModel<DoctorDetailsViewModel>()
    // Collected in a lifecycle-aware way. Each new value recomposes the screen, which can show or
    // hide the hospital logo.
    val globalVariant by model.globalVariable.collectAsStateLifecycleAware()
    Scaffold(Modifier.fillMaxSize(), backgroundColor = colorResource(id = R.color.ice_blue)) { contentPadding ->

        Column(Modifier.fillMaxSize().padding(contentPadding), Arrangement.Top, Alignment.Start) {

            // Weight 1f gives the list all the height the button does not take. The button
            // therefore stays fixed at the bottom while the content scrolls above it.
            LazyColumn(Modifier.weight(1f)) {
                // All content sits in one item, so the LazyColumn works only as a scroll
                // container. fillParentMaxWidth and fillParentMaxHeight are available only inside
                // this item scope.
                item {
                    Column(
                        Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The header's height is a fraction of the list's viewport, not of the
                        // content. For example, an 800dp viewport gives a 360dp header (800 ×
                        // 0.45).
                        Box(
                            modifier = Modifier
                                .fillParentMaxWidth(1f)
                                .fillParentMaxHeight(0.45f)
                        ) {
                            // The safe-call chain gives a null model instead of throwing when the
                            // photos list, its first entry, thumbnails, full or url is missing.
                            // Only the bottom corners are rounded, at 23dp, so the photo meets the
                            // top edge squarely.
                            GlideImage(
                                model = doctorItem.photos?.firstOrNull()?.thumbnails?.full?.url,
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(
                                        RoundedCornerShape(
                                            topStart = 0.dp,
                                            topEnd = 0.dp,
                                            bottomEnd = 23.dp,
                                            bottomStart = 23.dp
                                        )
                                    ),
                                contentScale = ContentScale.FillWidth
                            ) {
                                // Sets the placeholder drawable on the Glide request that this
                                // lambda receives.
                                it.placeholder(R.drawable.ic_doctor_placeholder)
                            }
                            // The back arrow is drawn by the paint modifier, so content is left
                            // empty. Padding comes before paint, which leaves 32 − 17 = 15dp each
                            // way for the drawable inside the 32dp box. The Box's default
                            // top-start alignment puts it at the corner. A click pops the back
                            // stack to return to the previous screen.
                            IconButton(
                                onClick = { navController.popBackStack() },
                                modifier = Modifier
                                    .height(32.dp)
                                    .width(32.dp)
                                    .padding(start = 17.dp, top = 17.dp)
                                    .paint(painterResource(id = R.drawable.ic_back_button)),
                                content = {}
                            )
                            // The logo appears only in the HOSPITAL variant and is not shown for
                            // any other value.
                            if (globalVariant == HospitalServiceProvider.GlobalVariants.HOSPITAL) {
                                // A Coil image sits at the header's bottom end. It is padded 17dp,
                                // sized to 33dp and clipped to a circle in that order, so the
                                // circle is 33dp across. The same drawable serves as both
                                // placeholder and error image, so a missing or failed logo still
                                // shows a round image.
                                AsyncImage(
                                    doctorItem.hospitalLogo?.firstOrNull()?.url,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .padding(17.dp)
                                        .size(33.dp)
                                        .clip(CircleShape),
                                    placeholder = painterResource(R.drawable.somdoctor_placeholder),
                                    error = painterResource(R.drawable.somdoctor_placeholder),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                        // maxLines is unlimited and overflow is Visible, so a long name wraps at
                        // 32sp instead of being cut off.
                        SomDoctorText(
                            text = doctorItem.name,
                            modifier = Modifier.padding(
                                start = 17.dp,
                                top = 25.dp,
                                end = 17.dp
                            ),
                            fontSize = 32.sp,
                            maxLines = Int.MAX_VALUE,
                            overflow = TextOverflow.Visible
                        )

                        // Clip comes before background, so the white fill takes the 16dp rounded
                        // shape and forms a chip behind the speciality text.
                        Box(
                            Modifier
                                .padding(start = 17.dp, top = 8.dp)
                                .clip(RoundedCornerShape(16.dp))
                                .background(Color.White)
                        ) {
                            SomDoctorText(
                                text = doctorItem.speciality,
                                fontSize = 16.sp,
                                modifier = Modifier.padding(horizontal = 15.dp, vertical = 6.dp),
                                color = colorResource(R.color.unselected_color)
                            )
                        }

                        // The bio has no line limit, so a long bio makes the single list item
                        // taller. The LazyColumn then scrolls it under the fixed booking button.
                        SomDoctorText(
                            text = doctorItem.bio,
                            fontSize = 16.sp,
                            modifier = Modifier.padding(horizontal = 17.dp, vertical = 18.dp),
                            fontWeight = FontWeight.Normal,
                            color = colorResource(R.color.unselected_color),
                            maxLines = Int.MAX_VALUE
                        )
                    }
                }
            }
            // Book now button
            SomDoctorButton(
                true,
                Modifier
                    .fillMaxWidth()
                    .padding(start = 17.dp, end = 17.dp, top = 0.dp, bottom = 25.dp)
                    .height(56.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                text = stringResource(
                    R.string.book_appointment_payment_dynamic,
                    doctorItem.fee.toString()
                ),
                textColor = Color.White,
                onClick = {
                    model.logBookingClick(doctorItem.name, doctorItem._departmentTitle ?: "")

                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        "doctorData",
                        doctorItem
                    )
                    navController.navigate(Screen.BookingStep1.route)
                }
            )
        }
    }
}
