/*
 * Supplies Moxy with the view-state object for EcomarkerCardPresenter, which records
 * IEcomarkerCardView commands and replays them to an attached view.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarker_card.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarker_card.view.`IEcomarkerCardView$$State`

// Moxy resolves this provider by its generated class name
open class `EcomarkerCardPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new instance is built on each call, so no view state is shared between presenters.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IEcomarkerCardView$$State`()
    }
}
