package veltador.roskachestvo.presentation.home_flow.poll.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.helper.PollHelper
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.PollsInteractor
import veltador.roskachestvo.model.network.responses.PollModel
import veltador.roskachestvo.model.network.responses.PollValueModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.poll.view.IPollView
import veltador.roskachestvo.utils.loading

@InjectViewState
class PollPresenter(private val pollId: Int) : BasePresenter<IPollView>() {

    private val interactor: PollsInteractor by inject()
    private val errorHandler: ErrorHandler by inject()

    /**
     * Null until getPoll succeeds. Every click handler returns early while it is null.
     */
    private var poll: PollModel? = null

    /**
     * Zero-based index of the question on screen.
     */
    private var questionIndex = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        launch {
            interactor.getPoll(pollId)
                    .loading(viewState)
                    .subscribe({
                        // The interactor reads and changes the poll in progress through PollHelper.
                        PollHelper.pollModel = it
                        // Clearing the list drops answers from an earlier poll, so only this
                        // poll's answers are sent.
                        PollHelper.pollAnswersList.clear()
                        poll = it
                        // A reload starts the poll again from the first question.
                        questionIndex = 0
                        showQuestion()
                    }, {
                        errorHandler.proceed(it) { viewState.showMessage(it) }
                    })
        }
    }

    /**
     * One variant per question: the clicked one becomes the only selected variant.
     */
    fun variantClicked(value: PollValueModel) {
        // Clicks are ignored until the poll has loaded, or when the index is out of range.
        val question = poll?.questions?.getOrNull(questionIndex) ?: return
        // Variants are matched by id, so value need not be the same object as the list entry.
        question.variants.forEach { it.isSelected = it.id == value.id }
        showQuestion()
    }

    /**
     * Records the answer, then shows the next question, or after the last one sends the answers
     * and opens the success screen.
     */
    fun actionClicked() {
        val currentPoll = poll ?: return
        val question = currentPoll.questions.getOrNull(questionIndex) ?: return

        // The answer is recorded for every question, the last one included, before anything is
        // sent.
        interactor.voteInPoll(question)

        // With 3 questions, index 0 moves to 1 and index 1 moves to 2, while index 2 sends the
        // answers.
        if (questionIndex < currentPoll.questions.size - 1) {
            questionIndex++
            showQuestion()
        } else {
            launch {
                interactor.sendPollToServer()
                        .loading(viewState)
                        .subscribe({
                            // replaceScreen removes the poll from the back stack, so back from the
                            // success screen does not return here.
                            router.replaceScreen(Screens.Screen.pollSuccess(currentPoll.questions.size))
                        }, {
                            // The last answer is recorded again when the user retries.
                            PollHelper.pollAnswersList.removeLastOrNull()
                            errorHandler.proceed(it) { viewState.showMessage(it) }
                        })
            }
        }
    }

    private fun showQuestion() {
        val questions = poll?.questions ?: return
        // The arguments are the question, whether it is the last one, its one-based number, and
        // the total. For index 2 of 3 they are last = true, number 3, total 3.
        viewState.setQuestion(
                questions[questionIndex],
                questionIndex == questions.size - 1,
                questionIndex + 1,
                questions.size
        )
    }
}
