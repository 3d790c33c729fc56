/*
 * Provides a card that opens and closes when its header is tapped, plus a button that counts its
 * own taps. The card keeps its open state and a tap counter in remembered state; the header's
 * clickable modifier flips one and increments the other, and both go with the title and content to
 * ExpandableOptionsCardContent inside the Card's column scope.
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * A card whose header tap opens and closes it, and counts the taps for the egg.
 */
@Composable
fun ExpandableOptionsCard(
    modifier: Modifier = Modifier,
    title: String,
    expanded: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {
    // remember has no key, so the calculation built from expanded runs only on the first
    // composition; a later change of expanded leaves the state as it is.
    @Suppress("UNCHECKED_CAST")
    val isExpanded = remember(calculation = ExpandableOptionsCardLambda0(expanded)) as MutableState<Boolean>
    // Counts every header tap, whether it opens or closes the card.
    val timesClicked = remember { mutableIntStateOf(0) }
    val header = Modifier.clickable {
        isExpanded.value = !isExpanded.value
        timesClicked.intValue++
    }
    Card(modifier = modifier.fillMaxWidth()) {
        ExpandableOptionsCardContent(header, content, title, timesClicked, isExpanded)(this, currentComposer, 0)
    }
}

/**
 * A button that counts its own taps; its label follows the count.
 */
@Composable
fun Egg() {
    val timesNubbed = remember { mutableStateOf<Any?>(0) }
    // The count is stored as Any? and cast back to Int on each tap; it starts at 0, so the first
    // tap makes it 1.
    Button(onClick = { timesNubbed.value = timesNubbed.value as Int + 1 }) {
        ExpandableOptionsCardEgg(timesNubbed, 0)(this, currentComposer, 0)
    }
}

/**
 * Casts without Kotlin's function-arity check, which a compiled composable lambda fails for three
 * parameters: it implements every FunctionN at once and is taken for a Function2.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> uncheckedCast(value: Any): T = value as T
