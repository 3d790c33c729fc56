/*
 * Wraps a native PostCommentResponse handle and frees it through a registered clean action. A call
 * counter starting at 1 stands for the object's own reference. callWithPointer adds one for each
 * call in progress, and destroy or close removes the initial one, so the handle is freed only
 * after both have finished.
 */
package uniffi.pbcli

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class PostCommentResponse :
    Disposable,
    AutoCloseable,
    PostCommentResponseInterface {
    private val wasDestroyed = AtomicBoolean(false)
    private val callCounter = AtomicLong(1L)

    val pointer: Pointer?
    val cleanable: UniffiCleaner.Cleanable

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Builds an object with no handle: its clean action does nothing, and uniffiClonePointer would
     * throw a NullPointerException at pointer!!.
     */
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(null))
    }

    // Runs the block with a cloned pointer while keeping the object alive.
    internal fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Increments the counter by compare-and-set, refusing at 0 or Long.MAX_VALUE. For example,
        // 1 becomes 2 during a call, destroy mid-call drops it to 1, and the end of the call drops
        // it to 0 and frees the handle.
        do {
            val c = callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(c, c + 1L))
        try {
            return block(uniffiClonePointer())
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        destroy()
    }

    override fun destroy() {
        // The flag makes repeated destroy or close calls release the initial reference only once.
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) {
            cleanable.clean()
        }
    }

    fun uniffiClonePointer(): Pointer {
        val status = UniffiRustCallStatus()
        val result = UniffiLib.INSTANCE.uniffi_pbcli_fn_clone_postcommentresponse(pointer!!, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return result
    }

    companion object

    class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            if (pointer != null) {
                val status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_pbcli_fn_free_postcommentresponse(pointer, status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            }
        }
    }
}
