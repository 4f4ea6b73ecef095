/*
 * Shows a release-notes page inside the MoreSubScreen wrapper, with a heading naming the build's
 * version and a fixed bulleted list of changes below it; onBack is passed straight through to the
 * wrapper.
 */
package app.baseline.ui.more

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun WhatsNewScreen(onBack: () -> Unit) {
    MoreSubScreen("What's new", onBack = onBack) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 20.dp),
        ) {
            // VERSION_NAME comes from the generated BuildConfig, so the heading follows the app's
            // version without code changes.
            Text("What's New in ${app.baseline.BuildConfig.VERSION_NAME}", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(12.dp))
            // The bullet lines are joined with newlines into one Text, so they wrap and take their
            // style as a single block.
            Text(
                listOf("• Added the Baseline More tab.", "• Improved privacy and security sections.").joinToString("\n"),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
