/*
 * Passes Paste objects across the boundary as native pointers, using the same scheme as Api. The
 * 8-byte buffer form holds the pointer value from lower, and read rebuilds a Paste through lift.
 */
package uniffi.pbcli

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypePaste: FfiConverter<Paste, Pointer> {
    override fun lower(value: Paste): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Paste {
        return Paste(value)
    }

    override fun read(buf: ByteBuffer): Paste {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Fixed at 8 for every Paste, matching the one 8-byte putLong in write.
     */
    override fun allocationSize(value: Paste) = 8UL

    override fun write(value: Paste, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
