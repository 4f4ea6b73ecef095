/*
 * Function object that passes each theme string unchanged to MoreViewModel.setTheme.
 */
package app.baseline.ui.more

internal class ThemeSetter(private val viewModel: MoreViewModel) : (String) -> Unit {
    override fun invoke(theme: String) {
        viewModel.setTheme(theme)
    }
}
