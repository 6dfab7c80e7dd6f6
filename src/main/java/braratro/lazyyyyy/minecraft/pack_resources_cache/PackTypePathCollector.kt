/*
 * Wraps a downstream collector so that each emitted path is forwarded as a pair with the fixed
 * pack type, in the same order.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path

import kotlinx.coroutines.flow.FlowCollector

import net.minecraft.server.packs.PackType

internal class PackTypePathCollector(
    private val collector: FlowCollector<Pair<PackType, Path>>,
    private val type: PackType,
) : FlowCollector<Path> {
    override suspend fun emit(value: Path) {
        collector.emit(type to value)
    }
}
