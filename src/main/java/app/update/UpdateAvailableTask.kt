/*
 * Shows an update offer and acts on its buttons. UpdateAvailableTask builds an AlertDialog that
 * shows the changelog from config, and DialogButtonListener acts on its id. With id 0 it finishes
 * the MainActivity. With id 1 it shows an UpdateHost and starts the download on a new thread. With
 * id 2 it records latestCode under skip_version.
 */
package app.update

import android.content.DialogInterface
import dialog.DialogBuilder
import ir.musichormozgan.app.MainActivity
import ir.musichormozgan.app.R
import org.json.JSONObject
import settings.Prefs

class UpdateAvailableTask(
    val activity: MainActivity, val config: JSONObject, val apkUrl: String, val apkSha256: String, val forced: Boolean, val latestCode: Int
) : Runnable {

    override fun run() {
        if (activity.isFinishing) return
        val builder = DialogBuilder(activity)
        with(builder.params) {
            title = activity.getText(R.string.update_title)
            message = config.optString("changelog")
            positiveText = activity.getText(R.string.update)
            positiveListener = DialogButtonListener(1, this@UpdateAvailableTask)
            // A forced update gets no skip button and, below, a dialog that back presses and
            // outside taps cannot cancel, so update is the only button left.
            if (!forced) {
                negativeText = activity.getText(R.string.skip_version)
                negativeListener = DialogButtonListener(2, this@UpdateAvailableTask)
            }
        }
        builder.create().apply { setCancelable(!forced) }.show()
    }
}

class DialogButtonListener(val id: Int, val target: Any) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Each id expects its own target type, so a mismatched target throws ClassCastException.
        when (id) {
            0 -> (target as MainActivity).finish()
            1 -> with(target as UpdateAvailableTask) {
                val host = UpdateHost(activity).apply { show() }
                // Downloading runs on a new thread, off the main thread. It receives the shown
                // host's bar, apkSha256 and an OpenUrlAction for apkUrl.
                Thread(UpdateDownloader(host, apkUrl, apkSha256, host.bar, OpenUrlAction(activity, apkUrl))).start()
            }
            // apply writes to disk in the background, but the new value is readable from Prefs at
            // once.
            2 -> with(target as UpdateAvailableTask) { Prefs.of(activity).edit().putInt("skip_version", latestCode).apply() }
        }
    }
}
