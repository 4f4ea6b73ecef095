/*
 * Function object that passes each toggle unchanged to
 * MoreViewModel.setShowNextPeriodDuringPeriod.
 */
package app.baseline.ui.more

internal class ShowNextPeriodSetter(private val viewModel: MoreViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setShowNextPeriodDuringPeriod(enabled)
    }
}
