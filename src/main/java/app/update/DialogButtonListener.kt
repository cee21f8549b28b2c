package app.update

import android.content.DialogInterface
import ir.musichormozgan.app.MainActivity
import settings.Prefs

class DialogButtonListener(val id: Int, val target: Any) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (id) {
            0 -> (target as MainActivity).finish()
            1 -> with(target as UpdateAvailableTask) {
                val host = UpdateHost(activity).apply { show() }
                Thread(UpdateDownloader(host, apkUrl, apkSha256, host.bar, OpenUrlAction(activity, apkUrl))).start()
            }
            2 -> with(target as UpdateAvailableTask) {
                Prefs.of(activity).edit().putInt("skip_version", latestCode).apply()
            }
        }
    }
}
