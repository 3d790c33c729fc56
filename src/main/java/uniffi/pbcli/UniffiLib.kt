/*
 * Declares the native functions behind the pbcli bindings and loads the library on first use.
 * Every function takes a UniffiRustCallStatus last, which the native side fills in. Handles are
 * opaque Pointers, while strings and records travel as RustBuffer.ByValue. Each object type has a
 * clone and a free function, the pair that UniffiObject uses to count and release its handle.
 */
package uniffi.pbcli

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * The functions of the pbcli native library that the bindings call. JNA looks for libpbcli on
 * jna.library.path.
 */
internal interface UniffiLib : Library {
    companion object {
        /**
         * Loading is lazy, so the library is looked up on the first native call, and a missing
         * library fails at that call rather than when the class loads.
         */
        internal val INSTANCE: UniffiLib by lazy { Native.load("pbcli", UniffiLib::class.java) }

        /**
         * One cleaner is shared by all native objects.
         */
        internal val CLEANER: UniffiCleaner by lazy { UniffiCleaner.create() }
    }

    fun ffi_pbcli_rustbuffer_alloc(size: Long, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun ffi_pbcli_rustbuffer_free(buf: RustBuffer.ByValue, status: UniffiRustCallStatus)

    fun uniffi_pbcli_fn_clone_api(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_pbcli_fn_free_api(ptr: Pointer, status: UniffiRustCallStatus)
    fun uniffi_pbcli_fn_constructor_api_new(url: RustBuffer.ByValue, opts: RustBuffer.ByValue, status: UniffiRustCallStatus): Pointer
    /**
     * Returns a new response handle, not a buffer, which the caller wraps in PostPasteResponse.
     */
    fun uniffi_pbcli_fn_method_api_post_paste(ptr: Pointer, content: RustBuffer.ByValue, password: RustBuffer.ByValue, opts: RustBuffer.ByValue, status: UniffiRustCallStatus): Pointer
    fun uniffi_pbcli_fn_method_api_get_paste(ptr: Pointer, pasteId: RustBuffer.ByValue, status: UniffiRustCallStatus): Pointer

    fun uniffi_pbcli_fn_clone_paste(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_pbcli_fn_free_paste(ptr: Pointer, status: UniffiRustCallStatus)
    fun uniffi_pbcli_fn_method_paste_decrypt(ptr: Pointer, bs58Key: RustBuffer.ByValue, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_pbcli_fn_method_paste_decrypt_with_password(ptr: Pointer, bs58Key: RustBuffer.ByValue, password: RustBuffer.ByValue, status: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_pbcli_fn_clone_postpasteresponse(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_pbcli_fn_free_postpasteresponse(ptr: Pointer, status: UniffiRustCallStatus)
    fun uniffi_pbcli_fn_method_postpasteresponse_to_paste_url(ptr: Pointer, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_pbcli_fn_method_postpasteresponse_to_delete_url(ptr: Pointer, status: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_pbcli_fn_clone_postcommentresponse(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_pbcli_fn_free_postcommentresponse(ptr: Pointer, status: UniffiRustCallStatus)
}
