/*
 * Restores file entries from cached data. Each stored relative path is resolved against root and
 * recorded in pathToRoot. It is then published in files, keyed by the cache key, as an already
 * completed deferred.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow
import braratro.lazyyyyy.util.collect
import braratro.lazyyyyy.util.concurrent

context(_: CoroutineScope)
internal suspend fun PackResourcesCache.loadCacheEntry(entry: PackResourcesCacheDataEntry, root: Path) {
    entry.files
        .asSequence()
        .asFlow()
        .concurrent()
        .collect { (key, value) ->
            val path = root.resolve(value)
            pathToRoot[path] = root
            // The deferred is created completed, so awaiting it returns the path at once.
            files[key] = CompletableDeferred(path)
        }
}
