/*
 * Consumes one (pack type, root path) pair by building a CachingStrategy.PackTypeRoot from the
 * path and the type's m_10305_() value. It then has the cache record that root's directories into
 * the shared map.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.coroutineScope

import net.minecraft.server.packs.PackType

internal class PackTypeRootConsumer(
    private val cache: VanillaPackResourcesCache,
    private val directoryToFiles: ConcurrentHashMap<String, MutableMap<Path, String>>,
) : suspend (Pair<PackType, Path>) -> Unit {
    override suspend fun invoke(pair: Pair<PackType, Path>) {
        val (type, packTypeRoot) = pair
        val strategy = CachingStrategy.PackTypeRoot(packTypeRoot, type.m_10305_())
        // coroutineScope returns only after every coroutine started in its block has finished, so
        // this pair is done only then.
        coroutineScope { cache.consumePackTypeDirectories(strategy, directoryToFiles) }
    }
}
