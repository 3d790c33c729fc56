/*
 * Holds the plain paste text and an optional attachment with its name, as passed to and from the
 * native library.
 */
package uniffi.pbcli

/**
 * Field order matters: FfiConverterTypeDecryptedPaste reads and writes paste, attachment, then
 * attachmentName.
 */
data class DecryptedPaste(
    var paste: String,
    var attachment: String?,
    var attachmentName: String?,
) {
    companion object
}
