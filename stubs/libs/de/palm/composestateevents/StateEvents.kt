// Stand-in for the compose-state-events library (de.palm.composestateevents), which is not served
// here. A small replacement written from this project's calls: one-shot UI events kept in view
// state, and EventEffect to handle them once.
package de.palm.composestateevents

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState

/**
 * An event without content: either triggered or consumed.
 */
sealed interface StateEvent {
    object Triggered : StateEvent
    object Consumed : StateEvent
}

val triggered: StateEvent = StateEvent.Triggered

val consumed: StateEvent = StateEvent.Consumed

/**
 * An event that carries content while triggered. Each triggered(...) call makes a new instance, so
 * the same content triggered twice is handled twice.
 */
sealed interface StateEventWithContent<out T>

class StateEventWithContentTriggered<T>(val content: T) : StateEventWithContent<T>

object StateEventWithContentConsumed : StateEventWithContent<Nothing>

fun <T> triggered(content: T): StateEventWithContent<T> = StateEventWithContentTriggered(content)

fun <T> consumed(): StateEventWithContent<T> = StateEventWithContentConsumed

/**
 * Runs action once when event is triggered, then calls onConsumed so the owner can reset it.
 */
@Composable
fun EventEffect(event: StateEvent, onConsumed: () -> Unit, action: suspend () -> Unit) {
    val currentOnConsumed by rememberUpdatedState(onConsumed)
    val currentAction by rememberUpdatedState(action)
    LaunchedEffect(event) {
        if (event is StateEvent.Triggered) {
            currentAction()
            currentOnConsumed()
        }
    }
}

/**
 * Runs action with the event's content once when it is triggered, then calls onConsumed.
 */
@Composable
fun <T> EventEffect(
    event: StateEventWithContent<T>,
    onConsumed: () -> Unit,
    action: suspend (T) -> Unit
) {
    val currentOnConsumed by rememberUpdatedState(onConsumed)
    val currentAction by rememberUpdatedState(action)
    LaunchedEffect(event) {
        if (event is StateEventWithContentTriggered<T>) {
            currentAction(event.content)
            currentOnConsumed()
        }
    }
}
