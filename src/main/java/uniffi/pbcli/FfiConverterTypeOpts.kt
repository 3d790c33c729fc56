/*
 * Converts the Opts record to and from a ByteBuffer by delegating each of its sixteen fields, in a
 * fixed order, to the converter for that field's type. read, write and allocationSize must all
 * list the fields in the same sequence, because the encoding carries no field names, tags or
 * offsets. Each read call consumes exactly the bytes the matching write call produced, so the
 * buffer position is the only state shared between steps.
 */
package uniffi.pbcli

import java.nio.ByteBuffer

object FfiConverterTypeOpts: FfiConverterRustBuffer<Opts> {
    override fun read(buf: ByteBuffer): Opts {
        // The order here, not the Opts constructor's parameter order, defines the wire layout. The
        // booleans are not contiguous, because overwrite sits between the download and upload
        // paths.
        return Opts(
            url = FfiConverterOptionalTypeUrl.read(buf),
            host = FfiConverterOptionalTypeUrl.read(buf),
            format = FfiConverterTypePasteFormat.read(buf),
            expire = FfiConverterString.read(buf),
            sizeLimit = FfiConverterOptionalULong.read(buf),
            json = FfiConverterBoolean.read(buf),
            burn = FfiConverterBoolean.read(buf),
            discussion = FfiConverterBoolean.read(buf),
            download = FfiConverterOptionalTypePathBuf.read(buf),
            overwrite = FfiConverterBoolean.read(buf),
            upload = FfiConverterOptionalTypePathBuf.read(buf),
            password = FfiConverterOptionalString.read(buf),
            oidcTokenUrl = FfiConverterOptionalString.read(buf),
            oidcClientId = FfiConverterOptionalString.read(buf),
            oidcUsername = FfiConverterOptionalString.read(buf),
            oidcPassword = FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * Gives an upper bound used to size the buffer before write. For example, an expire string of
     * 2 characters reserves 4 + 2 × 3 = 10 bytes. sizeLimit costs 1 tag byte, plus the ULong size
     * only when it is non-null.
     */
    override fun allocationSize(value: Opts) = (
            FfiConverterOptionalTypeUrl.allocationSize(value.url) +
            FfiConverterOptionalTypeUrl.allocationSize(value.host) +
            FfiConverterTypePasteFormat.allocationSize(value.format) +
            FfiConverterString.allocationSize(value.expire) +
            FfiConverterOptionalULong.allocationSize(value.sizeLimit) +
            FfiConverterBoolean.allocationSize(value.json) +
            FfiConverterBoolean.allocationSize(value.burn) +
            FfiConverterBoolean.allocationSize(value.discussion) +
            FfiConverterOptionalTypePathBuf.allocationSize(value.download) +
            FfiConverterBoolean.allocationSize(value.overwrite) +
            FfiConverterOptionalTypePathBuf.allocationSize(value.upload) +
            FfiConverterOptionalString.allocationSize(value.password) +
            FfiConverterOptionalString.allocationSize(value.oidcTokenUrl) +
            FfiConverterOptionalString.allocationSize(value.oidcClientId) +
            FfiConverterOptionalString.allocationSize(value.oidcUsername) +
            FfiConverterOptionalString.allocationSize(value.oidcPassword)
    )

    /**
     * Writes at the buffer's current position and advances it. If the caller supplies fewer than
     * allocationSize bytes, a relative ByteBuffer put can throw BufferOverflowException partway
     * through, leaving a partial record.
     */
    override fun write(value: Opts, buf: ByteBuffer) {
        FfiConverterOptionalTypeUrl.write(value.url, buf)
        FfiConverterOptionalTypeUrl.write(value.host, buf)
        FfiConverterTypePasteFormat.write(value.format, buf)
        FfiConverterString.write(value.expire, buf)
        FfiConverterOptionalULong.write(value.sizeLimit, buf)
        FfiConverterBoolean.write(value.json, buf)
        FfiConverterBoolean.write(value.burn, buf)
        FfiConverterBoolean.write(value.discussion, buf)
        FfiConverterOptionalTypePathBuf.write(value.download, buf)
        FfiConverterBoolean.write(value.overwrite, buf)
        FfiConverterOptionalTypePathBuf.write(value.upload, buf)
        FfiConverterOptionalString.write(value.password, buf)
        FfiConverterOptionalString.write(value.oidcTokenUrl, buf)
        FfiConverterOptionalString.write(value.oidcClientId, buf)
        FfiConverterOptionalString.write(value.oidcUsername, buf)
        FfiConverterOptionalString.write(value.oidcPassword, buf)
    }
}
