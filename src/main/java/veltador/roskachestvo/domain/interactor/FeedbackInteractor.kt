/*
 * Builds a multipart feedback request and sends it through the API with the usual ioToUi,
 * checkForMessage and getData chain, yielding Unit on success. Text fields become form-typed
 * request bodies, and name and email stay null when absent.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class FeedbackInteractor(private val api: ApiService,
                         private val errorHandler: ErrorHandler) {

    fun sendFeedback(
            name: String?,
            email: String?,
            type: String,
            text: String,
            file: File? = null,
            mimeType: String? = null
    ): Single<Unit> {
        var fileUpload: MultipartBody.Part? = null

        val nameBody = if (name != null) RequestBody.create(MultipartBody.FORM, name) else null
        val emailBody = if (email != null) RequestBody.create(MultipartBody.FORM, email) else null

        val typeBody = RequestBody.create(MultipartBody.FORM, type)
        val textBody = RequestBody.create(MultipartBody.FORM, text)

        // A file passed without mimeType is dropped with no error; a malformed mimeType makes
        // toMediaTypeOrNull return null, so the body has no content type.
        if (file != null && mimeType != null) {
            val reqFile = RequestBody.create(mimeType.toMediaTypeOrNull(), file)
            // The part is named file and uses the file's own name as its filename; OkHttp reads
            // the file contents when the body is written, not here.
            fileUpload = MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    reqFile
            )
        }

        return api.sendFeedback(
                name = nameBody,
                email = emailBody,
                type = typeBody,
                text = textBody,
                file = fileUpload
        )
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()
    }

}
