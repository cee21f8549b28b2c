// Stand-in for Material Components' LinearProgressIndicator: a horizontal ProgressBar.
package com.google.android.material.progressindicator

import android.content.Context
import android.widget.ProgressBar

class LinearProgressIndicator(context: Context) : ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal) {
    init {
        isIndeterminate = true
    }
}
