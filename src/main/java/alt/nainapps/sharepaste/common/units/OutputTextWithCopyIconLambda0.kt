/*
 * Copies the text to the clipboard as a plain-text clip tagged with the label, then shows a short
 * toast that names what was copied. Both classId branches do the same thing, so the id does not
 * change the result.
 */
package alt.nainapps.sharepaste.common.units

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

class OutputTextWithCopyIconLambda0(
    private val manager: ClipboardManager,
    private val label: String,
    private val text: String,
    private val context: Context,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                val clip: ClipData = ClipData.newPlainText(label, text)
                manager.setPrimaryClip(clip)
                // lowercase() uses the invariant locale, so a label of "Link" gives the message
                // "Copied link" on any device.
                val message = "Copied ${
                    label.lowercase()
                }"
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            else -> {
                val clip: ClipData = ClipData.newPlainText(label, text)
                manager.setPrimaryClip(clip)
                val message = "Copied ${
                    label.lowercase()
                }"
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
