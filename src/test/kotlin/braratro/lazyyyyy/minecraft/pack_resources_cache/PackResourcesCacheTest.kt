/*
 * Checks both caches against small packs written to a temporary folder, where each file's text is
 * its own relative path. The vanilla test reads root files and one client type path. The generic
 * test builds the same pack three times to show that a second load answers from the cache file and
 * that the file stops being trusted once the pack changes.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

import com.google.gson.Gson
import java.nio.file.Path
import kotlin.io.path.createParentDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import net.minecraft.server.packs.PackType
import org.junit.jupiter.api.io.TempDir

class PackResourcesCacheTest {
    @TempDir
    lateinit var dir: Path

    private fun file(path: String) = dir.resolve(path).createParentDirectories().also { it.writeText(path) }

    @Test
    fun vanillaPackAnswersFromRootsAndTypePaths() = runBlocking {
        val root = dir.resolve("root")
        val mcmeta = file("root/pack.mcmeta")
        val sub = file("root/sub/x.txt")
        file("root/assets/other/hidden.txt")
        val stone = file("types/assets/minecraft/textures/block/stone.png")
        // Only client resources get a type path, so the root's assets folder is never read.
        val types = mapOf(PackType.CLIENT_RESOURCES to listOf(dir.resolve("types/assets")))
        val cache = VanillaPackResourcesCache(listOf(root), types, this)

        assertEquals(mcmeta, cache.getResource("pack.mcmeta"))
        assertEquals(sub, cache.getResource("sub/x.txt"))
        assertEquals(stone, cache.getResource("assets/minecraft/textures/block/stone.png"))
        // stone lies under types/assets, yet its key starts with assets, and listing a parent
        // directory includes it.
        assertEquals(mapOf(stone to "assets/minecraft/textures/block/stone.png"), cache.listResources("assets/minecraft/textures"))
        // Top-level type directories are read through the type paths only
        assertNull(cache.getResource("assets/other/hidden.txt"))
        // A directory with no files has no entry, so the answer is an empty map rather than null.
        assertEquals(emptyMap(), cache.listResources("assets/missing"))
    }

    @Test
    fun genericPackKeepsItsListingInTheCacheFile() = runBlocking {
        val root = dir.resolve("pack")
        val mcmeta = file("pack/pack.mcmeta")
        val icon = file("pack/assets/ns/icon.png")
        file("pack/data/other/x.json")
        val cacheFile = dir.resolve("cache.json")
        val first = GenericPackResourcesCache(listOf(root), cacheFile, this)
        assertEquals(icon, first.getResource("assets/ns/icon.png"))
        // Only pack/assets/ns exists, so the client namespaces are just ns.
        assertEquals(setOf("ns"), first.getNamespaces(PackType.CLIENT_RESOURCES))

        // An entry that only the file holds shows that the second load reads the file
        val data = Gson().fromJson(cacheFile.readText(), PackResourcesCacheData::class.java)
        // Maps the made-up key to pack.mcmeta, relative to the pack's single root.
        data.roots.values.single().files["only/in/file"] = "pack.mcmeta"
        cacheFile.writeText(Gson().toJson(data))
        val second = GenericPackResourcesCache(listOf(root), cacheFile, this)
        assertEquals(mcmeta, second.getResource("only/in/file"))
        assertEquals(mapOf(icon to "assets/ns/icon.png"), second.listResources("assets/ns"))
        // The hashes match the file exactly, so the namespaces come from it; data/other gives
        // other.
        assertEquals(setOf("other"), second.getNamespaces(PackType.SERVER_DATA))

        // A new file changes the root's hash, so the root is scanned again
        val added = file("pack/assets/ns/added.png")
        val third = GenericPackResourcesCache(listOf(root), cacheFile, this)
        assertEquals(added, third.getResource("assets/ns/added.png"))
        // The rescan rebuilds the root from disk, so the key that only the file held is gone.
        assertNull(third.getResource("only/in/file"))
    }
}
