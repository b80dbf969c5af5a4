/*
 * Shows category rows, each inflated from item_category, with one callback for a tap on the row
 * and another that each row passes down to its subcategory cells. updateCategory swaps in a
 * changed category by id after collapsing another opened one, then posts a full refresh.
 */
package veltador.roskachestvo.presentation.home_flow.home.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.CategoryModel
import veltador.roskachestvo.model.catalog.SubcategoryModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.home.view.viewholder.CategoriesViewHolder

class CategoriesAdapter(
    private val categoryListener: (CategoryModel) -> Unit,
    private val subcategoryListener: (SubcategoryModel) -> Unit
) : BaseRecyclerAdapter<CategoryModel, CategoriesViewHolder>() {
    override fun onBindViewHolder(holder: CategoriesViewHolder, item: CategoryModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesViewHolder {
        return CategoriesViewHolder(
            inflate(R.layout.item_category, parent),
            categoryListener,
            subcategoryListener
        )
    }

    /**
     * The other category is collapsed before the swap, and each refresh is posted to the attached
     * RecyclerView, so nothing is refreshed when none is attached. Example: opening id 5 while id
     * 2 is open sets id 2's opened to false, then stores the new model for id 5.
     */
    fun updateCategory(updatedModel: CategoryModel) {
        checkIfSomethingOpened(updatedModel)
        val index = items.indexOfFirst { it.id == updatedModel.id }
        items[index] = updatedModel
        recyclerView?.post { notifyDataSetChanged() }
    }

    // Collapses another category that is still opened
    private fun checkIfSomethingOpened(updatedModel: CategoryModel) {
        // Only the first other opened category is found; it is changed in place and stored back at
        // its own index.
        items.find { it.opened && it.id != updatedModel.id }?.let {
            items[getIndexOf(it)] = it.apply { opened = false }
            recyclerView?.post { notifyDataSetChanged() }
        }
    }
}
