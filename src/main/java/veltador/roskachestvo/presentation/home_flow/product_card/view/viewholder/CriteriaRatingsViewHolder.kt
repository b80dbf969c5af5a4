/*
 * Shows criteria ratings in a nested list, capped at five rows behind a button that switches
 * between the first five and the full list. onBind sets up the layout manager and the lazily built
 * adapter. Then it either trims the list and arms the toggle, or shows every item and hides the
 * button.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.CriteriaRatingModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.adapter.CriteriaRatingItemAdapter
import veltador.roskachestvo.utils.hide

class CriteriaRatingsViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val adapter by lazy {
        CriteriaRatingItemAdapter()
    }

    /**
     * True means the next click expands; it is flipped after every click and stays on the holder
     * between onBind calls.
     */
    private var isClicked = true

    fun onBind(models: List<CriteriaRatingModel>) {
        containerView.findViewById<TextView>(R.id.tv_title).visibility = View.GONE

        containerView.findViewById<RecyclerView>(R.id.rv_items).layoutManager = LinearLayoutManager(itemView.context)
        containerView.findViewById<RecyclerView>(R.id.rv_items).adapter = adapter

        // With eight models the first five show; a click shows all eight and relabels the button
        // rollup, and the next click restores five.
        if (models.size > 5) {
            val firstFiveItems = models.slice(0..4)
            adapter.setItems(firstFiveItems)
            with(containerView.findViewById<MaterialButton>(R.id.btn_show_more)) {
                setStrokeColorResource(R.color.colorButtonStroke)
                text = context.getString(R.string.show_all)

                setOnClickListener {
                    if (isClicked) {
                        adapter.setItems(models)
                        text = context.getString(R.string.rollup)
                    } else {
                        adapter.setItems(firstFiveItems)
                        text = context.getString(R.string.show_all)
                    }

                    isClicked = !isClicked
                }
            }
        } else {
            // Five or fewer models, an empty list included, all go straight to the adapter.
            adapter.setItems(models)
            containerView.findViewById<MaterialButton>(R.id.btn_show_more).hide()
        }
    }
}
