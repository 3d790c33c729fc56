/*
 * Draws a switch with a label beside it, bound to a MutableState<Boolean> the caller owns, so
 * flipping it writes straight into the caller's state.
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A labelled switch whose thumb shows a check when on and a cross when off.
 */
@Composable
fun SwitchWithOnOffIcons(label: String, checked: MutableState<Boolean>) {
    Row(modifier = Modifier.padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
        Switch(
            checked = checked.value,
            onCheckedChange = { checked.value = it },
            thumbContent = if (checked.value) {
                // The icon is picked from the current value on each composition, so it changes as
                // soon as the state flips.
                SwitchWithOnOffIconsComposables.checkIcon
            } else {
                SwitchWithOnOffIconsComposables.clearIcon
            }
        )
        Text(text = label, modifier = Modifier.padding(start = 8.dp))
    }
}
