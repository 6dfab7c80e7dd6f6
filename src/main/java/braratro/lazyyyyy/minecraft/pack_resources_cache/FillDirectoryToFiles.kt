/*
 * Builds the cache's directory-to-files index. Each pack type's root paths are expanded into
 * (type, path) pairs, and each pair is consumed into one shared map. Only after collection has
 * finished is each directory's files map completed into the cache's CompletableDeferred for that
 * directory.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

import kotlin.collections.asSequence

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow

import braratro.lazyyyyy.util.collect
import braratro.lazyyyyy.util.concurrent
import braratro.lazyyyyy.util.flatMap

internal class FillDirectoryToFiles(private val cache: VanillaPackResourcesCache) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Kept local until the whole flow has been collected, so waiters never see a partly filled
        // map.
        val directoryToFiles = ConcurrentHashMap<String, MutableMap<Path, String>>()
        cache
            .pathsForType
            .asSequence()
            .asFlow()
            .concurrent()
            .flatMap(PackTypeEntryMapper())
            .collect(PackTypeRootConsumer(cache, directoryToFiles))

        // Hand the gathered files to whoever is waiting on each directory
        directoryToFiles.forEach { (directory, files) ->
            cache.directoryToFiles.computeIfAbsent(directory) { CompletableDeferred() }.complete(files)
        }
    }
}
