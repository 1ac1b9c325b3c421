/*
 * Building blocks for form fields: a shared text style, the SomDoctorTextField wrapper around
 * Material TextField, and modifiers for spacing and a focus outline. Screens pass value and
 * onValueChange and keep the state themselves; the wrapper only sets the look and turns an empty
 * hint or label into an absent slot. The default colours give white fields with transparent
 * indicators, black text that stays black when disabled, and a grey hint and label in every state.
 * In the spacing modifiers the padding comes before fillMaxWidth, so the 10dp gap sits above a
 * full-width field.
 */
package io.galvilio.somdoctor.utils.composables

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik

/**
 * Text style of the form fields. It sets no colour, so the field colours decide it.
 */
val loginTextFieldTextStyle: TextStyle = TextStyle(
    fontFamily = rubik,
    fontWeight = FontWeight.Normal,
    fontSize = 16.sp
)

/**
 * A Material text field in the app's look: white, no indicator line, rubik text. hint shows while
 * the value is empty; label, when not empty, floats above the value.
 */
@Composable
fun SomDoctorTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    textStyle: TextStyle = loginTextFieldTextStyle,
    shape: Shape = RoundedCornerShape(12.dp),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    hint: String = "",
    label: String = "",
    enabled: Boolean = true,
    readOnly: Boolean = false,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(
        textColor = colorResource(R.color.black_text),
        disabledTextColor = colorResource(R.color.black_text),
        backgroundColor = Color.White,
        cursorColor = colorResource(R.color.blue),
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent,
        placeholderColor = colorResource(R.color.doctor_spec_title_color),
        disabledPlaceholderColor = colorResource(R.color.doctor_spec_title_color),
        focusedLabelColor = colorResource(R.color.doctor_spec_title_color),
        unfocusedLabelColor = colorResource(R.color.doctor_spec_title_color),
        disabledLabelColor = colorResource(R.color.doctor_spec_title_color)
    )
) {
    // An empty label or hint is passed as null rather than as an empty Text, so TextField lays out
    // no label or placeholder area. The hint uses the field's text style, so it lines up with the
    // typed text, and its colour comes from placeholderColor. maxLines defaults from singleLine
    // because a parameter default may read an earlier parameter: singleLine true gives 1, and
    // false gives Int.MAX_VALUE. Colours passed by the caller replace the whole default set.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        label = if (label.isNotEmpty()) {
            { Text(text = label, fontFamily = rubik) }
        } else null,
        placeholder = if (hint.isNotEmpty()) {
            { Text(text = hint, style = textStyle) }
        } else null,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        shape = shape,
        colors = colors
    )
}

/**
 * Full width with 10dp above, so stacked fields keep apart.
 */
fun loginTextFieldModifier(modifier: Modifier): Modifier = modifier.loginTextFieldModifier()

/**
 * Receiver form of loginTextFieldModifier(modifier). The JVM name differs because both forms
 * compile to the same signature.
 */
@JvmName("loginTextFieldModifierOf")
fun Modifier.loginTextFieldModifier(): Modifier = this
    .padding(top = 10.dp)
    .fillMaxWidth()

/**
 * Same spacing as the one-line fields; the caller sets the height.
 */
fun Modifier.multiLineTextFieldModifier(): Modifier = this
    .padding(top = 10.dp)
    .fillMaxWidth()

/**
 * Full width, with a blue outline while the field is focused (or its menu open).
 */
fun Modifier.focusableProfileFieldModifier(isFocused: Boolean): Modifier = composed {
    // composed gives the modifier a composable context, which colorResource needs. When the field
    // is not focused the border is still 1dp wide but transparent, so only its colour changes.
    this
        .fillMaxWidth()
        .border(
            width = 1.dp,
            color = if (isFocused) colorResource(R.color.blue) else Color.Transparent,
            shape = RoundedCornerShape(12.dp)
        )
}
