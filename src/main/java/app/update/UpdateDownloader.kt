/*
 * Downloads an update file into a fresh cache folder while hashing it. Progress goes to the given
 * bar, and the result is handed back to the host on the UI thread. The folder is emptied first, so
 * only the current download is kept. Success requires the SHA-256 of the bytes written to match
 * the expected value. Anything else, including HTTP errors, I/O errors or a mismatch, deletes the
 * file and dispatches the failure task with onComplete.
 */
package app.update

import tasks.ProgressUpdateTask
import tasks.UiDispatchTask
import com.google.android.material.progressindicator.LinearProgressIndicator
import ir.musichormozgan.app.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

class UpdateDownloader(
    val host: UpdateHost,
    val url: String,
    val expectedSha256: String,
    val progressBar: LinearProgressIndicator,
    val onComplete: OpenUrlAction
) : Runnable {

    override fun run() {
        val activity: MainActivity = host.activity
        val dir = File(activity.cacheDir, "updates").also { it.mkdirs() }
        // This deletes only the files directly in the updates folder, so earlier downloads do not
        // build up.
        dir.listFiles()?.forEach { it.delete() }
        val file = File(dir, "update.apk")
        try {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10000
                readTimeout = 20000
                setRequestProperty("User-Agent", "SampleApp/1.0.4")
            }
            // error throws IllegalStateException, so a non-200 status goes straight to the catch
            // block's cleanup.
            if (conn.responseCode != 200) error("http ${conn.responseCode}")
            val total = conn.contentLengthLong
            val digest = MessageDigest.getInstance("SHA-256")
            conn.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(32 * 1024)
                    var downloaded = 0L
                    var lastPct = -1
                    var read: Int
                    while (input.read(buffer).also { read = it } >= 0) {
                        output.write(buffer, 0, read)
                        // The digest is fed the same byte range that was written, so the hash
                        // covers exactly the saved file.
                        digest.update(buffer, 0, read)
                        downloaded += read
                        // An unknown length (-1) means no progress updates are sent.
                        if (total > 0) {
                            val pct = (downloaded * 100 / total).toInt()
                            // A UI post happens only when the whole percentage changes. For
                            // example, with a total of 1,000,000 bytes, 32,768 bytes gives 3, and
                            // later reads still at 3 post nothing.
                            if (pct != lastPct) {
                                lastPct = pct
                                activity.runOnUiThread(ProgressUpdateTask(progressBar, pct, 1))
                            }
                        }
                    }
                }
            }
            // Each byte becomes two lowercase hex digits, giving 64 characters. The comparison
            // below ignores case.
            val hash = digest.digest().joinToString("") { "%02x".format(it) }
            // An empty expected hash is treated as a failure, so a file is never accepted
            // unchecked.
            if (expectedSha256.isEmpty() || !hash.equals(expectedSha256, ignoreCase = true)) {
                error("hash")
            }
            activity.runOnUiThread(UiDispatchTask(host, 8, file))
        } catch (e: Exception) {
            // The partial or rejected file is removed before the host is told of the failure.
            file.delete()
            activity.runOnUiThread(UiDispatchTask(host, 9, onComplete))
        }
    }
}
