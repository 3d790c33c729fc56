package uniffi.pbcli

public interface PasteInterface {
    /**
     * Decrypts the paste data with the base58 key `bs58Key`.
     * 
     * Returns a [DecryptedPaste] on success, otherwise throws a [PasteException].
     */
    fun `decrypt`(`bs58Key`: kotlin.String): DecryptedPaste
    /**
     * Decrypts password-protected paste data with the base58 key `bs58Key` and `password`.
     * 
     * Returns a [DecryptedPaste] on success, otherwise throws a [PasteException].
     */
    fun `decryptWithPassword`(`bs58Key`: kotlin.String, `password`: kotlin.String): DecryptedPaste

    companion object
}
