/*
 * Process-wide in-memory poll state: the current poll, null until set, and collected answers.
 */
package veltador.roskachestvo.data.local.helper

import veltador.roskachestvo.model.network.requests.PollAnswerModel
import veltador.roskachestvo.model.network.responses.PollModel

object PollHelper {
    var pollModel: PollModel? = null
    var pollAnswersList: MutableList<PollAnswerModel> = ArrayList()
}
