package ui

// Runs each observer once the activity is created.
class CreatedObservers {
    val pending = ArrayList<Runnable>()
    var isCreated = false

    fun a(observer: Runnable) {
        if (isCreated) observer.run() else pending.add(observer)
    }

    fun created() {
        isCreated = true
        pending.forEach { it.run() }
    }
}
