/*
 * Lists the text formats a paste can be posted with.
 */
package uniffi.pbcli

/**
 * In the library's order, which FfiConverterTypePasteFormat numbers from 1.
 */
enum class PasteFormat {
    PLAINTEXT,
    SYNTAX,
    MARKDOWN;

    companion object
}
