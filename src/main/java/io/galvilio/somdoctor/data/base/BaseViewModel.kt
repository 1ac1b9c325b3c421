/*
 * Gives every view model one coroutineScope property, so subclasses launch their work through it
 * instead of naming viewModelScope themselves.
 */
package io.galvilio.somdoctor.data.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope

/**
 * Common parent of the view models. coroutineScope is viewModelScope: it runs on the main
 * dispatcher and is cancelled when the view model is cleared.
 */
abstract class BaseViewModel : ViewModel() {
    val coroutineScope: CoroutineScope
        get() = viewModelScope
}
