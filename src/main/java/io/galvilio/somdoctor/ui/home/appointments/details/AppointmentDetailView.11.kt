package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.utils.composables.SomDoctorText

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun DoctorDetailCard(doctorData: DoctorsResponse?,  showHospitalIcon: Boolean) {


    // Padding comes before background, so the 17dp/30dp outer margin stays unpainted and only the
    // inner area turns white.
    Box(
        modifier = Modifier
            .padding(start = 17.dp, top = 30.dp, end = 17.dp)
            .background(Color.White, shape = RoundedCornerShape(17.dp))
            .wrapContentSize(),
        contentAlignment = Alignment.TopStart,

    ) {
        Row(
            modifier = Modifier
                .padding(20.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // BottomEnd only visibly affects the smaller logo, because the photo fills the whole
            // 50dp box.
            Box(
                modifier = Modifier.size(50.dp),
                contentAlignment = Alignment.BottomEnd
            ) {

                // The model is null when doctorData is null or has no photos. The placeholder then
                // stands in for a missing, loading or failed image.
                GlideImage(
                    model = doctorData?.photos?.firstOrNull()?.url,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .border(
                            width = 2.dp,
                            colorResource(id = R.color.doctor_border),
                            shape = CircleShape
                        ),
                    requestBuilderTransform = {
                        it.placeholder(R.drawable.somdoctor_placeholder)
                            .error(R.drawable.somdoctor_placeholder)
                    }
                )



                if (showHospitalIcon) {
                    // Drawn after the photo in the same Box, so this logo sits on top of it at the
                    // bottom-end corner. It is shown only when showHospitalIcon is set. A missing
                    // doctor or empty logo list gives a null model, which shows the placeholder.
                    AsyncImage(
                        model = doctorData?.hospitalLogo?.firstOrNull()?.url,
                        contentDescription = null,
                        modifier = Modifier
                            .size(15.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop,
                        placeholder = painterResource(id = R.drawable.somdoctor_placeholder),
                        error = painterResource(id = R.drawable.somdoctor_placeholder)

                    )
                }
            }
            // This align call overrides the Row's Top alignment for this column only.
            Column(
                modifier = Modifier
                    .padding(start = 15.dp)
                    .align(Alignment.CenterVertically), // Align the text to the vertical center

                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            )  {

                // A null doctor or name falls back to an empty string, so the text row still lays
                // out.
                SomDoctorText(

                    text = doctorData?.name ?: "",
                    fontSize = 16.sp,
                    color = Color.Black,
                    fontWeight = FontWeight.SemiBold,
                )
                SomDoctorText(
                    text = doctorData?.speciality ?: "",
                    modifier = Modifier.padding(top = 2.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    color = colorResource(id = R.color.unselected_color),
                    lineHeight = 19.sp
                )
            }

        }
    }
}
