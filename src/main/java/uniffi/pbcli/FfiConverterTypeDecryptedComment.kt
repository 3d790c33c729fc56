/*
 * Encodes a DecryptedComment as its comment text followed by its optional nickname, with no count
 * or length prefix of its own. Reading takes the fields back in the same order.
 */
package uniffi.pbcli

import java.nio.ByteBuffer

public object FfiConverterTypeDecryptedComment : FfiConverterRustBuffer<DecryptedComment> {
    override fun allocationSize(value: DecryptedComment) =
        (
            FfiConverterString.allocationSize(value.comment)
        ) + (
            FfiConverterOptionalString.allocationSize(value.nickname)
        )

    override fun read(buf: ByteBuffer): DecryptedComment =
        DecryptedComment(
            comment = FfiConverterString.read(buf),
            nickname = FfiConverterOptionalString.read(buf),
        )

    override fun write(
        value: DecryptedComment,
        buf: ByteBuffer,
    ) {
        // The field order here must match read, since the buffer carries no field names.
        FfiConverterString.write(value.comment, buf)
        FfiConverterOptionalString.write(value.nickname, buf)
    }
}
