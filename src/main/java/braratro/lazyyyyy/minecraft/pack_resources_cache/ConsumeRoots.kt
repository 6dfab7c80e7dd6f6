/*
 * Sends every path in the cache's roots through the util concurrent() flow stage and hands each
 * one to a ConsumeRootAction bound to the caller's scope.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow

import braratro.lazyyyyy.util.collect
import braratro.lazyyyyy.util.concurrent

internal class ConsumeRoots(private val cache: VanillaPackResourcesCache) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        cache.roots.asFlow().concurrent().collect(ConsumeRootAction(cache, scope))
    }
}
