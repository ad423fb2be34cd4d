/*
 * Lets callers write value.helper() instead of helper(value): each wrapper but
 * Double.getPercentString hands its receiver and its other arguments to the top-level function of
 * the same name.
 */
package com.ellelin.bodycal.main.utils

import android.app.Activity
import android.support.v4.app.Fragment

/**
 * Extension forms of the helpers in Functions.kt; each one calls its plain twin.
 */

fun IntRange.random(): Int = random(this)

inline fun <T1 : Any> T1?.ifNotNull(block: (T1) -> Unit) = ifNotNull(this, block)

inline fun <T1 : Any, T2 : Any> T1?.ifNotNullDouble(value2: T2?, block: (T1, T2) -> Unit) = ifNotNullDouble(this, value2, block)

inline fun <T1 : Any, T2 : Any, T3 : Any> T1?.ifNotNullTriple(value2: T2?, value3: T3?, block: (T1, T2, T3) -> Unit) =
        ifNotNullTriple(this, value2, value3, block)

fun Activity.hideKeyboard() = hideKeyboard(this)

fun Fragment.showSnackBar(message: String) = showSnackBar(this, message)

fun Double.twoDecimalPlaces(): Double = twoDecimalPlaces(this)

fun String.checkIfInt(): String = checkIfInt(this)

fun Int.getPercentString(): String = getPercentString(this)

/**
 * This one calls no twin. The value goes through twoDecimalPlaces, then checkIfInt strips a
 * trailing ".0", so a result of 40.0 shows as "40%" and 12.5 as "12.5%".
 */
fun Double.getPercentString(): String = "${checkIfInt(twoDecimalPlaces(this).toString())}%"

fun String.isNumberParsable(): Boolean = isNumberParsable(this)

fun String.isNumberParsableAndAboveZero(): Boolean = isNumberParsableAndAboveZero(this)
