/*
 * A non-cancelable dialog that holds a progress bar during an update download, plus helpers that
 * hand a file or a URL to another app through ACTION_VIEW.
 */
package app.update

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import com.google.android.material.progressindicator.LinearProgressIndicator
import ir.musichormozgan.app.MainActivity
import java.io.File

class UpdateHost(val activity: MainActivity) : Dialog(activity) {
    val bar = LinearProgressIndicator(activity)

    init {
        setCancelable(false)
        setContentView(bar)
    }

    fun install(file: File) {
        dismiss()
        // The MIME type marks the file as an APK for whichever app handles the view.
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"))
    }
}

class OpenUrlAction(val activity: MainActivity, val url: String) : Runnable {

    override fun run() = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
