/*
 * Builds the Groupie items that make up a shopping-list screen. The central path is
 * createShopListAdapterItem, which gives back one expandable group. That group has a title header,
 * then either an empty-list placeholder or one section per category. After that come a section for
 * custom products, a send-to-research row for non-empty lists and a closing rounded row. Row
 * callbacks are wrapped so the caller also gets the list id and, for deletes, the section that
 * owns the row. The other methods each wrap a single constructor call.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import com.xwray.groupie.Group
import org.koin.core.component.KoinComponent
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListCategoryItemResponse
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListProductItemResponse
import veltador.roskachestvo.model.network.responses.shoplist.isEmpty
import veltador.roskachestvo.model.network.responses.shoplist.toShoppingListProduct

/**
 * Holds no state, so each call returns a newly built item.
 */
object ViewHoldersFactory : KoinComponent {

    fun createAddNewProductItem(
        cancelAction: () -> Unit,
        confirmInputAction: (String?) -> Unit
    ): Group =
        AddNewProductAdapterItem(
            cancelAction = cancelAction,
            confirmInputAction = confirmInputAction
        )

    fun createCategoryHeader(category: ShoppingListCategoryItemResponse): Group =
        ShopListProductCategoryHeaderAdapterItem(category)

    fun createCustomCategoryHeader(category: ShoppingListCategoryItemResponse): Group =
        ShopListProductCustomCategoryHeaderAdapterItem(category)

    /**
     * The caller decides drawDivider; both builders below pass true for every row but the last in
     * its section.
     */
    fun createShopListProductAdapterItem(
        drawDivider: Boolean,
        product: ShoppingListProductItemResponse,
        checkAction: (Boolean) -> Unit,
        deleteAction: (ShoppingListProductItemResponse) -> Unit,
        recommendationsAction: (ShoppingListProductItemResponse) -> Unit
    ): Group =
        ShopListProductAdapterItem(
            drawDivider = drawDivider,
            product = product,
            checkAction = checkAction,
            deleteAction = deleteAction,
            recommendationsAction = recommendationsAction
        )

    /**
     * Only createCategoryOtherAction returns a value, the category that the custom-products
     * section is built on; the other callbacks are invoked later by rows or the title.
     */
    fun createShopListAdapterItem(
        shopListItem: ShoppingListItemResponse,
        toggleAction: (ShopListExpandableGroup) -> Unit,
        editAction: (ShoppingListItemResponse) -> Unit,
        toggleCheckProductAction: (Int?, ShoppingListProductItemResponse, Boolean) -> Unit,
        deleteProductAction: (Int?, ShoppingListProductItemResponse, CategorySection) -> Unit,
        createCategoryOtherAction: () -> ShoppingListCategoryItemResponse,
        sendToResearchAction: () -> Unit,
        recommendationsListener: (ShoppingListProductItemResponse) -> Unit,
        listener: ShopListTitleAdapterItem.ShopListMenuListener,
    ): Group {
        val shopListTitleAdapterItem =
            ShopListTitleAdapterItem(
                shopListItem,
                toggleAction,
                editAction,
                listener
            )
        // An empty list gets just the placeholder item; otherwise each category becomes a
        // CategorySection whose header is the category header item.
        val categoriesToList: MutableList<Group> =
            if (shopListItem.isEmpty())
                mutableListOf(EmptyShopListValuesAdapterItem())
            else
                mutableListOf(
                    *shopListItem.categories.map { category ->
                        CategorySection(
                            category,
                            createCategoryHeader(category)
                        ).apply {
                            // The divider is drawn when the index is below the last one, so for
                            // three products the flags are true, true, false.
                            addAll(category.products.mapIndexed { index, product ->
                                createShopListProductAdapterItem(
                                    drawDivider = (index < category.products.size - 1),
                                    product = product,
                                    checkAction = { checked ->
                                        toggleCheckProductAction(
                                            shopListItem.id,
                                            product,
                                            checked
                                        )
                                    },
                                    deleteAction = { productItem ->
                                        deleteProductAction(
                                            shopListItem.id,
                                            productItem,
                                            this
                                        )
                                    },
                                    recommendationsAction = recommendationsListener
                                )
                            })
                        }
                    }.toTypedArray()
                )
        // The extra rows are appended in order after the category sections or the placeholder, so
        // they always sit below them.
        categoriesToList.apply {
            // The returned category is changed in place: the converted custom products are
            // appended to its products list.
            createCategoryOtherAction().let { category ->
                val customProducts = shopListItem.customProducts.map { it.toShoppingListProduct() }
                category.products.addAll(customProducts)
                CategorySection(category, createCustomCategoryHeader(category)).run {
                    // Only the custom products get items; their index matches shopListItem.customProducts
                    customProducts.mapIndexed { index, product ->
                        createShopListProductAdapterItem(
                            drawDivider = (index < category.products.size - 1),
                            product = product,
                            checkAction = { isMarked ->
                                shopListItem.customProducts[index].isMarked = isMarked
                                toggleCheckProductAction(
                                    shopListItem.id,
                                    product,
                                    isMarked
                                )
                            },
                            deleteAction = { productItem ->
                                deleteProductAction(
                                    shopListItem.id,
                                    productItem,
                                    this
                                )
                            },
                            recommendationsAction = recommendationsListener
                        )
                    }.let {
                        // The custom section and its header are added only when there is at least
                        // one custom product.
                        if (it.isNotEmpty()) {
                            addAll(it)
                            categoriesToList.add(this)
                        }
                    }
                }
            }
            // The send-to-research row appears only for a non-empty list, while the rounded bottom
            // row is always added last.
            if (!shopListItem.isEmpty())
                add(SendToResearchAdapterItem(sendToResearchAction))
            add(BottomShoplistRoundedAdapterItem())
        }.let {
            // The title item acts as the group header, and every collected child item is added
            // beneath it.
            return ShopListExpandableGroup(shopListItem, shopListTitleAdapterItem).apply {
                addAll(it)
            }
        }
    }

    fun createRegisterAdapterItem(
        action: () -> Unit
    ): Group =
        NotRegisteredUserAdapterItem(action)

    fun createAddShoplistAdapterItem(): Group =
        AddShopListAdapterItem()

    fun createCreatingShoplistAdapterItem(
        confirmAction: (String) -> Unit,
        cancelAction: () -> Unit
    ): Group =
        CreatingShopListAdapterItem(
            confirmAction,
            cancelAction
        )

    fun createRenameShoplistAdapterItem(
        oldName: String,
        confirmAction: (String) -> Unit,
        cancelAction: () -> Unit
    ): Group =
        RenameShopListAdapterItem(
            oldName,
            confirmAction,
            cancelAction
        )

}
