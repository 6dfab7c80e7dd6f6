// Stand-in for the game's PackType: only the two pack types and their directory, which the cache uses.
package net.minecraft.server.packs

enum class PackType(private val directory: String) {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    // The game's obfuscated name of getDirectory
    fun m_10305_(): String = directory
}
