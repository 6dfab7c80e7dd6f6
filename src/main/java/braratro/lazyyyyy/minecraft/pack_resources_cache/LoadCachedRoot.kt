/*
 * Loads one cached entry into the cache. It finds the current root whose hash is the entry's key,
 * then has the cache load the entry's files and each of its directory listings into the shared
 * map, all within the given scope.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import com.google.common.collect.HashBiMap
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class LoadCachedRoot(
    private val rootHashes: Deferred<HashBiMap<Path, String>>,
    private val scope: CoroutineScope,
    private val receiver: GenericPackResourcesCache,
    private val directoryToFiles: ConcurrentHashMap<String, MutableMap<Path, String>>
) : suspend (Map.Entry<String, PackResourcesCacheDataEntry>) -> Unit {
    override suspend fun invoke(entry: Map.Entry<String, PackResourcesCacheDataEntry>) {
        // A cached root that no current root hashes to is stale
        val root = rootHashes.await().inverse()[entry.key] ?: return
        // The scope is the receiver for both load calls.
        with(scope) {
            receiver.loadCacheEntry(entry.value, root)
            entry.value.directoryToFiles.forEach { receiver.loadCacheDirectory(directoryToFiles, root, it) }
        }
    }
}
