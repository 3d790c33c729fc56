/*
 * Robolectric tests of SettingsActivity. The URL field reports invalid input as it is typed, and a
 * valid URL is kept and then used by a MainActivity launched afterwards. A separate test pins the
 * rules of looksValidUrl.
 */
package alt.nainapps.sharepaste

import alt.nainapps.sharepaste.settings.SettingsActivity
import alt.nainapps.sharepaste.settings.looksValidUrl
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<SettingsActivity>()

    @Test
    fun urlIsShownKeptAndPostedTo() {
        rule.onNodeWithText("SharePasteO₂ Settings").assertExists()
        // An empty field is named <empty> in the message.
        rule.onNodeWithText("Invalid looking url: <empty>").assertExists()
        val field = rule.onNodeWithText("Paste server url")
        field.performTextInput("word")
        rule.onNodeWithText("Invalid looking url: word").assertExists()
        field.performTextClearance()
        rule.onNodeWithText("Invalid looking url: <empty>").assertExists()
        field.performTextInput(TestServer.url)
        // A valid URL shows in two nodes, the field and one more text, and none of the invalid-URL
        // messages.
        rule.onAllNodesWithText(TestServer.url).assertCountEquals(2)

        // MainActivity starts in the same process while the rule still holds the settings screen,
        // and the rule finds nodes on the newly started screen. No save step comes between typing
        // and this launch.
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("Text to encrypt and share").performTextInput("to the kept url")
            rule.onNodeWithText("Encrypt & Share").performClick()
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Paste link").fetchSemanticsNodes().isNotEmpty() }
            val link = rule.onNodeWithText("Paste link").fetchSemanticsNode().config[SemanticsProperties.EditableText].text
            assertTrue(link, link.startsWith(TestServer.url + "?"))
        }
    }

    @Test
    fun looksValidUrlTakesHttpUrlsWithAHost() {
        // Upper-case schemes, a port, a query and a fragment are all accepted.
        listOf("http://127.0.0.1:8080/", "https://paste.example.org", "HTTPS://example.org/?x#y").forEach {
            assertTrue(it, it.looksValidUrl())
        }
        // These are rejected: empty text, a missing scheme, a non-http scheme, an empty host and a
        // space in the host.
        listOf("", "word", "example.org", "ftp://example.org", "http://", "http://exa mple.org", "file:///tmp").forEach {
            assertFalse(it, it.looksValidUrl())
        }
    }
}
