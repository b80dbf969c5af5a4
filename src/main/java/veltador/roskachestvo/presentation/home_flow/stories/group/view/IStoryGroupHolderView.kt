/*
 * Defines the contract for the story groups holder screen, adding to ILoadingView a call that
 * delivers the group list and the index to open, of which only the latest is kept.
 */
package veltador.roskachestvo.presentation.home_flow.stories.group.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IStoryGroupHolderView : ILoadingView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun populateData(
        storyGroups: List<StoryGroupModel>,
        groupIndexOpen: Int
    )
}
