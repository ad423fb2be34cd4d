/*
 * Keeps a time of day as one int of minutes after midnight, persisted through the preference store
 * and shown as an HH:MM summary. hour and minute are derived from that int, and setTime is the one
 * path that updates the field, the persisted value and the summary together.
 */
package com.ellelin.bodycal.settings.views

import android.content.Context
import android.support.v7.preference.DialogPreference
import android.util.AttributeSet

import com.ellelin.bodycal.R

import java.util.Locale

/**
 * A preference holding a time of day, kept as minutes after midnight and shown as its summary.
 * PreferenceDialogTimePicker edits it.
 */
class TimePreference : DialogPreference {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Minutes after midnight, so 8:30 is 510.
     */
    var time: Int = 0
        private set

    /**
     * Integer division and remainder split the stored minutes, so 510 gives hour 8 and minute 30.
     */
    val hour: Int
        get() = time / 60

    val minute: Int
        get() = time % 60

    init {
        dialogLayoutResource = R.layout.pref_dialog_time
        positiveButtonText = context.getString(android.R.string.ok)
        negativeButtonText = context.getString(android.R.string.cancel)
    }

    fun setTime(hour: Int, minute: Int) {
        time = hour * 60 + minute
        persistInt(time)
        // Both parts are zero-padded, so hour 7 and minute 5 show as 07:05.
        summary = String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // getPersistedInt falls back to an Int default from XML, or else to the current field (0
        // until set), before the value is split and stored again.
        val minutes = getPersistedInt((defaultValue as? Int) ?: time)
        setTime(minutes / 60, minutes % 60)
    }
}
