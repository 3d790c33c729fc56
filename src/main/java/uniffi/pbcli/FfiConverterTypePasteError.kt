/*
 * Turns PasteException values into bytes and back for the Rust buffer protocol. A 4-byte integer
 * tag from 1 to 18 selects the variant. read takes the tag and then, for every variant, a string
 * decoded by FfiConverterString, which becomes the exception's single constructor argument. write
 * puts only that tag, which is why allocationSize is a fixed 4 bytes for every value. The tag
 * numbers in read and write must stay paired one to one, because a tag read back picks the variant
 * by number alone.
 */
package uniffi.pbcli

import java.nio.ByteBuffer

public object FfiConverterTypePasteError: FfiConverterRustBuffer<PasteException> {
    override fun read(buf: ByteBuffer): PasteException {
        
            // The tag is read with getInt, so it follows the buffer's byte order and moves the
            // position 4 bytes before the string is read. For example, tag 3 followed by an
            // encoded string yields PasteNotFound carrying that string.
            return when(buf.getInt()) {
            // Tags start at 1. A tag of 0, a negative tag or anything above 18 falls through to
            // the else branch and throws RuntimeException instead of producing a variant.
            1 -> PasteException.CipherNotImplemented(
                FfiConverterString.read(buf),
                )
            2 -> PasteException.MissingDecryptionKey(
                FfiConverterString.read(buf),
                )
            3 -> PasteException.PasteNotFound(
                FfiConverterString.read(buf),
                )
            4 -> PasteException.InvalidData(
                FfiConverterString.read(buf),
                )
            5 -> PasteException.UnknownPasteStatus(
                FfiConverterString.read(buf),
                )
            6 -> PasteException.Json(
                FfiConverterString.read(buf),
                )
            7 -> PasteException.Request(
                FfiConverterString.read(buf),
                )
            8 -> PasteException.Io(
                FfiConverterString.read(buf),
                )
            9 -> PasteException.ParseException(
                FfiConverterString.read(buf),
                )
            10 -> PasteException.Base64Exception(
                FfiConverterString.read(buf),
                )
            11 -> PasteException.Base58Exception(
                FfiConverterString.read(buf),
                )
            12 -> PasteException.Aes(
                FfiConverterString.read(buf),
                )
            13 -> PasteException.Zlib(
                FfiConverterString.read(buf),
                )
            14 -> PasteException.InvalidAttachment(
                FfiConverterString.read(buf),
                )
            15 -> PasteException.FileExists(
                FfiConverterString.read(buf),
                )
            16 -> PasteException.NotAFile(
                FfiConverterString.read(buf),
                )
            17 -> PasteException.InvalidTokenType(
                FfiConverterString.read(buf),
                )
            // 18 is the highest tag read accepts, and write's OidcBadRequest branch uses the same
            // number.
            18 -> PasteException.OidcBadRequest(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
        
    }

    /**
     * The size ignores the variant and any message, matching write, which puts exactly one Int.
     */
    override fun allocationSize(value: PasteException): ULong {
        return 4uL
    }

    /**
     * Each branch writes the number that read maps back to that variant: for example, Json writes
     * 6 and read turns 6 into Json. Nothing after the tag is written.
     */
    override fun write(value: PasteException, buf: ByteBuffer) {
        when(value) {
            is PasteException.CipherNotImplemented -> {
                buf.putInt(1)
                Unit
            }
            is PasteException.MissingDecryptionKey -> {
                buf.putInt(2)
                Unit
            }
            is PasteException.PasteNotFound -> {
                buf.putInt(3)
                Unit
            }
            is PasteException.InvalidData -> {
                buf.putInt(4)
                Unit
            }
            is PasteException.UnknownPasteStatus -> {
                buf.putInt(5)
                Unit
            }
            is PasteException.Json -> {
                buf.putInt(6)
                Unit
            }
            is PasteException.Request -> {
                buf.putInt(7)
                Unit
            }
            is PasteException.Io -> {
                buf.putInt(8)
                Unit
            }
            is PasteException.ParseException -> {
                buf.putInt(9)
                Unit
            }
            is PasteException.Base64Exception -> {
                buf.putInt(10)
                Unit
            }
            is PasteException.Base58Exception -> {
                buf.putInt(11)
                Unit
            }
            is PasteException.Aes -> {
                buf.putInt(12)
                Unit
            }
            is PasteException.Zlib -> {
                buf.putInt(13)
                Unit
            }
            is PasteException.InvalidAttachment -> {
                buf.putInt(14)
                Unit
            }
            is PasteException.FileExists -> {
                buf.putInt(15)
                Unit
            }
            is PasteException.NotAFile -> {
                buf.putInt(16)
                Unit
            }
            is PasteException.InvalidTokenType -> {
                buf.putInt(17)
                Unit
            }
            is PasteException.OidcBadRequest -> {
                buf.putInt(18)
                Unit
            }
        }.let { /* this makes the `when` an expression which will fail to compile if not all cases are handled */ }
    }

}
