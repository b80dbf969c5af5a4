/*
 * Registers the four social login objects in a Koin module as singletons, each built by its own
 * definition object, so every injection of a type receives the same instance.
 */
package veltador.roskachestvo.di

import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import org.koin.core.module.Module
import ru.ok.android.sdk.Odnoklassniki

internal object SocialModuleDeclaration : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // None of these definitions resolves another, so their order here does not matter, and
        // each one ignores the ParametersHolder passed in as it.
        module.single<Odnoklassniki> { OdnoklassnikiDefinition(this, it) }
        module.single<GoogleSignInClient> { GoogleSignInClientDefinition(this, it) }
        module.single<CallbackManager> { CallbackManagerDefinition(this, it) }
        module.single<LoginManager> { LoginManagerDefinition(this, it) }
    }
}
