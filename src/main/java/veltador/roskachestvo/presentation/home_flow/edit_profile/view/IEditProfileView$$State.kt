/*
 * Acts as Moxy's view state for the edit-profile screen. Each interface call is wrapped in a
 * command and passed to viewCommands, applied to every attached view, then passed to viewCommands
 * again. The strategy on each command decides what stays queued for replay when a view attaches.
 * AddToEndSingle keeps only the newest command of its kind. OneExecution runs once: at once if a
 * view is attached, otherwise on the next attach, and then it is removed. Every strategy here
 * matches the annotation on the same method in IEditProfileView.
 */
package veltador.roskachestvo.presentation.home_flow.edit_profile.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

// Moxy looks this class up by the name "<view>$$State"
class `IEditProfileView$$State` : MvpViewState<IEditProfileView>(), IEditProfileView {

    override fun choosePhoto() {
        val command = ChoosePhotoCommand()
        // The command is recorded before the view check, so a call made while no view is attached
        // is still queued and applied on the next attach.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.choosePhoto() }
        // afterApply is the point where one-shot commands leave the queue; the early return above
        // skips it, so such a command stays queued until a view gets it.
        viewCommands.afterApply(command)
    }

    override fun enableSaveButton(enabled: Boolean) {
        val command = EnableSaveButtonCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.enableSaveButton(enabled) }
        viewCommands.afterApply(command)
    }

    override fun loadPhoto(url: String?) {
        val command = LoadPhotoCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.loadPhoto(url) }
        viewCommands.afterApply(command)
    }

    override fun setUsername(username: String) {
        val command = SetUsernameCommand(username)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.setUsername(username) }
        viewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.showLoading(loading) }
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.showMessage(text) }
        viewCommands.afterApply(command)
    }

    inner class ChoosePhotoCommand :
        ViewCommand<IEditProfileView>("choosePhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IEditProfileView) = view.choosePhoto()
    }

    inner class EnableSaveButtonCommand(val enabled: Boolean) :
        ViewCommand<IEditProfileView>("enableSaveButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IEditProfileView) = view.enableSaveButton(enabled)
    }

    inner class LoadPhotoCommand(val url: String?) :
        ViewCommand<IEditProfileView>("loadPhoto", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IEditProfileView) = view.loadPhoto(url)
    }

    inner class SetUsernameCommand(val username: String) :
        ViewCommand<IEditProfileView>("setUsername", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IEditProfileView) = view.setUsername(username)
    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<IEditProfileView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IEditProfileView) = view.showLoading(loading)
    }

    inner class ShowMessageCommand(val text: String) :
        ViewCommand<IEditProfileView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IEditProfileView) = view.showMessage(text)
    }
}
