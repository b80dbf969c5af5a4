/*
 * Shows a searchable ecomarker list. setData replaces items and rebuilds searchItems through
 * filter; binding and the item count read only searchItems. filter reports through listener
 * whether its result is empty, and the view holder sends a tapped row's id to itemClickListener.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.EcomarkersModel
import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view.viewholder.EcomarkersViewHolder

class EcomarkersAdapter(
    private val listener: (isEmpty: Boolean) -> Unit,
    private val itemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<EcomarkersViewHolder>() {

    private val items = mutableListOf<EcomarkersModel>()
    /**
     * Rows on screen; onBindViewHolder positions index this list, not items.
     */
    private val searchItems = mutableListOf<EcomarkersModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcomarkersViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ecomarkers, parent, false)
        return EcomarkersViewHolder(view)
    }

    override fun onBindViewHolder(holder: EcomarkersViewHolder, position: Int) {
        holder.onBind(searchItems[position], itemClickListener)
    }

    override fun getItemCount(): Int = searchItems.size

    fun setData(items: List<EcomarkersModel>) {
        this.items.clear()
        this.items.addAll(items)
        filter("")
        notifyDataSetChanged()
    }

    fun filter(query: String) {
        searchItems.clear()
        items.forEach {
            // Matching ignores case, and a null title or country never matches. The else-if adds a
            // row only once even when both fields match, e.g. query GER finds country Germany.
            if (it.title?.contains(query, true) == true)
                searchItems.add(it)
            else if (it.country?.contains(query, true) == true)
                searchItems.add(it)
            listener(false)
        }
        if (searchItems.isEmpty())
            listener(true)
        notifyDataSetChanged()
    }
}
