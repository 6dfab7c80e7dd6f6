/*
 * A cold flow: each time it is collected, it collects the source path flow again and tags every
 * path with the given pack type through PackTypePathCollector.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import net.minecraft.server.packs.PackType

internal class PackTypePathFlow(
    private val source: Flow<Path>,
    private val type: PackType,
) : Flow<Pair<PackType, Path>> {
    override suspend fun collect(collector: FlowCollector<Pair<PackType, Path>>) {
        source.collect(PackTypePathCollector(collector, type))
    }
}
