/*
 * Opens screens requested by pushes. At launch it stores the push's type and id, then resets the
 * global router to the camera flow. While the app is running, it pushes article or research detail
 * onto the local router instead.
 */
package veltador.roskachestvo.presentation

import com.github.terrakok.cicerone.Router
import veltador.roskachestvo.Screens
import veltador.roskachestvo.domain.navigation.BaseImprovedRouter

class PushNavigationHelper (private val globalRouter: Router, private val localRouter: BaseImprovedRouter)
{
    var  type:String?=null
    var id:Int?=null
    fun openScreenFromPush(type: String, id:Int)
    {
        this.type = type
        this.id = id
        globalRouter.newRootScreen(Screens.Flow.camera())
    }
    fun navigateToResearch (id:Int)
    {
        localRouter.navigateTo(Screens.Screen.detailedResearch(id))
    }
    fun navigateToArticle(id: Int)
    {
        localRouter.navigateTo(Screens.Screen.article(id))
    }
}
