/*
 * Wraps each home view call in a Moxy command, calls the queue's beforeApply, forwards the call to
 * every attached view, then calls afterApply. The queue's strategy decides which commands survive:
 * one-execution commands are dropped after delivery, while showLoading keeps only its latest value
 * for views that attach later. With no view attached, each method returns after beforeApply and
 * leaves the command queued for replay.
 */
package veltador.roskachestvo.presentation.home_flow.home.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.catalog.CategoryModel
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.model.network.responses.StoryGroupModel

// Moxy locates the view state by this exact class name
open class `IHomeView$$State` : MvpViewState<IHomeView>(), IHomeView {

    /**
     * Holds the arguments so the queue can replay the call later; the string tag names the
     * command, and the strategy class controls how it is queued.
     */
    inner class UpdateCategoryCommand(
        val updatedModel: CategoryModel
    ) : ViewCommand<IHomeView>("updateCategory", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IHomeView) {
            mvpView.updateCategory(updatedModel)
        }
    }

    override fun updateCategory(updatedModel: CategoryModel) {
        val command = UpdateCategoryCommand(updatedModel)
        // beforeApply must come first so the command is queued even when no view is attached.
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, so the one-execution command stays queued and reaches
        // the first view that attaches.
        if (hasNotView()) {
            return
        }

        // Calls the views directly rather than through apply; the command object is used only for
        // the queue.
        for (view in views) {
            view.updateCategory(updatedModel)
        }

        // Under a one-execution strategy this removes the command, so views that attach later do
        // not get it again.
        viewCommands.afterApply(command)
    }

    inner class SetFavoriteBadgeVisibleCommand(
        val visible: Boolean
    ) : ViewCommand<IHomeView>("setFavoriteBadgeVisible", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IHomeView) {
            mvpView.setFavoriteBadgeVisible(visible)
        }
    }

    override fun setFavoriteBadgeVisible(visible: Boolean) {
        val command = SetFavoriteBadgeVisibleCommand(visible)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setFavoriteBadgeVisible(visible)
        }

        viewCommands.afterApply(command)
    }

    inner class SetProfileCommand(
        val profile: ProfileModel
    ) : ViewCommand<IHomeView>("setProfile", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IHomeView) {
            mvpView.setProfile(profile)
        }
    }

    override fun setProfile(profile: ProfileModel) {
        val command = SetProfileCommand(profile)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setProfile(profile)
        }

        viewCommands.afterApply(command)
    }

    inner class SetCategoriesAndStoriesCommand(
        val categories: List<CategoryModel>,
        val stories: List<StoryGroupModel>,
        val scrollDown: Boolean
    ) : ViewCommand<IHomeView>("setCategoriesAndStories", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IHomeView) {
            mvpView.setCategoriesAndStories(categories, stories, scrollDown)
        }
    }

    override fun setCategoriesAndStories(
        categories: List<CategoryModel>,
        stories: List<StoryGroupModel>,
        scrollDown: Boolean
    ) {
        val command = SetCategoriesAndStoriesCommand(categories, stories, scrollDown)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setCategoriesAndStories(categories, stories, scrollDown)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries no arguments, so each call creates a fresh instance only to be queued.
     */
    inner class DisableCameraSwipeCommand :
        ViewCommand<IHomeView>("disableCameraSwipe", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IHomeView) {
            mvpView.disableCameraSwipe()
        }
    }

    override fun disableCameraSwipe() {
        val command = DisableCameraSwipeCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.disableCameraSwipe()
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest showLoading command, so a view attaching later
     * gets the last loading state; for example, true then false replays just false.
     */
    inner class ShowLoadingCommand(
        val loading: Boolean
    ) : ViewCommand<IHomeView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IHomeView) {
            mvpView.showLoading(loading)
        }
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoading(loading)
        }

        // Under that strategy afterApply leaves this command queued, so the loading state is
        // restored when a view reattaches.
        viewCommands.afterApply(command)
    }

    /**
     * Messages use one-execution, so each is shown once and not repeated after the view is
     * recreated.
     */
    inner class ShowMessageCommand(
        val text: String
    ) : ViewCommand<IHomeView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IHomeView) {
            mvpView.showMessage(text)
        }
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMessage(text)
        }

        viewCommands.afterApply(command)
    }

}
