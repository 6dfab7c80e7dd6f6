package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path
import kotlin.io.path.listDirectoryEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import net.minecraft.server.packs.PackType
import braratro.lazyyyyy.util.collect
import braratro.lazyyyyy.util.concurrent

/**
 * The game's own pack: files at its roots, and pack type files read from the paths given per type.
 */
internal class VanillaPackResourcesCache(
    val roots: List<Path>,
    val pathsForType: Map<PackType, List<Path>>,
    scope: CoroutineScope,
) : PackResourcesCache() {
    /**
     * The job completes only after both children finish.
     */
    override val job = scope.launch {
        launch(block = ConsumeRoots(this@VanillaPackResourcesCache))
        launch(block = FillDirectoryToFiles(this@VanillaPackResourcesCache))
    }

    // Pack type directories at a root are read through pathsForType instead
    suspend fun consumeRoot(scope: CoroutineScope, root: Path) {
        // "assets" and "data"; entries of these names at a root are skipped.
        val blacklisted = PackType.entries.mapTo(HashSet()) { it.m_10305_() }
        val strategy = CachingStrategy.PackRoot(root)
        with(scope) {
            // collect returns only after every root entry has been handled.
            root.listDirectoryEntries().asFlow().concurrent().collect { consumeRootEntry(root, blacklisted, strategy, it) }
        }
    }

    /**
     * These files get keys but no directory listing.
     */
    fun consumeRootDirectory(scope: CoroutineScope, directory: Path, strategy: CachingStrategy) =
        forEachFile(directory) { consumeFile(scope, it, strategy) }
}
