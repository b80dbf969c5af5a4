/*
 * Holds the achievements row: it takes its view at creation, and its onBind leaves the row as it
 * is.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.view.View
import veltador.roskachestvo.model.network.responses.AchievementModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class AchievementsViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun onBind(achievements: List<AchievementModel>) {
    }
}
