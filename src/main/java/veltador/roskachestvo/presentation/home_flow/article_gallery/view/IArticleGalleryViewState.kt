/*
 * Moxy view state for the gallery screen. showMessage queues a one-execution command, forwards the
 * text to every attached view, then removes the command in afterApply. With no view attached, it
 * returns before afterApply, so the message stays queued until a view attaches.
 */
package veltador.roskachestvo.presentation.home_flow.article_gallery.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `IArticleGalleryView$$State` : MvpViewState<IArticleGalleryView>(), IArticleGalleryView {

    inner class ShowMessageCommand(val text: String) : ViewCommand<IArticleGalleryView>("showMessage", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: IArticleGalleryView) {
            mvpView.showMessage(text)
        }
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showMessage(text)
        }

        viewCommands.afterApply(command)
    }
}
