/*
 * Helpers for driving screens in tests. tap clicks the first clickable node whose text or
 * description matches, openSettings switches tab and waits for a known row, and answerPicker hands
 * a chosen URI back to the last activity started for a result.
 */
package app.baseline

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import app.baseline.ui.openTab
import org.robolectric.Shadows.shadowOf

fun ComposeTestRule.tap(text: String) {
    val node = onAllNodes((hasText(text) or hasContentDescription(text)) and hasClickAction()).onFirst()
    // Fails quietly when the node isn't inside a scrollable container.
    runCatching { node.performScrollTo() }
    node.performClick()
}

fun ComposeTestRule.openSettings() {
    openTab("Settings")
    awaitNode(hasText("Import from old Bloom"))
}

/** Answers the picker the app just opened with [uri]; returns the picker's intent. */
fun ActivityScenario<MainActivity>.answerPicker(uri: Uri): Intent {
    // lateinit because it is assigned inside the onActivity lambda, which has run by the time of
    // the return.
    lateinit var intent: Intent
    onActivity {
        intent = shadowOf(it).nextStartedActivityForResult.intent
        shadowOf(it).receiveResult(intent, Activity.RESULT_OK, Intent().setData(uri))
    }
    return intent
}
