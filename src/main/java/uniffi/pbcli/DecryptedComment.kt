/*
 * Pairs comment text with a nickname that may be null.
 */
package uniffi.pbcli

data class DecryptedComment(
    var comment: String,
    var nickname: String?,
) {
    companion object
}
