/*
 * Converts a nullable String for the native calls by putting a tag byte before the string's own
 * encoding.
 */
package uniffi.pbcli

import java.nio.ByteBuffer

/**
 * A tag byte, 0 for null and 1 for present, with the string following only when present.
 */
public object FfiConverterOptionalString : FfiConverterRustBuffer<String?> {
    override fun read(buf: ByteBuffer): String? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterString.read(buf)
    }

    /**
     * For example null takes 1 byte, and a present string 1 byte plus FfiConverterString's own
     * bound.
     */
    override fun allocationSize(value: String?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterString.allocationSize(value)

    override fun write(value: String?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterString.write(value, buf)
        }
    }
}
