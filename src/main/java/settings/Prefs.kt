/*
 * Opens the app's private preferences file named settings.
 */
package settings

import android.content.Context
import android.content.SharedPreferences

object Prefs {
    fun of(context: Context): SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
}
