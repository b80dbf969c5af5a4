/*
 * Shows a collapsible documents section whose title shows and hides a nested list and flips an
 * arrow between down and up. The adapter is built lazily with the holder's listener, so taps on
 * document rows reach that listener. Items go to the adapter only when the section expands.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductDocumentModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.adapter.DocumentsItemAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class DocumentViewHolder(
    itemView: View,
    private val listener: (ProductDocumentModel) -> Unit
) : BaseViewHolder(itemView) {

    /**
     * False means the next title click expands the section; it is flipped after every click.
     */
    private var isClicked = false

    private val adapter by lazy {
        DocumentsItemAdapter(listener)
    }

    fun onBind(model: List<ProductDocumentModel>) {
        containerView.findViewById<TextView>(R.id.tv_documents_title).text = "Документы"

        containerView.findViewById<RecyclerView>(R.id.rv_documents).layoutManager = LinearLayoutManager(itemView.context)

        containerView.findViewById<RecyclerView>(R.id.rv_documents).adapter = adapter

        containerView.findViewById<TextView>(R.id.tv_documents_title).setOnClickListener {
            if (!isClicked) {
                // Items are set on every expand, so the list uses the model captured by the latest
                // onBind.
                adapter.setItems(model)
                containerView.findViewById<RecyclerView>(R.id.rv_documents).show()
                // The arguments are left, top, right and bottom; only the right slot gets the
                // arrow, and 0 leaves the others empty.
                containerView.findViewById<TextView>(R.id.tv_documents_title).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_up,
                    0
                )
            } else {
                // Collapsing only hides the list; its items stay in the adapter.
                containerView.findViewById<RecyclerView>(R.id.rv_documents).hide()
                containerView.findViewById<TextView>(R.id.tv_documents_title).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down,
                    0
                )
            }

            isClicked = !isClicked
        }
    }
}
