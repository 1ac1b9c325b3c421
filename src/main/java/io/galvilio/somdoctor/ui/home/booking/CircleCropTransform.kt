/*
 * Applies Glide's circleCrop to a request builder, so it can be passed wherever a builder
 * transform function is expected.
 */
package io.galvilio.somdoctor.ui.home.booking

import android.graphics.drawable.Drawable

import com.bumptech.glide.RequestBuilder

internal object CircleCropTransform :
    (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
    override fun invoke(requestBuilder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        return requestBuilder.circleCrop()
    }
}
