/*
 * Koin definition that builds the Google sign-in client from the Android context held by the Koin
 * scope.
 */
package veltador.roskachestvo.di

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import veltador.roskachestvo.data.remote.GoogleAuthFactory

internal object GoogleSignInClientDefinition : Function2<Scope, ParametersHolder, GoogleSignInClient> {
    /**
     * androidContext() works only when Koin was started with an Android context; the parameters
     * are unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GoogleSignInClient = GoogleAuthFactory.createGoogleSignInClient(scope.androidContext())
}
