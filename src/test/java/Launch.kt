import android.graphics.*
import android.os.Looper.getMainLooper
import android.view.View
import ir.musichormozgan.app.MainActivity
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import settings.Prefs

// The start: runs MainActivity, gives the update check 12 s and saves PNGs of the screen and of a dialog.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {

    @Test
    fun start() {
        val url = System.getProperty("update.url")
        if (url != null) Prefs.of(RuntimeEnvironment.getApplication()).edit().putString("update_url", url).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(120) {
            shadowOf(getMainLooper()).idleFor(100, MILLISECONDS)
            if (getLatestAlertDialog() == null) Thread.sleep(100)
        }
        save(activity.window.decorView, "main")
        getLatestAlertDialog()?.let { save(it.window!!.decorView, "dialog") }
    }

    fun save(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/$name.png")
    }
}
