/*
 * Turns the fields collected in DialogParams into an AlertDialog; a null button text leaves that
 * button out.
 */
package dialog

import android.app.AlertDialog
import android.content.Context
import ui.DialogParams

class DialogBuilder(context: Context) {
    val params = DialogParams(context)

    fun create(): AlertDialog = with(params) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(positiveText, positiveListener)
            .setNegativeButton(negativeText, negativeListener).create()
    }
}
