/*
 * Turns one ProductModel into a flat list of typed ItemModel rows for a product card and maps each
 * row type to its own view holder and layout. setModel decides which rows exist and in what order,
 * getItemViewType exposes the stored type, onCreateViewHolder builds a holder for that number, and
 * onBindViewHolder casts the row's payload according to the holder class. The type numbers in
 * setModel and onCreateViewHolder and the casts in onBindViewHolder must agree, or binding throws
 * a ClassCastException. qualityMark is state that setModel writes and that is read only when a
 * manufacturer holder is created.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.CriteriaRatingModel
import veltador.roskachestvo.model.network.responses.ProductContactModel
import veltador.roskachestvo.model.network.responses.ProductDocumentModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.view.ItemModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.CriteriaDescriptionsViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.CriteriaRatingsViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.DescriptionViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.DisadvantagesViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.DocumentViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.ManufacturerViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.PriceViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.ProductInfosViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.RecommendationsViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.ShoplistFavoriteViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.TechDescriptionViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.ThumbnailViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.TitleViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.TotalRatingViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.WorthesViewHolder

/**
 * Each callback is handed to the holder that owns the matching control when onCreateViewHolder
 * builds it, and both researchClickListener and recommendationsClickListener go to the
 * recommendations row.
 */
class ProductCardAdapter(private val researchClickListener : (ResearchLightModel) -> Unit,
                         private val thumbnailListener : ThumbnailViewHolder.OnThumbnailHolderButtonsClickListener,
                         private val contactListener: (ProductContactModel) -> Unit,
                         private val documentClickListener: (ProductDocumentModel) -> Unit,
                         private val recommendationsClickListener: (ProductLightModel) -> Unit,
                         private val shoplistListener : () -> Unit,
                         private val favoriteListener: () -> Unit,
                         private val criteriaRatingListener : (CriteriaRatingModel, Int) -> Unit)
    : BaseRecyclerAdapter<ItemModel<*>, RecyclerView.ViewHolder>() {

    // 1 - product has the quality mark, 2 - product has the bad quality mark
    private var qualityMark = 0

    /**
     * Returns the number that setModel stored in the row, so display order comes from the row's
     * position in the list, not from this number.
     */
    override fun getItemViewType(position: Int) = items[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemModel<*>) {
        // Dispatch is by holder class, not by view type, so type 15 also lands in the
        // TitleViewHolder branch with a String cast, and holders not listed are left unbound.
        // Casts to generic lists are unchecked because of erasure, so a wrong element type only
        // fails when the holder reads an element.
        when (holder) {
            is ThumbnailViewHolder -> holder.onBind(listOf(item.model as String))
            is ManufacturerViewHolder -> holder.onBind(item.model as String)
            is TitleViewHolder -> holder.onBind(item.model as String)
            is PriceViewHolder -> holder.onBind(item.model as String)
            is DescriptionViewHolder -> holder.onBind(item.model as String)
            is TotalRatingViewHolder -> holder.onBind(item.model as Float)
            is CriteriaRatingsViewHolder -> holder.onBind(item.model as List<CriteriaRatingModel>)
            is CriteriaDescriptionsViewHolder -> holder.onBind(item.model as List<CriteriaRatingModel>)
            is WorthesViewHolder -> holder.onBind(item.model as List<String>)
            is DisadvantagesViewHolder -> holder.onBind(item.model as List<String>)
            is TechDescriptionViewHolder -> holder.onBind(item.model as String)
            is ProductInfosViewHolder -> holder.onBind(item.model as ProductModel)
            is DocumentViewHolder -> holder.onBind(item.model as List<ProductDocumentModel>)
            is RecommendationsViewHolder -> holder.onBind(item.model as ProductModel)
            is ShoplistFavoriteViewHolder -> holder.onBind(item.model as Boolean)
        }
    }

    /**
     * Unknown numbers throw, so every type that setModel adds needs a branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                0 -> ThumbnailViewHolder(inflate(R.layout.item_card_image, parent), thumbnailListener)
                1 -> ShoplistFavoriteViewHolder(inflate(R.layout.item_card_shoplist_favorite, parent), shoplistListener, favoriteListener)
                // qualityMark is read only when the holder is created, so a holder created before
                // a later setModel keeps the older value.
                2 -> ManufacturerViewHolder(inflate(R.layout.item_card_manufacturer, parent), qualityMark)
                3 -> TitleViewHolder(inflate(R.layout.item_card_title, parent))
                4 -> PriceViewHolder(inflate(R.layout.item_card_price, parent))
                5 -> DescriptionViewHolder(inflate(R.layout.item_card_description, parent))
                6 -> TotalRatingViewHolder(inflate(R.layout.item_card_total_rating, parent))
                // Types 7, 11 and 12 inflate the same layout but use different holders and
                // payloads: worth strings, criteria ratings with values, and disadvantage strings.
                7 -> WorthesViewHolder(inflate(R.layout.item_card_worth_and_disadvantage, parent))
                8 -> ProductInfosViewHolder(inflate(R.layout.item_card_product_info, parent), contactListener)
                9 -> TechDescriptionViewHolder(inflate(R.layout.item_card_tech_description, parent))
                10 -> DocumentViewHolder(inflate(R.layout.item_card_documents, parent), documentClickListener)
                11 -> CriteriaRatingsViewHolder(inflate(R.layout.item_card_worth_and_disadvantage, parent))
                12 -> DisadvantagesViewHolder(inflate(R.layout.item_card_worth_and_disadvantage, parent))
                // This holder takes the listener first and the view second, unlike the others.
                13 -> CriteriaDescriptionsViewHolder(criteriaRatingListener, inflate(R.layout.item_card_title_and_recycler, parent))
                15 -> TitleViewHolder(inflate(R.layout.item_card_subtitle, parent))
                16 -> RecommendationsViewHolder(inflate(R.layout.item_card_title_and_recycler, parent), recommendationsClickListener, researchClickListener)
                else -> throw IllegalStateException("No such a view type $viewType")
            }

    /**
     * Rebuilds every row from the model and replaces the current list with one call to setItems.
     * Optional sections are skipped when null, and list sections also when empty. The title,
     * favorite flag, total rating and recommendations rows are always added.
     */
    fun setModel(model : ProductModel) {
        val newItems = mutableListOf<ItemModel<*>>()

        model.thumbnail?.let { newItems.add(ItemModel(0, it)) }
        model.manufacturer?.let { newItems.add(ItemModel(2, it)) }
        newItems.add(ItemModel(3, model.title))
        model.price?.let { newItems.add(ItemModel(4, it)) }

        model.description?.let {
            if (it.isNotEmpty()) newItems.add(ItemModel(5, model.description))
        }

        // The shoplist/favorite row comes after the description even though its type is 1, and
        // findChangedItemIndex locates it by type rather than by position.
        newItems.add(ItemModel(1, model.isInFavorite))

        newItems.add(ItemModel(6, model.totalRating))

        // Only criteria with a non-null value are kept. For three criteria with values 4.5, null
        // and 3.0, the row gets two entries, and if every value is null no row is added.
        model.criteriaRatings?.let { criteriaRatings ->
            if (criteriaRatings.any{ it.value != null }) newItems.add(ItemModel(11,
                criteriaRatings.filter { it.value != null }))
        }

        model.worthList?.let {
            if (it.isNotEmpty()) { newItems.add(ItemModel(7, model.worthList)) }
        }

        model.disadvantagesList?.let {
            if (it.isNotEmpty()) newItems.add(ItemModel(12, model.disadvantagesList))
        }

        // The info row receives the whole model, not the list, and is added even when
        // productInfoList is empty.
        model.productInfoList?.let { newItems.add(ItemModel(8, model)) }

        // The same criteria list is filtered here by description instead of value, so a criterion
        // can appear in both rows, in one, or in neither.
        model.criteriaRatings?.let { criteriaRatings ->
            if (criteriaRatings.any{ it.description != null }) newItems.add(ItemModel(13,
                criteriaRatings.filter { it.description != null }))
        }

        model.techDescription?.let { newItems.add(ItemModel(9, it)) }

        model.productDocuments?.let {
            if (it.isNotEmpty()) newItems.add(ItemModel(10, it))
        }

        // The recommendations row also receives the whole model.
        newItems.add(ItemModel(16, model))

        // hasQualityMark wins when both flags are true, and when neither is true qualityMark keeps
        // its previous value. It is set before setItems so that holders created for the new list
        // read the new value.
        when {
            model.hasQualityMark == true -> qualityMark = 1
            model.hasBadQualityMark == true -> qualityMark = 2
        }

        setItems(newItems)
    }

    /**
     * Overwrites the flag of the type 1 row in place and returns its index so the caller can
     * refresh that row. It does not notify the adapter itself. setModel always adds this row, but
     * on a list without it indexOfFirst gives -1 and the lookup throws.
     */
    fun findChangedItemIndex(favorite : Boolean) : Int {
        val index = items.indexOfFirst { it.type == 1 }
        (items[index] as ItemModel<Boolean>).model = favorite
        return index
    }
}
