/*
 * Passes Api objects across the boundary as raw native pointers. lift wraps a pointer in a new
 * Api, lower takes one from uniffiClonePointer, and the buffer form stores the pointer address as
 * an 8-byte long.
 */
package uniffi.pbcli

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeAPI: FfiConverter<Api, Pointer> {
    override fun lower(value: Api): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Api {
        return Api(value)
    }

    override fun read(buf: ByteBuffer): Api {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Fixed at 8 for every Api, matching the single putLong in write.
     */
    override fun allocationSize(value: Api) = 8UL

    override fun write(value: Api, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
