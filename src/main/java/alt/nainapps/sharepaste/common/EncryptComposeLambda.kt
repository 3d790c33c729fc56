/*
 * Holds one shared composable lambda that renders the fixed label text for the text-to-encrypt
 * input.
 */
package alt.nainapps.sharepaste.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object EncryptComposeLambda {
    val encryptLabel: @Composable () -> Unit = { Text("Text to encrypt and share") }
}
