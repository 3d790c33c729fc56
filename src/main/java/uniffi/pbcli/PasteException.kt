/*
 * Defines a sealed set of errors that native calls can report, one nested subclass per kind, each
 * carrying only a message string. Paste passes the companion object to uniffiCheckCallStatus,
 * which uses it to turn a failed call's error buffer into one of these exceptions.
 */
package uniffi.pbcli

/**
 * Because the class is sealed, a when over a caught PasteException can cover every variant
 * declared here without an else branch.
 */
public sealed class PasteException(message: String): kotlin.Exception(message) {
    // Each variant is a nested class carrying a string error message.
    class Request(message: String) : PasteException(message)
    
    class Base58Exception(message: String) : PasteException(message)
    
    class Base64Exception(message: String) : PasteException(message)
    
    class PasteNotFound(message: String) : PasteException(message)
    
    class UnknownPasteStatus(message: String) : PasteException(message)
    
    class NotAFile(message: String) : PasteException(message)
    
    class CipherNotImplemented(message: String) : PasteException(message)
    
    class FileExists(message: String) : PasteException(message)
    
    class Zlib(message: String) : PasteException(message)
    
    class Aes(message: String) : PasteException(message)
    
    class Json(message: String) : PasteException(message)
    
    class Io(message: String) : PasteException(message)
    
    class InvalidData(message: String) : PasteException(message)
    
    class InvalidAttachment(message: String) : PasteException(message)
    
    class MissingDecryptionKey(message: String) : PasteException(message)
    
    class InvalidTokenType(message: String) : PasteException(message)
    
    class OidcBadRequest(message: String) : PasteException(message)
    
    class ParseException(message: String) : PasteException(message)
    

    /**
     * This companion is the value passed as the error handler wherever PasteException is named in
     * a status check.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<PasteException> {
        override fun lift(error_buf: RustBuffer.ByValue): PasteException = FfiConverterTypePasteError.lift(error_buf)
    }

    
}
