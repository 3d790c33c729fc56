/*
 * Encodes PasteFormat as a 4-byte integer equal to its ordinal plus one.
 */
package uniffi.pbcli

import java.nio.ByteBuffer

object FfiConverterTypePasteFormat: FfiConverterRustBuffer<PasteFormat> {
    override fun read(buf: ByteBuffer) = try {
        // Tag 1 gives values()[0]. Tag 0 indexes -1, and the resulting out-of-bounds exception is
        // rethrown as RuntimeException.
        PasteFormat.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: PasteFormat) = 4uL

    override fun write(value: PasteFormat, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
