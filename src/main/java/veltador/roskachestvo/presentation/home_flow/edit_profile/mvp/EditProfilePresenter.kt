/*
 * Drives the profile editing screen. On first attach it shows the stored photo and username. It
 * then tracks name edits and picked images, and enables saving once something differs. Camera and
 * gallery picks are copied into a temp file whose path marks the image as changed. saveClicked
 * sends only the changed parts through the interactor. On success it stores the returned profile
 * and navigates back; on failure it passes the error to the error handler, which shows a message.
 */
package veltador.roskachestvo.presentation.home_flow.edit_profile.mvp

import android.content.Context
import android.net.Uri
import moxy.InjectViewState
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ProfileInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.edit_profile.view.IEditProfileView
import veltador.roskachestvo.presentation.home_flow.feedback.view.createTempPicture
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

@InjectViewState
class EditProfilePresenter : BasePresenter<IEditProfileView>(), KoinComponent {

    private val preferences: AuthorizationPreferences by inject()

    private val interactor: ProfileInteractor by inject()
    private val errorHandler: ErrorHandler by inject()

    /**
     * Read once, when the presenter is created. A missing profile or username gives an empty
     * string, so any typed name then counts as a change.
     */
    private val oldName = preferences.profile?.username ?: ""

    private var newName = oldName
    private var newImage: String? = null
    /**
     * Only setNewImage writes this flag, and nothing clears it. After the first pick,
     * anythingChanged stays true even if the name is typed back to its old value.
     */
    private var imageChanged = false
    private val nameChanged: Boolean
        get() = oldName != newName

    private val anythingChanged: Boolean
        get() = imageChanged || nameChanged

    private fun setNewImage(value: String?) {
        newImage = value
        imageChanged = true
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.loadPhoto(preferences.profile?.profileImage)
        preferences.profile?.let {
            it.username?.let { username -> viewState.setUsername(username) }
        }
    }

    fun usernameChanged(username: String) {
        newName = username
        viewState.enableSaveButton(anythingChanged)
    }

    fun saveClicked() {
        var usernameBody: RequestBody? = null
        var imageBody: MultipartBody.Part? = null
        // Only changed fields get a body, and the other one goes to updateProfile as null. For
        // example, a photo-only edit sends a null username.
        if (nameChanged) {
            AnalyticsHelper.sendNameProfileChangeEvent(preferences.profile!!.userId)
            usernameBody = newName.toRequestBody(MultipartBody.FORM)
        }
        if (imageChanged) {
            AnalyticsHelper.sendPhotoProfileChangeEvent(preferences.profile!!.userId)
            val file = File(newImage!!)
            val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
            imageBody = MultipartBody.Part.createFormData("profile_image", file.name, requestFile)
        }
        launch {
            val body = interactor.updateProfile(usernameBody, imageBody, null).loading(viewState)
            body.subscribe(
                { profile ->
                    preferences.profile = profile
                    back()
                },
                {
                    errorHandler.proceed(it, viewState::showMessage)
                }
            )
        }
    }

    fun changePhotoClicked() {
        viewState.choosePhoto()
    }

    fun proceedImageFromCamera(context: Context, uri: Uri?) {
        if (uri != null) {
            val file = context.createTempPicture()
            // Copies the picked content into a new temp file from createTempPicture, so the upload
            // later reads a plain file path. If the stream is null, the file is left empty.
            context.contentResolver.openInputStream(uri).use { input ->
                file.outputStream().use { output ->
                    input?.copyTo(output)
                }
            }
            setNewImage(file.path)
            viewState.enableSaveButton(true)
        }
    }

    fun proceedImageFromGallery(context: Context, path: String?, uri: Uri) {
        // A null path skips the whole step, even though the content itself is read from the uri
        // and not from the path.
        path?.let {
            val file = context.createTempPicture()
            context.contentResolver.openInputStream(uri).use { input ->
                file.outputStream().use { output ->
                    input?.copyTo(output)
                }
            }
            setNewImage(file.path)
            viewState.enableSaveButton(true)
        }
    }
}
