package app.baseline

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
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
 * and {token} in a step stands for the backup token the stand-in issued for this run.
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
        val token = backend.issueBackupToken()
        println("Backup token for this run: $token")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            settle()
            // A step that can't be played ends the run there, still showing the screen it met.
            System.getProperty("steps").orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }.all { step ->
                println("> $step")
                runCatching { play(step.replace("{token}", token), scenario) }
                    .onFailure { println("  Could not play it: ${it.message?.trim()?.lines()?.take(3)?.joinToString(" ")}") }
                    .isSuccess.also { settle() }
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
        val node = { text: String, kind: SemanticsMatcher ->
            compose.onAllNodes((hasText(text) or hasContentDescription(text)) and kind).onFirst()
        }
        when (verb) {
            // Clicked through its semantics, as accessibility does, so a snackbar over it doesn't
            // catch the tap.
            "tap" -> node(arg, hasClickAction()).also { runCatching { it.performScrollTo() } }
                .performSemanticsAction(SemanticsActions.OnClick)
            "longtap" -> node(arg, hasClickAction()).performTouchInput { longClick() }
            "type" -> arg.split('=', limit = 2).let { (label, text) -> node(label, hasSetTextAction()).performTextReplacement(text) }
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
