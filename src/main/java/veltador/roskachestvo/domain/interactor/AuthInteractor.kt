/*
 * Wraps each authentication request (email check, registration, email sending, email or social
 * login, and password change or reset) in request bodies. Every call goes through ioToUi,
 * checkForMessage with the shared errorHandler, then getData. The calls share no state, so each
 * one stands alone and no call order is required.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Completable
import io.reactivex.Single

import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.requests.EmailBody
import veltador.roskachestvo.model.network.requests.EmailPasswordBody
import veltador.roskachestvo.model.network.requests.LoginSocialBody
import veltador.roskachestvo.model.network.responses.AuthDataModel
import veltador.roskachestvo.model.network.responses.CheckEmailModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class AuthInteractor(
    private val api: ApiService,
    private val errorHandler: ErrorHandler
) {

    fun checkEmail(email: String) =
        api.checkEmail(EmailBody(email))
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    fun register(email: String, password: String) =
        api.register(EmailPasswordBody(email, password))
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    fun sendEmail(email: String) =
        api.sendEmail(body = EmailBody(email))
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    fun login(email: String, password: String) =
        api.login(body = EmailPasswordBody(email, password))
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    /**
     * socialType and token are sent exactly as given, with no checking of which social types are
     * allowed.
     */
    fun loginSocial(socialType: String, token: String) =
        api.loginSocial(body = LoginSocialBody(socialType, token))
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    /**
     * This call goes to the resetPassword endpoint, with both the email and the new password in
     * the body.
     */
    fun changePassword(email: String, password: String) =
        api.resetPassword(EmailPasswordBody(email = email, password))
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    /**
     * The body here is built from the email alone, on the same endpoint changePassword uses.
     * flatMapCompletable throws away whatever data comes back, so callers only see completion or
     * an error.
     */
    fun resetPassword(email: String) =
        api.resetPassword(EmailPasswordBody(email))
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()
            .flatMapCompletable { Completable.complete() }


}
