/*
 * Presenter for the recommendations guide screen: leaving it clears the stored guide flag, then
 * exits through the global router.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.guide.mvp

import moxy.InjectViewState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import veltador.roskachestvo.data.local.prefs.ShopListPreferences
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.guide.view.IShopListGuideView

@InjectViewState
class ShopListGuidePresenter : BasePresenter<IShopListGuideView>(), KoinComponent {

    private val shopListPreferences by inject<ShopListPreferences>()


    override fun back(): Boolean {
        // The flag is cleared before exiting, whichever way the screen is left; returning true
        // reports the back press as consumed.
        shopListPreferences.recommendationsGuideNeeded = false
        globalRouter.exit()
        return true
    }
}
