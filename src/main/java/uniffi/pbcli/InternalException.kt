/*
 * Exception type that carries only a message string and has no extra fields.
 */
package uniffi.pbcli

class InternalException(message: String): Exception(message)
