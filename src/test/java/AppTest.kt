/*
 * Robolectric tests for the app, plus a Launch run that saves screenshots. Each AppTest instance
 * sets up its MainActivity lazily, on first use. check starts an UpdateServer on a free port,
 * points update_url at it and runs MainActivityTask step 3 inline. It returns the newest alert
 * dialog only if a new one appeared. started polls for an activity the app launched, for about ten
 * seconds at most.
 */
import android.content.DialogInterface.*
import android.graphics.*
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.view.View.*
import androidx.activity.ActivityFunction
import app.pool.ObjectPool
import app.update.*
import factories.InitializerFactory
import ir.musichormozgan.app.MainActivity
import java.io.File
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import pooled.Poolable
import settings.Prefs
import stubs.UpdateServer
import viewmodel.DefaultExtras

/**
 * Runs the main looper tasks that are due now, including those posted from other threads.
 */
fun idle() = shadowOf(getMainLooper()).idle()

/**
 * The latest AlertDialog Robolectric recorded, or null when none was shown.
 */
fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

@RunWith(RobolectricTestRunner::class)
class AppTest {
    // A zero-filled 300,000-byte temp file that the stub server serves as the APK.
    val apk by lazy { File.createTempFile("served", ".apk").apply { writeBytes(ByteArray(300_000)) } }
    val activity by lazy { Robolectric.setupActivity(MainActivity::class.java) }

    fun check(latestCode: Int, minCode: Int = 0) = dialog().let { before ->
        val port = ServerSocket(0).use { it.localPort }
        UpdateServer.main(arrayOf("$port", apk.path, "$latestCode", "$minCode"))
        Prefs.of(activity).edit().putString("update_url", "http://127.0.0.1:$port/app/config").commit()
        MainActivityTask(activity, 3).run()
        idle()
        // Comparing identity with the dialog from before tells a new offer apart from one left
        // over by an earlier check.
        dialog().takeIf { it !== before }
    }

    // firstNotNullOf throws NoSuchElementException if all 100 tries pass with no started activity.
    fun started() = (1..100).firstNotNullOf {
        idle()
        // The download runs on its own thread, so each empty try sleeps 100 ms before idling
        // again.
        shadowOf(activity).nextStartedActivity ?: null.also { Thread.sleep(100) }
    }

    @Test
    fun objectPool() {
        val pool = ObjectPool(2)
        val (a, b, c) = List(3) { object : Poolable {} }
        listOf(a, b, c).forEach(pool::release)
        // The pool holds at most two objects and hands back the last one released first, so c was
        // dropped.
        assertEquals(listOf(b, a, null), List(3) { pool.acquire() })
        // The pool is empty here; a and b fill both slots, so c is refused and a second release of
        // a throws.
        assertEquals(listOf(true, true, false), listOf(a, b, c).map(pool::releaseUnique))
        assertThrows(IllegalStateException::class.java) { pool.releaseUnique(a) }
        assertThrows(IllegalArgumentException::class.java) { ObjectPool(0) }
        // The default capacity takes 256 of 257 distinct objects.
        assertEquals(256, ObjectPool().run { List(257) { releaseUnique(Any()) }.count { it } })
    }

    @Test
    fun startReportsFullyDrawn() {
        assertEquals(GONE, activity.offline.visibility)
        assertTrue(activity.ready && shadowOf(activity).reportFullyDrawn)
    }

    @Test
    fun backAsksBeforeClosing() {
        // The back callback added in MainActivity shows a dialog; its negative button keeps the
        // activity and its positive button finishes it.
        activity.onBackPressed()
        idle()
        val (no, yes) = listOf(BUTTON_NEGATIVE, BUTTON_POSITIVE).map(dialog()::getButton)
        assertEquals(listOf(2131886262, 2131886261, 2131886260, 2131886263).map(activity::getText),
            listOf(shadowOf(dialog()).title, shadowOf(dialog()).message, no.text, yes.text))
        no.performClick()
        idle()
        assertFalse(activity.isFinishing)
        yes.performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun offlineNoticeRetries() {
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        // The activity is created lazily on the next line, so its onCreate already sees no active
        // network.
        connectivity.setDefaultNetworkActive(false)
        assertEquals(VISIBLE, activity.offline.visibility)
        connectivity.setDefaultNetworkActive(true)
        activity.offline.performClick()
        assertEquals(GONE, activity.offline.visibility)
    }

    @Test
    fun updateCheckOffersAndSkips() {
        // Skipping stores 7. Later checks for 7 and then 5 bring no dialog, while min_code 6
        // brings the offer for 7 back without a skip button.
        check(7)!!.getButton(BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(7, Prefs.of(activity).getInt("skip_version", 0))
        assertNull(check(7) ?: check(5))
        assertEquals(GONE, check(7, 6)!!.getButton(BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun downloadChecksHashThenInstalls() {
        // The served APK matches its advertised hash, so a file named update.apk is handed to an
        // activity.
        check(7)!!.getButton(BUTTON_POSITIVE).performClick()
        val update = File(started().data!!.path!!)
        assertEquals("update.apk", update.name)
        val apkUrl = Prefs.of(activity).getString("update_url", "")!!.replace("config", "update.apk")
        // The same download, run with the expected hash "0", ends by opening apkUrl itself, and
        // update.apk is gone afterwards.
        DialogButtonListener(1, UpdateAvailableTask(activity, JSONObject(), apkUrl, "0", false, 7)).onClick(null, 0)
        assertEquals(apkUrl, started().dataString)
        assertFalse(update.exists())
    }

    @Test
    fun savedStateHandlesVmIsKeptInTheStore() {
        // The lazy property and a fresh ActivityFunction call get the same instance from
        // modelStore; an empty factory has no initializer and throws.
        assertSame(activity.savedStateHandlesVM, ActivityFunction(activity, 3)())
        assertThrows(IllegalArgumentException::class.java) { InitializerFactory(arrayOf()).create(Any::class.java, DefaultExtras.instance) }
    }

    @Test
    fun backGestureReachesTheDispatcher() {
        // This lets the dispatcher's registered callback become the window's top one; invoking it
        // runs MainActivity's back callback, which shows a dialog.
        ShadowApplication.setEnableOnBackInvokedCallback(true)
        activity.window.decorView.viewRootImpl.onBackInvokedDispatcher.topCallback.onBackInvoked()
        idle()
        assertNotNull(dialog())
    }
}

// The start: runs MainActivity and its update check, then saves PNGs.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {

    @Test
    fun start() {
        // When the update.url system property is set, it replaces the update address before the
        // activity starts.
        System.getProperty("update.url")?.let { Prefs.of(RuntimeEnvironment.getApplication()).edit().putString("update_url", it).commit() }
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        // runToEndOfTasks also runs the one-second delayed task; the sleep then gives background
        // threads time to post back before idle runs their work.
        shadowOf(getMainLooper()).runToEndOfTasks()
        Thread.sleep(3000)
        idle()
        for ((name, window) in listOf("main" to activity.window, "dialog" to dialog()?.window)) {
            // If no dialog was shown, its PNG is skipped.
            val view = window?.decorView ?: continue
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved target/$name.png")
        }
    }
}
