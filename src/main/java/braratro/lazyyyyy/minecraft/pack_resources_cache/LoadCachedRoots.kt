/*
 * Restores cached roots by streaming every entry of cachedData.roots as a flow through the
 * concurrent helper into one LoadCachedRoot collector. That collector gets the scope, the
 * receiver, the pending root hashes and the directoryToFiles map, which is a ConcurrentHashMap so
 * it can be shared.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import com.google.common.collect.HashBiMap
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.asFlow
import braratro.lazyyyyy.util.collect
import braratro.lazyyyyy.util.concurrent

internal class LoadCachedRoots(
    private val cachedData: PackResourcesCacheData,
    private val rootHashes: Deferred<HashBiMap<Path, String>>,
    private val receiver: GenericPackResourcesCache,
    private val directoryToFiles: ConcurrentHashMap<String, MutableMap<Path, String>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        cachedData.roots.asSequence().asFlow().concurrent().collect(
            LoadCachedRoot(
                rootHashes,
                scope,
                receiver,
                directoryToFiles
            )
        )
    }
}
