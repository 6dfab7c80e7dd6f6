/*
 * Adapts the receiver's filesToCache step in the same way, passing it the shared roots map and the
 * finished root hashes.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import com.google.common.collect.HashBiMap
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class FilesToCache(
    private val receiver: GenericPackResourcesCache,
    private val roots: ConcurrentHashMap<String, PackResourcesCacheDataEntry>,
    private val rootHashes: Deferred<HashBiMap<Path, String>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // getCompleted does not wait and throws if rootHashes is not yet complete.
        receiver.filesToCache(roots, rootHashes.getCompleted())
    }
}
