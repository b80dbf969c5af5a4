/*
 * Lists product disadvantages in a nested list. It shows four at first, with a button labelled
 * with how many more remain, and a click switches between the full list and the first four. onBind
 * sets the title and wires the lazily built adapter. It arms the toggle only when there are more
 * than four items; otherwise it hides the button.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.adapter.DisadvantageItemAdapter
import veltador.roskachestvo.utils.hide

class DisadvantagesViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val adapter by lazy {
        DisadvantageItemAdapter()
    }

    /**
     * True means the next click expands; it is flipped after every click.
     */
    private var isClicked = true

    fun onBind(items: List<String>) {
        containerView.findViewById<TextView>(R.id.tv_title).text = itemView.resources.getString(R.string.disadvantages)

        containerView.findViewById<RecyclerView>(R.id.rv_items).adapter = adapter
        containerView.findViewById<RecyclerView>(R.id.rv_items).layoutManager = LinearLayoutManager(itemView.context)

        if (items.size > 4) {
            val firstFourItems = items.slice(0..3)
            adapter.setItems(firstFourItems)

            // The plural form and the number shown both use the hidden count: seven items give 3,
            // so the label uses the plural for three.
            val quantityString = context.resources.getQuantityString(
                R.plurals.disadvantages_number, items.size - 4, items.size - 4
            )

            containerView.findViewById<MaterialButton>(R.id.btn_show_more).run {
                setStrokeColorResource(R.color.colorButtonStroke)
                text = quantityString

                setOnClickListener {
                    if (isClicked) {
                        adapter.setItems(items)
                        containerView.findViewById<MaterialButton>(R.id.btn_show_more).text = context.getString(R.string.rollup)
                    } else {
                        adapter.setItems(firstFourItems)
                        // Collapsing restores the same remaining-count label, not a fixed text.
                        containerView.findViewById<MaterialButton>(R.id.btn_show_more).text = quantityString
                    }

                    isClicked = !isClicked
                }
            }
        } else {
            adapter.setItems(items)
            containerView.findViewById<MaterialButton>(R.id.btn_show_more).hide()
        }
    }
}
