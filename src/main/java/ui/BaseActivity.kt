/*
 * Lazily builds, through ActivityFunction, a fully-drawn reporter, a back dispatcher and a
 * SavedStateHandlesVM kept in modelStore. CreatedObservers holds Runnables until created() runs,
 * and runs any added after that at once.
 */
package ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.activity.*
import androidx.lifecycle.*
import viewmodel.DefaultExtras

open class BaseActivity : Activity(), ModelStoreOwner, ExtrasOwner {
    val observers = CreatedObservers()
    override val modelStore = HashMap<String, Any>()
    val fullyDrawnReporter by lazy { ActivityFunction(this, 1)() as FullyDrawnReporter }
    val backDispatcher by lazy { ActivityFunction(this, 2)() as BackDispatcher }
    val savedStateHandlesVM by lazy { ActivityFunction(this, 3)() as SavedStateHandlesVM }

    override fun extras() = DefaultExtras(intent.extras)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lazy property creates the dispatcher before created(), so a back-invoked
        // registration it queued in observers still runs during this onCreate.
        backDispatcher
        observers.created()
    }

    /**
     * All back presses go to the dispatcher; superOnBackPressed is the only route to the
     * platform's own handling.
     */
    override fun onBackPressed() = backDispatcher.onBackPressed()

    fun superOnBackPressed() = super.onBackPressed()
}

class CreatedObservers : ArrayList<Runnable>() {
    var isCreated = false

    fun addObserver(observer: Runnable) {
        if (isCreated) observer.run() else add(observer)
    }

    fun created() {
        isCreated = true
        // Queued observers stay in the list after running, so a second created() call runs them
        // again.
        forEach { it.run() }
    }
}

class DialogParams(val context: Context) {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var positiveText: CharSequence? = null
    var positiveListener: DialogInterface.OnClickListener? = null
    var negativeText: CharSequence? = null
    var negativeListener: DialogInterface.OnClickListener? = null
}
