package veltador.roskachestvo.data.remote

import com.facebook.CallbackManager
import com.facebook.login.LoginManager

/**
 * Фабрика для класса авторизации в facebook: [LoginManager].
 */
object FacebookAuthFactory {

    /**
     * Every call builds a new CallbackManager. The same instance must get the login callback and
     * the activity result, so keep the one you created.
     */
    fun provideCallbackManager(): CallbackManager = CallbackManager.Factory.create()

    /**
     * LoginManager is a process-wide singleton, so this returns the same object each time.
     */
    fun provideLoginManager(): LoginManager = LoginManager.getInstance()
}
