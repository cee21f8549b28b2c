/*
 * Returns the model stored under key when it is an instance of modelClass; otherwise a new one
 * from the factory replaces it in store.
 */
package providers

import factories.InitializerFactory
import viewmodel.DefaultExtras

class ModelProvider(val store: HashMap<String, Any>, val factory: InitializerFactory, val extras: DefaultExtras) {

    fun get(key: String, modelClass: Class<*>): Any =
        store[key]?.takeIf(modelClass::isInstance) ?: factory.create(modelClass, extras).also { store[key] = it }
}
