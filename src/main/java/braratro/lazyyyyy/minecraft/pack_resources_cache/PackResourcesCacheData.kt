package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.util.concurrent.ConcurrentHashMap
import net.minecraft.server.packs.PackType

// The cache file: the listing of each root, keyed by the root's hash
internal data class PackResourcesCacheData(
    val namespaces: Map<PackType, Set<String>>,
    val roots: Map<String, PackResourcesCacheDataEntry>,
)

// Paths are relative to the root; directoryToFiles maps a directory to (path -> file key)
internal data class PackResourcesCacheDataEntry(
    val files: MutableMap<String, String> = ConcurrentHashMap(),
    val directoryToFiles: MutableMap<String, MutableMap<String, String>> = ConcurrentHashMap(),
)
