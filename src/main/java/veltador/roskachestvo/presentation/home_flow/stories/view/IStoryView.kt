/*
 * Declares what the story screen's presenter can ask its view to do: show a story and its
 * position, mark it favorite, show poll results, open a link and move between groups.
 */
package veltador.roskachestvo.presentation.home_flow.stories.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.PollValueModel
import veltador.roskachestvo.model.network.responses.StoryModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

/**
 * Makes AddToEndSingleStrategy the default for every method here.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IStoryView : ILoadingView {

    fun setStory(story: StoryModel, number: Int, totalNumber: Int, isFirst: Boolean)

    fun setFavorite(isFavorite: Boolean)

    fun notifyPollVoted(variants: List<PollValueModel>)

    fun openUrl(url: String)

    fun onPrevGroup()

    fun onNextGroup()

}
