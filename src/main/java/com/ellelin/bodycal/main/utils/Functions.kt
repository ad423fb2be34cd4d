package com.ellelin.bodycal.main.utils

import android.app.Activity
import android.content.Context
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.Random

/**
 * Top-level helpers called as plain functions. Their extension forms live in Extensions.kt, since a
 * function and an extension with the same parameters would share one JVM signature in one file.
 */

fun logDebug(tag: String, message: String) {
    Log.d(tag, message)
}

fun logError(tag: String, message: String) {
    Log.e(tag, message)
}

/**
 * The end of the range is left out, so random(0..3) gives 0, 1 or 2.
 */
fun random(range: IntRange): Int = Random().nextInt(range.endInclusive - range.start) + range.start

inline fun <T1 : Any> ifNotNull(value1: T1?, block: (T1) -> Unit) = Utils.ifNotNull(value1, block)

inline fun <T1 : Any, T2 : Any> ifNotNullDouble(value1: T1?, value2: T2?, block: (T1, T2) -> Unit) =
        Utils.ifNotNullDouble(value1, value2, block)

inline fun <T1 : Any, T2 : Any, T3 : Any> ifNotNullTriple(value1: T1?, value2: T2?, value3: T3?, block: (T1, T2, T3) -> Unit) {
    if (value1 != null && value2 != null && value3 != null) {
        block(value1, value2, value3)
    }
}

fun hideKeyboard(activity: Activity) {
    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
}

/**
 * Nothing is shown while the fragment has no view.
 */
fun showSnackBar(fragment: Fragment, message: String) {
    fragment.view?.let { Snackbar.make(it, message, Snackbar.LENGTH_LONG).show() }
}

fun showSnackBar(activity: Activity, message: String) {
    Snackbar.make(activity.findViewById<View>(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
}

fun twoDecimalPlaces(value: Double): Double = with(Utils) { value.roundTo2DecimalPlaces() }

/**
 * Drops a redundant ".0", so "5.0" becomes "5" while "5.25" stays as it is.
 */
fun checkIfInt(value: String): String = value.removeSuffix(".0")

fun checkInternet(fragment: Fragment): Boolean = fragment.context?.let { NetworkUtils.isConnected(it) } ?: false

fun getGString(grams: Double): String = "${checkIfInt(twoDecimalPlaces(grams).toString())} g"

fun getGString(grams: Int): String = "$grams g"

fun getMGString(mg: Int): String = "$mg mg"

fun getMCGString(mcg: Int): String = "$mcg mcg"

fun getIUString(iu: Int): String = "$iu IU"

fun getPercentString(DVPercentage: Int): String = "$DVPercentage%"

fun isNumberParsable(value: String): Boolean = value.trim().toDoubleOrNull() != null

fun isNumberParsableAndAboveZero(value: String): Boolean = value.trim().toDoubleOrNull()?.let { it > 0 } ?: false

/**
 * The largest value of the list.
 */
fun maxValue(list: List<Double>): Double = list.max() ?: 0.0

/**
 * The smallest value of the list.
 */
fun minValue(list: List<Double>): Double = list.min() ?: 0.0
