/*
 * Records each call to the barcode-scanning screen's view as a Moxy command and forwards it to
 * every attached view. Each method builds a command and passes it to viewCommands.beforeApply,
 * which updates the queue by that command's strategy. It then calls the views directly and
 * finishes with afterApply. With no view attached, the command stays queued so Moxy can replay it
 * once a view attaches.
 */
package veltador.roskachestvo.presentation.search_flow.scan_barcode.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `IScanBarcodeView$$State` : MvpViewState<IScanBarcodeView>(), IScanBarcodeView {

    /**
     * The "showError" tag lets AddToEndSingleStrategy replace earlier calls: after showError(true,
     * false) then showError(false, true) with no view attached, only the second is replayed.
     */
    inner class ShowErrorCommand(val show: Boolean, val showCameraPreview: Boolean) :
        ViewCommand<IScanBarcodeView>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: IScanBarcodeView) {
            mvpView.showError(show, showCameraPreview)
        }
    }

    override fun showError(show: Boolean, showCameraPreview: Boolean) {
        val command = ShowErrorCommand(show, showCameraPreview)
        viewCommands.beforeApply(command)
        // Returning before afterApply keeps a one-shot command queued until a view attaches.
        if (hasNotView()) return
        views.forEach {
            it.showError(show, showCameraPreview)
        }
        viewCommands.afterApply(command)
    }

    inner class ChooseImageFromGalleryCommand : ViewCommand<IScanBarcodeView>(
        "chooseImageFromGallery",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IScanBarcodeView) {
            mvpView.chooseImageFromGallery()
        }
    }

    /**
     * A gallery request made while detached is delivered once to the next view, then removed from
     * the queue.
     */
    override fun chooseImageFromGallery() {
        val command = ChooseImageFromGalleryCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.chooseImageFromGallery()
        }
        viewCommands.afterApply(command)
    }

    inner class NavigateFromCameraToHomeCommand : ViewCommand<IScanBarcodeView>(
        "navigateFromCameraToHome",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IScanBarcodeView) {
            mvpView.navigateFromCameraToHome()
        }
    }

    override fun navigateFromCameraToHome() {
        val command = NavigateFromCameraToHomeCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.navigateFromCameraToHome()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<IScanBarcodeView>(
            "showLoading",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: IScanBarcodeView) {
            mvpView.showLoading(loading)
        }
    }

    /**
     * Repeated loading toggles collapse to the latest value, so a reattached view receives only
     * the current state.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showLoading(loading)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowMessageCommand(val text: String) : ViewCommand<IScanBarcodeView>(
        "showMessage",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IScanBarcodeView) {
            mvpView.showMessage(text)
        }
    }

    /**
     * Each message reaches the view once, and a recreated view does not show the text again.
     */
    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showMessage(text)
        }
        viewCommands.afterApply(command)
    }


}
