/*
 * Governs how long a native handle lives: a counter starts at 1 for the owner, each running call
 * adds one, and destroy or the end of a call takes one away. When it reaches 0 the cleaner frees
 * the handle.
 */
package uniffi.pbcli

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The native handle that Api and PostPasteResponse hold, counted as PostCommentResponse counts
 * its own: each call runs on a clone of the pointer, and the last release frees the object.
 */
abstract class UniffiObject internal constructor(
    private val pointer: Pointer,
    private val clonePointer: (Pointer, UniffiRustCallStatus) -> Pointer,
    free: (Pointer, UniffiRustCallStatus) -> Unit,
) : Disposable, AutoCloseable {
    private val wasDestroyed = AtomicBoolean(false)
    private val callCounter = AtomicLong(1L)

    // The clean action holds the pointer and the free function, never this object.
    private val cleanable: UniffiCleaner.Cleanable =
        UniffiLib.CLEANER.register(this) { uniffiRustCall { free(pointer, it) } }

    internal fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // The compare-and-set loop retries whenever another thread changed the count in between,
        // so a call never starts once the count has reached 0.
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

    override fun destroy() {
        // wasDestroyed makes a second destroy or close a no-op, so the owner's unit is dropped
        // only once; e.g. with one call running the count goes from 2 to 1 here, and that call's
        // finally frees the handle.
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) {
            cleanable.clean()
        }
    }

    @Synchronized
    override fun close() {
        destroy()
    }

    fun uniffiClonePointer(): Pointer = uniffiRustCall { clonePointer(pointer, it) }
}
