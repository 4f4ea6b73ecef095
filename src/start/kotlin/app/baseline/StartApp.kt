package app.baseline

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import app.baseline.stubs.AndroidKeyStoreStub
import app.baseline.stubs.BackendStub
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command, not a test: launches Bloom as Android would (BloomApplication, then
 * MainActivity) on Robolectric, with the backend stand-in on 127.0.0.1 and the device keystore
 * stand-in installed. It plays the steps in -Dsteps (separated by '|'), then writes
 * target/start/screen.png and prints the text on screen. Steps:
 *   tap:TEXT  longtap:TEXT  type:LABEL=TEXT  file:PATH (answers the open file picker)  back
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        AndroidKeyStoreStub.install()
        val backend = BackendStub()
        System.setProperty("bloom.api.base", backend.start())
        println("Backend stand-in at ${System.getProperty("bloom.api.base")}")
        println("Backup token for this run: ${backend.issueBackupToken()}")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            settle()
            System.getProperty("steps").orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
                println("> $step")
                play(step, scenario)
                settle()
            }
            val png = File("target/start/screen.png").apply { parentFile.mkdirs() }
            png.outputStream().use {
                compose.onAllNodes(isRoot()).onFirst().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("Screen (${png.path}):")
            compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { printText(it) }
        }
        backend.shutdown()
    }

    private fun play(step: String, scenario: ActivityScenario<MainActivity>) {
        val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        val node = { text: String -> compose.onAllNodes(hasText(text) or hasContentDescription(text)).onFirst() }
        when (verb) {
            "tap" -> node(arg).also { runCatching { it.performScrollTo() } }.performClick()
            "longtap" -> node(arg).performTouchInput { longClick() }
            "type" -> arg.split('=', limit = 2).let { (label, text) -> node(label).performTextReplacement(text) }
            "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            "file" -> scenario.onActivity {
                val picker = shadowOf(it).nextStartedActivityForResult
                shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(arg).absoluteFile)))
            }
            else -> error("Unknown step: $step")
        }
    }

    /** Lets database, network and animation work finish before the next step. */
    private fun settle() = repeat(15) {
        Thread.sleep(100)
        compose.waitForIdle()
    }

    private fun printText(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [${it.text}]") }
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("  ($it)") }
        node.children.forEach { printText(it) }
    }
}
