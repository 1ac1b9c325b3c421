/*
 * Turns raw department records into department models in the current app language. It uses the En
 * title and doctor alias when the stored language tag equals the EN code, and the So variants
 * otherwise.
 */
package io.galvilio.somdoctor.data.mappers

import io.galvilio.somdoctor.data.model.local.Locales
import io.galvilio.somdoctor.data.model.remote.DepartmentResponse
import io.galvilio.somdoctor.data.model.remote.DepartmentsResponseRaw
import io.galvilio.somdoctor.data.storage.SharedPrefHelper

class DepartmentsMapper(
    private val sharedPrefHelper: SharedPrefHelper
) : Mapper<List<DepartmentsResponseRaw>, List<DepartmentResponse>> {
    override fun map(input: List<DepartmentsResponseRaw>): List<DepartmentResponse> {
        // The tag is read once per call, so a language change only shows on the next map call. Any
        // tag not equal to the EN code selects the So fields.
        val isEnglish = sharedPrefHelper.appLangTag == Locales.EN.code
        val output = mutableListOf<DepartmentResponse>()
        input.forEach {
            val id = it.fields.departmentId
            val title = if (isEnglish) it.fields.departmentTitleEn else it.fields.departmentTitleSo
            val alias = if (isEnglish) it.fields.doctorAliasEn else it.fields.doctorAliasSo
            val doctorsId = it.fields.doctorIds
            val departmentResponse = DepartmentResponse(id, title, alias, doctorsId)
            output.add(departmentResponse)
        }
        return output
    }
}
