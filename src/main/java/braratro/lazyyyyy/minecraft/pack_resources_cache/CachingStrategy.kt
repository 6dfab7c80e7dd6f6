package braratro.lazyyyyy.minecraft.pack_resources_cache

import java.nio.file.Path

internal sealed class CachingStrategy(val root: Path) {
    // The key a file or directory under root is cached by
    open fun key(path: Path): String = root.relativize(path).joinToString("/")

    /**
     * Keys are relative to the pack root, e.g. "assets/ns/a.png".
     */
    class PackRoot(root: Path) : CachingStrategy(root)

    /**
     * Root is the type folder itself, so the directory name restores the prefix: ".../assets" plus
     * "ns/a.png" gives "assets/ns/a.png".
     */
    class PackTypeRoot(root: Path, private val directory: String) : CachingStrategy(root) {
        override fun key(path: Path): String = "$directory/" + super.key(path)
    }
}
