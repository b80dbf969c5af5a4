/*
 * Invite view contract, which adds no methods of its own to ILoadingView.
 */
package veltador.roskachestvo.presentation.shoplist_flow.invite.view

import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IShopListInviteView: ILoadingView
