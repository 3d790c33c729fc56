/*
 * Passes PostCommentResponse objects across the native boundary as raw pointers. Lowering hands
 * over a fresh clone of the object's pointer, and lifting wraps a received pointer in a new
 * object. The buffer forms store the pointer's address as 8 bytes.
 */
package uniffi.pbcli

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypePostCommentResponse : FfiConverter<PostCommentResponse, Pointer> {
    override fun lower(value: PostCommentResponse): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): PostCommentResponse {
        return PostCommentResponse(value)
    }

    override fun read(buf: ByteBuffer): PostCommentResponse {
        // Pointers are transferred as 8-byte values.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: PostCommentResponse) = 8UL

    override fun write(
        value: PostCommentResponse,
        buf: ByteBuffer,
    ) {
        // Pointers are transferred as 8-byte values.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
