/*
 * Converts a map from strings to DecryptedComment values to and from a byte buffer. The layout is
 * a 4-byte entry count followed by each key and then its comment record.
 */
package uniffi.pbcli

import java.nio.ByteBuffer

public object FfiConverterMapStringTypeDecryptedComment :
    FfiConverterRustBuffer<Map<String, DecryptedComment>> {
    override fun allocationSize(value: Map<String, DecryptedComment>): ULong {
        val spaceForMapSize = 4UL
        val sizeForAll =
            value.entries.sumOf { (k, v) ->
                FfiConverterString.allocationSize(k) +
                    FfiConverterTypeDecryptedComment.allocationSize(v)
            }

        // The result must equal the bytes write emits, so that a buffer sized from it fits the
        // encoded map.
        return spaceForMapSize + sizeForAll
    }

    override fun read(buf: ByteBuffer): Map<String, DecryptedComment> {
        val len = buf.getInt()
        return buildMap<String, DecryptedComment>(len) {
            repeat(len) {
                // The key is read before its value, mirroring write, and a key seen twice keeps
                // the later comment.
                this[FfiConverterString.read(buf)] =
                    FfiConverterTypeDecryptedComment.read(buf)
            }
        }
    }

    override fun write(
        value: Map<String, DecryptedComment>,
        buf: ByteBuffer,
    ) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterTypeDecryptedComment.write(v, buf)
        }
    }
}
