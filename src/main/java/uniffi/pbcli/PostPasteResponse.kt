/*
 * Wraps a native response object; each method reads one url from it through a cloned handle and
 * lifts the returned RustBuffer as a String. Both can be called in any order, and repeatedly,
 * until the object is destroyed, after which callWithPointer throws.
 */
package uniffi.pbcli

import com.sun.jna.Pointer

/**
 * What the server answered to a posted paste, with the base url it was posted to.
 */
open class PostPasteResponse(pointer: Pointer) : UniffiObject(
    pointer,
    UniffiLib.INSTANCE::uniffi_pbcli_fn_clone_postpasteresponse,
    UniffiLib.INSTANCE::uniffi_pbcli_fn_free_postpasteresponse,
) {
    /**
     * The paste url: the base url with `?id#bs58key`.
     */
    fun toPasteUrl(): String = FfiConverterString.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_pbcli_fn_method_postpasteresponse_to_paste_url(ptr, it) }
    })

    /**
     * The url that deletes the paste: the base url with `?pasteid=id&deletetoken=token`.
     */
    fun toDeleteUrl(): String = FfiConverterString.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_pbcli_fn_method_postpasteresponse_to_delete_url(ptr, it) }
    })

    companion object
}
