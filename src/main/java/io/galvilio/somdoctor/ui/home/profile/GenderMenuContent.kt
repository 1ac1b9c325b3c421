/*
 * Renders one dropdown item per gender option; picking one stores it in the local selection and in
 * the view model, closes the menu, then requests a user data update.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.theme.rubik

class GenderMenuContent(
    private val optionList: List<String>,
    private val viewModel: ProfileViewModel,
    private val selectedOption: MutableState<String>,
    private val isExpanded: MutableState<Boolean>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // An empty option list renders no items; in each click, onGenderChanged runs before
        // updateUserData is requested.
        optionList.forEach { option ->
            DropdownMenuItem(
                onClick = {
                    selectedOption.value = option
                    viewModel.onGenderChanged(option)
                    isExpanded.value = false
                    viewModel.updateUserData()
                }
            ) {
                Text(
                    text = option,
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = rubik,
                    textAlign = TextAlign.Start
                )
            }
        }
    }
}
