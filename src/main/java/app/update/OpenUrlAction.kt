package app.update

import android.app.Activity
import android.content.Intent
import android.net.Uri

class OpenUrlAction(val activity: Activity, val url: String) : Runnable {

    override fun run() = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
