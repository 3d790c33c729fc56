/*
 * Running main sends the Start class through JUnitCore, so Robolectric's runner sets up Android
 * before start launches the main and then the settings screen. show waits for the screen to
 * settle, prints every non-empty text, then draws the window into a bitmap and saves it as a PNG.
 * The exit status reports whether the run succeeded.
 */
package alt.nainapps.sharepaste

import alt.nainapps.sharepaste.settings.SettingsActivity
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start of the app here, where Robolectric stands in for Android: launches MainActivity, then
 * SettingsActivity, prints the texts each screen shows and saves a PNG of each under target/.
 * Not a test: main() runs it (README, "Start").
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    /**
     * The rule launches no activity itself, because ActivityScenario starts each one. The rule
     * then finds the Compose content of whichever screen is running.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        show(MainActivity::class.java, "main")
        show(SettingsActivity::class.java, "settings")
    }

    /**
     * use closes the scenario afterwards, so the settings screen starts only after the main one
     * has closed.
     */
    private fun show(activity: Class<out Activity>, name: String) = ActivityScenario.launch(activity).use { scenario ->
        rule.waitForIdle()
        println("== $name screen")
        // Every string contains "", so this matches each node that carries Text or EditableText.
        // The unmerged tree keeps child texts as separate nodes.
        rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes().forEach {
            val texts = it.config.getOrNull(SemanticsProperties.Text).orEmpty() +
                listOfNotNull(it.config.getOrNull(SemanticsProperties.EditableText))
            texts.filter { text -> text.isNotEmpty() }.forEach { text -> println(text) }
        }
        scenario.onActivity {
            val view = it.window.decorView
            // The bitmap takes the decor view's size. The class's NATIVE graphics mode is what
            // makes draw paint real pixels.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // target/ must already exist, since outputStream does not create folders. PNG is
            // lossless, so the quality value 100 has no effect on it.
            File("target/$name.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            println("saved target/$name.png")
        }
    }
}

fun main() {
    val result = JUnitCore.runClasses(Start::class.java)
    result.failures.forEach { println(it.trace) }
    // Failure traces are printed first. The exit code is 0 only when every test passed.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
