/*
 * Ends a poll session when the success screen appears by wiping the shared answers and the current
 * poll in PollHelper.
 */
package veltador.roskachestvo.presentation.home_flow.poll_success.mvp

import moxy.InjectViewState
import veltador.roskachestvo.data.local.helper.PollHelper
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.poll_success.view.IPollSuccessView

@InjectViewState
class PollSuccessPresenter : BasePresenter<IPollSuccessView>() {

    /**
     * Moxy calls this once per presenter, not on re-attach after rotation, so the shared poll data
     * is cleared once.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        PollHelper.pollAnswersList.clear()
        PollHelper.pollModel = null
    }
}
