/*
 * Serializes a DecryptedPaste field by field into a shared ByteBuffer: paste as a string, then
 * attachment and attachmentName as optional strings.
 */
package uniffi.pbcli

import java.nio.ByteBuffer

object FfiConverterTypeDecryptedPaste: FfiConverterRustBuffer<DecryptedPaste> {
    override fun read(buf: ByteBuffer): DecryptedPaste {
        // Arguments are evaluated in the order written, so fields are consumed in the same
        // sequence write emits them. Reordering either side would misread every following byte.
        return DecryptedPaste(
            paste = FfiConverterString.read(buf),
            attachment = FfiConverterOptionalString.read(buf),
            attachmentName = FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * This is a sum of per-field estimates, and the paste part overshoots because
     * FfiConverterString reserves three bytes per UTF-16 code unit.
     */
    override fun allocationSize(value: DecryptedPaste) = (
            FfiConverterString.allocationSize(value.paste) +
            FfiConverterOptionalString.allocationSize(value.attachment) +
            FfiConverterOptionalString.allocationSize(value.attachmentName)
    )

    override fun write(value: DecryptedPaste, buf: ByteBuffer) {
        FfiConverterString.write(value.paste, buf)
        FfiConverterOptionalString.write(value.attachment, buf)
        FfiConverterOptionalString.write(value.attachmentName, buf)
    }
}
