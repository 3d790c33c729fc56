/*
 * Shows a text in a read-only field beside a Copy button, in a row where the field takes all the
 * width the button leaves.
 */
package alt.nainapps.sharepaste.common.units

import android.content.ClipboardManager
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

/**
 * The text in a read-only field, with a button that copies it to the clipboard.
 */
@Composable
fun OutputTextWithCopyIcon(text: String, label: String, singleLine: Boolean = true) {
    val context = LocalContext.current
    // The ClipboardManager is fetched on each composition and handed, with the label and text, to
    // the click handler; the !! makes a missing service fail during composition.
    val manager = context.getSystemService(ClipboardManager::class.java)!!
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.weight(1f)) {
            OutputTextWithCopyIconContent(text, singleLine, label)(currentComposer, 0)
        }
        TextButton(onClick = OutputTextWithCopyIconLambda0(manager, label, text, context, 0)) {
            Text("Copy")
        }
    }
}
