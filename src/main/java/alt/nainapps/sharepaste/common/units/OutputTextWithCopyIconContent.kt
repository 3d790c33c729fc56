/*
 * Shows a fixed text in a labelled TextField, and runs it with the composer and flags this call
 * received.
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class OutputTextWithCopyIconContent(
    private val text: String,
    private val singleLine: Boolean,
    private val label: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The field is enabled but read-only and ignores edits, so the user can focus and select
        // the text while it always shows exactly the given text.
        val textField: @Composable () -> Unit = {
            TextField(
                value = text,
                onValueChange = {},
                enabled = true,
                readOnly = true,
                label = { Text(label) },
                singleLine = singleLine,
            )
        }
        // A compiled composable lambda takes the composer and the changed flags as arguments
        @Suppress("UNCHECKED_CAST")
        val compiledTextField = textField as (Composer, Int) -> Unit
        compiledTextField(p1, p2)
    }
}
