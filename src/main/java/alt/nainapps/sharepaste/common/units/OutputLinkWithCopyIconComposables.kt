/*
 * Provides two icon composables as values: one draws the Share icon described as "Copy Link", the
 * other draws the ExitToApp icon described as "Open Link".
 */
package alt.nainapps.sharepaste.common.units

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object OutputLinkWithCopyIconComposables {
    /**
     * As a value of composable function type, it fits any slot that takes a no-argument
     * composable.
     */
    internal val copyLinkIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Share,
            contentDescription = "Copy Link"
        )
    }

    internal val openLinkIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.ExitToApp,
            contentDescription = "Open Link"
        )
    }
}
