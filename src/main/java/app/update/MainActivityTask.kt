/*
 * A runnable whose taskId selects one action on the main activity. The actions are running
 * scheduled work, marking the activity ready, showing a two-button dialog, checking a remote
 * config for an update, and otherwise retrying the connection while the offline view is shown. The
 * update check reads the config URL from preferences. It then applies version rules and hands any
 * result to the activity's handler as an UpdateAvailableTask. Every failure in that path ends the
 * check without notice.
 */
package app.update

import android.view.View
import dialog.DialogBuilder
import ir.musichormozgan.app.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import settings.Prefs

class MainActivityTask(val activity: MainActivity, val taskId: Int) : Runnable {

    override fun run() {
        when (taskId) {
            2 -> activity.runScheduled()
            1 -> activity.ready = true
            0 -> {
                // No dialog is built for an activity that is finishing.
                if (activity.isFinishing) return
                val builder = DialogBuilder(activity)
                val params = builder.params
                params.title = params.context.getText(2131886262)
                params.message = params.context.getText(2131886261)
                params.positiveText = params.context.getText(2131886263)
                params.positiveListener = DialogButtonListener(0, activity)
                params.negativeText = params.context.getText(2131886260)
                // A null negative listener means that button gets no action of its own here.
                params.negativeListener = null
                builder.create().show()
            }
            3 -> {
                try {
                    // If no update_url preference is stored, the default URL is used.
                    val connection = URL(Prefs.of(activity).getString("update_url", "https://updates.example/app/config")).openConnection() as HttpURLConnection
                    connection.connectTimeout = 6000
                    connection.readTimeout = 6000
                    connection.setRequestProperty("User-Agent", "SampleApp/1.0.4")
                    // Any status other than 200 ends the check silently. The connection is not
                    // read.
                    if (connection.responseCode != 200) return
                    val body = connection.inputStream.bufferedReader().use { it.readText() }
                    val config = JSONObject(body)
                    val latestCode = config.optInt("latest_code", 0)
                    val minCode = config.optInt("min_code", 0)
                    val apkUrl = config.optString("apk_url", "")
                    val apkSha256 = config.optString("apk_sha256", "")
                    // There is nothing to offer without a download URL or when latest_code is 5 or
                    // below. Missing keys default to 0 and an empty string, so they also stop
                    // here.
                    if (apkUrl.isEmpty() || latestCode <= 5) return
                    val forced = minCode > 5
                    // Only a non-forced update can be skipped. For example, latest_code 7 with
                    // min_code 3 is not forced, and it is dropped when skip_version is stored as
                    // 7. With min_code 6, it is shown regardless.
                    if (!forced && Prefs.of(activity).getInt("skip_version", 0) == latestCode) return
                    // Posting through the activity's handler runs the update prompt on that
                    // handler's thread, not the one doing this check.
                    activity.handler.post(UpdateAvailableTask(activity, config, apkUrl, apkSha256, forced, latestCode))
                } catch (e: Exception) {
                    // a failed update check is ignored
                }
            }
            else -> {
                if (activity.offline.visibility == View.VISIBLE) activity.retryConnection()
            }
        }
    }
}
