/*
 * On create it adds a back callback and shows an offline notice when there is no active network; a
 * tap on the notice retries. It then posts MainActivityTask step 1 at once and step 2 after one
 * second. runScheduled runs step 3 on a new thread. Setting ready to true sends the fully-drawn
 * report.
 */
package ir.musichormozgan.app

import android.net.ConnectivityManager
import android.os.*
import android.view.View
import app.update.MainActivityTask
import ui.BaseActivity

class MainActivity : BaseActivity() {
    val handler = Handler(Looper.getMainLooper())
    lateinit var offline: View
    var ready = false
        set(value) {
            field = value
            if (value) fullyDrawnReporter.report()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This must come before retryConnection and the click listener, which both read the
        // lateinit offline.
        offline = requireViewById(R.id.offline)
        backDispatcher.addCallback(MainActivityTask(this, 0))
        offline.setOnClickListener { MainActivityTask(this, 4).run() }
        retryConnection()
        handler.post(MainActivityTask(this, 1))
        handler.postDelayed(MainActivityTask(this, 2), 1000)
    }

    fun runScheduled() = Thread(MainActivityTask(this, 3)).start()

    fun retryConnection() {
        val network = getSystemService(ConnectivityManager::class.java)?.activeNetwork
        offline.visibility = if (network == null) View.VISIBLE else View.GONE
    }
}
