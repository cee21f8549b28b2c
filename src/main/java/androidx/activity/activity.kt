/*
 * Routes back presses and queues one fully-drawn report for BaseActivity. BackDispatcher runs its
 * last added callback, or else its fallback. An ActivityTask with id 1 serves as that fallback and
 * calls superOnBackPressed. BackInvokedTask links the dispatcher to the activity's system
 * back-invoked dispatcher.
 */
package androidx.activity

import android.window.OnBackInvokedDispatcher
import java.util.concurrent.Executor
import ui.BaseActivity

class FullyDrawnReporter(val executor: Executor, val reportFullyDrawn: () -> Any) {
    var reported = false

    fun report() {
        // Only the first call queues reportFullyDrawn on the executor; later calls find reported
        // true and do nothing.
        if (!reported) executor.execute { reportFullyDrawn() }
        reported = true
    }
}

class ActivityTask(val activity: BaseActivity, val id: Int) : Runnable {

    override fun run() {
        if (id == 1) activity.superOnBackPressed()
    }
}

class BackDispatcher(val fallback: Runnable) {
    val callbacks = ArrayList<Runnable>()

    fun addCallback(callback: Runnable) = callbacks.add(callback)

    fun onBackPressed() = (callbacks.lastOrNull() ?: fallback).run()

    fun setOnBackInvokedDispatcher(dispatcher: OnBackInvokedDispatcher) =
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) { onBackPressed() }
}

class BackInvokedTask(val registry: BackDispatcher, val activity: BaseActivity) : Runnable {

    override fun run() = registry.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
}
