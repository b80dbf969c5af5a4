/*
 * Runs a barcode-scanning screen with two input paths: a live camera scanner, and a barcode
 * decoded from an image picked in the gallery. Both paths pass the decoded text to the presenter,
 * which answers through the view methods that switch the loading, error and scan layouts. Camera
 * and gallery permissions are requested through EasyPermissions, and persisted flags mean that
 * after the first request the user is pointed to the app settings instead. The scanner is built in
 * onViewCreated before onResume starts the preview, and onPause stops and releases it.
 */
package veltador.roskachestvo.presentation.search_flow.scan_barcode.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.budiyev.android.codescanner.CodeScanner

import kotlinx.android.synthetic.main.fragment_scan_barcode.view.*

import moxy.ktx.moxyPresenter

import org.koin.android.ext.android.inject

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

import veltador.roskachestvo.R
import veltador.roskachestvo.data.local.prefs.PermissionsPreferences
import veltador.roskachestvo.presentation.app_camera_flow.AppCameraFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.search_flow.scan_barcode.mvp.ScanBarcodePresenter
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.BarcodeDecoder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show
import veltador.roskachestvo.utils.image_picker.ImagePicker

class ScanBarcodeFragment : BaseFragment(R.layout.fragment_scan_barcode),
    IScanBarcodeView,
    EasyPermissions.PermissionCallbacks {

    /**
     * Holds persisted flags that record whether the camera and gallery permissions have already
     * been requested once.
     */
    private val permissionsPref: PermissionsPreferences by inject()

    companion object {
        const val GLOBAL_KEY = "GLOBAL_KEY"
        private const val RC_CAMERA_PERMISSION = 12
        private const val RC_GALLERY_PERMISSIONS = 13
        private const val RC_PICK_GALLERY_IMAGE = 15

        // Stores the flag under GLOBAL_KEY in the arguments, so it survives fragment recreation.
        fun newInstance(global: Boolean) = ScanBarcodeFragment().apply {
            arguments = Bundle().apply {
                putBoolean(GLOBAL_KEY, global)
            }
        }
    }

    /**
     * Set in initScanner, which runs from onViewCreated; every later use assumes that has already
     * happened.
     */
    private lateinit var codeScanner: CodeScanner
    /**
     * Set when the camera request starts; the next onResume sees it, skips asking again and clears
     * it, so the dialog is not shown twice in a row.
     */
    private var askingPermission = false
    /**
     * Reports whether the device has a camera flash; only the flashlight button reads it.
     */
    private val isFlashEnabled by laziest { requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) }
    private val presenter by moxyPresenter {
        ScanBarcodePresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onBackPressed(): Boolean {
        return presenter.globalBack()
    }

    /**
     * On error, releases the camera and swaps the scan layout for the error layout. On recovery,
     * restarts the preview only when showCameraPreview is true, because callers that move on to
     * another action pass false.
     */
    override fun showError(show: Boolean, showCameraPreview: Boolean) {
        if (show) {
            AnalyticsHelper.sendSearchFailEvent()
            codeScanner.releaseResources()
            view!!.scan_error_layout.show()
            view!!.scan_layout.hide()
        } else {
            AnalyticsHelper.sendOpenBarcodeEvent()
            if (showCameraPreview)
                codeScanner.startPreview()
            view!!.scan_error_layout.hide()
            view!!.scan_layout.show()
        }
    }

    override fun showLoading(loading: Boolean) {
        if (loading) {
            view!!.loading_container.show()
            view!!.main_content.hide()
        } else {
            view!!.loading_container.hide()
            view!!.main_content.show()
        }
    }

    override fun navigateFromCameraToHome() {
        (parentFragment as? AppCameraFlowFragment)?.navigateFromCameraToHome()
    }

    /**
     * After all the gallery permissions for this request code are granted, EasyPermissions calls
     * this method again, so a first-time grant goes straight to the picker.
     */
    @AfterPermissionGranted(RC_GALLERY_PERMISSIONS)
    override fun chooseImageFromGallery() {
        val galleryPermissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (EasyPermissions.hasPermissions(requireContext(), *galleryPermissions)) {
            ImagePicker.pickImage(
                this,
                "Выберите изображение",
                RC_PICK_GALLERY_IMAGE,
                true,
                false
            )
        } else {
            // Once one request has been made, no second system prompt is tried; a dialog offers
            // the settings screen instead.
            if (permissionsPref.isGalleryAsked) {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.rationale_files_again)
                    .setPositiveButton(R.string.settings) { _, _ -> openSettings() }
                    .setNegativeButton(R.string.cancel) { _, _ -> {} }
                    .show()
            } else {
                // Set before the request, so the flag records the attempt whatever the user
                // answers.
                permissionsPref.isGalleryAsked = true
                EasyPermissions.requestPermissions(
                    PermissionRequest.Builder(this, RC_GALLERY_PERMISSIONS, *galleryPermissions)
                        .setRationale(R.string.rationale_files)
                        .setPositiveButtonText(R.string.rational_yes)
                        .setNegativeButtonText(R.string.rational_no)
                        .build()
                )
            }
        }
    }

    /**
     * Opens this app's system details page, using a package URI built from the package name.
     */
    private fun openSettings() {
        AnalyticsHelper.sendOpenCameraAccessSettingsEvent()
        startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().packageName, null)
            )
        )
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.sendOpenBarcodeEvent()
        // When the camera is already granted, the preview starts on each resume, pairing with the
        // release in onPause.
        if (EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)) {
            codeScanner.startPreview()
        } else if (!askingPermission) {
            if (permissionsPref.isCameraAsked) {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.rationale_camera_again)
                    .setPositiveButton(R.string.settings) { _, _ -> openSettings() }
                    .setNegativeButton(R.string.cancel) { _, _ -> {} }
                    .show()
            } else {
                askingPermission = true
                permissionsPref.isCameraAsked = true
                EasyPermissions.requestPermissions(
                    PermissionRequest.Builder(
                        this,
                        RC_CAMERA_PERMISSION,
                        Manifest.permission.CAMERA
                    )
                        .setRationale(R.string.rationale_camera)
                        .setPositiveButtonText(R.string.rational_yes)
                        .setNegativeButtonText(R.string.rational_no)
                        .build()
                )
            }
        } else {
            // This resume follows the permission request; clearing the flag lets a later resume
            // check the permission again.
            askingPermission = false
        }
    }

    /**
     * Called by EasyPermissions after the camera request is granted, so the preview starts without
     * waiting for another resume.
     */
    @AfterPermissionGranted(RC_CAMERA_PERMISSION)
    private fun cameraGranted() {
        AnalyticsHelper.sendAllowCameraAccessEvent()
        codeScanner.startPreview()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results so EasyPermissions can call the PermissionCallbacks and the
        // AfterPermissionGranted methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null data or a null bitmap ends here without any feedback; only a bitmap with no
        // readable barcode shows a message.
        data?.let {
            val bitmap = ImagePicker.getImageFromResult(context, requestCode, resultCode, data)
            bitmap?.let {
                val barcode = BarcodeDecoder.decodeByBitmap(requireContext(), bitmap)
                if (barcode != null) {
                    presenter.barcodeDecoded(barcode)
                } else {
                    showMessage("Штрих-код не найден")
                }
            }
        }
    }

    /**
     * Stops and releases the camera before super, so the camera is freed whenever the fragment
     * leaves the foreground.
     */
    override fun onPause() {
        codeScanner.stopPreview()
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AnalyticsHelper.sendAllowCameraAccessEvent()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        AnalyticsHelper.sendDenyCameraAccessEvent()
    }

    /**
     * initScanner must run here because onResume uses codeScanner directly.
     */
    private fun initViews() {
        initButtons()
        initScanner()
        initErrorLayout()
    }

    private fun initButtons() {
        view!!.search_button.setOnClickListener { presenter.searchClicked() }
        view!!.cancel_button.setOnClickListener { cancelClicked() }
        // Resets the presenter without restarting the camera, then closes the screen the same way
        // the cancel button does.
        view!!.cancel_error_button.setOnClickListener {
            presenter.retryClicked(showCameraPreview = false)
            cancelClicked()
        }
    }

    private fun cancelClicked() {
        AnalyticsHelper.sendCloseBarcodeEvent()
        (parentFragment as? AppCameraFlowFragment)?.cancelCameraClicked()
        // Calls onPause directly to stop and release the camera right away, instead of waiting for
        // the lifecycle.
        onPause()
    }

    private fun initScanner() {
        codeScanner = CodeScanner(requireContext(), view!!.code_scanner_view).apply {
            setDecodeCallback {
                // The scanner callbacks run off the main thread, so presenter calls and view
                // changes are posted to the UI thread.
                requireActivity().runOnUiThread {
                    // Null or empty decoded text counts as a failed scan and shows the error
                    // layout.
                    if (!it.text.isNullOrEmpty()) {
                        presenter.barcodeDecoded(it.text)
                    } else {
                        showError(true)
                    }
                }
            }
            setErrorCallback {
                it.printStackTrace()
                requireActivity().runOnUiThread {
                    showError(true)
                }
            }
        }
        view!!.flashlight_button.setOnClickListener {
            // Toggles the scanner's own flash flag only when the device has a flash; otherwise a
            // message is shown and nothing changes.
            if (!isFlashEnabled) {
                showMessage("Вспышка недоступна на вашем устройстве")
                return@setOnClickListener
            }
            codeScanner.isFlashEnabled = !codeScanner.isFlashEnabled
        }
    }

    private fun initErrorLayout() {
        // Retry keeps the default arguments; the other two buttons pass showCameraPreview false
        // because each goes straight on to another presenter action.
        view!!.retry_button.setOnClickListener { presenter.retryClicked() }
        view!!.find_in_catalog_button.setOnClickListener {
            presenter.retryClicked(showCameraPreview = false)
            presenter.searchClicked()
        }
        view!!.send_to_research_button.setOnClickListener {
            presenter.retryClicked(showCameraPreview = false)
            presenter.sendToResearchClicked()
        }
    }
}
