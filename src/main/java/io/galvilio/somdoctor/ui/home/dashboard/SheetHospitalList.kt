/*
 * Fills a lazy list with hospital picker rows; an instance is handed to a LazyColumn as its
 * content lambda. An optional "any hospital" row stands for a null selection, followed by one row
 * per hospital labelled in English or Somali by locale. A row is marked selected by comparing
 * against selectedHospitalId, and a tap reports the hospital, or null, through onSelectedChanged.
 */
package io.galvilio.somdoctor.ui.home.dashboard

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.Hospital
import io.galvilio.somdoctor.utils.extensions.isEnglishLocale

class SheetHospitalList(
    private val hospitalList: List<Hospital>,
    private val searchText: MutableState<String>,
    private val selectedHospitalId: String?,
    private val onSelectedChanged: (Hospital?) -> Unit,
    private val context: Context
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The "any hospital" entry is shown only while no search is narrowing the list
        if (hospitalList.isEmpty() || searchText.value.isBlank()) {
            lazyColumn.item(key = "ANY") {
                HospitalItem(
                    hospitalName = stringResource(R.string.select_any_hospital),
                    hospitalImg = "",
                    isSelected = selectedHospitalId == null,
                    onSelect = { onSelectedChanged(null) }
                )
            }
        }

        // Keying by hospital id keeps each row's state attached to its hospital as filtering
        // reshuffles positions; ids must be unique within the list, since Compose rejects
        // duplicate keys.
        lazyColumn.items(hospitalList.count(), key = { index ->
            hospitalList[index].id
        }) { index ->
            val hospital = hospitalList[index]
            HospitalItem(
                hospitalName = if (context.isEnglishLocale)
                    hospital.nameEn else hospital.nameSo,
                hospitalImg = hospital.logo.firstOrNull()?.url ?: "",
                isSelected = hospital.id == selectedHospitalId,
                onSelect = { onSelectedChanged(hospital) }
            )
        }
    }
}
