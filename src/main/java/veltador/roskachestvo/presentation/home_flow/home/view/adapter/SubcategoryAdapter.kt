/*
 * Shows a category's subcategories in the grid that CategoriesViewHolder sets up. The subcategory
 * listener goes to the base adapter and reaches each SubcategoryViewHolder as itemClickAction, so
 * a tap reports that cell's SubcategoryModel.
 */
package veltador.roskachestvo.presentation.home_flow.home.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.SubcategoryModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.home.view.viewholder.SubcategoryViewHolder

class SubcategoryAdapter(
    subcategoryListener: (SubcategoryModel) -> Unit
) : BaseRecyclerAdapter<SubcategoryModel, SubcategoryViewHolder>(subcategoryListener) {

    override fun onBindViewHolder(holder: SubcategoryViewHolder, item: SubcategoryModel) {
        holder.onBind(item)
    }

    /**
     * Each new holder gets its own item_subcategory view; the click target is set later, on each
     * bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubcategoryViewHolder {
        return SubcategoryViewHolder(
            inflate(R.layout.item_subcategory, parent),
            itemClickAction
        )
    }
}
