/*
 * Turns one pack-type entry into a flow that pairs the entry's type with each of its listed paths,
 * in list order; an empty list gives an empty flow.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

import net.minecraft.server.packs.PackType

internal class PackTypeEntryMapper :
    suspend (Map.Entry<PackType, List<Path>>) -> Flow<Pair<PackType, Path>> {
    override suspend fun invoke(entry: Map.Entry<PackType, List<Path>>): Flow<Pair<PackType, Path>> =
        PackTypePathFlow(entry.value.asFlow(), entry.key)
}
