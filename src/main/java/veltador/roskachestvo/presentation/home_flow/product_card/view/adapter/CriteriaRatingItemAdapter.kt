/*
 * Shows `CriteriaRatingModel` items as rows inflated from `item_criteria_rating`. Binding is left
 * entirely to `CriteriaRatingItemViewHolder`, and this adapter passes no click callback to its
 * holders.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.CriteriaRatingModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.CriteriaRatingItemViewHolder

class CriteriaRatingItemAdapter :
    BaseRecyclerAdapter<CriteriaRatingModel, CriteriaRatingItemViewHolder>() {

    override fun onBindViewHolder(holder: CriteriaRatingItemViewHolder, item: CriteriaRatingModel) {
        holder.onBind(item)
    }

    /**
     * Holders are created without any listener, so this adapter has no way to report row clicks.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CriteriaRatingItemViewHolder {
        return CriteriaRatingItemViewHolder(
            inflate(
                R.layout.item_criteria_rating,
                parent
            )
        )
    }

}
