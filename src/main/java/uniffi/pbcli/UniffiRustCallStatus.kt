/*
 * Checks the status of every native call: uniffiRustCallWithError creates a fresh status, passes
 * it to the call, and turns a non-zero code into an exception, using the given handler for code 1.
 * uniffiRustCall does the same for calls without an error type of their own.
 */
package uniffi.pbcli

import com.sun.jna.Structure

/**
 * Filled in by every native call: code 0 is success, 1 an error of the call's own error type in
 * error_buf, 2 a panic whose message, if any, is in error_buf.
 */
@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()
}

/**
 * Turns the error buffer of a failed call into the exception to throw.
 */
public interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}

/**
 * For calls that declare no error type: an error from them is unexpected.
 */
object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        // The buffer is freed here because no converter will read it.
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}

internal fun <E : Throwable> uniffiCheckCallStatus(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    status: UniffiRustCallStatus,
) {
    when (status.code.toInt()) {
        0 -> return
        1 -> throw errorHandler.lift(status.error_buf)
        // The message is lifted only when there is one; e.g. len 0 gives the fixed text "Rust
        // panic".
        2 -> throw InternalException(
            if (status.error_buf.len > 0) FfiConverterString.lift(status.error_buf) else "Rust panic"
        )
        else -> throw InternalException("Unknown rust call status: ${status.code}")
    }
}

internal inline fun <U, E : Throwable> uniffiRustCallWithError(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    callback: (UniffiRustCallStatus) -> U,
): U {
    val status = UniffiRustCallStatus()
    // The result is taken before the status is checked, so on failure it is dropped and the
    // exception thrown instead.
    val result = callback(status)
    uniffiCheckCallStatus(errorHandler, status)
    return result
}

internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U =
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)
