/*
 * Holds the link, label and single-line flag. When invoked with a composer and changed flags, it
 * composes OutputLinkWithShareIcon with those values by running a new composable lambda and
 * passing the composer and flags straight through.
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class OutputLinkWithShareIconLambda3(
    private val link: String,
    private val label: String,
    private val singleLine: Boolean
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        val linkField: @Composable () -> Unit = {
            OutputLinkWithShareIcon(
                link,
                label,
                singleLine,
            )
        }
        // A compiled composable lambda takes the composer and the changed flags as arguments
        @Suppress("UNCHECKED_CAST")
        val compiledLinkField = linkField as (Composer, Int) -> Unit
        compiledLinkField(p1, p2)
    }
}
