/*
 * Converts ULong to and from signed Long by reinterpreting the same 64 bits, stored as 8 buffer
 * bytes.
 */
package uniffi.pbcli

import java.nio.ByteBuffer

public object FfiConverterULong: FfiConverter<ULong, Long> {
    override fun lift(value: Long): ULong {
        // For example, -1L lifts to ULong.MAX_VALUE, and lower turns that back into -1L.
        return value.toULong()
    }

    override fun read(buf: ByteBuffer): ULong {
        return lift(buf.getLong())
    }

    override fun lower(value: ULong): Long {
        return value.toLong()
    }

    override fun allocationSize(value: ULong) = 8uL

    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(value.toLong())
    }
}
