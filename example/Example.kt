// Stand-in for the game's part: creates both caches over a pack folder and prints what they answer.
// Arguments: PACK_FOLDER KEY DIRECTORY CACHE_FILE
import braratro.lazyyyyy.minecraft.pack_resources_cache.GenericPackResourcesCache
import braratro.lazyyyyy.minecraft.pack_resources_cache.VanillaPackResourcesCache
import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.minecraft.server.packs.PackType

/**
 * Both caches launch their jobs in this scope, so runBlocking returns only after they finish,
 * including the cache file write.
 */
fun main(args: Array<String>) = runBlocking(Dispatchers.IO) {
    // Fewer than four arguments make the destructuring throw ArrayIndexOutOfBoundsException.
    val (folder, key, directory, cacheFile) = args
    val pack = Path.of(folder)
    // Only type folders that the pack has, as the game would list them
    val pathsForType = mapOf(
        PackType.CLIENT_RESOURCES to listOf(pack.resolve("assets")),
        PackType.SERVER_DATA to listOf(pack.resolve("data")),
    ).mapValues { (_, paths) -> paths.filter { it.isDirectory() } }
    val vanilla = VanillaPackResourcesCache(listOf(pack), pathsForType, this)
    val generic = GenericPackResourcesCache(listOf(pack), Path.of(cacheFile), this)
    // Each answer first waits for that cache's job.
    for ((name, cache) in listOf("vanilla" to vanilla, "generic" to generic)) {
        println("$name getResource($key): ${cache.getResource(key)}")
        println("$name listResources($directory): ${cache.listResources(directory).keys.sorted()}")
    }
    // Waits until the generic cache has completed the namespaces of every type.
    PackType.entries.forEach { println("generic namespaces of $it: ${generic.getNamespaces(it).sorted()}") }
}
