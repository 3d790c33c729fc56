package uniffi.pbcli

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class Paste: Disposable, AutoCloseable, PasteInterface
{

    @Suppress("KDocMissingDocumentation")
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Creates an object without a connected Rust object. Any
     * attempt to actually use an object constructed this way will fail.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // `pointer` is already null here, so the registered clean action frees nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the object's own reference, which destroy() gives up; each running call adds
    // one more. The Rust object is freed only when the count reaches 0.
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement cannot fail: the counter still holds the initial reference,
            // so its count must be >= 1.
            if (this.callCounter.decrementAndGet() == 0.toLong()) {
                this.cleanable.clean()
            }
        }
    }

    // destroy() is already guarded by compareAndSet, so a repeated close() is a no-op.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun<R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c: Long = this.callCounter.get()
            // Zero means destroy() ran and no call is still running, so the Rust object may
            // already be freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stop before the increment could wrap past Long.MAX_VALUE; the loop then ends in the
            // overflow exception.
            if (c == Long.MAX_VALUE) {
                break
            }
            // Check and increment at the same time in order to minimize
            // race condition risk.
            if (this.callCounter.compareAndSet(c, c + 1L)) {
                // Release the call count even if `block()` throws; the last release frees the Rust object.
                try {
                    // The block gets a fresh clone of the pointer, made while this call is
                    // counted, rather than the stored pointer.
                    return block(this.uniffiClonePointer())
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
            }
        } while (true)

        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    fun uniffiClonePointer(): Pointer {
        val _status = UniffiRustCallStatus()
        // Throws NullPointerException for an object built with NoPointer.
        val _result = UniffiLib.INSTANCE.uniffi_pbcli_fn_clone_paste(pointer!!, _status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        return _result
    }

    // Frees the Rust object, if there is one, when the cleaner runs.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer means there is no Rust object to free.
            pointer?.let { ptr ->
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_pbcli_fn_free_paste(ptr, _status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            }
        }
    }

    companion object

    /**
     * Decrypts the paste data with the base58 key `bs58Key`.
     * 
     * Returns a [DecryptedPaste] on success, otherwise throws a [PasteException].
     */@Throws(PasteException::class)override fun `decrypt`(`bs58Key`: kotlin.String): DecryptedPaste {
            return FfiConverterTypeDecryptedPaste.lift(
    callWithPointer {
    val _status = UniffiRustCallStatus()
    val _result = UniffiLib.INSTANCE.uniffi_pbcli_fn_method_paste_decrypt(it,
        FfiConverterString.lower(`bs58Key`),_status)
    // A failed call is turned into the matching PasteException variant and thrown.
    uniffiCheckCallStatus(PasteException, _status)
    _result
    })
    }
    

    /**
     * Decrypts password-protected paste data with the base58 key `bs58Key` and `password`.
     * 
     * Returns a [DecryptedPaste] on success, otherwise throws a [PasteException].
     */@Throws(PasteException::class)override fun `decryptWithPassword`(`bs58Key`: kotlin.String, `password`: kotlin.String): DecryptedPaste {
            return FfiConverterTypeDecryptedPaste.lift(
    callWithPointer {
    val _status = UniffiRustCallStatus()
    val _result = UniffiLib.INSTANCE.uniffi_pbcli_fn_method_paste_decrypt_with_password(it,
        FfiConverterString.lower(`bs58Key`),
        FfiConverterString.lower(`password`),_status)
    uniffiCheckCallStatus(PasteException, _status)
    _result
    })
    }
    
    
}
