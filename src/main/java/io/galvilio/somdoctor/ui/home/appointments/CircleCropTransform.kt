/*
 * Adapts a Glide request builder so the loaded drawable is cropped to a circle, returning
 * circleCrop's builder for further chaining.
 */
package io.galvilio.somdoctor.ui.home.appointments

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder

private object CircleCropTransform : (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
    override fun invoke(requestBuilder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        return requestBuilder.circleCrop()
    }
}
