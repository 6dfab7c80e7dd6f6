/*
 * Maps each of the receiver's root paths, both ways, to a hex string of the bytes from
 * PlatformService.getPathHash.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import com.google.common.collect.HashBiMap
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlin.text.toHexString
import braratro.lazyyyyy.PlatformService

internal class HashRoots(
    private val receiver: GenericPackResourcesCache
) : suspend (CoroutineScope) -> HashBiMap<Path, String> {
    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun invoke(scope: CoroutineScope): HashBiMap<Path, String> {
        // HashBiMap rejects a value already held by another key, so two roots with equal hashes
        // make this throw.
        return receiver.roots.associateWithTo(HashBiMap.create(receiver.roots.size)) {
            PlatformService.getPathHash(it).toByteArray().toHexString()
        }
    }
}
