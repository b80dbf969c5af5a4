/*
 * Koin definition that creates the Odnoklassniki SDK client from the application and from the app
 * id and key kept in string resources.
 */
package veltador.roskachestvo.di

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.ok.android.sdk.Odnoklassniki

internal object OdnoklassnikiDefinition : Function2<Scope, ParametersHolder, Odnoklassniki> {
    /**
     * androidApplication() needs Koin to have been started with an Android application; the id and
     * key are read from resources on every creation, so changing them means editing resources, not
     * code.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Odnoklassniki =
        Odnoklassniki(
            scope.androidApplication(),
            scope.androidApplication().getString(veltador.roskachestvo.R.string.ok_app_id),
            scope.androidApplication().getString(veltador.roskachestvo.R.string.ok_app_key)
        )
}
