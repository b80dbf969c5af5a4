/*
 * Declares the commands a presenter sends to the home screen. Each command declared here uses a
 * one-execution strategy: a command issued while no view is attached is queued, delivered once to
 * the next view, then dropped.
 */
package veltador.roskachestvo.presentation.home_flow.home.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.catalog.CategoryModel
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IHomeView : ILoadingView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateCategory(
        updatedModel: CategoryModel
    )

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setFavoriteBadgeVisible(visible: Boolean)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setProfile(profile: ProfileModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setCategoriesAndStories(
        categories: List<CategoryModel>,
        stories: List<StoryGroupModel>,
        scrollDown: Boolean
    )

    /**
     * Not replayed after the screen is recreated, since the one-execution command is removed once
     * delivered.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun disableCameraSwipe()
}
