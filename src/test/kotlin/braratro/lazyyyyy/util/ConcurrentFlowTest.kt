/*
 * Checks that flatMap and fold lose no element under concurrency: 1, 10, 2, 20, 3 and 30 sum to 66
 * in any order.
 */
package braratro.lazyyyyy.util

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking

class ConcurrentFlowTest {
    @Test
    fun flatMapThenFoldSeesEveryElement() = runBlocking {
        val sum = listOf(1, 2, 3).asFlow().concurrent().flatMap { flowOf(it, it * 10) }.fold(0) { acc, value -> acc + value }
        assertEquals(66, sum)
    }
}
