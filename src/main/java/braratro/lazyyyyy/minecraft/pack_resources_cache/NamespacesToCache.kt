/*
 * Reads the finished namespace set for each PackType from the receiver.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import kotlinx.coroutines.CoroutineScope
import net.minecraft.server.packs.PackType

internal class NamespacesToCache(
    private val receiver: GenericPackResourcesCache
) : suspend (CoroutineScope) -> Map<PackType, Set<String>> {
    /**
     * getCompleted throws if any namespace lookup is still pending, so call this only after all of
     * them finish.
     */
    override suspend fun invoke(scope: CoroutineScope): Map<PackType, Set<String>> = receiver.namespaces.mapValues {
        it.value.getCompleted()
    }
}
