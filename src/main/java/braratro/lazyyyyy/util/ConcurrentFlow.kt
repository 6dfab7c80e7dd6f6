package braratro.lazyyyyy.util

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * A flow whose elements are each handled in a coroutine of their own. It is not a Flow, so that
 * collect with a lambda always means the concurrent collect below.
 */
internal class ConcurrentFlow<T>(val flow: Flow<T>)

internal fun <T> Flow<T>.concurrent(): ConcurrentFlow<T> = ConcurrentFlow(this)

// Returns when the action has finished for every element
internal suspend fun <T> ConcurrentFlow<T>.collect(action: suspend (T) -> Unit) = coroutineScope {
    /**
     * Each action is a child of coroutineScope; a failing action cancels the others and the
     * failure is rethrown.
     */
    flow.collect { launch { action(it) } }
}

/**
 * Inner flows are collected concurrently, so the order of values is not fixed.
 */
internal fun <T, R> ConcurrentFlow<T>.flatMap(transform: suspend (T) -> Flow<R>): ConcurrentFlow<R> =
    channelFlow { collect { transform(it).collect { value -> send(value) } } }.concurrent()

/**
 * With concurrent steps the result is order-independent only for a commutative operation, such as
 * a sum.
 */
internal suspend fun <T, R> ConcurrentFlow<T>.fold(initial: R, operation: suspend (acc: R, value: T) -> R): R {
    val accumulator = AtomicReference(initial)
    collect(ConcurrentFoldStep(accumulator, operation))
    return accumulator.get()
}
