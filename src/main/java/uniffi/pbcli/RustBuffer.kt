/*
 * Describes a byte buffer that the native library allocates and frees, and wraps the calls that
 * allocate and free one.
 */
package uniffi.pbcli

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Bytes owned by the native library. The field order must match the native struct: capacity,
 * len, then data.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue

    companion object {
        internal fun alloc(size: ULong = 0UL) = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_pbcli_rustbuffer_alloc(size.toLong(), status)
        }.also {
            // A null data pointer would make every later read or write fail, so it is stopped at
            // allocation.
            if (it.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=$size)")
            }
        }

        internal fun free(buf: ByValue) = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_pbcli_rustbuffer_free(buf, status)
        }
    }

    /**
     * The view covers only len bytes, not the whole capacity, in the big-endian order the
     * converters use; null data gives null.
     */
    fun asByteBuffer(): ByteBuffer? = data?.getByteBuffer(0, len)?.order(ByteOrder.BIG_ENDIAN)
}
