/*
 * Guide screen view contract, adding no members beyond IBaseView.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.guide.view

import veltador.roskachestvo.presentation.base.mvp.IBaseView

interface IShopListGuideView : IBaseView
