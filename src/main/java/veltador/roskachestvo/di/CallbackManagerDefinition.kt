/*
 * Koin definition that supplies the Facebook CallbackManager through FacebookAuthFactory, needing
 * nothing from the scope or from the call parameters.
 */
package veltador.roskachestvo.di

import com.facebook.CallbackManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import veltador.roskachestvo.data.remote.FacebookAuthFactory

internal object CallbackManagerDefinition : Function2<Scope, ParametersHolder, CallbackManager> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CallbackManager = FacebookAuthFactory.provideCallbackManager()
}
