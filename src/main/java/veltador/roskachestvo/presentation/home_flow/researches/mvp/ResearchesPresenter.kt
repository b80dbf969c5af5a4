/*
 * Drives the research list for one subcategory. On first view attach it loads that subcategory's
 * product groups and pushes them to the view state. A group click logs an analytics event and then
 * navigates to that group's product list.
 */
package veltador.roskachestvo.presentation.home_flow.researches.mvp

import moxy.InjectViewState

import org.koin.core.component.inject

import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.CatalogInteractor
import veltador.roskachestvo.model.catalog.SubcategoryModel
import veltador.roskachestvo.model.network.responses.ProductGroupModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.researches.view.IResearchesView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

@InjectViewState
class ResearchesPresenter(
    private val subcategoryModel: SubcategoryModel
) :
    BasePresenter<IResearchesView>() {

    private val catalogInteractor: CatalogInteractor by inject()
    private val errorHandler: ErrorHandler by inject()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Loads once per presenter, not on every view attach.
        loadResearches()
    }

    fun onProductGroupClick(productGroupModel: ProductGroupModel) {
        AnalyticsHelper.sendOpenProductListEvent(productGroupModel.id)
        router.navigateTo(Screens.Screen.products(productGroupModel.id))
    }


    private fun loadResearches() = launch {
        catalogInteractor.getProductGroups(subcategoryModel.id)
            .loading(viewState)
            .subscribe({
                // A null result is skipped, so the view keeps whatever list it already had.
                if (it != null)
                    viewState.setProductGroupList(it)
            }, {
                // Failures go to errorHandler, which is given showMessage to report them on the
                // view.
                errorHandler.proceed(it, viewState::showMessage)
            })
    }
}
