/*
 * Implements IArticleView as a Moxy view state. Each call is recorded as a ViewCommand and
 * forwarded to every attached view. Each override builds a command holding its arguments and
 * passes it to viewCommands.beforeApply so the strategy can update the stored queue. It returns
 * early when no view is attached; otherwise it calls the same method on each view and then lets
 * afterApply keep or drop the command. The inner command classes replay a stored call through
 * apply when a view attaches later. Every command uses OneExecutionStateStrategy except
 * showLoading, which uses AddToEndSingleStrategy.
 */
package veltador.roskachestvo.presentation.home_flow.article.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.article.ArticleHintModel
import veltador.roskachestvo.model.network.responses.article.ArticleModel
import veltador.roskachestvo.model.network.responses.article.CommentModel

class `IArticleView$$State`: MvpViewState<IArticleView>(), IArticleView {

    override fun setArticleAndTips(article: ArticleModel, tips: List<ArticleLightModel>, scrollY: Int?) {
        val command = SetArticleAndTipsCommand(article, tips, scrollY)
        // beforeApply runs before the view check, so a call made while no view is attached is
        // still stored and reaches a view once one attaches.
        viewCommands.beforeApply(command)

        // With no view attached, afterApply is skipped. A one-execution command then stays queued
        // until a view attaches and runs it there.
        if(hasNotView()) {
            return
        }

        for (view in views) {
            view.setArticleAndTips(article, tips, scrollY)
        }
        // Under OneExecutionStateStrategy, afterApply removes the command once the views have
        // received it, so a later attach does not repeat it.
        viewCommands.afterApply(command)
    }

    override fun showHintBalloon(hintModel: ArticleHintModel) {
        val command = ShowHintBalloonCommand(hintModel)
        viewCommands.beforeApply(command)

        if(hasNotView()) {
            return
        }

        for (view in views) {
            view.showHintBalloon(hintModel)
        }
        viewCommands.afterApply(command)
    }

    override fun shareArticle(articleLink: String) {
        val command = ShareArticleCommand(articleLink)
        viewCommands.beforeApply(command)

        if(hasNotView()) {
            return
        }

        for (view in views) {
            view.shareArticle(articleLink)
        }
        viewCommands.afterApply(command)
    }

    override fun commentChanged(comment: CommentModel) {
        val command = CommentChangedCommand(comment)
        viewCommands.beforeApply(command)

        if(hasNotView()) {
            return
        }

        for (view in views) {
            view.commentChanged(comment)
        }
        viewCommands.afterApply(command)
    }

    override fun setNewComments(comments: Pair<List<CommentModel>, Int>) {
        val command = SetNewCommentsCommand(comments)
        viewCommands.beforeApply(command)

        if(hasNotView()) {
            return
        }

        for (view in views) {
            view.setNewComments(comments)
        }
        viewCommands.afterApply(command)
    }

    override fun showFavoriteChanged(isInFavorite: Boolean) {
        val command = ShowFavoriteChangedCommand(isInFavorite)
        viewCommands.beforeApply(command)

        if(hasNotView()) {
            return
        }

        for (view in views) {
            view.showFavoriteChanged(isInFavorite)
        }
        viewCommands.afterApply(command)
    }

    override fun setFavoriteBadgeVisible(visible: Boolean) {
        val command = SetFavoriteBadgeVisibleCommand(visible)
        viewCommands.beforeApply(command)

        if(hasNotView()) {
            return
        }

        for (view in views) {
            view.setFavoriteBadgeVisible(visible)
        }
        viewCommands.afterApply(command)
    }

    override fun setCurrentItemInGallery(currentGalleryItemHighResLink: String) {
        val command = SetCurrentItemInGalleryCommand(currentGalleryItemHighResLink)
        viewCommands.beforeApply(command)

        if(hasNotView()) {
            return
        }

        for (view in views) {
            view.setCurrentItemInGallery(currentGalleryItemHighResLink)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showLoading and showMessage come from ILoadingView and follow the same record-then-forward
     * steps as the article methods.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)

        if(hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoading(loading)
        }
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)

        if(hasNotView()) {
            return
        }

        for (view in views) {
            view.showMessage(text)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The string passed to ViewCommand is the tag the strategy uses to identify this command. The
     * fields keep the call's arguments so that apply can replay it later.
     */
    inner class SetArticleAndTipsCommand(val article: ArticleModel, val tips: List<ArticleLightModel>, val scrollY: Int?): ViewCommand<IArticleView>("setArticleAndTips", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IArticleView) {
            view.setArticleAndTips(article, tips, scrollY)
        }
    }

    inner class ShowHintBalloonCommand(val hintModel: ArticleHintModel): ViewCommand<IArticleView>("showHintBalloon", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IArticleView) {
            view.showHintBalloon(hintModel)
        }
    }

    inner class ShareArticleCommand(val articleLink: String): ViewCommand<IArticleView>("shareArticle", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IArticleView) {
            view.shareArticle(articleLink)
        }
    }

    inner class CommentChangedCommand(val comment: CommentModel): ViewCommand<IArticleView>("commentChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IArticleView) {
            view.commentChanged(comment)
        }
    }

    inner class SetNewCommentsCommand(val comments: Pair<List<CommentModel>, Int>): ViewCommand<IArticleView>("setNewComments", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IArticleView) {
            view.setNewComments(comments)
        }
    }

    inner class ShowFavoriteChangedCommand(val isInFavorite: Boolean): ViewCommand<IArticleView>("showFavoriteChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IArticleView) {
            view.showFavoriteChanged(isInFavorite)
        }
    }

    inner class SetFavoriteBadgeVisibleCommand(val visible: Boolean): ViewCommand<IArticleView>("setFavoriteBadgeVisible", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IArticleView) {
            view.setFavoriteBadgeVisible(visible)
        }
    }

    inner class SetCurrentItemInGalleryCommand(val currentGalleryItemHighResLink: String): ViewCommand<IArticleView>("setCurrentItemInGallery", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IArticleView) {
            view.setCurrentItemInGallery(currentGalleryItemHighResLink)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the latest showLoading command and does not drop it after
     * applying, so a view that attaches later still gets the current state. For example,
     * showLoading(true) followed by showLoading(false) leaves only the false command queued.
     */
    inner class ShowLoadingCommand(val loading: Boolean): ViewCommand<IArticleView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IArticleView) {
            view.showLoading(loading)
        }
    }

    /**
     * showMessage is one-execution here, so a message already shown is not shown again to a view
     * that reattaches.
     */
    inner class ShowMessageCommand(val text: String): ViewCommand<IArticleView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IArticleView) {
            view.showMessage(text)
        }
    }
}
