/*
 * Drives the feedback or research form: it prefills contact fields, takes one attachment from a
 * document picker, the camera or the gallery, and submits the form. Each attachment path fills the
 * same four fields (file, MIME type, bitmap, chosen type) and then calls validateFile or
 * validateImage, which either shows the attachment or clears everything through deleteAddedFile.
 * sendClicked reads those fields when it sends, so whatever attachment survived validation is the
 * one uploaded. The type string passed in picks the mode: "research" hides the name and email
 * fields and sends them as null.
 */
package veltador.roskachestvo.presentation.home_flow.feedback.mvp

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.Toast

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import moxy.InjectViewState

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import veltador.roskachestvo.R
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.FeedbackInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.feedback.view.IFeedbackView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading
import veltador.roskachestvo.utils.image_picker.ImageRotator

@InjectViewState
class FeedbackPresenter(
    private val type: String
) : BasePresenter<IFeedbackView>(), KoinComponent {

    private val interactor : FeedbackInteractor by inject()
    private val preferences : AuthorizationPreferences by inject()
    private val errorHandler : ErrorHandler by inject()

    private val isFeedBack: Boolean
        get() = type == "expert"

    private val isResearch: Boolean
        get() = type == "research"

    /**
     * Prefill runs only on the first attach, so a re-attached view keeps what the user typed.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadNameAndEmail()
        if (isResearch) viewState.hideNameAndEmail()
    }

    /**
     * These four fields describe the current attachment; only deleteAddedFile resets them all
     * together.
     */
    private var file : File? = null
    private var fileMimeType: String? = null
    private var imageBitmap: Bitmap? = null
    private var chosenType : ChosenType? = null

    fun proceedFile(context: Context, uri: Uri) {
        chosenType = ChosenType.FILE
        // The picked content is copied into a temp file; if openInputStream returns null, copyTo
        // is skipped and the file stays empty.
        file = createTempFile()
        context.contentResolver
            .openInputStream(uri).use { input ->
                FileOutputStream(file).use { output ->
                    input?.copyTo(output)
                }
            }
        fileMimeType = getFileMimeType(context, uri)
        validateFile(context)
    }

    private fun validateFile(context: Context) {
        val unwrappedFile = file ?: run {
            Toast.makeText(context, R.string.error_while_reading_file, Toast.LENGTH_SHORT).show()
            deleteAddedFile()
            return
        }

        // Integer division truncates, so a 10.9 MB file gives mbs = 10 and passes, while 11 MB
        // gives 11 and is rejected.
        val mbs = unwrappedFile.length() / 1024 / 1024
        if (mbs > 10) {
            Toast.makeText(context, R.string.file_size_too_big, Toast.LENGTH_SHORT).show()
            deleteAddedFile()
            return
        }

        // JPEG and PNG go through the image checks; any other type is shown as a plain file with
        // no preview bitmap.
        if (fileMimeType != "image/jpeg" && fileMimeType != "image/png") {
            if (fileMimeType == null && (fileMimeType != "application/msword" || fileMimeType != "application/pdf")) {
                Toast.makeText(context, R.string.file_wrong_type, Toast.LENGTH_SHORT).show()
                deleteAddedFile()
                return
            }

            viewState.showImage(chosenType!!, null)
        } else {
            validateImage(context)
        }
    }

    /**
     * Clears the references only and tells the view to drop its preview; the file itself stays on
     * disk.
     */
    private fun deleteAddedFile() {
        fileMimeType = null
        file = null
        chosenType = null
        imageBitmap = null
        viewState.removeAddedFile()
    }

    private fun validateImage(context: Context) {
        val unwrappedFile = file ?: run {
            Toast.makeText(context, R.string.error_while_reading_file, Toast.LENGTH_SHORT).show()
            deleteAddedFile()
            return
        }

        // Unlike validateFile this divides as a Double, so 10.5 MB gives 10.5 and is rejected.
        if (unwrappedFile.length().toDouble() / 1024 / 1024 > 10) {
            Toast.makeText(context, R.string.file_size_too_big, Toast.LENGTH_SHORT).show()
            deleteAddedFile()
            return
        }

        if (fileMimeType == null && (fileMimeType != "image/jpeg" || fileMimeType != "image/png")) {
            Toast.makeText(context, R.string.file_wrong_type, Toast.LENGTH_SHORT).show()
            deleteAddedFile()
            return
        }

        // chosenType is set by every caller before it gets here, which the !! relies on.
        viewState.showImage(chosenType!!, imageBitmap)
    }

    fun pickFileClicked() {
        if (isResearch)
            AnalyticsHelper.sendAddPhotoToResearchEvent()
        else
            AnalyticsHelper.sendAddPhotoToFeedbackEvent()
        viewState.showBottomSheet()
    }

    fun personalDataPolicyClicked() {
        AnalyticsHelper.sendReadAgreementEvent("personal_data_policy")
        router.navigateTo(Screens.Screen.infoPage("personal_data_policy"))
    }

    fun termsOfUseClicked() {
        AnalyticsHelper.sendReadAgreementEvent("terms_of_use")
        router.navigateTo(Screens.Screen.infoPage("terms_of_use"))
    }

    fun sendClicked(name : String, email : String, text: String) {
        if (isResearch)
            AnalyticsHelper.sendSendResearchFormEvent(preferences.profile?.userId, name, email, text)
        else
            AnalyticsHelper.sendSendFeedbackFormEvent(preferences.profile?.userId, name, email, text)


        launch {
            // Research mode sends null name and email, matching the fields hidden in
            // onFirstViewAttach.
            val request = if (isResearch)
                interactor.sendFeedback(
                    null,
                    null,
                    type,
                    text,
                    file,
                    fileMimeType
                )
            else
                interactor.sendFeedback(
                    name,
                    email,
                    type,
                    text,
                    file,
                    fileMimeType
                )

            request
                .loading(viewState)
                .subscribe({
                    // On success the form screen is replaced, so back navigation does not return
                    // to the sent form.
                    router.replaceScreen(Screens.Screen.feedbackSuccess(type))
                }, {
                    // Failures are passed to errorHandler, which reports through the view's
                    // showMessage.
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    private fun loadNameAndEmail() {
        if (preferences.isAuthorized) {
            // Assumes an authorized user always has a stored profile; a null profile here would
            // throw.
            viewState.setNameAndEmail(preferences.profile!!.username, preferences.profile!!.email)
        }
    }

    /**
     * FILE marks a document from proceedFile, IMAGE a camera or gallery photo; the view receives
     * it with showImage.
     */
    enum class ChosenType {
        IMAGE,
        FILE
    }

    fun deleteFileClicked() {
        deleteAddedFile()
    }

    @Throws(FileNotFoundException::class)
    fun proceedImageFromCamera(context: Context, fileLink: Uri?, bitmap: Bitmap?) {
        // A missing camera URI leaves the current attachment untouched.
        fileLink ?: return

        imageBitmap = bitmap
        file = createTempFile()

        context.contentResolver
            .openInputStream(fileLink).use { input ->
                FileOutputStream(file).use { output ->
                    input?.copyTo(output)
                }
            }
        val extension = MimeTypeMap.getFileExtensionFromUrl(fileLink.toString())
        // The extension is lowercased before lookup, so "JPG" becomes "jpg".
        fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase())

        chosenType = ChosenType.IMAGE
        validateImage(context)
    }

    fun proceedImageFromGallery(context: Context, parsedFilePath: String?, data: Uri?) {
        parsedFilePath ?: return

        // The gallery file is used in place, not copied to a temp file.
        this.file = File(parsedFilePath)

        val rotation = ImageRotator.getRotationFromGallery(context, data)
        imageBitmap = ImageRotator.rotate(BitmapFactory.decodeFile(parsedFilePath), rotation)
        // The MIME type comes only from the path's extension, for example "photo.png" gives
        // "image/png".
        val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString())
        fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase())

        chosenType = ChosenType.IMAGE
        validateImage(context)
    }

    private fun getFileMimeType(context: Context, uri: Uri): String? = when {
        // For content URIs the resolver's type is mapped to an extension and back, so
        // "application/pdf" gives "pdf" and then "application/pdf" again, and a type MimeTypeMap
        // doesn't know ends up null.
        uri.scheme == ContentResolver.SCHEME_CONTENT -> {
            val contentResolver = context.contentResolver
            val mime = MimeTypeMap.getSingleton()
            mime.getMimeTypeFromExtension(mime.getExtensionFromMimeType(contentResolver.getType(uri)))
        }
        else -> {
            // Other schemes use the extension of the URI path, with no lowercasing.
            val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(uri.path)).toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
    }
}
