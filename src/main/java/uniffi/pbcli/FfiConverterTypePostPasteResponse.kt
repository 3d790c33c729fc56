/*
 * Moves PostPasteResponse objects across the native boundary as pointers. lift and lower convert
 * directly, while read and write carry the address as an 8-byte long.
 */
package uniffi.pbcli

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypePostPasteResponse: FfiConverter<PostPasteResponse, Pointer> {
    override fun lower(value: PostPasteResponse): Pointer {
        // write goes through lower, so each written value also takes its address from
        // uniffiClonePointer.
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): PostPasteResponse {
        // Wraps the given pointer in a new PostPasteResponse, and read builds its result the same
        // way from the long it reads.
        return PostPasteResponse(value)
    }

    override fun read(buf: ByteBuffer): PostPasteResponse {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: PostPasteResponse) = 8uL

    override fun write(value: PostPasteResponse, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
