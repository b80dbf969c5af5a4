/*
 * Loads polls and runs a user through one poll question by question, then submits the answers. The
 * progress lives in the shared PollHelper object: pollModel holds the poll being answered and
 * pollAnswersList collects its answers. pollModel must be set before voteInPoll, getNextQuestion,
 * isLastQuestion, getQuestionNumber or the no-argument sendPollToServer runs, because each reads
 * it with !!. Every network call goes through the same ioToUi, checkForMessage(errorHandler),
 * getData chain.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single
import veltador.roskachestvo.data.local.helper.PollHelper
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.requests.PollAnswerModel
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.model.network.responses.PollModel
import veltador.roskachestvo.model.network.responses.PollQuestionModel
import veltador.roskachestvo.model.network.responses.PollValueModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class PollsInteractor(private val api: ApiService,
                      private val errorHandler: ErrorHandler) {
    fun getPolls(token: String, page: Int): Single<List<PollLightModel>> {
        return api.getPolls(token, page).ioToUi().checkForMessage(errorHandler).getData()
    }

    fun getPoll(pollId: Int): Single<PollModel> {
        // A question with any selected variant gets isAnythingSelected set on all its variants.
        // For example, with A and B where B is selected, both are flagged. The models are changed
        // in place and then returned.
        return api.getPollById(pollId).ioToUi().checkForMessage(errorHandler).getData().map { pollModel ->
            pollModel.questions.forEach { pollQuestionModel ->
                if (pollQuestionModel.variants.any { it.isSelected }) {
                    pollQuestionModel.variants.forEach { pollValueModel ->
                        pollValueModel.isAnythingSelected = true
                    }
                }
            }
            return@map pollModel
        }
    }

    fun sendPollToServer(pollId: Int, answers: List<PollAnswerModel>): Single<PollModel> {
        return api.voteInPoll(pollId, answers).ioToUi().checkForMessage(errorHandler).getData()
    }

    fun sendPollToServer(): Single<PollModel> {
        // Answers recorded by voteInPoll take priority. Only when none were recorded is one answer
        // per question built from its first selected variant, and first throws if a question has
        // none.
        val answers = if(PollHelper.pollAnswersList.isNotEmpty())
            PollHelper.pollAnswersList
        else
            PollHelper.pollModel!!.questions.map { pollModel ->
                return@map PollAnswerModel(pollModel.id, pollModel.variants.first { it.isSelected }.id)
            }

        return api.voteInPoll(PollHelper.pollModel!!.id, answers).ioToUi().checkForMessage(errorHandler).getData()

    }

    fun voteInPoll(pollQuestionModel: PollQuestionModel) {
        val answers = PollHelper.pollAnswersList

        // Only the first selected variant becomes this question's answer.
        val pollAnswerModel = PollAnswerModel(pollQuestionModel.id, pollQuestionModel.variants.first { it.isSelected }.id)
        answers.add(pollAnswerModel)

        // Putting the incoming question in place of the stored one with the same id lets
        // getNextQuestion and the counters see its selection.
        val pollQuestionIndex = PollHelper.pollModel?.questions?.indexOfFirst { it.id == pollQuestionModel.id }!!
        PollHelper.pollModel?.questions!![pollQuestionIndex] = pollQuestionModel
    }

    fun getNextQuestion(): PollQuestionModel {
        // Returns the first question that has no selection yet and throws when every question has one.
        return PollHelper.pollModel!!.questions.first { it.variants.none { pollValueModel ->
            pollValueModel.isSelected
        } }
    }

    fun isLastQuestion(): Boolean {
        // This finds the first unanswered question. With 5 questions and only the last one
        // unanswered, the index is 4, so 5 == 4 + 1 gives true.
        val lastQuestionIndex = PollHelper.pollModel!!.questions.indexOfFirst { pollQuestionModel ->
            pollQuestionModel.variants.none {
                pollValueModel ->
                pollValueModel.isSelected
            }
        }
        return PollHelper.pollModel!!.questions.size == lastQuestionIndex + 1
    }

    fun getQuestionNumber(): Int {
        val lastQuestionIndex = PollHelper.pollModel!!.questions.indexOfFirst { pollQuestionModel ->
            pollQuestionModel.variants.none {
                    pollValueModel ->
                pollValueModel.isSelected
            }
        }
        // The number is 1-based, so the first unanswered question at index 2 gives 3. When every
        // question is answered, the question count is returned.
        return if(lastQuestionIndex != -1)
            lastQuestionIndex + 1
        else
            PollHelper.pollModel!!.questions.size
    }
}
