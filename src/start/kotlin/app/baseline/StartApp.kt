/*
 * Drives the whole app under Robolectric from the command line. start() prepares the keystore, the
 * backend server, the biometric shadow and the qualifiers, launches MainActivity, then hands each
 * step to play(), pausing before the step and settling after it. play() finds nodes through
 * node(), which keeps the search inside an open dialog and swipes lazy lists; reopen() swaps the
 * shared scenario. When the steps are done, picture() draws the shown dialogs over the main window
 * for the PNG. The screen text, the clipboard, the queue of started activities and the collected
 * vibrations then go to standard output.
 */
package app.baseline

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.compose.ui.geometry.Offset
import androidx.core.graphics.withTranslation
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.baseline.stubs.AndroidKeyStoreStub
import app.baseline.stubs.BackendStub
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.util.ReflectionHelpers

/**
 * The start command, not a test: launches Bloom as Android would (BloomApplication, then
 * MainActivity) on Robolectric, with the backend stand-in on 127.0.0.1 and the device keystore
 * stand-in installed. It plays the steps in -Dsteps (separated by '|'), then writes
 * target/start/screen.png, prints the text on screen and what the app handed the device
 * (clipboard, started activities, vibrations). Steps:
 *   tap:TEXT  longtap:TEXT  show:TEXT (scrolls it into view)  type:LABEL=TEXT (type:=TEXT for the
 *   field a touch focused)  touch:X,Y (pixels of screen.png)  file:PATH (answers the open file
 *   picker)  back  reopen  authenticate  newphone
 * and {token} in a step stands for the backup token the stand-in issued for this run.
 * -DofferVersion=N makes the stand-in offer version code N, -DscreenLock=true gives the device a
 * screen lock (else it has none), -Dnight=true runs it in night mode.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// 320 dp wide: wider, Compose under Robolectric never gets idle while the remedy dialog is open.
@Config(qualifiers = "w320dp-h640dp")
class StartApp {

    /**
     * An empty rule launches no activity of its own; it finds the Compose content of whatever
     * activity the scenario launches, including after a reopen.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * A getter, so each use fetches the current application object.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Replaced on every reopen, so later steps act on the newest activity.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * noteVibration fills it after each step, and it is printed only at the end, after the screen
     * text.
     */
    private val vibrations = mutableListOf<String>()

    @Test
    fun start() {
        // Installed before launch, so the app's first keystore use already finds it.
        AndroidKeyStoreStub.install()
        val backend = BackendStub()
        // A value that isn't a number throws here, before the app starts.
        System.getProperty("offerVersion")?.let { backend.offeredVersionCode = it.toInt() }
        // A missing property gives false, so night mode needs the value true, in any letter case.
        if (System.getProperty("night").toBoolean()) RuntimeEnvironment.setQualifiers("+night")
        // Robolectric's phone can authenticate unless told otherwise.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(System.getProperty("screenLock").toBoolean())
        // The app takes its API base from this property, which is why it is set before launch.
        System.setProperty("bloom.api.base", backend.start())
        println("Backend stand-in at ${System.getProperty("bloom.api.base")}")
        // Issued once per run, and substituted wherever a step contains {token}.
        val token = backend.issueBackupToken()
        println("Backup token for this run: $token")
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Lets start-up work finish before the first step plays.
        settle()
        // A step that can't be played ends the run there, still showing the screen it met.
        System.getProperty("steps").orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }.all { step ->
            println("> $step")
            pause()
            // Clears the recorded vibration so that noteVibration reports only what this step
            // caused.
            ShadowVibrator.reset()
            // When a step throws, at most the first three lines of its message are printed.
            runCatching { play(step.replace("{token}", token)) }
                .onFailure { println("  Could not play it: ${it.message?.trim()?.lines()?.take(3)?.joinToString(" ")}") }
                .isSuccess.also { settle(); noteVibration(step) }
        }
        // The path is relative to the working directory, and any missing folders are created.
        val png = File("target/start/screen.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality value of 100 has no effect.
        png.outputStream().use { picture().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen (${png.path}):")
        // Every root is walked, so text inside an open dialog is printed as well as the screen's.
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { printText(it) }
        app.getSystemService(ClipboardManager::class.java)?.primaryClip?.getItemAt(0)?.text?.let { println("Clipboard: $it") }
        // nextStartedActivity removes each intent it returns and gives null once none are left,
        // which ends the sequence.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("Started: ${it.action} ${it.data ?: it.type}") }
        vibrations.forEach { println(it) }
        scenario.close()
        backend.shutdown()
    }

    private fun play(step: String) {
        // settle() turns auto-advance off, so each step turns it back on.
        compose.mainClock.autoAdvance = true
        // Only the first colon splits, so "type:Note=a:b" keeps "a:b" whole. A bare verb such as
        // back gets an empty argument.
        val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            // Clicked through its semantics, as accessibility does, so a snackbar over it doesn't
            // catch the tap; a disabled control doesn't act.
            "tap" -> node(arg, hasClickAction()).enabled(arg).also { runCatching { it.performScrollTo() } }
                .performSemanticsAction(SemanticsActions.OnClick)
            "longtap" -> node(arg, hasClickAction()).enabled(arg).performTouchInput { longClick() }
            "show" -> node(arg, SemanticsMatcher("anything") { true }).performScrollTo()
            // With no label, into the field a touch focused.
            "type" -> arg.split('=', limit = 2).let { (label, text) ->
                (if (label.isEmpty()) compose.onNode(isFocused()) else node(label, hasSetTextAction())).performTextReplacement(text)
            }
            // Real touch input on the top window (an open dialog, else the screen), at a point of the picture.
            "touch" -> arg.split(',').map { it.trim().toFloat() }.let { (x, y) ->
                val screen = compose.onAllNodes(isRoot()).onFirst().fetchSemanticsNode().size
                // Worked example: a 280 × 200 dialog on a 320 × 640 screen sits at (20, 220), so a
                // touch at (100, 300) in the picture clicks (80, 80) inside the dialog. With no
                // dialog open, the offset is zero.
                val at = dialogs().lastOrNull()?.let { placeOf(it.decorView, screen.width, screen.height) } ?: Offset.Zero
                // The last root is taken to be the top window.
                compose.onAllNodes(isRoot()).onLast().performTouchInput { click(Offset(x, y) - at) }
            }
            "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            "file" -> scenario.onActivity {
                // The most recent activity started for a result receives RESULT_OK and a file URI
                // built from the absolute path.
                val picker = shadowOf(it).nextStartedActivityForResult
                shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(arg).absoluteFile)))
            }
            "reopen" -> reopen {}
            // The user passes the system prompt that Unlock showed.
            "authenticate" -> ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            // The same backend, on a fresh install: the app's data is cleared as a new phone has it.
            "newphone" -> reopen { runBlocking { TestEnv.clearAppData() } }
            else -> error("Unknown step: $step")
        }
    }

    /** What shows [text] (or has it as its description); while a dialog is open, only in it. */
    private fun node(text: String, kind: SemanticsMatcher): SemanticsNodeInteraction {
        // Matches on visible text or on content description, narrowed to nodes of the given kind,
        // such as clickable or text-settable.
        var matcher = (hasText(text) or hasContentDescription(text)) and kind
        // While a dialog is open, a match on the screen beneath it doesn't count.
        if (compose.onAllNodes(isDialog()).fetchSemanticsNodes().isNotEmpty()) matcher = matcher and hasAnyAncestor(isDialog())
        // Swipes lazy lists, as a user would, until one shows it.
        compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().forEach { list ->
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
                // Scrolling a list that lacks the node throws. The error is swallowed so the next
                // list can be tried, and once a match exists the remaining lists are skipped.
                runCatching { compose.onNode(SemanticsMatcher("list ${list.id}") { it.id == list.id }).performScrollToNode(matcher) }
            }
        }
        // When nothing matched, acting on this interaction fails, and the step then ends the run.
        return compose.onAllNodes(matcher).onFirst()
    }

    /** A finger on a disabled control does nothing, so such a step can't be played. */
    private fun SemanticsNodeInteraction.enabled(text: String) = also {
        // The failed check throws an IllegalStateException, whose message the step loop prints.
        check(SemanticsProperties.Disabled !in fetchSemanticsNode().config) { "\"$text\" is disabled" }
    }

    /** Closes the app, runs [meanwhile], and opens it again on the same install. */
    private fun reopen(meanwhile: () -> Unit) {
        // Closing destroys the activity but keeps the process and its stored data, so meanwhile
        // runs while the app is closed.
        scenario.close()
        meanwhile()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** A user takes a few seconds between steps: longer than a short snackbar shows. */
    private fun pause() {
        // waitForIdle then runs the recompositions that the jump in time triggered.
        compose.mainClock.advanceTimeBy(5_000)
        compose.waitForIdle()
    }

    /**
     * Lets database, network and animation work finish before the next step. The phone's clock
     * moves a frame at a time and well under a second after the step, so a message the step
     * shows (a snackbar, the "Saved" pill) is still on screen. Steps run on the usual clock.
     */
    private fun settle() {
        // Turned off so that app time moves only by the explicit frames below.
        compose.mainClock.autoAdvance = false
        // Forty rounds of a 40 ms real sleep give background threads about 1.6 s of real time,
        // while app time moves only forty frames.
        repeat(40) {
            Thread.sleep(40)
            compose.mainClock.advanceTimeByFrame()
            compose.waitForIdle()
        }
    }

    private fun noteVibration(step: String) {
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java)!!)
        // Zero milliseconds since the reset means the step caused no vibration, so nothing is
        // noted.
        if (vibrator.milliseconds == 0L) return
        // ShadowVibrator keeps the segments of the last effect in a static field, which is read
        // here by reflection.
        val segments = ReflectionHelpers.getStaticField<List<Any>>(ShadowVibrator::class.java, "vibrationEffectSegments")
        vibrations += "Vibrated: ${vibrator.milliseconds} ms $segments ($step)"
    }

    /** The screen as the user sees it: each open dialog over the dimmed window beneath. */
    private fun picture(): Bitmap {
        // The capture is copied into a mutable ARGB_8888 bitmap because a Canvas can draw only
        // into a mutable one.
        val screen = compose.onAllNodes(isRoot()).onFirst().captureToImage().asAndroidBitmap().copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(screen)
        for (window in dialogs()) {
            val attributes = window.attributes
            // A dim amount of 0.6, for example, paints black at 60% alpha over everything drawn so
            // far.
            if (attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb(attributes.dimAmount, 0f, 0f, 0f))
            val at = placeOf(window.decorView, screen.width, screen.height)
            // Each dialog's view is drawn at its centred position, with later dialogs over earlier
            // ones.
            canvas.withTranslation(at.x, at.y) { window.decorView.draw(this) }
        }
        return screen
    }

    /**
     * Dialogs that are dismissed or that have no window are left out.
     */
    private fun dialogs(): List<Window> = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window }

    /** Where Android puts a dialog: centred on the screen (Robolectric leaves every window at 0,0). */
    private fun placeOf(view: View, width: Int, height: Int) = Offset((width - view.width) / 2f, (height - view.height) / 2f)

    /**
     * Walks depth first, printing editable text in brackets, plain text as it is and content
     * descriptions in parentheses.
     */
    private fun printText(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [${it.text}]") }
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("  ($it)") }
        node.children.forEach { printText(it) }
    }
}
