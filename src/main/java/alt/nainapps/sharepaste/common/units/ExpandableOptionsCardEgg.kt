/*
 * Draws a button label in a row, and classId decides how the shared timesNubbed state is read.
 * With classId 0 the state must hold an Int count, and the text changes as that count grows. With
 * any other classId it must hold a Boolean: while it is true a 24 dp spinner in the onPrimary
 * colour is shown, otherwise the text "Encrypt & Share".
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ExpandableOptionsCardEgg(
    private val timesNubbed: MutableState<Any?>,
    private val classId: Int
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
        val buttonContent: @Composable RowScope.() -> Unit = {
            when (classId) {
                0 -> {
                    // A null or non-Int value here throws ClassCastException.
                    val timesNubbedCount = timesNubbed.value as Int
                    androidx.compose.material3.Text(
                        when {
                            // Below 5, the word appears once plus once more for each half of the
                            // count: 0 gives More, 3 gives MoreMore and 4 gives MoreMoreMore.
                            // Counts of 9, 13 to 25 and exactly 35 match no branch and fall
                            // through to the last string.
                            timesNubbedCount < 5 -> "More${"More".repeat(timesNubbedCount / 2)}"
                            timesNubbedCount < 7 -> "MoreMoreMore"
                            timesNubbedCount < 9 -> "\uD83E\uDD29"
                            timesNubbedCount > 9 && timesNubbedCount < 12 -> "\uD83D\uDCA6"
                            timesNubbedCount == 12 -> "\uD83D\uDE2D"
                            timesNubbedCount > 25 && timesNubbedCount < 35 -> "\uD83E\uDD95"
                            timesNubbedCount > 35 -> "\uD83E\uDD88"
                            else -> "\u263A\uFE0F"
                        }
                    )
                }

                else -> {
                    if (timesNubbed.value as Boolean) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = MaterialTheme.colorScheme.onPrimary,
                        )
                    } else {
                        androidx.compose.material3.Text("Encrypt & Share")
                    }
                }
            }
        }
        // A compiled composable lambda takes the composer and the changed flags as arguments
        val compiledContent: (RowScope, Composer, Int) -> Unit = uncheckedCast(buttonContent)
        compiledContent(p1, p2, p3)
    }
}
