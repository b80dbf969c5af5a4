/*
 * Shows a titled, collapsible list of criteria, backed by a nested RecyclerView and a
 * CriteriaDescriptionItemAdapter that passes the listener down to each item. onBind sets up the
 * nested list and fills it. It also installs a title click handler that toggles the list between
 * shown and hidden and swaps the arrow icon. The isClicked field holds the toggle state across
 * taps and across binds.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.LazyThreadSafetyMode

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.CriteriaRatingModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.adapter.CriteriaDescriptionItemAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class CriteriaDescriptionsViewHolder(
    private val listener: (CriteriaRatingModel, Int) -> Unit,
    itemView: View
) : BaseViewHolder(itemView) {

    /**
     * The nested adapter is created on first use and then reused for every later bind of this
     * holder. No thread locking is used, so it is only touched from the UI thread.
     */
    private val adapter: CriteriaDescriptionItemAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CriteriaDescriptionItemAdapter(listener)
    }

    // True while the list is expanded
    private var isClicked: Boolean = true

    /**
     * isClicked is not reset here. A reused holder therefore keeps whatever toggle state and list
     * visibility it had before, while its items are refreshed.
     */
    fun onBind(models: List<CriteriaRatingModel>) {
        itemView.findViewById<TextView>(R.id.tv_title).text = itemView.resources.getText(R.string.criteria_collection)

        itemView.findViewById<RecyclerView>(R.id.rv_items).layoutManager = LinearLayoutManager(itemView.context)
        itemView.findViewById<RecyclerView>(R.id.rv_items).adapter = adapter
        adapter.setItems(models)

        itemView.findViewById<TextView>(R.id.tv_title).setOnClickListener {
            if (!isClicked) {
                // Expanding loads the items again, using the list captured when this handler was
                // installed.
                adapter.setItems(models)
                itemView.findViewById<RecyclerView>(R.id.rv_items).show()
                itemView.findViewById<TextView>(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_up,
                    0
                )
            } else {
                itemView.findViewById<RecyclerView>(R.id.rv_items).hide()
                itemView.findViewById<TextView>(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down,
                    0
                )
            }
            // The flag flips after the branch has run. Starting from true, the first tap hides the
            // list and sets false, and the next tap shows it again and sets true.
            isClicked = !isClicked
        }
    }
}
