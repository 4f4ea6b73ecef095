/*
 * Renders each guide item as a titled SectionCard with its body in muted body text. Each card is
 * wrapped in a composition key supplied by the caller, so a card's state follows its item when the
 * list changes.
 */
package app.baseline.ui.more

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import app.baseline.ui.log.SectionCard
import app.baseline.ui.theme.Petal

/** The guide's topics, one card each, in list order; [key] identifies each item's card. */
@Composable
fun GuideSection(items: List<GuideItem>, key: (GuideItem) -> Any) {
    items.forEach { item ->
        key(key(item)) {
            SectionCard(item.title) {
                Text(item.body, style = MaterialTheme.typography.bodyMedium, color = Petal.colors.inkMuted)
            }
        }
    }
}
