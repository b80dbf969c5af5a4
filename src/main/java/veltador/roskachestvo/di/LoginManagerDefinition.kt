/*
 * Koin definition that supplies the Facebook LoginManager through FacebookAuthFactory; the scope
 * and parameters are unused, so the result depends only on that factory.
 */
package veltador.roskachestvo.di

import com.facebook.login.LoginManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import veltador.roskachestvo.data.remote.FacebookAuthFactory

internal object LoginManagerDefinition : Function2<Scope, ParametersHolder, LoginManager> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LoginManager = FacebookAuthFactory.provideLoginManager()
}
