/*
 * Acts as Moxy's view state for the feedback form. Each call becomes a command that is recorded in
 * viewCommands, applied to every attached view, and then passed back for cleanup. The strategies
 * decide what a newly attached view receives: contact-field hiding and loading are replayed in
 * their newest form, while prefill, the attach sheet and messages run once. The attachment display
 * shares one tag, so exactly one of showImage or removeAddedFile is replayed.
 */
package veltador.roskachestvo.presentation.home_flow.feedback.view

import android.graphics.Bitmap

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.presentation.home_flow.feedback.mvp.FeedbackPresenter.ChosenType

// Moxy looks this class up by the name "<view>$$State"
class `IFeedbackView$$State` : MvpViewState<IFeedbackView>(), IFeedbackView {

    override fun hideNameAndEmail() {
        val command = HideNameAndEmailCommand()
        // The command is recorded before the view check, so a call made with no view attached is
        // still delivered on the next attach.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.hideNameAndEmail() }
        // One-shot commands are removed from the queue here. An early return leaves them queued
        // until a view takes them.
        viewCommands.afterApply(command)
    }

    override fun setNameAndEmail(name: String?, email: String) {
        val command = SetNameAndEmailCommand(name, email)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.setNameAndEmail(name, email) }
        viewCommands.afterApply(command)
    }

    override fun showBottomSheet() {
        val command = ShowBottomSheetCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.showBottomSheet() }
        viewCommands.afterApply(command)
    }

    override fun showImage(type: ChosenType, bitmap: Bitmap?) {
        // The bitmap stays referenced by the queued command for as long as it is the latest
        // attachment state.
        val command = ShowImageCommand(type, bitmap)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.showImage(type, bitmap) }
        viewCommands.afterApply(command)
    }

    override fun removeAddedFile() {
        val command = RemoveAddedFileCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.removeAddedFile() }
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

    inner class HideNameAndEmailCommand :
        ViewCommand<IFeedbackView>("hideNameAndEmail", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFeedbackView) = view.hideNameAndEmail()
    }

    inner class SetNameAndEmailCommand(val name: String?, val email: String) :
        ViewCommand<IFeedbackView>("setNameAndEmail", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFeedbackView) = view.setNameAndEmail(name, email)
    }

    inner class ShowBottomSheetCommand :
        ViewCommand<IFeedbackView>("showBottomSheet", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFeedbackView) = view.showBottomSheet()
    }

    /**
     * showImage and removeAddedFile share the "attachment" tag, so the newer one replaces the older.
     */
    inner class ShowImageCommand(val type: ChosenType, val bitmap: Bitmap?) :
        ViewCommand<IFeedbackView>("attachment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: IFeedbackView) = view.showImage(type, bitmap)
    }

    inner class RemoveAddedFileCommand :
        ViewCommand<IFeedbackView>("attachment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: IFeedbackView) = view.removeAddedFile()
    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<IFeedbackView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFeedbackView) = view.showLoading(loading)
    }

    inner class ShowMessageCommand(val text: String) :
        ViewCommand<IFeedbackView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFeedbackView) = view.showMessage(text)
    }
}
