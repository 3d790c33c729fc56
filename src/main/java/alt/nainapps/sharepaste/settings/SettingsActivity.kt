/*
 * Lets the user set the paste server url that the main screen reads. The field starts from the
 * stored value, or an empty string when none is stored, and every keystroke is written to the
 * SETTINGS preferences with apply, so the stored value follows the field as it is typed.
 * looksValidUrl checks a string for an http or https scheme and a host.
 */
package alt.nainapps.sharepaste.settings

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.net.URI
import java.net.URISyntaxException

/**
 * The app's SharedPreferences file, and the key of the paste server url in it.
 */
const val SETTINGS = "settings"
const val PASTE_SERVER_URL = "paste_server_url"

class SettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences(SETTINGS, MODE_PRIVATE)
        setContent {
            MaterialTheme {
                // remember has no key, so the preference is read only on the first composition;
                // after that the field's state leads and the preference is only written.
                var url by remember { mutableStateOf(prefs.getString(PASTE_SERVER_URL, "")!!) }
                Scaffold(topBar = lambda2) { padding ->
                    Column(
                        modifier = Modifier.padding(padding).padding(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        TextField(
                            value = url,
                            onValueChange = {
                                url = it
                                prefs.edit().putString(PASTE_SERVER_URL, it).apply()
                            },
                            label = { Text("Paste server url") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Greeting3(url)
                    }
                }
            }
        }
    }
}

@Composable
fun Greeting3(name: String) {
    lambda3(name)
}

/**
 * True for an http or https url with a host.
 */
fun String.looksValidUrl(): Boolean = try {
    val uri = URI(this)
    uri.scheme?.lowercase() in setOf("http", "https") && !uri.host.isNullOrEmpty()
} catch (e: URISyntaxException) {
    // A string that URI cannot parse, such as one with a space, counts as not valid.
    false
}
