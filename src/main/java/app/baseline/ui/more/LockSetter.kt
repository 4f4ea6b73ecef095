/*
 * Function object that passes each lock toggle unchanged to MoreViewModel.setLockEnabled.
 */
package app.baseline.ui.more

internal class LockSetter(private val viewModel: MoreViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setLockEnabled(enabled)
    }
}
