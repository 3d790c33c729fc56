/*
 * Holds the arguments for an ExpandableOptionsCard call. When invoked with a composer and changed
 * flags, it builds a composable lambda that calls ExpandableOptionsCard with them and runs it at
 * once. Nothing is kept between calls, since each invoke builds a new lambda.
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class ExpandableOptionsCardLambda3(
    private val modifier: Modifier,
    private val title: String,
    private val expanded: Boolean,
    private val content: @Composable ColumnScope.() -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        val card: @Composable () -> Unit = {
            ExpandableOptionsCard(
                modifier,
                title,
                expanded,
                content
            )
        }
        // A compiled composable lambda takes the composer and the changed flags as arguments
        @Suppress("UNCHECKED_CAST")
        val compiledCard = card as (Composer, Int) -> Unit
        compiledCard(p1, p2)
    }
}
