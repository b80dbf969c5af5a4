/*
 * Lists the calls FeedbackPresenter makes on the feedback form, and the annotations choose what
 * Moxy replays to a recreated view. Hiding the contact fields is replayed in its latest form,
 * while prefilling them and opening the attach sheet happen once.
 */
package veltador.roskachestvo.presentation.home_flow.feedback.view

import android.graphics.Bitmap

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.presentation.base.mvp.ILoadingView
import veltador.roskachestvo.presentation.home_flow.feedback.mvp.FeedbackPresenter.ChosenType

interface IFeedbackView : ILoadingView {

    /**
     * Replayed, so the fields stay hidden after recreation.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideNameAndEmail()

    /**
     * One-shot, so a replay does not overwrite edits made after the prefill.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setNameAndEmail(name: String?, email: String)

    /**
     * One-shot, so the sheet does not reopen after recreation.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBottomSheet()

    /**
     * showImage and removeAddedFile share one tag, so only the latest attachment state is replayed.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "attachment")
    fun showImage(type: ChosenType, bitmap: Bitmap?)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "attachment")
    fun removeAddedFile()
}
