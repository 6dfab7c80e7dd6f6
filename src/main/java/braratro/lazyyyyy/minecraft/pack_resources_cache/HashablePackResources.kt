/*
 * Lets a resources object report an optional hash as raw bytes.
 */
package braratro.lazyyyyy.minecraft.pack_resources_cache

public interface HashablePackResources {
    public fun `lazyyyyy$getHash`(): ByteArray?
}
