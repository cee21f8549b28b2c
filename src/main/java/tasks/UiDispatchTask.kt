/*
 * Small Runnables for posting UI work. UiDispatchTask picks its action by taskId: 8 installs a
 * file, 9 dismisses the host and then runs arg, and 10 registers back-invoked handling. Any other
 * id does nothing.
 */
package tasks

import androidx.activity.*
import app.update.UpdateHost
import com.google.android.material.progressindicator.LinearProgressIndicator
import java.io.File
import ui.BaseActivity

class UiDispatchTask(val target: Any, val taskId: Int, val arg: Any) : Runnable {

    override fun run() {
        when (taskId) {
            8 -> (target as UpdateHost).install(arg as File)
            9 -> {
                (target as UpdateHost).dismiss()
                (arg as Runnable).run()
            }
            10 -> (target as BaseActivity).observers.addObserver(BackInvokedTask(arg as BackDispatcher, target))
        }
    }
}

class ProgressUpdateTask(val bar: LinearProgressIndicator, val value: Int, val mode: Int) : Runnable {

    override fun run() {
        bar.isIndeterminate = false
        // Mode 1 animates the change; any other mode sets the value directly.
        bar.setProgress(value, mode == 1)
    }
}
