package com.ellelin.bodycal.main.views.smoothprogress

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Thin horizontal progress bar that always runs indeterminate, shown while a meal card waits.
 */
class SmoothProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal)
    : ProgressBar(context, attrs, defStyleAttr) {

    init {
        isIndeterminate = true
    }
}
