/*
 * Shows `ProductDocumentModel` items as rows inflated from `item_document` and forwards row
 * interaction through the constructor's listener. `BaseRecyclerAdapter` supplies items and
 * inflation, while `DocumentItemViewHolder` handles binding.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductDocumentModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.DocumentItemViewHolder

class DocumentsItemAdapter(
    private val listener: (ProductDocumentModel) -> Unit
) :
    BaseRecyclerAdapter<ProductDocumentModel, DocumentItemViewHolder>() {

    override fun onBindViewHolder(holder: DocumentItemViewHolder, item: ProductDocumentModel) {
        holder.onBind(item)
    }

    /**
     * This holder takes the view first and the listener second, the reverse of the argument order
     * used by `CriteriaDescriptionItemViewHolder`.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentItemViewHolder {
        return DocumentItemViewHolder(
            inflate(
                R.layout.item_document,
                parent
            ),
            listener
        )
    }

}
