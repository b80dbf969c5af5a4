/*
 * Drives the screen for one story group, picked by its position in the list of story groups. On
 * first attach it loads every group, takes the one at storyGroupIndex, loads that group's stories
 * and resumes at the last-viewed index saved in StoriesPreferences. The progress view's onPrev,
 * onNext and onComplete callbacks move currentStoryIndex, push the story to the view and hand off
 * to the neighbouring group at either end, while onNext also logs viewing time and moves the saved
 * index forward. The other handlers toggle favorites and copy the server's returned favorites list
 * into local storage, open article and research links, and send poll answers. Research viewing
 * time starts when a research link opens and is reported on the next fragmentResumed.
 */
package veltador.roskachestvo.presentation.home_flow.stories.mvp

import com.teresaholfeld.stories.StoriesProgressView
import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.data.local.db.article.ArticleEntity
import veltador.roskachestvo.data.local.db.product.ProductEntity
import veltador.roskachestvo.data.local.prefs.StoriesPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ArticlesInteractor
import veltador.roskachestvo.domain.interactor.FavoritesInteractor
import veltador.roskachestvo.domain.interactor.HomeInteractor
import veltador.roskachestvo.domain.interactor.PollsInteractor
import veltador.roskachestvo.domain.interactor.ResearchInteractor
import veltador.roskachestvo.model.network.requests.PollAnswerModel
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.FavoritesListModel
import veltador.roskachestvo.model.network.responses.PollModel
import veltador.roskachestvo.model.network.responses.PollQuestionModel
import veltador.roskachestvo.model.network.responses.PollValueModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.model.network.responses.StoryModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.stories.view.IStoryView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.ioToUi
import veltador.roskachestvo.utils.loading

/**
 * storyGroupIndex is a position in the list from getStoryGroups, not a group id.
 */
@InjectViewState
class StoryPresenter(private var storyGroupIndex: Int) : BasePresenter<IStoryView>(),
    StoriesProgressView.StoriesListener {
    /**
     * Stays null until the groups load, so the let blocks that use it skip their preference and
     * analytics calls until then.
     */
    private var group: StoryGroupModel? = null
    private var stories = listOf<StoryModel>()
    private val pollsInteractor by inject<PollsInteractor>()
    private val favoriteInteractor by inject<FavoritesInteractor>()
    private val homeInteractor by inject<HomeInteractor>()
    private val errorHandler by inject<ErrorHandler>()
    private val researchInteractor by inject<ResearchInteractor>()
    private val articleInteractor by inject<ArticlesInteractor>()
    private val storiesPreferences by inject<StoriesPreferences>()
    private var currentStoryIndex = 0
    /**
     * Millisecond timestamp for when the current story began; onNext turns it into a duration.
     */
    private var currentStoryStartTime = 0L
    /**
     * Zero means no research is being timed; fragmentPaused also reads it.
     */
    private var startResearchViewTime = 0L
    private var researchId = 0
    /**
     * Passed with every setStory call and set to false right after the first story shown by the
     * load.
     */
    private var isFirst = true

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadStoriesAndFavoriteArticles()
    }

    /**
     * At index 0 it hands over to the previous group instead of wrapping; moving back never
     * updates the saved index or sends analytics.
     */
    override fun onPrev() {
        if (currentStoryIndex > 0) {
            currentStoryIndex--
            viewState.setStory(
                stories[currentStoryIndex],
                currentStoryIndex,
                stories.size,
                isFirst
            )
        } else viewState.onPrevGroup()
    }

    override fun onNext() {
        // Integer division truncates to whole seconds, so 2500 ms is reported as 2.
        AnalyticsHelper.sendStoryViewedEvent(
            stories[currentStoryIndex].id,
            ((System.currentTimeMillis() - currentStoryStartTime) / 1000).toInt()
        )
        // Restarting the clock here makes the next story's duration count from this switch.
        currentStoryStartTime = System.currentTimeMillis()
        // The bound is size - 1, so on the last story the group completes instead of the
        // index moving past the end of the list.
        if (currentStoryIndex < stories.size - 1) {
            currentStoryIndex++

            group?.let { group ->
                val lastStoryIndex = storiesPreferences.getLastViewedStoryIndex(group.id)

                // The saved index only moves forward: saved 2 and new index 3 stores 3. A saved
                // -1, written by onComplete, is left as it is.
                if (currentStoryIndex > lastStoryIndex && lastStoryIndex != -1) {
                    storiesPreferences.setLastViewedStoryIndex(group.id, currentStoryIndex)
                }
            }

            viewState.setStory(
                stories[currentStoryIndex],
                currentStoryIndex,
                stories.size,
                isFirst
            )
        } else onComplete()
    }

    /**
     * Writing -1 makes the next load start the group from story 0; the current story is shown
     * again before the view moves to the next group.
     */
    override fun onComplete() {
        group?.let {group ->
            storiesPreferences.setLastViewedStoryIndex(group.id, -1)
        }
        viewState.setStory(stories[currentStoryIndex], currentStoryIndex, stories.size, isFirst)
        viewState.onNextGroup()
    }

    private fun loadStoriesAndFavoriteArticles() {
        launch {
            // The groups are fetched first to turn storyGroupIndex into a group id, and that id is
            // then used to fetch the group's stories.
            homeInteractor.getStoryGroups().subscribe({ groups ->
                group = groups[storyGroupIndex]

                homeInteractor.getStoryGroup(groups[storyGroupIndex].id)
                    .loading(viewState)
                    .subscribe({
                        stories = it

                        val lastStoryIndex =
                            storiesPreferences.getLastViewedStoryIndex(groups[storyGroupIndex].id)

                        // With a saved index of 3, display starts at the fourth story instead of
                        // the first.
                        if (lastStoryIndex != -1)
                            currentStoryIndex = lastStoryIndex

                        currentStoryStartTime = System.currentTimeMillis()
                        viewState.setStory(
                            it[currentStoryIndex],
                            currentStoryIndex,
                            it.size,
                            isFirst
                        )
                        isFirst = false
                    }, {
                        // A failure at either level shows the message and leaves the screen
                        // through back().
                        errorHandler.proceed(it, viewState::showMessage)
                        back()
                    })
            }, {
                errorHandler.proceed(it, viewState::showMessage)
                back()
            })
        }
    }

    /**
     * The current isInFavorite flag picks the direction; both paths then copy the server's
     * returned favorites list into local storage.
     */
    fun favoriteClicked(article: ArticleLightModel) {
        if (article.isInFavorite) deleteFromFavorite(article)
        else addToFavorite(article)
    }

    private fun deleteFromFavorite(article: ArticleLightModel) {
        launch {
            favoriteInteractor.deleteFromFavorites(article.id).subscribe({ favoritesListModel ->
                viewState.setFavorite(false)
                saveFavorites(favoritesListModel)
            }, {
                errorHandler.proceed(it, viewState::showMessage)
            })
        }
    }

    private fun addToFavorite(article: ArticleLightModel) {
        // Finds the story whose article content matches this article, so its id can go into the
        // analytics event.
        val story = stories.find { it.content is ArticleLightModel && it.content.id == article.id }
        launch {
            favoriteInteractor.addToFavorites(article.id, "article")
                .subscribe({ favoritesListModel ->
                    AnalyticsHelper.sendAddArticleToFavStoryEvent(story!!.id, article.id)
                    viewState.setFavorite(true)
                    saveFavorites(favoritesListModel)
                }, {
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    /**
     * The article and product chains run separately, and andThen makes each insert wait until its
     * clear has finished. Errors are ignored by the empty handlers.
     */
    private fun saveFavorites(favorites: FavoritesListModel) {
        launch {
            favoriteInteractor.clearLocalFavoriteArticles()
                .andThen(favoriteInteractor.addArticlesToLocalFavorites(favorites.articles.map { ArticleEntity.fromArticleLightModel(it) }))
                .ioToUi()
                .subscribe({ }, {})
        }

        launch {
            favoriteInteractor.clearLocalFavoriteProducts()
                .andThen(favoriteInteractor.addProductsToLocalFavorites(favorites.products.map { ProductEntity.fromProductLightModel(it) }))
                .ioToUi()
                .subscribe({ }, {})
        }
    }

    fun readArticleClicked(article: ArticleLightModel) {
        val story =
            stories.find { it.content is ArticleLightModel && it.content.id == article.id }
        // The open event is sent before the request, so it is logged even if loading the article
        // fails.
        AnalyticsHelper.sendOpenArticleStoryEvent(story!!.id, article.id)
        launch {
            articleInteractor.getArticle(article.id).subscribe({
                viewState.openUrl(it.articleLink)
            }, {
                // On failure the loading indicator is hidden before the error message is shown.
                viewState.showLoading(false)
                errorHandler.proceed(it, viewState::showMessage)
            })
        }
    }

    fun readResearchClicked(research: ResearchLightModel) {
        launch {
            researchInteractor.getResearch(research.id)
                .subscribe({
                    // The timer and id are recorded only once the research loads, so
                    // fragmentResumed reports only research views that actually opened.
                    startResearchViewTime = System.currentTimeMillis()
                    researchId = it.id
                    viewState.openUrl(it.researchLink)
                }, {
                    viewState.showLoading(false)
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    fun fragmentResumed() {
        // Reports the elapsed seconds once, then clears both fields so a later resume does not
        // report the same view again.
        if (startResearchViewTime != 0L) {
            val time = ((System.currentTimeMillis() - startResearchViewTime) / 1000).toInt()
            AnalyticsHelper.sendResearchViewedEvent(researchId, time)
            startResearchViewTime = 0L
            researchId = 0
        }
    }

    fun fragmentPaused() {
        group?.let {
            // The group event is skipped while research is being timed, that is, between opening a
            // research link and the next fragmentResumed.
            if (startResearchViewTime == 0L)
                AnalyticsHelper.sendStoryGroupViewedEvent(it.id, currentStoryIndex, stories.size)
        }
    }

    fun pollVariantClicked(
        variant: PollValueModel,
        question: PollQuestionModel?,
        poll: PollModel?
    ) {
        // Matches the story whose PollModel content id equals the question's id; it stays null if
        // question is null.
        val story = stories.find {
            it.content is PollModel && question != null && it.content.id == question.id
        }

        if (question != null && poll != null) {

            // The poll is marked locally before the server replies. map is used only for its side
            // effect on the chosen variant, every variant gets isAnythingSelected, and nothing is
            // undone if sending fails.
            question.variants
                .filter { it.id == variant.id }
                .map { it.isSelected = true }
            question.variants
                .forEach { it.isAnythingSelected = true }
            viewState.notifyPollVoted(question.variants)

            launch {
                // Sends the one chosen answer; the answer event goes out only on success and only
                // if a matching story was found.
                pollsInteractor.sendPollToServer(poll.id, listOf(PollAnswerModel(question.id, variant.id)))
                    .subscribe({
                        story?.let { AnalyticsHelper.sendAnswerStoryEvent(it.id, variant.id) }
                    }, {
                        errorHandler.proceed(it, viewState::showMessage)
                    })
            }
        }
    }
}
