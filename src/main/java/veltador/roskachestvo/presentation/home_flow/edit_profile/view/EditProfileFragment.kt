/*
 * Runs the edit-profile screen, where the user changes the username and profile photo. Taps on the
 * photo and save buttons, and every username edit, go straight to EditProfilePresenter. The
 * presenter answers through IEditProfileView to enable saving, load the stored photo, fill the
 * name, show loading or ask for a photo. A photo request goes through the camera permission check,
 * then ImagePicker, then onActivityResult. There the result is handed to the presenter and shown
 * as a local preview at once. The two request codes tie each permission reply and picker result
 * back to the step that started it.
 */
package veltador.roskachestvo.presentation.home_flow.edit_profile.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.edit_profile.mvp.EditProfilePresenter
import veltador.roskachestvo.presentation.home_flow.feedback.view.createTempPicture
import veltador.roskachestvo.utils.KeyboardUtils
import veltador.roskachestvo.utils.PathUtil
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.image_picker.ImagePicker
import veltador.roskachestvo.utils.show
import veltador.roskachestvo.view.UserPicImageView

class EditProfileFragment : BaseFragment(R.layout.fragment_edit_profile), IEditProfileView {

    /**
     * Replies carrying any other request code are ignored by onRequestPermissionsResult and
     * onActivityResult.
     */
    companion object {
        private const val RC_CAMERA_PERMISSION = 21
        private const val RC_PICK_PHOTO = 22
    }

    /**
     * Moxy creates and keeps this presenter, so it outlives view recreation while the fragment's
     * views do not.
     */
    private val presenter by moxyPresenter { EditProfilePresenter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton { onBackPressed() }
        requireView().findViewById<TextView>(R.id.change_photo_button).setOnClickListener {
            presenter.changePhotoClicked()
        }
        requireView().findViewById<TextView>(R.id.save_button).setOnClickListener {
            KeyboardUtils.hideKeyboard(view)
            presenter.saveClicked()
        }
        // Each change is passed on after it is applied, and that includes text put in by
        // setUsername, because EditText.setText also fires the watcher.
        requireView().findViewById<EditText>(R.id.username_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.usernameChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    /**
     * The presenter's back() result is returned as the fragment's answer to whether the back press
     * was handled.
     */
    override fun onBackPressed(): Boolean {
        KeyboardUtils.hideKeyboard(view)
        return presenter.back()
    }

    /**
     * The camera is offered only once its permission is granted; without it the chooser shows the
     * gallery alone.
     */
    override fun choosePhoto() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            pickPhoto(true)
        } else {
            // The user's answer arrives in onRequestPermissionsResult under RC_CAMERA_PERMISSION.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), RC_CAMERA_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial still opens the picker, with the camera left out. So does an empty grantResults
        // array, as when the dialog is dismissed: firstOrNull() gives null, which is not
        // PERMISSION_GRANTED, so camera is false.
        if (requestCode == RC_CAMERA_PERMISSION)
            pickPhoto(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
    }

    private fun pickPhoto(camera: Boolean) {
        // The chooser's result comes back to onActivityResult under RC_PICK_PHOTO.
        ImagePicker.pickImage(this, "Выберите фото", RC_PICK_PHOTO, true, camera)
    }

    /**
     * A gallery pick comes back as a uri; a camera shot as a bitmap, which is saved to a temp file
     * first so the presenter reads both the same way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for any other request end here with nothing done.
        if (requestCode != RC_PICK_PHOTO || resultCode != Activity.RESULT_OK) return
        val uri = data?.data
        if (uri != null) {
            // The presenter reads the bytes from the uri; a uri with no file path behind it is
            // passed as its own text so the pick is not dropped.
            val path = try { PathUtil.getPath(requireContext(), uri) } catch (e: Exception) { null } ?: uri.toString()
            presenter.proceedImageFromGallery(requireContext(), path, uri)
            // The preview is drawn from the local uri straight away and does not wait for the
            // presenter.
            showPickedPhoto(uri)
        } else {
            // If the result has neither a uri nor a bitmap, it is dropped.
            val bitmap = ImagePicker.getImageFromResult(context, requestCode, resultCode, data) ?: return
            val file = requireContext().createTempPicture()
            // The bitmap is written at JPEG quality 100. `use` closes the stream even if compress
            // throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            // The same file uri feeds both the presenter and the preview below.
            presenter.proceedImageFromCamera(requireContext(), Uri.fromFile(file))
            showPickedPhoto(Uri.fromFile(file))
        }
    }

    private fun showPickedPhoto(uri: Uri) {
        Glide.with(this).load(uri).into(requireView().findViewById<UserPicImageView>(R.id.user_image_view))
    }

    override fun enableSaveButton(enabled: Boolean) {
        val saveButton = requireView().findViewById<TextView>(R.id.save_button)
        saveButton.isEnabled = enabled
        // Setting isEnabled alone does not change the look, so the background drawable is swapped
        // to match the state.
        saveButton.background = ContextCompat.getDrawable(
            requireContext(),
            if (enabled) R.drawable.bg_action_button else R.drawable.bg_action_button_disabled
        )
    }

    override fun loadPhoto(url: String?) {
        // A null or empty url leaves the current picture in place, including a preview just
        // picked.
        if (!url.isNullOrEmpty())
            Glide.with(this).load(url).into(requireView().findViewById<UserPicImageView>(R.id.user_image_view))
    }

    override fun setUsername(username: String) {
        requireView().findViewById<EditText>(R.id.username_edit_text).setText(username)
    }

    override fun showLoading(loading: Boolean) {
        if (loading)
            requireView().findViewById<FrameLayout>(R.id.loading_container).show()
        else
            requireView().findViewById<FrameLayout>(R.id.loading_container).hide()
    }
}
