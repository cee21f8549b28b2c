/*
 * Acts as a no-argument function whose id picks which activity-related value to build, so one
 * class can serve as several callbacks. Ids 0 and 1 are linked, because the reporter built by id 1
 * holds a new instance with id 0 as its callback. Id 2 builds a back dispatcher. Any id above 2
 * fetches the saved-state-handle view model from the owner's model store.
 */
package androidx.activity

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.*
import factories.InitializerFactory
import providers.ModelProvider
import tasks.UiDispatchTask
import ui.BaseActivity
import viewmodel.ClassInitializer
import viewmodel.DefaultExtras

class ActivityFunction(val owner: ModelStoreOwner, val id: Int): Function0<Any> {

    override fun invoke(): Any =
        when (id) {
            // id picks the value produced. 0 gives Unit after reporting fully drawn.
            0 -> {
                (owner as BaseActivity).reportFullyDrawn()
                Unit
            }
            1 -> {
                // The callback is a fresh id 0 instance on the same owner, so when the reporter
                // fires, this activity reports itself fully drawn.
                FullyDrawnReporter((owner as BaseActivity).mainExecutor, ActivityFunction(owner, 0))
            }
            2 -> {
                val activity = owner as BaseActivity
                val registry = BackDispatcher(ActivityTask(activity, 1))
                if (Build.VERSION.SDK_INT >= 33) {
                    // Registration always runs on the main looper. When called from another thread
                    // it is posted there, so the dispatcher is returned before its observer is
                    // added. Below API 33 no observer is registered at all.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler(Looper.getMainLooper()).post(UiDispatchTask(activity, 10, registry))
                    } else {
                        activity.observers.addObserver(BackInvokedTask(registry, activity))
                    }
                }
                registry
            }
            else -> {
                val factory = InitializerFactory(arrayOf(ClassInitializer(SavedStateHandlesVM::class.java)))
                val store = owner.modelStore
                // Owners that are not ExtrasOwner fall back to DefaultExtras.instance.
                val extras =
                    if (owner is ExtrasOwner) owner.extras()
                    else DefaultExtras.instance
                val provider = ModelProvider(store, factory, extras)
                // The fixed key means repeated calls on one store get the same view model back,
                // not a new one.
                provider.get("androidx.lifecycle.internal.SavedStateHandlesVM", SavedStateHandlesVM::class.java)
            }
        }
}
