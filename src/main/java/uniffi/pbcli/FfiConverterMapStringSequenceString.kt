/*
 * Serializes a map from strings to string lists into a byte buffer and back. The layout is a
 * 4-byte entry count, then each key followed by its list, and the size, write and read steps all
 * walk entries in that layout.
 */
package uniffi.pbcli

import java.nio.ByteBuffer

public object FfiConverterMapStringSequenceString : FfiConverterRustBuffer<Map<String, List<String>>> {
    override fun allocationSize(value: Map<String, List<String>>): ULong {
        // This is the count prefix written by putInt, so an empty map needs exactly 4 bytes.
        val spaceForMapSize = 4UL
        val sizeForAll =
            value.entries.sumOf { (k, v) ->
                FfiConverterString.allocationSize(k) +
                    FfiConverterSequenceString.allocationSize(v)
            }

        return spaceForMapSize + sizeForAll
    }

    override fun read(buf: ByteBuffer): Map<String, List<String>> {
        val len = buf.getInt()
        return buildMap<String, List<String>>(len) {
            repeat(len) {
                // A key that appears twice keeps the list read last.
                this[FfiConverterString.read(buf)] =
                    FfiConverterSequenceString.read(buf)
            }
        }
    }

    override fun write(
        value: Map<String, List<String>>,
        buf: ByteBuffer,
    ) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterSequenceString.write(v, buf)
        }
    }
}
