package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

context(_: CoroutineScope)
internal suspend fun PackResourcesCache.loadCacheDirectory(
    directoryToFiles: ConcurrentHashMap<String, MutableMap<Path, String>>,
    root: Path,
    entry: Map.Entry<String, Map<String, String>>,
) {
    val (key, value) = entry
    // computeIfAbsent creates one map per directory key, so entries sharing a key merge into it,
    // and repeated paths keep the latest value.
    val directoryFiles = directoryToFiles.computeIfAbsent(key) { ConcurrentHashMap() }
    // Cached keys are relative to the root; resolve them and remember which root they belong to
    directoryFiles.putAll(
        value
            .mapKeys { (relativePath) -> root.resolve(relativePath).also { pathToRoot[it] = root } }
    )
}
