/*
 * Holds the maps that every cache fills and answers questions from them. A subclass's job fills
 * files, pathToRoot and directoryToFiles. getResource and listResources join that job first, so
 * they see the finished maps, and then await the stored deferred.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

internal abstract class PackResourcesCache {
    val files = ConcurrentHashMap<String, Deferred<Path>>()
    val pathToRoot = ConcurrentHashMap<Path, Path>()
    val directoryToFiles = ConcurrentHashMap<String, CompletableDeferred<Map<Path, String>>>()

    // Reads the pack; answers wait for it
    abstract val job: Job

    suspend fun getResource(key: String): Path? {
        job.join()
        return files[key]?.await()
    }

    suspend fun listResources(directory: String): Map<Path, String> {
        job.join()
        return directoryToFiles[directory]?.await() ?: emptyMap()
    }

    /**
     * Records the root first, so that entryFor can later make the path relative; the deferred is
     * created already complete.
     */
    fun consumeFile(scope: CoroutineScope, path: Path, strategy: CachingStrategy) {
        pathToRoot[path] = strategy.root
        files[strategy.key(path)] = CompletableDeferred(path)
    }

    // Each file below path is listed in every directory from path down to its own
    suspend fun consumeResourceDirectory(
        path: Path,
        directoryToFiles: ConcurrentHashMap<String, MutableMap<Path, String>>,
        strategy: CachingStrategy,
    ) = coroutineScope {
        forEachFile(path) { file ->
            consumeFile(this, file, strategy)
            val key = strategy.key(file)
            // Example: path root/assets with file root/assets/ns/a.png lists the file under the
            // keys of root/assets/ns and root/assets, then stops at root, which lies outside path.
            var directory = file.parent
            while (directory.startsWith(path)) {
                directoryToFiles.computeIfAbsent(strategy.key(directory)) { ConcurrentHashMap() }[file] = key
                directory = directory.parent
            }
        }
    }

    /**
     * Files.walk also yields directories, which are filtered out, and use closes the stream.
     */
    protected fun forEachFile(directory: Path, action: (Path) -> Unit) = Files.walk(directory).use { paths ->
        paths.filter { Files.isRegularFile(it) }.forEach(action)
    }
}
