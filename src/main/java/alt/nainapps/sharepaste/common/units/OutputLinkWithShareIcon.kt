/*
 * Shows a result link in a row where the field takes the width left over through weight(1f),
 * followed by two icon buttons. Both buttons get an OutputLinkWithShareIconLambda0 with the same
 * context and link, told apart by the first argument, 0 or 1, and take their icons from
 * OutputLinkWithCopyIconComposables.
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

/**
 * The link in a read-only field, with a button that shares it and one that opens it.
 */
@Composable
fun OutputLinkWithShareIcon(link: String, label: String, singleLine: Boolean = true) {
    val context = LocalContext.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.weight(1f)) {
            OutputLinkWithShareIconContent(context, link, singleLine, label)(currentComposer, 0)
        }
        IconButton(
            onClick = OutputLinkWithShareIconLambda0(0, context, link),
            content = OutputLinkWithCopyIconComposables.copyLinkIcon
        )
        IconButton(
            onClick = OutputLinkWithShareIconLambda0(1, context, link),
            content = OutputLinkWithCopyIconComposables.openLinkIcon
        )
    }
}
