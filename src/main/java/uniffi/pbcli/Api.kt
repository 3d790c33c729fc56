/*
 * Wraps the native Api object: the constructor lowers the url and Opts into RustBuffers and gets
 * back a handle. Each method lowers its arguments, calls the native function on a cloned handle
 * through callWithPointer, and lifts the result. An error status becomes a PasteException via
 * uniffiRustCallWithError. The results, PostPasteResponse or Paste, are native objects in turn
 * that the caller can close early.
 */
package uniffi.pbcli

import com.sun.jna.Pointer

/**
 * A paste server at a base url, with the options that the library's API::new(url, opts) takes.
 */
open class Api(pointer: Pointer) : UniffiObject(
    pointer,
    UniffiLib.INSTANCE::uniffi_pbcli_fn_clone_api,
    UniffiLib.INSTANCE::uniffi_pbcli_fn_free_api,
) {
    /**
     * The constructor has no PasteException type, so a failure here surfaces as InternalException
     * from uniffiRustCall.
     */
    constructor(url: String, opts: Opts) : this(
        uniffiRustCall {
            UniffiLib.INSTANCE.uniffi_pbcli_fn_constructor_api_new(
                FfiConverterString.lower(url), FfiConverterTypeOpts.lower(opts), it)
        }
    )

    /**
     * Encrypts `content` with a new key and `password`, and posts it.
     *
     * Returns a [PostPasteResponse] on success, otherwise throws a [PasteException].
     */
    @Throws(PasteException::class)
    fun postPaste(content: DecryptedPaste, password: String, opts: Opts): PostPasteResponse =
        FfiConverterTypePostPasteResponse.lift(callWithPointer { ptr ->
            uniffiRustCallWithError(PasteException) {
                UniffiLib.INSTANCE.uniffi_pbcli_fn_method_api_post_paste(ptr,
                    FfiConverterTypeDecryptedPaste.lower(content),
                    FfiConverterString.lower(password),
                    FfiConverterTypeOpts.lower(opts), it)
            }
        })

    /**
     * Fetches the still encrypted paste `pasteId`.
     *
     * Returns a [Paste] on success, otherwise throws a [PasteException].
     */
    @Throws(PasteException::class)
    fun getPaste(pasteId: String): Paste =
        FfiConverterTypePaste.lift(callWithPointer { ptr ->
            uniffiRustCallWithError(PasteException) {
                UniffiLib.INSTANCE.uniffi_pbcli_fn_method_api_get_paste(ptr, FfiConverterString.lower(pasteId), it)
            }
        })

    companion object
}
