package androidx.activity

import android.window.OnBackInvokedDispatcher
import java.util.concurrent.Executor
import ui.BaseActivity

class p_2(val executor: Executor, val reportFullyDrawn: () -> Any) {
    var reported = false

    fun report() {
        if (!reported) executor.execute { reportFullyDrawn() }
        reported = true
    }
}

class d_2(val activity: BaseActivity, val f: Int) : Runnable {

    override fun run() {
        if (f == 1) activity.superOnBackPressed()
    }
}

class A_2(val fallback: Runnable) {
    val callbacks = ArrayList<Runnable>()

    fun addCallback(callback: Runnable) = callbacks.add(callback)

    fun onBackPressed() = (callbacks.lastOrNull() ?: fallback).run()

    fun setOnBackInvokedDispatcher(dispatcher: OnBackInvokedDispatcher) =
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) { onBackPressed() }
}

class h(val registry: A_2, val activity: BaseActivity) : Runnable {

    override fun run() = registry.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
}
