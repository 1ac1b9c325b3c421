/*
 * Checks the login, registration and four booking-step models. Each function returns false at the
 * first required value that is empty, and true otherwise. The functions share no state, so they
 * can be called in any order.
 */
package io.galvilio.somdoctor.utils.validation

import io.galvilio.somdoctor.data.model.local.BookingFirstStepModel
import io.galvilio.somdoctor.data.model.local.BookingFourthStepModel
import io.galvilio.somdoctor.data.model.local.BookingSecondStepModel
import io.galvilio.somdoctor.data.model.local.BookingThirdStepModel
import io.galvilio.somdoctor.data.model.local.LoginModel
import io.galvilio.somdoctor.data.model.local.RegistrationModel

fun registrationValidation(registrationModel: RegistrationModel): Boolean {

    listOf(
        registrationModel.name,
        registrationModel.surName,
        registrationModel.gender,
        registrationModel.number,
        registrationModel.password,
        registrationModel.passwordAgain
    ).forEach {
        // Returning inside forEach exits the whole function. An empty surName, for example, gives
        // false before the later fields are checked.
        if (it.isEmpty()) return false
    }

    // Values that match exactly pass this check.
    if (registrationModel.password != registrationModel.passwordAgain) return false

    return true
}

fun loginValidation(loginModel: LoginModel): Boolean {

    listOf(
        loginModel.number,
        loginModel.password
    ).forEach {
        if (it.isEmpty()) return false
    }

    return true
}

fun bookingStep1Validation(step1Model: BookingFirstStepModel): Boolean {
    listOf(
        step1Model.date,
        step1Model.time
    ).forEach {
        if (it.isEmpty()) return false
    }
    return true
}

fun bookingStep2Validation(step2Model: BookingSecondStepModel): Boolean {
    listOf(
        step2Model.name,
        step2Model.surName,
        step2Model.gender,
        step2Model.number
    ).forEach {
        if (it.isEmpty()) return false
    }

    // age is tested for null, not emptiness, so any non-null age passes, zero included.
    if (step2Model.age == null) return false

    return true
}

fun bookingStep3Validation(step3Model: BookingThirdStepModel): Boolean {
    if (step3Model.info.isEmpty())
        return false

    return true
}

fun bookingStep4Validation(step4Model: BookingFourthStepModel): Boolean {
    // This is the only check for this step, so any non-empty payment number is accepted.
    if (step4Model.numberForPayment.isEmpty())
        return false

    return true
}
