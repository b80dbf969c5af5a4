/*
 * Displays the notifications list and a loading placeholder, backed by a NotificationsPresenter.
 * Once the view exists, initViews wires the toolbar back button and the recycler view. The
 * presenter then drives the screen through setNotifications and showLoading, while item clicks and
 * back presses flow back to it.
 */
package veltador.roskachestvo.presentation.home_flow.notifications.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_notifications.view.*
import moxy.ktx.moxyPresenter
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.NotificationModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.notifications.mvp.NotificationsPresenter
import veltador.roskachestvo.presentation.home_flow.notifications.view.adapter.NotificationAdapter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class NotificationsFragment:BaseFragment(R.layout.fragment_notifications),INotificationsView {

    private val presenter by moxyPresenter{ NotificationsPresenter() }

    /**
     * Built on first use so the click lambda can reach the presenter, and each tapped item is
     * passed to notificationChanged.
     */
    private val adapter by lazy { NotificationAdapter{
        presenter.notificationChanged(it)
    } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
    override fun onBackPressed(): Boolean {
        presenter.backClicked()
        return true
    }

    override fun setNotifications(notification: List<NotificationModel>) {
        adapter.setItems(notification)
    }

    /**
     * Shows exactly one of the list or the loading container at a time: loading true hides the
     * list, and false hides the container.
     */
    override fun showLoading(loading: Boolean) {
        if(loading) {
            view!!.notifications_recycler_view.hide()
            view!!.loading_container.show()
        }else{
            view!!.notifications_recycler_view.show()
            view!!.loading_container.hide()
        }
    }

    private fun initViews(){
        // Toolbar back taps reuse onBackPressed, so both back paths end in presenter.backClicked.
        view!!.toolbar.addBackButton{ onBackPressed() }
        initRecyclerView()

    }

    private fun initRecyclerView(){
        view!!.notifications_recycler_view.layoutManager = LinearLayoutManager(context)
        view!!.notifications_recycler_view.adapter = adapter
    }

}
