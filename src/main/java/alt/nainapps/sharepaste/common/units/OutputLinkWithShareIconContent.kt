package alt.nainapps.sharepaste.common.units

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class OutputLinkWithShareIconContent(
    private val context: Context,
    private val link: String,
    private val singleLine: Boolean,
    private val label: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Tapping opens the link with ACTION_VIEW. The field is read-only and ignores edits, so it
        // always shows exactly the link, and disabled, so that taps reach the click handler.
        val linkField: @Composable () -> Unit = {
            val modifier = Modifier.clickable(onClick = {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                context.startActivity(intent)
            })

            TextField(
                modifier = modifier,
                value = link,
                onValueChange = {},
                enabled = false,
                readOnly = true,
                label = { Text(label) },
                singleLine = singleLine,
            )
        }
        // A compiled composable lambda takes the composer and the changed flags as arguments
        @Suppress("UNCHECKED_CAST")
        val compiledLinkField = linkField as (Composer, Int) -> Unit
        compiledLinkField(p1, p2)
    }
}
