/*
 * Declares the profile screen's commands on top of the inherited loading ones, each with a Moxy
 * strategy. SkipStrategy drops showNewsChanged when no view is attached, while the one-execution
 * commands wait for a view and run once.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IProfileView : ILoadingView {

    @StateStrategyType(SkipStrategy::class)
    fun showNewsChanged(subscribed: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setProfile(profileModel: ProfileModel?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setPolls(polls: List<PollLightModel>?)

}
