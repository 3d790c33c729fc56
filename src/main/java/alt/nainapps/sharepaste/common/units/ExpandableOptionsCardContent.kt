/*
 * Draws the body of an expandable options card inside a column: a header row with the title, an
 * optional Egg and an Expand or Collapse label, then a divider and the caller's content only while
 * isExpanded is true. Both timesClicked and isExpanded are shared mutable states that are read
 * during composition, so a change to either one from outside recomposes this body. The composable
 * lambda is built anew on each invoke and runs at once with the scope, composer and flags this
 * call received.
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ExpandableOptionsCardContent(
    private val modifier: Modifier,
    private val content: @Composable (ColumnScope.() -> Unit),
    private val title: String,
    private val timesClicked: MutableIntState,
    private val isExpanded: MutableState<Boolean>
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) {
        // One 4 dp padding is shared by the title and the state label. The caller's modifier goes
        // on the header row only, with its own 4 dp padding and full width.
        val standardPadding = Modifier.padding(4.dp)
        val cardContent: @Composable ColumnScope.() -> Unit = {
            Row(
                modifier = modifier
                    .padding(4.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                androidx.compose.material3.Text(text = title, modifier = standardPadding, fontSize = 18.sp)
                // Egg shows only at exactly five clicks; at four or six it is gone.
                if (timesClicked.intValue == 5) {
                    Egg()
                }
                if (!isExpanded.value) androidx.compose.material3.Text(
                    text = "Expand",
                    modifier = standardPadding,
                    color = MaterialTheme.colorScheme.primary
                ) else androidx.compose.material3.Text(
                    text = "Collapse",
                    modifier = standardPadding,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            if (isExpanded.value) {
                // The content is composed only while the card is expanded, so collapsing takes it
                // out of composition.
                HorizontalDivider()
                content()
            }
        }
        // A compiled composable lambda takes the composer and the changed flags as arguments
        val compiledContent: (ColumnScope, Composer, Int) -> Unit = uncheckedCast(cardContent)
        compiledContent(p1, p2, p3)
    }
}
