package braratro.lazyyyyy.util

import java.util.concurrent.atomic.AtomicReference

// Per-element step of fold: replaces the accumulator with the result of the operation
class ConcurrentFoldStep<T, R>(
    private val accumulator: AtomicReference<R>,
    private val operation: suspend (acc: R, value: T) -> R
) : suspend (T) -> Unit {
    /**
     * The operation may suspend between reading the accumulator and setting it.
     */
    override suspend fun invoke(value: T) {
        // Read and set are separate steps, not one atomic update
        accumulator.set(operation(accumulator.get(), value))
    }
}
