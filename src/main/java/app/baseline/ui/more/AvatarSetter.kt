/*
 * Function object that passes each avatar string unchanged to MoreViewModel.setAvatar.
 */
package app.baseline.ui.more

internal class AvatarSetter(private val viewModel: MoreViewModel) : (String) -> Unit {
    override fun invoke(avatar: String) {
        viewModel.setAvatar(avatar)
    }
}
