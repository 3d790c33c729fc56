/*
 * Holds an attachment's content as a string, with an optional name and size, compared by value.
 */
package alt.nainapps.sharepaste.common.units

data class Attachment (
    val data: String,
    val name: String?,
    val size: String?
)
