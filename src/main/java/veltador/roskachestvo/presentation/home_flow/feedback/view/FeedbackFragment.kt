/*
 * Runs the feedback form: name, email and message fields, one optional attachment, and a policy
 * text with two tappable links. Send passes the raw field text to FeedbackPresenter. The presenter
 * answers through IFeedbackView to hide or fill the contact fields, open the attach sheet, show or
 * clear the attachment and toggle loading. An attachment moves from the bottom sheet through an
 * optional camera permission request to ImagePicker or the system file chooser, then into
 * onActivityResult, which hands it to the presenter. Each RC_ code travels through all of these
 * steps unchanged, so every reply is routed back to its source.
 */
package veltador.roskachestvo.presentation.home_flow.feedback.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialog

import me.saket.bettermovementmethod.BetterLinkMovementMethod

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.feedback.mvp.FeedbackPresenter
import veltador.roskachestvo.presentation.home_flow.feedback.mvp.FeedbackPresenter.ChosenType
import veltador.roskachestvo.utils.KeyboardUtils
import veltador.roskachestvo.utils.PathUtil
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.image_picker.ImagePicker
import veltador.roskachestvo.utils.show

/**
 * The feedback form; KEY_TYPE ("expert", "research", ...) is handed to the presenter, which picks
 * the flow.
 */
class FeedbackFragment : BaseFragment(R.layout.fragment_feedback), IFeedbackView {

    /**
     * Each RC_ code is used both as the permission request code and as the activity request code.
     * That lets a granted permission reply call pick(requestCode) without mapping.
     */
    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        private const val RC_CAMERA = 31
        private const val RC_GALLERY = 32
        private const val RC_FILE = 33
    }

    /**
     * KEY_TYPE must be present; the !! throws on first access, which happens when the presenter is
     * first built.
     */
    private val type: String by laziest { requireArguments().getString(KEY_TYPE)!! }

    private val presenter by moxyPresenter { FeedbackPresenter(type) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton { onBackPressed() }
        requireView().findViewById<TextView>(R.id.attach_file_button).setOnClickListener {
            presenter.pickFileClicked()
        }
        requireView().findViewById<ImageView>(R.id.delete_file_button).setOnClickListener {
            presenter.deleteFileClicked()
        }
        requireView().findViewById<TextView>(R.id.send_button).setOnClickListener {
            KeyboardUtils.hideKeyboard(view)
            // The fields are read at tap time, and their text goes to the presenter as is, blanks
            // included.
            presenter.sendClicked(
                requireView().findViewById<EditText>(R.id.name_edit_text).text.toString(),
                requireView().findViewById<EditText>(R.id.email_edit_text).text.toString(),
                requireView().findViewById<EditText>(R.id.message_edit_text).text.toString()
            )
        }
        initSpans()
    }

    override fun onBackPressed(): Boolean {
        KeyboardUtils.hideKeyboard(view)
        return presenter.back()
    }

    private fun initSpans() {
        val policyText = getString(R.string.policy_agreement_text)
        val span1 = getString(R.string.policy_agreement_first_span)
        val span2 = getString(R.string.policy_agreement_second_span)
        val spanBuilder = SpannableStringBuilder(policyText)
        spanBuilder.setSpan(
            linkSpan { presenter.personalDataPolicyClicked() },
            policyText.indexOf(span1), policyText.indexOf(span1) + span1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBuilder.setSpan(
            linkSpan { presenter.termsOfUseClicked() },
            policyText.indexOf(span2), policyText.indexOf(span2) + span2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val policyTextView = requireView().findViewById<TextView>(R.id.policy_agreement_text_view)
        policyTextView.text = spanBuilder
        // Without a link movement method the ClickableSpans are drawn but get no taps.
        policyTextView.movementMethod = BetterLinkMovementMethod.getInstance()
    }

    private fun linkSpan(click: () -> Unit) = object : ClickableSpan() {
        override fun onClick(widget: View) = click()

        // Overriding this drops the default underline and tints both links with the accent colour.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(requireContext(), R.color.colorAccent)
        }
    }

    override fun hideNameAndEmail() {
        // Only the container is hidden; the fields stay in the layout, so sendClicked still reads
        // their text.
        requireView().findViewById<LinearLayout>(R.id.name_email_container).hide()
    }

    override fun setNameAndEmail(name: String?, email: String) {
        // A null name is passed to setText and shows as an empty field.
        requireView().findViewById<EditText>(R.id.name_edit_text).setText(name)
        requireView().findViewById<EditText>(R.id.email_edit_text).setText(email)
    }

    /**
     * Camera, gallery or any file; the camera asks for its permission first.
     */
    override fun showBottomSheet() {
        val bottomSheet = BottomSheetDialog(requireContext())
        bottomSheet.setContentView(R.layout.bottom_sheet_feedback_attach)
        // The dialog's findViewById can return null, so a missing button just gets no listener.
        // Each button closes the sheet before it starts its action.
        bottomSheet.findViewById<TextView>(R.id.take_photo_button)?.setOnClickListener {
            bottomSheet.dismiss()
            withPermission(Manifest.permission.CAMERA, RC_CAMERA)
        }
        bottomSheet.findViewById<TextView>(R.id.choose_image_button)?.setOnClickListener {
            bottomSheet.dismiss()
            pick(RC_GALLERY)
        }
        bottomSheet.findViewById<TextView>(R.id.choose_file_button)?.setOnClickListener {
            bottomSheet.dismiss()
            pick(RC_FILE)
        }
        bottomSheet.show()
    }

    /**
     * If permission is already granted, the picker opens at once. Otherwise the reply reaches
     * onRequestPermissionsResult with the same code.
     */
    private fun withPermission(permission: String, requestCode: Int) {
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED)
            pick(requestCode)
        else
            requestPermissions(arrayOf(permission), requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any granted reply goes to pick with its own code, and pick does nothing for codes it
        // does not know. A denial does nothing, so the camera never opens without permission.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) pick(requestCode)
    }

    private fun pick(requestCode: Int) {
        when (requestCode) {
            // The same helper as on the edit-profile screen, set here to camera only for RC_CAMERA
            // and gallery only for RC_GALLERY.
            RC_CAMERA -> ImagePicker.pickImage(this, "Сделать фото", RC_CAMERA, false, true)
            RC_GALLERY -> ImagePicker.pickImage(this, "Выберите изображение", RC_GALLERY, true, false)
            RC_FILE -> startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT)
                    .setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(
                        Intent.EXTRA_MIME_TYPES,
                        arrayOf("image/jpeg", "image/png", "application/pdf", "application/msword")
                    ),
                RC_FILE
            )
        }
    }

    /**
     * A camera shot comes back as a bitmap and is saved to a temp file, so the presenter copies it
     * from a uri like the other picks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result from any of the three sources is dropped.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            RC_CAMERA -> {
                // A missing bitmap drops the result. Otherwise it is saved as a JPEG at quality
                // 100 and the presenter gets both the file uri and the bitmap.
                val bitmap = ImagePicker.getImageFromResult(context, requestCode, resultCode, data) ?: return
                val file = requireContext().createTempPicture()
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                presenter.proceedImageFromCamera(requireContext(), Uri.fromFile(file), bitmap)
            }
            RC_GALLERY -> {
                // A result with no uri is dropped for gallery and file picks alike.
                val uri = data?.data ?: return
                presenter.proceedImageFromGallery(requireContext(), PathUtil.getPath(requireContext(), uri), uri)
            }
            RC_FILE -> {
                val uri = data?.data ?: return
                presenter.proceedFile(requireContext(), uri)
            }
        }
    }

    override fun showImage(type: ChosenType, bitmap: Bitmap?) {
        requireView().findViewById<TextView>(R.id.attach_file_button).hide()
        requireView().findViewById<FrameLayout>(R.id.attachment_container).show()
        val imageView = requireView().findViewById<ImageView>(R.id.attachment_image_view)
        val fileTextView = requireView().findViewById<TextView>(R.id.attachment_file_text_view)
        // The image preview appears only for an IMAGE with a bitmap. A document, or an image
        // without a bitmap, shows the file label instead.
        if (type == ChosenType.IMAGE && bitmap != null) {
            imageView.setImageBitmap(bitmap)
            imageView.show()
            fileTextView.hide()
        } else {
            imageView.hide()
            fileTextView.show()
        }
    }

    override fun removeAddedFile() {
        // This undoes showImage. Clearing the drawable drops the view's reference to the
        // attachment bitmap.
        requireView().findViewById<ImageView>(R.id.attachment_image_view).setImageDrawable(null)
        requireView().findViewById<FrameLayout>(R.id.attachment_container).hide()
        requireView().findViewById<TextView>(R.id.attach_file_button).show()
    }

    override fun showLoading(loading: Boolean) {
        if (loading)
            requireView().findViewById<FrameLayout>(R.id.loading_container).show()
        else
            requireView().findViewById<FrameLayout>(R.id.loading_container).hide()
    }
}
