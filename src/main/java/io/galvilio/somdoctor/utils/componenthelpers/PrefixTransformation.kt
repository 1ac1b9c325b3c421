/*
 * Only filter runs. It builds the shown text and an offset map between that text and the typed
 * value, which the text field uses for the cursor and the selection.
 */
package io.galvilio.somdoctor.utils.componenthelpers

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows prefix before the value (e.g. "+" before a phone number) without making it part of the
 * value; the cursor can't move into the prefix. An empty value shows nothing, so the field's hint shows.
 */
class PrefixTransformation(private val prefix: String) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        if (text.isEmpty()) return TransformedText(text, OffsetMapping.Identity)
        val offsetMapping = object : OffsetMapping {
            // With prefix "+" and value "252", the field shows "+252": typed offset 0 maps to 1,
            // and 3 maps to 4.
            override fun originalToTransformed(offset: Int): Int = offset + prefix.length

            // Shown offset 0, inside the prefix, gives -1, which is clamped to 0; shown 4 gives 3.
            override fun transformedToOriginal(offset: Int): Int =
                (offset - prefix.length).coerceIn(0, text.length)
        }
        return TransformedText(AnnotatedString(prefix) + text, offsetMapping)
    }
}
