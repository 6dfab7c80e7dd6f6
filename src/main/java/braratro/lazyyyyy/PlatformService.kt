package braratro.lazyyyyy

import java.nio.file.Files
import java.nio.file.Path

/**
 * Files.walk includes the path itself, so max always has an element.
 */
object PlatformService {
    // Adding or removing a file touches its directory, so the newest time under the path changes
    fun getPathHash(path: Path): String = Files.walk(path).use { paths ->
        "$path@" + paths.map { Files.getLastModifiedTime(it) }.max(Comparator.naturalOrder()).get()
    }
}
