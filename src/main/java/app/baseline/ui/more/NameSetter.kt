/*
 * Function object that passes each name string unchanged to MoreViewModel.setName.
 */
package app.baseline.ui.more

internal class NameSetter(private val viewModel: MoreViewModel) : (String) -> Unit {
    override fun invoke(name: String) {
        viewModel.setName(name)
    }
}
