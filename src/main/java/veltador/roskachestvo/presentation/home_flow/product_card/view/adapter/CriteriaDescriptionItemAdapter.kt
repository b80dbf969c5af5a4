/*
 * Binds `CriteriaRatingModel` items into rows inflated from `item_criteria_description`. It
 * delegates all display to `CriteriaDescriptionItemViewHolder`, while `BaseRecyclerAdapter`
 * supplies the item for each position and the `inflate` helper.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.CriteriaRatingModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.CriteriaDescriptionItemViewHolder

/**
 * The single listener instance is handed to every holder this adapter creates, so every row
 * reports through the same callback.
 */
class CriteriaDescriptionItemAdapter(
    private val listener: (CriteriaRatingModel, Int) -> Unit
) :
    BaseRecyclerAdapter<CriteriaRatingModel, CriteriaDescriptionItemViewHolder>() {

    override fun onBindViewHolder(holder: CriteriaDescriptionItemViewHolder, item: CriteriaRatingModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CriteriaDescriptionItemViewHolder {
        return CriteriaDescriptionItemViewHolder(
            listener,
            inflate(
                R.layout.item_criteria_description,
                parent
            )
        )
    }

}
