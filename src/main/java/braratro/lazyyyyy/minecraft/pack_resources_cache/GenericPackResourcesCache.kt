/*
 * Builds a pack's listing from a JSON cache file where it can and rewrites that file afterwards.
 * The job reads the file if present and hashes the roots. It passes the cached data to
 * LoadCachedRoots and scans the roots the file does not cover. It then completes the namespace and
 * directory deferreds that the answers wait on. Last, it turns the shared maps back into
 * root-relative entries keyed by root hash and writes them together with the namespaces.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import com.google.common.collect.HashBiMap
import com.google.gson.Gson
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.path.bufferedReader
import kotlin.io.path.bufferedWriter
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import net.minecraft.server.packs.PackType
import braratro.lazyyyyy.util.collect
import braratro.lazyyyyy.util.concurrent

/**
 * Any other pack: roots whose hash is in the cache file are taken from it, the others are scanned,
 * and the file is then written anew with the current roots.
 */
internal class GenericPackResourcesCache(
    val roots: List<Path>,
    private val cacheFile: Path,
    scope: CoroutineScope,
) : PackResourcesCache() {
    /**
     * Holds one deferred per pack type, which only the job completes, so getNamespaces suspends
     * until then.
     */
    val namespaces = PackType.entries.associateWith { CompletableDeferred<Set<String>>() }

    override val job = scope.launch {
        val gson = Gson()
        // A missing file leaves cachedData null, so every root is scanned and fromFile below is
        // false.
        val cachedData = if (cacheFile.exists()) {
            cacheFile.bufferedReader().use { gson.fromJson(it, PackResourcesCacheData::class.java) }
        } else null
        // Hashing runs alongside reading, and the cached load and the scan filter both await the
        // same result.
        val rootHashes = async(block = HashRoots(this@GenericPackResourcesCache))
        // Both the cached load and the scan fill this local map, and it is published to the shared
        // deferreds only after both have finished.
        val directoryToFiles = ConcurrentHashMap<String, MutableMap<Path, String>>()
        cachedData?.let { LoadCachedRoots(it, rootHashes, this@GenericPackResourcesCache, directoryToFiles)(this) }
        val hashes = rootHashes.await()
        // A root is rescanned when its current hash is not a key of the cached roots, so a pack
        // without a cache file rescans every root.
        roots.filter { cachedData?.roots?.containsKey(hashes[it]) != true }.asFlow().concurrent().collect {
            consumePackTypeDirectories(CachingStrategy.PackRoot(it), directoryToFiles)
        }

        // The cached namespaces hold only when the file lists exactly the current roots
        val fromFile = cachedData?.roots?.keys == hashes.values
        // Example: the file lists h1 while the roots now hash to h1 and h2, so fromFile is false
        // and namespaces are read from disk as the subdirectory names of each root's type
        // directory; a root without that directory adds nothing.
        namespaces.forEach { (type, deferred) ->
            deferred.complete(
                if (fromFile) cachedData!!.namespaces[type].orEmpty()
                else roots.flatMapTo(HashSet()) { root ->
                    root.resolve(type.m_10305_()).takeIf { it.isDirectory() }
                        ?.listDirectoryEntries()?.filter { it.isDirectory() }?.map { it.name }.orEmpty()
                }
            )
        }
        // Directories absent from the map get no deferred, so listResources answers an empty map
        // for them; complete does nothing on a deferred that is already complete.
        directoryToFiles.forEach { (directory, files) ->
            this@GenericPackResourcesCache.directoryToFiles.computeIfAbsent(directory) { CompletableDeferred() }.complete(files)
        }

        // Keyed by root hash; entryFor creates each entry on first use.
        val dataRoots = ConcurrentHashMap<String, PackResourcesCacheDataEntry>()
        // coroutineScope also waits for both launches, so the write below sees every entry; its
        // value is the result of the async.
        val dataNamespaces = coroutineScope {
            launch(block = FilesToCache(this@GenericPackResourcesCache, dataRoots, rootHashes))
            launch(block = DirectoryToFilesToCache(this@GenericPackResourcesCache, dataRoots, rootHashes))
            async(block = NamespacesToCache(this@GenericPackResourcesCache)).await()
        }
        cacheFile.bufferedWriter().use { gson.toJson(PackResourcesCacheData(dataNamespaces, dataRoots), it) }
    }

    /**
     * Every PackType has a deferred, so getValue cannot throw here.
     */
    suspend fun getNamespaces(type: PackType): Set<String> = namespaces.getValue(type).await()

    /**
     * Call this only once the listing is complete, because getCompleted throws on a deferred that
     * is not yet completed.
     */
    fun filesToCache(roots: ConcurrentHashMap<String, PackResourcesCacheDataEntry>, rootHashes: HashBiMap<Path, String>) =
        files.forEach { (key, file) ->
            val (entry, relativePath) = entryFor(roots, rootHashes, file.getCompleted())
            // Example: key assets/ns/icon.png for <root>/assets/ns/icon.png is stored under the
            // root's hash with the relative path assets/ns/icon.png.
            entry.files[key] = relativePath
        }

    fun directoryToFilesToCache(roots: ConcurrentHashMap<String, PackResourcesCacheDataEntry>, rootHashes: HashBiMap<Path, String>) =
        directoryToFiles.forEach { (directory, files) ->
            files.getCompleted().forEach { (path, key) ->
                val (entry, relativePath) = entryFor(roots, rootHashes, path)
                // Only the file path is made relative; the directory key and the file key are kept
                // as they are.
                entry.directoryToFiles.computeIfAbsent(directory) { ConcurrentHashMap() }[relativePath] = key
            }
        }

    // The entry of the path's root, and the path relative to that root
    private fun entryFor(
        roots: ConcurrentHashMap<String, PackResourcesCacheDataEntry>,
        rootHashes: HashBiMap<Path, String>,
        path: Path,
    ): Pair<PackResourcesCacheDataEntry, String> {
        // Throws NoSuchElementException for a path with no recorded root, or for a root with no
        // hash.
        val root = pathToRoot.getValue(path)
        return roots.computeIfAbsent(rootHashes.getValue(root)) { PackResourcesCacheDataEntry() } to root.relativize(path).toString()
    }
}
