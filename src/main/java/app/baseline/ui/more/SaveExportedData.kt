/*
 * Writes the exportJson output as UTF-8 bytes to the stream opened for the chosen content Uri,
 * then shows a snackbar confirming the save.
 */
package app.baseline.ui.more

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

suspend fun saveExportedData(
    viewModel: MoreViewModel,
    context: Context,
    uri: Uri,
    scope: CoroutineScope,
    snackbar: SnackbarHostState,
) {
    val json = viewModel.exportJson()
    // The use block closes the output stream once the write finishes, even if writing throws.
    context.contentResolver.openOutputStream(uri)?.use { os ->
        os.write(json.toByteArray(Charsets.UTF_8))
    }
    moreMainToast(
        scope = scope,
        snackbar = snackbar,
        message = "Your data was saved 💾",
    )
}
