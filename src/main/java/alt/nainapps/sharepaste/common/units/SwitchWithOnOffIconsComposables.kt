/*
 * Supplies two icon composables, a check mark and a cross. Both are sized with the Material 3
 * switch default icon size so they match each other.
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object SwitchWithOnOffIconsComposables {
    /**
     * A null contentDescription makes accessibility services treat the icon as decorative and skip
     * it.
     */
    internal val checkIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Check,
            contentDescription = null,
            modifier = Modifier.size(SwitchDefaults.IconSize),
        )
    }

    /**
     * This matches checkIcon in size and null description and differs only in drawing the Clear
     * image.
     */
    internal val clearIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Clear,
            contentDescription = null,
            modifier = Modifier.size(SwitchDefaults.IconSize),
        )
    }
}
