/*
 * Wraps the cache's consumeRoot as a suspend function value that takes a root path and always
 * passes the same coroutine scope along with it.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path

import kotlinx.coroutines.CoroutineScope

internal class ConsumeRootAction(
    private val cache: VanillaPackResourcesCache,
    private val scope: CoroutineScope,
) : suspend (Path) -> Unit {
    override suspend fun invoke(root: Path) {
        cache.consumeRoot(scope, root)
    }
}
