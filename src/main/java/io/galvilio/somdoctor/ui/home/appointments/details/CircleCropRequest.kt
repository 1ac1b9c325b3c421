/*
 * Adapts a Glide request builder by applying circleCrop, so loaded drawables display clipped to a
 * circle.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder

private object CircleCropRequest : (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {

    override fun invoke(requestBuilder: RequestBuilder<Drawable>) = requestBuilder.circleCrop()

}
