/*
 * Names the app's top-level tabs, each pairing a display label with an outlined Material icon;
 * declaration order sets each entry's ordinal.
 */
package app.baseline.ui.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EditCalendar
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.Spa
import androidx.compose.ui.graphics.vector.ImageVector

enum class BloomTab(val label: String, val icon: ImageVector) {
    TODAY("Today", Icons.Outlined.Spa),
    LOG("Log", Icons.Outlined.EditCalendar),
    INSIGHTS("Insights", Icons.Outlined.Insights),
    /**
     * Its shown label is Settings rather than its constant name.
     */
    MORE("Settings", Icons.Outlined.MoreHoriz),
}
