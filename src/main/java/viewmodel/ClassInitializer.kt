/*
 * Creates instances through the no-argument constructor; DefaultExtras wraps an optional Bundle of
 * arguments.
 */
package viewmodel

import android.os.Bundle

class ClassInitializer(val clazz: Class<*>) {
    fun create(): Any = clazz.getDeclaredConstructor().newInstance()
}

class DefaultExtras(val arguments: Bundle?) {
    companion object {
        val instance = DefaultExtras(null)
    }
}
