/*
 * Adapts the receiver's directoryToFilesToCache step into a suspend task that takes a coroutine
 * scope and does not use it.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import com.google.common.collect.HashBiMap
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class DirectoryToFilesToCache(
    private val receiver: GenericPackResourcesCache,
    private val roots: ConcurrentHashMap<String, PackResourcesCacheDataEntry>,
    private val rootHashes: Deferred<HashBiMap<Path, String>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // getCompleted throws unless rootHashes has already finished, so schedule this only after
        // that work is done.
        receiver.directoryToFilesToCache(roots, rootHashes.getCompleted())
    }
}
