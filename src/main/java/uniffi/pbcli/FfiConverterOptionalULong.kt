/*
 * Encodes a nullable ULong as a one-byte tag (0 for null, 1 for present), followed by the
 * FfiConverterULong encoding only when a value is present.
 */
package uniffi.pbcli

import java.nio.ByteBuffer

object FfiConverterOptionalULong: FfiConverterRustBuffer<ULong?> {
    override fun read(buf: ByteBuffer): ULong? {
        // Any tag byte other than 0 is read as present, so read accepts more tag values than write
        // ever produces.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterULong.read(buf)
    }

    override fun allocationSize(value: ULong?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterULong.allocationSize(value)
        }
    }

    override fun write(value: ULong?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterULong.write(value, buf)
        }
    }
}
