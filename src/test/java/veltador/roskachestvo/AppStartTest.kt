package veltador.roskachestvo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import veltador.roskachestvo.AppTestSupport.idle
import veltador.roskachestvo.AppTestSupport.launch
import veltador.roskachestvo.AppTestSupport.texts
import veltador.roskachestvo.AppTestSupport.visibleFragments
import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view.EcomarkersFragment
import veltador.roskachestvo.presentation.favorites_flow.favorites.view.FavoritesFragment
import veltador.roskachestvo.presentation.home_flow.home.view.HomeFragment
import veltador.roskachestvo.presentation.search_flow.scan_barcode.view.ScanBarcodeFragment
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.ShopListFragment
import java.io.File

/**
 * The app's start: splash, the camera pager with the app flow, the home tab with the server's categories. Run alone
 * (README) it prints the screen's texts and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest : AppTest() {

    @Test
    fun startReachesHomeWithTheServersCategories() {
        val controller = launch()
        val activity = controller.get()
        idle(3)
        val fragments = visibleFragments(activity.supportFragmentManager)
        assertTrue("home shown: $fragments", fragments.any { it is HomeFragment })
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 720, 1280)
        val categories = activity.findViewById<RecyclerView>(R.id.categories_recycler_view)
        val shown = texts(categories)
        assertTrue("categories: $shown", shown.containsAll(listOf("Молочные продукты")))

        println("screen texts: " + texts(decor))
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot.dir") ?: "target/screenshots", "app_start.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    @Test
    fun bottomTabsShowTheirRootScreens() {
        val controller = launch()
        val activity = controller.get()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val roots = listOf(
            R.id.item_ecomarkers to EcomarkersFragment::class.java,
            R.id.item_shoplist to ShopListFragment::class.java,
            R.id.item_favorite to FavoritesFragment::class.java,
            R.id.item_home to HomeFragment::class.java,
            R.id.item_search to ScanBarcodeFragment::class.java
        )
        for ((item, root) in roots) {
            bar.selectedItemId = item
            idle(2)
            val fragments = visibleFragments(activity.supportFragmentManager)
            assertTrue("$root shown: $fragments", fragments.any { root.isInstance(it) })
        }
    }
}
