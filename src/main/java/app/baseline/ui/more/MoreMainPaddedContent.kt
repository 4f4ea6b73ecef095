package app.baseline.ui.more

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import kotlinx.coroutines.CoroutineScope

// Content of MoreMain that receives the padding; hands every captured value on to moreMainContent.
class MoreMainPaddedContent(
    val viewModel: MoreViewModel,
    val uiState: State<MoreUiState>,
    val onNavigate: (String) -> Unit,
    val context: Context,
    val exportLauncher: ManagedActivityResultLauncher<String, Uri?>,
    val importLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    val scope: CoroutineScope,
    val clipboard: ClipboardManager,
    val onBack: () -> Unit,
    val snackbar: SnackbarHostState,
    val showDialog: MutableState<Boolean>,
    val onDismiss: () -> Unit,
) : (PaddingValues, Composer, Int) -> Unit {
    /**
     * Keeps every captured value as a field so one instance can act as the padded-content lambda.
     * Padding, composer and changed are passed last, in the order moreMainContent expects, so
     * changing either side's parameter order breaks the call.
     */
    override fun invoke(padding: PaddingValues, composer: Composer, changed: Int) {
        moreMainContent(
            viewModel,
            uiState,
            onNavigate,
            context,
            exportLauncher,
            importLauncher,
            scope,
            clipboard,
            onBack,
            snackbar,
            showDialog,
            onDismiss,
            padding,
            composer,
            changed,
        )
    }
}
