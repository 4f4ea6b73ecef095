/*
 * Takes the view model's exportJson text, places it on the clipboard as an AnnotatedString, and
 * then shows a confirmation snackbar through moreMainToast once setText has returned.
 */
package app.baseline.ui.more

import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.CoroutineScope

suspend fun copyExportToClipboard(
    clipboard: ClipboardManager,
    viewModel: MoreViewModel,
    scope: CoroutineScope,
    snackbar: SnackbarHostState,
) {
    val json = viewModel.exportJson()
    clipboard.setText(AnnotatedString(json))
    moreMainToast(
        scope = scope,
        snackbar = snackbar,
        message = "Copied to clipboard 📋",
    )
}
