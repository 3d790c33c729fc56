/*
 * Runs one of two actions on a link, and classId picks which. Id 0 shares the link as plain text
 * through a system chooser titled "Share private paste link". Every other id, 1 included, opens
 * the link with an ACTION_VIEW intent, so the two later branches do the same thing.
 */
package alt.nainapps.sharepaste.common.units

import android.content.Context
import android.content.Intent
import android.net.Uri

class OutputLinkWithShareIconLambda0(
    private val classId: Int,
    private val context: Context,
    private val link: String
) : Function0<Unit> {
    override fun invoke(): Unit {
        when (classId) {
            0 -> {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(
                        Intent.EXTRA_TEXT,
                        link
                    )
                    type = "text/plain"
                }

                // The chooser lets the user pick the target app each time instead of using a saved
                // default.
                val shareIntent = Intent.createChooser(
                    sendIntent,
                    "Share private paste link"
                )
                context.startActivity(shareIntent, null)
            }

            1 -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                context.startActivity(intent)
            }

            else -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                context.startActivity(intent)
            }
        }
    }
}
