/*
 * Robolectric runs these Compose UI tests of MainActivity. Each test drives the screen by its
 * visible labels and points the saved server URL at the shared local server from TestServer. It
 * then checks what reached the server, either by fetching and decrypting the paste with the pbcli
 * Api or by reading the raw stored JSON. Pastes pile up on that one server process across tests.
 * Options and attachments must be set before encryptAndShare, because it posts at once.
 */
package alt.nainapps.sharepaste

import alt.nainapps.sharepaste.settings.PASTE_SERVER_URL
import alt.nainapps.sharepaste.settings.SETTINGS
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.click
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowToast
import uniffi.pbcli.Api
import uniffi.pbcli.DecryptedPaste
import uniffi.pbcli.Opts
import uniffi.pbcli.PasteFormat

@RunWith(AndroidJUnit4::class)
@Suppress("DEPRECATION") // BaseCursor, which ShadowContentResolver.setCursor takes
class MainActivityTest {
    /**
     * The rule launches MainActivity before each test, so rule.activity and its preferences exist
     * before any step writes the URL.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * commit writes synchronously. In failureShowsTheMessageAndTheButtonWorksAgain, a URL changed
     * between two taps is used by the second tap without relaunching the activity.
     */
    private fun setServerUrl(url: String) = rule.activity.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
        .edit().putString(PASTE_SERVER_URL, url).commit()

    /**
     * The node is scrolled into view before use, since expanded options or the shown links can
     * push controls off screen. onNodeWithText fails on zero or several matches.
     */
    private fun node(text: String): SemanticsNodeInteraction = rule.onNodeWithText(text).performScrollTo()

    /**
     * Fetching all matches gives an empty list instead of failing, so this works as a yes/no check
     * inside waitUntil and assertTrue.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Types the text, taps Encrypt & Share and waits for the paste link; returns the links. */
    private fun encryptAndShare(text: String): List<String> {
        // Calling this every time also starts the server on first use, through TestServer.url's
        // lazy init.
        setServerUrl(TestServer.url)
        rule.onNodeWithText("Text to encrypt and share").performTextInput(text)
        node("Encrypt & Share").performClick()
        // Posting finishes after the click returns, so this polls for up to 10 s until the Paste
        // link field appears.
        rule.waitUntil(10_000) { shown("Paste link") }
        // The links are read from the EditableText of the fields labelled Paste link and Delete
        // link, in that order, so callers destructure them as (pasteUrl, deleteUrl).
        return listOf("Paste link", "Delete link").map {
            rule.onNodeWithText(it).fetchSemanticsNode().config[androidx.compose.ui.semantics.SemanticsProperties.EditableText].text
        }
    }

    /**
     * For a link such as base?abc#k, idAndKey gives ["abc", "k"]. The paste is fetched by id and
     * decrypted with the key taken from the fragment.
     */
    private fun decrypted(pasteUrl: String): DecryptedPaste {
        val (id, key) = idAndKey(pasteUrl)
        return Api(TestServer.url, Opts(url = TestServer.url, format = PasteFormat.PLAINTEXT)).getPaste(id).decrypt(key)
    }

    @Test
    fun mainScreenShowsItsParts() {
        listOf("Text to encrypt and share", "Options", "Expand", "Add attachment", "Encrypt & Share").forEach {
            assertTrue(it, shown(it))
        }
    }

    @Test
    fun encryptAndShareShowsLinksToThePostedPaste() {
        val (pasteUrl, deleteUrl) = encryptAndShare("hello world")
        // With no attachment, the second and third fields of DecryptedPaste are null.
        assertEquals(DecryptedPaste("hello world", null, null), decrypted(pasteUrl))
        // Only the prefix is checked: base URL, then ?pasteid= and the paste's id. Whatever
        // follows is not compared.
        assertTrue(deleteUrl.startsWith(TestServer.url + "?pasteid=" + idAndKey(pasteUrl)[0]))
    }

    @Test
    fun failureShowsTheMessageAndTheButtonWorksAgain() {
        // A bound ServerSocket that never accepts leaves the request hanging while the block runs.
        // This keeps the busy state on screen long enough to assert it, and closing the socket at
        // the end makes the request fail.
        ServerSocket(0).use { silent ->
            setServerUrl("http://127.0.0.1:${silent.localPort}/")
            node("Encrypt & Share").performClick()
            // While the request is in flight, an indeterminate progress indicator stands in place
            // of the button.
            rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
            rule.onNodeWithText("Encrypt & Share").assertDoesNotExist()
        }
        rule.waitUntil(10_000) { shown("Encrypt & Share") }
        assertTrue(shown("error sending request", substring = true))
        // With an empty URL the request goes to "/". The expected message names that URL, which
        // tells this second failure from the first.
        setServerUrl("")
        // assertIsEnabled proves the button came back usable after the failure.
        node("Encrypt & Share").assertIsEnabled().performClick()
        rule.waitUntil(10_000) { shown("Encrypt & Share") && shown("error sending request for url (/)", substring = true) }
    }

    /**
     * This overload allows a substring match. The one-argument shown matches whole texts only.
     */
    private fun shown(text: String, substring: Boolean) =
        rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun optionsCardOpensClosesAndItsSwitchesTravelWithThePaste() {
        node("Expand").performClick()
        node("Collapse").performClick()
        // Collapsing hides the switches and turns the label back to Expand.
        assertTrue(!shown("Burn after reading") && shown("Expand"))
        node("Expand").performClick()
        // adata ends with format, open discussion, burn after reading
        rule.onAllNodes(isToggleable())[0].performClick()
        // The flags sit in the stored JSON as plain text, so the raw paste shows them without
        // decrypting.
        assertTrue(TestServer.stored(idAndKey(encryptAndShare("burn")[0])[0]).contains("\"plaintext\",0,1]"))
        rule.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        assertTrue(TestServer.stored(idAndKey(encryptAndShare(" and discuss")[0])[0]).contains("\"plaintext\",1,1]"))
    }

    @Test
    fun eggShowsAtTheFifthHeaderTapAndCountsItsTaps() {
        // Four header taps leave the egg hidden and the fifth shows it.
        repeat(4) { node("Options").performClick() }
        assertTrue(!shown("More"))
        node("Options").performClick()
        node("More").performClick()
        assertTrue(shown("More"))
        // The first tap on the egg still reads More and the second reads MoreMore, so its text
        // follows the tap count.
        node("More").performClick()
        assertTrue(shown("MoreMore"))
        // the egg sits in the middle of the header: tap beside it
        node("Options").performTouchInput { click(percentOffset(0.1f, 0.5f)) }
        // The tap beside the egg resets it, so MoreMore is no longer shown.
        assertTrue(!shown("MoreMore"))
    }

    @Test
    fun pickedAttachmentTravelsWithThePaste() {
        val uri = Uri.parse("content://files/a.txt")
        val resolver = shadowOf(rule.activity.contentResolver)
        // The cursor answers 0 for the SIZE column and 1 for any other column. getLong gives 5,
        // the length of "hello", and getString gives a.txt, which together produce the label a.txt
        // (5 B).
        resolver.setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(columnName: String) = if (columnName == OpenableColumns.SIZE) 0 else 1
            override fun getLong(columnIndex: Int) = 5L
            override fun getString(columnIndex: Int) = "a.txt"
            override fun close() {}
        })
        resolver.registerInputStream(uri, "hello".byteInputStream())
        node("Add attachment").performClick()
        val activity = shadowOf(rule.activity)
        // Peeking leaves the request in place. receiveResult then answers it with the URI as if a
        // picker had returned it, inside runOnIdle so Compose has settled first.
        val request = activity.peekNextStartedActivityForResult()
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        rule.runOnIdle { activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        assertTrue(shown("a.txt (5 B)"))

        val (pasteUrl) = encryptAndShare("with attachment")
        assertEquals(DecryptedPaste("with attachment", "aGVsbG8=\n", "a.txt (5 B)"), decrypted(pasteUrl))
    }

    @Test
    fun pasteLinkSharesAndOpens() {
        val (pasteUrl) = encryptAndShare("share me")
        val activity = shadowOf(rule.activity)
        rule.onNodeWithContentDescription("Copy Link").performClick()
        // nextStartedActivity takes started intents in order, so each read gets the intent started
        // by the tap just before it.
        val chooser = activity.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share private paste link", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        @Suppress("DEPRECATION")
        assertEquals(pasteUrl, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        rule.onNodeWithContentDescription("Open Link").performClick()
        val view = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(pasteUrl, view.dataString)
        // Tapping the link field itself also opens the link.
        rule.onNodeWithText("Paste link").performClick()
        assertEquals(pasteUrl, activity.nextStartedActivity.dataString)
    }

    @Test
    fun deleteLinkCopies() {
        val (_, deleteUrl) = encryptAndShare("copy me")
        // Copy puts the delete link on the clipboard and shows a toast, and ShadowToast reads back
        // the latest toast.
        node("Copy").performClick()
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals(deleteUrl, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Copied delete link", ShadowToast.getTextOfLatestToast())
    }
}
