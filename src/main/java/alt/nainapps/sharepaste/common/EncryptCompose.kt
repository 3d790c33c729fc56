/*
 * Builds the screen that turns text and an optional attachment into an encrypted paste. Local
 * states hold the text, the two option switches, the picked attachment, a busy flag, and the last
 * links or error. The button reads the server url from SharedPreferences, builds Opts and a
 * DecryptedPaste, and runs the native Api call on the IO dispatcher inside a coroutine. The links
 * or the error then replace the old ones, and busy is cleared either way.
 */
package alt.nainapps.sharepaste.common

import alt.nainapps.sharepaste.common.units.Attachment
import alt.nainapps.sharepaste.common.units.AttachmentPickerButton
import alt.nainapps.sharepaste.common.units.ExpandableOptionsCardEgg
import alt.nainapps.sharepaste.common.units.ExpandableOptionsCardLambda3
import alt.nainapps.sharepaste.common.units.OutputLinkWithShareIconLambda3
import alt.nainapps.sharepaste.common.units.OutputTextWithCopyIcon
import alt.nainapps.sharepaste.common.units.SwitchWithOnOffIcons
import alt.nainapps.sharepaste.settings.PASTE_SERVER_URL
import alt.nainapps.sharepaste.settings.SETTINGS
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.pbcli.Api
import uniffi.pbcli.DecryptedPaste
import uniffi.pbcli.Opts
import uniffi.pbcli.PasteFormat

/**
 * The main screen: the text, its options and attachment, and "Encrypt & Share", which posts them
 * to the paste server of the settings off the main thread and shows the links or the error.
 */
@Composable
fun EncryptCompose() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Only the text survives recreation through rememberSaveable; the switches, attachment, links
    // and error use plain remember and start over when the activity is recreated.
    var text by rememberSaveable { mutableStateOf("") }
    val burn = remember { mutableStateOf(false) }
    val discussion = remember { mutableStateOf(false) }
    var attachment by remember { mutableStateOf<Attachment?>(null) }
    // Held as Any? and shared with ExpandableOptionsCardEgg below; the button is enabled only
    // while it equals false.
    val busy = remember { mutableStateOf<Any?>(false) }
    var links by remember { mutableStateOf<Pair<String, String>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()).padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        TextField(
            value = text,
            onValueChange = { text = it },
            label = EncryptComposeLambda.encryptLabel,
            modifier = Modifier.fillMaxWidth()
        )
        ExpandableOptionsCardLambda3(Modifier, "Options", false) {
            SwitchWithOnOffIcons("Burn after reading", burn)
            SwitchWithOnOffIcons("Open discussion", discussion)
        }(currentComposer, 0)
        AttachmentPickerButton(attachment) { attachment = it }
        attachment?.name?.let { Text(it) }
        // A tap sets busy, which disables the button, and clears the old links and error before
        // the post starts. An unset server url is read as an empty string, and opts carries that
        // same url.
        Button(
            enabled = busy.value == false,
            onClick = {
                busy.value = true
                links = null
                error = null
                val url = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                    .getString(PASTE_SERVER_URL, "")!!
                val opts = Opts(url = url, format = PasteFormat.PLAINTEXT, burn = burn.value, discussion = discussion.value)
                val content = DecryptedPaste(text, attachment?.data, attachment?.name)
                scope.launch {
                    try {
                        // The native calls block, so they run on the IO dispatcher; links is
                        // assigned after withContext returns, back in the composition's scope.
                        links = withContext(Dispatchers.IO) {
                            // Both the Api and the PostPasteResponse are closed by use, which
                            // drops their native handles once the two urls have been read out as
                            // Strings.
                            Api(url, opts).use { api ->
                                api.postPaste(content, "", opts).use { it.toPasteUrl() to it.toDeleteUrl() }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception ends here, e.g. the PasteException.Request that an
                        // unreachable server gives; a null message falls back to toString.
                        error = e.message ?: e.toString()
                    } finally {
                        // Runs after success and failure alike, so the button is enabled again
                        // after every post.
                        busy.value = false
                    }
                }
            }
        ) {
            ExpandableOptionsCardEgg(busy, 1)(this, currentComposer, 0)
        }
        links?.let { (pasteUrl, deleteUrl) ->
            OutputLinkWithShareIconLambda3(pasteUrl, "Paste link", true)(currentComposer, 0)
            OutputTextWithCopyIcon(deleteUrl, "Delete link", true)
        }
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}
