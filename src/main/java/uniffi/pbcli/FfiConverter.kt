/*
 * Defines how each type is converted for the native calls: simple values map directly, while
 * compound ones are written into a buffer the native side allocated, or read back from one it
 * returned.
 */
package uniffi.pbcli

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Moves a Kotlin value across the FFI: lift and lower for the value itself, read and write for
 * its bytes inside a buffer, where every number is big-endian.
 */
public interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    /**
     * An upper bound of the bytes that write puts into the buffer.
     */
    fun allocationSize(value: KotlinType): ULong

    fun write(value: KotlinType, buf: ByteBuffer)

    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).order(ByteOrder.BIG_ENDIAN)
            write(value, bbuf)
            // Only the bytes written count, not the estimate that was allocated.
            rbuf.len = bbuf.position().toLong()
            return rbuf
        } catch (e: Throwable) {
            // On any failure the freshly allocated buffer is freed before the rethrow, so it is
            // not left behind.
            RustBuffer.free(rbuf)
            throw e
        }
    }

    /**
     * Takes ownership of the buffer and frees it, whether or not reading succeeds.
     */
    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        val byteBuf = rbuf.asByteBuffer()!!
        try {
            val item = read(byteBuf)
            // Bytes left over mean the reader and the native writer disagree on the layout, so
            // this is treated as an error rather than ignored.
            if (byteBuf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            RustBuffer.free(rbuf)
        }
    }
}
