package androidx.activity

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.J_2
import androidx.lifecycle.P_2
import factories.InitializerFactory
import providers.ModelProvider
import tasks.UiDispatchTask
import ui.BaseActivity
import viewmodel.ClassInitializer
import viewmodel.DefaultExtras

class m_2(val g: P_2, val f: Int): Function0<Any> {

    override fun invoke(): Any =
        when (f) {
            // f picks the value produced. 0 gives Unit after reporting fully drawn.
            0 -> {
                (g as BaseActivity).reportFullyDrawn()
                Unit
            }
            1 -> {
                p_2((g as BaseActivity).mainExecutor, m_2(g, 0))
            }
            2 -> {
                val activity = g as BaseActivity
                val registry = A_2(d_2(activity, 1))
                if (Build.VERSION.SDK_INT >= 33) {
                    // On API 33 and above the callback is registered on the main looper, posting
                    // there when called from another thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler(Looper.getMainLooper()).post(UiDispatchTask(activity, 10, registry))
                    } else {
                        activity.f_3.a(h(registry, activity))
                    }
                }
                // Returned at once, even if registration was posted and has not run yet.
                registry
            }
            else -> {
                val owner = g
                val factory = InitializerFactory(arrayOf(ClassInitializer(J_2::class.java)))
                val store = owner.d()
                // Owners that are not androidx.lifecycle.h fall back to DefaultExtras.instance.
                val extras =
                    if (owner is androidx.lifecycle.h) owner.a()
                    else DefaultExtras.instance
                val provider = ModelProvider(store, factory, extras)
                provider.get("androidx.lifecycle.internal.SavedStateHandlesVM", J_2::class.java)
            }
        }
}
