package app.baseline.ui.log

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Shows each emitted toast by writing it into [toastState]. */
internal class ToastCollector(private val toastState: MutableState<LogToast?>) : FlowCollector<LogToast> {
    override suspend fun emit(value: LogToast) {
        // Each emission overwrites the previous toast, so only the latest is shown.
        toastState.value = value
    }
}
