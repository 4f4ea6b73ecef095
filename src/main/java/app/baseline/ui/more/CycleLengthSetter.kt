/*
 * Function object that passes each day count unchanged to MoreViewModel.setCycleLength.
 */
package app.baseline.ui.more

internal class CycleLengthSetter(private val viewModel: MoreViewModel) : (Int) -> Unit {
    override fun invoke(days: Int) {
        viewModel.setCycleLength(days)
    }
}
