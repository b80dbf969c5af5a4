/*
 * Binds one ecomarker row: a click on the card sends item.id to the given callback, the two text
 * views show title and country, and the logo is loaded with Glide, center-cropped.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.EcomarkersModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class EcomarkersViewHolder(override val containerView: View) : BaseGlideViewHolder(containerView) {

    fun onBind(item: EcomarkersModel, itemClickListener: (Int) -> Unit) {
        containerView.findViewById<MaterialCardView>(R.id.ecomarker_container).setOnClickListener {
            itemClickListener(item.id)
        }

        containerView.findViewById<TextView>(R.id.tv_ecomark_title).text = item.title
        containerView.findViewById<TextView>(R.id.tv_ecomark_subtitle).text = item.country

        // The load is posted to the ImageView's message queue, so it runs after this bind returns
        // rather than inside it.
        containerView.findViewById<ImageView>(R.id.iv_ecomark_logo).post {
            glide.load(item.image).centerCrop().into(containerView.findViewById(R.id.iv_ecomark_logo))
        }
    }
}
