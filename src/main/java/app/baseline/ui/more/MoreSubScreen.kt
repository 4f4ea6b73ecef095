/*
 * Lays out a settings sub-page. The back arrow and the system back gesture both call onBack, and
 * the caller's content follows the header row in one padded, scrolling column.
 */
package app.baseline.ui.more

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.baseline.ui.theme.Petal
import app.baseline.ui.theme.PetalSpace

/** A page opened from Settings: a title row with a back button over a scrolling column. */
@Composable
fun MoreSubScreen(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The system back gesture leaves the page the same way as the arrow.
    BackHandler(onBack = onBack)
    // Padding comes after verticalScroll, so it sits inside the scrolled area and scrolls away
    // with the content instead of framing a fixed viewport.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(PetalSpace.lg),
        verticalArrangement = Arrangement.spacedBy(PetalSpace.lg),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                // "Back" is what screen readers announce for the arrow, and it is the description
                // a content-description matcher can find.
                Icon(Icons.Filled.ArrowBack, contentDescription = "Back", tint = Petal.colors.ink)
            }
            Text(title, style = MaterialTheme.typography.headlineMedium, color = Petal.colors.ink)
        }
        // The content runs in this Column's scope, so its children get the same lg spacing after
        // the header row.
        content()
    }
}
