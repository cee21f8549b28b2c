/*
 * Finds the initializer whose class equals modelClass exactly and ignores extras; if nothing
 * matches, it throws IllegalArgumentException.
 */
package factories

import viewmodel.ClassInitializer
import viewmodel.DefaultExtras

class InitializerFactory(val initializers: Array<ClassInitializer>) {

    fun create(modelClass: Class<*>, extras: DefaultExtras): Any =
        initializers.firstOrNull { it.clazz == modelClass }?.create()
            ?: throw IllegalArgumentException("No initializer for ${modelClass.name}")
}
