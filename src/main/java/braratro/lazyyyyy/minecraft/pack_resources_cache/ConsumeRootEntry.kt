/*
 * Handles one entry found under a pack root. It drops entries whose top-level name is blacklisted,
 * then sends directories to consumeRootDirectory and files to consumeFile.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlin.io.path.name
import kotlinx.coroutines.CoroutineScope

context(scope: CoroutineScope)
internal suspend fun VanillaPackResourcesCache.consumeRootEntry(
    root: Path,
    blacklisted: Set<String>,
    strategy: CachingStrategy.PackRoot,
    path: Path,
) {
    // For root /pack and path /pack/assets/x.png, the relative path is assets/x.png, so "assets"
    // is checked against blacklisted.
    val relativePath = root.relativize(path)
    // Skip entries whose top-level directory is blacklisted
    if (relativePath.firstOrNull()?.name in blacklisted) return
    if (path.isDirectory()) consumeRootDirectory(scope, path, strategy)
    else consumeFile(scope, path, strategy)
}
