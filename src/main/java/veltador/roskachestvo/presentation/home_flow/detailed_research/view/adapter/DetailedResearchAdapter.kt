/*
 * Builds the row list for a detailed research screen and draws each row with a matching view
 * holder. setItems flattens a header, the related products, typed content blocks and optional tags
 * into ItemModel entries, each tagged with an integer view type. getItemViewType returns that tag,
 * onCreateViewHolder turns it into a holder and layout, and onBindViewHolder casts the stored
 * model back to what that holder expects. setItems dereferences recyclerView with !!, so calling
 * it while that property is null throws.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.article.ArticleResearchImportantNoteBlockModel
import veltador.roskachestvo.model.network.responses.article.ArticleResearchInfoNoteBlockModel
import veltador.roskachestvo.model.network.responses.research.ResearchContentBlockModel
import veltador.roskachestvo.presentation.base.view.ItemModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleResearchImportantNoteViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleResearchInfoNoteViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.ArticleResearchQuoteViewHolder
import veltador.roskachestvo.presentation.home_flow.detailed_research.view.viewholder.ResearchHeaderViewHolder
import veltador.roskachestvo.presentation.home_flow.detailed_research.view.viewholder.ResearchParagraphViewHolder
import veltador.roskachestvo.presentation.home_flow.detailed_research.view.viewholder.ResearchRelatedProductsViewHolder
import veltador.roskachestvo.presentation.home_flow.detailed_research.view.viewholder.ResearchTagsViewHolder

/**
 * The adapter uses none of the three callbacks itself. It hands productListener and
 * allProductsListener to the related-products holder and hintListener to the paragraph holder.
 */
class DetailedResearchAdapter(
    private val productListener: (ProductLightModel) -> Unit,
    private val hintListener: (String) -> Unit,
    private val allProductsListener: () -> Unit
) : BaseRecyclerAdapter<ItemModel<*>, RecyclerView.ViewHolder>() {
    /**
     * The type is the integer setItems stored with each row, so it is always one of the TYPE_
     * constants that onCreateViewHolder handles.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Dispatch is by holder class, and each cast relies on setItems having paired every type
     * constant with its model class. For example, a TYPE_QUOTE row holds a String, and TYPE_TAGS
     * holds the tags list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemModel<*>) {
        if (holder is ResearchRelatedProductsViewHolder) {
            // Related products are always stored as a non-null list by setItems.
            holder.onBind(item.model as List<ProductLightModel>)
        } else if (holder is ArticleResearchInfoNoteViewHolder) {
            holder.onBind((item.model as ArticleResearchInfoNoteBlockModel))
        } else if (holder is ArticleResearchQuoteViewHolder) {
            holder.onBind(item.model as String)
        } else if (holder is ArticleResearchImportantNoteViewHolder) {
            holder.onBind((item.model as ArticleResearchImportantNoteBlockModel))
        } else if (holder is ResearchTagsViewHolder) {
            holder.onBind((item.model as List<String>))
        } else if (holder is ResearchParagraphViewHolder) {
            holder.onBind(item.model as String)
        } else if (holder is ResearchHeaderViewHolder) {
            holder.onBind(item.model as String)
        }
    }

    /**
     * Each of the seven TYPE_ constants maps to one holder and layout, and any other value throws
     * IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_HEADER -> ResearchHeaderViewHolder(inflate(R.layout.item_research_header, parent))
            // Only this holder gets two callbacks: one for tapping a product and one for its
            // show-all button.
            TYPE_PRODUCTS -> ResearchRelatedProductsViewHolder(inflate(R.layout.item_article_research_products, parent), productListener, allProductsListener)
            TYPE_INFO_NOTE -> ArticleResearchInfoNoteViewHolder(inflate(R.layout.item_article_info_note, parent))
            TYPE_QUOTE -> ArticleResearchQuoteViewHolder(inflate(R.layout.item_article_research_quote, parent))
            TYPE_IMPORTANT_NOTE -> ArticleResearchImportantNoteViewHolder(inflate(R.layout.item_article_research_important_note, parent))
            // The paragraph holder calls hintListener with the URL of tapped links that contain
            // "rest".
            TYPE_PARAGRAPH -> ResearchParagraphViewHolder(inflate(R.layout.item_article_research_paragraph, parent), hintListener)
            TYPE_TAGS -> ResearchTagsViewHolder(inflate(R.layout.item_research_tags, parent))
            else -> throw IllegalStateException("No such view holder.")
        }
    }

    /**
     * Rows come out in a fixed order: header, then products, then content blocks in input order,
     * then tags last. For example, blocks [paragraph, quote, paragraph] with null products and
     * tags ["a"] give six rows: header, empty products, paragraph, quote, paragraph, tags.
     */
    fun setItems(
        items: List<ResearchContentBlockModel>?,
        relatedProducts: List<ProductLightModel>?,
        tags: List<String>?
    ) {
        val list = mutableListOf<ItemModel<*>>()
        // The header text comes from the products_rating string resource, read through the
        // recycler view's context.
        list.add(ItemModel(TYPE_HEADER, recyclerView!!.context.getString(R.string.products_rating)))
        // Null products become an empty list, so the products row is always present and its model
        // is never null.
        list.add(ItemModel(TYPE_PRODUCTS, relatedProducts ?: emptyList<ProductLightModel>()))
        // A null block list adds no content rows, but the header and products rows remain.
        items?.forEach {
            // Block types other than these four strings are skipped. For the four it accepts, the
            // content must already be of the cast class, or a ClassCastException is thrown here.
            when (it.type) {
                "info_note" -> {
                    list.add(ItemModel(TYPE_INFO_NOTE, it.content as ArticleResearchInfoNoteBlockModel))
                }
                "quote" -> {
                    list.add(ItemModel(TYPE_QUOTE, it.content as String))
                }
                "important_note" -> {
                    list.add(ItemModel(TYPE_IMPORTANT_NOTE, it.content as ArticleResearchImportantNoteBlockModel))
                }
                "paragraph" -> {
                    list.add(ItemModel(TYPE_PARAGRAPH, it.content as String))
                }
            }
        }
        // Only null tags drop the tags row; an empty list still adds one.
        if (tags != null)
            list.add(ItemModel(TYPE_TAGS, tags))
        // Hands the finished list to the base adapter's own setItems overload.
        setItems(list)
    }

    /**
     * These ids exist only inside this adapter and must stay distinct, because getItemViewType and
     * onCreateViewHolder both switch on them.
     */
    companion object {
        private const val TYPE_HEADER           = 0
        private const val TYPE_PRODUCTS         = 1
        private const val TYPE_INFO_NOTE        = 2
        private const val TYPE_QUOTE            = 3
        private const val TYPE_IMPORTANT_NOTE   = 4
        private const val TYPE_PARAGRAPH        = 5
        private const val TYPE_TAGS             = 6
    }

}
