/*
 * Contracts for owning a keyed model store and supplying extras.
 */
package androidx.lifecycle

import viewmodel.DefaultExtras

interface ModelStoreOwner {
    val modelStore: HashMap<String, Any>
}

interface ExtrasOwner {
    fun extras(): DefaultExtras
}

class SavedStateHandlesVM
