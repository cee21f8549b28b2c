package ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.activity.*
import androidx.lifecycle.J_2
import viewmodel.DefaultExtras

open class BaseActivity : Activity(), androidx.lifecycle.P_2, androidx.lifecycle.h {
    val f_3 = CreatedObservers()
    val store = HashMap<String, Any>()
    val fullyDrawnReporter by lazy { m_2(this, 1)() as p_2 }
    val backDispatcher by lazy { m_2(this, 2)() as A_2 }
    val savedStateHandlesVM by lazy { m_2(this, 3)() as J_2 }

    override fun d() = store

    override fun a() = DefaultExtras(intent.extras)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backDispatcher
        f_3.created()
    }

    override fun onBackPressed() = backDispatcher.onBackPressed()

    fun superOnBackPressed() = super.onBackPressed()
}

class CreatedObservers : ArrayList<Runnable>() {
    var isCreated = false

    fun a(observer: Runnable) {
        if (isCreated) observer.run() else add(observer)
    }

    fun created() {
        isCreated = true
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
