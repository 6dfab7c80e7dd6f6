/*
 * Lists the direct children of the strategy's root and handles them through the concurrent flow.
 * Subdirectories go to consumeResourceDirectory, which receives the shared directoryToFiles map
 * and the strategy. Plain files go to consumeFile with the scope from the context.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow
import braratro.lazyyyyy.util.collect
import braratro.lazyyyyy.util.concurrent

context(scope: CoroutineScope)
internal suspend fun PackResourcesCache.consumePackTypeDirectories(
    strategy: CachingStrategy,
    directoryToFiles: ConcurrentHashMap<String, MutableMap<Path, String>>,
) {
    // Only the immediate children of root are listed here, and nothing in this function recurses.
    strategy.root.listDirectoryEntries()
        .asFlow()
        .concurrent()
        .collect { path ->
            if (path.isDirectory()) consumeResourceDirectory(path, directoryToFiles, strategy)
            else consumeFile(scope, path, strategy)
        }
}
