/*
 * Reads a backup file from a content Uri as UTF-8 text and hands it to the view model's
 * importJson. The result, or the failure, is then reported in a snackbar through moreMainToast.
 * Exceptions raised while reading or importing are caught and turned into messages, so the caller
 * only ever receives a toast.
 */
package app.baseline.ui.more

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import app.baseline.data.importer.BloomImporter
import kotlinx.coroutines.CoroutineScope

suspend fun importBackup(
    context: Context,
    uri: Uri,
    viewModel: MoreViewModel,
    scope: CoroutineScope,
    snackbar: SnackbarHostState,
) {
    try {
        // If the resolver returns no stream, orEmpty turns the missing text into an empty string,
        // and that string is still passed to importJson.
        val json = context.contentResolver.openInputStream(uri)
            ?.bufferedReader(Charsets.UTF_8)
            ?.use { reader -> reader.readText() }
            .orEmpty()
        // The toast reports the counts from the import result; on ImportException
        // the exception's own message is shown.
        val parsed = viewModel.importJson(json)
        // For example, skipped = 3 produces " (3 skipped)", while a count of zero adds nothing to
        // the message.
        val skippedNote = if (parsed.skipped > 0) " (${parsed.skipped} skipped)" else ""
        moreMainToast(
            scope = scope,
            snackbar = snackbar,
            message = "Imported ${parsed.days.size} days$skippedNote 🌷",
        )
    } catch (err: BloomImporter.ImportException) {
        // Uses a fixed text when the exception carries no message. This catch has to stay ahead of
        // the general Exception catch, or its message would never be shown.
        moreMainToast(
            scope = scope,
            snackbar = snackbar,
            message = err.message ?: "Couldn't read that file.",
        )
    } catch (err: Exception) {
        moreMainToast(
            scope = scope,
            snackbar = snackbar,
            message = "Something went wrong reading that file.",
        )
    }
}
